/*
 * Lets an edit through only when the text it would produce is empty or parses as a float inside
 * min..max, both ends included; any other edit is dropped.
 */
package com.zenbevia.work.checklist.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit only when the resulting text is a number within [min, max] (or is empty). */
public class InputFilterMinMax implements InputFilter {

    private final float min;
    private final float max;

    public InputFilterMinMax(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would be after the edit: the kept prefix, the inserted part,
        // then the kept suffix. For example, dest "12" with the cursor at 2 and source "3" gives
        // "123".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) return null;
        try {
            float value = Float.parseFloat(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        // Returning "" drops the edit and null keeps it as typed; a lone "-" or "." fails to parse
        // and is dropped.
        return "";
    }
}
