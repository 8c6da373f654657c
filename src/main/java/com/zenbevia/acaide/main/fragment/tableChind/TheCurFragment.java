/*
 * Shows a paged list of tool entries (TheUseBean) in an XRecyclerView and opens the matching work
 * screen when an entry is tapped. The fragment builds a TheCourtModel with a label whose isSys
 * flag is 1, then hands the model's list to TheCourtAdapter. It also acts as the model's callback
 * target: pages arrive as JSON through loadData, and progress, toast and navigation requests come
 * back through the other callbacks. Taps return through the adapter's OnItemClick methods and pass
 * a login-token check and a welcome-dialog check before navigating. An EventManager listener
 * reloads page 1 when an "updata" event carries new index library ids.
 */
package com.zenbevia.acaide.main.fragment.tableChind;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.adapter.TheCourtAdapter;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.StartLister;
import com.zenbevia.acaide.main.fragment.model.TheCourtModel;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.gk.databinding.TheCournFragmentBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The model's list and the adapter's data source are the same list object, so loadData and
 * setDeletRes change it in place and then notify the adapter.
 */
public class TheCurFragment extends BaseFragment implements TheCourtModel.DataListener, StartLister, TheCourtAdapter.OnItemClick, XRecyclerView.LoadingListener {
    TheCournFragmentBinding binding;
    TheCourtModel viewModel;
    TheCourtAdapter recyclerAdapter;
    /**
     * Filter label given to the model; its index library ids are rewritten by the update event
     * before each reload.
     */
    ComPanyLable lable;
    Dialog deletDialog;
    /**
     * Kept in a field so the same listener instance can be unregistered in onDestroy.
     */
    EventManager.OnNotifyListener notifyLis;

    public static TheCurFragment newInstance() {
        TheCurFragment fragment = new TheCurFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached across view recreation, so binding, model, adapter and the
        // event listener are created only once per fragment instance.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.the_courn_fragment, container, false);
            lable = new ComPanyLable();
            lable.setIsSys(1);
            viewModel = new TheCourtModel(getActivity(), this, lable);
            binding.setViewModel(viewModel);
            rootView = binding.getRoot();
            initView();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again; otherwise adding it would throw.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        return rootView;
    }


    private void initView() {

        // On "updata" the data is cast to a list of ids and joined with commas, e.g. ["3","7"]
        // becomes "3,7"; an empty list gives an empty string. Any other action is ignored.
        notifyLis = (data, action) -> {
            switch (action) {
                case "updata":
                    List<String> list= (List<String>) data;
                    String textIds = "";
                    if (!ListUtils.isEmpty(list))
                        textIds = TextUtils.join(",", list);
                    viewModel.getComPanyLable().setIndexLibIds(textIds);
                    reshchData();
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyLis);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdapter = new TheCourtAdapter(getActivity(), viewModel.getTheCurList());
        binding.recyclerList.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClick(this);
        binding.recyclerList.setLoadingListener(this);
        // Pull refresh stays off for good; load more starts off and is switched on by loadData
        // once a full page arrives.
        binding.recyclerList.setPullRefreshEnabled(false);
        binding.recyclerList.setLoadingMoreEnabled(false);
        Map<String, String> map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsType", "院内表格");
        MobclickAgent.onEvent(getActivity(), "Um_Event_ToolsType", map);
    }

    /**
     * Setting page 1 first makes loadData clear the old entries before adding the new ones.
     */
    public void reshchData() {
        viewModel.setPage(1);
        viewModel.getData();
    }

    /**
     * Left empty because pull refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView because the root view and listener live
        // as long as the fragment.
        EventManager.getInstance().unRegisterListener(notifyLis);

    }

    @Override
    public void loadData(String data) {
        // On page 1 the shared list is cleared before new entries are added; later pages append to
        // it.
        int page = viewModel.getPage();
        List<TheUseBean> list = viewModel.getTheCurList();
        if (page == 1) {
            if (!ListUtils.isEmpty(list))
                list.clear();
        }
        List<TheUseBean> tempList = GsonUtils.getList(data, TheUseBean.class);
        int num = tempList.size();
        if (!ListUtils.isEmpty(tempList))
            list.addAll(tempList);
        // A page of 10 or more entries is taken as a sign that more may follow: 10 results enable
        // load more, 4 results disable it.
        if (num >= 10)
            binding.recyclerList.setLoadingMoreEnabled(true);
        else
            binding.recyclerList.setLoadingMoreEnabled(false);
        viewModel.setTheCurList(list);
        // The adapter is not handed an empty list here; it is only told the list changed.
        if (!ListUtils.isEmpty(list))
            recyclerAdapter.setDataSource2(list);
        else
            recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshComplete() {
        // Both calls are made so that whichever indicator is showing is stopped.
        binding.recyclerList.loadMoreComplete();
        binding.recyclerList.refreshComplete();
    }


    //跳转到预览界面
    @Override
    public void toHome(JSONObject jsonObject) {
        // Expects the JSON to hold data.indexEntryInfoList; the parsed list is passed to the
        // preview screen as a Serializable extra named "list".
        List<IndexEntryInfo> list = GsonUtils.getList(jsonObject.optJSONObject("data").optJSONArray("indexEntryInfoList").toString(),
                IndexEntryInfo.class);
        Intent intent = new Intent();
        intent.setClass(getActivity(), PreviewActivity.class);
        intent.putExtra("sourcePage","首页院内查核表");
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void noData(int type) {
        // The adapter receives the model's current list and type + 1, so a type of 0 is passed on
        // as 1.
        recyclerAdapter.setDataSource(viewModel.getTheCurList(), type + 1);
    }

    @Override
    public void startIntentCH(StartIntentBean bean) {
        // Logs an analytics event for the tool, then opens the check sheet screen with the tool's
        // id, code, name and count.
        Map<String, String> map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsName", bean.getToolsName());
        map.put("Um_Key_SourcePage", "首页");
        MobclickAgent.onEvent(getActivity(), "Um_Event_Tools", map);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CheckSheetActivity.class);
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolCode", bean.getToolsShort());
        intent.putExtra("title", bean.getToolsName());
        // The color extra is added only when the module map has an entry for the tool's short
        // code; otherwise the screen gets no color.
        if (ModuUtils.getHansMap().get(bean.getToolsShort()) != null) {
            intent.putExtra("color", ((Integer) ModuUtils.getHansMap().get(bean.getToolsShort())).intValue());
        }
        intent.putExtra("count", bean.getCount());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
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
    public void showToast(String tips) {
        ToastUtil.showMessage(tips);
    }

    @Override
    public void onLoadMore() {
        viewModel.getData();
    }

    @Override
    public void OnItemstart(TheUseBean bean, int type) {
        // Checks run in this order: a missing token sends the user to re-login and stops; if
        // isTastandTime is true the welcome check is skipped; otherwise the welcome dialog may
        // consume the tap.
        String xyKey = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String xyKeyName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        if (isTastandTime()) {
            startItem(bean);
            return;
        }


        if (isShowWelcomeDialog(getActivity(), xyKey, xyKeyName, false))
            return;
        startItem(bean);

    }

    /**
     * Routing: tools id 400520 opens hand washing tasks and 400521 opens hand sanitizer; else a
     * toolsType of 2 picks a hand-hygiene screen by index library id, and all other entries open
     * the simple checklist.
     */
    private void startItem(TheUseBean bean) {
        Intent intent = new Intent();
        if (bean.getToolsId() == 400520) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.setClass(getActivity(), HandWashTasksActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        } else if (bean.getToolsId() == 400521) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.setClass(getActivity(), HandSanitizerActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        } else {
            if (bean.getToolsType() == 2) {
                intent.putExtra("title", bean.getIndexName());
                intent.putExtra("taskType", bean.getIndexLibId());
                // For example, an indexLibId of 5 falls to the default case and opens
                // HandWashTasksAllHosActivity; this branch starts without the no-animation
                // transition.
                switch (bean.getIndexLibId()) {
                    case 1:
                        intent.setClass(getActivity(), HandWashTasksActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), HandApplyRoomActivity.class);
                        break;
                    default:
                        intent.setClass(getActivity(), HandWashTasksAllHosActivity.class);
                        break;
                }
                startActivity(intent);
            } else {
                intent.putExtra("indexLibId", bean.getIndexLibId());
                intent.putExtra("toolsId", bean.getToolsId());
                intent.putExtra("toolsCode", bean.getToolsShort());
                intent.putExtra("title", bean.getIndexName());
                intent.putExtra("ctx_type", bean.getCtxType());
                intent.setClass(getActivity(), CheckListSimpleActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            }
        }
    }

    @Override
    public void OnSC(TheUseBean bean, int position) {
        // Delegates the favorite toggle to the model together with the list position.
        viewModel.setOrRemoveUserCommonIndex(bean, position);
    }

    @Override
    public void OnDelete(TheUseBean bean, int position) {
        // The delete runs only after the user confirms, and the dialog closes right after the
        // request is made.
        deletDialog = new ComomDialog(getActivity(), "确认禁用该督查工具？", R.style.SelectDialog, view -> {
            viewModel.doDeleteTask(bean, position);
            deletDialog.dismiss();
        });
        deletDialog.show();
    }


    @Override
    public void setDeletRes(List<TheUseBean> list) {

        // Removes the first entry whose index library id matches the id the model recorded for
        // deletion. The break is required, since the for-each iterator would throw on its next
        // step after a removal.
        for (TheUseBean tempBean : list) {
            if (tempBean.getIndexLibId() == viewModel.getDeletTaskId()) {
                list.remove(tempBean);
                recyclerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void OnStartType(Object bean, int position) {
        // Uses the same token and isTastandTime checks as OnItemstart, and additionally reads the
        // account state for the case below.
        String xyKey = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String xyKeyName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        int sysState = AbStrUtil.getNotNullInt(tools.getValue("state"));
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        if (isTastandTime()) {
            AbViewUtil.startIntent(getActivity(), bean, this);
            return;
        }

        if (isShowWelcomeDialog(getActivity(), xyKey, xyKeyName, false))
            return;

        // State 6 shows a notice naming the admin, and navigation continues only after the user
        // presses the button.
        if (sysState == 6) {
            DyUtils.showTips(getActivity(), "认证信息已修改，待管理员" + tools.getValue("adminName") + "审核;您可以用之前的认证信息做督查", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DyUtils.dissmisWelcomeInDialog();
                    AbViewUtil.startIntent(getActivity(), bean, TheCurFragment.this);
                }
            });
            return;
        }
        AbViewUtil.startIntent(getActivity(), bean, TheCurFragment.this);
    }


    //开始查核表
    @Override
    public void startCH(StartIntentBean bean) {
        // Passes the request to the model, which decides what to call back.
        viewModel.startCh(bean);

    }

    //问题跟踪
    @Override
    public void startWs(StartIntentBean bean) {
        Intent intent = new Intent();
        // An isPdcaVersion value of 1 selects the XH supervisor home; any other value opens the
        // standard one.
        if (tools.getValue_int("isPdcaVersion") == 1) {
            intent.setClass(getActivity(), SupervisorHomeXHActivity.class);
        } else {
            intent.setClass(getActivity(), SupervisorHomeActivity.class);
        }
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolCode", bean.getToolsShort());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }
}
