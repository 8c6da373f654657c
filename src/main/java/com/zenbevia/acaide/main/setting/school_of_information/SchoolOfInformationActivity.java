/*
 * Hosts the three record tabs (learning records, test records, certificates) as a grid of radio
 * buttons above a ViewPager holding one fragment per tab. A grid tap or a page swipe goes to
 * notifyDataAdapter. That method keeps the checked model, the pager page, the search hint and the
 * filter icon in step with itemNum, and it logs an analytics event. The search and filter buttons
 * open SchoolSearchActivity and SchoolScreenActivity with the current fragment's SchoolVo. A
 * confirmed filter result comes back through onActivityResult and is pushed into that same
 * fragment.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.BaseSchoolFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.LearningRecordFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.MeCertificateFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.TestRecordFragment;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.base.SmartFragmentStatePagerAdapter;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.SchoolVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolOfInformationActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Tab models backing the grid. Exactly one is checked at a time: the one at index itemNum.
     */
    private List<InformationModel> mList;
    private List<Fragment> mFragmentList;
    private ViewPager mViewpager;
    private GridView mGridView;
    /**
     * Index of the selected tab, shared by the grid, the pager and the hint. It starts at 0 to
     * match initMList, which checks only the first model.
     */
    private int itemNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_information_activity);
        // initView runs first because initData attaches adapters to the views it finds.
        // initFragment must run before initData because PageAdapter reads mFragmentList for its
        // count and pages.
        initView();
        initFragment();
        initData();
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new LearningRecordFragment());
        mFragmentList.add(new TestRecordFragment());
        mFragmentList.add(new MeCertificateFragment());
    }

    private void initView() {
        mViewpager = findView(R.id.viewpager);
        mGridView = findView(R.id.gridView);
        mCommontopview = findView(R.id.commontopview);
        tvSchoolSearch = findView(R.id.tv_school_search);
        tvScreen = findView(R.id.tv_screen);
        mCommontopview.init(this);
        tvScreen.setOnClickListener(this);
        tvSchoolSearch.setOnClickListener(this);
    }

    private void initData() {
        initMList();
        gridViewAdapter = new GridViewAdapter(this, mList);
        mGridView.setAdapter(gridViewAdapter);
        // Grid taps and page swipes both funnel into notifyDataAdapter, so either control drives
        // the other.
        mGridView.setOnItemClickListener((adapterView, view, position, l) -> notifyDataAdapter(position));
        mPageAdapter = new PageAdapter(getSupportFragmentManager(), this);
        mViewpager.setAdapter(mPageAdapter);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyDataAdapter(position);
            }
        });
    }

    public void notifyDataAdapter(int position) {
        // A grid tap ends by calling setCurrentItem, which fires onPageSelected with the same
        // position. Because itemNum is already updated by then, that second call stops here and
        // does not log the event twice.
        if (itemNum == position) return;
        // Positions 0 and 1 get their own hints, and the default branch serves position 2, the
        // certificate tab. SchoolScreenActivity checks the hint text for the certificate-name
        // wording and hides two filter sections when it finds it.
        switch (position) {
            case 0:
                tvSchoolSearch.setHint("请输入学习任务关键字");
                break;
            case 1:
                tvSchoolSearch.setHint("请输入考试任务关键字");
                break;
            default:
                tvSchoolSearch.setHint("请输入证书名称关键字");
                break;
        }
        // The old model is unchecked before itemNum is overwritten; otherwise two radio buttons
        // would stay checked.
        mList.get(itemNum).setChecked(false);
        itemNum = position;
        mList.get(position).setChecked(true);
        mViewpager.setCurrentItem(itemNum);
        // mList is the same list the adapter already holds, so this call mainly triggers
        // notifyDataSetChanged to redraw the radio buttons.
        gridViewAdapter.setList(mList);
        // Each page keeps its own filter object, so the icon is recomputed from the newly shown
        // fragment's filters. The cast requires that fragment to be a BaseSchoolFragment.
        SchoolVo schoolVo = ((BaseSchoolFragment) mFragmentList.get(itemNum)).getmSchoolVo();
        tvScreen.setImageResource(isScreen(schoolVo) ? R.drawable.iv_screen_sel : R.drawable.iv_screen);
        Map<String, String> param = AbViewUtil.getMapSign();
        param.put("Um_Key_LabType", mList.get(position).getTitle());
        MobclickAgent.onEvent(this, "Um_Event_CollegeInfo", param);
    }

    /**
     * Returns true when at least one filter field is set. For example, with only dateType 5 set
     * the result is true and the icon is highlighted; with all fields null or empty the result is
     * false. StartTime and EndTime are not consulted.
     */
    private boolean isScreen(SchoolVo schoolVo) {
        return !AbStrUtil.isEmpty(schoolVo.getTaskRang())
                || schoolVo.getDateType() != null
                || !AbStrUtil.isEmpty(schoolVo.getBeginTimeStr())
                || !AbStrUtil.isEmpty(schoolVo.getEndTimeStr())
                || !AbStrUtil.isEmpty(schoolVo.getTaskState());
    }

    private void initMList() {
        mList = new ArrayList<>();
        mList.add(new InformationModel("学习记录", true));
        mList.add(new InformationModel("考试记录", false));
        mList.add(new InformationModel("我的证书", false));
    }

    class GridViewAdapter extends DYSimpleAdapter<InformationModel> {
        List<InformationModel> list;

        public GridViewAdapter(Context context, List<InformationModel> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public int getLayoutId() {
            return R.layout.information_gridview_item;
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.mRadioButton = BaseViewHolder.get(convertView, R.id.radio_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mRadioButton.setChecked(list.get(position).isChecked());
            holder.mRadioButton.setText(list.get(position).getTitle());
            return convertView;
        }

        @Override
        public void setList(List<InformationModel> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            RadioButton mRadioButton;
        }
    }

    GridViewAdapter gridViewAdapter;
    PageAdapter mPageAdapter;
    CommonTopView mCommontopview;

    /**
     * Serves the fragment instances held in mFragmentList instead of creating new ones per
     * position, so the activity holds references to the instances it hands the pager.
     */
    class PageAdapter extends SmartFragmentStatePagerAdapter {
        private Context context;

        public PageAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    TextView tvSchoolSearch;
    ImageView tvScreen;

    @Override
    public void onClick(View view) {
        // The current page's filters are read before branching because both launches carry them as
        // the "data" extra.
        SchoolVo schoolVo = ((BaseSchoolFragment) mFragmentList.get(mViewpager.getCurrentItem())).getmSchoolVo();
        switch (view.getId()) {
            case R.id.tv_screen:
                Intent starch = new Intent(this, SchoolScreenActivity.class);
                starch.putExtra("searchHint",tvSchoolSearch.getHint());
                Bundle bun = new Bundle();
                bun.putSerializable("data", schoolVo);
                starch.putExtras(bun);
                // Request code 4 is the only one onActivityResult handles.
                startActivityForResult(starch, 4);
                break;
            case R.id.tv_school_search:
                Intent i = new Intent(this, SchoolSearchActivity.class);
                // taskType is 1, 2 or 3 for pages 0, 1 and 2. Results for request code 1 are not
                // handled in this class.
                i.putExtra("taskType", mViewpager.getCurrentItem() + 1);
                Bundle bund = new Bundle();
                bund.putSerializable("data", schoolVo);
                i.putExtras(bund);
                startActivityForResult(i, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed filter result is consumed. A cancelled screen leaves the icon and the
        // fragment unchanged.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            SchoolVo schoolVo = (SchoolVo) data.getExtras().getSerializable("data");
            boolean isScreen = data.getBooleanExtra("isScreen", false);
            // The icon follows the flag computed by SchoolScreenActivity, not the local isScreen.
            tvScreen.setImageResource(isScreen ? R.drawable.iv_screen_sel : R.drawable.iv_screen);
            UpDate(schoolVo);
        }
    }

    /**
     * Hands the returned filters to the fragment on the current page. The instanceof check skips a
     * page that is not a BaseSchoolFragment.
     */
    private void UpDate(SchoolVo schoolVo) {
        int currentItem = mViewpager.getCurrentItem();
        if (mFragmentList.get(currentItem) instanceof BaseSchoolFragment)
            ((BaseSchoolFragment) mFragmentList.get(currentItem)).onResh(schoolVo);
    }
}
