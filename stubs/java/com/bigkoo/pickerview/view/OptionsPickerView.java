// Stand-in for Android-PickerView's OptionsPickerView: a dialog with one NumberPicker per option
// column (the second column follows the first); the submit button reports the chosen indexes to
// the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Builds a new dialog on every show() from the lists and indexes set so far, so setPicker or
 * setSelectOptions take effect only at the next show(). Only two columns exist and the listener's
 * third index is always 0, where the library supports three linked columns. It always shows as a
 * bottom dialog, whatever decor view the builder was given.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private List<T> items1;
    private List<List<T>> items2;
    private int selected1;
    private int selected2;
    private Dialog dialog;
    private NumberPicker picker1;
    private NumberPicker picker2;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        this.selected1 = options.option1;
        this.selected2 = options.option2;
    }

    public void setPicker(List<T> items) {
        setPicker(items, null);
    }

    public void setPicker(List<T> items1, List<List<T>> items2) {
        this.items1 = items1;
        this.items2 = items2;
    }

    public void setSelectOptions(int option1) {
        this.selected1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        this.selected1 = option1;
        this.selected2 = option2;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void show() {
        if (isShowing()) return;
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(options.context);
        cancel.setText(options.cancelText);
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(options.context);
        submit.setText(options.submitText);
        submit.setTextColor(options.submitColor);
        submit.setOnClickListener(v -> {
            int o1 = picker1.getValue();
            int o2 = picker2 != null ? picker2.getValue() : 0;
            if (options.listener != null) options.listener.onOptionsSelect(o1, o2, 0, v);
            selected1 = o1;
            selected2 = o2;
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(options.context);
        columns.setGravity(Gravity.CENTER_HORIZONTAL);
        picker1 = column();
        fill(picker1, items1, selected1);
        columns.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        picker2 = null;
        if (items2 != null) {
            picker2 = column();
            fill(picker2, child(picker1.getValue()), selected2);
            picker1.setOnValueChangedListener((p, oldVal, newVal) -> fill(picker2, child(newVal), 0));
            columns.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(columns);

        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private List<T> child(int index) {
        return items2 != null && index >= 0 && index < items2.size() ? items2.get(index) : null;
    }

    private NumberPicker column() {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(options.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    options.context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static <E> void fill(NumberPicker picker, List<E> items, int selected) {
        String[] labels;
        if (items == null || items.isEmpty()) {
            labels = new String[]{""};
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }
}
