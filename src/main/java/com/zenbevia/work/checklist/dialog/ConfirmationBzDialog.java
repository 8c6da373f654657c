/*
 * Shows a problem's head-nurse confirmation: the confirmer's name, the confirm time, an optional
 * signature image and the remark. In edit mode the remark is editable, and the confirm button
 * passes the typed text to ConfirmationDialogLerface.comfirm and then closes the dialog. Otherwise
 * the remark is read-only text and the confirm button is hidden. onCreate inflates the layout and
 * looks up the views before initListener fills them, so that order must be kept.
 */
package com.zenbevia.work.checklist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.dialog.BaseDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.MyEditText;
import com.zenbevia.vo.ProblemDataXhVo;

public class ConfirmationBzDialog extends BaseDialog implements View.OnClickListener {
    private Button btn_close, btn_comfirm;
    TextView tv_description, tv_name, tv_time;
    MyEditText et_reason;
    ConfirmationDialogLerface lerface;
    /**
     * Chooses between the editable remark with a confirm button and the read-only remark.
     */
    private boolean isEdit;
    private ProblemDataXhVo mProblem;
    ImageView ivTheSign; // 签名图片
    LinearLayout llSign;
    
    public ConfirmationBzDialog(Context context, boolean isEdit, ProblemDataXhVo mProblem,
                                ConfirmationDialogLerface lerface) {
        super(context);
        this.isEdit = isEdit;
        this.mProblem = mProblem;
        this.lerface = lerface;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirmation_bz);
        
        btn_close = (Button) findView(R.id.btn_close);
        btn_comfirm = (Button) findView(R.id.btn_comfirm);
        tv_description = (TextView) findView(R.id.tv_description);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_time = (TextView) findView(R.id.tv_time);
        et_reason = (MyEditText) findView(R.id.et_reason);
        ivTheSign = (ImageView) findView(R.id.iv_the_sign);
        llSign = (LinearLayout) findView(R.id.ll_view_sign);
        initListener();
        this.setCanceledOnTouchOutside(true);
    }
    
    /**
     * Despite its name, it also fills in every field from mProblem and sets visibility by mode.
     */
    public void initListener() {
        btn_close.setOnClickListener(this);
        btn_comfirm.setOnClickListener(this);
        btn_comfirm.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        
        tv_name.setText(mProblem.getHeadNurseConfirmUserName());
        // Formats the stored confirm time with the pattern "yyyy-MM-dd HH:mm", for example
        // "2020-01-31 08:05".
        String times = DateUtil.getCurrentDayTimeStr(mProblem.getHeadNurseConfirmTime(), "yyyy-MM-dd HH:mm");
        tv_time.setText(times);
        // The signature block is made visible and loaded only when a signature path exists. The
        // image URL is WebUrl.FULL_PIC followed by that path.
        if (!AbStrUtil.isEmpty(mProblem.getHeadNurseConfirmSignature())) {
            llSign.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(WebUrl.FULL_PIC + mProblem
                            .getHeadNurseConfirmSignature())
                    .apply(AbViewUtil.getOptions(0))
                    .into(ivTheSign);
        }
        // The same remark goes to the edit field or to the text view, depending on the mode. The
        // two visibility lines below then show only the one that was filled.
        if (isEdit) {
            et_reason.setText(mProblem.getHeadNurseConfirmRemark());
        } else {
            tv_description.setText(mProblem.getHeadNurseConfirmRemark());
        }
        et_reason.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tv_description.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close only dismisses the dialog and does not call the callback.
        if (id == R.id.btn_close) {// 关闭
            dismiss();
        } else if (id == R.id.btn_comfirm) {
            // The text is read from the edit field before dismissing. This button is visible only
            // in edit mode.
            lerface.comfirm(et_reason.getText().toString());
            dismiss();
        }

    }

    /**
     * Callback that receives the remark text when the user confirms.
     */
    public interface ConfirmationDialogLerface {
        public void comfirm(String opinion);
    }
}
