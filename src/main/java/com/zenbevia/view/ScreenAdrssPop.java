/*
 * Shows a filter dialog pinned to the right edge where the user picks a city. Tapping the region
 * text opens a ChoiceAdrssPop, whose callback stores the chosen CityItem and shows its area name.
 * Reset clears both, and confirm hands the stored item to the OnqcCenterName listener and closes.
 */
package com.zenbevia.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevia.dialog.BaseDialog;
import com.zenbevia.gk.R;
import com.zenbevia.vo.CityData;
import com.zenbevia.vo.CityItem;

/**
 * 
 * 筛选 弹窗
 * 
 * */
public class ScreenAdrssPop extends BaseDialog implements View.OnClickListener,
		ChoiceAdrssPop.OnJobID {

	TextView regionTv;
	Button resetBtn, comfirmBtn;
	/**
	 * Starts as an empty CityItem, so confirming without a pick passes an empty item, not null.
	 */
	CityItem cityCodeItem = new CityItem();
	Context mContext ;

	public ScreenAdrssPop(Context context, OnqcCenterName onqcCenterName) {
		super(context);
		this.mContext =  context;
		this.onqcCenterName = onqcCenterName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_adrss_pop);
		setWindow();
		// Views are bound only here, so setRegionTvText must not be called before the dialog is
		// created.
		setViews();
	}

	private void setViews() {
		regionTv = (TextView) findView(R.id.region_tv);
		resetBtn = (Button) findView(R.id.reset_btn);
		comfirmBtn = (Button) findView(R.id.comfirm_btn);

		regionTv.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		comfirmBtn.setOnClickListener(this);
	}

	public void setRegionTvText(String city) {
		regionTv.setText(city);
	}

	@Override
	public void show() {
		super.show();
		getWindow().setWindowAnimations(R.style.LeftIn_RightOut);
	}

	void setWindow() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 80% of the first value from getDeviceWH; e.g. 1080 gives 1080 * 8 / 10 = 864,
		// multiplying first so integer division loses less.
		lp.width = AbViewUtil.getDeviceWH(mContext)[0] * 8 / 10;

		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// Full height with right gravity makes the dialog a side panel.
		lp.gravity = Gravity.RIGHT;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.region_tv:
			ChoiceAdrssPop choiceAdrssPop = new ChoiceAdrssPop(mContext, this, "选择市级");
			choiceAdrssPop.show();
			choiceAdrssPop.setList(CityData.getProviceCityList(mContext));
			break;
		case R.id.reset_btn:
			regionTv.setText("");
			cityCodeItem = new CityItem();
			break;
		case R.id.comfirm_btn:
			onqcCenterName.getIdandName(cityCodeItem);
			this.dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void getIdandName(CityItem cityItem) {
		// Callback from ChoiceAdrssPop; the item is kept until confirm or reset.
		cityCodeItem = cityItem;
		regionTv.setText(cityItem.getArea_name());
	}

	OnqcCenterName onqcCenterName;

	public interface OnqcCenterName {
		public void getIdandName(CityItem cityItem);
	}

}
