/*
 * Bottom-anchored dialog for editing one remark, which hands the trimmed text back through
 * OnRemarkSaveListener. A remark can be supplied before or after the dialog is created:
 * setExistingRemark stores it and also fills the field once it exists, and onCreate applies any
 * stored value. Save calls the listener, if one is set, and dismisses. The dismiss button and a
 * tap outside only close the dialog.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.gk.R;

/**
 * 动态备注对话框
 * 用于在弹窗中编辑动态备注
 */
public class AwarenessRemarkDialog extends BaseDialog implements View.OnClickListener {
    private EditText etDialogRemark;
    private Button btnSave;
    private Button btnDismiss;
    /**
     * Holds a remark given before onCreate, when the field does not exist yet, so onCreate can
     * fill it in later.
     */
    private String existingRemark;
    private OnRemarkSaveListener onRemarkSaveListener;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public AwarenessRemarkDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_awareness_remark);
        
        Window window = getWindow();
        if (window != null) {
            // 设置窗口属性
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = android.view.Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        
        // 初始化控件
        etDialogRemark = findView(R.id.et_dialog_remark);
        btnSave = findView(R.id.btn_save);
        btnDismiss = findView(R.id.btn_dismiss);
        
        // 设置已有的备注内容
        if (existingRemark != null) {
            etDialogRemark.setText(existingRemark);
        }
        
        // 设置点击事件
        btnSave.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);
        
        // 设置外部点击关闭
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * 设置已有的备注内容
     * @param remark 备注内容
     */
    public void setExistingRemark(String remark) {
        this.existingRemark = remark;
        // Before onCreate the field is null and only the stored value is set. After onCreate,
        // remark must be non-null because its length is read.
        if (etDialogRemark != null) {
            etDialogRemark.setText(remark);
            etDialogRemark.setSelection(remark.length()); // 光标移到末尾
        }
    }
    
    /**
     * 设置保存监听器
     * @param listener 保存监听器
     */
    public void setOnRemarkSaveListener(OnRemarkSaveListener listener) {
        this.onRemarkSaveListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            // 保存备注
            String remark = etDialogRemark.getText().toString().trim();
            // Saving without a listener still closes the dialog, and the text is dropped.
            if (onRemarkSaveListener != null) {
                onRemarkSaveListener.onRemarkSaved(remark);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_dismiss) {
            // 直接关闭
            dismiss();
        }
    }
    
    /**
     * 保存备注监听器接口
     */
    public interface OnRemarkSaveListener {
        void onRemarkSaved(String remark);
    }
}
