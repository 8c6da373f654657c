/*
 * Compound row that shows and edits one problem item held in a ProblemMapsVo: a collapsible header
 * with title and chosen types, editors for the existing problem, the suggestion and custom
 * content, a text listing unmet entries, and an attachment grid. setData fills the views from the
 * vo and attaches text watchers that write each edit straight back into that same vo, so the vo is
 * the state shared with the caller. setListener routes the clickable parts to one caller listener
 * and keeps the expand flag in the vo. setViewEnabled decides what is editable or visible.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.ProblemMapsVo;

import java.util.List;

public class ProblemIssueView extends LinearLayout {


    CheckBox itvBasicOpen;//是否展开
    TextView textviewTitle;
    EditTextSheet tvSuggest;//编辑的建议
    LinearLayout llProblemType;//点击选择类型
    TextView tvType;//类型选择的名字
    ScalingTextView scalingTextView;//存在问题
    EditTextSheet tvMeAnswer;
    EditTextSheet tvExistAnswer;//填写的
    TextView tvDelete;//删除tv
    UpImaAttachmentsView uploadlog;
    private Context mContext;
    LinearLayout layout;



    int position;

    /**
     * Inflates nothing, so every child field stays null; setData, setListener and setViewEnabled
     * need an instance built through the attribute constructor.
     */
    public ProblemIssueView(Context mContext) {
        super(mContext);

    }




    public ProblemIssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view itself, so layout and this are the same object.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.problem_issue_layout, this, true);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.theProblemView);
        itvBasicOpen = layout.findViewById(R.id.itv_basic_open);
        textviewTitle = layout.findViewById(R.id.textview_title);
        tvSuggest = layout.findViewById(R.id.tv_suggest);
        llProblemType = layout.findViewById(R.id.ll_problem_type);
        tvType = layout.findViewById(R.id.tv_type);
        scalingTextView = layout.findViewById(R.id.scalingTextView);
        tvMeAnswer = layout.findViewById(R.id.tv_me_answer);
        tvDelete = layout.findViewById(R.id.tv_delete);
        uploadlog = layout.findViewById(R.id.uploadlog);
        tvExistAnswer = layout.findViewById(R.id.tv_exist_answer);

        ta.recycle();

    }



    public void setData(int position, ProblemMapsVo mapsVo, ImagWithAddAdapter.AdapterInter adapterInter) {
        this.position = position;
        List<JobListVo> answerTypeList = mapsVo.getAnswerTypeList();
        textviewTitle.setText(AbStrUtil.isEmpty(mapsVo.getTitle()) ? "存在问题一": mapsVo.getTitle());
        // The label uses the first type's sub-type name, falling back to its name; with more types
        // the count is appended, e.g. three types whose first is named A show A等3个类别.
        if (!ListUtils.isEmpty(answerTypeList)) {
            String name = AbStrUtil.isEmpty(answerTypeList.get(0).getAnswerSubTypeName()) ? answerTypeList.get(0).getName()
                    : answerTypeList.get(0).getAnswerSubTypeName();
            if(answerTypeList.size()==1){
                tvType.setText(name);
            }else{
                tvType.setText(name+ "等" +answerTypeList.size()+ "个类别");
            }

        } else {
            tvType.setText("");
        }

        // A watcher bound earlier is kept in each EditText's tag and is detached before new text
        // is set; otherwise setting the text would fire it and write this item's text into the
        // previously bound vo.
        if (tvExistAnswer.getEt().getTag() != null && tvExistAnswer.getEt().getTag() instanceof TextWatcher) {
            tvExistAnswer.getEt().removeTextChangedListener((TextWatcher) tvExistAnswer.getEt().getTag());
        }
        if (tvSuggest.getEt().getTag() != null && tvSuggest.getEt().getTag() instanceof TextWatcher) {
            tvSuggest.getEt().removeTextChangedListener((TextWatcher) tvSuggest.getEt().getTag());
        }

        if(!AbStrUtil.isEmpty(mapsVo.getExistProblem())){
            // Each 【未达标】 marker is wrapped in a red font tag before the text is shown as HTML.
            tvExistAnswer.setTextHtml(mapsVo.getExistProblem().replaceAll("【未达标】","<font color='#FF0909'>【未达标】</font>"));
        }else {
            tvExistAnswer.setText("");
        }
        tvSuggest.setTextHtml(AbStrUtil.getNotNullStr(mapsVo.getSuggest()));
        if (!AbStrUtil.isEmpty(mapsVo.getCustomProblemContent())) {
            tvMeAnswer.setVisibility(View.VISIBLE);
            if (tvMeAnswer.getEt().getTag() != null && tvMeAnswer.getEt().getTag() instanceof TextWatcher) {
                tvMeAnswer.getEt().removeTextChangedListener((TextWatcher) tvMeAnswer.getEt().getTag());
            }
            tvMeAnswer.setTextHtml(mapsVo.getCustomProblemContent());
            setTextWatcher(tvMeAnswer.getEt(), 2, mapsVo);
        } else {
            tvMeAnswer.setVisibility(View.GONE);
        }
        // Watchers are added only after the text is set, so filling the editors here writes
        // nothing back; the type argument picks the vo field each editor updates.
        setTextWatcher(tvSuggest.getEt(), 1, mapsVo);
        setTextWatcher(tvExistAnswer.getEt(), 0, mapsVo);


        // Attachments are capped at 16 and the shortened list is stored back in the vo, e.g. 20
        // attachments leave the first 16 in the vo and in the grid.
        if (!ListUtils.isEmpty(mapsVo.getAnswerAttachmentList()) && mapsVo.getAnswerAttachmentList().size() > 16) {
            mapsVo.setAnswerAttachmentList(mapsVo.getAnswerAttachmentList().subList(0, 16));
        }



        if(AbStrUtil.isEmpty(mapsVo.getEntryName())){
            scalingTextView.setVisibility(GONE);
        }else{
            scalingTextView.setmOriginText(  "未达标条目：" + mapsVo.getEntryName());
            scalingTextView.setVisibility(VISIBLE);
        }

        // Expanded state comes from the vo, so a rebound row shows that item's own open or closed
        // state, using the same visibility and background rules as the checkbox listener.
        itvBasicOpen.setChecked(mapsVo.isExpand());
        layout.findViewById(R.id.ll_exits_content).setVisibility(mapsVo.isExpand() ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.ll_top).setBackgroundResource(mapsVo.isExpand() ? R.drawable.ll_bg_top : R.drawable.ll_bg_top_nol);
        uploadlog.setAdapter(mapsVo.getAnswerAttachmentList(),adapterInter);

    }

    public View getExistAnswerPolishView() {
        return tvExistAnswer.getPolishView();
    }

    /**
     * After each edit the whole text is copied into the vo field chosen by type: 1 suggestion, 2
     * custom content, any other value the existing problem. The watcher is also stored as the
     * EditText's tag, which is how setData finds and removes it on the next bind.
     */
    public void setTextWatcher(EditText editText, int type, ProblemMapsVo problemMapsVo) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    problemMapsVo.setSuggest(s.toString());
                } else if (type == 2) {
                    problemMapsVo.setCustomProblemContent(s.toString());
                } else {
                    problemMapsVo.setExistProblem(s.toString());
                }
            }
        };
        editText.setTag(textWatcher);
        editText.clearFocus();
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * The checkbox shows or hides the content block, swaps the header background and saves the
     * flag into mapsVo, which setData reads back on the next bind.
     */
    public void setListener(OnClickListener clickListener, ProblemMapsVo mapsVo) {
        llProblemType.setOnClickListener(clickListener);
        tvExistAnswer.setAnswerListener(clickListener);
        tvDelete.setOnClickListener(clickListener);
        tvExistAnswer.setPolishClickLister(clickListener);
        tvSuggest.setClickLister(clickListener);
        tvSuggest.setPolishClickLister(clickListener);
        itvBasicOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                layout.findViewById(R.id.ll_exits_content).setVisibility(b ? View.VISIBLE : View.GONE);
                layout.findViewById(R.id.ll_top).setBackgroundResource(b ? R.drawable.ll_bg_top : R.drawable.ll_bg_top_nol);
                mapsVo.setExpand(b);

            }
        });
    }


    /**
     * Editing follows isSave, except that isRectify alone makes the suggestion editable. The
     * suggestion's AI-text button also needs isCustomLevelOne > 0, both polish buttons need
     * aiPolishFlag > 0, and the existing-problem polish button ignores isRectify.
     */
    public void setViewEnabled(int state, boolean isSave, boolean isCustom, boolean isRectify,int isCustomLevelOne,
                               int aiPolishFlag,int status) {
        uploadlog.setAdapterEnach(isSave);
        tvMeAnswer.setEnabled(isSave);
        tvExistAnswer.setEnabled(isSave);
        tvSuggest.setEnabled(isRectify ? true :  isSave);
        if((isRectify ?   true:    isSave)&&isCustomLevelOne>0){
            tvSuggest.setTvAITextVisi(View.VISIBLE);
        }else{
            tvSuggest.setTvAITextVisi(View.GONE);
        }

        if((isRectify ?   true:    isSave)&&aiPolishFlag>0){
            tvSuggest.setTvAIPolishVisi(View.VISIBLE);
        }else{
            tvSuggest.setTvAIPolishVisi(View.GONE);
        }
        if(isSave&&aiPolishFlag>0){
            tvExistAnswer.setTvAIPolishVisi(View.VISIBLE);
        }else{
            tvExistAnswer.setTvAIPolishVisi(View.GONE);
        }


        tvType.setHint(isCustom ? "可多选" : "请选择");
        if (isSave) {
            // Delete shows only when editable and either state > 1 or status == 1; e.g. isSave
            // with state 1 and status 0 hides it.
            tvDelete.setVisibility(state > 1||status==1 ? View.VISIBLE : View.GONE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        if(isSave){
            // The existing-problem answer button is hidden for custom items and whenever editing
            // is off.
            tvExistAnswer.setAnswerVisibility(isCustom?View.GONE:View.VISIBLE);
        }else{
            tvExistAnswer.setAnswerVisibility(View.GONE);
        }
        uploadlog.setEnabled(true);
    }
}
