/*
 * Shows an update prompt with a title, version label, scrollable message and confirm and cancel
 * buttons, and reports the user's choice through MyDialogInterface. onCreate looks up the views,
 * so the setters work only after the dialog has been shown once. The click handler then dispatches
 * the choice to the callback.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;

/**
 * 更新提示窗
 */
public class UpdateTipsDialog extends BaseDialog implements View.OnClickListener{

    Button enterBtn;
    TextView contentTv, tvEdition, tvTitle;
    ImageView cancleBtn;    //  取消按钮
    MyDialogInterface dialogInterface;

    public UpdateTipsDialog(Context context,  MyDialogInterface myDialogInterface) {
        super(context);
        this.dialogInterface = myDialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_update);
        enterBtn = (Button) findViewById(R.id.enterBtn);
        tvEdition = findView(R.id.tv_edition);
        cancleBtn = findView(R.id.cancleBtn);
        tvTitle = findView(R.id.tv_title);
        contentTv = (TextView) findViewById(R.id.contentTv);
        tvTitle.getPaint().setFakeBoldText(true);
        // Lets a long message scroll inside the TextView instead of being cut off.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        enterBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    public void setContentTv(String msg) {
        contentTv.setText(msg);
    }

    public void setContent(String msg) {
        contentTv.setText(msg);
    }

    public void setButton(String msg) {
        enterBtn.setText(msg);
    }

    public void setTvEdition(String msg) {
        tvEdition.setText(msg);
    }

    /**
     * The flag means hide, so true removes the cancel button and false shows it.
     */
    public void setCancleBtnVisibility(boolean hide) {
        cancleBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.cancleBtn) {
            // Cancel notifies the callback before dismissing. Confirm dismisses first and then
            // notifies it.
            dialogInterface.onCancle();
            dismiss();
        } else if (id == R.id.enterBtn) {
            dismiss();
            dialogInterface.onEnter();
        }

    }

}
