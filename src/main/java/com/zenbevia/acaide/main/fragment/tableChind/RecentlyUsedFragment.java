/*
 * Shows the user's recently used inspection tools in a recycler list, filled by a RecentlyModel
 * that fetches pages and calls back into this fragment. The binding, model and adapter are built
 * once. An EventManager listener changes the index library filter and reloads from page 1, and it
 * is unregistered in onDestroy. The model's callbacks edit the row list the model holds, which the
 * adapter also displays, or they open other screens. Clicks from the adapter first check the
 * stored token, then a time check or welcome dialog, and then route to an activity chosen by the
 * row's tool id or tool type.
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
import com.zenbevia.acaide.main.fragment.model.RecentlyModel;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.StartLister;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.gk.databinding.RecemFragmentBinding;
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
 * Serves as the model's data listener, the StartLister handed to AbViewUtil.startIntent, the
 * adapter's click handler and the list's load-more listener.
 */
public class RecentlyUsedFragment extends BaseFragment implements RecentlyModel.DataListener, StartLister, TheCourtAdapter.OnItemClick, XRecyclerView.LoadingListener {
    RecemFragmentBinding binding;
    RecentlyModel viewModel;
    ComPanyLable lable;
    TheCourtAdapter recyclerAdapter;
    Dialog deletDialog;
    public static final int SUPERVISIONINSTITUTE_SUC = 2;
    /**
     * Kept in a field so onDestroy unregisters the same listener instance that initView
     * registered.
     */
    EventManager.OnNotifyListener notifyLis;


    /**
     * Creates the fragment with an empty arguments bundle, which the shown code never reads back.
     */
    public static RecentlyUsedFragment newInstance() {
        Bundle args = new Bundle();
        RecentlyUsedFragment fragment = new RecentlyUsedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call, and later calls reuse the cached
        // rootView. Binding, model, adapter and rows therefore survive a view recreation without a
        // new fetch.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.recem_fragment, container, false);
            lable = new ComPanyLable();
            viewModel = new RecentlyModel(getActivity(), this, lable);
            binding.setViewModel(viewModel);
            rootView = binding.getRoot();
            initView();
        } else {
            // A cached root may still be attached to its old container, and a view can have only
            // one parent. Clearing that parent's children lets the root be attached again.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeAllViews();
            }
        }
        return rootView;
    }


    private void initView() {
        // Only the key "updata" is handled, and its value is cast to a list of ids. The ids are
        // joined with commas, so ["3","7"] becomes "3,7", while an empty or null list gives "".
        // The result is stored on the model's label before the list reloads from page 1.
        notifyLis = (value, key) -> {
            switch (key) {    // 方法
                case "updata":
                    List<String> st = (List<String>) value;
                    String star = "";
                    if (!ListUtils.isEmpty(st)) {
                        star = TextUtils.join(",", st);
                    }
                    viewModel.getComPanyLable().setIndexLibIds(star);
                    reshchData();
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyLis);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the model's own list, so rows that loadData adds or clears are the rows
        // the adapter shows.
        recyclerAdapter = new TheCourtAdapter(getActivity(), viewModel.getTheCurList());
        binding.recyclerList.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClick(this);
        binding.recyclerList.setLoadingListener(this);
        // Pull-to-refresh stays off for good. Load-more starts off and is switched on by loadData
        // only after a full page arrives.
        binding.recyclerList.setPullRefreshEnabled(false);
        binding.recyclerList.setLoadingMoreEnabled(false);
        viewModel.getData();
        // Records an analytics event tagging this tool list as the source each time the view is
        // first built.
        Map map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsType", "最近使用");
        MobclickAgent.onEvent(getActivity(), "Um_Event_ToolsType", map);
    }

    /**
     * Setting page 1 makes loadData drop the old rows before adding the new ones, instead of
     * appending to them.
     */
    public void reshchData() {
        viewModel.setPage(1);
        viewModel.getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unRegisterListener(notifyLis);
    }

    @Override
    public void loadData(String res) {
        // On page 1 the existing rows are cleared so the response replaces them. On any other page
        // the new rows are appended to what is already shown.
        int page = viewModel.getPage();
        List<TheUseBean> list = viewModel.getTheCurList();
        if (page == 1 && !ListUtils.isEmpty(list)) {
            list.clear();
        }
        List<TheUseBean> temp = GsonUtils.getList(res, TheUseBean.class);
        // For example, a response of 7 rows turns load-more off below, while one of 10 or more
        // leaves it on.
        int size = temp.size();
        if (!ListUtils.isEmpty(temp)) {
            list.addAll(temp);
        }
        // A full page of 10 means more may follow
        if (size >= 10) {
            binding.recyclerList.setLoadingMoreEnabled(true);
        } else {
            binding.recyclerList.setLoadingMoreEnabled(false);
        }
        viewModel.setTheCurList(list);

        // A non-empty list goes to setDataSource2. An empty list only asks the adapter to redraw
        // the rows it already holds.
        if (!ListUtils.isEmpty(list)) {
            recyclerAdapter.setDataSource2(list);
        } else {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Stops both the load-more and the refresh indicators, whichever one was running.
     */
    @Override
    public void onRefreshComplete() {
        binding.recyclerList.loadMoreComplete();
        binding.recyclerList.refreshComplete();
    }

    @Override
    public void toHome(JSONObject object) {
        // Parses data.indexEntryInfoList from the response and passes it to the preview screen as
        // a serializable list, along with a fixed source-page tag.
        List<IndexEntryInfo> list = GsonUtils.getList(object.optJSONObject("data").optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
        Intent intent = new Intent();
        intent.setClass(getActivity(), PreviewActivity.class);
        intent.putExtra("sourcePage", "首页最近使用");
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void noData(int id) {
        // Hands the adapter the current rows and id + 1, so an id of 2 reaches the adapter as 3.
        recyclerAdapter.setDataSource(viewModel.getTheCurList(), id + 1);
    }

    @Override
    public void startIntentCH(StartIntentBean indexLibArrayBean) {
        // Logs the tool name and source page as an analytics event before opening the check sheet.
        Map map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsName", indexLibArrayBean.getToolsName());
        map.put("Um_Key_SourcePage", "首页");
        MobclickAgent.onEvent(getActivity(), "Um_Event_Tools", map);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CheckSheetActivity.class);
        intent.putExtra("toolsId", indexLibArrayBean.getToolsId());
        intent.putExtra("toolCode", indexLibArrayBean.getToolsShort());
        intent.putExtra("title", indexLibArrayBean.getToolsName());
        // The color extra is added only when ModuUtils' map has an entry for the tool's short
        // code. Otherwise the target screen gets no color extra.
        if (ModuUtils.getHansMap().get(indexLibArrayBean.getToolsShort()) != null) {
            int id = (Integer) ModuUtils.getHansMap().get(indexLibArrayBean.getToolsShort());
            intent.putExtra("color", id);
        }
        intent.putExtra("count", indexLibArrayBean.getCount());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    @Override
    public void setDeletRes(List<TheUseBean> list) {
        // Removes the first row whose index library id equals the model's pending delete id, then
        // refreshes the adapter. The break is required because continuing a for-each after
        // removing an element would throw ConcurrentModificationException.
        for (TheUseBean bean : list) {
            if (bean.getIndexLibId() == viewModel.getDeletTaskId()) {
                list.remove(bean);
                recyclerAdapter.notifyDataSetChanged();
                break;
            }
        }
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
    public void showToast(String tost) {
        ToastUtil.showMessage(tost);
    }

    /**
     * Requests whatever page the model currently holds. reshchData is the path that resets it to
     * 1.
     */
    @Override
    public void onLoadMore() {
        viewModel.getData();
    }

    @Override
    public void OnItemstart(TheUseBean bean, int id) {
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        // A missing token sends the user to re-login through the hosting MainActivity and opens
        // nothing. The cast requires this fragment to be hosted by MainActivity.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        // When isTastandTime returns true, the welcome-dialog check is skipped and the row opens
        // directly.
        if (isTastandTime()) {
            startItem(bean);
            return;
        }
        // If isShowWelcomeDialog reports true, the row is not opened.
        if (isShowWelcomeDialog(getActivity(), hospital_name, hospital, false)) {
            return;
        }
        startItem(bean);
    }

    /**
     * The checks run in order. The two fixed tool ids come before the tool type 2 check, so ids
     * 400520 and 400521 reach their own screens even when their type is 2. Every other row opens
     * CheckListSimpleActivity with its index, tool, code, title and context type.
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
            return;
        } else if (bean.getToolsId() == 400521) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.setClass(getActivity(), HandSanitizerActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            return;
        } else if (bean.getToolsType() == 2) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            switch (bean.getIndexLibId()) {
                case 1:
                    intent.setClass(getActivity(), HandWashTasksActivity.class);
                    break;
                 case 2:
                    intent.setClass(getActivity(), HandApplyRoomActivity.class);
                    break;
                default:
                    intent.setClass(getActivity(), HandWashTasksAllHosActivity.class);
            }
            startActivity(intent);
            return;

        }
        intent.putExtra("indexLibId", bean.getIndexLibId());
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolsCode", bean.getToolsShort());
        intent.putExtra("title", bean.getIndexName());
        intent.putExtra("ctx_type", bean.getCtxType());
        intent.setClass(getActivity(), CheckListSimpleActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    @Override
    public void OnSC(TheUseBean bean, int id) {
        // Passes the row and its position to the model, which decides whether to add or remove the
        // common-index entry.
        viewModel.setOrRemoveUserCommonIndex(bean, id);
    }

    @Override
    public void OnDelete(TheUseBean bean, int id) {
        // Deletion runs only after the user confirms in the dialog. The dialog is kept in a field
        // so the click lambda can dismiss it.
        deletDialog = new ComomDialog(getActivity(), "确认禁用该督查工具？", R.style.SelectDialog, view -> {
            viewModel.doDeleteTask(bean, id);
            deletDialog.dismiss();
        });
        deletDialog.show();
    }

    @Override
    public void OnStartType(Object todayTaskBean, int id) {
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        int state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        // Uses the same order of checks as OnItemstart: token first, then the time check, then the
        // welcome dialog.
        if (isTastandTime()) {
            AbViewUtil.startIntent(getActivity(), todayTaskBean, this);
            return;
        }
        if (isShowWelcomeDialog(getActivity(), hospital_name, hospital, false)) {
            return;
        }
        // State 6 shows a tip naming the stored admin and opens the task only when the tip's
        // button is clicked. Any other state opens the task at once.
        if (state == 6) {
            DyUtils.showTips(getActivity(), "认证信息已修改，待管理员" + tools.getValue("adminName") + "审核;您可以用之前的认证信息做督查", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DyUtils.dissmisWelcomeInDialog();
                    // Inside the anonymous listener, this would refer to the listener, so the
                    // fragment is named explicitly as the StartLister.
                    AbViewUtil.startIntent(getActivity(), todayTaskBean, RecentlyUsedFragment.this);
                }
            });
        } else {
            AbViewUtil.startIntent(getActivity(), todayTaskBean, this);
        }
    }

    @Override
    public void startCH(StartIntentBean indexLibArrayBean) {
        // Hands the choice to the model instead of opening a screen here.
        viewModel.startCh(indexLibArrayBean);
    }

    @Override
    public void startWs(StartIntentBean indexLibArrayBean) {
        Map map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsName", indexLibArrayBean.getToolsName());
        map.put("Um_Key_SourcePage", "首页");
        MobclickAgent.onEvent(getActivity(), "Um_Event_Tools", map);
        Intent intent = new Intent();
        // An isPdcaVersion value of 1 selects the XH supervisor home, and any other value selects
        // the standard one. The extras and color lookup otherwise match startIntentCH.
        intent.setClass(getActivity(), tools.getValue_int("isPdcaVersion") == 1 ? SupervisorHomeXHActivity.class : SupervisorHomeActivity.class);
        intent.putExtra("toolsId", indexLibArrayBean.getToolsId());
        intent.putExtra("toolCode", indexLibArrayBean.getToolsShort());
        intent.putExtra("title", indexLibArrayBean.getToolsName());
        if (ModuUtils.getHansMap().get(indexLibArrayBean.getToolsShort()) != null) {
            int id = (Integer) ModuUtils.getHansMap().get(indexLibArrayBean.getToolsShort());
            intent.putExtra("color", id);
        }
        intent.putExtra("count", indexLibArrayBean.getCount());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }
}
