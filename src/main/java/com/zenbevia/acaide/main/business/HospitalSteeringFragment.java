/*
 * Fills one status tab of SupervisorHomeActivity with PDCA records. getListData takes the host's
 * filter, sets this tab's status on it, adds the user's ids and posts it to pdcaFlow/searchPage.
 * Results go to setSupervisionData, and page 1 also asks the host to refresh its tab counts.
 * Tapping a record opens ProblemProgressAcivity with only the record id filled in.
 */
package com.zenbevia.acaide.main.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.work.problems.ProblemProgressAcivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.HospitalSteeringXhFragment;

import org.json.JSONObject;

/**
 * One status tab of the old supervision book (SupervisorHomeActivity): the PDCA records of that
 * status under the host's filter. A record opens in the old record screen.
 */
public class HospitalSteeringFragment extends HospitalSteeringXhFragment {
    /**
     * The status index this tab filters by: it starts from the "pos1" argument, and
     * onFilterConfirm replaces it.
     */
    private int statusPos;

    public static HospitalSteeringFragment newInstance(int type, int pos) {
        HospitalSteeringFragment fragment = new HospitalSteeringFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("pos1", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments the field keeps its default of 0.
        if (getArguments() != null) statusPos = getArguments().getInt("pos1", 0);
    }

    @Override
    public void onFilterConfirm(int confirm) {
        // Set before calling super, so any reload that super starts already uses the new status.
        statusPos = confirm;
        super.onFilterConfirm(confirm);
    }

    @Override
    protected void getListData() {
        showUncacleBleProcessdialog();
        // Outside SupervisorHomeActivity an empty filter is used, so the query depends only on
        // this tab's status and the user's ids.
        ComonFilterVo vo = getActivity() instanceof SupervisorHomeActivity
                ? ((SupervisorHomeActivity) getActivity()).getFilterVo() : new ComonFilterVo();
        try {
            setStatusPos(vo, statusPos);
            JSONObject data = new JSONObject(TaskUtils.gson.toJson(vo));
            data.put("comId", tools.getValue("hospital"));
            data.put("operId", tools.getValue("user_id"));
            data.put("postId", tools.getValue("postid"));
            // JSONObject.put with null removes the key, so empty department or ward ids are left
            // out of the request.
            data.put("deptIds", AbStrUtil.isEmpty(vo.getDepartIds()) ? null : vo.getDepartIds());
            data.put("wardIds", AbStrUtil.isEmpty(vo.getAreaIds()) ? null : vo.getAreaIds());
            // The sub-state list is chosen by the search tag: "TAG_CLOSE" sends the result states,
            // any other tag sends the Dd states.
            data.put("superSubStates", "TAG_CLOSE".equals(vo.getSearchTag()) ? vo.getSuperSubStatesResult() : vo.getSuperSubStatesDd());
            data.put("page", page);
            MainBizImpl.getInstance().onComomReq(this, GET_LSIT_DATA, data, "pdcaFlow/searchPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onGetDataSuc(JSONObject response) {
        setSupervisionData(response);
        // Counts are refreshed only for page 1, so loading more pages does not ask for them again.
        if (page == 1 && getActivity() instanceof SupervisorHomeActivity) {
            ((SupervisorHomeActivity) getActivity()).getTypeDataCount();
        }
    }

    @Override
    public void OnItemClick(int pos, View v) {
        // Guards against stale positions, for example a tap arriving after the list has shrunk.
        if (pos < 0 || pos >= dataBeanList.size()) return;
        ProblemDataVo data = new ProblemDataVo();
        data.setId((int) dataBeanList.get(pos).getId());
        Intent intent = new Intent(getActivity(), ProblemProgressAcivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
