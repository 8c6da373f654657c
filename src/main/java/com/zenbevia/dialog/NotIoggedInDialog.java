/*
 * Full-width prompt that cannot be closed with the back key, showing two numbered step badges and
 * text for the step chosen by setTextNumber, and sending button taps to a ButtonOnClick host.
 * setTextNumber and the click handlers need onCreate to have run and setButtomClick to have been
 * called, since the views and the callback stay null until then.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

public class NotIoggedInDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvStepNumber,tvToNumber;
    private Button btnExistingAccount,btnGoto;
    private TextView tvDiaContent;

    ButtonOnClick buttomClick;
    private Context mContext;
    LinearLayout llExistingAccount;
    private TextView tvStepContent;
    int number;
    public NotIoggedInDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_iogged);
        tvStepNumber = (TextView) findView(R.id.tv_step_number);
        tvToNumber = (TextView) findView(R.id.tv_to_number);
        btnExistingAccount = (Button) findView(R.id.btn_existing_account);
        btnGoto = (Button) findView(R.id.btn_goto);
        tvDiaContent = (TextView) findView(R.id.tv_dia_content);
        llExistingAccount = (LinearLayout) findView(R.id.ll_existing_account);
        tvStepContent = (TextView) findView(R.id.tv_step_content);
        iv_dimiss = (ImageView) findView(R.id.iv_dimiss);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        btnExistingAccount.setOnClickListener(this);
        iv_dimiss.setOnClickListener(this);
        btnGoto.setOnClickListener(this);
        // The back key does nothing, so the close icon is the dialog's own way out; the buttons
        // only notify the host.
        setCancelable(false);
    }
    ImageView iv_dimiss;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_existing_account:
                buttomClick.onLeftLienster();
                break;
            case R.id.iv_dimiss:
                dismiss();
                // Closing also stores 3 under "experience_with" through the tools helper inherited
                // from BaseDialog.
                tools.putValue("experience_with",3);
                break;
            case R.id.btn_goto:
                // The host receives the step number last given to setTextNumber, so it can tell
                // which step was on screen.
                buttomClick.onRightLienster(number);
                break;
        }
    }

    public void setTextNumber(int number) {
        this.number=number;
        // 0 selects step one: first badge highlighted and the existing-account row shown; any
        // other value selects step two, with the second badge highlighted and that row hidden.
        if (number==0){
            tvDiaContent.setText("开始体验  感控之旅");
            tvStepContent.setText("手卫生的线上督查如何做");
            tvStepNumber.setBackgroundResource(R.drawable.ll_crcile_from_bg);
            tvToNumber.setBackgroundResource(R.drawable.ll_crcile_to_bg);
            llExistingAccount.setVisibility(View.VISIBLE);
            setTextType(tvToNumber,false);
            setTextType(tvStepNumber,true);
            btnGoto.setText("去体验手卫生");
        }else {
            tvDiaContent.setText("开启我的感控旅程");
            tvStepContent.setText("各单元的感控工作如何高效开展");
            setTextType(tvToNumber,true);
            llExistingAccount.setVisibility(View.GONE);
            setTextType(tvStepNumber,false);
            btnGoto.setText("去体验查核表");
        }
    }

    public void setTextType(TextView textView,boolean isTo) {
        // true gives the highlighted look (the "from" background with white text), false the
        // dimmed look (the "to" background with grey text).
        textView.setBackgroundResource(isTo?R.drawable.ll_crcile_from_bg:R.drawable.ll_crcile_to_bg);
        textView.setTextColor(isTo? ContextCompat.getColor(mContext,R.color.white):ContextCompat.getColor(mContext,R.color.color_9e9e9e));
    }


    public void setButtomClick(ButtonOnClick buttomClick) {
        this.buttomClick = buttomClick;
    }

    public interface ButtonOnClick {
        void onLeftLienster();
        void onRightLienster(int pos);
    }

}
