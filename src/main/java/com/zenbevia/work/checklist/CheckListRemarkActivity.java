/*
 * Shows and edits the remark for one checklist row, whose data arrive as intent extras: a
 * CtxParamsModel, the evaluation list and the row index. initData builds three ViewPager pages
 * (remark, evaluation note, recommended study) with custom tabs, fills the RemarkView header, and
 * builds a banner naming the content that must be filled in. Every exit path goes through back(),
 * which asks the remark page to save and may return its IndexEntryInfo as "data". Touch handling
 * stops nested scrolls when the app bar is pressed and hides the keyboard when a tap lands outside
 * the focused EditText.
 */
package com.zenbevia.work.checklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.zenbevia.acaide.main.adapter.HomeFragemtsAdapter;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.fragment.RemarkFragment;
import com.zenbevia.work.checklist.fragment.SheetDetailStudyFragment;
import com.zenbevia.work.checklist.fragment.StudtyFragment;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.EntryDetailsVo;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.view.RemarkView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

//查看备注，录入备注
public class CheckListRemarkActivity extends BaseAddFileActivity implements View.OnClickListener {

    CommonTopView topView;
    ViewPager viewpager;
    TabLayout mTab;
    HomeFragemtsAdapter myadapter;
    /**
     * Tab titles, in the same order as the pages built by setFragmentList; initTabView walks this
     * array, so its length must not exceed the number of pages.
     */
    String[] strings = new String[]{"备注", "评价说明", "推荐学习"};
    private List<Fragment> fragmentList;
    FrameLayout videoview;
    RemarkView mRemarkView;
    AppBarLayout appbar;
    /**
     * Replaced in onCreate by the "list" extra; setFragmentList reads its first element.
     */
    List<EntryEvalute> list = new ArrayList<>();
    CtxParamsModel mCtx;
    /**
     * Index into mCtx.getIndexEntryInfoList() of the row being edited; defaults to 0.
     */
    int rowNum;
    TextView redminDeleteTv;

    /**
     * Latest app bar offset, written only by the offset listener below.
     */
    public int mVerticalOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_list_remark_activity);

        viewpager = (ViewPager) findView(R.id.viewpager);
        mTab = (TabLayout) findView(R.id.tablayout);
        topView = (CommonTopView) findView(R.id.topView);
        mRemarkView = (RemarkView) findView(R.id.remarkview);
        videoview = (FrameLayout) findView(R.id.video_view);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        //说明
        redminDeleteTv = (TextView) findView(R.id.redmin_delete_tv);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                CheckListRemarkActivity.this.mVerticalOffset = verticalOffset;
            }
        });
        //允许拖动AppBarLayout
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior())
                .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
        //消除下滑相应
        appbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each press, nested scrolling is stopped on every RecyclerView that is a
                // direct child of the pager, so a list fling does not fight an app bar drag.
                // Returning false lets the app bar still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = 0; i < viewpager.getChildCount(); i++) {
                        View child = viewpager.getChildAt(i);
                        if (child instanceof RecyclerView) {
                            ViewCompat.stopNestedScroll(child);
                        }
                    }
                }
                return false;
            }
        });

        topView.setLeftClick(this);
        findView(R.id.btn_submit).setOnClickListener(this);
        findView(R.id.btn_more_data).setOnClickListener(this);
        findView(R.id.iv_isvisition).setOnClickListener(this);
        // The extras bundle is read without a null check, so the caller must supply
        // "indexEntryInfos" and "list".
        Bundle bundle = getIntent().getExtras();
        mCtx = (CtxParamsModel) bundle.getSerializable("indexEntryInfos");
        list = (List<EntryEvalute>) bundle.getSerializable("list");
        rowNum = bundle.getInt("rowNum", 0);
        // Runs last because it reads mCtx, list and rowNum.
        initData();
    }

    /**
     * The remark page is always asked to save first. A result is set when that save reports true,
     * or when the header is not scored or not correct; otherwise the caller gets the default
     * cancelled result. The screen closes in every case.
     */
    private void back() {
        AbViewUtil.colseVirtualKeyboard(CheckListRemarkActivity.this);
        // Index 0 is the RemarkFragment as built by setFragmentList.
        RemarkFragment fragment = (RemarkFragment) fragmentList.get(0);
        if (fragment.setRemarkData() || !mRemarkView.isScore() || !mRemarkView.isCorrect()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            IndexEntryInfo indexEntryInfo = fragment.getmIndexEntryInfo();
            bundle.putSerializable("data", indexEntryInfo);
            intent.putExtras(bundle);
            CheckListRemarkActivity.this.setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Builds one guide page: the view_remark layout showing the given drawable, fading in and out
     * over 600 ms, dismissed by a tap anywhere.
     */
    private GuidePage getGuidePage(int drawableId) {
        Animation inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(600);
        inAnimation.setFillAfter(true);
        Animation outAnimation = new AlphaAnimation(1, 0);
        outAnimation.setDuration(600);
        outAnimation.setFillAfter(true);
        return GuidePage.newInstance()
                .setLayoutRes(R.layout.view_remark)//自定义的提示布局，根据需要添加
                .setEverywhereCancelable(true)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        ImageView imageView = view.findViewById(R.id.imageView);
                        imageView.setImageResource(drawableId);
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(this, R.color.testColor))
                .setEnterAnimation(inAnimation)
                .setExitAnimation(outAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        fragmentList = setFragmentList(list);
        myadapter = new HomeFragemtsAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(myadapter);
        // A limit of 2 keeps all three pages alive whichever one is shown.
        viewpager.setOffscreenPageLimit(2);
        // Tabs must exist before initTabView replaces their views, so this call comes first.
        mTab.setupWithViewPager(viewpager);
        initTabView(strings, mTab);

        IndexEntryInfo indexEntryInfo1 = mCtx.getIndexEntryInfoList().get(rowNum);
        // The second argument is true while the row has no feedback result id yet.
        mRemarkView.setData(indexEntryInfo1, indexEntryInfo1.getFeedbackResultId() == null, mCtx.getRightTxt(), mCtx.getWrongTxt(), mCtx.getUnUseTxt(), mCtx.getIndexBaseInfo().getPartialNoreachText(), AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getAllowPartialNoreach()));
        //1问题；2建议；3图片；4备注；5拍照；
        StringBuilder sb = new StringBuilder();
        // Both strings are checked with contains, so separators and digit order do not matter. For
        // example, unreach "123" with an empty reach text gives "不达标必填内容：问题、建议/管理要求、图片。". Unreach
        // "1" with reach "45" gives "不达标必填内容：问题,达标必填内容:图片、备注。".
        String requirementForUnreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        String requirementForReach = mCtx.getIndexBaseInfo().getRequirementForReach();
        if (!AbStrUtil.isEmpty(requirementForUnreach)) {
            sb.append("不达标必填内容：");
            if (requirementForUnreach.contains("1")) {
                // The ending mark depends on what follows: "、" when another unreach item comes
                // next, "," when a reach section follows, "。" when this ends the text.
                if (requirementForUnreach.contains("3") || requirementForUnreach.contains("2")) {
                    sb.append("问题、");
                } else {
                    if (AbStrUtil.isEmpty(requirementForReach))
                        sb.append("问题。");
                    else
                        sb.append("问题,");
                }
            }
            if (requirementForUnreach.contains("2")) {
                if (!requirementForUnreach.contains("3")) {
                    if (AbStrUtil.isEmpty(requirementForReach))
                        sb.append("建议/管理要求。");
                    else
                        sb.append("建议/管理要求,");
                } else {
                    sb.append("建议/管理要求、");
                }
            }
            if (requirementForUnreach.contains("3")) {
                if (AbStrUtil.isEmpty(requirementForReach))
                    sb.append("图片。");
                else
                    sb.append("图片,");
            }
        }
        if (!AbStrUtil.isEmpty(requirementForReach)) {
            sb.append("达标必填内容:");
            // Code 5 is also shown as "图片" in the reach section.
            if (requirementForReach.contains("5")) {
                if (!requirementForReach.contains("4"))
                    sb.append("图片。");
                else
                    sb.append("图片、");
            }
            if (requirementForReach.contains("4"))
                sb.append("备注。");
        }
        // The banner is shown only when some requirement text was built; otherwise its visibility
        // is left as the layout sets it.
        if (!AbStrUtil.isEmpty(sb.toString())) {
            redminDeleteTv.setText(sb.toString());
            findView(R.id.ll_diversions).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Type 0 shows the first picture, type 1 the second, and any other value shows both in turn.
     * Failures while building or showing the guide are printed and ignored.
     */
    public void guideNewbie(String tag, int type) {
        try {
            Builder builder = NewbieGuide.with(this).setLabel(tag + "");
            if (type == 0) {
                builder.addGuidePage(getGuidePage(R.drawable.btmap_remark_one));
            } else if (type == 1) {
                builder.addGuidePage(getGuidePage(R.drawable.btmap_remark_two));
            } else {
                builder.addGuidePage(getGuidePage(R.drawable.btmap_remark_one));
                builder.addGuidePage(getGuidePage(R.drawable.btmap_remark_two));
            }
            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FrameLayout getVideoview() {
        return videoview;
    }

    /**
     * Only the first evaluation entry is read. Its details at index 2 feed the remark fragment
     * (null when there is no detail at index 2), and the first content of index 3 becomes the explanation,
     * or "" when absent.
     */
    private List<Fragment> setFragmentList(List<EntryEvalute> list) {
        List<Fragment> customerList = new ArrayList<>();
        EntryDetailsVo detailsVo;
        // The size check guards get(2): with fewer than three details the remark page gets null.
        if (ListUtils.isEmpty(list.get(0).getDetails()) || list.get(0).getDetails().size() < 3) {
            detailsVo = null;
        } else {
            detailsVo = (EntryDetailsVo) list.get(0).getDetails().get(2);
        }
        customerList.add(RemarkFragment.newInstance(mCtx, detailsVo, rowNum));
        // The study page receives the whole evaluation list, not only the first entry.
        customerList.add(SheetDetailStudyFragment.newInstance(list, "评价", mCtx.getToolsCode()));
        Bundle bundle = new Bundle();
        //取评价说明
        if (ListUtils.isEmpty(list.get(0).getDetails()) || list.get(0).getDetails().size() < 4 || ListUtils.isEmpty(list.get(0).getDetails().get(3).getContent()) || AbStrUtil.isEmpty(list.get(0).getDetails().get(3).getContent().get(0).getDetailes())) {
            bundle.putString("viersionExplain", "");
        } else {
            bundle.putString("viersionExplain", list.get(0).getDetails().get(3).getContent().get(0).getDetailes());
        }
        bundle.putString("toolsName", mCtx.getToolsCode());
        customerList.add(StudtyFragment.newInstance(bundle));
        return customerList;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * A one-element array holds the holder because the anonymous listener below can only use
     * effectively final locals. The first tab starts selected in blue and the rest black. getTabAt
     * must find a tab for every title, or the setCustomView call fails.
     */
    private void initTabView(String[] strings, TabLayout mTab) {
        ViewHolder[] mViewHolder = {null};
        for (int i = 0; i < strings.length; i++) {
            TabLayout.Tab tabAt = mTab.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_item);
            mViewHolder[0] = new ViewHolder(tabAt.getCustomView());
            if (i == 0) {
                mViewHolder[0].mTabItemName.setSelected(true);
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.new_blue));
            } else {
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
            mViewHolder[0].mTabItemName.setText(strings[i]);
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The holder is rebuilt from the tab's custom view on each change rather than kept
                // per tab.
                mViewHolder[0] = new ViewHolder(tab.getCustomView());
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(CheckListRemarkActivity.this, R.color.new_blue));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mViewHolder[0] = new ViewHolder(tab.getCustomView());
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(CheckListRemarkActivity.this, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only a press checks the focused field and may hide the keyboard before normal
            // dispatch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    }
                }
                return super.dispatchTouchEvent(ev);
            } else {
                // Other actions go to the window and then to onTouchEvent, as the default Activity
                // dispatch does.
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
                return onTouchEvent(ev);
            }
        } catch (Exception e) {
            // If dispatch throws, the event still goes to the activity's own onTouchEvent.
            e.printStackTrace();
            return onTouchEvent(ev);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the tap is outside its window
     * bounds; edges count as outside. For a field at (100, 200) of size 300x50, a tap at (150,
     * 220) keeps the keyboard and a tap at (150, 300) hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Turning focusable off drops the field's focus; making it focusable in touch mode
                // again lets the next tap focus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);

                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit and both back buttons share back(), so submitting saves the same way as
            // leaving.
            case R.id.btn_submit://提交
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;
            case R.id.btn_more_data://更多数据
                // The screen opens only when ClickUtils.isFastClick(500) returns true.
                if (ClickUtils.isFastClick(500)) {
                    Intent intent = new Intent(this, MoreDataActivity.class);
                    intent.putExtra("toolsId", mCtx.getToolsId());
                    startActivity(intent);
                }
                break;
            case R.id.iv_isvisition:
                // Only hides the requirement banner; initData shows it again the next time the
                // screen is built.
                findView(R.id.ll_diversions).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void AddRecordFile(String tag, double d) {

    }

    /**
     * Wraps the tab_item_name TextView of a tab's custom tab_item view.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View itemView) {
            mTabItemName = (TextView) itemView.findViewById(R.id.tab_item_name);
        }
    }
}
