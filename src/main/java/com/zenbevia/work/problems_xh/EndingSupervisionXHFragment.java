/*
 * Closing step of a supervision task, where the user can start a new supervision from it or open
 * its details as a web page. newInstance stores the task in the arguments, and initView reads it
 * back, falling back to an empty task. A new supervision is requested through reAddPdcaFlow unless
 * the task already has a copy (copyResultId above 0). Either way, setIntent opens
 * ProblemProgressXHAcivity for the resulting id and closes the host activity.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseAddFileFragment;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.comon.BannerServer;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EndingSupervisionXHFragment extends BaseAddFileFragment implements View.OnClickListener{
    private Button btnEnd;
    ProblemDataXhVo problemDataVo;
    private Button btnDetails;
    private TextView tv_content;

    String FRAG_TAG = "EndingSupervisionXHFragment";
    public static EndingSupervisionXHFragment newInstance(ProblemDataXhVo problemDataVo) {
        EndingSupervisionXHFragment fragment = new EndingSupervisionXHFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", problemDataVo);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.ending_supervision_xh_fragment;
    }
    @Override
    protected void onChooseSuc(String path, String thumb) {
    }
    @Override
    public void onClick(View v) {
        // An analytics record is built from stored user values on every click, though only the
        // new-supervision branch sends it.
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        switch (v.getId()) {
            case R.id.btn_end:
                // When a copy already exists, the user goes straight to it instead of creating
                // another.
                if(problemDataVo.getCopyResultId()>0){
                    setIntent(problemDataVo.getCopyResultId());
                }else {
                    showprocessdialog();
                    buryingPointVo.setEventCode("WS_SUBMIT");
                    // The trace sequence appends WS_SUBMIT to the stored event string.
                    buryingPointVo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                    BannerServer.addEvent(buryingPointVo, this);
                    // onRequestSucesss handles this reply under case 131075, where it carries the
                    // new result id.
                    ProblemSeverXhUtils.getInstace().reAddPdcaFlow(tools.getValue("name"), tools.getValue("postid"), tools.getValue_int("wardId"), problemDataVo.getId(), this);
                }
                break;
            case R.id.btn_details:
                // The details page is addressed by the task id, passed as entryTaskId.
                Map<String, String> map = new HashMap<>();
                map.put("entryTaskId", problemDataVo.getId() + "");
                String urls = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                Intent intent = new Intent(getActivity(), WebMainActivity.class);
                intent.putExtra("url", urls);
                intent.putExtra("id", problemDataVo.getId() + "");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onRequestSucesss(int what, JSONObject result) {
        // The base class sees every reply first; this class then hides the dialog and acts only on
        // case 131075.
        super.onRequestSucesss(what, result);
        dismissdialog();
        switch (what) {
            case 131075:
                // getNotNullInt turns the data string into the new id before navigating.
                int resultId = AbStrUtil.getNotNullInt(result.optString("data"));
               setIntent(resultId);
                break;

        }
    }

    /**
     * The next screen gets a fresh task holding only the id and this task's toolsId, not the whole
     * loaded task. The host activity is then finished so that going back does not return here.
     */
    private void setIntent(int resultId ){
        ProblemDataXhVo data=new ProblemDataXhVo();
        data.setId(resultId);
        data.setToolsId(problemDataVo.getToolsId());
        Intent intent = new Intent(getActivity(), ProblemProgressXHAcivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
        getActivity().finish();
    }
    @Override
    public void initView() {
        problemDataVo = (ProblemDataXhVo) getArguments().getSerializable("data");
        if (problemDataVo == null) {
            problemDataVo = new ProblemDataXhVo();
        }
        btnEnd = (Button) findView(R.id.btn_end);
        btnDetails = (Button) findView(R.id.btn_details);
        tv_content = (TextView) findView(R.id.tv_content);
            btnEnd.setOnClickListener(this);
        // Sub states 611, 621 and 701 hide the new-supervision button; the state is converted
        // through getNotNullInt before the comparison.
        int state=AbStrUtil.getNotNullInt(problemDataVo.getSuperSubState());
        if (state==611 || state==621|| state==701) {
            btnEnd.setVisibility(View.GONE);
        }
        btnDetails.setOnClickListener(this);
        // An existing copy changes the button label to point at that copy, matching the branch
        // taken in onClick.
        if(problemDataVo.getCopyResultId()>0){
            btnEnd.setText("已重新督导，去查看");
        }

        // Super state 7 replaces the content text with a message that no problem was found.
        if(AbStrUtil.getNotNullInt(problemDataVo.getSuperState())==7){
            tv_content.setText("本次督导未发现问题");
        }
    }

    @Override
    public void AddImgFiles(List<LocalMedia> mSelectList, String Type) {

    }

    @Override
    public void AddImgDialogFiles(List<LocalMedia> selectList) {

    }

    @Override
    public void onSelect(int id) {
    }

    @Override
    public String getToolsShort() {
        return "WS";
    }
}
