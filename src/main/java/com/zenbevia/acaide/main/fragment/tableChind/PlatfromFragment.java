/*
 * Shows the platform tables list in a RecyclerView and turns taps into screen starts. The fragment
 * builds a PlatfromModel with a label whose isSys is 0, binds it, and shares the model's data list
 * with PlatformAdapter. The model calls back through DataListener with page text, progress, toasts
 * and entry info. An UPDATA event from EventManager sets the label's index library ids and reloads
 * from page 1. Item taps pass the same login and welcome gates. A tool start then asks the model
 * for a count and only afterwards opens CheckSheetActivity.
 */
package com.zenbevia.acaide.main.fragment.tableChind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.adapter.PlatformAdapter;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.fragment.model.PlatfromModel;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.StartLister;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.gk.databinding.TableChindFragmentBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatfromFragment extends BaseFragment implements PlatfromModel.DataListener, StartLister, PlatformAdapter.OnItemClick, XRecyclerView.LoadingListener {
    TableChindFragmentBinding binding;

    /**
     * Arguments are empty; all setup happens in onCreateView.
     */
    public static PlatfromFragment newInstance() {
        PlatfromFragment fragment = new PlatfromFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    PlatfromModel viewModel;
    PlatformAdapter recyclerAdapter;
    ComPanyLable lable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated view is cached, so the model, the adapter and the listener registration are
        // created once per fragment instance.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.table_chind_fragment, container, false);
            lable = new ComPanyLable();
            lable.setIsSys(0);
            viewModel = new PlatfromModel(getActivity(), this, lable);
            binding.setViewModel(viewModel);
            rootView = binding.getRoot();

            initView();
        } else {
            // A reused view is detached from its old parent first, since a view that has a parent
            // cannot be added to another container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        return rootView;
    }

    public void reshchData() {
        // Page 1 makes loadData clear the current rows before adding the new reply.
        viewModel.setPage(1);
        viewModel.getData();
    }

    private void initView() {
        // Only the UPDATA action is handled. Its data is a list of id strings joined with commas,
        // e.g. ["3","7"] becomes "3,7", and an empty or null list gives an empty string; then the
        // list reloads from page 1.
        notifyLis = (data, action) -> {
            switch (action) {
                case UPDATA:
                    List<String> list = (List<String>) data;
                    String ids = "";
                    if (!ListUtils.isEmpty(list)) {
                        ids = TextUtils.join(",", list);
                    }

                    viewModel.getComPanyLable().setIndexLibIds(ids);
                    reshchData();
                    break;
            }
        };
        // Registered once alongside the cached view and removed in onDestroy, so the listener
        // lives as long as the fragment.
        EventManager.getInstance().registerListener(notifyLis);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the model's list itself, so rows that loadData adds to that list are
        // what the adapter shows.
        recyclerAdapter = new PlatformAdapter(getActivity(), viewModel.getDataList());
        binding.recyclerList.setAdapter(recyclerAdapter);
        recyclerAdapter.setClick(this);

        // Both gestures start off; loadData turns loading more back on when a page qualifies.
        binding.recyclerList.setLoadingListener(this);
        binding.recyclerList.setPullRefreshEnabled(false);//下拉刷新关掉
        binding.recyclerList.setLoadingMoreEnabled(false);//上拉加载关掉

        // The first page is requested right after the list is wired, so its reply finds the
        // adapter ready.
        viewModel.searchPlatformOrCompanyIndexList();


        Map<String, String> mapSing = AbViewUtil.getMapSign();
        mapSing.put("Um_Key_ToolsType", "平台表格");
        MobclickAgent.onEvent(getActivity(), "Um_Event_ToolsType", mapSing);
    }

    /**
     * Action name that notifyLis reacts to; events with other actions are ignored.
     */
    public static final String UPDATA = "updata";

    EventManager.OnNotifyListener notifyLis;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unRegisterListener(notifyLis);
    }

    @Override
    public void loadData(String data, boolean hasNext) {

        // The page is read before parsing: on page 1 the old rows are cleared, and on later pages
        // the new rows are appended.
        int pge = viewModel.getPage();
        List<TheUseBean> dataList = viewModel.getDataList();

        if (pge == 1 && !ListUtils.isEmpty(dataList)) {
            dataList.clear();
        }
        List<TheUseBean> mList = GsonUtils.getList(data, TheUseBean.class);
        int sze = mList.size();
        if (!ListUtils.isEmpty(mList)) {
            dataList.addAll(mList);
        }
        // Loading more is enabled only when this reply had at least 10 rows and hasNext is false;
        // e.g. 10 rows with hasNext false enables it, and 7 rows disables it.
        if (sze >= 10 && !hasNext) {
            binding.recyclerList.setLoadingMoreEnabled(true);
        } else {
            binding.recyclerList.setLoadingMoreEnabled(false);
        }
        viewModel.setDataList(dataList);
        // An empty list still needs notifyDataSetChanged so that cleared rows disappear from the
        // screen.
        if (!ListUtils.isEmpty(dataList)) {
            recyclerAdapter.setDataSource2(dataList);
        } else {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshComplete() {
        // Both indicators are stopped because the same callback ends either kind of load.
        binding.recyclerList.loadMoreComplete();
        binding.recyclerList.refreshComplete();
    }

    @Override
    public void toHome(JSONObject jsonObject, TheUseBean theUseBean) {

        JSONObject object = jsonObject.optJSONObject("data");
        List<IndexEntryInfo> list = GsonUtils.getList(object.optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
        Intent intent = new Intent();
        intent.setClass(getActivity(), PreviewActivity.class);
        intent.putExtra("sourcePage", "首页平台表格");
        Bundle bundle = new Bundle();
        bundle.putSerializable("tableBean", theUseBean);
        // indexState is put only when the base info has that key; optInt falls back to 1 if the
        // value is not a number.
        if (object.optJSONObject("indexBaseInfo").has("indexState")) {
            int indexState = object.optJSONObject("indexBaseInfo").optInt("indexState", 1);
            bundle.putInt("indexState", indexState);
        }

        // The cast requires the list returned by GsonUtils to be Serializable at runtime.
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onLoadMore() {
        // Load more reuses getData with the model's current page and does not reset it, unlike
        // reshchData.
        viewModel.getData();
    }

    @Override
    public void OnItem(TheUseBean theUseBean, int postion) {
        String mHospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        // Gate order: with no token the user is sent to login and the tap stops; if isTastandTime
        // is true the entry info is fetched without the welcome check; otherwise a shown welcome
        // dialog stops the tap.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        if (isTastandTime()) {
            viewModel.getIndexEntryInfo(theUseBean);
            return;
        }
        if (isShowWelcomeDialog(getActivity(), mHospital, hospital_name, false)) {
            return;
        }

        viewModel.getIndexEntryInfo(theUseBean);

    }

    @Override
    public void OnStartType(Object bean, int postion) {
        String mState;
        String mHospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        int mStat = AbStrUtil.getNotNullInt(tools.getValue("state"));
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        if (isTastandTime()) {
            AbViewUtil.startIntent(getActivity(), bean, this);
            return;
        }
        if (isShowWelcomeDialog(getActivity(), mHospital, hospital_name, false)) {
            return;
        }

        // State 6 shows a tip naming the admin, and the tool starts only after the tip's button
        // closes the dialog.
        if (mStat == 6) {
            mState = "认证信息已修改，待管理员" + tools.getValue("adminName") + "审核;您可以用之前的认证信息做督查";
            DyUtils.showTips(getActivity(), mState, "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DyUtils.dissmisWelcomeInDialog();
                    // PlatfromFragment.this is needed because a plain this inside the anonymous
                    // listener refers to the listener.
                    AbViewUtil.startIntent(getActivity(), bean, PlatfromFragment.this);
                }
            });
            return;
        }
        AbViewUtil.startIntent(getActivity(), bean, PlatfromFragment.this);

    }

    @Override
    public void startCH(StartIntentBean StartIntentBean) {
        // The model fetches the report count first, and its reply comes back through
        // startIntentCH.
        viewModel.startCh(StartIntentBean);
    }

    @Override
    public void startIntentCH(StartIntentBean StartIntentBean) {

        Map<String, String> mapSing = AbViewUtil.getMapSign();
        mapSing.put("Um_Key_ToolsName", StartIntentBean.getToolsName());
        mapSing.put("Um_Key_SourcePage", "首页");
        MobclickAgent.onEvent(getActivity(), "Um_Event_Tools", mapSing);

        Intent intent = new Intent();
        intent.setClass(getActivity(), CheckSheetActivity.class);
        intent.putExtra("toolsId", StartIntentBean.getToolsId());
        intent.putExtra("toolCode", StartIntentBean.getToolsShort());
        intent.putExtra("title", StartIntentBean.getToolsName());

        // The color extra is set only when ModuUtils has an entry for the tool's short code, so
        // CheckSheetActivity may receive no color.
        if (null != ModuUtils.getHansMap().get(StartIntentBean.getToolsShort())) {
            int img = (Integer) ModuUtils.getHansMap().get(StartIntentBean.getToolsShort());
            intent.putExtra("color", img);
        }

        intent.putExtra("count", StartIntentBean.getCount());

        startActivity(intent);
        // anim_no is applied right after startActivity so the switch uses that animation instead
        // of the default one.
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);

    }

    @Override
    public void startWs(StartIntentBean StartIntentBean) {
        Intent intent = new Intent();
        // isPdcaVersion 1 picks SupervisorHomeXHActivity, and any other value picks
        // SupervisorHomeActivity.
        if (tools.getValue_int("isPdcaVersion") == 1) {
            intent.setClass(getActivity(), SupervisorHomeXHActivity.class);
        } else {
            intent.setClass(getActivity(), SupervisorHomeActivity.class);
        }


        intent.putExtra("toolsId", StartIntentBean.getToolsId());
        intent.putExtra("toolCode", StartIntentBean.getToolsShort());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * Left empty because pull-to-refresh is turned off in initView; reloads go through reshchData
     * instead.
     */
    @Override
    public void onRefresh() {

    }


    class ViewHolder {
        /**
         * item内容区名称
         */
        TextView mTabItemName;

    }

}
