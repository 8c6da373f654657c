/*
 * A compound LinearLayout that scores one inspection item with two step counters (actualCount, and
 * passCount capped by it), a deduction text field, a not-applicable checkbox and two wheel
 * pickers. The button, picker and checkbox handlers change the shared fields actualCount,
 * passCount and deduction. They then run calculateAndSetDeduction, updateColors and
 * notifyScoreChanged in that order, so the field, the colour scheme and the listener all see the
 * new values. updateColors ends in updateControlStates and updateButtonStates, which keeps the
 * enabled and alpha states in step with the counts. A host sets the listener and then calls
 * setAllValues, which notifies at once. When isResultId is true, the button, picker and checkbox
 * edits are refused with a toast and the deduction field is disabled.
 */
package com.zenbevia.work.checklist.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleScoreView extends LinearLayout {
    // 实际检查个数 未达成个数
    private TextView tvKoufen, tvActualCount, tvPassCount, tvFen, tvKou, tvRequirement;
    private EditText etDeduction;
    private ImageButton btnMinusActual, btnPlusActual, btnMinusPass, btnPlusPass;
    private LinearLayout llKou, ll_actual_and_pass;
    private View viewFen, viewKou;
    CheckBox btnNotApplicable;
    /**
     * Points counted as actually inspected. The buttons and the picker keep it within 0..maxCount;
     * setAllValues only clamps it at 0.
     */
    private int actualCount = 0;
    /**
     * Second counter, kept no larger than actualCount by the handlers and the update helpers; the
     * computed deduction grows with actualCount minus this value.
     */
    private int passCount = 0;
    /**
     * Multiplier of the count ratio in calculateAndSetDeduction and the upper limit for a typed
     * deduction; a larger typed value is replaced by this one.
     */
    private float itemScore = 5f;
    /**
     * Current deduction. A value of exactly 999 arriving through setAllValues checks the
     * not-applicable box, and the field then shows 0 instead of 999.
     */
    private float deduction = 0f;
    /**
     * Required number of inspection points: the divisor of the deduction ratio and the top option
     * of the actual-count picker. Zero or less hides the counters and makes the computed deduction
     * 0.
     */
    private int maxCount = 5;
    private OnScoreChangeListener scoreChangeListener;
    /**
     * Score held at the last layout-refresh notification, compared in notifyScoreChanged to detect
     * transitions; it changes only when such a refresh fires.
     */
    private float lastNotifiedScore = 0f;
    /**
     * Set by the text watcher when a typed value is accepted; while true, calculateAndSetDeduction
     * skips one automatic recalculation and then clears it.
     */
    private boolean isUserInput = false; // 标记是否为用户手动输入
    /**
     * When true, every counter, picker and checkbox handler stops with a toast, and
     * updateControlStates disables the deduction field.
     */
    private boolean isResultId = false; // 标记结果是否已生成到督导本，生成后不能修改
    // 颜色资源常量
    private static final int COLOR_GREEN_RES = R.color.color_40D090;
    private static final int COLOR_RED_RES = R.color.color_F05757;
    private static final int COLOR_GRAY_VALUE = Color.parseColor("#3f999999");
    private Context context;
    // OptionsPickerView 实例
    private OptionsPickerView mActualCountPickerView;
    /**
     * Built once in initPickers; their option lists are refilled by updatePickerOptions each time
     * one is shown.
     */
    private OptionsPickerView mPassCountPickerView;

    // 数字选项列表
    private List<String> actualCountOptions = new ArrayList<>();
    /**
     * Options are the numbers themselves, starting at 0, so a picked index equals the value parsed
     * back from the list.
     */
    private List<String> passCountOptions = new ArrayList<>();

    public SimpleScoreView(Context context) {
        this(context, null);
    }

    public SimpleScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. init inflates and wires the layout, and initPickers inside it
     * casts context to an Activity, so the view must be created with an Activity context.
     */
    public SimpleScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Order matters: the views are looked up before the update helpers touch them, and the text
     * watcher is added after the defaults are drawn, so the first setText on the deduction field
     * does not reach the watcher or the listener.
     */
    private void init() {
        // 1. 初始化视图
        LayoutInflater.from(context).inflate(R.layout.simple_score_layout, this, true);

        // 2. 初始化控件引用
        btnMinusActual = findViewById(R.id.btn_minus_actual);
        btnPlusActual = findViewById(R.id.btn_plus_actual);
        ll_actual_and_pass = findViewById(R.id.ll_actual_and_pass);
        tvActualCount = findViewById(R.id.tv_actual_count);
        btnMinusPass = findViewById(R.id.btn_minus_pass);
        tvKoufen = findViewById(R.id.tv_koufen);
        btnPlusPass = findViewById(R.id.btn_plus_pass);
        tvPassCount = findViewById(R.id.tv_pass_count);
        etDeduction = findViewById(R.id.et_deduction);
        tvFen = findViewById(R.id.tv_fen);
        tvKou = findViewById(R.id.tv_kou);
        viewFen = findViewById(R.id.view_fen);
        viewKou = findViewById(R.id.view_kou);
        llKou = findViewById(R.id.ll_kou);
        btnNotApplicable = findViewById(R.id.btn_not_applicable);
        tvRequirement = findViewById(R.id.tv_requirement);

        // 3. 初始化默认值
        updateActualCount(actualCount);
        updatePassCount(passCount);
        // Starting at 0 makes updateColors pick the green style and the field read "0".
        deduction=0;
        updateDeduction(deduction);
        updateColors();
        updateControlStates();
        updateButtonStates();

        // 4. 设置监听器
        setupClickListeners();
        setupInputValidation();

        // 5. 初始化数字选择器
        initPickers();
    }

    /**
     * Each counter handler follows the same order: leave if not applicable, refuse if the result
     * was generated, adjust and clamp the count, redraw it, clear isUserInput so the recalculation
     * is not skipped, recompute, uncheck not applicable, recolour, and notify.
     */
    private void setupClickListeners() {
        // 实际检查点位数按钮
        btnMinusActual.setOnClickListener(v -> {
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            actualCount--;
            if (actualCount < 0) actualCount = 0;
            if (actualCount > maxCount) actualCount = maxCount;
            // Lowering actual below the second count drags that count down too; for example,
            // actual 3 and pass 3 become actual 2 and pass 2.
            if (passCount > actualCount) {
                passCount = actualCount;
                updatePassCount(passCount);
            }
            updateActualCount(actualCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            // This setChecked comes from code, not a touch, so the checkbox listener stops at its
            // isPressed test.
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged();
        });

        btnPlusActual.setOnClickListener(v -> {
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            // Raising actualCount needs no change to passCount, because passCount <= actualCount
            // still holds afterwards.
            actualCount++;
            if (actualCount < 0) actualCount = 0;
            if (actualCount > maxCount) actualCount = maxCount;
            updateActualCount(actualCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged();

        });

// 未达成项按钮
        btnMinusPass.setOnClickListener(v -> {
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            passCount--;
            if (passCount < 0) passCount = 0;
            if (passCount > maxCount) passCount = maxCount;
            // Only the lower bound can bite here, since passCount was already no larger than
            // actualCount.
            updatePassCount(passCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged(); // 通知父层
        });

        btnPlusPass.setOnClickListener(v -> {
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            // 两者都为0时，先将实际检查点位数加1
            if(actualCount==0&&passCount==0){
                // With both counts at 0, pass could not rise past actual, so actual is raised to 1
                // first; a press at 0/0 ends at actual 1, pass 1.
                actualCount++;
                updateActualCount(actualCount);
            }

            passCount++;
            if (passCount < 0) passCount = 0;
            // Clamping to actualCount before maxCount keeps passCount <= actualCount; a press at
            // actual 3, pass 3 leaves pass at 3.
            if (passCount > actualCount) passCount = actualCount;
            if (passCount > maxCount) passCount = maxCount;
            updatePassCount(passCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged(); // 通知父层
        });

        // 不适用按钮
        btnNotApplicable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only while the box is pressed by touch, so the many setChecked calls made
                // in code elsewhere in this view do not run this branch.
                if (!buttonView.isPressed()) return;
                if (isResultId) {
                    ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                    // Puts the box back to the state it had before the touch.
                    btnNotApplicable.setChecked(!isChecked);
                    return;
                }
                if (isChecked) {
                    // Checking: both counters become 0 and show blank, because updateActualCount
                    // and updatePassCount print nothing for 0 while the box is checked. The field
                    // shows 0, and the text watcher ignores that setText because the box is
                    // checked.
                    deduction = 999f;
                    passCount = 0;
                    actualCount = 0;
                    updateActualCount(actualCount);
                    updatePassCount(passCount);
                    updateDeduction(0f);
                } else {
                    deduction = 0f;
                    // Unchecking sets both counts to maxCount, so actual minus pass is 0 and the
                    // deduction 0 matches what calculateAndSetDeduction would give. The text views
                    // are written directly, so button states refresh only through updateColors.
                    passCount=maxCount;
                    actualCount=maxCount;
                    tvActualCount.setText(String.valueOf(actualCount));
                    tvPassCount.setText(String.valueOf(passCount));
                    updateDeduction(deduction);
                    updateColors();
                }
                updateColors();
                notifyScoreChanged();
            }
        });
    }

    // 初始化选择器，并为数字添加点击事件
    private void initPickers() {
        // 创建实际检查点位数选择器
        mActualCountPickerView = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            // Same guards as the buttons. The picker is attached to the Activity's
            // activity_rootview, which the cast of context requires to exist.
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            // The index selects from 0..maxCount, e.g. index 3 gives 3; updateActualCount then
            // lowers passCount if it now exceeds the new value.
            actualCount = Integer.parseInt(actualCountOptions.get(options1));
            updateActualCount(actualCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged();
        }).setDecorView((ViewGroup) ((Activity) context).findViewById(R.id.activity_rootview))
                .setCancelText("取消").setCancelColor(ContextCompat.getColor(context, R.color.font_blak))
                .setSubmitText("确定").setSubmitColor(ContextCompat.getColor(context, R.color.font_blak))
                .setContentTextSize(24)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.black))
                .setLineSpacingMultiplier(1.8F)
                .setDividerColor(ContextCompat.getColor(context, R.color.white)).build();

        // 创建未达成项数选择器
        mPassCountPickerView = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            if (btnNotApplicable.isChecked()) return;
            if (isResultId) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }

            // Options run 0..actualCount as built when the picker opened, so the chosen value does
            // not exceed the actualCount of that moment.
            passCount = Integer.parseInt(passCountOptions.get(options1));
            updatePassCount(passCount);
            isUserInput = false; // 重置用户输入标记
            calculateAndSetDeduction();
            btnNotApplicable.setChecked(false);
            updateColors();
            notifyScoreChanged();
        }).setDecorView((ViewGroup) ((Activity) context).findViewById(R.id.activity_rootview))
                .setCancelText("取消").setCancelColor(ContextCompat.getColor(context, R.color.font_blak))
                .setSubmitText("确定").setSubmitColor(ContextCompat.getColor(context, R.color.font_blak))
                .setContentTextSize(24)
                .setTextColorCenter(ContextCompat.getColor(context, R.color.black))
                .setLineSpacingMultiplier(1.8F)
                .setDividerColor(ContextCompat.getColor(context, R.color.white)).build();

        // 为 TextView 添加点击事件来显示选择器
        tvActualCount.setOnClickListener(v -> {
            // Tapping a count opens its picker only when editing is allowed; the picker callbacks
            // check the same conditions again on submit.
            if (!btnNotApplicable.isChecked() && !isResultId) {
                showActualCountPicker();
            }
        });

        tvPassCount.setOnClickListener(v -> {
            if (!btnNotApplicable.isChecked() && !isResultId) {
                showPassCountPicker();
            }
        });
    }
    // 更新选择器选项
    private void updatePickerOptions() {
        // 更新实际检查点位数选项
        actualCountOptions.clear();
        // 0..maxCount inclusive, so maxCount 5 gives six options; maxCount 0 gives only "0" and a
        // negative value gives an empty list.
        for (int i = 0; i <= maxCount; i++) {
            actualCountOptions.add(String.valueOf(i));
        }

        // 更新未达成项数选项（根据当前实际检查点位数）
        passCountOptions.clear();
        // These options depend on the current actualCount, which is why both lists are rebuilt
        // each time a picker opens.
        for (int i = 0; i <= actualCount; i++) {
            passCountOptions.add(String.valueOf(i));
        }

        // 更新选择器
        if (mActualCountPickerView != null) {
            mActualCountPickerView.setPicker(actualCountOptions);
        }
        if (mPassCountPickerView != null) {
            mPassCountPickerView.setPicker(passCountOptions);
        }
    }
    // 显示实际检查点位数选择器
    private void showActualCountPicker() {
        updatePickerOptions();
        if (mActualCountPickerView != null) {
            // 设置当前选中值
            int selectedIndex = Math.min(actualCount, maxCount);
            mActualCountPickerView.setSelectOptions(selectedIndex);
            mActualCountPickerView.show();
        }
    }

    // 显示未达成项数选择器
    private void showPassCountPicker() {
        updatePickerOptions();
        if (mPassCountPickerView != null) {
            // 设置当前选中值
            int selectedIndex = Math.min(passCount, actualCount);
            mPassCountPickerView.setSelectOptions(selectedIndex);
            mPassCountPickerView.show();
        }
    }

    private void setupInputValidation() {
        // 设置输入过滤器，限制最大长度
        InputFilter[] filters = new InputFilter[1];
        // Five characters bound the typed text, e.g. "12.34" or "0.125".
        filters[0] = new InputFilter.LengthFilter(5); // 限制最大长度
        etDeduction.setFilters(filters);

        etDeduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While not applicable the field is ignored, including the setText calls made by
                // the checkbox handler and by updateDeduction.
                if (btnNotApplicable.isChecked()) return;

                String input = s.toString().trim();
                // 输入为空时的处理
                if (input.isEmpty()) {
                    //没输入时不触发扣分
                    deduction = 0f;
                    // An emptied field counts as 0; updateDeduction writes "0" back, which runs
                    // this watcher again on that text.
                    updateDeduction(deduction);
                    btnNotApplicable.setChecked(false);
                    notifyScoreChanged();
                    return;
                }

                try {
                    float inputValue = Float.parseFloat(input);
                    // 自动去除前导零
                    // 如果输入了 "0" 开头且长度大于1，（例如 "0" 和 "0.5" 是合法的）
                    if (input.startsWith("0") && input.length() > 1 && !input.contains(".")) {
                        // Whole numbers typed with leading zeros are rewritten, e.g. "007" parses
                        // to 7 and the field becomes "7", while decimals such as "0.5" are left
                        // alone. The setText runs this watcher again on the new text before this
                        // call goes on with the parsed value.
                        try {
                            float parsed = Float.parseFloat(input);
                            String standardString = String.valueOf((int) parsed);
                            // 如果去除前导零后的字符串与原始输入不同，则更新 EditText
                            if (!standardString.equals(input)) {
                                etDeduction.setText(standardString);
                                etDeduction.setSelection(etDeduction.getText().length());
                                // 使用处理后的值进行后续计算
                                inputValue = parsed;
                            }
                        } catch (NumberFormatException e) {
                            ToastUtil.showMessage("输入格式不正确");
                            // 如果输入格式不正确，回退到0
                            deduction = 0f;
                            updateDeduction(deduction);
                            btnNotApplicable.setChecked(false);
                            updateColors();
                            notifyScoreChanged();
                            return;
                        }
                    }

                    // 限制最大值为 itemScore
                    if (inputValue > itemScore) {
                        // A value above itemScore is replaced by itemScore, e.g. 8 with itemScore
                        // 5 becomes "5". The return leaves storing and notifying to the watcher
                        // call that this setText starts.
                        ToastUtil.showMessage("输入的分值不能大于" + itemScore + "分");
                        // 重置输入框显示为最大值
                        etDeduction.setText(formatScore(itemScore));
                        etDeduction.setSelection(etDeduction.getText().length());
                        return;
                    } else if (input.contains(".") && input.length() > input.indexOf('.') + 3) {
                        // 如果输入了两位以上的小数，自动舍弃末尾的数字
                        String truncated = truncateToTwoDecimalPlaces(inputValue);
                        // More than two decimals are cut, not rounded: "1.239" becomes "1.23". The
                        // rewrite runs the watcher again, and this call then stores the same cut
                        // value.
                        if (!input.equals(truncated)) {
                            etDeduction.setText(truncated);
                            etDeduction.setSelection(etDeduction.getText().length());
                            // 使用截断后的值
                            inputValue = Float.parseFloat(truncated);
                        }
                    }

                    // 更新扣分
                    deduction = inputValue;
                    // The accepted text becomes the deduction as is, and the flag makes the next
                    // calculateAndSetDeduction keep it. The counter handlers clear the flag first,
                    // so only the public setters keep the typed value.
                    isUserInput = true; // 标记为用户手动输入
                    btnNotApplicable.setChecked(false);
                    updateColors();
                    notifyScoreChanged();
                } catch (NumberFormatException e) {
                    // 输入不是有效数字，回退到0
                    deduction = 0f;
                    // Unparseable text such as a lone "." falls back to 0 and writes "0" into the
                    // field.
                    updateDeduction(deduction);
                    btnNotApplicable.setChecked(false);
                    updateColors();
                    notifyScoreChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 将扣分值截断为最多两位小数，不进行四舍五入。
     */
    private String truncateToTwoDecimalPlaces(float value) {
        // Works on the float's string form, so 2.5f stays "2.5" and 1.2345f becomes "1.23";
        // nothing is rounded.
        String str = String.valueOf(value);
        int dotIndex = str.indexOf('.');
        if (dotIndex != -1 && str.length() > dotIndex + 3) { // 有小数点且超过两位小数
            return str.substring(0, dotIndex + 3); // 截取到小数点后两位
        }
        return str;
    }

    /**
     * 计算扣分值，并更新扣分EditText的显示。
     * 注意：此方法不触发主回调，由调用者决定何时通知。
     */
    private void calculateAndSetDeduction() {
        // A pending typed value wins once: the flag is cleared and no automatic value is computed.
        if (isUserInput) {
            // 如果是用户手动输入的扣分，则不进行自动计算
            isUserInput = false;
            return;
        }

        // 数据一致性检查
        if (passCount > actualCount) {
            // Restores passCount <= actualCount before the ratio is taken.
            passCount = actualCount;
            updatePassCount(passCount);
        }

        // --- 核心扣分刷新逻辑 ---
        float calculatedDeduction = 0f;
        // Deduction is (actualCount - passCount) / maxCount * itemScore, rounded to two decimals.
        // Actual 3, pass 1, maxCount 5, itemScore 5 gives 2/5*5 = 2; actual 2, pass 1, maxCount 3
        // gives 1.6667, which rounds to 1.67. A maxCount of 0 or less skips the division and
        // yields 0.
        if (maxCount > 0) {
            // 1. 按未达成数占最大检查点位数的比例计算
            float rawDeduction = ((float) (actualCount - passCount) / maxCount) * itemScore;
            // 2. 四舍五入到两位小数
            calculatedDeduction = Math.round(rawDeduction * 100) / 100f;

            // 3. 防止负数（理论上不应该为负，但作为保护）
            if (calculatedDeduction < 0) {
                calculatedDeduction = 0f;
            }
        }

        // 将扣分值应用到成员变量
        deduction = calculatedDeduction;

        // 仅更新扣分显示
        updateDeductionDisplayOnly(deduction);
        updateColors();
        updateButtonStates();
        // The setText in updateDeductionDisplayOnly runs the text watcher, which stores the same
        // value, sets isUserInput and notifies the listener unless the box is checked; this reset
        // clears that flag again.
        isUserInput = false;
    }

    /**
     * Same formatting and 999-to-0 mapping as updateDeduction(float), but leaves the deduction
     * field and isUserInput to the caller.
     */
    private void updateDeductionDisplayOnly(float deductionValue) {
        // 1. 统一格式化
        String formattedText = formatScore(deductionValue);

        // 2. 将 999 映射为 0，避免显示 999
        if (deductionValue == 999f) {
            formattedText = "0";
        }

        // 3. 设置文本并移动光标
        etDeduction.setText(formattedText);
        etDeduction.setSelection(etDeduction.getText().length());
    }

    private void updateControlStates() {
        // Enables controls by the not-applicable state alone; updateButtonStates at the end then
        // narrows the four buttons by their counts, so it must stay last.
        boolean isNA = btnNotApplicable.isChecked();

        btnMinusActual.setEnabled(!isNA);
        btnPlusActual.setEnabled(!isNA);
        btnMinusPass.setEnabled(!isNA);
        btnPlusPass.setEnabled(!isNA);

        // 结果已生成时禁止修改
        if (isResultId) {
            // isResultId overrides the not-applicable state, but only for the field.
            etDeduction.setEnabled(false);
        } else {
            etDeduction.setEnabled(!isNA);
        }


        // The field keeps full alpha when it is disabled only by isResultId.
        float alpha = isNA ? 0.5f : 1.0f;
        btnMinusActual.setAlpha(alpha);
        btnPlusActual.setAlpha(alpha);
        btnMinusPass.setAlpha(alpha);
        btnPlusPass.setAlpha(alpha);
        etDeduction.setAlpha(alpha);
        updateButtonStates();
    }

    private void updateButtonStates() {
        boolean isNA = btnNotApplicable.isChecked();

        // 实际检查点位数按钮状态
        btnMinusActual.setEnabled(actualCount > 0 && !isNA);
        btnPlusActual.setEnabled(!isNA);

        // 未达成项数按钮状态
        btnMinusPass.setEnabled(passCount > 0 && !isNA);

        // 规则：
        // 1. 对于所有情况：只要 passCount < actualCount 就可以增加
        // 2. 特殊情况：当actualCount=0且passCount=0时，强制增加actualCount为1
        btnPlusPass.setEnabled((passCount < actualCount || (actualCount == 0 && passCount == 0)) && !isNA);

        // 按钮透明度反馈
        setButtonAlpha(btnMinusActual, actualCount > 0 && !isNA);
        // Alpha mirrors the enabled conditions above, e.g. actual 2, pass 2 dims plus-pass, while
        // 0/0 keeps it bright because that press raises both counts.
        setButtonAlpha(btnPlusActual, !isNA);

        // 未达成项数按钮透明度
        setButtonAlpha(btnMinusPass, passCount > 0 && !isNA);

        // 使用与启用状态相同的规则设置透明度
        setButtonAlpha(btnPlusPass, (passCount < actualCount || (actualCount == 0 && passCount == 0)) && !isNA);
    }

    private void setButtonAlpha(ImageButton button, boolean enabled) {
        // Dimmed buttons use the same 0.5 alpha as updateControlStates.
        button.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * 内部方法：根据当前扣分值更新视图颜色和样式。
     * 此方法不处理回调通知，仅更新UI。
     */
    private void updateColors() {

        // Grey wins while the box is checked; otherwise a positive deduction gives red and 0 gives
        // green. Ending with updateControlStates means every recolour also refreshes the enabled
        // and alpha states.
        if (btnNotApplicable.isChecked()) {// 不适用
            // 灰色样式 (COLOR_GRAY_VALUE 和相应的灰色drawable资源)
            applyColor(
                    COLOR_GRAY_VALUE,
                    R.drawable.kou_gray_bg, // 灰色扣分背景
                    R.drawable.kou_gray_right_bg, // 灰色扣分右侧背景
                    R.drawable.maximum_points_cricle_bg // 灰色最大分数圆圈
            );

        } else if (deduction > 0) {
            //有扣分项，取消不适用标签
            btnNotApplicable.setChecked(false);
            // 红色样式
            applyColor(
                    ContextCompat.getColor(context, COLOR_RED_RES),
                    R.drawable.kou_red_bg, // 红色扣分背景
                    R.drawable.kou_red_right_bg, // 红色扣分右侧背景
                    R.drawable.maximum_points_no_cricle_bg // 红色最大分数圆圈
            );
        } else {
            //总扣分值为0
            // 绿色样式
            applyColor(
                    ContextCompat.getColor(context, COLOR_GREEN_RES),
                    R.drawable.kou_green_bg, // 绿色扣分背景
                    R.drawable.kou_green_right_bg, // 绿色扣分右侧背景
                    R.drawable.maximum_points_yes_cricle_bg // 绿色最大分数圆圈
            );

        }
        updateControlStates();
    }

    /**
     * 辅助方法：应用颜色和背景资源。
     *
     * @param color             主颜色值 (用于文本和视图背景)
     * @param scoreBgResId      扣分背景的Drawable资源ID
     * @param scoreRightBgResId 扣分右侧背景的Drawable资源ID
     * @param circleBgResId     最大分数圆圈的Drawable资源ID
     */
    private void applyColor(int color, int scoreBgResId, int scoreRightBgResId, int circleBgResId) {
        // Each view is null-checked, so this runs even if the inflated layout lacks one of them.
        if (tvFen != null) tvFen.setTextColor(color);
        if (tvKou != null) tvKou.setTextColor(color);
        if (etDeduction != null) etDeduction.setTextColor(color);
        if (viewFen != null) viewFen.setBackgroundColor(color);
        if (viewKou != null) viewKou.setBackgroundColor(color);

        if (tvKou != null) tvKou.setBackgroundResource(scoreBgResId);
        if (tvFen != null) tvFen.setBackgroundResource(scoreRightBgResId);

        if (llKou != null) llKou.setBackgroundResource(circleBgResId);
    }

    /**
     * Values within 0.005 of a whole number print without decimals, e.g. 2.003 gives "2"; others
     * go through roundToTwoDecimalPlaces, e.g. 1.6667 gives "1.67".
     */
    private String formatScore(float score) {
        // 检查是否接近整数
        if (Math.abs(score - Math.round(score)) < 0.005) {
            return String.valueOf(Math.round(score));
        } else {
            // 保留2位小数
            return roundToTwoDecimalPlaces(score);
        }
    }

    /**
     * 为显示（EditText）格式化分数，最多保留两位小数。
     * 使用截断逻辑以匹配用户输入时的行为。
     */
    private String formatScoreForDisplay(float score) {
        // 检查是否接近整数, 如 5.0, 3.0
        if (Math.abs(score - Math.round(score)) < 0.005) {
            return String.valueOf(Math.round(score));
        } else {
            // 使用智能截断确保最多两位小数
            return smartTruncate(score);
        }
    }

    /**
     * 将分值四舍五入到两位小数。
     * 例如: 1.234 -> 1.23; 5.678 -> 5.68
     */
    private String roundToTwoDecimalPlaces(float score) {
        // Rounds in double after widening from float, then trims any digits past two decimals that
        // the string form of the double may still carry.
        String str = String.valueOf(Math.round(score * 100.0) / 100.0);
        // 确保最多两位小数
        int dotIndex = str.indexOf('.');
        if (dotIndex != -1) { // 如果有小数点
            if (str.length() > dotIndex + 3) { // 如果超过两位小数 (.XX)
                return str.substring(0, dotIndex + 3); // 截取到两位小数
            }
        }
        return str;
    }

    /**
     * 截断扣分值，最多保留两位小数（不四舍五入）。
     * 例如: 1.2345 -> 1.23; 2.8 -> 2.8
     */
    private String smartTruncate(float value) {
        // 将浮点数转换为字符串
        String str = String.valueOf(value);

        // 查找小数点位置
        int dotIndex = str.indexOf('.');

        if (dotIndex != -1) {
            // 如果有小数点，只保留小数点后两位数字
            int endIndex = dotIndex + 3;
            if (str.length() > endIndex) {
                return str.substring(0, endIndex);
            }
        }

        return str;
    }

    /**
     * Shows a blank instead of 0 while the box is checked. It also restores passCount <=
     * actualCount and refreshes the button states, but leaves the deduction and the listener to
     * the caller.
     */
    private void updateActualCount(int count) {
        this.actualCount = count;

        // 更新 UI 显示
        tvActualCount.setText(btnNotApplicable.isChecked() && count == 0 ? "" : String.valueOf(count));

        // 确保passCount不大于实际检查点位数
        if (passCount > actualCount) {
            passCount = actualCount;
            updatePassCount(passCount);
        }

        // 不在此处触发回调，由调用者决定
        updateButtonStates();
    }

    /**
     * Stores and shows the count as given; the caller keeps it within 0..actualCount.
     */
    private void updatePassCount(int count) {
        this.passCount = count;

        // 更新 UI 显示
        tvPassCount.setText(btnNotApplicable.isChecked() && count == 0 ? "" : String.valueOf(count));

        // 不在此处触发回调，由调用者决定
        updateButtonStates();
    }

    /**
     * Writes the formatted text first, so the text watcher runs on it unless the box is checked.
     * It then stores score itself, including 999, which the field shows as 0.
     */
    private void updateDeduction(float score) {
        // 1. 格式化数值为去除尾数的形式 (e.g., "5", "3.4")
        String formattedText = formatScore(score);

        // 2. 将 999 映射为 0，避免显示 999
        if (score == 999f) {
            formattedText = "0";
        }

        // 3. 更新 UI
        etDeduction.setText(formattedText);
        etDeduction.setSelection(etDeduction.getText().length());
        // The watcher run by setText marks the text as typed input, so the reset must follow it or
        // the next recalculation would be skipped.
        isUserInput = false; // 程序写入的文本不算用户输入

        // 4. 更新成员变量，但不触发回调
        this.deduction = score;

        // 5. 更新视图颜色
        updateColors();
    }

    private void updateDeduction(String deductionValue) {
        // 更新 UI
        etDeduction.setText(deductionValue);
        etDeduction.setSelection(etDeduction.getText().length()); // 移动光标到末尾

        // 尝试更新内部 deduction 字段
        try {
            // 处理空输入，将扣分视为 0
            this.deduction = deductionValue.isEmpty() ? 0f : Float.parseFloat(deductionValue);
        } catch (NumberFormatException e) {
            // 如果输入无效，则将扣分设置为 0
            this.deduction = 0f;
        }

        updateColors();
        updateButtonStates();
    }

    // ============ 公共接口方法 ============

    /**
     * 获取当前实际检查点位数。
     */
    public int getActualCount() {
        return actualCount;
    }

    /**
     * 获取当前未达成项数。
     */
    public int getPassCount() {
        return passCount;
    }

    /**
     * 获取当前扣分值。
     */
    public float getDeduction() {
        // Returns 999 after setAllValues receives it; after the box is checked by touch, the value
        // is 0 and the listener's checked flag marks that state.
        return deduction;
    }

    /**
     * 统一设置组件的值，设置完成后通知监听器。
     *
     * @param koufen    不适用按钮的文字
     * @param maxCount  最大检查点位数
     * @param itemScore 扣分值上限
     * @param deduction 扣分值
     */
    public void setAllValues(String koufen, boolean isResultId, int inpsCount, int actualPassCount, float itemScore, float deduction, int maxCount) {
        // inpsCount becomes actualCount, clamped only at 0, and actualPassCount becomes passCount,
        // clamped to 0..actualCount. A deduction of exactly 999 checks the not-applicable box.
        this.maxCount = maxCount;
        this.itemScore = itemScore;
        this.actualCount = Math.max(0, inpsCount);
        this.passCount = Math.max(0, Math.min(this.actualCount, actualPassCount));
        this.deduction = deduction;
        this.isResultId = isResultId;
        if (!AbStrUtil.isEmpty(koufen)) {
            btnNotApplicable.setText(koufen);
        }
        tvRequirement.setText("督查点位数要求：" + maxCount);
        tvKoufen.setText("扣分上限" + itemScore + "分");

        // 根据扣分值设置不适用按钮的状态
        btnNotApplicable.setChecked(this.deduction == 999);

        // 根据 maxCount 控制可见性
        if (maxCount > 0) {
            // With maxCount 0 or less, the counters stay hidden and their text is not refreshed.
            ll_actual_and_pass.setVisibility(View.VISIBLE);
            tvRequirement.setVisibility(View.VISIBLE);
            // 只有在 maxCount > 0 时才更新计数显示
            updateActualCount(this.actualCount);
            updatePassCount(this.passCount);
        } else {
            ll_actual_and_pass.setVisibility(View.GONE);
            tvRequirement.setVisibility(View.GONE);
        }
        // The box is already set: with 999 the field shows 0 and the watcher ignores it. Otherwise
        // the watcher parses the new text, which may replace it with itemScore and notify, before
        // the notify below.
        updateDeduction(this.deduction);
        updateColors();
        updateButtonStates();
        // Always ends with a listener call, so a listener set after this call misses the initial
        // values.
        notifyScoreChanged();


    }

    /**
     * 设置最大检查点位数。
     * 这将影响扣分计算，但不会自动触发回调。
     */
    public void setMaxCount(int count) {
        // Lowering the limit clamps both counts; maxCount 3 with actual 5, pass 4 gives 3 and 3. A
        // pending typed value makes the recalculation below skip once.
        this.maxCount = count;

        // 确保当前值不超过新的最大值
        if (actualCount > maxCount) {
            actualCount = maxCount;
            updateActualCount(actualCount);
        }
        if (passCount > maxCount) {
            passCount = maxCount;
            updatePassCount(passCount);
        }

        calculateAndSetDeduction(); // 会更新 deduction 并更新 UI
        updateColors();
        // 更新选择器选项
        updatePickerOptions();
        // 不在此处触发回调
    }

    /**
     * 设置扣分项的满分值。
     * 这将影响扣分计算，但不会自动触发回调。
     */
    public void setItemScore(float score) {
        // Recomputes with the new multiplier; actual 3, pass 1, maxCount 5 moves from 2 to 4 when
        // itemScore goes from 5 to 10.
        this.itemScore = score;
        calculateAndSetDeduction(); // 会更新 deduction 并更新 UI
        updateColors();
        // 不在此处触发回调
    }

    /**
     * 设置实际检查点位数和未达成点位数。
     * 这将更新内部状态和UI，但不会自动触发回调。
     */
    public void setCounts(int actual, int pass) {
        // 限制范围，防止越界
        this.actualCount = Math.max(0, Math.min(this.maxCount, actual));
        // passCount is capped by the raw argument, not by the clamped actualCount;
        // updateActualCount then brings it down, so with maxCount 5, setCounts(8, 7) ends at 5 and
        // 5.
        this.passCount = Math.max(0, Math.min(actual, pass));

        updateActualCount(actualCount); // 内部会更新UI，不触发回调
        updatePassCount(passCount);   // 内部会更新UI，不触发回调

        calculateAndSetDeduction(); // 更新 deduction 并更新 UI
        updateColors();
        // 不在此处触发回调
    }

    /**
     * 仅设置实际检查点位数。
     * 这将更新内部状态和UI，但不会自动触发回调。
     */
    public void setActualCount(int actual) {
        // Clamped to 0..maxCount; e.g. setActualCount(-2) gives 0, and passCount then drops to 0
        // as well.
        int newActualCount = Math.max(0, Math.min(this.maxCount, actual));
        this.actualCount = newActualCount;

        // 如果未达成数量大于实际点位数，自动调整
        if (passCount > actualCount) {
            passCount = actualCount;
        }

        updateActualCount(actualCount);
        updatePassCount(passCount); // 确保passCount也得到更新

        calculateAndSetDeduction(); // 会更新 deduction 并更新 UI
        updateColors();
        // 不在此处触发回调
    }

    /**
     * 仅设置未达成检查点位数。
     * 这将更新内部状态和UI，但不会自动触发回调。
     */
    public void setPassCount(int pass) {
        // Clamped to 0..actualCount, so setPassCount(9) with actual 4 gives 4 and a computed
        // deduction of 0.
        int temp = Math.max(0, Math.min(this.actualCount, pass));
        this.passCount = temp;

        updatePassCount(passCount); // 确保UI更新

        calculateAndSetDeduction(); // 会更新 deduction 并更新 UI
        updateColors();
        // 不在此处触发回调
    }

    /**
     * 设置分数变化监听器，用于通知父层分数更新。
     */
    public void setOnScoreChangeListener(OnScoreChangeListener listener) {
        this.scoreChangeListener = listener;
    }

    /**
     * 通知父层分数变化。
     * 此方法由内部适当的方法在数据更新完成后调用。
     */
    private void notifyScoreChanged() {
        if (scoreChangeListener != null) {
            // Reports the stored deduction and the checkbox state first, then decides on a layout
            // refresh by treating a checked box as 999.
            scoreChangeListener.onScoreChanged(actualCount, passCount, deduction, btnNotApplicable.isChecked());

            // 判断是否需要通知布局刷新（仅在数据显著变化时）
            float currentScore = isNotApplicableChecked() ? 999f : deduction;

            // 如果从0分变成有分数，或者从有分数变成0分，或者变为不适用，需要刷新布局
            if ((lastNotifiedScore == 0 && currentScore > 0) ||
                    (lastNotifiedScore > 0 && currentScore == 0) ||
                    (lastNotifiedScore != 999 && currentScore == 999)) {

                // 触发布局刷新回调
                notifyLayoutRefreshNeeded();
                // lastNotifiedScore moves only when a refresh fires. 0 to 1.5 refreshes and stores
                // 1.5; a later 2 does nothing and 1.5 stays; a later 0 refreshes and stores 0.
                // From a stored 999, a change to 2 meets no condition, so 999 stays.
                lastNotifiedScore = currentScore;
            }
        }
    }

    private boolean isNotApplicableChecked() {
        // Null-checked so the method is usable even before the checkbox reference is set.
        return btnNotApplicable != null && btnNotApplicable.isChecked();
    }

    // ============ 回调接口 ============

    /**
     * 分数变化监听器接口。
     */
    public interface OnScoreChangeListener {
        /**
         * 当分数发生变化时调用。
         *
         * @param actualCount  实际检查点位数。
         * @param passCount    未达成点位数。
         * @param deductionValue 扣分值。
         * @param isNotApplicableChecked "不适用"按钮是否被选中。
         */
        void onScoreChanged(int actualCount, int passCount, float deductionValue, boolean isNotApplicableChecked);

        /**
         * 当需要刷新布局时调用（通常在数据显著变化时）。
         */
        void onLayoutRefreshNeeded();
    }

    /**
     * 通知父层需要刷新布局。
     */
    private void notifyLayoutRefreshNeeded() {
        // Reached only from notifyScoreChanged, always after onScoreChanged has run.
        if (scoreChangeListener != null) {
            scoreChangeListener.onLayoutRefreshNeeded();
        }
    }

}
