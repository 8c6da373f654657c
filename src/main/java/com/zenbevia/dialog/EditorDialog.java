/*
 * A text-entry dialog with a title, an input box, an optional checkbox, and cancel and confirm
 * buttons. Its views are looked up in initView during onCreate, so setters that touch views take
 * effect only once the dialog has been created. On confirm it checks the mandatory rule, passes
 * pos and the raw text to the OnEditorConfirm callback, clears the box and dismisses.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ToastUtils;

public class EditorDialog extends BaseDialog implements View.OnClickListener {

    MyDialogInterface.OnEditorConfirm onEditorConfirm;

    /**
     * Defaults to true, so blank input is refused unless setMandatory(false) is called.
     */
    boolean isMandatory = true; // 是否是必填字段

    TextView titleTxt, cancleBtn, comfirmBtn;
    String title;

    EditText editor;
    CheckBox cbAccount;

    /**
     * Passed back to the callback on confirm, so a caller can reuse one dialog for several list
     * positions; stays 0 unless setPos is called.
     */
    int pos;

    public EditorDialog(Context context) {
        super(context);
    }

    public EditorDialog(Context context, String title, MyDialogInterface.OnEditorConfirm onEditorConfirm){
        super(context);
        this.onEditorConfirm = onEditorConfirm;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_editor);

        initView();
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }
    
    /**
     * 设置输入框提示文字
     * @param hint 提示文字
     */
    public void setHint(String hint) {
        // Before onCreate the editor is still null, and the hint is silently dropped.
        if (editor != null) {
            editor.setHint(hint);
        }
    }
    
    /**
     * 设置输入框最大长度
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        if (editor != null) {
            // Replaces any existing input filters with a single length limit; it is ignored before
            // onCreate.
            editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void initView() {
        titleTxt = findView(R.id.title);
        titleTxt.setText(title);

        cancleBtn = findView(R.id.cancle);
        comfirmBtn = findView(R.id.ensure);
        editor = findView(R.id.editor);
        cbAccount = findView(R.id.cb_account);
        cancleBtn.setOnClickListener(this);
        comfirmBtn.setOnClickListener(this);
    }

    /**
     * cbAccount is assigned in initView, so this method and setCbAccountVisi need the dialog to
     * have been created first.
     */
    public boolean getCbAccountCheck() {
        return cbAccount.isChecked();
    }

    public void setCbAccountVisi(boolean flag) {
        cbAccount.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle) {
            dismiss();
        } else if (id == R.id.ensure) {
            // The check trims the text, so "   " is rejected, but the callback receives the
            // untrimmed text: " a " arrives as " a ".
            if(isMandatory && editor.getText().toString().trim().length() == 0){
                ToastUtils.showToast(context, "输入内容不能为空");
                return;
            }

            onEditorConfirm.onEditorConfirm(pos, editor.getText().toString());
            // The text is cleared only on confirm, so a cancelled dialog keeps its text for the
            // next show.
            editor.setText("");
            dismiss();
        }
    }


}
