/*
 * Renders a three-level checklist tree in a RecyclerView. View type 0 shows EntryData headers,
 * type 1 shows Indexlabel headers, and type 2 (and any other type) shows an IndexEntryInfo entry
 * with a scoring control chosen by its entry type and evaluation method. Each control writes the
 * chosen score straight into the entry, redraws the row with notifyItemChanged and reports the
 * entry's row number to the listener. The label-taking setDatas overload supplies the option texts
 * and the partial-reach flag that the option builders read. An entry with a feedback result id is
 * locked: clicks show a toast instead of changing the score.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.work.checklist.adapter.SheetItemRcyAdapter;
import com.zenbevia.work.checklist.model.EntryData;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.Indexlabel;
import com.zenbevia.work.checklist.model.ScoreModel;
import com.zenbevia.work.checklist.treerecyclerview.adapter.BaseTreeRVAdapter;
import com.zenbevia.work.checklist.treerecyclerview.vo.Tree;
import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import com.zenbevia.work.checklist.util.MyJIaJianView;
import com.zenbevia.work.checklist.util.NumUtils;
import com.zenbevia.work.checklist.util.SimpleScoreView;
import com.zenbevia.work.checklist.view.AswerView;
import com.zenbevia.work.checklist.viewholder.DiscountFirstVH;
import com.zenbevia.work.checklist.viewholder.DiscountSecondVH;
import com.zenbevia.work.checklist.viewholder.DiscountThirdVH;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends BaseTreeRVAdapter<TreeItem> {

    /**
     * Host callbacks for dialogs, pickers, toasts and the current row. setListener must be called
     * before rows are clicked, because most click handlers call it without a null check.
     */
    private ExpandableAdapterListener listener;
    private Context context;
    /**
     * Only read in onCreateViewHolder: unit types 2, 7, 8, 10 and 12 get the first pair of header
     * layouts, and every other value gets the alternate pair.
     */
    private int unitType;
    /**
     * Set only by the six-argument setDatas. The value 1 adds a "partial reach" option (score 999)
     * to the yes/no lists for methods 1, 15 and 16, and changes how getMorenSelectorPosition maps
     * scores to indexes.
     */
    private int allowPartialNoreach;
    /**
     * Option labels supplied through setDatas. Most builders fall back to built-in Chinese labels
     * when a text is empty. setShiFouView2 instead decides on wrongTxt alone for all three of its
     * labels.
     */
    String rightTxt,//是的传入文字
            wrongTxt,//否的传入文字
            unUseTxt,
            partialNoreachText//部分达标的传入文字
    ;
    /**
     * Only consulted when a deduction entry has no score yet. A value of 0 seeds the score with
     * the negative entry score. Any other value, including null, seeds it with 0.
     */
    private Integer isFull;

    public ExpandableAdapterListener getListener() {
        return listener;
    }

    public void setListener(ExpandableAdapterListener listener) {
        this.listener = listener;
    }


    public Integer getIsFull() {
        return isFull;
    }

    public void setIsFull(Integer isFull) {
        this.isFull = isFull;
    }

    public ExpandableAdapter(Context context, int unitType) {
        super(context);
        this.context = context;
        this.unitType = unitType;
    }

    /**
     * Delegates only. The option labels and allowPartialNoreach keep whatever values an earlier
     * call left.
     */
    @Override
    public <X extends Tree> void setDatas(List<X> data) {
        super.setDatas(data);
    }

    /**
     * Stores the labels and the partial-reach flag in fields. Later binds build their option lists
     * from these fields.
     */
    public <X extends Tree> void setDatas(List<X> data, String rightTxt, String wrongTxt, String unUseTxt, String partialNoreachText, int allowPartialNoreach) {
        super.setDatas(data);
        this.rightTxt = rightTxt;
        this.wrongTxt = wrongTxt;
        this.unUseTxt = unUseTxt;
        this.partialNoreachText = partialNoreachText;
        this.allowPartialNoreach = allowPartialNoreach;
    }

    /**
     * Veto entries (entry type 1) get a two-option grid: pass with score 0 and fail with score 1.
     * With two options and entry type 1, getMorenSelectorPosition selects index 1 for any nonzero
     * stored score, so 1 shows "fail" and 0 or null shows "pass".
     */
    private void setFounjueView(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //否决
        tHolder.gridView.setVisibility(View.VISIBLE);
        List<ScoreModel> scoreModels = new ArrayList<>();
        ScoreModel score2 = new ScoreModel("yes");
        score2.setName("合格");
        score2.setScore(0);
        ScoreModel score3 = new ScoreModel("no");
        score3.setName("不合格");
        score3.setScore(1);
        scoreModels.add(score2);
        scoreModels.add(score3);
        setSeletItemAdapter(tHolder.getAdapterPosition(), tHolder.gridView, scoreModels, scoreModels.size(), entity);
    }

    /**
     * Numeric stepper used by methods 3 and 10. The step scale falls back to 0.5 when the entry
     * has none, and the maximum is the entry score. setDepart receives false once the entry is
     * locked by a feedback result id. The highlighted background is requested when the score
     * equals the entry score.
     */
    private void setDafenView(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //打分
        tHolder.myJiajianView.setScale(entity.getScale() != null ? entity.getScale() : 0.5f);
        tHolder.myJiajianView.setMax(entity.getEntryScore());
        tHolder.myJiajianView.setNumEt(entity.getScore());
        tHolder.myJiajianView.setDepart(entity.getFeedbackResultId() == null);
        tHolder.myJiajianView.setLinnarlayoutBackgrourd(entity.getScore() != null && entity.getScore() == entity.getEntryScore());
        tHolder.myJiajianView.setJiaJianListener(new MyJIaJianView.JiaJianListener() {
            @Override
            public void getNum(float num) {
                // The score is saved and the row redrawn before the listener call. Any exception
                // in this block is printed rather than thrown.
                try {
                    entity.setScore(num);
                    notifyItemChanged(tHolder.getAdapterPosition());
                    listener.setCurPosition(entity.getRowNum());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showToast() {
                if (listener != null) {
                    listener.showToast("该未达成数据已生成到督导本中，不能修改结果！");
                }
            }

        });
    }

    /**
     * Square score box for methods 5 and 17. Tapping it asks the host for a score picker (scale
     * default 0.5) unless the entry is locked. Score 999 gets the neutral black style, a nonzero
     * score red, and zero or null green.
     */
    private void setKoufenView1(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //扣分生成右边的框
        tHolder.llPoints1.setVisibility(View.VISIBLE);
        tHolder.scoreScaleTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getFeedbackResultId() != null) {//不可以修改
                    listener.showToast("该未达成数据已生成到督导本中，不能修改结果！");
                    return;
                }
                listener.showScoreChoosePop(entity, tHolder.getAdapterPosition(), entity.getScale() == null ? 0.5f : entity.getScale());
            }
        });
        if (entity.getScore() != null && entity.getScore() == 999) {//不适用的
            tHolder.scoreScaleTv1.setBackgroundResource(R.drawable.maximum_points_bg);
            tHolder.scoreScaleTv1.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            tHolder.scoreScaleTv1.setBackgroundResource(entity.getScore() != null && entity.getScore() != 0 ? R.drawable.maximum_points_no_bg : R.drawable.maximum_points_yes_bg);
            tHolder.scoreScaleTv1.setTextColor(ContextCompat.getColor(context, entity.getScore() != null && entity.getScore() != 0 ? R.color.color_f80000 : R.color.color_40D090));
        }

        // The colours above are chosen before a missing score is seeded. For example, with entry
        // score 5 and isFull 0, a null score is drawn green on this bind but becomes -5.0. The
        // next bind then draws it red.
        if (entity.getScore() == null) {
            if (isFull != null && isFull == 0) {//0显示负数
                entity.setScore(-entity.getEntryScore());
            } else {
                entity.setScore(0f);
            }
        }
        // Scores 999 and 0 are both displayed as "0". Any other score is shown through float
        // concatenation, for example -5.0.
        tHolder.scoreScaleTv1.setText(entity.getScore() != null && 999 != entity.getScore() && 0 != entity.getScore() ? entity.getScore() + "" : "0");
    }

    /**
     * Circle score box for method 14, plus a "not applicable" checkbox. The picker, the locking
     * and the colour rules are the same as in setKoufenView1 but use the circle drawables.
     */
    private void setKoufenView(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //扣分
        tHolder.llPoints.setVisibility(View.VISIBLE);
        tHolder.scoreScaleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getFeedbackResultId() != null) {//不可以修改
                    listener.showToast("该未达成数据已生成到督导本中，不能修改结果！");
                    return;
                }
                listener.showScoreChoosePop(entity, tHolder.getAdapterPosition(), entity.getScale() == null ? 0.5f : entity.getScale());
            }
        });
        if (entity.getScore() != null && entity.getScore() == 999) {//不适用的
            tHolder.scoreScaleTv.setBackgroundResource(R.drawable.maximum_points_cricle_bg);
            tHolder.scoreScaleTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            tHolder.scoreScaleTv.setBackgroundResource(entity.getScore() != null && entity.getScore() != 0 ? R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_yes_cricle_bg);
            tHolder.scoreScaleTv.setTextColor(ContextCompat.getColor(context, entity.getScore() != null && entity.getScore() != 0 ? R.color.color_f80000 : R.color.color_40D090));
        }

        tHolder.rbPointsNot.setText(AbStrUtil.isEmpty(unUseTxt) ? "不适用" : unUseTxt);
        // The old listener is removed first, so that enabling and checking a recycled checkbox
        // below cannot run a handler bound to a different entry.
        tHolder.rbPointsNot.setOnCheckedChangeListener(null);
        tHolder.rbPointsNot.setEnabled(entity.getFeedbackResultId() == null);
        // The handler is attached only for unlocked entries. A locked entry's checkbox is disabled
        // and has no listener.
        if (entity.getFeedbackResultId() == null) {
            CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed filters out the programmatic setChecked call below, so only a real
                    // tap changes the score.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    // Checking stores 999. Unchecking clears the score to null, which the next
                    // bind seeds again from isFull.
                    entity.setScore(isChecked ? 999f : null);
                    setIndexTv(entity, 2);
                    notifyItemChanged(tHolder.getAdapterPosition());
                    listener.setCurPosition(entity.getRowNum());
                }
            };
            tHolder.rbPointsNot.setTag(checkListener);
            tHolder.rbPointsNot.setOnCheckedChangeListener(checkListener);
        }

        tHolder.rbPointsNot.setChecked(entity.getScore() != null && 999 == entity.getScore() ? true : false);

        // Seeding happens after the checkbox state is set, so a null score never shows the
        // checkbox as checked. The box colour was chosen before seeding.
        if (entity.getScore() == null) {
            if (isFull != null && isFull == 0) {//0显示负数
                entity.setScore(-entity.getEntryScore());
            } else {
                entity.setScore(0f);
            }
        }
        tHolder.scoreScaleTv.setText(entity.getScore() != null && 999 != entity.getScore() && 0 != entity.getScore() ? entity.getScore() + "" : "0");
    }

    /**
     * Yes/no grid for methods 1 and 15. For method 1, "yes" scores the entry score and "no" scores
     * 0. For method 15 the scores are inverted: "no" is 1 and "yes" is 0. The option order must
     * match the index mapping in getMorenSelectorPosition.
     */
    private void setShiFouView(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        List<ScoreModel> scoreModels = new ArrayList<>();
        ScoreModel score3 = new ScoreModel("no");
        score3.setName(AbStrUtil.isEmpty(wrongTxt) ? "否" : wrongTxt);
        score3.setScore(entity.getEvaMethod() == 15 ? 1 : 0);
        ScoreModel score2 = new ScoreModel("yes");
        score2.setName(AbStrUtil.isEmpty(rightTxt) ? "是" : rightTxt);
        score2.setScore(entity.getEvaMethod() == 15 ? 0 : entity.getEntryScore());
        // With method 15 and partial reach, the order is [no=1, partial=999, yes=0]. In every
        // other case "yes" comes first, for example method 1 with entry score 3 gives [yes=3,
        // partial=999, no=0].
        if (entity.getEvaMethod() == 15 && allowPartialNoreach == 1) {
            scoreModels.add(score3);
        } else {
            scoreModels.add(score2);
        }
        if (allowPartialNoreach == 1) {
            ScoreModel score1 = new ScoreModel("no_small");
            score1.setName(AbStrUtil.isEmpty(partialNoreachText) ? "部分达标" : partialNoreachText);
            score1.setScore(999f);
            scoreModels.add(score1);
        }
        if (entity.getEvaMethod() == 15 && allowPartialNoreach == 1) {
            scoreModels.add(score2);
        } else {
            scoreModels.add(score3);
        }
        setSeletItemAdapter(tHolder.getAdapterPosition(), tHolder.gridView, scoreModels, scoreModels.size(), entity);
    }

    /**
     * Fixed A/B/C/D grade grid for method 2, scoring 5, 3, 1 and 0. Because the size is 4 and the
     * method is not 16, getMorenSelectorPosition maps these exact values to indexes 0 to 3.
     */
    private void setShiFouView1(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //生成ABCD是否的框
        tHolder.gridView.setVisibility(View.VISIBLE);
        List<ScoreModel> scoreModels = new ArrayList<>();
        ScoreModel score2 = new ScoreModel("yes");
        score2.setName("A 5分");
        score2.setScore(5);
        ScoreModel score3 = new ScoreModel("no");
        score3.setName("B 3分");
        score3.setScore(3);
        ScoreModel score4 = new ScoreModel("no");
        score4.setName("C 1分");
        score4.setScore(1);
        ScoreModel score5 = new ScoreModel("no");
        score5.setName("D 0分");
        score5.setScore(0);
        scoreModels.add(score2);
        scoreModels.add(score3);
        scoreModels.add(score4);
        scoreModels.add(score5);
        setSeletItemAdapter(tHolder.getAdapterPosition(), tHolder.gridView, scoreModels, scoreModels.size(), entity);
    }

    /**
     * Turns a stored score into the index of the option to preselect. Each case mirrors the list
     * order built by one of the builders. A null score arrives here as 0. The cases switch on list
     * size, so the same score can map differently depending on how many options were built.
     */
    private int getMorenSelectorPosition(int scoreLlistSize, float score, int evaMethod, int entryType) {
        int coordinate = 0;
        switch (scoreLlistSize) {
            // Two options: veto lists put fail at index 1 for any nonzero score. Methods 15 and 16
            // put the positive score second, for example [yes=0, no=1] maps score 1 to index 1.
            // Other methods put "yes" first, so any positive score gives index 0.
            case 2:
                if (entryType == 1) {//一票否决
                    coordinate = score != 0 ? 1 : 0;
                } else if (evaMethod == 15||evaMethod == 16) {
                    coordinate = score > 0 ? 1 : 0;
                } else {
                    coordinate = score > 0 ? 0 : 1;
                }
                break;
            case 3:
                if (evaMethod == 15||evaMethod == 16) {
                    // Method 15 with partial reach uses [no=1, partial=999, yes=0]: 999 gives 1, a
                    // positive score gives 0, and 0 gives 2.
                    if (evaMethod == 15 && allowPartialNoreach == 1) {
                        if ((int) score == 999) {
                            coordinate = 1;
                        } else if (score > 0) {
                            coordinate = 0;
                        } else {
                            coordinate = 2;
                        }
                    } else {
                        // Matches setShiFouView2's method-16 list [no=1, yes=0, no_data=2]: score
                        // 1 gives 0, score 2 gives 2, and 0 gives 1.
                        coordinate = score > 0 ? (score > 1 ? (int) (score) : 0) : 1;
                    }

                } else if (evaMethod == 1 && allowPartialNoreach == 1) {
                    // setShiFouView builds [yes=entryScore, no_small=999, no=0] for method 1.
                    coordinate = (int) score == 999 ? 1 : (score > 0 ? 0 : 2);
                } else {
                    // Matches setShiFouView2's [no=0, yes=1, no_data=2] for other methods: 0 gives
                    // 0, 1 gives 1, and 2 gives 2 through the int cast.
                    coordinate = score > 0 ? (score > 1 ? (int) (score) : 1) : 0;
                }
                break;
            case 4:
            default:
                // Method 16 with partial reach uses [no=1, partial=999, yes=0, no_data=2]. Score
                // 999 gives 1, score 1 gives 0, score 2 gives 2+1=3, and 0 gives 2.
                if (evaMethod == 16) {//扣分
                    if (allowPartialNoreach == 1) {
                        int tempScore = (int) score;
                        if (tempScore == 999) {
                            coordinate = 1;
                        } else if (score > 0) {
                            coordinate = score > 1 ? (tempScore + 1) : 0;
                        } else {
                            coordinate = 2;
                        }
                    } else {
                        coordinate = score > 0 ? (score > 1 ? (int) (score) : 0) : 1;
                    }

                } else {
                    // The ABCD grid matches exact values only. Any score other than 5, 3 or 1
                    // selects D.
                    if (score == 5) {
                        coordinate = 0;
                    } else if (score == 3) {
                        coordinate = 1;
                    } else if (score == 1) {
                        coordinate = 2;
                    } else {
                        coordinate = 3;
                    }
                }

                break;
        }
        return coordinate;
    }

    /**
     * Shows the option grid with one column per option, so all options sit on a single row. A new
     * SheetItemRcyAdapter is created on every bind with the preselected index and the lock id.
     * Exceptions during setup are printed, which leaves the grid as it was.
     */
    public void setSeletItemAdapter(final int position, RecyclerView gridView, List<ScoreModel> scoreModels, final int scoreLlistSize, final IndexEntryInfo entity) {
        try {
            gridView.setVisibility(View.VISIBLE);
            int sorce = getMorenSelectorPosition(scoreLlistSize, entity.getScore() == null ? 0f : entity.getScore(), entity.getEvaMethod(), entity.getEntryType());
            gridView.setLayoutManager(new GridLayoutManager(context, scoreLlistSize));
            SheetItemRcyAdapter sheetItemRcyAdapter = new SheetItemRcyAdapter(context, scoreModels, sorce, entity.getFeedbackResultId());
            gridView.setAdapter(sheetItemRcyAdapter);
            sheetItemRcyAdapter.setClick(new SheetItemRcyAdapter.ItemOnclick() {
                @Override
                public void OnItemClick(ScoreModel scoreModel, int po) {
                    // Unlike the other locked-entry checks, this one toasts through ToastUtils
                    // instead of the listener.
                    if (entity.getFeedbackResultId() != null) {//不可以修改
                        ToastUtils.showToast(context, "该未达成数据已生成到督导本中，不能修改结果！");
                        return;
                    }
                    // The option's own score becomes the entry score, for example 999 for "partial
                    // reach". The position redrawn is the one captured when the grid was bound.
                    entity.setScore(scoreModel.getScore());
                    setIndexTv(entity, 2);
                    notifyItemChanged(position);
                    listener.setCurPosition(entity.getRowNum());

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Three- or four-option grid for every method without its own branch, such as 13 and 16. For
     * method 16, "no" scores 1 and "yes" scores 0. Otherwise "no" scores 0 and "yes" scores 1.
     * "Not applicable" always scores 2. Method 13 uses pass/fail/absent wording when no custom
     * texts are given.
     */
    private void setShiFouView2(DiscountThirdVH tHolder, IndexEntryInfo entity) {
        //是否医疗的框
        List<ScoreModel> scoreModels = new ArrayList<>();

        ScoreModel score2 = new ScoreModel("no");
        score2.setName(!AbStrUtil.isEmpty(wrongTxt) ? wrongTxt : (entity.getEvaMethod() == 13 ? "不通过" : "否"));//名字
        score2.setScore(entity.getEvaMethod() == 16 ? 1 : 0);

        ScoreModel score3 = new ScoreModel("yes");
        score3.setName(!AbStrUtil.isEmpty(wrongTxt) ? rightTxt : (entity.getEvaMethod() == 13 ? "通过" : "是"));//名字
        score3.setScore(entity.getEvaMethod() == 16 ? 0 : 1);

        ScoreModel score4 = new ScoreModel("no_data");
        score4.setName(!AbStrUtil.isEmpty(wrongTxt) ? unUseTxt : (entity.getEvaMethod() == 13 ? "不存在" : "不适用"));//名字
        score4.setScore(2);

        scoreModels.add(score2);
        // Only method 16 with the partial-reach flag gets the fourth option, which moves "yes" to
        // index 2 and "not applicable" to index 3.
        if (entity.getEvaMethod() == 16 && allowPartialNoreach == 1) {//部分达标
            ScoreModel score1 = new ScoreModel("no_small");
            score1.setName(!AbStrUtil.isEmpty(partialNoreachText) ? partialNoreachText : "部分达标");//名字
            score1.setScore(999);
            scoreModels.add(score1);
        }
        scoreModels.add(score3);
        scoreModels.add(score4);
        setSeletItemAdapter(tHolder.getAdapterPosition(), tHolder.gridView, scoreModels, scoreModels.size(), entity);
    }

    /**
     * Stores the value as the entry's state. The checkbox and grid handlers pass 2 after a user
     * changes the score. The stepper and picker paths do not call it.
     */
    private void setIndexTv(IndexEntryInfo entity, int i) {
        entity.setState(i);
    }

    /**
     * Types 0 and 1 are the two header levels, and their layouts depend on unitType. Type 2 and
     * any unknown type inflate the entry row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                View view;//这些单位类型使用另一套样式
                if (unitType == 2||unitType == 7||unitType == 8||unitType == 10||unitType == 12) {
                    view =
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_expandable_header,
                                    parent,
                                    false);
                } else {
                    view =
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_expandable_header1,
                                    parent,
                                    false);
                }

                holder = new DiscountFirstVH(view);
                break;
            }
            case 1: {
                View view;//这些单位类型使用另一套样式
                if (unitType == 2||unitType == 7||unitType == 8||unitType == 10||unitType == 12) {
                    view =
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_expandable_header2,
                                    parent,
                                    false);
                } else {
                    view =
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_expandable_header21,
                                    parent,
                                    false);
                }
                holder = new DiscountSecondVH(view);


                break;
            }
            case 2: {
                View view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_entry_list, parent,
                                false);
                holder = new DiscountThirdVH(view);
                break;
            }
            default: {
                View view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_entry_list, parent,
                                false);
                holder = new DiscountThirdVH(view);
                break;
            }
        }
        return holder;
    }


    /**
     * Rows are created and bound through onCreateViewHolder and the TreeItem-based
     * onBindViewHolder. These grouped-list hooks report no groups, headers, footers or layouts.
     */
    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return 0;
    }

    /**
     * Left empty, as the grouped-list binding hooks are not used for these rows.
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

    }

    /**
     * Binds a row by view type. Header rows set their text, arrow and "not applicable" button.
     * Entry rows build the title, wire the remark, photo and answer views, and then pick one
     * scoring control.
     */
    @Override
    public void onBindViewHolder(int viewType, TreeItem tree, RecyclerView.ViewHolder holder) {
        switch (viewType) {
            case 0: {
                DiscountFirstVH tHolder = (DiscountFirstVH) holder;
                if (tree instanceof EntryData) {
                    EntryData entity = (EntryData) tree;
                    tHolder.tv_expandable_header.setText(entity.getHeader());
                    // The arrow is rotated -90 degrees when expanded and 90 degrees when
                    // collapsed. It is hidden when the group has neither child nodes nor entry
                    // infos.
                    if (entity.isExpand()) {
                        tHolder.ivState.setRotation(-90);
                    } else {
                        tHolder.ivState.setRotation(90);
                    } // 隐藏图标逻辑判断。
                    tHolder.ivState.setVisibility(ListUtils.isEmpty(entity.getChildren()) && ListUtils.isEmpty(entity.getEntryInfos()) ? View.GONE : View.VISIBLE);
                }
                // The click hands the whole tree node to the host, which decides what "not
                // applicable" means for the group.
                tHolder.tv_no_applicable.setText(AbStrUtil.isEmpty(unUseTxt) ? "不适用" : unUseTxt);
                tHolder.tv_no_applicable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showNoDialog(tree);
                    }
                });
                tHolder.llMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the node's open flag and refreshes the whole list rather than a
                        // single row.
                        tree.setOpen(!tree.isExpand());
                        notifyDataSetChanged();
                    }
                });

                break;
            }
            case 1: {
                DiscountSecondVH tHolder = (DiscountSecondVH) holder;
                if (tree instanceof Indexlabel) {
                    Indexlabel entity = (Indexlabel) tree;
                    tHolder.tv_expandable_header.setText(entity.getHeader());
                    // Same arrow rule as the first level, except that visibility depends only on
                    // the child list.
                    if (entity.isExpand()) {
                        tHolder.ivState.setRotation(-90);
                    } else {
                        tHolder.ivState.setRotation(90);
                    } // 隐藏图标逻辑判断。
                    tHolder.ivState.setVisibility(ListUtils.isEmpty(entity.getChildren()) ?
                            View.GONE : View.VISIBLE);
                }
                tHolder.tv_no_applicable.setText(AbStrUtil.isEmpty(unUseTxt) ? "不适用" : unUseTxt);
                tHolder.tv_no_applicable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showNoDialog(tree);
                    }
                });
                tHolder.llMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tree.setOpen(!tree.isExpand());
                        notifyDataSetChanged();
                    }
                });

                break;
            }
            case 2: {
                DiscountThirdVH tHolder = (DiscountThirdVH) holder;
                if (tree instanceof IndexEntryInfo) {
                    IndexEntryInfo entryInfo = (IndexEntryInfo) tree;
                    //转义尖括号，避免被当作HTML标签解析
                    String content = entryInfo.getEntryName();
                    // Only "<" and ">" are escaped, so entry names like "a<b" render literally as
                    // "a&lt;b" would in HTML. Entities written with "&" are still interpreted by
                    // Html.fromHtml.
                    if (entryInfo.getEntryName().contains("<") || entryInfo.getEntryName().contains(">")) {
                        content = entryInfo.getEntryName().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
                    }
                    String entryName = entryInfo.getPrefixCode() + content;
                    // Methods 15 and 16 show the prefix code and name with no score suffix.
                    // Newlines become <br/> because Html.fromHtml does not keep raw line breaks.
                    if (NumUtils.isInNums(entryInfo.getEvaMethod(), 15, 16)) {//扣分
                        String var = AbStrUtil.getNotNullStr(entryName).replace("\n", "<br/>");
                        tHolder.tvName.setText(Html.fromHtml(var));
                    } else {
                        // Veto entries get a red "(一票否决)" suffix. Others get the entry score in
                        // blue parentheses. Method 13 drops the suffix entirely.
                        String t = 1 == entryInfo.getEntryType() ?
                                "<font color='#FF0909'>(一票否决)</font>" :
                                "<font color='#26b4ff'>(" + entryInfo.getEntryScore() + "分)" + "</font>";
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(entryName + " ");

                        if (entryInfo.getEvaMethod() != 13) {
                            stringBuffer.append(t);
                        }

                        String var = AbStrUtil.getNotNullStr(stringBuffer.toString()).replace("\n", "<br/>");
                        tHolder.tvName.setText(Html.fromHtml(var));
                    }
                    // When the answer view reports a delete, the host is told first. The row at
                    // the reported position is redrawn only when close is true.
                    tHolder.aswerView.setData(entryInfo, holder.getAdapterPosition(), new AswerView.AswerListener() {
                        @Override
                        public void deleteShow(int position, boolean close) {
                            listener.showDeletePhohto(entryInfo);
                            if (close) {
                                notifyItemChanged(position);
                            }

                        }
                    });

                    // The photo button is hidden once the entry holds 8 or more files.
                    tHolder.tvPhoto.setVisibility(entryInfo.getFileObjList().size() >= 8 ? View.GONE : View.VISIBLE);
                    tHolder.serialTv.setText(entryInfo.getRowNum() + "");

                    // Method 0 entries are skipped items, so their evaluation row is hidden.
                    tHolder.rlEntry.setVisibility(entryInfo.getEvaMethod() == 0 ? View.GONE : View.VISIBLE);

                    // Both deduction layouts get their cap label on every bind, whichever layout
                    // ends up visible.
                    tHolder.tvPoints.setText("扣分上限" + entryInfo.getEntryScore() + "分");
                    tHolder.tvPoints1.setText("扣分上限" + entryInfo.getEntryScore() + "分");

                    tHolder.rlEntry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The evaluation standards are parsed from the stored JSON only on
                            // first use and cached on the entry. Later taps reuse the list.
                            if (ListUtils.isEmpty(entryInfo.getEntryEvaluteList())) {
                                entryInfo.setEntryEvaluteList(GsonUtils.getList(entryInfo.getEvaluteStadder(), EntryEvalute.class));
                            }
                            listener.showRemark(entryInfo, entryInfo.getEntryEvaluteList(), tHolder.getAdapterPosition());


                        }
                    });
                    tHolder.tvRemark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ListUtils.isEmpty(entryInfo.getEntryEvaluteList())) {
                                entryInfo.setEntryEvaluteList(GsonUtils.getList(entryInfo.getEvaluteStadder(), EntryEvalute.class));
                            }
                            listener.showRemark(entryInfo, entryInfo.getEntryEvaluteList(), tHolder.getAdapterPosition());
                        }
                    });
                    tHolder.tvPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.showPhohto(entryInfo, tHolder.getAdapterPosition());

                        }
                    });
                    // Recycled holders may still show the method-18 view, so it is hidden here and
                    // shown again only in case 18.
                    tHolder.scoreView.setVisibility(View.GONE);
                    // Veto entries use the pass/fail grid whatever their evaluation method is.
                    if (1 == entryInfo.getEntryType()) {
                        tHolder.myJiajianView.setVisibility(View.GONE);
                        tHolder.llPoints.setVisibility(View.GONE);
                        tHolder.llPoints1.setVisibility(View.GONE);
                        setFounjueView(tHolder, entryInfo);
                    } else {
                        switch (entryInfo.getEvaMethod()) {
                            case 0:
                                tHolder.myJiajianView.setVisibility(View.GONE);
                                tHolder.llPoints.setVisibility(View.GONE);
                                tHolder.llPoints1.setVisibility(View.GONE);
                                //0:跳过，1:是非, 2:ABCD=5，3:计分 ,5:扣分频次(传项值,传数值，评分准则可录入为:<= a:b分; a-c:d分; >= c:f 同时公式可以为相应系数,如不加分),10扣分评分，15 是否部分达标，16扣分,17自定义，18-负项必有数量减分
                                break;
                            case 2:
                                setShiFouView1(tHolder, entryInfo);
                                break;
                            case 5:
                                tHolder.gridView.setVisibility(View.GONE);
                                setKoufenView1(tHolder, entryInfo);
                                break;
                            case 14:
                                setKoufenView(tHolder, entryInfo);
                                break;
                            case 17:
                                tHolder.gridView.setVisibility(View.GONE);
                                setKoufenView1(tHolder, entryInfo);
                                break;
                            // Method 18 stores deductions as negative scores. The view is given
                            // the absolute value, for example -3 becomes 3.
                            case 18: //18-负项必有 扣分
                                final float[] absScore = {0.0f};
                                if (entryInfo.getScore() != null){
                                    float rawScore = entryInfo.getScore();
                                    absScore[0] = rawScore < 0 ? -rawScore : rawScore;
                                }
                                tHolder.scoreView.setVisibility(View.VISIBLE);
                                //初始化控件数据
                                tHolder.scoreView.setOnScoreChangeListener(new SimpleScoreView.OnScoreChangeListener() {
                                    @Override
                                    public void onScoreChanged(int actualCount, int passCount, float deduction, boolean isNotApplicable) {
                                        Log.d("json", "actualCount:" + actualCount+"deduction:"+deduction+"isNotApplicable:"+isNotApplicable+"passCount:"+passCount);
                                        // Counts are saved as they change. A positive deduction is
                                        // stored negated (2 becomes -2), and "not applicable"
                                        // stores 999. No redraw happens here.
                                        entryInfo.setCorrectNumber(passCount);
                                        entryInfo.setPositionNumber(actualCount);
                                        entryInfo.setScore(isNotApplicable ? 999.0f : (deduction > 0 ? -deduction : deduction));
                                    }
                                    @Override
                                    public void onLayoutRefreshNeeded() {
                                        Log.d("json", "onLayoutRefreshNeeded:");
                                        if (ExpandableAdapter.this.listener != null) {
                                            ExpandableAdapter.this.listener.setCurPosition(entryInfo.getRowNum());
                                        }
                                        notifyItemChanged(tHolder.getAdapterPosition());
                                    }
                                });
                                // Here the view is locked only by a positive feedback result id,
                                // whereas other controls lock on any non-null id.
                                tHolder.scoreView.setAllValues(unUseTxt,
                                        (entryInfo.getFeedbackResultId() != null && entryInfo.getFeedbackResultId() > 0),
                                        entryInfo.getPositionNumber(),
                                        entryInfo.getCorrectNumber(),
                                        entryInfo.getEntryScore(),absScore[0],
                                        entryInfo.getPositionRequirement());
                                     break;
                            // Methods 3 and 10 share the stepper. Method 10 additionally shows the
                            // stepper's text.
                            case 3:
                                tHolder.myJiajianView.setVisibility(View.VISIBLE);
                                tHolder.myJiajianView.setTvTextVisivi(View.GONE);
                                tHolder.gridView.setVisibility(View.GONE);
                                setDafenView(tHolder, entryInfo);
                                break;
                            case 10:
                                tHolder.myJiajianView.setVisibility(View.VISIBLE);
                                tHolder.myJiajianView.setTvTextVisivi(View.VISIBLE);
                                tHolder.gridView.setVisibility(View.GONE);
                                setDafenView(tHolder, entryInfo);
                                break;
                            // Methods 15 and 1 share setShiFouView. Their score meanings differ
                            // only inside that builder.
                            case 15:
                            case 1:
                                tHolder.myJiajianView.setVisibility(View.GONE);
                                tHolder.llPoints.setVisibility(View.GONE);
                                tHolder.llPoints1.setVisibility(View.GONE);
                                setShiFouView(tHolder, entryInfo);
                                break;
                            default:
                                // setSeletItemAdapter sets the grid visible again, so this hide
                                // lasts only if the grid setup throws.
                                tHolder.gridView.setVisibility(View.GONE);
                                setShiFouView2(tHolder, entryInfo);
                                break;
                        }
                    }

                }
                break;
            }

        }


    }

    /**
     * Implemented by the host screen. Every method receives the entry or the position needed to
     * act on a row. setCurPosition receives the entry's row number, not an adapter position.
     */
    public interface ExpandableAdapterListener {
        void showPhohto(IndexEntryInfo entity, int adapterPosition);

        void showRemark(IndexEntryInfo entity, List<EntryEvalute> entryEvaluteList, int adapterPosition);

        void showDeletePhohto(IndexEntryInfo entryInfo);

        void showNoDialog(TreeItem tree);

        void setCurPosition(int rowNum);

        /**
         * The last argument is the step scale for the picker. Callers pass 0.5 when the entry has
         * no scale.
         */
        void showScoreChoosePop(IndexEntryInfo entityt, int adapterPosition, float next);

        public void showToast(String msg);
    }


}
