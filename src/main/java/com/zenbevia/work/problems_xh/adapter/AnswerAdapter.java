/*
 * Shows a mixed list of objects in a RecyclerView, picking each row's layout from the runtime
 * class of its item. The backing list mList always follows the same order: a header block (kept in
 * noList), then the ProblemMapsVo items, then an optional trailing string shown as a button row.
 * Content rows and string rows report taps through OnClickListener with the item and its view
 * type. Problem rows, the inspection row and the switch rows report through PivLierster, and
 * problem positions are made relative to the items by subtracting the header size.
 * notifyDataForBean only works after setDataSource has filled the list.
 */
package com.zenbevia.work.problems_xh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.DiscoverProblemsAdapter;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ScrollLinearLayoutManager;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.InspectView;
import com.zenbevia.view.ProblemIssueView;
import com.zenbevia.vo.BasicInformationBean;
import com.zenbevia.vo.ProblemMapsVo;
import com.zenbevia.work.problems_xh.adapter.bean.ContentBean;
import com.zenbevia.work.problems_xh.adapter.bean.ForefrontBean;
import com.zenbevia.work.problems_xh.adapter.bean.InspectBean;
import com.zenbevia.work.problems_xh.adapter.bean.SourceInfoBean;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose items are untyped Objects; getItemViewType maps each class to one of the ITEM_
 * constants, and onBindViewHolder casts back to that class.
 */
public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Edit flag passed to the inspection view, to every problem row and to the problemType
     * callback.
     */
    boolean isEndle;
    boolean more;
    /**
     * Receiver for row actions; it is called without a null check, so it must be non-null before
     * any such tap.
     */
    PivLierster lierster;
    private OnClickListener onClickListener;
    /**
     * Set only by the first constructor; with the second constructor it stays false, so department
     * taps in the header list are never reported.
     */
    boolean isDepart;
    boolean isSugget;
    /**
     * Forwarded to ProblemIssueView.setViewEnabled on each problem-row bind, like show and
     * isOnlyRecord.
     */
    private int showPolish;
    private int isOnlyRecord;
    private int show;
    /**
     * Backing list for every row. setDataSource(List) stores the caller's list by reference, so a
     * later bean-based setDataSource clears and refills that same list object.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Header objects currently at the front of mList; their count converts adapter positions into
     * problem-item indexes.
     */
    private List<Object> noList = new ArrayList<>();
    /**
     * Problem items from the last bean-based setDataSource with a non-empty list; only its size is
     * read, when binding problem rows.
     */
    private List<ProblemMapsVo> itemList;
    /**
     * View type ids only need to differ from each other; ITEM_DATA_INFO is the fallback type for
     * any object no other check matches.
     */
    public static final int ITEM_USER_INFO = 48;
    public static final int ITEM_CONTENT_INFO = 49;
    public static final int ITEM_DATA_INFO = 50;
    public static final int ITEM_ADD = 51;
    public static final int ITEM_CH_INFO = 52;
    public static final int INSPECT_VIEW = 53;

    public AnswerAdapter(Context mContext, PivLierster lierster, OnClickListener onClickListener, boolean isDepart, boolean isEndle, boolean more, boolean isSugget, int show) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.lierster = lierster;
        this.onClickListener = onClickListener;
        this.isEndle = isEndle;
        this.more = more;
        this.isSugget = isSugget;
        this.show = show;
        this.isDepart = isDepart;
    }

    /**
     * Same as the other constructor except isDepart, which keeps its default of false.
     */
    public AnswerAdapter(Context mContext, PivLierster lierster, OnClickListener onClickListener, boolean isEndle, boolean more, boolean isSugget, int show) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.lierster = lierster;
        this.onClickListener = onClickListener;
        this.isEndle = isEndle;
        this.more = more;
        this.isSugget = isSugget;
        this.show = show;
    }

    /**
     * Stores the value without notifying; it takes effect the next time problem rows are bound.
     */
    public void setShowPolish(int showPolish) {
        this.showPolish = showPolish;
    }

    /**
     * Swaps in a ready-made list; noList is left as it was, so position offsets still use the
     * header from the last bean-based call.
     */
    public void setDataSource(List<Object> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole list as header, items, then trailer. Example: contentBean present, two of
     * three content beans kept by the filter, no source bean, an inspect bean, three items and a
     * string gives a header of 1+1+2+1 = 5, items at positions 5 to 7, and the string at 8.
     */
    public void setDataSource(boolean isFilter, InspectBean inspectBean, ContentBean contentBean, List<ProblemMapsVo> itemList, SourceInfoBean sourceInfoBean, ForefrontBean forefrontBean, List<ContentBean> contentBeans, String str) {
        // Clearing in place keeps the same list objects rather than allocating new ones.
        if (!ListUtils.isEmpty(mList)) {
            mList.clear();
        }
        if (!ListUtils.isEmpty(noList)) {
            noList.clear();
        }
        if (contentBean != null) {
            noList.add(contentBean);
        }
        noList.add(forefrontBean);
        // When filtering, a bean is dropped if its title matches either of the two listed titles
        // or its content equals the listed confirmation text; null titles and contents compare as
        // non-null strings.
        if (isFilter) {
            for (ContentBean content : contentBeans) {
                if (!AbStrUtil.getNotNullStr(content.getTitle()).equals("指定整改人") && !AbStrUtil.getNotNullStr(content.getTitle()).equals("整改期限") && !AbStrUtil.getNotNullStr(content.getContent()).equals("单元整改后，需负责人确认")) {
                    noList.add(content);
                }
            }
        } else {
            noList.addAll(contentBeans);
        }
        if (sourceInfoBean != null) {
            noList.add(sourceInfoBean);
        }
        if (inspectBean != null) {
            noList.add(inspectBean);
        }
        // The header goes in first so that noList.size() equals the index of the first problem
        // item.
        mList.addAll(noList);
        // A null or empty item list leaves itemList holding whatever it referred to before.
        if (!ListUtils.isEmpty(itemList)) {
            this.itemList = itemList;
            mList.addAll(itemList);
        }
        // A non-empty string becomes the last row, typed ITEM_ADD, and is used as the button text.
        if (!AbStrUtil.isEmpty(str)) {
            mList.add(str);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the header block and keeps the problem items and the trailing string. It
     * returns at once on an empty list, so it cannot build a header before the first
     * setDataSource.
     */
    public void notifyDataForBean(boolean isFilter, ContentBean contentBean, SourceInfoBean sourceInfoBean, InspectBean inspectBean, ForefrontBean forefrontBean, List<ContentBean> userBeans) {
        if (ListUtils.isEmpty(mList)) {
            return;
        }
        // Removes the previous header objects so re-inserting does not duplicate them; removal
        // matches by equals against each old header object.
        mList.removeAll(noList);
        noList.clear();
        if (contentBean != null) {
            noList.add(contentBean);
        }
        noList.add(forefrontBean);
        // This filter checks only the two titles and not the content text, so a bean kept here may
        // be one the other setDataSource would have dropped.
        if (isFilter) {
            for (ContentBean content : userBeans) {
                if (!AbStrUtil.getNotNullStr(content.getTitle()).equals("指定整改人") && !AbStrUtil.getNotNullStr(content.getTitle()).equals("整改期限"))
                    noList.add(content);
            }
        } else {
            noList.addAll(userBeans);
        }
        if (sourceInfoBean != null) {
            noList.add(sourceInfoBean);
        }
        if (inspectBean != null) {
            noList.add(inspectBean);
        }
        // Inserting at index 0 keeps the header ahead of the items, so the noList.size() offset
        // used by problem-row callbacks stays correct.
        mList.addAll(0, noList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ForefrontBean rows and SourceInfoBean rows share one layout and ViewHolderUser; they
        // differ only in their bind method.
        if (viewType == ITEM_USER_INFO || viewType == ITEM_CH_INFO) {
            return new ViewHolderUser(mInflater.inflate(R.layout.impact_assessment_layout, parent, false));
        } else if (viewType == ITEM_CONTENT_INFO) {
            return new ViewHolderContent(mInflater.inflate(R.layout.content_layout, parent, false));
        } else if (viewType == ITEM_ADD) {
            return new ViewHolderString(mInflater.inflate(R.layout.add_layout, parent, false));
        } else if (viewType == INSPECT_VIEW) {
            return new ViewHolderInspect(mInflater.inflate(R.layout.inspect_item, parent, false));
        } else {
            return new AnswerAdapter.ViewHolder(mInflater.inflate(R.layout.answer_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in this order; ProblemMapsVo and any other class not listed fall through to
        // ITEM_DATA_INFO.
        if (mList.get(position) instanceof ContentBean) {
            return ITEM_CONTENT_INFO;
        } else if (mList.get(position) instanceof ForefrontBean) {
            return ITEM_USER_INFO;
        } else if (mList.get(position) instanceof SourceInfoBean) {
            return ITEM_CH_INFO;
        } else if (mList.get(position) instanceof String) {
            return ITEM_ADD;
        } else if (mList.get(position) instanceof InspectBean) {
            return INSPECT_VIEW;
        } else {
            return ITEM_DATA_INFO;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bound position is stored on the row view; the click handlers in the holders read it
        // back to find the item in mList.
        holder.itemView.setTag(position);
        if (getItemViewType(position) == ITEM_CONTENT_INFO) {
            onBindContentViewHolder(holder, position);
        } else if (getItemViewType(position) == ITEM_USER_INFO) {
            onBindUserViewHolder(holder, position);
        } else if (getItemViewType(position) == ITEM_CH_INFO) {
            onBindCHViewHolder(holder, position);
        } else if (getItemViewType(position) == ITEM_ADD) {
            onBindStringViewHolder(holder, position);
        } else if (getItemViewType(position) == INSPECT_VIEW) {
            onBindInspectViewHolder(holder, position);
        } else {
            onBindAnswerViewHolder(holder, position);
        }
    }

    /**
     * Picks one of three looks from the bean title: a top row with an add icon, a middle or bottom
     * row with a next arrow, or, for any other title, a row with a switch and a help icon.
     */
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderContent contact = (ViewHolderContent) holder;
        ContentBean vo = (ContentBean) mList.get(position);
        contact.title.setText(vo.getTitle());
        contact.reformUser.setHint(vo.getHint());
        String title = AbStrUtil.getNotNullStr(vo.getTitle());
        if (title.equals("联合督导人")) {
            contact.view.setBackgroundResource(R.drawable.ll_bg_top_white);
            contact.viewLine.setVisibility(View.GONE);
            contact.right.setImageResource(R.drawable.add_dialog);
            setVisi(contact, true);
            contact.right.setVisibility(vo.isEnabled() ? View.VISIBLE : View.GONE);
            contact.reformUser.setText(vo.getContent());
        } else if (title.equals("指定整改人") || title.equals("整改期限") || title.equals("督导时间")) {
            // Only the deadline title gets the rounded bottom background; the other two titles get
            // a plain white one.
            contact.view.setBackgroundResource(title.equals("整改期限") ? R.drawable.ll_bg_bottom_white : R.color.white);
            contact.viewLine.setVisibility(View.VISIBLE);
            contact.right.setImageResource(R.drawable.right_next_img);
            setVisi(contact, true);
            contact.right.setVisibility(vo.isEnabled() ? View.VISIBLE : View.GONE);
            contact.reformUser.setText(vo.getContent());
        } else {
            contact.viewLine.setVisibility(View.GONE);
            contact.itemView.setBackgroundResource(R.drawable.ll_bg);
            contact.right.setVisibility(View.VISIBLE);
            contact.right.setImageResource(R.drawable.wenhao);
            setVisi(contact, false);
            contact.tv_depart_title.setText(title.contains("无需发起改进") ? "无需发起改进，仅记录" : "单元整改后，需负责人确认");
            // setChecked runs while the listener from this holder's previous bind may still be
            // attached, which is why that listener ignores changes that are not from a press.
            contact.btn_feedback.setChecked(vo.isChecked());
            contact.btn_feedback.setEnabled(vo.isEnabled());
            contact.btn_feedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only user presses update the bean, so rebinding a recycled holder cannot
                    // write the old state into the wrong bean.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    vo.setChecked(isChecked);
                    // Only the no-improvement switch notifies the listener; the other switch just
                    // updates the bean.
                    if (title.contains("无需发起改进")) {
                        lierster.onNogjLisrter(vo);
                    }
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins are 2dp; the top margin is 10dp only for the bean whose content equals the
        // confirmation text, otherwise 0.
        layoutParams.setMargins(AbViewUtil.dp2Px(mContext, 2), AbViewUtil.dp2Px(mContext, AbStrUtil.getNotNullStr(vo.getContent()).equals("单元整改后，需负责人确认") ? 10 : 0), AbViewUtil.dp2Px(mContext, 2), 0);
        contact.itemView.setLayoutParams(layoutParams);
        // The help toast is tied to the icon only for an empty title or the no-improvement title.
        // Other rows clear the listener so a recycled holder does not keep the toast.
        if (AbStrUtil.isEmpty(vo.getTitle()) || title.contains("无需发起改进")) {
            contact.right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showMessage(title.contains("无需发起改进") ? "未发现问题时无需发起改进，仅对本次督导进行记录" : "单元整改完成后，需要科室负责人或护理单元负责人确认", 3000);
                }
            });
        } else {
            contact.right.setOnClickListener(null);
            contact.right.setClickable(false);
        }
    }

    /**
     * true shows the title and value views and hides the switch pair; false does the reverse.
     */
    private void setVisi(ViewHolderContent contact, boolean show) {
        if (show) {
            contact.title.setVisibility(View.VISIBLE);
            contact.reformUser.setVisibility(View.VISIBLE);
            contact.tv_depart_title.setVisibility(View.GONE);
            contact.btn_feedback.setVisibility(View.GONE);
        } else {
            contact.title.setVisibility(View.GONE);
            contact.reformUser.setVisibility(View.GONE);
            contact.tv_depart_title.setVisibility(View.VISIBLE);
            contact.btn_feedback.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored string is used directly as the button label.
     */
    public void onBindStringViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderString contact = (ViewHolderString) holder;
        String str = (String) mList.get(position);
        contact.btnAdd.setText(str);
    }

    /**
     * Holder for content rows; a tap on the whole row is reported with the item and its view type.
     */
    public class ViewHolderContent extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, reformUser;
        public ImageView right;
        View viewLine;
        public TextView tv_depart_title;
        View view;
        public SwitchButton btn_feedback;

        public ViewHolderContent(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            reformUser = itemView.findViewById(R.id.reformUser);
            viewLine = itemView.findViewById(R.id.view_line);
            right = itemView.findViewById(R.id.iv_right);
            tv_depart_title = itemView.findViewById(R.id.tv_depart_title);
            btn_feedback = itemView.findViewById(R.id.btn_feedback);
            view = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //获取当前Item下标
            int tag = (int) view.getTag();
            if (onClickListener != null) {
                onClickListener.OnClick(mList.get(tag), AnswerAdapter.this.getItemViewType(tag));
            }
        }
    }

    /**
     * Holder for the trailing string row; only the button, not the whole row, reports taps.
     */
    public class ViewHolderString extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView btnAdd;
        View view;

        public ViewHolderString(View itemView) {
            super(itemView);
            btnAdd = itemView.findViewById(R.id.btn_add);
            view = itemView;
            btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //获取当前Item下标
            int tag = (int) view.getTag();
            if (onClickListener != null) {
                onClickListener.OnClick(mList.get(tag), AnswerAdapter.this.getItemViewType(tag));
            }
        }
    }

    /**
     * Shared by ForefrontBean and SourceInfoBean rows: a title bar, an expand checkbox, a More
     * button and a nested list.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {
        public TextView tv_type_title;
        public LinearLayout ll_top;
        public Button btnMore;
        public CheckBox itv_basic_open;
        public RecyclerView recyclerview_upload_attachments;

        public ViewHolderUser(View itemView) {
            super(itemView);
            tv_type_title = itemView.findViewById(R.id.tv_type_title);
            ll_top = itemView.findViewById(R.id.ll_top);
            btnMore = itemView.findViewById(R.id.btn_more);
            itv_basic_open = itemView.findViewById(R.id.itv_basic_open);
            recyclerview_upload_attachments = itemView.findViewById(R.id.recyclerview_upload_attachments);
        }
    }

    public class ViewHolderInspect extends RecyclerView.ViewHolder {
        public InspectView inspectView;

        public ViewHolderInspect(View itemView) {
            super(itemView);
            inspectView = itemView.findViewById(R.id.inspect_view);
        }
    }

    /**
     * One expanded flag for the whole adapter, shared by every ForefrontBean row, so the open
     * state survives rebinding.
     */
    boolean isDepartOpen;

    /**
     * Builds a new nested adapter on every bind; scrolling of the nested list is turned off.
     */
    public void onBindUserViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderUser contact = (ViewHolderUser) holder;
        // Hidden because this holder may last have shown a SourceInfoBean row, where the button
        // can be visible.
        contact.btnMore.setVisibility(View.GONE);
        ForefrontBean vo = (ForefrontBean) mList.get(position);
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(mContext);
        manager.setScrollEnabled(false);
        contact.recyclerview_upload_attachments.setLayoutManager(manager);
        DiscoverProblemsAdapter discoverProblemsAdapter = new DiscoverProblemsAdapter(mContext, isDepart);
        contact.recyclerview_upload_attachments.setAdapter(discoverProblemsAdapter);
        discoverProblemsAdapter.setOnItemClickLitener(new DiscoverProblemsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reported only when isDepart is true and the tapped entry's title equals the
                // listed literal; taps on other entries do nothing.
                if (isDepart && !AbStrUtil.isEmpty(vo.getList().get(position).getTitle()) && vo.getList().get(position).getTitle().equals("单元"))
                    lierster.onAdapterDepart(vo.getList(), position);
            }
        });
        // Restores the open look when the flag is set; there is no matching branch for the closed
        // state here.
        if (isDepartOpen) {
            contact.ll_top.setBackgroundResource(R.drawable.ll_bg_top);
            contact.recyclerview_upload_attachments.setVisibility(View.VISIBLE);
            contact.itv_basic_open.setChecked(true);
        }


        discoverProblemsAdapter.setDataSource(vo.getList());
        contact.tv_type_title.setText(vo.getTitle());
        contact.itv_basic_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpenD) {
                // Written back so the next bind of any ForefrontBean row opens it again.
                isDepartOpen = isOpenD;
                contact.recyclerview_upload_attachments.setVisibility(isOpenD ? View.VISIBLE : View.GONE);
                contact.ll_top.setBackgroundResource(isOpenD ? R.drawable.ll_bg_top : R.drawable.ll_bg_top_nol);
            }
        });
    }

    /**
     * Fills the nested list with one fixed entry for the tool name, followed by the bean's ctx
     * list when it is non-empty.
     */
    public void onBindCHViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderUser contact = (ViewHolderUser) holder;
        SourceInfoBean vo = (SourceInfoBean) mList.get(position);
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(mContext);
        manager.setScrollEnabled(false);
        contact.recyclerview_upload_attachments.setLayoutManager(manager);
        List<BasicInformationBean> basicList = new ArrayList<>();
        DiscoverProblemsAdapter discoverProblemsAdapter = new DiscoverProblemsAdapter(mContext);
        contact.recyclerview_upload_attachments.setAdapter(discoverProblemsAdapter);
        BasicInformationBean infoOne = new BasicInformationBean();
        infoOne.setCtxName("督查工具");
        infoOne.setInputValue(vo.getIndexLibName());
        basicList.add(infoOne);
        if (!ListUtils.isEmpty(vo.getCtxList()))
            basicList.addAll(vo.getCtxList());
        discoverProblemsAdapter.setDataSource(basicList);
        contact.tv_type_title.setText("督查信息");
        // Unlike the ForefrontBean row, this open state is not stored; More is visible only while
        // the row is open.
        contact.itv_basic_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contact.recyclerview_upload_attachments.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                contact.btnMore.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                contact.ll_top.setBackgroundResource(isChecked ? R.drawable.ll_bg_top : R.drawable.ll_bg_top_nol);
            }
        });
        // A deleted record (isDeleted == 1) gets the muted text color, and a tap only shows a
        // toast.
        contact.btnMore.setTextColor(ContextCompat.getColor(mContext, vo.getIsDeleted() == 1 ? R.color.list_content : R.color.top_color));
        contact.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getIsDeleted() == 1) {
                    ToastUtil.showMessage("该督查记录已被删除!");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                Tools instance = MyAppliaction.getTools();
                Intent intent2 = null;
                // Three tool codes open a report page; any other code, including a null one read
                // as a non-null string, opens the task list page.
                switch (AbStrUtil.getNotNullStr(vo.getToolsCode())) {
                    case "YCXGC":
                    case "WHOHH":
                    case "WKSXD":
                        intent2 = new Intent(mContext, WebMainActivity.class);
                        String urlEnd = "";
                        // Two specific toolsId values pick a URL built from a different base with
                        // a fixed toolsCode parameter; any other id leaves urlEnd empty.
                        if (vo.getToolsId() == 400520)
                            urlEnd = AbStrUtil.getUrl(WebUrl.HAND_REPORT_URL, new HashMap<String, String>() {
                                {
                                    put("toolsCode", "YCXGC");
                                }
                            }, false);
                        else if (vo.getToolsId() == 400521)
                            urlEnd = AbStrUtil.getUrl(WebUrl.HAND_WKSXD_REPORT_URL, new HashMap<String, String>() {
                                {
                                    put("toolsCode", "WKSXD");
                                }
                            }, false);
                        // An empty urlEnd falls back to the plain report URL.
                        intent2.putExtra("url", AbStrUtil.isEmpty(urlEnd) ? WebUrl.HAND_REPORT_URL : urlEnd);
                        intent2.putExtra("showbottom", "show");
                        intent2.putExtra("isGenerateFeedback", vo.getIsGenerateFeedback());
                        intent2.putExtra("toolsId", vo.getToolsId());
                        intent2.putExtra("id", vo.getResultId() + "");
                        intent2.putExtra("superState", AbStrUtil.getNotNullStr(vo.getSuperState()));
                        break;
                    default:
                        // Query parameters for the task list page; the hospital and user ids come
                        // from values stored in the app's Tools instance.
                        map.put("entryIndexLibId", vo.getIndexLibId() + "");
                        map.put("entryResultId", vo.getResultId() + "");
                        map.put("entryComId", instance.getValue("hospital"));
                        map.put("entryUserId", instance.getValue("user_id"));
                        map.put("title", vo.getIndexLibName());
                        map.put("dataId", vo.getExecutor() + "");

                        String url_task = AbStrUtil.getUrl(WebUrl.TASK_LIST, map, false);
                        intent2 = new Intent(mContext, WebMainActivity.class);
                        intent2.putExtra("toolCode", AbStrUtil.getNotNullStr(vo.getToolsCode()));
                        intent2.putExtra("toolsId", vo.getToolsId());
                        intent2.putExtra("url", url_task);
                        break;
                }
                mContext.startActivity(intent2);
            }
        });
    }


    /**
     * The inspection row forwards photo deletion, addition and preview with the bean itself, so no
     * position offset is needed; editing follows isEndle.
     */
    public void onBindInspectViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderInspect contact = (ViewHolderInspect) holder;
        InspectBean inspectBean = (InspectBean) mList.get(position);
        contact.inspectView.setData(inspectBean, new ImagWithAddAdapter.AdapterInter() {
            @Override
            public void onDelet(int position1) {
                lierster.onAdapterDelet(inspectBean, position1);
            }

            @Override
            public void onAddPhoto(int position1) {
                lierster.onAdapterAddPhoto(inspectBean, position1);
            }

            @Override
            public void onPerView(List<LocalMedia> list, int position1) {
                lierster.onAdapterPerView(list, position1);
            }
        });
        contact.inspectView.setViewEnabled(isEndle);
    }

    /**
     * Binds a problem row. The holder is marked non-recyclable so its ProblemIssueView is not
     * reused for another item.
     */
    public void onBindAnswerViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder contact = (ViewHolder) holder;
        contact.setIsRecyclable(false);
        ProblemMapsVo vo = (ProblemMapsVo) mList.get(position);
        // Gives the row view a tag string unique to its adapter position.
        contact.pivList.setTag("image" + position);
        contact.pivList.setData(position, vo, new ImagWithAddAdapter.AdapterInter() {
            @Override
            public void onDelet(int position) {
                // The position is taken at tap time and the header size is subtracted. Example: a
                // 5-item header and adapter position 7 give problem index 2.
                int itemPosition = holder.getAdapterPosition() - noList.size();
                lierster.onAdapterDelet(itemPosition, vo, position);
            }

            @Override
            public void onAddPhoto(int position) {
                int itemPosition = holder.getAdapterPosition() - noList.size();
                lierster.onAdapterAddPhoto(itemPosition, vo, position);
            }

            @Override
            public void onPerView(List<LocalMedia> list, int position) {
                lierster.onAdapterPerView(list, position);
            }
        });
        contact.pivList.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Child views are told apart by id; each branch calls the listener only when
                // ClickUtils.isFastClick(500) returns true.
                switch (v.getId()) {
                    case R.id.ll_problem_type://问题类型
                        //防止连续点击
                        if (ClickUtils.isFastClick(500)) {
                            int position1 = holder.getAdapterPosition() - noList.size();
                            lierster.problemType(vo, position1, more, isEndle);
                        }
                        break;
                    case R.id.tv_answer://答案选择
                        //防止连续点击
                        if (ClickUtils.isFastClick(500)) {
                            int position1 = holder.getAdapterPosition() - noList.size();
                            lierster.onAnswerData(vo, position1);
                        }
                        break;
                    case R.id.tv_delete://删除
                        //防止连续点击
                        if (ClickUtils.isFastClick(500)) {
                            int position1 = holder.getAdapterPosition() - noList.size();
                            lierster.onDelet(vo, position1);
                        }
                        break;
                    case R.id.tv_ai_text://AI查询
                        //防止连续点击
                        if (ClickUtils.isFastClick(500)) {
                            int position1 = holder.getAdapterPosition() - noList.size();
                            lierster.onAiText(vo, position1);
                        }
                        break;
                    case R.id.tv_ai_polish_text: //AI润色
                        //防止连续点击
                        if (ClickUtils.isFastClick(500)) {
                            int position1 = holder.getAdapterPosition() - noList.size();
                            // Two polish views share one id, so the view's identity decides
                            // between the answer-polish and suggestion-polish callbacks.
                            if (v == contact.pivList.getExistAnswerPolishView())
                                lierster.onAiPolishText(vo, position1);
                            else
                                lierster.onAiPolishSuggestText(vo, position1);
                        }
                        break;
                }

            }
        }, vo);
        // Passes the number of problem items together with the display flags.
        contact.pivList.setViewEnabled(itemList.size(), isEndle, more, isSugget, show, showPolish, isOnlyRecord);
    }


    @Override
    public int getItemCount() {
        // Counts header rows, problem items and the optional trailing string.
        return mList.size();
    }
    public int getIsOnlyRecord() {
        return isOnlyRecord;
    }

    /**
     * Like setShowPolish, does not notify; the value is read on the next problem-row bind.
     */
    public void setIsOnlyRecord(int onlyRecord) {
        isOnlyRecord = onlyRecord;
    }


    /**
     * The object is the tapped item from mList, and the type is its ITEM_ constant.
     */
    public interface OnClickListener {
        void OnClick(Object object, int type);
    }

    /**
     * Holder for problem rows; all of its content lives in one ProblemIssueView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ProblemIssueView pivList;

        public ViewHolder(View itemView) {
            super(itemView);
            pivList = itemView.findViewById(R.id.piv_list);
        }
    }

    /**
     * For the ProblemMapsVo methods, position is the index among the problem items, with the
     * header offset already removed. list_position is the photo index from the image adapter. The
     * InspectBean overloads carry no item index.
     */
    public interface PivLierster {
        void problemType(ProblemMapsVo vo, int position, boolean more, boolean isEndle);

        void onAnswerData(ProblemMapsVo vo, int position);

        void onDelet(ProblemMapsVo vo, int position);

        void onAiText(ProblemMapsVo vo, int position);

        void onAiPolishText(ProblemMapsVo vo, int position);

        void onAiPolishSuggestText(ProblemMapsVo vo, int position);

        void onAdapterDelet(int position, ProblemMapsVo vo, int list_position);

        void onAdapterDelet(InspectBean inspectBean, int list_position);

        void onAdapterAddPhoto(int position, ProblemMapsVo vo, int list_position);

        void onAdapterAddPhoto(InspectBean inspectBean, int list_position);

        void onAdapterPerView(List<LocalMedia> list, int position);

        void onNogjLisrter(ContentBean contentBean);

        void onAdapterDepart(List<BasicInformationBean> list, int position);
    }
}
