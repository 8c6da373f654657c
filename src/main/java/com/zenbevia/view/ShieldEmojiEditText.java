/*
 * Rejects edits that would put emoji, and optionally punctuation or symbols, into the text field.
 * A text watcher snapshots the whole text before each change and checks the full new text once the
 * change is applied. If the check fails, the snapshot is written back, cut to the field's length
 * limit, with the cursor at the end. The isRestoring flag, shared by the watcher and the restore
 * step, keeps the setText done during a restore from overwriting the snapshot or starting another
 * check.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zenbevia.gk.R;
import com.zenbevia.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * 禁止输入表情的EditText
 */
public class ShieldEmojiEditText extends EditText {
    private Context mcontext;
    private boolean isSupportSpecialChar = true; // 默认支持特殊字符
    private boolean isSingleLine = true; // 默认单行
    // 标记记录上一次输入有效状态
    private String inputAfterText;
    private boolean isRestoring = false; // 标记是否正在恢复，避免无限循环

    public ShieldEmojiEditText(Context context) {
        super(context);
        this.mcontext = context;
        init(context, null, 0);
        initEditText(context, null ,0);
    }

    public ShieldEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        init(context, attrs, 0);
        initEditText(context, attrs, 0);
    }

    public ShieldEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mcontext = context;
        init(context, attrs, defStyleAttr);
        initEditText(context, attrs, defStyleAttr);
    }

    /**
     * Index 0 sets isSupportSpecialChar and index 1 sets isSingleLine; both default to true when
     * the attribute is absent or attrs is null.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.shieldEmojiEdit, defStyleAttr, 0);
        isSupportSpecialChar = a.getBoolean(
                0,
                true);
        isSingleLine = a.getBoolean(
                1,
                true);

        a.recycle();  // 回收资源
    }
    private void initEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 仅当非恢复状态时更新上一次文本
                if (!isRestoring) {
                    // The snapshot stays null until the first edit; a restore from null writes an
                    // empty string.
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 避免恢复时重复触发处理逻辑
                if (isRestoring) return;
                // The whole text is checked, not only the inserted range, so a caller's setText
                // that contains a rejected character is also undone as a whole.
                String input = getText().toString();
                boolean hasEmoji = containsEmoji(input);
                // The special-character scan runs only when such characters are disallowed; an
                // emoji takes precedence when both are present, so one message is shown per edit.
                boolean hasSpecialChar = !isSupportSpecialChar && containsSpecialChar(input);
                if (hasEmoji) {
                    ToastUtil.showMessage("不能输入表情!");
                    restorePreviousText();
                }else if (hasSpecialChar) {
                    ToastUtil.showMessage("抱歉该字符不能输入！");
                    // 恢复到上一次有效状态
                    restorePreviousText();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 无需处理，逻辑在onTextChanged完成
            }
        });
        requestFocus();
    }

    private void restorePreviousText() {
        // 标记为恢复中，避免onTextChanged重复触发
        if (isRestoring) return;
        isRestoring = true;

        // 获取当前EditText的maxLength限制
        int maxLength = Integer.MAX_VALUE; // 默认无限制
        // maxLength comes from the first LengthFilter whose private mMax field can be read by
        // reflection; if reading fails, the loop moves on, and with no readable filter the limit
        // stays Integer.MAX_VALUE.
        InputFilter[] filters = getFilters();
        for (InputFilter filter : filters) {
            if (filter instanceof InputFilter.LengthFilter) {
                // 反射获取LengthFilter的mMax字段值（maxLength）
                try {
                    Field field = InputFilter.LengthFilter.class.getDeclaredField("mMax");
                    field.setAccessible(true); // 突破私有字段限制
                    maxLength = field.getInt(filter);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 处理上一次有效文本，不超过maxLength
        String lastValidText = inputAfterText;
        // Example: with maxLength 10 and a 12-character snapshot, only the first 10 characters are
        // restored.
        if (lastValidText != null && lastValidText.length() > maxLength) {
            lastValidText = lastValidText.substring(0, maxLength); // 截取前maxLength个字符
        }

        // 设置文本并重置光标（确保安全）
        setText(lastValidText != null ? lastValidText : "");
        // Placing the cursor after the restored text lets typing continue at its end.
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }

        // Cleared only after setText has returned, so the watcher callbacks it fired were skipped.
        isRestoring = false; // 重置恢复状态
    }



    /**
     * 是否含有表情
     */
    public static boolean containsEmoji(String source) {
        // Any char outside the ranges accepted by isEmojiCharacter counts. Since a char is 16-bit,
        // each surrogate half falls outside them, so characters beyond the Basic Multilingual
        // Plane are caught, which includes most emoji. Control characters other than NUL, tab,
        // line feed and carriage return are caught too. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否含有特殊字符
     */
    public static boolean containsSpecialChar(String source) {
        // Each character of this string, the outer brackets included, is tested literally with
        // contains, not as a regular expression; the first match returns true, so "a#b" stops at
        // '#', and an empty source returns false.
        String values = "[`~!@#$%^&*()+-_=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

            for (int i = 0; i < values.length(); i++) {
                char s = values.charAt(i);
                if (source.contains(String.valueOf(s))) {
                    return true;
                }
            }
        return false;
    }


    /**
     * True means the char lies in an accepted range; containsEmoji treats a false result as an
     * emoji.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
