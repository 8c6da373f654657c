/*
 * EditText whose text watcher keeps the clear icon in step with focus and content and, in phone
 * mode, regroups the text after every edit. The formatting flag marks changes made by formatPhone
 * itself, so the watcher does not react to them. spaceDeleted is set before a change and tells
 * formatPhone that the user backspaced over a group space. A touch-up on the icon area empties the
 * field.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Edit field with a clear button at its end while it holds text. Type 1 is a phone field: the
 * digits are shown grouped "3 4 4" with spaces, and getPhoneText gives them without spaces.
 */
public class ClearableEditText extends AppCompatEditText {
    public static final int TYPE_PHONE = 1;

    private Drawable clearDrawable;
    private int type;
    private boolean formatting;
    private boolean spaceDeleted;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // The icon is 1.2 times the text size, so it scales with the font.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A single space deleted by the user is noted here, since after the change the
                // space is gone and the text alone cannot show it.
                spaceDeleted = type == TYPE_PHONE && !formatting && count == 1 && after == 0
                        && s.charAt(start) == ' ';
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while formatPhone is writing; otherwise its own replace would re-enter
                // the formatting.
                if (type == TYPE_PHONE && !formatting) {
                    formatPhone(s);
                }
                updateClearIcon();
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        updateClearIcon();
    }

    public void setType(int type) {
        this.type = type;
        if (type == TYPE_PHONE) {
            setInputType(InputType.TYPE_CLASS_PHONE);
            // Formats any text already present when the mode is set.
            formatPhone(getText());
        }
    }

    /** The text without the spaces the phone grouping adds, trimmed. */
    public String getPhoneText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "").trim();
    }

    private void formatPhone(Editable s) {
        if (s == null) {
            return;
        }
        // A missing selection means the end of the text. The cursor is tracked as the count of
        // digits before it, which still holds after the spaces move.
        int sel = getSelectionEnd() < 0 ? s.length() : Math.min(getSelectionEnd(), s.length());
        int digitsBefore = s.subSequence(0, sel).toString().replace(" ", "").length();
        String digits = s.toString().replace(" ", "");
        // Regrouping would just put a deleted group space back, so the digit before the cursor is
        // removed instead: "138 1234" with the space deleted gives digits "1381234" and
        // digitsBefore 3, then "131234" and 2.
        if (spaceDeleted && digitsBefore > 0) {
            digits = digits.substring(0, digitsBefore - 1) + digits.substring(digitsBefore);
            digitsBefore--;
        }
        spaceDeleted = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th digits, giving 3-4-4 groups: 13812345678 becomes
            // "138 1234 5678".
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            int pos = 0;
            // Puts the cursor after as many digits as before; with digitsBefore 4 in "138 1234" it
            // lands at position 5.
            for (int n = 0; pos < formatted.length() && n < digitsBefore; pos++) {
                if (formatted.charAt(pos) != ' ') {
                    n++;
                }
            }
            setSelection(pos);
        }
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        // The icon shows only while the field is enabled, focused and not empty.
        boolean show = isEnabled() && hasFocus() && getText() != null && getText().length() > 0;
        // Slot 2 is the end slot in relative order; the other three drawables are kept.
        setCompoundDrawablesRelative(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null
                && getCompoundDrawablesRelative()[2] == clearDrawable) {
            // A touch-up anywhere from the icon's left edge to the right side of the view counts
            // as a tap on the icon.
            int start = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= start) {
                // Clearing triggers the watcher, which then hides the icon.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
