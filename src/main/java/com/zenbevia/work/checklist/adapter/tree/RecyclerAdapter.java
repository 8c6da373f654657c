/*
 * Renders an expandable checklist tree in a RecyclerView with two levels of header rows and a
 * level of entry rows. View type 0 rows are EntryData headers, type 1 rows are Indexlabel headers,
 * and any other type gets an entry-row holder, which is filled only for type 2 items that are
 * IndexEntryInfo. Tapping a header flips its open flag and redraws the whole list, and tapping an
 * entry row hands the entry to the RecyclerAdapterListener. Entry rows are coloured from a
 * pass/fail label worked out by getScoreName and from whether the entry's library id appears in
 * the shared result list.
 */
package com.zenbevia.work.checklist.adapter.tree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.checklist.EntryResultBean;
import com.zenbevia.work.checklist.model.EntryData;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.Indexlabel;
import com.zenbevia.work.checklist.treerecyclerview.adapter.BaseTreeRVAdapter;
import com.zenbevia.work.checklist.treerecyclerview.vo.Tree;
import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import com.zenbevia.work.checklist.viewholder.DiscountFirstVH;
import com.zenbevia.work.checklist.viewholder.DiscountSecondVH;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

/**
 * Recycler的适配器
 */
public class RecyclerAdapter extends BaseTreeRVAdapter<TreeItem> {
    
    /**
     * Results list from the caller, held by reference, so later changes the caller makes show up
     * on the next bind. Lookups use contains and indexOf with a new EntryResultBean built from an
     * entry library id, so a match depends on how EntryResultBean defines equals.
     */
    private List<EntryResultBean> mList;
    
    /**
     * When true, the code and content text of entry rows are coloured from the score label. When
     * false, only the code text is set to black and the content colour is left untouched.
     */
    private boolean isExpro;
    
    /**
     * Null until setListener is called, and the entry-row click handler calls it directly, so it
     * must be set before an entry row can be tapped.
     */
    private RecyclerAdapterListener listener;
    
    private Context context;
    
    public RecyclerAdapter(Context context, List<EntryResultBean> mList, boolean isExpro) {
        super(context);
        this.context = context;
        this.mList = mList;
        this.isExpro = isExpro;
    }
    
    public RecyclerAdapterListener getListener() {
        return listener;
    }
    
    public void setListener(RecyclerAdapterListener listener) {
        this.listener = listener;
    }
    
    @Override
    public <X extends Tree> void setDatas(List<X> list) {
        super.setDatas(list);
    }
    
    /**
     * The view type decides the holder class, and onBindViewHolder casts to that class by the same
     * type number. 0 gives DiscountFirstVH, 1 gives DiscountSecondVH, and every other value gives
     * SubItemViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                return new DiscountFirstVH(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_expandable_header1, parent, false));
                
            case 1:
                return new DiscountSecondVH(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_expandable_header21, parent, false));
                
            default:
                viewHolder = new SubItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chind_item, parent, false));
                return viewHolder;
        }
    }
    
    /**
     * 数据绑定
     * @param type     数据的类型
     * @param item     具体的数据实体
     * @param viewHolder 操作数据绑定的
     */
    @Override
    public void onBindViewHolder(final int type, TreeItem item, RecyclerView.ViewHolder viewHolder) {
        switch (type) {
            case 0:
                DiscountFirstVH discountViewHolder = (DiscountFirstVH) viewHolder;
                // Copied into a final local so the click listener below can toggle this exact item
                // after the bind has returned.
                final TreeItem treeItem = item;
                if (treeItem instanceof EntryData) {
                    EntryData data = (EntryData) treeItem;
                    discountViewHolder.tv_expandable_header.setText(data.getHeader());
                    // The arrow is rotated -90 when expanded and 90 when collapsed.
                    if (data.isExpand()) {
                        discountViewHolder.ivState.setRotation(-90);
                    } else {
                        discountViewHolder.ivState.setRotation(90);
                    }
                    // The arrow is hidden only when the header has neither child nodes nor entry
                    // infos, because either one can be expanded.
                    if (ListUtils.isEmpty(data.getChildren()) && ListUtils.isEmpty(data.getEntryInfos())) {
                        discountViewHolder.ivState.setVisibility(View.GONE);
                    } else {
                        discountViewHolder.ivState.setVisibility(View.VISIBLE);
                    }
                }
                // Set even when the item is not EntryData. The toggle changes which rows are
                // visible in the flattened tree, so the whole data set is refreshed rather than a
                // single row.
                discountViewHolder.llMain.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        treeItem.setOpen(!treeItem.isExpand());
                        notifyDataSetChanged();
                    }
                });
                break;
            
            case 1:
                DiscountSecondVH discountSecondViewHolder = (DiscountSecondVH) viewHolder;
                final TreeItem treeItem1 = item;
                if (treeItem1 instanceof Indexlabel) {
                    Indexlabel data = (Indexlabel) treeItem1;
                    discountSecondViewHolder.tv_expandable_header.setText(data.getHeader());
                    if (data.isExpand()) {
                        discountSecondViewHolder.ivState.setRotation(-90);
                    } else {
                        discountSecondViewHolder.ivState.setRotation(90);
                    }
                    // Unlike the top level, this arrow depends only on the child list.
                    if (ListUtils.isEmpty(data.getChildren())) {
                        discountSecondViewHolder.ivState.setVisibility(View.GONE);
                    } else {
                        discountSecondViewHolder.ivState.setVisibility(View.VISIBLE);
                    }
                }
                discountSecondViewHolder.llMain.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        treeItem1.setOpen(!treeItem1.isExpand());
                        notifyDataSetChanged();
                    }
                });
                break;
            
            case 2:
                final SubItemViewHolder subItemViewHolder = (SubItemViewHolder) viewHolder;
                if (item instanceof IndexEntryInfo) {
                    final IndexEntryInfo info = (IndexEntryInfo) item;
                    
                    String scoreName = getScoreName(info); // 得分文字
                    // isH marks a passing result: the label "是", any label containing "A", or
                    // "不适用". For example, method 2 with score 5 gives "A", so isH is true.
                    boolean isH = false;
                    if (scoreName.equals("是") || scoreName.contains("A") || scoreName.equals("不适用")) {
                        isH = true;
                    }
                    // Lookup key only; it is never added to mList.
                    EntryResultBean bean = new EntryResultBean(info.getEntryLibId());
                    // A passing entry already present in mList shows yellow, a passing entry not
                    // in mList shows black, and a failing entry shows color_f80000.
                    if (isExpro) {
                        subItemViewHolder.tvCode.setTextColor(ContextCompat.getColor(context,
                                isH ? (mList.contains(bean) ? R.color.yellow : R.color.black) : R.color.color_f80000));
                        subItemViewHolder.tvContent.setTextColor(ContextCompat.getColor(context,
                                isH ? (mList.contains(bean) ? R.color.yellow : R.color.black) : R.color.color_f80000));
                    } else {
                        subItemViewHolder.tvCode.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                    
                    // If a result exists with a non-empty superStateName, "(name)" is appended to
                    // the entry name and that suffix is styled. Otherwise the plain name is
                    // rendered as HTML.
                    if (mList.indexOf(bean) != -1 && !AbStrUtil.isEmpty(mList.get(mList.indexOf(bean)).getSuperStateName())) {
                        String name = "(" + mList.get(mList.indexOf(bean)).getSuperStateName() + ")";
                        String content = info.getEntryName() + name;
                        // The ImageGetter returns null, so any img tag in the name is rendered
                        // without a picture.
                        Spanned htmlTitle = Html.fromHtml(content,
                                Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        return null;
                                    }
                                }, null);
                        SpannableString span = new SpannableString(htmlTitle);
                        
                        // The span's onClick is empty, so here it only recolours the suffix to
                        // top_color and removes the underline.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.top_color));
                                ds.setUnderlineText(false);
                            }
                            
                            @Override
                            public void onClick(View view) {
                            }
                        };
                        // The position is searched for in the parsed text because HTML parsing can
                        // change the name's length. For example, "Hand hygiene" plus "(Audit)"
                        // gives start 12 and end 19. If parsing changes the suffix itself,
                        // lastIndexOf returns -1 and no span is set.
                        int start = htmlTitle.toString().lastIndexOf(name);
                        if (start >= 0) {
                            span.setSpan(clickableSpan, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        subItemViewHolder.tvContent.setText(span);
                        
                    } else {
                        subItemViewHolder.tvContent.setText(Html.fromHtml(info.getEntryName()));
                    }
                    subItemViewHolder.tvCode.setText(info.getPrefixCode());
                    // Converted to a String so setText does not treat the number as a resource id.
                    subItemViewHolder.tvSerial.setText(info.getOrderNo() + "");
                    // Entry type 1 shows the veto label in red instead of a score.
                    if (info.getEntryType() == 1) {
                        subItemViewHolder.tvScore.setText("一票否决");
                        subItemViewHolder.tvScore.setTextColor(ContextCompat.getColor(mContext, R.color.color_f80000));
                    } else {
                        // Methods 13, 15 and 16 show no score. Any other method shows entryScore
                        // followed by "分".
                        subItemViewHolder.tvScore.setText(info.getEvaMethod() == 15 || info.getEvaMethod() == 16 || info.getEvaMethod() == 13 ? "" : info.getEntryScore() + "分");
                        subItemViewHolder.tvScore.setTextColor(ContextCompat.getColor(mContext, R.color.color_40D090));
                    }
                    
                    subItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onSubItemClick(info);
                        }
                    });
                }
                break;
        }
    }
    
    /**
     * Maps an entry's evaluation method and score to a label: "是", "否", "不适用" or "A". A null score
     * is treated as 0.
     */
    private String getScoreName(IndexEntryInfo info) {
        String scoreName; // 得分文字
        float score = 0;
        if (info.getScore() != null) {
            score = info.getScore();
        }
        switch (info.getEvaMethod()) {
            
            case 4:
            case 7:
            case 11:
                // For methods 4, 7 and 11, 1 means "是", 2 means "不适用", and any other value means
                // "否".
                if (score == 1) {
                    scoreName = "是";
                } else if (score == 2) {
                    scoreName = "不适用";
                } else {
                    scoreName = "否";
                }
                break;
            // Method 16 is the reverse of the case above: 1 means "否", 2 means "不适用", and any
            // other value, 0 included, means "是".
            case 16:
                if (score == 1) {
                    scoreName = "否";
                } else if (score == 2) {
                    scoreName = "不适用";
                } else {
                    scoreName = "是";
                }
                break;
            case 2:
                // Only an exact 5 gives "A", which counts as passing in onBindViewHolder. Any
                // other score gives "否".
                if (score == 5) {
                    scoreName = "A";
                } else {
                    scoreName = "否";
                }
                break;
            case 5:
            case 14:
            case 17:
            case 18:
                // 999 marks "not applicable" for methods 14 and 18
                if ((info.getEvaMethod() == 14 || info.getEvaMethod() == 18) && score == 999) {
                    // For all four methods a score of 0 passes and any other score fails. The
                    // check for 999 comes first, so 999 under methods 5 or 17 gives "否".
                    scoreName = "不适用";
                } else if (score == 0) {
                    scoreName = "是";
                } else {
                    scoreName = "否";
                }
                break;
            case 15:
                // For method 15 any positive score is a failure, so 0 or a negative score gives
                // "是".
                if (score > 0) {
                    scoreName = "否";
                } else {
                    scoreName = "是";
                }
                break;
            default:
                // The default passes only a full score. With entryScore 5, a score of 5 gives "是"
                // and 3 gives "否". A null score counts as 0 and fails unless entryScore is also 0.
                if (score != info.getEntryScore()) {
                    scoreName = "否";
                } else {
                    scoreName = "是";
                }
                break;
        }
        return scoreName;
    }
    
    /**
     * 自定义Item视图缓存的ViewHolder
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        TextView tvScore, tvSerial, tvContent, tvCode;
        
        public SubItemViewHolder(View itemView) {
            super(itemView);
            
            tvScore = itemView.findViewById(R.id.tv_score);
            tvSerial = itemView.findViewById(R.id.tv_serial);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvCode = itemView.findViewById(R.id.tv_code);
        }
    }
    
    /**
     * The grouped-list hooks from here on report no groups, headers, footers or children and bind
     * nothing. The rows come from the tree data passed to setDatas.
     */
    @Override
    public int getGroupCount() {
        return 0;
    }
    
    @Override
    public boolean hasHeader(int i) {
        return false;
    }
    
    @Override
    public boolean hasFooter(int i) {
        return false;
    }
    
    @Override
    public int getHeaderLayout(int i) {
        return 0;
    }
    
    @Override
    public int getFooterLayout(int i) {
        return 0;
    }
    
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder baseViewHolder, int i) {
    }
    
    @Override
    public void onBindFooterViewHolder(BaseViewHolder baseViewHolder, int i) {
    }
    
    @Override
    public int getChildrenCount(int i) {
        return 0;
    }
    
    @Override
    public int getChildLayout(int i) {
        return 0;
    }
    
    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int i, int i1) {
    }
    
    public interface RecyclerAdapterListener {
        
        /**
         * Not called anywhere in this adapter.
         */
        void goToSupervisorBookDtail(int bookrecordid);
        
        /**
         * 点击某个项目
         * @param info
         */
        void onSubItemClick(IndexEntryInfo info);
        
    }
}
