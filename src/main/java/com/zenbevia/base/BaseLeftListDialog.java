/*
 * Builds a list dialog that slides in from the right edge and delegates item layout and item views
 * to subclasses. onCreate binds the views, then calls intUi last, so subclass setup sees every
 * view already bound. Clicks on items, confirm, reset and the select-all box are reported through
 * ListDialogInter. In multi-select mode the adapter is redrawn after item and reset callbacks so
 * that they can change item state in list. muti and relesetTuti are read when the views are bound,
 * so setting them before the dialog is created takes effect then.
 */
package com.zenbevia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.dialog.BaseDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.AbViewUtil;

import java.util.List;

public abstract class BaseLeftListDialog<T> extends BaseDialog {
    private Tools tools = null;

    /**
     * onItemClick gets the list position; onAllBoolean fires only for a user tap on the select-all
     * box.
     */
    public interface ListDialogInter {
        void onItemClick(int postion);

        void onComfirm();

        void onReleset();

        void onAllBoolean(boolean isShow);
    }

    public Context mcontext;
    ListDialogInter listDialogInter;
    LayoutInflater layoutInflater;
    LinearLayout topView;
    public TextView titleTv;
    CheckBox checkImg;
    public List<T> list;
    ListView listView;
    public TextView btnComfirm;
    BaseLeftListDialog<T>.ListDialogAadpter adpter;
    public TextView comfirm;
    public TextView releset;
    ImageView iv_close;
    public boolean muti;
    public boolean relesetTuti;
    LinearLayout ll_tips;
    public boolean isLltips;
    public boolean isAll;

    /**
     * Thin adapter that forwards the item layout and view building to getItemLayout and
     * getAdapterView, sharing the dialog's inflater.
     */
    public class ListDialogAadpter extends DYSimpleAdapter {

        public ListDialogAadpter(Context mcontext, List list) {
            super(mcontext, list);
        }


        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            return getAdapterView(position, convertView, layoutInflater, parent);
        }


        @Override
        public int getLayoutId() {
            return getItemLayout();
        }

    }

    public BaseLeftListDialog(Context context, List<T> list, ListDialogInter listDialogInter) {
        super(context);
        this.mcontext = context;
        this.listDialogInter = listDialogInter;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_list_pop2);
        tools = new Tools(mcontext);
        setWindow();
        intView();
    }

    /**
     * comfirm is bound only in onCreate, so this must be called after the dialog is created; the
     * field alone is enough beforehand.
     */
    public void setMuti(boolean muti) throws Exception {
        this.muti = muti;
        if (!muti) {
            comfirm.setVisibility(View.GONE);
        } else {
            comfirm.setVisibility(View.VISIBLE);
        }

    }

    public void setLltips(boolean muti) throws Exception {
        this.isLltips = muti;
        if (!muti) {
            ll_tips.setVisibility(View.GONE);
        } else {
            ll_tips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches to the select-all header and hides the confirm button; passing false only stores
     * the flag and changes no views.
     */
    public void setAll(boolean isAll) {
        this.isAll = isAll;
        if (isAll) {
            findView(R.id.ll_check_nol).setVisibility(View.GONE);
            findView(R.id.ll_check).setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.GONE);
        }

    }

    public boolean isMuti() {
        return muti;
    }

    public void setRelesetTuti(boolean relesetTuti) {
        this.relesetTuti = relesetTuti;
    }

    /**
     * 设置窗口大小
     */
    void setWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int heightad = AbViewUtil.getDeviceWH(mcontext)[0];
        layoutParams.width = heightad * 8 / 10;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.RIGHT;
        window.setAttributes(layoutParams);
    }

    private void intView() {
        topView = (LinearLayout) findView(R.id.topView);
        titleTv = (TextView) findView(R.id.title);
        checkImg = (CheckBox) findView(R.id.check_img);
        listView = (ListView) findView(R.id.listView);
        btnComfirm = (TextView) findView(R.id.btn_comfirm);
        adpter = new ListDialogAadpter(mcontext, list);
        comfirm = (TextView) findView(R.id.comfirm);
        releset = (TextView) findView(R.id.releset);
        ll_tips = (LinearLayout) findView(R.id.ll_tips);
        iv_close = (ImageView) findView(R.id.iv_close);
        if (!muti) {
            comfirm.setVisibility(View.GONE);
        }
        // relesetTuti is read only here, so it must be set before creation to show the reset
        // button.
        if (relesetTuti) {
            releset.setVisibility(View.VISIBLE);
        }
        // Without a listener the confirm and reset bar is hidden; item clicks are guarded below.
        if (listDialogInter == null) {
            findView(R.id.ll_relesetandconmfirm).setVisibility(View.GONE);
        }
        comfirm.setOnClickListener(v -> listDialogInter.onComfirm());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tips.setVisibility(View.GONE);
            }
        });

        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialogInter.onComfirm();
            }
        });
        releset.setOnClickListener(v -> {
            listDialogInter.onReleset();
            if (muti)
                adpter.notifyDataSetChanged();
        });

        checkImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //判断是手动点击的还是setChecked点击的
                if (!buttonView.isPressed()) {
                    return;
                }
                listDialogInter.onAllBoolean(isChecked);
            }
        });
        listView.setAdapter(adpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listDialogInter != null) {
                    listDialogInter.onItemClick(position);
                    if (muti)
                        adpter.notifyDataSetChanged();
                }

            }
        });

        intUi();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Animation is applied after super.show, once the window exists.
        window.setWindowAnimations(R.style.LeftIn_RightOut);
    }

    /**
     * Before onCreate the adapter is null, so only the field is replaced and intView later builds
     * the adapter from it.
     */
    public void refesh(List<T> list) {
        this.list = list;
        if (adpter != null)
            adpter.setList(list);
    }

    public void refesh() {
        if (adpter != null)
            adpter.notifyDataSetChanged();
    }

    public void setCheckImgBoolean(boolean hasChacked) {
        checkImg.setChecked(hasChacked);
    }

    protected abstract void intUi();

    protected abstract View getAdapterView(int position, View convertView, LayoutInflater inflater, ViewGroup parent);

    protected abstract int getItemLayout();
}
