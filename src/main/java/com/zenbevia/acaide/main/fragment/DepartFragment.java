/*
 * Shows a ward page whose entries DepartModel delivers through ondataDepart. There the first entry
 * gets its action labels, the others get type 1, and a RecyclerView adapter shows them. Adapter
 * callbacks handle taps: onSubItemClick and onSelectDepartClick check the login token and hospital
 * state before opening screens. onSubSubItemClick saves the tapped detail in bean and then opens a
 * screen or asks the view model to check permission; startAction and setOriginTaskBean read that
 * saved bean. A ward picked in SelectedMvvmActivity comes back to onActivityResult under request
 * code 272, which rewrites and saves the first entry, while an EventManager listener reloads data
 * on named events.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.adapter.DepartRecyAdapter;
import com.zenbevia.acaide.main.fragment.model.CompanyBean;
import com.zenbevia.acaide.main.fragment.model.DepartModel;
import com.zenbevia.acaide.main.setting.SupervisorActivity;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.gk.databinding.DepartFragmentBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.myTask.view.UnitDetailActivity;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.model.TemplateDataBean;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartFragment extends BaseFragment implements DepartModel.DataListener, DepartRecyAdapter.OnItemClcik {

    /**
     * Inflated once in onCreateView and kept for reuse, because rootView is cached.
     */
    DepartFragmentBinding binding;
    DepartModel viewModel;
    /**
     * Created lazily on the first ondataDepart call that finds the fragment attached; later calls
     * only swap its data.
     */
    DepartRecyAdapter recyclerAdapter;
    /**
     * Detail item last passed to onSubSubItemClick; startAction and setOriginTaskBean read the
     * task, dept and ward ids from it, so it must be set before they run.
     */
    CompanyBean.DetailsBean bean;
    /**
     * Event names that initView's listener matches: UPDATA reloads everything, UPDATA2 only the
     * working task info.
     */
    public static final String UPDATA = "DepartUpdata";
    public static final String UPDATA2 = "DepartUpdata2";
    /**
     * Kept in a field so onDestroy can unregister the same instance registered in initView.
     */
    EventManager.OnNotifyListener notifyLis;
    /**
     * Read once when the view is first built; ondataDepart uses it to decide whether the first
     * entry gets the two extra action labels.
     */
    int postId;

    /**
     * Arguments are set to an empty Bundle, so nothing is passed in at creation.
     */
    public static DepartFragment newInstance() {
        DepartFragment departFragment = new DepartFragment();
        Bundle args = new Bundle();
        departFragment.setArguments(args);
        return departFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view is built only once per fragment instance, so initView, and with it listener
        // registration, also runs only once.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.depart_fragment, parent, false);
            viewModel = new DepartModel(this);
            binding.setViewModel(viewModel);
            rootView = binding.getRoot();
            initView();
        } else {
            // A cached view may still be attached to the old container, and Android refuses to add
            // a view that already has a parent, so that container's children are removed first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //从科室到别的地方
        tools.putValue("isDepart", 0);
    }

    private void initView() {
        // The event must be a non-null String, since it is cast and switched on directly. Unknown
        // names fall through and do nothing.
        notifyLis = (sender, event) -> {
            switch ((String) event) {
                case "update_task":
                case UPDATA2:
                    viewModel.getTaskWardInfoWorking();
                    break;
                case UPDATA:
                    viewModel.refeshData();
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyLis);
        // getNotNullInt turns the stored postid into an int; this value controls the labels in
        // ondataDepart.
        postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unRegisterListener(notifyLis);
    }

    @Override
    public void ondataDepart(List<CompanyBean> list, boolean isXH) {
        // A null or empty list skips the labeling but is still stored in the view model and handed
        // to the adapter below.
        if (!ListUtils.isEmpty(list)) {

            //处理手指科室和本院工具，除第一个外，所有的类型都是本院工具
            int i = 0;
            for (CompanyBean companyBean : list) {
                if (i == 0) {
                    //第一个是手卫工具
                    List<String> strs = new ArrayList<>();
                    strs.add("发起督查");
                    // Labels are position-based. With postId 5 and isXH the list is [first,
                    // problem book], giving size 2. With any other postId and isXH it has 4
                    // labels, so startIntent's position 3 is the problem book.
                    if (postId != 5) {
                        strs.add("发起改进");
                        strs.add("记消耗品");
                    }
                    if (isXH) {
                        strs.add("问题台账本");
                    }
                    companyBean.setList(strs);
                } else {
                    //剩余的都是本院工具
                    companyBean.setType(1);

                }
                i++;
            }

        }
        // Stored before the attach check, so the view model holds the list even when the adapter
        // can't be made yet.
        viewModel.setList(list);

        if (recyclerAdapter == null) {
            // A detached fragment has no context for the layout manager or adapter, so it stops
            // here. The next call after reattaching will create them.
            if (getActivity() == null || getContext() == null) {
                return;
            }
            binding.recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerAdapter = new DepartRecyAdapter(getActivity(), this);
            binding.recyclerList.setAdapter(recyclerAdapter);
        }
        recyclerAdapter.setDataSource(list);

    }

    //点击任务item跳转
    @Override
    public void startAction(CompanyBean.DetailsBean detailsBean) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        //传递原任务信息
        OriginTaskBean originTaskBean = setOriginTaskBean(detailsBean.getTaskToolId(),
                detailsBean.getCheckType(),detailsBean.getCheckTypeTxt());

        // Tool type 1 with tool ids is routed by how many ids there are. For example "1,3" opens
        // HandHygieneActivity, while a single "2" opens HandApplyRoomActivity with taskType 2.
        if (detailsBean.getToolType() == 1 &&!AbStrUtil.isEmpty(detailsBean.getToolIds()) ) {
            if(detailsBean.getToolIds().contains(",")){
                it.setClass(getActivity(), HandHygieneActivity.class);
                it.putExtra("toolsId", detailsBean.getToolsId());
                it.putExtra("toolCode", detailsBean.getToolsShort());
                //手卫工具列表（多个）
                originTaskBean.setToolsIds(detailsBean.getToolIds());
            }else {
                Map<String,String> map = AbViewUtil.getMapSign();
                map.put("Um_Key_SourcePage", "本院督查工具");
                it.putExtra("title", detailsBean.getToolName());
                it.putExtra("taskType", AbStrUtil.getNotNullInt(detailsBean.getToolIds()));
                // Ids other than 1, 2 or 3 leave the intent without a target class. The analytics
                // event below is still sent, then the check after the branches returns without
                // starting anything.
                switch (AbStrUtil.getNotNullInt(detailsBean.getToolIds())) {
                    case 1:
                        map.put("Um_Key_HandTools", "" + "WHO通用");
                        it.setClass(getActivity(), HandWashTasksActivity.class);
                        break;
                    case 2:
                        map.put("Um_Key_HandTools", "" + "实验室");
                        it.setClass(getActivity(), HandApplyRoomActivity.class);
                        break;
                    case 3:
                        map.put("Um_Key_HandTools", "" + "供应室");
                        it.setClass(getActivity(), HandWashTasksAllHosActivity.class);
                        break;
                }
                MobclickAgent.onEvent(getActivity(), "Um_Event_HandCheck", map);
            }

            bundle.putSerializable("originTaskBean",originTaskBean);
            it.putExtras(bundle);
        }else if(detailsBean.getToolType() == 4){
            if (detailsBean.getToolsId() == 400521) {
                it.putExtra("title", bean.getToolName());
                it.putExtra("taskType", AbStrUtil.getNotNullInt(bean.getToolIds()));
                it.putExtra("toolsId",  bean.getToolsId());
                it.setClass(getActivity(), HandSanitizerActivity.class);
                bundle.putSerializable("originTaskBean",originTaskBean);
                it.putExtras(bundle);
            }else if (detailsBean.getToolsId() == 400520) {
                it.putExtra("title", bean.getToolName());
                it.putExtra("taskType", AbStrUtil.getNotNullInt(bean.getToolIds()));
                it.putExtra("toolsId",  bean.getToolsId());
                it.setClass(getActivity(), HandWashTasksActivity.class);
                bundle.putSerializable("originTaskBean",originTaskBean);
                it.putExtras(bundle);
            }
        }else {
            // Every other tool type opens the checklist screen, with the single tool id parsed as
            // the index library id.
            it.putExtra("indexLibId", AbStrUtil.getNotNullInt(detailsBean.getToolIds()));
            it.putExtra("toolsId", detailsBean.getToolsId());
            it.putExtra("toolsCode", detailsBean.getToolsShort());
            it.putExtra("title", detailsBean.getToolName());
            bundle.putSerializable("originTaskBean",originTaskBean);
            it.putExtras(bundle);
            it.setClass(getActivity(), CheckListSimpleActivity.class);
        }
        // No target class was chosen in the branches above, so nothing is launched.
        if (it.getComponent() == null) {
            return;
        }
        // Request code 4 is not matched in this class's onActivityResult, which only acts on 272.
        startActivityForResult(it, 4);
        getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
    }

    //前去回顾已完成任务
    private void startDetail(int wardId, long TaskId, String taskToolId){
        Intent it = new Intent(getActivity(), UnitDetailActivity.class);
        it.putExtra("wardId", wardId);
        it.putExtra("taskId", TaskId);
        it.putExtra("taskToolId", taskToolId);
        startActivity(it);
    }
    /**
     * Joins the task identity from the saved bean (task, dept, ward and hospital names) with the
     * tool id and check type passed in. Calling it before bean is set would fail on the first
     * getter.
     */
    private OriginTaskBean setOriginTaskBean(long originTaskToolId,int checkType,String checkTypeTxt){
        OriginTaskBean originTaskBean = new OriginTaskBean();
        originTaskBean.setOriginTaskId(bean.getTaskId());
        originTaskBean.setOriginTaskToolId(originTaskToolId);
        originTaskBean.setDeptId(bean.getDeptId());
        originTaskBean.setWardId(bean.getWardId());
        originTaskBean.setWardName(bean.getWardName());
        originTaskBean.setDeptName(bean.getDeptName());
        originTaskBean.setHcName(bean.getHcName());

        originTaskBean.setCheckType(checkType);//本院，手卫
        originTaskBean.setCheckTypeTxt(checkTypeTxt);
        return originTaskBean;
    }

    @Override
    public void loadData(TemplateDataBean templateDataBean) {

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
    public void onRefreshComplete() {

    }

    @Override
    public void onSubItemClick(CompanyBean companyBean, int pos) {
        String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        AbStrUtil.getNotNullInt(tools.getValue("state"));

        // An empty token sends the user to log in again through MainActivity, which requires the
        // host activity to be a MainActivity.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }
        // When isTastandTime holds, the hospital check is skipped. Otherwise isShowWelcomeDialog
        // returning true stops the action, presumably so a dialog can handle it.
        if (isTastandTime()) {
            startIntent(companyBean, pos);
            return;
        }
        // 切换医院
        if (isShowWelcomeDialog(getActivity(), hospital, hospital_name, false)) return;
        startIntent(companyBean, pos);

    }

    //科室未选择科室跳转
    private void startIntent(CompanyBean companyBean, int pos){

        // Tracking record built from the stored user, post, hospital and uuid values. Each case
        // below sets its own event code on it.
        BuryingPointVo data = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        //发起督查，发起改进，记消耗品，
        switch (pos){
            case 0:
                data.setEventCode("HOME_WARD_START_SUPERVISOR");
                // Extends the stored trail with a comma-joined code. For example, a stored "A"
                // becomes "A,HOME_WARD_START_SUPERVISOR" and is written back for the next event.
                data.setTracingSequenceCode(tools.getValue("event") + ",HOME_WARD_START_SUPERVISOR");
                tools.putValue("event", data.getTracingSequenceCode());
                BannerServer.addEvent(data, this);
                Intent it = new Intent();
                it.setClass(getActivity(), SupervisorActivity.class);
                it.putExtra("isDepart", 1);
                startActivity(it);
                break;
            //问题台账本
            case 3:
                // Requires isPdcaVersion 1; any other value shows a toast and opens nothing.
                if (tools.getValue_int("isPdcaVersion") != 1) {
                    ToastUtils.showToast(getActivity(), "使用问题台账本前，请院感主任/管理员联系客服将督导本升级到新版");
                    return;
                }
                //友盟
                Map<String, String> map = AbViewUtil.getMapSign();
                map.put("Um_Key_OperateLocation", "首页-单元");
                MobclickAgent.onEvent(getActivity(), "Um_Event_PDeskLeger", map);

                data.setEventCode("HOME_WARD_PROBLEM_STANDING_BOOK");
                data.setTracingSequenceCode(tools.getValue("event") + ",HOME_WARD_PROBLEM_STANDING_BOOK");
                tools.putValue("event", data.getTracingSequenceCode());
                BannerServer.addEvent(data, this);
                Intent it1 = new Intent();
                it1.setClass(getActivity(), PorblemBookActivity.class);

                // Ward extras are passed only for a positive ward id, so an entry with no ward
                // selected opens the book unfiltered.
                if (companyBean.getWardId() > 0) {
                    it1.putExtra("wardId", companyBean.getWardId());
                    it1.putExtra("wardName", companyBean.getWardName());
                }
                startActivity(it1);
                break;
            case 1://发起改进
                // A list of two labels or fewer only happens when postId is 5 (see ondataDepart).
                // There position 1 is the problem-book label, so it gets the same checks and
                // screen as case 3; otherwise position 1 is the improvement label handled by
                // startWs.
                if(companyBean.getList().size() <= 2){
                    if (tools.getValue_int("isPdcaVersion") != 1) {
                        ToastUtils.showToast(getActivity(), "使用问题台账本前，请院感主任/管理员联系客服将督导本升级到新版");
                        return;
                    }
                    //友盟
                    Map<String, String> mapWs = AbViewUtil.getMapSign();
                    mapWs.put("Um_Key_OperateLocation", "首页-单元");
                    MobclickAgent.onEvent(getActivity(), "Um_Event_PDeskLeger", mapWs);
                    data.setEventCode("HOME_WARD_WS");
                    data.setTracingSequenceCode(tools.getValue("event") + ",HOME_WARD_WS");
                    tools.putValue("event", data.getTracingSequenceCode());
                    BannerServer.addEvent(data, this);
                    Intent itWs = new Intent();
                    itWs.setClass(getActivity(), PorblemBookActivity.class);
                    if (companyBean.getWardId() > 0) {
                        itWs.putExtra("wardId", companyBean.getWardId());
                        itWs.putExtra("wardName", companyBean.getWardName());
                    }
                    startActivity(itWs);
                }else {
                    startWs();
                }
                break;
            case 2://消耗品
                data.setEventCode("HOME_WARD_WHC");
                data.setTracingSequenceCode(tools.getValue("event") + ",HOME_WARD_WHC");
                tools.putValue("event", data.getTracingSequenceCode());
                BannerServer.addEvent(data, this);

                Intent it2 = new Intent();
                it2.setClass(getActivity(), WebMainActivity.class);
                // Query values for the web page URL built by AbStrUtil.getUrl from
                // WebUrl.NEED_WHC_URL. Dept and ward ids become strings here.
                Map<String, String> maps = new HashMap<>();
                maps.put("departId", "" + companyBean.getDeptId());
                maps.put("deptName", companyBean.getDeptName());
                maps.put("wardId", companyBean.getWardId() + "");
                maps.put("wardName", companyBean.getWardName());
                maps.put("locationBranchName", companyBean.getBranchName());
                it2.putExtra("url", AbStrUtil.getUrl(WebUrl.NEED_WHC_URL, maps, false));
                it2.putExtra("toolsId", 400505);
                it2.putExtra("title", "手卫生消耗品");
                it2.putExtra("toolName", "手卫生消耗品");
                it2.putExtra("toolCode", "WHC");
                startActivity(it2);
                break;
        }
    }


    //跳转到科室工具
    private void startWs() {
        Intent it = new Intent();
        // isPdcaVersion 1 chooses SupervisorHomeXHActivity; any other stored value gets the other
        // supervisor home screen.
        if ( tools.getValue_int("isPdcaVersion") == 1) {
            it.setClass(getActivity(), SupervisorHomeXHActivity.class);
        } else {
            it.setClass(getActivity(), SupervisorHomeActivity.class);
        }
        it.putExtra("toolsId", 400341);
        it.putExtra("toolCode", "WS");
        it.putExtra("isDepart", 1);
        startActivity(it);
        getActivity().overridePendingTransition(R.anim.anim_no,R.anim.anim_no);
    }

    @Override
    public void onSelectDepartClick(int pos, CompanyBean companyBean) {
        String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        String hospital_name = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        // Same token and hospital checks as onSubItemClick, ending in the ward picker instead of
        // an action screen.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), false);
            return;
        }

        if (isTastandTime()) {
            startCellActivity();
            return;
        }

        // 切换医院
        if (isShowWelcomeDialog(getActivity(), hospital, hospital_name, false)) return;
        startCellActivity();
    }


    @Override
    public void onSubSubItemClick(CompanyBean.DetailsBean subBean, int pos) {
        // Saved first, because startAction and setOriginTaskBean read this field later.
        this.bean = subBean;
        // Tool type 3 reviews a finished task, 9999 starts supervision for this item's dept and
        // ward, and every other type goes through the view model's permission check.
        if(subBean.getToolType() == 3){
            startDetail(this.bean.getWardId(),this.bean.getTaskId(),""+this.bean.getTaskToolId());
        }else if(this.bean.getToolType() == 9999){
            //发起督查
            Intent it = new Intent();
            if ( tools.getValue_int("isPdcaVersion") == 1) {
                it.setClass(getActivity(), SupervisorHomeXHActivity.class);
            } else {
                it.setClass(getActivity(), SupervisorHomeActivity.class);
            }
            it.putExtra("toolsId", 400341);
            it.putExtra("toolCode", "WS");
            it.putExtra("isDepart", 1);
            it.putExtra("deptId", subBean.getDeptId());
            it.putExtra("wardId", subBean.getWardId());
            startActivity(it);
        }else {
            viewModel.checkDoTaskPermission(subBean);
        }

    }

    //跳转到科室单元列表
    private void startCellActivity() {

        Map<String, String> maps = AbViewUtil.getMapSign();
        MobclickAgent.onEvent(getActivity(), "Um_Event_WardChoice", maps);

        // Opens the picker with single selection starting from units. Its result arrives in
        // onActivityResult under request code 272.
        Intent it = new Intent(getActivity(), SelectedMvvmActivity.class);
        it.putExtra("isRadio", true);
        it.putExtra("zcType", 1);
        it.putExtra("selectType", 0);//从单元开始选
        it.putExtra("isDc", true); // 督查选择
        startActivityForResult(it, 272);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //更换科室
        if (requestCode == 272 && resultCode == 0) {
            if (data == null) {
                return;
            }
            BundleParData vo = (BundleParData) data.getSerializableExtra("data");

            Map<String, List<ChrangeTwoChildren>> maps = vo.getMaps();

            List<ChrangeTwoChildren> childrenList = new ArrayList<>();
            // Flattens the picker's groups; only the first child overall is used. The order
            // follows the map's iteration order.
            for (List<ChrangeTwoChildren> list : maps.values()) {
                childrenList.addAll(list);
            }
            if (ListUtils.isEmpty(childrenList)) {
                return;
            }
            // The first list entry is assumed to be a CompanyBean and is updated in place, then
            // saved and shown again.
            CompanyBean companyBean = (CompanyBean) viewModel.getList().get(0);
            companyBean.setDeptId(childrenList.get(0).getDeptId());
            companyBean.setWardId(childrenList.get(0).getUnitId());
            companyBean.setDeptName(childrenList.get(0).getDeptName());
            companyBean.setWardName(childrenList.get(0).getUnitName());
            companyBean.setBranchName(childrenList.get(0).getBranchName());
            viewModel.saveDepartData(companyBean);

            recyclerAdapter.setDataSource(viewModel.getList());
        }
    }

}
