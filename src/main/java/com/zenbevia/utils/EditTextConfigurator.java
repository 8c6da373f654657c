/*
 * Sets an EditText's keyboard type and single-line mode from a CtxSom entry. Only inputType 1
 * looks at the child type. Every other value gives multi-line plain text.
 */
package com.zenbevia.utils;

import android.text.InputType;
import android.widget.EditText;

import com.zenbevia.work.checklist.model.CtxSom;

/**
 * 负责根据CtxSom配置EditText输入类型和单行状态的工具类。
 */
public class EditTextConfigurator {

    /**
     * 根据CtxSom数据模型配置EditText。
     * @param editText 要配置的EditText。
     * @param som 包含配置信息的CtxSom实例。
     */
    public static void configureEditText(EditText editText, CtxSom som) {
        int inputType = som.getInputType();  // 获取输入类型
        int childType = AbStrUtil.getNotNullInt(som.getChildType());  // 获取子类型，确保非空

        // Any inputType other than 1, for example 0 or 2, takes the plain multi-line text branch.
        if (inputType == 1) {
            configureByChildType(editText, childType);
        } else {
            editText.setSingleLine(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 根据子类型配置EditText的输入类型和单行状态。
     * @param editText 要配置的EditText。
     * @param childType 子类型。
     */
    private static void configureByChildType(EditText editText, int childType) {
        // Child types 0, 2 and 3 give single-line text, signed integers and decimals. For example,
        // 2 accepts "-7" and 3 accepts "12.5" but not a minus sign. Any other value, including 1,
        // falls to multi-line text.
        switch (childType) {
            case 0:
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 3:
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                editText.setSingleLine(false);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }
}
