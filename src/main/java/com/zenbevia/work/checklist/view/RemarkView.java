/*
 * Shows one checklist entry (serial, escaped HTML name) and builds the input its evaluation method
 * calls for: a grid of scored options, a plus/minus stepper, a score panel for method 18, or a
 * wheel picker of deduction values with an optional checkbox. setData must run first; it stores
 * the entry, wires the listeners and hands off to layoutDisplay, which picks the input. Every
 * input writes its result straight into the shared IndexEntryInfo through setScore. Each change
 * posts a "true,<row>" or "false,<row>" message through setVisivis. isScore and isCorrect compare
 * the entry against values captured in setData to tell whether the user changed anything.
 */
package com.zenbevia.work.checklist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.adapter.SeletItemAdapter;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.ScoreModel;
import com.zenbevia.work.checklist.util.MyJIaJianView;
import com.zenbevia.work.checklist.util.NumUtils;
import com.zenbevia.work.checklist.util.SimpleScoreView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Compound view whose inputs all write into mIndexEntryInfo; the layout has every input widget,
 * and layoutDisplay makes only the one for the entry's method visible.
 */
public class RemarkView extends LinearLayout implements View.OnClickListener {
    LinearLayout layout;
    Context context;
    TextView tvSerial, tvMaximumPoints, tvPoints, tvName;
    CheckBox rbPointsNot;
    GridView gvSelet;
    SeletItemAdapter seletItemAdapter;
    MyJIaJianView myJiajianView;
    /**
     * The entry passed to setData; every listener mutates it in place, so the caller sees the new
     * score without a return value.
     */
    IndexEntryInfo mIndexEntryInfo;
    private OptionsPickerView mHobbyPickerView;
    /**
     * Picker rows as strings such as "0", "-0.5", "-1.0"; the picker and the checkbox listener
     * both look values up by position in this list.
     */
    private List<String> mHobbyNameList;
    LinearLayout ll_points;
    /**
     * Counts captured in setData so isCorrect can tell whether the method-18 panel changed them.
     */
    int correctNumber, positionNumber;
    /**
     * Score as a string at setData time, "0.0" when null; isScore compares against it.
     */
    String score;
    /**
     * Options shown in the grid; the adapter is built over this same list, so it is cleared and
     * refilled, never replaced.
     */
    private List<ScoreModel> sList;
    /**
     * Passed on to the stepper in showEvaMethodJIAJIAN; set from the setData argument.
     */
    boolean isDepart = true;

    SimpleScoreView scoreView;

    public RemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view itself, so the cast holds and every
        // findViewById below searches our own children.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(getLayout(), this, true);
        this.context = context;
        sList = new ArrayList<ScoreModel>();
        mHobbyNameList = new ArrayList<String>();
        tvSerial = (TextView) layout.findViewById(R.id.tv_serial);
        tvMaximumPoints = (TextView) layout.findViewById(R.id.tv_maximum_points);
        tvPoints = (TextView) layout.findViewById(R.id.tv_points);
        tvName = (TextView) layout.findViewById(R.id.tv_name);
        gvSelet = (GridView) layout.findViewById(R.id.gv_selet);
        scoreView = (SimpleScoreView) layout.findViewById(R.id.scoreView);
        myJiajianView = (MyJIaJianView) layout.findViewById(R.id.my_jiajian_view);
        ll_points = (LinearLayout) layout.findViewById(R.id.ll_points);
        rbPointsNot = (CheckBox) layout.findViewById(R.id.rb_points_not);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.remarkView);
        a.recycle();
    }

    /**
     * Runs from the constructor before any field is assigned, so an override must return a
     * constant and not read instance state.
     */
    public int getLayout() {
        return R.layout.remark_view;
    }

    /**
     * Entry point; must run before any click, since the listeners read mIndexEntryInfo. text,
     * allOk, allValid and ok50 are custom option labels that fall back to built-in ones when
     * empty. depution == 1 adds a partial-result option (score 999) to the yes/no lists of methods
     * 1, 4, 15 and 16.
     */
    public void setData(IndexEntryInfo remarkInfo, boolean isDepart, String text, String allOk, String allValid, String ok50, int depution) {
        this.isDepart = isDepart;
        tvSerial.setText(remarkInfo.getRowNum() + "");
        // Example: a Float 2.0 becomes "2.0"; a null becomes "0.0". Both match what isScore
        // produces later.
        score = String.valueOf(remarkInfo.getScore() == null ? "0.0" : remarkInfo.getScore());
        positionNumber = remarkInfo.getPositionNumber();
        correctNumber = remarkInfo.getCorrectNumber();
        mIndexEntryInfo = remarkInfo;
        String entryName = "";
        // The name goes through Html.fromHtml below, so literal angle brackets are escaped first.
        // The prefix code is added after escaping and is left as is.
        if (!mIndexEntryInfo.getEntryName().contains("<") && !mIndexEntryInfo.getEntryName().contains(">")) {
            entryName = mIndexEntryInfo.getEntryName();
        } else {
            entryName = mIndexEntryInfo.getEntryName().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        }
        entryName = mIndexEntryInfo.getPrefixCode() + entryName;

        Integer evaMethod = mIndexEntryInfo.getEvaMethod();
        // Methods 15 and 16 show the bare name; all others get a coloured score suffix.
        if (NumUtils.isInNums(evaMethod, new Integer[]{15, 16})) {
            String htmlStr = AbStrUtil.getNotNullStr(entryName).replace("\n", "<br/>");
            tvName.setText(Html.fromHtml(htmlStr));
        } else {
            String matchScore = "<font color='#FF0909'>(一票否决)</font>";
            // Entry type 1 keeps the fixed red label; other types show the entry score in blue,
            // e.g. "(5.0分)" for 5.
            if (1 != mIndexEntryInfo.getEntryType()) {
                matchScore = "<font color='#26b4ff'>(" + mIndexEntryInfo.getEntryScore() + "分)</font>";
            }

            StringBuffer sb = new StringBuffer();
            sb.append(entryName + " ");
            // Method 13 shows the name with no suffix at all.
            if (mIndexEntryInfo.getEvaMethod() != 13) {
                sb.append(matchScore);
            }
            String str = AbStrUtil.getNotNullStr(sb.toString()).replace("\n", "<br/>");
            tvName.setText(Html.fromHtml(str));

        }

        // Grid tap: stores the tapped option's score and reports "true" for the "yes" and
        // "no_data" options and "false" for "no" and "no_small".
        gvSelet.setOnItemClickListener((parent, view, position, id) -> {
            // A non-null feedback result id locks the entry; the grid, picker and checkbox all
            // refuse changes in that case.
            if (mIndexEntryInfo.getFeedbackResultId() != null) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }
            try {
                seletItemAdapter.changeState(position);
                mIndexEntryInfo.setScore(sList.get(position).getScore());
                String type = "false";
                if (sList.get(position).getStrType().equals("yes") || sList.get(position).getStrType().equals("no_data")) {
                    type = "true";
                }
                setVisivis(type, mIndexEntryInfo.getRowNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Stepper callback: the new value is stored as is, and only the full entry score counts as
        // "true" and gets the highlighted background.
        myJiajianView.setJiaJianListener(new MyJIaJianView.JiaJianListener() {
            @Override
            public void getNum(float sum) {
                try {
                    mIndexEntryInfo.setScore(sum);
                    myJiajianView.setLinnarlayoutBackgrourd(sum == mIndexEntryInfo.getEntryScore());
                    String type = "false";
                    if (sum == mIndexEntryInfo.getEntryScore()) {
                        type = "true";
                    }
                    setVisivis(type, mIndexEntryInfo.getRowNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showToast() {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
            }
        });
        tvMaximumPoints.setOnClickListener(this);
        // Disabled once a feedback result exists, matching the lock checks in the other inputs.
        rbPointsNot.setEnabled(mIndexEntryInfo.getFeedbackResultId() == null);
        rbPointsNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes made in code, such as setChecked in retrunmHobbyNameList or in
                // the picker callback, so that only a real tap changes the score.
                if (!buttonView.isPressed()) {
                    return;
                }
                // Any toggle resets the picker to its "0" row. That row is always in the list,
                // because getmHobbyNameNotList inserts it when missing.
                mHobbyPickerView.setSelectOptions(mHobbyNameList.indexOf("0"));
                tvMaximumPoints.setText("0");
                if (isChecked) {
                    // 999 is the "not applicable" marker. Unchecking stores 0, a zero deduction,
                    // and both states report "true".
                    mIndexEntryInfo.setScore(999f);
                    String type = "true";
                    setVisivis(type, mIndexEntryInfo.getRowNum());
                    tvMaximumPoints.setBackgroundResource(R.drawable.maximum_points_cricle_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    mIndexEntryInfo.setScore(0f);
                    String type = "true";
                    setVisivis(type, mIndexEntryInfo.getRowNum());
                    tvMaximumPoints.setBackgroundResource(R.drawable.maximum_points_yes_cricle_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.color_40D090));
                }
            }
        });
        // Falls back to the built-in label when no custom text is given.
        rbPointsNot.setText(AbStrUtil.isEmpty(allValid) ? "不适用" : allValid);
        layoutDisplay(mIndexEntryInfo, text, allOk, allValid, ok50, depution);

    }

    /**
     * Posts e.g. "true,7" under the key "remark_updata". "true" means the result carries no loss:
     * a yes or not-applicable option, a full stepper score, a zero deduction or the 999 marker.
     */
    private void setVisivis(String type, int rowNum) {
        String num = rowNum + "";
        EventManager.getInstance().notify(type + "," + num, "remark_updata");
    }

    /**
     * True when the score still equals the setData snapshot, compared as strings, so a null score
     * and 0.0 count as equal.
     */
    public boolean isScore() {
        return score.equals(String.valueOf(mIndexEntryInfo.getScore() == null ? "0.0" : mIndexEntryInfo.getScore()));
    }

    /**
     * True only for method 18 when both counts still equal their setData values.
     */
    public boolean isCorrect() {
        return mIndexEntryInfo.getEvaMethod() == 18 && correctNumber == mIndexEntryInfo.getCorrectNumber() && positionNumber == mIndexEntryInfo.getPositionNumber();
    }

    /**
     * Chooses the input by entry type, then by evaluation method, and builds option lists whose
     * order must match the indexes returned by getMorenSelectorPosition.
     */
    private void layoutDisplay(IndexEntryInfo mIndexEntryInfo, String text, String allOk, String allValid, String ok50, int depution) {
        int evaMethod = mIndexEntryInfo.getEvaMethod();
        // Type 1 always gets two options: pass scores 0 and fail scores 1.
        if (mIndexEntryInfo.getEntryType() == 1) {
            List<ScoreModel> list = new ArrayList<>();

            ScoreModel agree = new ScoreModel("yes");
            agree.setName("合格");
            agree.setScore(0f);

            ScoreModel oppose = new ScoreModel("no");
            oppose.setName("不合格");
            oppose.setScore(1f);

            list.add(agree);
            list.add(oppose);

            showEvaMethod(list, list.size(), mIndexEntryInfo.getScore(), mIndexEntryInfo.getEvaMethod(), mIndexEntryInfo.getEntryType(), depution);
        } else {
            // For 1 and 4, "yes" is worth the entry score and "no" 0; method 15 reverses this,
            // with "yes" 0 and "no" 1.
            if (evaMethod == 1 || evaMethod == 4 || evaMethod == 15) {
                List<ScoreModel> list = new ArrayList<>();

                ScoreModel oppose = new ScoreModel("no");
                oppose.setName(AbStrUtil.isEmpty(allOk) ? "否" : allOk);
                oppose.setScore(evaMethod == 15 ? 1f : 0f);

                ScoreModel agree = new ScoreModel("yes");
                agree.setName(AbStrUtil.isEmpty(text) ? "是" : text);
                agree.setScore(evaMethod == 15 ? 0f : (float) mIndexEntryInfo.getEntryScore());
                // For method 15 with the partial option, the order becomes no, partial, yes;
                // otherwise it is yes, [partial], no.
                if (evaMethod == 15 && depution == 1) {
                    list.add(oppose);
                } else {
                    list.add(agree);
                }

                // The partial option carries the 999 score, which getMorenSelectorPosition maps
                // back to index 1.
                if (depution == 1) {
                    ScoreModel no50 = new ScoreModel("no_small");
                    no50.setName(AbStrUtil.isEmpty(ok50) ? "部分达标" : ok50);
                    no50.setScore(999f);
                    list.add(no50);
                }

                if (evaMethod == 15 && depution == 1) {
                    list.add(agree);
                } else {
                    list.add(oppose);
                }

                showEvaMethod(list, list.size(), mIndexEntryInfo.getScore(), mIndexEntryInfo.getEvaMethod(), mIndexEntryInfo.getEntryType(), depution);

            } else if (evaMethod == 3) {
                // Stepper starting from the stored score (0 if null), capped at the entry score,
                // with the step defaulting to 0.5; its text view stays hidden.
                showEvaMethodJIAJIAN(mIndexEntryInfo.getScore() == null ? 0f : mIndexEntryInfo.getScore(), mIndexEntryInfo.getEntryScore(), mIndexEntryInfo.getScale() == null ? 0.5f : mIndexEntryInfo.getScale(), false);
            } else if (evaMethod == 18) {
                // The stored value is a negative deduction, so the panel gets its absolute value,
                // e.g. -1.5 becomes 1.5.
                float score = 0f;
                if (mIndexEntryInfo.getScore() != null) {
                    score = mIndexEntryInfo.getScore() < 0 ? -mIndexEntryInfo.getScore() : mIndexEntryInfo.getScore();
                }
                // The panel is read-only when the feedback result id is positive.
                scoreView.setAllValues(allValid, mIndexEntryInfo.getFeedbackResultId() != null && mIndexEntryInfo.getFeedbackResultId() > 0, mIndexEntryInfo.getPositionNumber(), mIndexEntryInfo.getCorrectNumber(), (float) mIndexEntryInfo.getEntryScore(), score, mIndexEntryInfo.getPositionRequirement());
                scoreView.setVisibility(View.VISIBLE);

                float current = mIndexEntryInfo.getScore() == null ? 0f : mIndexEntryInfo.getScore();
                // Initial styling and report: 999 gives a neutral black box, 0 a green one, any
                // other value a red one. The circular drawables are used only while the checkbox
                // is visible.
                if (current == 999f) {
                    setVisivis("true", mIndexEntryInfo.getRowNum());
                    tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    String type = "false";
                    if (current == 0f) {
                        type = "true";
                    }
                    setVisivis(type, mIndexEntryInfo.getRowNum());
                    tvMaximumPoints.setBackgroundResource(current == 0 ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                    tvMaximumPoints.setTextColor(current == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
                }

                // The panel reports counts and a positive deduction; the deduction is stored
                // negated, or as 999 when marked not applicable.
                scoreView.setOnScoreChangeListener(new SimpleScoreView.OnScoreChangeListener() {
                    @Override
                    public void onScoreChanged(int nouPingCount, int yesPingCount, float score, boolean isCommon) {
                        Log.d("json", "actualCount:" + nouPingCount + "deduction:" + score + "isNotApplicable:" + isCommon + "passCount:" + yesPingCount);
                        mIndexEntryInfo.setCorrectNumber(yesPingCount);
                        mIndexEntryInfo.setPositionNumber(nouPingCount);
                        // Example: score 1.5 is stored as -1.5; a value that is already negative
                        // or zero is kept.
                        mIndexEntryInfo.setScore(isCommon ? 999f : (score > 0 ? -score : score));
                    }

                    @Override
                    public void onLayoutRefreshNeeded() {
                        // Repeats the initial styling for the newly stored score and reports it.
                        if (mIndexEntryInfo.getScore() == 999f) {
                            setVisivis("true", mIndexEntryInfo.getRowNum());
                            tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                            tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else {
                            String type = "false";
                            if (mIndexEntryInfo.getScore() == 0f) {
                                type = "true";
                            }
                            setVisivis(type, mIndexEntryInfo.getRowNum());
                            tvMaximumPoints.setBackgroundResource(mIndexEntryInfo.getScore() == 0 ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                            tvMaximumPoints.setTextColor(mIndexEntryInfo.getScore() == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
                        }
                    }
                });
            } else if (evaMethod == 10) {
                // Same stepper as method 3, but with its text view shown.
                showEvaMethodJIAJIAN(mIndexEntryInfo.getScore() == null ? 0f : mIndexEntryInfo.getScore(), mIndexEntryInfo.getEntryScore(), mIndexEntryInfo.getScale() == null ? 0.5f : mIndexEntryInfo.getScale(), true);
            } else if (evaMethod == 2) {

                // Fixed grade scale A/B/C/D worth 5/3/1/0; getMorenSelectorPosition matches these
                // exact scores.
                List<ScoreModel> list = new ArrayList<>();

                ScoreModel A = new ScoreModel("yes");
                A.setName("A 5分");
                A.setScore(5f);

                ScoreModel B = new ScoreModel("no");
                B.setName("B 3分");
                B.setScore(3f);

                ScoreModel C = new ScoreModel("no");
                C.setName("C 1分");
                C.setScore(1f);

                ScoreModel D = new ScoreModel("no");
                D.setName("D 0分");
                D.setScore(0f);

                list.add(A);
                list.add(B);
                list.add(C);
                list.add(D);

                showEvaMethod(list, list.size(), mIndexEntryInfo.getScore(), mIndexEntryInfo.getEvaMethod(), mIndexEntryInfo.getEntryType(), depution);
            } else if (evaMethod == 5 || evaMethod == 17) {
                // Methods 5 and 17 get the deduction picker alone; 14 also gets the not-applicable
                // checkbox.
                showEvaMethodMarks(mIndexEntryInfo, false);
            } else if (evaMethod == 14) {
                showEvaMethodMarks(mIndexEntryInfo, true);
            } else {
                // All other methods, 13 and 16 among them: no, [partial for 16], yes, not
                // applicable.
                List<ScoreModel> list = new ArrayList<>();
                ScoreModel agree = new ScoreModel("no");
                String bstatus = "否";
                if (!AbStrUtil.isEmpty(allOk)) {
                    bstatus = allOk;
                } else if (evaMethod == 13) {
                    bstatus = "不通过";
                }
                agree.setName(bstatus);
                // Method 16 makes "no" worth 1 and "yes" 0; the others use the reverse.
                agree.setScore(evaMethod == 16 ? 1f : 0f);

                ScoreModel disagree = new ScoreModel("yes");
                String astatus = "是";
                // When allOk is given, the yes label is taken from text and the not-applicable
                // label from allValid.
                if (!AbStrUtil.isEmpty(allOk)) {
                    astatus = text;
                } else if (evaMethod == 13) {
                    astatus = "通过";
                }
                disagree.setName(astatus);
                disagree.setScore(evaMethod == 16 ? 0f : 1f);

                ScoreModel inapplicable = new ScoreModel("no_data");
                String inapplicableText = "";
                if (!AbStrUtil.isEmpty(allOk)) {
                    inapplicableText = allValid;
                } else if (evaMethod == 13) {
                    inapplicableText = "不存在";
                } else {
                    inapplicableText = "不适用";
                }
                inapplicable.setName(inapplicableText);
                // Not applicable scores 2, which getMorenSelectorPosition turns into its index
                // with (int) score.
                inapplicable.setScore(2f);

                list.add(agree);

                // Only method 16 gets the partial option here, placed second.
                if (evaMethod == 16 && depution == 1) {
                    ScoreModel no50 = new ScoreModel("no_small");
                    no50.setName(AbStrUtil.isEmpty(ok50) ? "部分达标" : ok50);
                    no50.setScore(999f);
                    list.add(no50);
                }

                list.add(disagree);
                list.add(inapplicable);
                showEvaMethod(list, list.size(), mIndexEntryInfo.getScore(), mIndexEntryInfo.getEvaMethod(), mIndexEntryInfo.getEntryType(), depution);
            }
        }
    }

    /**
     * Shows the deduction row and fills the picker; is3 adds the not-applicable checkbox.
     */
    private void showEvaMethodMarks(IndexEntryInfo remarkInfo, boolean is3) {
        LinearLayout llPoints = (LinearLayout) findViewById(R.id.ll_points);
        llPoints.setVisibility(View.VISIBLE);
        getmHobbyNameNotList(remarkInfo, is3);
    }

    /**
     * Builds picker rows from 0 down to minus the entry score in steps of the scale (0.5 when null
     * or zero). If the cap is not a multiple of the step, it still ends exactly at the cap.
     */
    private void getmHobbyNameNotList(IndexEntryInfo remarkInfo, boolean is3) {
        float eNum = remarkInfo.getEntryScore();
        List<String> zhu = new ArrayList<>();
        float jiange = remarkInfo.getScale() == null ? 0.5f : remarkInfo.getScale();
        DecimalFormat df = new DecimalFormat("0.0#");
        BigDecimal bigDecimalZer = new BigDecimal(0);
        float f = 0.5f;
        // A zero scale would divide by zero below, so it falls back to 0.5.
        if (bigDecimalZer.compareTo(new BigDecimal(jiange)) != 0) {
            f = jiange;
        }
        // Example: cap 2, step 0.5 gives j = 4 and the rows "0", "-0.5", "-1.0", "-1.5", "-2.0".
        int j = Math.round(eNum / f);
        for (int i = 0; i <= j; i++) {
            float a = i * f;
            // The last step is forced to the cap, e.g. cap 1.2 and step 0.5 give j = 2, so the
            // rows are "0", "-0.5", "-1.2".
            if (i == j) {
                a = eNum;
            }
            String format = df.format(a);
            float formatMun = Float.parseFloat(format);
            // Zero is added unsigned as "0", never "-0.0", so indexOf("0") finds it.
            if(bigDecimalZer.compareTo(new BigDecimal(formatMun)) == 0){
                zhu.add("0");
                continue;
            }
            zhu.add("-" + format);
            // Adds the cap and stops when a row falls within one step below it. Example: cap 1.4,
            // step 0.5: row 1.0 lies in (0.9, 1.4), so "-1.4" closes the list.
            if (formatMun > eNum - f && formatMun < eNum) {
                zhu.add("-" + df.format(eNum));
                break;
            }

        }
        // Reached only when j is 0 and the cap is nonzero, e.g. cap 0.2 and step 0.5 give just
        // "-0.2", so "0" is put first.
        if (zhu.indexOf("0") == -1) {
            zhu.add(0, "0");
        }
        retrunmHobbyNameList(remarkInfo, zhu, is3);
    }

    /**
     * Replaces the picker rows, styles the value box from the stored score and builds the picker
     * on first use. The score is unboxed here, so it must be set before this runs.
     */
    public void retrunmHobbyNameList(IndexEntryInfo remarkInfo, List<String> list, boolean is3) {
        try {
            if (mHobbyNameList.size() > 0)
                mHobbyNameList.clear();
            mHobbyNameList.addAll(list);
            float selesNum = remarkInfo.getScore();
            tvPoints.setText("扣分上限" + remarkInfo.getEntryScore() + "分");
            // Method 14 shows the checkbox and widens the value box to 100x36 dp with margins.
            if (is3) {
                rbPointsNot.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AbViewUtil.dip2px(context, 100), AbViewUtil.dip2px(context, 36));
                layoutParams.setMargins(AbViewUtil.dip2px(context, 10), AbViewUtil.dip2px(context, 15), 0, AbViewUtil.dip2px(context, 15));
                layoutParams.gravity = Gravity.CENTER;
                tvMaximumPoints.setLayoutParams(layoutParams);
                if (selesNum == 999) {
                    tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    tvMaximumPoints.setBackgroundResource(selesNum == 0f ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                    tvMaximumPoints.setTextColor(selesNum == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
                }
            } else {
                tvMaximumPoints.setBackgroundResource(selesNum == 0f ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                tvMaximumPoints.setTextColor(selesNum == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
            }
            int index = 0;
            // The 999 marker shows as "0" with the box checked; the setChecked calls here are not
            // pressed, so the checkbox listener ignores them.
            if (selesNum == 999) {
                tvMaximumPoints.setText("0");
                rbPointsNot.setChecked(true);
            } else {
                tvMaximumPoints.setText(selesNum == 0 ? "0" : selesNum + "");
                rbPointsNot.setChecked(false);
            }
            // Position of the first row whose value equals the stored score. Example: score -1.0
            // with rows "0", "-0.5", "-1.0" gives 2.
            for (String s : mHobbyNameList) {
                if (Float.valueOf(s) == selesNum) {
                    break;
                } else {
                    index++;
                }
            }
            // The picker is built only once. Later calls only swap the rows and the selection, so
            // the callback keeps the remarkInfo and is3 of the first call.
            if (mHobbyPickerView == null) {
                // Picker confirm: shows and parses the chosen row, then stores it as the new
                // score.
                mHobbyPickerView = new OptionsPickerBuilder(context, (int options1, int option2, int options3, View v1) -> {
                    try {
                        float selesNum1 = remarkInfo.getScore();
                        String data = mHobbyNameList.get(options1);
                        tvMaximumPoints.setText(data);
                        float score = Float.parseFloat(data);
                        if (is3) {
                            // With the checkbox mode on, picking 0 while the entry is marked 999
                            // keeps the marker and the neutral style instead of storing 0.
                            if (score == 0 && selesNum1 == 999) {
                                String type = "true";
                                setVisivis(type, remarkInfo.getRowNum());
                                tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                                tvMaximumPoints.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else {
                                String type = "false";
                                if (score == 0) {
                                    type = "true";
                                }
                                setVisivis(type, remarkInfo.getRowNum());
                                tvMaximumPoints.setBackgroundResource(score == 0 ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                                tvMaximumPoints.setTextColor(score == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
                                remarkInfo.setScore(score);
                            }
                            // Any nonzero deduction clears the not-applicable state; the change is
                            // not pressed, so the checkbox listener does not also overwrite the
                            // score.
                            if (score != 0) {
                                rbPointsNot.setChecked(false);
                            }
                        } else {
                            String type = "false";
                            if (score == 0) {
                                type = "true";
                            }
                            setVisivis(type, remarkInfo.getRowNum());
                            tvMaximumPoints.setBackgroundResource(score == 0 ? (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                            tvMaximumPoints.setTextColor(score == 0.0f ? ContextCompat.getColor(context, R.color.color_40D090) : ContextCompat.getColor(context, R.color.color_f80000));
                            remarkInfo.setScore(score);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).setDecorView((ViewGroup) findViewById(R.id.activity_rootview)).setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.font_blak)).setSubmitText("确定")
                        .setSubmitColor(getResources().getColor(R.color.font_blak)).setContentTextSize(24)
                        .setTextColorCenter(getResources().getColor(R.color.black)).setLineSpacingMultiplier(1.8f).setSelectOptions(index).setDividerColor(getResources().getColor(R.color.white))
                        .build();
                mHobbyPickerView.setPicker(mHobbyNameList);
            } else {
                // Reused picker: the selection is set before the new rows are loaded.
                mHobbyPickerView.setSelectOptions(index);
                mHobbyPickerView.setPicker(mHobbyNameList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and configures the stepper: jianN is the step, maxNum the cap, and isTextViVisi
     * toggles its text view.
     */
    public void showEvaMethodJIAJIAN(float selNum, float maxNum, float jianN, boolean isTextViVisi) {
        try {
            myJiajianView.setVisibility(View.VISIBLE);
            myJiajianView.setTvTextVisivi(isTextViVisi ? View.VISIBLE : View.GONE);
            myJiajianView.setScale(jianN);
            myJiajianView.setMax(maxNum);
            myJiajianView.setNumEt(selNum);
            myJiajianView.setDepart(isDepart);
            // Highlighted only when the value equals the cap, as in the stepper callback in
            // setData.
            myJiajianView.setLinnarlayoutBackgrourd(selNum == maxNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unboxes a null score to 0 so the default selection falls to the "zero" option.
     */
    private void showEvaMethod(List<ScoreModel> list, int size, Float score, int evaMethod, int entryType, int depution) {
        setSeletItemAdapter(list, size, score == null ? 0f : score, evaMethod, entryType, depution);
    }

    /**
     * Refills the shared option list, lays the options out in one row and selects the option
     * matching the stored score.
     */
    private void setSeletItemAdapter(List<ScoreModel> list, int size, float score, int evaMethod, int entryType, int depution) {
        try {
            gvSelet.setVisibility(View.VISIBLE);
            sList.clear();
            sList.addAll(list);
            // One column per option, so all options sit on one row.
            gvSelet.setNumColumns(size);
            gvSelet.setHorizontalSpacing(AbViewUtil.dp2Px(context, 8));
            // Created once over sList; later calls reuse it and only push the refilled list.
            if (seletItemAdapter == null) {
                seletItemAdapter = new SeletItemAdapter(context, sList);
                gvSelet.setAdapter(seletItemAdapter);
            }
            int morenSelectorPosition = getMorenSelectorPosition(size, score, evaMethod, entryType, depution);
            seletItemAdapter.setList(sList);
            seletItemAdapter.changeState(morenSelectorPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the deduction picker unless the entry is locked. The picker exists only after
     * retrunmHobbyNameList has run, i.e. for methods 5, 14 and 17.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_maximum_points) {
            if (mIndexEntryInfo.getFeedbackResultId() != null) {
                ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }
            AbViewUtil.colseVirtualKeyboard(context);
            mHobbyPickerView.show();
        }
    }

    /**
     * Maps the stored score back to an option index for each list layoutDisplay can build. The
     * branches depend on the exact option order, so changing one side means changing the other.
     */
    private int getMorenSelectorPosition(int size, float score, int evaMethod, int entryType, int depution) {
        // Type 1 lists are [pass 0, fail 1]. For 15 and 16 the second option is the one scored 1,
        // picked when the score is above 0. For 1 and 4 the second is "no" worth 0, picked when
        // the score is at most 0.
        if (2 == size) {
            if (entryType == 1 ? score != 0.0f : (evaMethod == 15 || evaMethod == 16 ? score > 0.0f : !(score > 0.0f))) {
                return 1;
            }
            return 0;
        } else if (3 == size) {
            if (evaMethod == 15 || evaMethod == 16) {
                // Order here is no(1), partial(999), yes(0): 999 gives 1, a positive score gives
                // 0, anything else 2.
                if (evaMethod == 15 && depution == 1) {
                    if ((int) score == 999) {
                        return 1;
                    } else {
                        if (score > 0.0f) {
                            return 0;
                        } else {
                            return 2;
                        }
                    }
                } else {
                    // Method 16 without the partial option: no(1), yes(0), n/a(2). Score 2 casts
                    // to index 2, (0, 1] gives 0 and at most 0 gives 1.
                    if (score > 0.0f) {
                        if (score > 1) {
                            return (int) score;
                        } else {
                            return 0;
                        }
                    } else {
                        return 1;
                    }
                }
            } else if ((evaMethod == 1 || evaMethod == 4) && depution == 1) {
                // The order is yes(entry score), partial(999), no(0).
                if ((int) score == 999) {
                    return 1;
                } else if (score > 0.0f) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                // Other three-option lists are no(0), yes(1), n/a(2): 2 casts to 2, (0, 1] gives 1
                // and at most 0 gives 0.
                if (score > 0.0f) {
                    if (score > 1) {
                        return (int) score;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        } else {
            // Four options: method 16 with the partial option, or the A-D grade scale.
            if (evaMethod == 16) {
                if (depution == 1) {
                    if ((int) score == 999) {
                        return 1;
                    } else {
                        if (score > 0.0f) {
                            // Order is no(1), partial(999), yes(0), n/a(2), so not applicable (2)
                            // sits at 2 + 1 = 3.
                            if (score > 1) {
                                return (int) score + 1;
                            } else {
                                return 0;
                            }
                        } else {
                            return 2;
                        }
                    }
                } else {
                    if (score > 0.0f) {
                        if (score > 1) {
                            return (int) score;
                        } else {
                            return 0;
                        }
                    } else {
                        return 1;
                    }
                }
            } else {
                // Grade scale A5/B3/C1/D0. Any score other than 5, 3 or 1, including null read as
                // 0, selects D.
                if (score == 5.0f) {
                    return 0;
                } else if (score == 3.0f) {
                    return 1;
                } else if (score == 1.0f) {
                    return 2;
                } else {
                    return 3;
                }
            }
        }
    }
}
