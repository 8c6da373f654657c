/*
 * Inflates dialog_welcome_in in onCreate, caches the title, content, badge and button views, and
 * by default makes the button close the dialog. Each setter and initListener dereferences these
 * cached fields, so calling one before onCreate throws NullPointerException.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * One-button notice with a title and a message. Its views exist once show() has run.
 */
public class WelcomeInDialog extends Dialog {

    /**
     * These view fields stay null until onCreate assigns them.
     */
    private TextView tvTitle, tvContent;
    private View ivClassified;
    private Button btn;

    public WelcomeInDialog(Context context) {
        super(context, R.style.SelectDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_welcome_in);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        ivClassified = findViewById(R.id.iv_classified);
        btn = findViewById(R.id.btn_canel);
        // This installs the default close action; a later initListener call replaces it.
        initDimiss();
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it, so only calls whose
     * argument is typed String reach this method and fill tv_title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBtnText(String text) {
        btn.setText(text);
    }

    /**
     * Shows or hides the badge above the title (View.VISIBLE / GONE).
     */
    public void setClassifiedVisi(int visibility) {
        ivClassified.setVisibility(visibility);
    }

    public void initDimiss() {
        btn.setOnClickListener(v -> dismiss());
    }

    public void initListener(View.OnClickListener listener) {
        // Replaces the dismiss handler, so a tap leaves the dialog open unless the new listener
        // closes it.
        btn.setOnClickListener(listener);
    }
}
