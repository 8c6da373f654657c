/*
 * Screen that adds units under a parent unit, or directly under the stored hospital when no
 * "pData" extra is given. Each add posts to dept/addDeptInfo, and each successful reply appends
 * the returned name and id to datas. The list goes back to DepartSetActivity with result code 281,
 * either through the top-bar back button or after a confirm.
 */
package com.zenbevia.acaide.hospital.organization;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseCommonTopActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.NewDepartVos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDepartActivity extends BaseCommonTopActivity implements
		View.OnClickListener, RequestInterface {

	/**
	 * Seeded from the "datas" extra when present. It grows by one entry per successful add, and is
	 * returned to the caller.
	 */
	List<NewDepartVos.DataBean.ChildrenBean> datas = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();
	/**
	 * Read in onRequestSucesss: false after "continue" keeps the screen open, true after "confirm"
	 * closes it.
	 */
	boolean needBack;

	@Override
	public void back() {
		this.finish();
	}

	static final int ADD_SUC = 4369;

	@Override
	public void initView() {
		continue_btn = (Button) findView(R.id.continue_btn);

		continue_btn.setOnClickListener(this);
		comfirm = (Button) findView(R.id.comfirm);
		comfirm.setOnClickListener(this);
		pNameTxt = (TextView) findView(R.id.parent_depart_name);
		nameEdt = (EditText) findView(R.id.depart_name);
		if (getIntent().hasExtra("pData")) {
			pdata = (NewDepartVos.DataBean.ChildrenBean) getIntent()
					.getSerializableExtra("pData");
			pNameTxt.setText(pdata.getName());
		} else {
			pNameTxt.setText(tools.getValue("hospital_name"));
		}
		if (getIntent().hasExtra("datas")) {
			datas = (List<NewDepartVos.DataBean.ChildrenBean>) getIntent()
					.getSerializableExtra("datas");
		}
		// The top-bar back button returns the accumulated list with code 281, whereas back()
		// finishes without setting a result.
		topView.onbackClick(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, DepartSetActivity.class);
				intent.putExtra("datas", (Serializable) datas);
				setResult(281, intent);
				finish();
			}
		});
	}

	Button continue_btn, comfirm;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.continue_btn:
			// Whitespace-only names are rejected here, but addDepart sends the untrimmed text.
			if (nameEdt.getText().toString().trim().length() > 0) {
				addDepart();
				needBack = false;
			} else {
				ToastUtil.showMessage("单元名称不能为空");
			}
			break;
		case R.id.comfirm:
			if (nameEdt.getText().toString().trim().length() > 0) {
				addDepart();
				needBack = true;
			} else {
				ToastUtil.showMessage("单元名称不能为空");
			}
			break;
		}
	}

	TextView pNameTxt;
	EditText nameEdt;
	NewDepartVos.DataBean.ChildrenBean pdata;

	public void addDepart() {
		showprocessdialog();
		JSONObject json = new JSONObject();
		try {
			json.put("deptName", nameEdt.getText().toString());
			json.put("deptType", 1);
			json.put("comId", tools.getValue("hospital"));
			if (getIntent().hasExtra("pData")) {
				json.put("parentId", pdata.getId());
			} else {
				// A parentId of 0 places the new unit at the top level, under the hospital.
				json.put("parentId", 0);
			}
			MainBizImpl.getInstance().onComomReq(this, ADD_SUC, json,
					"dept/addDeptInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initBaseData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.hospital_add_depart_lay;
	}

	@Override
	public String getTopTitle() {
		return "添加单元";
	}

	@Override
	public void onRequestSucesss(int requestId, JSONObject result) {
		dismissdialog();
		ToastUtil.showMessage("已发送！");
		if (requestId == ADD_SUC) {
			// Posted to the view so that the field is cleared on the UI thread, ready for the next
			// name.
			nameEdt.post(new Runnable() {
				@Override
				public void run() {
					nameEdt.setText("");
				}
			});
			NewDepartVos.DataBean.ChildrenBean bean = new NewDepartVos.DataBean.ChildrenBean();
			// The reply's data object must carry deptName and id. The new entry gets only these
			// two fields.
			bean.setName(result.optJSONObject("data").optString("deptName"));
			bean.setId(result.optJSONObject("data").optInt("id"));
			datas.add(bean);
			if (needBack) {
				Intent intent = new Intent(mcontext, DepartSetActivity.class);
				intent.putExtra("datas", (Serializable) datas);
				setResult(281, intent);
				finish();
			}
		}
	}

	@Override
	public void onRequestErro(String errMsg, int requestId) {
		ToastUtils.showToast(this, errMsg);
		dismissdialog();
	}

	@Override
	public void onRequestFail(int httpcode) {
		dismissdialog();
		ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
	}

}
