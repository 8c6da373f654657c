/*
 * Binds patient context fields (CtxSom) to rows that each show one of three value views: read-only
 * text for picker types, a multiline EditText for plain text input whose child type is "1", or a
 * single-line EditText for the rest. Typed text goes back through TextWatcherLister.saveEditData
 * with the row position read from the edited view's tag, and age is capped at 180 on the way.
 * Leaving the patient ID field reports its trimmed text to PatientIdBlurListener. Watchers are
 * created once per recycled row and detached while bound values are written, so loading a row is
 * not reported as an edit.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EditTextConfigurator;
import com.zenbevia.work.checklist.model.CtxSom;

import java.util.List;

public class PatientCtxFieldAdapter extends DYSimpleAdapter<CtxSom> {

    /**
     * 输入类型: 文本输入
     */
    public static final int INPUT_TYPE_INPUT = 1;
    /**
     * 输入类型: 单选
     */
    public static final int INPUT_TYPE_SELECT_SINGLE = 2;
    /**
     * 输入类型: 多选
     */
    public static final int INPUT_TYPE_SELECT_MULTI = 3;
    /**
     * 输入类型: 日期
     */
    public static final int INPUT_TYPE_DATE = 4;
    /**
     * 输入类型: 单位
     */
    public static final int INPUT_TYPE_UNIT_1 = 10;
    /**
     * 输入类型: 单位
     */
    public static final int INPUT_TYPE_UNIT_2 = 11;
    /**
     * 输入类型: 患者（ID）
     */
    public static final int INPUT_TYPE_ID = 21;
    /**
     * 输入类型: 患者（名称）
     */
    public static final int INPUT_TYPE_NAME = 22;
    /**
     * 输入类型: 手动录入年龄
     */
    public static final int INPUT_TYPE_AGE = 23;
    /**
     * 输入类型: 性别（1女 0男）
     */
    public static final int INPUT_TYPE_GENDER = 25;
    /**
     * 输入类型: 入院日期
     */
    public static final int INPUT_TYPE_ADMISSION_DATE = 26;
    /**
     * 输入类型: 出院日期
     */
    public static final int INPUT_TYPE_DISCHARGE_DATE = 27;
    /**
     * May be null; both watchers check before saving.
     */
    private final PatientCtxFieldAdapter.TextWatcherLister lister;

    /**
     * May be null; the focus listener then does nothing.
     */
    private final PatientCtxFieldAdapter.PatientIdBlurListener idBlurListener;

    /** 患者ID字段仅允许：英文、数字、- _ —；含非法字符的输入直接丢弃 */
    private static final InputFilter PATIENT_ID_INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each call checks the whole inserted chunk, so one bad character drops all of it:
            // pasting "AB 12" inserts nothing because of the space.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean ok = (c >= 'a' && c <= 'z')
                        || (c >= 'A' && c <= 'Z')
                        || (c >= '0' && c <= '9')
                        || c == '-'
                        || c == '_'
                        || c == '\u2014';
                if (!ok) {
                    return "";
                }
            }
            // Null accepts the source as typed.
            return null;
        }
    };

    /**
     * True only for plain text input (type 1) whose child type is the string "1"; setView checks
     * it only after ruling out picker types.
     */
    private static boolean isMultilineType(CtxSom som) {
        return som.getInputType() == PatientCtxFieldAdapter.INPUT_TYPE_INPUT
                && "1".equals(AbStrUtil.getNotNullStr(som.getChildType()));
    }

    public PatientCtxFieldAdapter(Context context, List<CtxSom> list, PatientCtxFieldAdapter.TextWatcherLister lister,
                                  PatientCtxFieldAdapter.PatientIdBlurListener idBlurListener) {
        super(context, list);
        this.lister = lister;
        this.idBlurListener = idBlurListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_patient_ctx_field;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        // som is used only for this bind; the watchers and focus listener outlive it and read the
        // position from the view tag instead.
        final CtxSom som = list.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.tvStar = (TextView) BaseViewHolder.get(convertView, R.id.tv_field_star);
            holder.tvName = (TextView) BaseViewHolder.get(convertView, R.id.tv_field_name);
            holder.tvValue = (TextView) BaseViewHolder.get(convertView, R.id.tv_field_value);
            holder.etValue = (EditText) BaseViewHolder.get(convertView, R.id.et_field_value);
            holder.etValueMultiline = (EditText) BaseViewHolder.get(convertView, R.id.et_field_value_multiline);

            // One watcher per row view, reused for every position the view is bound to.
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = (int) holder.etValue.getTag();
                    // A position outside the current list is ignored.
                    if (pos < 0 || pos >= list.size()) {
                        return;
                    }
                    String value = s.toString();
                    CtxSom current = list.get(pos);
                    // Age over 180 is capped: typing "250" parses to 250, the field is rewritten
                    // to "180" with the cursor after its third character, and "180" is saved. The
                    // watcher is detached around setText so the rewrite does not re-enter this
                    // method. Empty or non-numeric text is saved as typed.
                    if (current.getInputType() == PatientCtxFieldAdapter.INPUT_TYPE_AGE
                            && !AbStrUtil.isEmpty(value)) {
                        try {
                            int age = Integer.parseInt(value.trim());
                            if (age > 180) {
                                value = "180";
                                holder.etValue.removeTextChangedListener(holder.watcher);
                                holder.etValue.setText("180");
                                holder.etValue.setSelection(3);
                                holder.etValue.addTextChangedListener(holder.watcher);
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    if (lister != null) {
                        lister.saveEditData(pos, value);
                    }
                }
            };

            holder.multilineWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the multiline text under the position last bound to this view.
                    int pos = (int) holder.etValueMultiline.getTag();
                    if (lister != null) {
                        lister.saveEditData(pos, s.toString());
                    }
                }
            };

            // Acts only on losing focus, and only for a row whose current type is patient ID.
            holder.etValue.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus || idBlurListener == null) {
                    return;
                }
                int pos = (int) v.getTag();
                if (pos < 0 || pos >= list.size()) {
                    return;
                }
                CtxSom s = list.get(pos);
                if (s.getInputType() != PatientCtxFieldAdapter.INPUT_TYPE_ID) {
                    return;
                }
                String pid = ((EditText) v).getText().toString().trim();
                idBlurListener.onPatientIdBlur(pid);
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int inputType = som.getInputType();
        holder.tvName.setText(som.getCtxName());
        // Only isRequired == 1 shows the star.
        holder.tvStar.setVisibility(som.getIsRequired() == 1 ? View.VISIBLE : View.GONE);

        boolean isPicker = isPickerType(inputType);
        // Picker types win over the multiline rule, so exactly one of the three value views is
        // shown.
        boolean isMultiline = !isPicker && isMultilineType(som);

        holder.tvValue.setVisibility(isPicker ? View.VISIBLE : View.GONE);
        holder.etValue.setVisibility(isPicker || isMultiline ? View.GONE : View.VISIBLE);
        holder.etValueMultiline.setVisibility(isMultiline ? View.VISIBLE : View.GONE);

        if (isPicker) {
            // Picker rows have no watcher; their text only shows the stored value.
            holder.tvValue.setText(formatDisplayValue(som));
        } else if (isMultiline) {
            // The tag is set before the watcher is reattached, so later edits save under this
            // position.
            holder.etValueMultiline.setTag(position);
            holder.etValueMultiline.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            holder.etValueMultiline.removeTextChangedListener(holder.multilineWatcher);
            holder.etValueMultiline.setText(som.getInputValue());
            holder.etValueMultiline.addTextChangedListener(holder.multilineWatcher);
        } else {
            holder.etValue.setTag(position);
            // The input type is set per field before the value is written; type 1 is configured
            // from the field itself.
            if (inputType == INPUT_TYPE_AGE) {
                holder.etValue.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            } else if (inputType == INPUT_TYPE_INPUT) {
                EditTextConfigurator.configureEditText(holder.etValue, som);
            } else {
                holder.etValue.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            }
            holder.etValue.removeTextChangedListener(holder.watcher);
            // Filters are cleared before setText because TextView applies its filters to set text
            // too: a view recycled from an age row would otherwise cut a stored value to 3
            // characters. The new field's filters are then applied, affecting later typing only.
            holder.etValue.setFilters(new InputFilter[0]);
            holder.etValue.setText(som.getInputValue());
            applyFilters(holder.etValue, inputType);
            holder.etValue.addTextChangedListener(holder.watcher);
        }

        return convertView;
    }

    /**
     * Replaces the whole filter array, so limits from the row this view showed before never carry
     * over. Patient ID allows the restricted characters up to 50, name 20, age 3, and every other
     * type 250.
     */
    private void applyFilters(EditText editText, int inputType) {
        if (inputType == PatientCtxFieldAdapter.INPUT_TYPE_ID) {
            editText.setFilters(new InputFilter[]{
                    PATIENT_ID_INPUT_FILTER,
                    new InputFilter.LengthFilter(50)
            });
        } else if (inputType == PatientCtxFieldAdapter.INPUT_TYPE_NAME) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)
            });
        } else if (inputType == PatientCtxFieldAdapter.INPUT_TYPE_AGE) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3)
            });
        } else {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(250)
            });
        }
    }

    /**
     * Gender stored as "0" or "1" is shown as its label, a value already equal to a label passes
     * through, and anything else, null included, shows blank. Other types show the stored value
     * through AbStrUtil.getNotNullStr.
     */
    private String formatDisplayValue(CtxSom som) {
        String value = som.getInputValue();
        if (som.getInputType() == PatientCtxFieldAdapter.INPUT_TYPE_GENDER) {
            if ("0".equals(value)) {
                return "男";
            }
            if ("1".equals(value)) {
                return "女";
            }
            if ("男".equals(value) || "女".equals(value)) {
                return value;
            }
            return "";
        }
        return AbStrUtil.getNotNullStr(value);
    }

    /**
     * Types not listed here, such as text input, ID, name and age, get an editable field in
     * setView.
     */
    public static boolean isPickerType(int inputType) {
        return inputType == PatientCtxFieldAdapter.INPUT_TYPE_GENDER
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_DATE
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_ADMISSION_DATE
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_DISCHARGE_DATE
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_UNIT_1
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_UNIT_2
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_SELECT_SINGLE
                || inputType == PatientCtxFieldAdapter.INPUT_TYPE_SELECT_MULTI;
    }

    /**
     * Receives the row position and full text after each change from either EditText.
     */
    public interface TextWatcherLister {
        void saveEditData(int position, String text);
    }

    /**
     * Receives the trimmed ID text, which may be empty.
     */
    public interface PatientIdBlurListener {
        void onPatientIdBlur(String patientId);
    }

    /**
     * The watchers are kept so the same instances can be removed before rebinding;
     * removeTextChangedListener only removes an instance it was given.
     */
    static class ViewHolder {
        TextView tvStar;
        TextView tvName;
        TextView tvValue;
        EditText etValue;
        EditText etValueMultiline;
        TextWatcher watcher;
        TextWatcher multilineWatcher;
    }
}
