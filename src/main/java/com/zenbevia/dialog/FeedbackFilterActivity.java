/*
 * Lets the user edit a set of filter choices passed in by the caller and then hands them back.
 * onCreate inflates the layout, and setViews reads a ComonFilterVo from the "data" extra, shows or
 * hides each filter section from that object's flags, and restores the current choices into the
 * grids and labels. Grid listeners, dialog callbacks, date-picker callbacks and results from child
 * screens all write straight into that one filterVo, so it is the state every method shares. Lists
 * that are not loaded yet are fetched through HospitalServer, and onRequestSucesss routes each
 * reply by request code. Confirm returns filterVo as RESULT_OK under "data"; reset clears it to
 * defaults and stays on the screen.
 */
package com.zenbevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevia.acaide.hospital.BaseDataListDialog;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.adapter.FilterAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.CityData;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.vo.SupervisionBean;
import com.zenbevia.work.checklist.dialog.CheckListDialog;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.view.SelectToolActivity;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view registered in setViews, and as the
 * RequestInterface that receives HospitalServer replies. The activity must be started with a
 * Serializable ComonFilterVo under the "data" extra, because setViews dereferences it straight
 * away.
 */
public class FeedbackFilterActivity extends BaseFragmentActivity implements View.OnClickListener, RequestInterface {

    GridView screenGv, improveStateGv, taskStateGv, checktypeGv, timeFilterGv;
    Button deapartTxt, supstateTxt, superviseTxt, problemTypeTv, tooltypeTxt;
    TextView startTime, endTime, comfirmBtn, resetBtn, improveTxt;

    CheckBox attachmentCb;
    LinearLayout supstatelay, attachmentLay, check_type_lay, screen_type_lay;
    EditText tvCnname, tvCtxValue;
    TextView tvCntitle;
    EditText etStartScore, etEndScore;

    /**
     * Each grid has one adapter, and the adapter holds its checked position: screenGv uses
     * adapter5, improveStateGv uses adapter1, timeFilterGv uses adapter2, checktypeGv uses
     * adapter3 and taskStateGv uses adapter4. A position of -1 means nothing is checked.
     */
    FilterAdapter adapter1, adapter2, adapter3, adapter4, adapter5;

    /**
     * Resizable copies of the label arrays below, made in setViews after status and times have
     * been swapped for the current mode. They become the adapters' data, so each array must be
     * final before its copy is made.
     */
    List<String> statusList, scessList, taskStateList, timeList, reportList, checkList;

    CheckListDialog dialog1;
    BaseCheckBoxListDialog dialog;
    /**
     * Writes every preset range bound as four-digit year, month and day joined by hyphens. This is
     * the same pattern the date-picker check compares against, so preset and picked dates stay
     * comparable.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
    String[] screening = {"全部", "自己督查记录", "负责单元记录"};
    /**
     * Default labels only. setViews replaces this array with getStatus2() when present, and later
     * with the five result labels when isXhrecord is true.
     */
    String[] status = {"全部", "未上传", "待上传", "上传失败", "已上传"};
    String[] taskState = {"全部", "进行中", "已完成"};
    /**
     * Replaced by six labels on Whhoh and WhS screens. Their positions map to time-range codes
     * instead of being turned into dates by initTime.
     */
    String[] times = {"本月", "本季", "今年"};
    String[] repors = {"手卫生监测报告", "质量督查报告", "改进报告"};
    /**
     * A check type is stored as its grid position times ten. checkTypes2, with three entries, is
     * used when isWs is true.
     */
    String[] checkTypes = {"全部", "抽查", "自查", "暗访"};
    String[] checkTypes2 = {"全部", "抽查", "自查"};
    LinearLayout problemTypeLl;
    DatePickPop datePicDialog;
    /**
     * The caller's object, edited in place by every control and returned whole on confirm.
     */
    ComonFilterVo filterVo;

    /**
     * Single-choice list built from status, with the row index given meaning by its callback.
     */
    private BaseDataListDialog statusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setViews, because every findView call looks up a view
        // in it.
        setContentView(R.layout.supervisor_filer_layout);
        setViews();
    }

    /**
     * Selection is tracked twice: selList holds the chosen ReformVo items from reformList, and
     * supList holds the chosen SupervisionBean items from supreformList. Each dialog callback
     * keeps list membership and the item's checked flag in step.
     */
    List<ReformVo> selList = new ArrayList<>();
    List<ReformVo> reformList = new ArrayList<>();
    List<SupervisionBean> supList = new ArrayList<>();
    List<SupervisionBean> supreformList = new ArrayList<>();

    /**
     * jobListVos caches the full question-type list after the first fetch so later taps skip the
     * request; sJobListVos holds the chosen entries.
     */
    private List<JobListVo> jobListVos = new ArrayList<>();
    private List<JobListVo> sJobListVos = new ArrayList<>();

    private void setViews() {
        // getExtras() is null when the activity is started without extras, so a caller that omits
        // "data" fails here.
        filterVo = (ComonFilterVo) getIntent().getExtras().getSerializable("data");
        // The override has to happen before supStatusList and statusList are built from status,
        // further down this method.
        if (filterVo.getStatus2() != null) {
            status = filterVo.getStatus2();
        }

        if (filterVo.getAnswerTypeList() != null) {
            // Keeps the same list instance as filterVo, so the in-place clear() in resetFilters
            // also empties the object's list.
            sJobListVos = filterVo.getAnswerTypeList();
        }
        // Adds an over-scroll bounce effect to the scroll view that holds the filter sections.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findView(R.id.filer_scroll));
        deapartTxt = findView(R.id.deapartTxt);
        problemTypeTv = findView(R.id.problem_type_tv);
        tooltypeTxt = findView(R.id.tooltype_txt);
        check_type_lay = findView(R.id.check_type_lay);
        screen_type_lay = findView(R.id.screen_type_lay);
        tooltypeTxt.setOnClickListener(this);
        problemTypeLl = findView(R.id.problem_type_ll);
        attachmentLay = findView(R.id.attachment_lay);
        tvCnname = findView(R.id.tv_cnname);
        tvCtxValue = findView(R.id.tv_ctx_value);
        etStartScore = findView(R.id.et_start_score);
        etEndScore = findView(R.id.et_end_score);

        tvCnname.setText(filterVo.getCnName());
        tvCtxValue.setText(filterVo.getCtxValue());

        checktypeGv = findView(R.id.checktype_gv);
        improveTxt = findView(R.id.improve_txt);

        if(!AbStrUtil.isEmpty(filterVo.getStatusTxt())){
            improveTxt.setText(filterVo.getStatusTxt());
        }

        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        supstateTxt = findView(R.id.supstate_txt);
        superviseTxt = findView(R.id.supervise_txt);
        deapartTxt.setOnClickListener(this);
        supstatelay = findView(R.id.supstatelay);
        supstateTxt.setOnClickListener(this);
        superviseTxt.setOnClickListener(this);
        problemTypeTv.setOnClickListener(this);
        findView(R.id.tools_lay).setVisibility(filterVo.isShowTools() ? View.VISIBLE : View.GONE);
        // The supervision-state row shows only when isWs is true, the tool code is exactly "WS",
        // and both isOwrnTime and isXhrecord are false. getNotNullStr wraps the code before the
        // equals call.
        findView(R.id.superviselay).setVisibility(filterVo.isWs() && !filterVo.isOwrnTime() && !filterVo.isXhrecord() && AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("WS") ? View.VISIBLE : View.GONE);
        // On xhrecord screens this row is shown further down, after the status labels are swapped,
        // so it is skipped here.
        if (!filterVo.isXhrecord()) {
            findView(R.id.upload_state_lay).setVisibility((filterVo.isWs() || filterVo.isWhS()) ? View.GONE : View.VISIBLE);
        }
        supstatelay.setVisibility(filterVo.isStudus() ? View.VISIBLE : View.GONE);
        problemTypeLl.setVisibility(filterVo.isWs() && !filterVo.isLh() ? View.VISIBLE : View.GONE);
        attachmentLay.setVisibility(filterVo.isWhS() ? View.VISIBLE : View.GONE);
        // Note the inverted flag: the check-type row is hidden when isType is true.
        check_type_lay.setVisibility(filterVo.isType() ? View.GONE : View.VISIBLE);

        screen_type_lay.setVisibility((filterVo.isIsshowData() || filterVo.isWhhoh() || filterVo.isWhS()) ? View.VISIBLE : View.GONE);

        resetBtn = findView(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
        comfirmBtn = findView(R.id.comfirmBtn);
        comfirmBtn.setOnClickListener(this);

        tvCntitle = findView(R.id.tv_cntitle);

        startTime = findView(R.id.start_time);
        endTime = findView(R.id.end_time);

        startTime.setOnClickListener(this);
        // WhS screens restore the dates from the *Str fields; every other screen restores them
        // from the start and end fields.
        startTime.setText(AbStrUtil.getNotNullStr(filterVo.isWhS() ? filterVo.getBeginTimeStr() : filterVo.getStartTime()));
        endTime.setOnClickListener(this);
        endTime.setText(AbStrUtil.getNotNullStr(filterVo.isWhS() ? filterVo.getEndTimeStr() : filterVo.getEndTime()));

        improveStateGv = findView(R.id.improveStateGv);
        screenGv = findView(R.id.screen_gv);
        taskStateGv = findView(R.id.task_state_gv);
        attachmentCb = findView(R.id.attachment_cb);

        // The task-state grid and the improve-state grid both write pos1, so they share one stored
        // index and both are re-checked from it on reopen.
        taskStateGv.setOnItemClickListener((parent, view, position, id) -> {
            adapter4.setCheckPos(position);
            filterVo.setPos1(position);
        });
        screenGv.setOnItemClickListener((parent, view, position, id) -> {
            adapter5.setCheckPos(position);
            // Position 0, the "全部" entry, is stored as null. Any other position is stored as its
            // index, so position 2 is stored as 2 and setViews re-checks it from the same value.
            filterVo.setShowDataType(position == 0 ? null : position);
        });
        // Only the value 1 checks the box; a null or any other value leaves it unchecked. Confirm
        // writes back either 1 or null.
        attachmentCb.setChecked(filterVo.getHasAttach() == null ? false : filterVo.getHasAttach() == 1);
        etStartScore.setText(AbStrUtil.getNotNullStr(filterVo.getMinScore()));
        etEndScore.setText(AbStrUtil.getNotNullStr(filterVo.getMaxScore()));
        improveStateGv.setOnItemClickListener((parent, view, position, id) -> {
            adapter1.setCheckPos(position);
            // On xhrecord screens the chosen label is turned into a pair of result codes. For
            // example, tapping "部分达标" at position 2 stores "612,622" and pos1 2, while the first
            // entry, or any label not listed, clears the result to null. pos1 is set afterwards in
            // every mode.
            if (filterVo.isXhrecord()) {
                filterVo.setSuperSubStatesName(statusList.get(position));
                switch (statusList.get(position)) {
                    case "完全达标":
                        filterVo.setSuperSubStatesResult("611" + "," + "621");
                        break;
                    case "部分达标":
                        filterVo.setSuperSubStatesResult("612" + "," + "622");
                        break;
                    case "完全不达标":
                        filterVo.setSuperSubStatesResult("613" + "," + "623");
                        break;
                    case "未整改":
                        filterVo.setSuperSubStatesResult("614" + "," + "624");
                        break;
                    default:
                        filterVo.setSuperSubStatesResult(null);
                        break;
                }

            }
            filterVo.setPos1(position);
        });
        checktypeGv.setOnItemClickListener((parent, view, position, id) -> {
            adapter3.setCheckPos(position);
            // For example, position 2 is stored as 20, and on reopen 20 / 10 re-checks position 2.
            // Position 0 is stored as 0, and because only a quotient above zero is applied, that
            // case keeps the adapter's default check.
            filterVo.setCheckType(position * 10);
        });
        if (filterVo.isXhrecord()) {
            // Applied after the getStatus2 override, so on xhrecord screens these labels win. They
            // must be set before supStatusList and statusList are built below.
            status = new String[]{"全部", "完全达标", "部分达标", "完全不达标", "未整改"};
            improveTxt.setText("督导结果");
            findView(R.id.upload_state_lay).setVisibility(View.VISIBLE);
        }

        List<BaseDataVo> supStatusList = new ArrayList<>();

        // Ids count up from 1, so the first label gets id 1. The statusDialog callback works from
        // the row position, not from this id.
        int count = 0;
        for (String str : status) {
            count++;
            BaseDataVo vo = new BaseDataVo();
            vo.setName(str);
            vo.setId(count);
            supStatusList.add(vo);
        }

        // Rebuilds reformList and marks the saved selection before the check-box dialog below is
        // built over that list.
        setReformAndSelList();
        if (!AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("WS")) {
            tvCnname.setHint("输入督查人姓名");
            tvCntitle.setText("按督查人");
        }
        // The context-value row is hidden when isWs is true or the tool code is one of the four
        // listed codes.
        if (filterVo.isWs() || AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("WKSXD")
                || AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("WHOHH") || AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("YCXGC")
                || AbStrUtil.getNotNullStr(filterVo.getToolsCode()).equals("WS")) {
            findView(R.id.ll_ctx_value).setVisibility(View.GONE);
            findView(R.id.view_ctx_value).setVisibility(View.GONE);
        }
        // WhS screens get a multi-select tool dialog over supreformList, and every other screen
        // gets the supervision-state dialog over reformList. Only one of dialog1 and dialog is
        // built. The callbacks read the fields at call time, so they see supreformList even after
        // onRequestSucesss replaces it.
        if (filterVo.isWhS()) {
            dialog1 = new CheckListDialog(mcontext, "选择工具", supreformList, new BaseLeftListDialog.ListDialogInter() {

                @Override
                public void onReleset() {
                    // Empties the selection, clears both stored forms of it, and unchecks every
                    // source item, so the dialog reopens with nothing ticked.
                    supList.clear();
                    filterVo.setIndexLibIdStr(null);
                    tooltypeTxt.setText("");
                    filterVo.setCheckList(null);
                    for (SupervisionBean reformVo : supreformList) {
                        reformVo.setChecked(false);
                    }
                }

                @Override
                public void onComfirm() {
                    dialog1.dismiss();
                    // Joins the ids, each followed by a comma, then drops the final comma. Ids 4
                    // and 9 give "4,9," and are trimmed to "4,9"; an empty selection stays "".
                    String indexLibIdStr = "";
                    for (SupervisionBean s : supList) {
                        indexLibIdStr += s.getIndexLibId() + ",";
                    }
                    if (!AbStrUtil.isEmpty(indexLibIdStr)) {
                        indexLibIdStr = indexLibIdStr.substring(0, indexLibIdStr.length() - 1);
                    }
                    // An empty selection stores a null check list rather than the empty list, and
                    // the label goes back to its prompt.
                    int size = supList == null ? 0 : supList.size();
                    tooltypeTxt.setText(size == 0 ? "请选择工具" : ("已选择" + size + "个工具"));
                    filterVo.setIndexLibIdStr(indexLibIdStr);
                    filterVo.setCheckList(supList == null || supList.size() == 0 ? null : supList);
                }

                @Override
                public void onItemClick(int postion) {
                    // Adds the item when it is currently unchecked and removes it when checked,
                    // then flips its flag, so list and flags agree after every tap. remove finds
                    // the same instance that add stored.
                    if (!supreformList.get(postion).isChecked()) {
                        supList.add(supreformList.get(postion));
                    } else {
                        supList.remove(supreformList.get(postion));
                    }
                    supreformList.get(postion).setChecked(!supreformList.get(postion).isChecked());

                }

                @Override
                public void onAllBoolean(boolean allBoolean) {

                }
            });
            dialog1.setRelesetTuti(true);
        } else {
            dialog = new BaseCheckBoxListDialog(mcontext, "选择督导状态", reformList, new BaseLeftListDialog.ListDialogInter() {

                @Override
                public void onReleset() {
                    selList.clear();
                    filterVo.setSuperSubStatesDd("");
                    filterVo.setSuperSubStatesName("");
                    superviseTxt.setText("");
                    filterVo.setReformVoList(selList);
                    for (ReformVo reformVo : reformList) {
                        reformVo.setChecked(false);
                    }
                }

                @Override
                public void onComfirm() {
                    dialog.dismiss();
                    // Builds two parallel comma lists from userName and cnName. Any non-empty
                    // selection makes name non-empty, so both lists are always trimmed together.
                    String dd = "";
                    String name = "";
                    if (!ListUtils.isEmpty(selList)) {
                        for (ReformVo s : selList) {
                            dd += s.getUserName() + ",";
                            name += s.getCnName() + ",";
                        }
                        if (!AbStrUtil.isEmpty(name)) {
                            dd = dd.substring(0, dd.length() - 1);
                            name = name.substring(0, name.length() - 1);
                        }
                    }
                    superviseTxt.setText(ListUtils.isEmpty(selList) ? "" : ("已选择" + selList.size() + "个状态"));
                    filterVo.setSuperSubStatesDd(dd);
                    filterVo.setSuperSubStatesName(name);
                    // Stores the selList instance itself, so later toggles in this dialog are also
                    // seen through filterVo.
                    filterVo.setReformVoList(selList);
                }

                @Override
                public void onItemClick(int postion) {
                    if (!reformList.get(postion).isChecked()) {
                        selList.add(reformList.get(postion));
                    } else {
                        selList.remove(reformList.get(postion));
                    }
                    reformList.get(postion).setChecked(!reformList.get(postion).isChecked());

                }

                @Override
                public void onAllBoolean(boolean allBoolean) {

                }
            });
            dialog.setRelesetTuti(true);
        }

        statusDialog = new BaseDataListDialog(mcontext, "选择改进状态", supStatusList, new BaseLeftListDialog.ListDialogInter() {
            @Override
            public void onComfirm() {

            }

            @Override
            public void onReleset() {
            }

            @Override
            public void onItemClick(int postion) {
                // Rows 1 and 2 set a search tag and clear pos1, and row 0 clears both. Any later
                // row r stores r - 2 as pos1, so row 4 stores 2.
                if (postion == 1) {
                    filterVo.setPos1(null);
                    filterVo.setSearchTag("INFEC_DATA");
                } else if (postion == 2) {
                    filterVo.setPos1(null);
                    filterVo.setSearchTag("DEPT_DATA");
                } else {
                    filterVo.setPos1(postion == 0 ? null : postion - 2);
                    filterVo.setSearchTag(null);
                }
                supstateTxt.setText(supStatusList.get(postion).getName());
                // Picking a row completes the choice here, which is why onComfirm does nothing.
                statusDialog.dismiss();
            }

            @Override
            public void onAllBoolean(boolean allBoolean) {

            }
        });


        timeFilterGv = findView(R.id.timeFilterGv);
        timeFilterGv.setOnItemClickListener((parent, view, position, id) -> {
            // Both date labels are cleared first, so a preset range replaces any dates picked by
            // hand. On Whhoh and WhS screens the position becomes a range code; on other screens
            // initTime computes concrete dates.
            startTime.setText("");
            endTime.setText("");
            if (filterVo.isWhhoh() || filterVo.isWhS()) {
                adapter2.setCheckPos(position);

                // grid position -> time range code
                switch (position) {
                    case 0:
                        filterVo.setTimeRange("4");
                        break;
                    case 1:
                        filterVo.setTimeRange("5");
                        break;
                    case 2:
                        filterVo.setTimeRange("1");
                        break;
                    case 3:
                        filterVo.setTimeRange("2");
                        break;
                    case 4:
                        filterVo.setTimeRange("3");
                        break;
                    case 5:
                        // Position 5 stores "6", the same code the date picker sets for
                        // hand-picked dates. Confirm uses it to require both dates.
                        filterVo.setTimeRange("6");
                        break;
                }
            } else {
                initTime(position);
            }

        });

        // Copied only now, after every label swap above, so the grids show the final arrays.
        statusList = new ArrayList<>(Arrays.asList(status));
        taskStateList = new ArrayList<>(Arrays.asList(taskState));
        if (filterVo.isWhhoh() || filterVo.isWhS()) {
            // Six labels, so positions 0 to 5 line up with the range-code switch in the time grid
            // listener.
            times = new String[]{"近1个月", "近2个月", "本月", "本季", "今年", "自定义时间"};
        }
        timeList = new ArrayList<>(Arrays.asList(times));
        reportList = new ArrayList<>(Arrays.asList(repors));
        scessList = new ArrayList<>(Arrays.asList(screening));

        if (filterVo.isWs()) {
            checkList = new ArrayList<>(Arrays.asList(checkTypes2));
        } else {
            checkList = new ArrayList<>(Arrays.asList(checkTypes));
        }

        adapter1 = new FilterAdapter(mcontext, statusList);
        adapter4 = new FilterAdapter(mcontext, taskStateList);
        adapter5 = new FilterAdapter(mcontext, scessList);
        adapter2 = new FilterAdapter(mcontext, timeList);

        if (filterVo.isWhhoh() || filterVo.isWhS()) {

            // With no saved range and isMr true, the default is "5", which the reverse mapping
            // below checks as position 1.
            if (AbStrUtil.isEmpty(filterVo.getTimeRange()) && filterVo.isMr()) {
                filterVo.setTimeRange("5");
            }
            if (!AbStrUtil.isEmpty(filterVo.getTimeRange())) {
                // The reverse of the listener's mapping: for example a stored "1" checks position
                // 2 and "6" checks position 5. Integer.valueOf throws on a range that is not a
                // number, and a number outside 1 to 6 changes no check.
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 1:
                        adapter2.setCheckPos(2);
                        break;
                    case 2:
                        adapter2.setCheckPos(3);
                        break;
                    case 3:
                        adapter2.setCheckPos(4);
                        break;
                    case 4:
                        adapter2.setCheckPos(0);
                        break;
                    case 5:
                        adapter2.setCheckPos(1);
                        break;
                    case 6:
                        adapter2.setCheckPos(5);
                        break;

                }
            } else {
                adapter2.setCheckPos(-1);
            }
        } else {
            // Other screens store the grid position itself in pos2, so it is restored directly.
            adapter2.setCheckPos(filterVo.getPos2());
        }
        adapter3 = new FilterAdapter(mcontext, checkList);
        if(filterVo.getCheckType() / 10 > 0){
            adapter3.setCheckPos(filterVo.getCheckType() / 10);
        }

        // Adapters are attached only after their check positions are set, so the first draw
        // already shows the restored choices.
        screenGv.setAdapter(adapter5);
        improveStateGv.setAdapter(adapter1);
        timeFilterGv.setAdapter(adapter2);
        taskStateGv.setAdapter(adapter4);
        checktypeGv.setAdapter(adapter3);

        // With fewer than four options, the column count matches the option count so one row is
        // filled; four or more keep the layout's own column count.
        if (!ListUtils.isEmpty(checkList) && checkList.size() < 4) {
            checktypeGv.setNumColumns(checkList.size());
        }
        if (!ListUtils.isEmpty(timeList) && timeList.size() < 4) {
            timeFilterGv.setNumColumns(timeList.size());
        }
        // The status dialog stores its row less the two data rows before the states.
        if (filterVo.getPos1() != null && filterVo.getPos1() + 2 < supStatusList.size()) {
            // For example, a stored pos1 of 1 shows the label at index 3. The bound check keeps a
            // pos1 that points past the list from being read.
            supstateTxt.setText(supStatusList.get(filterVo.getPos1() + 2).getName());
        }
        // selList is filled in setReformAndSelList from the saved reform list.
        if (!ListUtils.isEmpty(selList)) {
            int size = selList.size();
            superviseTxt.setText("已选择" + size + "个状态");
        }

        // One stored index checks both the improve-state and task-state grids.
        if (filterVo.getPos1() != null) {
            adapter1.setCheckPos(filterVo.getPos1());
            adapter4.setCheckPos(filterVo.getPos1());
        }
        if (filterVo.getShowDataType() != null) {
            adapter5.setCheckPos(filterVo.getShowDataType());
        }
        problemTypeTv.setText(!ListUtils.isEmpty(filterVo.getAnswerTypeList()) ? ("已选择" + filterVo.getAnswerTypeList().size() + "个类别") : "");
        // The map count wins when a map exists. Otherwise the label counts the comma-separated
        // area ids, so "3,8,12" shows 3.
        if (filterVo.getMaps() != null) {
            setDepartText(AbStrUtil.getMapSize(filterVo.getMaps()));
        } else if (!AbStrUtil.isEmpty(filterVo.getAreaIds())) {
            setDepartText(filterVo.getAreaIds().split(",").length);

        }

        // isShowTools2 screens show a count from indexLibList. WhS screens leave the label alone
        // here, and every other screen shows the saved task type name.
        if (filterVo.isShowTools2()) {
            if (!ListUtils.isEmpty(filterVo.getIndexLibList())) {
                tooltypeTxt.setText("已选择" + filterVo.getIndexLibList().size() + "个督查工具");
            } else {
                tooltypeTxt.setText("");
            }
        } else {
            if (!filterVo.isWhS()) {
                tooltypeTxt.setText(AbStrUtil.getNotNullStr(filterVo.getTaskTypeName()));
            }
        }
    }

    /**
     * Turns a preset grid position into all four date fields on screens other than Whhoh and WhS,
     * using the device clock and dateFormater: position 0 gives the current month, 1 the current
     * quarter and 2 the current year. Any other position only records pos2 and the check. pos2
     * lets setViews re-check the grid on reopen.
     */
    private void initTime(int position) {
        Date curTime = Calendar.getInstance().getTime();
        adapter2.setCheckPos(position);
        filterVo.setPos2(position);
        if (position != 0) {
            if (position == 1) {
                String start = dateFormater.format(DateUtil.getFirstDayOfQuarter(curTime)) + "";
                String end = dateFormater.format(DateUtil.getLastDayOfQuarter(curTime));
                filterVo.setStartTime(start);
                filterVo.setBeginTimeStr(start);
                filterVo.setEndTimeStr(end);
                filterVo.setEndTime(end);
            } else if (position == 2) {

                Calendar c = Calendar.getInstance();

                // first day of the current year
                c.set(Calendar.DAY_OF_YEAR, 1);
                Date dateTime = c.getTime();
                String timeStr = dateFormater.format(dateTime);
                String star = timeStr + "";
                // getActualMaximum gives the real length of the current year, so in a leap year
                // the end date is the 366th day.
                int year = c.getActualMaximum(Calendar.DAY_OF_YEAR);
                c.set(Calendar.DAY_OF_YEAR, year);
                // last day of the current year
                String time2 = dateFormater.format(c.getTime());

                String end = time2;
                filterVo.setStartTime(star);
                filterVo.setEndTime(end);
                filterVo.setBeginTimeStr(star);
                filterVo.setEndTimeStr(end);
            }
        } else {
            filterVo.setStartTime(dateFormater.format(DateUtil.getFirstDayOfMonth(curTime)));
            filterVo.setEndTime(dateFormater.format(DateUtil.getLastDayOfMonth(curTime)));
            filterVo.setBeginTimeStr(dateFormater.format(DateUtil.getFirstDayOfMonth(curTime)));
            filterVo.setEndTimeStr(dateFormater.format(DateUtil.getLastDayOfMonth(curTime)));
        }
    }

    /**
     * Loads the full list through CityData, then, for each saved entry, checks the first item
     * whose userName is equal. selList becomes the saved list instance, so the dialog callbacks
     * edit filterVo's list directly.
     */
    private void setReformAndSelList() {

        reformList = CityData.getRemavoList(this);

        if (filterVo.getReformVoList() != null) {
            selList = filterVo.getReformVoList();
            for (int i = 0; i < selList.size(); i++) {
                for (int j = 0; j < reformList.size(); j++) {
                    if (selList.get(i).getUserName().equals(reformList.get(j).getUserName())) {
                        reformList.get(j).setChecked(true);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Puts the current month into all four date fields but leaves both labels blank, so only the
     * stored fields carry the range.
     */
    void setDateCurMonth() {
        Date curTime = Calendar.getInstance().getTime();
        startTime.setText("");
        filterVo.setStartTime(dateFormater.format(DateUtil.getFirstDayOfMonth(curTime)));
        endTime.setText("");
        filterVo.setEndTime(dateFormater.format(DateUtil.getLastDayOfMonth(curTime)));
        filterVo.setBeginTimeStr(dateFormater.format(DateUtil.getFirstDayOfMonth(curTime)));
        filterVo.setEndTimeStr(dateFormater.format(DateUtil.getLastDayOfMonth(curTime)));
    }

    /**
     * The label is refreshed from the map size, not from the number of ids in departIds.
     */
    public void setDeparts(String departNames, String departIds) {
        filterVo.setDepartIds(departIds);
        filterVo.setDepartNames(departNames);
        setDepartText(AbStrUtil.getMapSize(filterVo.getMaps()));
    }

    public void setAreas(String areas) {
        filterVo.setAreaIds(areas);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tooltype_txt:
                // isShowTools2 screens pick tools in SelectToolActivity under request 19, passing
                // the current beans under "selList" when there are any. The reply is read in
                // onActivityResult.
                if (filterVo.isShowTools2()) {
                    Intent intent1 = new Intent(this, SelectToolActivity.class);
                    intent1.putExtra("checkType", 1);
                    Bundle bundle1 = new Bundle();
                    if (!ListUtils.isEmpty(filterVo.getIndexLibId())) {
                        bundle1.putSerializable("selList", (Serializable) filterVo.getIndexLibId());
                    }
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 19);
                } else {

                    if (filterVo.isWhS()) {
                        // The first tap fetches the list, with a progress dialog, and
                        // onRequestSucesss opens dialog1 when it arrives. Later taps reuse the
                        // cached list.
                        if (ListUtils.isEmpty(supreformList)) {
                            showprocessdialog();
                            HospitalServer.getIndexListByToolsIdForPop(filterVo.getToolsId(), this);
                        } else {
                            try {
                                dialog1.show();
                                dialog1.refesh(supreformList);
                                dialog1.setMuti(true);
                                dialog1.setLltips(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The id 400520 fetches its index list from the server once and keeps it
                        // in baseDataVos. Any other id gets three fixed entries with ids 1 to 3.
                        if (filterVo.getToolsId() == 400520) {
                            if (ListUtils.isEmpty(baseDataVos)) {
                                HospitalServer.getComIndexList(filterVo.getToolsId(), this);
                            } else {
                                showTools(baseDataVos);
                            }
                        } else {

                            // A fresh list is built on every tap, but showTools keeps the dialog
                            // made from the first list until resetFilters sets it to null.
                            List<BaseDataVo> toolList = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                BaseDataVo vo = new BaseDataVo();

                                switch (i) {
                                    case 0:
                                        vo.setId(1);
                                        vo.setName("手卫生依从性观察-WHO通用");
                                        break;
                                    case 1:
                                        vo.setId(2);
                                        vo.setName("手卫生依从性观察-供应室");
                                        break;
                                    case 2:
                                        vo.setId(3);
                                        vo.setName("手卫生依从性观察-实验室");
                                        break;
                                }
                                toolList.add(vo);
                            }
                            showTools(toolList);
                        }
                    }
                }
                break;
            case R.id.end_time:
                // Clears the grid selection before the picker opens. The picker callback then
                // decides which check, if any, is shown.
                timeFilterGv.setSelection(-1);
                showDatePicDialog(endTime);
                break;
            case R.id.start_time:
                timeFilterGv.setSelection(-1);
                showDatePicDialog(startTime);
                break;
            case R.id.supervise_txt:
                try {
                    dialog.show();
                    // The dialog opens in multi-select mode and can be closed by touching outside
                    // it.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMuti(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.supstate_txt:
                statusDialog.show();
                break;

            case R.id.comfirmBtn:
                // A hand-picked range ("6") needs both dates already stored in filterVo. The toast
                // and return keep the screen open.
                if (!AbStrUtil.isEmpty(filterVo.getTimeRange()) && filterVo.getTimeRange().equals("6")) {
                    if (AbStrUtil.isEmpty(filterVo.getStartTime())) {
                        ToastUtil.showMessage("请选择开始时间");
                        return;
                    }

                    if (AbStrUtil.isEmpty(filterVo.getEndTime())) {
                        ToastUtil.showMessage("请选择结束时间");
                        return;
                    }
                }

                // Label text overrides the stored dates only when it is non-empty, so a range that
                // initTime stored while the labels were blank survives confirm.
                if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
                    filterVo.setStartTime(startTime.getText().toString());
                    filterVo.setBeginTimeStr(startTime.getText().toString());
                }

                if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
                    filterVo.setEndTime(endTime.getText().toString());
                    filterVo.setEndTimeStr(endTime.getText().toString());
                }

                filterVo.setHasAttach(attachmentCb.isChecked() ? 1 : null);

                // The score text is stored as typed, so an empty box stores an empty string, not
                // null.
                filterVo.setMinScore(etStartScore.getText().toString());
                filterVo.setMaxScore(etEndScore.getText().toString());
                filterVo.setCnName(tvCnname.getText().toString().trim());
                filterVo.setCtxValue(tvCtxValue.getText().toString().trim());
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // Returned under the same "data" key the caller used to pass the object in.
                b.putSerializable("data", filterVo);
                intent.putExtras(b);
                this.setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.resetBtn:
                resetFilters();
                break;

            case R.id.deapartTxt:
                Intent intent2 = new Intent(this, SelectedMvvmActivity.class);
                intent2.putExtra("zcType", 1);
                intent2.putExtra("selectType", 0);
                intent2.putExtra("screen", 1);
                Bundle bundle2 = new Bundle();
                // When only area ids exist, they go to the unit picker as a "wardIds" string
                // array. Otherwise the map, which may be null, is wrapped in BundleParData. The
                // reply comes back under request 272.
                if (filterVo.getMaps() == null && !AbStrUtil.isEmpty(filterVo.getAreaIds())) {
                    bundle2.putStringArray("wardIds", filterVo.getAreaIds().split(","));
                } else {
                    BundleParData bundleParData = new BundleParData();
                    bundleParData.setMaps(filterVo.getMaps());
                    bundle2.putSerializable("data", bundleParData);
                }
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 272);
                break;
            case R.id.problem_type_tv:

                // A cached list opens the picker at once. Otherwise the list is fetched, using the
                // XH variant when isXH is true, and the reply opens the picker.
                if (jobListVos.size() > 0) {
                    showQuestionTypePop(sJobListVos, jobListVos);
                } else {
                    showprocessdialog();
                    if (filterVo.isXH()) {
                        HospitalServer.getQuestionTypeXHData(0, this);
                    } else {
                        HospitalServer.getQuestionTypeData(this);
                    }
                }
                break;
        }
    }

    /**
     * A count of zero or less clears the label instead of showing "0".
     */
    private void setDepartText(int size) {
        if (size > 0) {
            deapartTxt.setText("已选择" + size + "个单元");
        } else {
            deapartTxt.setText("");
        }
    }

    /**
     * Built lazily on the first showTools call. resetFilters sets it to null so that the next call
     * rebuilds it from a fresh list.
     */
    ToolsTypeDialog toolsTypeDialog;
    private List<BaseDataVo> baseDataVos;

    /**
     * The dialog's callbacks close over the toolList of the call that first built it, so later
     * calls only show that dialog again.
     */
    public void showTools(final List<BaseDataVo> toolList) {

        if (toolsTypeDialog == null) {
            toolsTypeDialog = new ToolsTypeDialog(mcontext, toolList, new BaseLeftListDialog.ListDialogInter() {
                @Override
                public void onComfirm() {
                    // Joins the checked items, using indexName and indexId when indexName is
                    // present and name and id otherwise. Commas go only between items, so two
                    // checked items A and B give "A,B".
                    String indexName = "";
                    String indexIds = "";
                    for (BaseDataVo indList : toolList) {
                        if (indList.isChecked()) {
                            if (!AbStrUtil.isEmpty(indList.getIndexName())) {
                                indexName += (indexName.isEmpty() ? "" : ",") + indList.getIndexName();
                                indexIds += (indexIds.isEmpty() ? "" : ",") + indList.getIndexId();
                            } else {
                                indexName += (indexName.isEmpty() ? "" : ",") + indList.getName();
                                indexIds += (indexIds.isEmpty() ? "" : ",") + indList.getId();
                            }
                        }
                    }
                    tooltypeTxt.setText(indexName);

                    filterVo.setTaskTypeId(indexIds);
                    filterVo.setTaskTypeName(indexName);
                }

                @Override
                public void onReleset() {

                }


                @Override
                public void onItemClick(int postion) {
                    // Toggles the tapped item. When it is now checked, that item alone becomes the
                    // label and the task type, and the dialog closes either way. An id of 0 falls
                    // back to indexId when it is positive, so id 0 with indexId 15 stores "15",
                    // while id 2 stores "2".
                    toolList.get(postion).setChecked(!toolList.get(postion).isChecked());

                    if (toolList.get(postion).isChecked()) {
                        BaseDataVo vo = toolList.get(postion);
                        tooltypeTxt.setText(!AbStrUtil.isEmpty(vo.getIndexName()) ? vo.getIndexName() : vo.getName());
                        filterVo.setTaskTypeId(vo.getId() == 0 ? (vo.getIndexId() > 0 ? vo.getIndexId() + "" : "") : (vo.getId() + ""));
                        filterVo.setTaskTypeName(tooltypeTxt.getText().toString());
                    }

                    toolsTypeDialog.refesh();
                    toolsTypeDialog.dismiss();

                }

                @Override
                public void onAllBoolean(boolean allBoolean) {

                }
            });

        }
        toolsTypeDialog.show();
    }

    void resetTime() {
        // When the search tag contains "WARD" or "ANSWER_TYPE", both labels and all four fields
        // are filled from the pair that AbStrUtil.getTime(null) returns. Otherwise they are
        // blanked, and only in that branch are the score boxes cleared too.
        if (!AbStrUtil.isEmpty(filterVo.getSearchTag()) && (filterVo.getSearchTag().contains("WARD") || filterVo.getSearchTag().contains("ANSWER_TYPE"))) {
            String[] times = AbStrUtil.getTime(null);
            startTime.setText(times[0]);
            endTime.setText(times[1]);
            filterVo.setStartTime(times[0]);
            filterVo.setEndTime(times[1]);
            filterVo.setBeginTimeStr(times[0]);
            filterVo.setEndTimeStr(times[1]);
        } else {
            startTime.setText("");
            filterVo.setStartTime("");
            endTime.setText("");
            filterVo.setEndTime("");
            filterVo.setBeginTimeStr("");
            filterVo.setEndTimeStr("");
            etEndScore.setText("");
            etStartScore.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "s_data" list replaces the selection, and the label shows its size.
        if (requestCode == SelectTypeActivity.REQUEST && resultCode == RESULT_OK) {
            sJobListVos = (List<JobListVo>) data.getExtras().getSerializable("s_data");
            problemTypeTv.setText(!ListUtils.isEmpty(sJobListVos) ? ("已选择" + sJobListVos.size() + "个类别") : "");
            filterVo.setAnswerTypeList(sJobListVos);
        } else if (requestCode == 272 && resultCode == 0) {
            if (data != null) {
                BundleParData bundleParData = (BundleParData) data.getSerializableExtra("data");
                filterVo.setMaps(bundleParData.getMaps());
                onMutiChooseUnit(filterVo.getMaps());
            }
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            // Stores the choice three ways: the beans, their ids as Integers through
            // getNotNullInt, and their indexLibIds joined as "a,b". setViews uses the id list size
            // to restore the label.
            List<ToolBean> selList = (List<ToolBean>) data.getExtras().getSerializable("selList");
            List<Integer> indexLibIds = new ArrayList<>();
            for (ToolBean bean : selList) {
                indexLibIds.add(AbStrUtil.getNotNullInt(bean.getId()));
            }

            String indexLibIdStr = "";
            for (ToolBean s : selList) {
                indexLibIdStr += s.getIndexLibId() + ",";
            }
            if (!AbStrUtil.isEmpty(indexLibIdStr)) {
                indexLibIdStr = indexLibIdStr.substring(0, indexLibIdStr.length() - 1);
            }
            if (!ListUtils.isEmpty(selList)) {
                tooltypeTxt.setText("已选择" + selList.size() + "个督查工具");
            } else {
                tooltypeTxt.setText("");
            }
            filterVo.setIndexLibIdStr(indexLibIdStr);
            filterVo.setIndexLibList(indexLibIds);
            filterVo.setIndexLibId(selList);
        }
    }

    /**
     * Walks every list in the map and collects unit ids, "unit-dept" names and dept ids, each
     * followed by a comma, then drops the final comma from all three when anything was collected.
     * Two children with unit ids 3 and 5 give areas "3,5". The order follows the map's values().
     * setAreas runs before setDeparts, which sets the label from the map size.
     */
    public void onMutiChooseUnit(Map<String, List<ChrangeTwoChildren>> map) {
        String departNames = "";
        String ids = "";
        String departIds = "";
        for (List<ChrangeTwoChildren> list : map.values()) {
            for (int i = 0; i < list.size(); i++) {
                ChrangeTwoChildren children = list.get(i);
                ids += children.getUnitId() + ",";
                departNames += children.getUnitName() + "-" + children.getDeptName() + ",";
                departIds += children.getDeptId() + ",";
            }
        }
        if (ids.length() > 0) {
            setAreas(ids.substring(0, ids.length() - 1));
            setDeparts(departNames.substring(0, departNames.length() - 1), departIds.substring(0, departIds.length() - 1));
        } else {
            setAreas(ids);
            setDeparts(departNames, departIds);
        }
    }

    public void showQuestionTypePop(List<JobListVo> s_jobListVos, List<JobListVo> jobListVos) {
        Intent intent = new Intent(this, SelectTypeActivity.class);
        Bundle bundle = new Bundle();
        // The full list goes under "data" and the current choice under "s_data"; onActivityResult
        // reads the new choice back from "s_data".
        bundle.putSerializable("data", (Serializable) jobListVos);
        bundle.putSerializable("s_data", (Serializable) s_jobListVos);
        bundle.putBoolean("isAll", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, SelectTypeActivity.REQUEST);
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject jsonObject) {
        // The progress dialog is closed first for every request code. Each case parses the reply's
        // "data" array into the list type its screen needs.
        dismissdialog();
        switch (requestCode) {
            case 7829367:
                jobListVos = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), JobListVo.class);
                showQuestionTypePop(sJobListVos, jobListVos);
                break;
            case 6710886:
                baseDataVos = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), BaseDataVo.class);
                showTools(baseDataVos);
                break;
            case 5592405:
                // Replacing the field is enough for dialog1, whose callbacks read supreformList at
                // call time.
                supreformList = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), SupervisionBean.class);
                // Restores the saved choice: supList becomes the saved list instance, and each
                // saved entry checks the first fetched item with the same id.
                if (filterVo.getCheckList() != null) {
                    supList = filterVo.getCheckList();
                    int size = supList == null ? 0 : supList.size();
                    tooltypeTxt.setText(size == 0 ? "请选择工具" : ("已选择" + size + "个工具"));
                    for (int i = 0; i < supList.size(); i++) {
                        for (int j = 0; j < supreformList.size(); j++) {
                            if (supList.get(i).getId() == supreformList.get(j).getId()) {
                                supreformList.get(j).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                try {
                    dialog1.show();
                    dialog1.refesh(supreformList);
                    dialog1.setMuti(true);
                    dialog1.setLltips(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onRequestErro(String showMsg, int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, showMsg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    /**
     * Returns a new list holding the entries that are selected (value 1) with a non-null
     * getWordDepartId, or every entry when isAll is true, because && binds before ||. An empty
     * source gives an empty list.
     */
    public List<NewDepartVos.DataBean.ChildrenBean> toJson(List<NewDepartVos.DataBean.ChildrenBean> sourceList, boolean isAll) {

        List<NewDepartVos.DataBean.ChildrenBean> list = new ArrayList<>();
        for (NewDepartVos.DataBean.ChildrenBean vo : sourceList) {
            if (vo.isSelected() == 1 && vo.getWordDepartId() != null || isAll) {
                list.add(vo);
            }
        }
        return list;
    }

    private void showDatePicDialog(TextView textView) {
        // The picker is created once with a no-op callback. Each showDate call passes a new
        // callback that captures the label to fill.
        if (datePicDialog == null) {
            datePicDialog = new DatePickPop(mcontext, s -> {
            }, 0);
        }


        // The picked date is validated against the other field as "yyyy-MM-dd", the same pattern
        // dateFormater writes. A start equal to the end, and an end equal to the start, are
        // accepted.
        datePicDialog.showDate(date -> {
            if (textView.getId() == R.id.start_time) {
                // On Whhoh and WhS screens a start after the end is refused. An accepted start
                // switches the range code to "6" and is stored at once.
                if (filterVo.isWhhoh() || filterVo.isWhS()) {
                    if (!AbStrUtil.isEmpty(endTime.getText().toString()) && TimeUtil.compare_date(date, endTime.getText().toString(), "yyyy-MM-dd") > 0) {
                        ToastUtils.showToast(this, "开始时间不能大于结束时间");
                        return;
                    }
                    filterVo.setTimeRange("6");
                    filterVo.setStartTime(date);
                    filterVo.setBeginTimeStr(date);
                } else {
                    // With a preset grid position checked, the stored start is cleared rather than
                    // set. The label still receives the picked date below, and confirm copies it
                    // in.
                    if (adapter2.getCheckPos() >= 0) {
                        filterVo.setStartTime("");
                        filterVo.setBeginTimeStr("");
                        startTime.setText("");
                    } else {
                        // The empty branch is the accepted case: a blank end, or a start not after
                        // the end, falls through to update the label.
                        if (AbStrUtil.isEmpty(endTime.getText().toString()) || TimeUtil.compare_date(date, endTime.getText().toString(), "yyyy-MM-dd") <= 0) {
                        } else {
                            ToastUtils.showToast(this, "开始时间不能大于结束时间");
                            return;
                        }
                    }
                }

            } else {
                if (filterVo.isWhhoh() || filterVo.isWhS()) {
                    if (!AbStrUtil.isEmpty(startTime.getText().toString()) && TimeUtil.compare_date(date, startTime.getText().toString(), "yyyy-MM-dd") < 0) {
                        ToastUtils.showToast(this, "结束时间不能小于开始时间");
                        return;
                    }
                    filterVo.setTimeRange("6");
                    filterVo.setEndTime(date);
                    filterVo.setEndTimeStr(date);
                } else {
                    if (adapter2.getCheckPos() >= 0) {
                        filterVo.setEndTime("");
                        filterVo.setEndTimeStr("");
                        endTime.setText("");
                    } else {
                        if (AbStrUtil.isEmpty(startTime.getText().toString()) || TimeUtil.compare_date(date, startTime.getText().toString(), "yyyy-MM-dd") >= 0) {
                        } else {
                            ToastUtils.showToast(this, "结束时间不能小于开始时间");
                            return;
                        }
                    }
                }
            }

            // An accepted date checks position 5, the entry that maps to "6", on Whhoh and WhS
            // screens. Elsewhere it unchecks the grid and sets pos2 to -1, so reopening leaves the
            // grid unchecked.
            if (filterVo.isWhhoh() || filterVo.isWhS()) {
                adapter2.setCheckPos(5);
            } else {
                adapter2.setCheckPos(-1);
                filterVo.setPos2(-1);
            }

            textView.setText(date);
        });
    }

    /**
     * Puts the grids back on their first entry and clears the labels, the typed fields and the
     * filter fields. Shared lists are emptied in place and stored back, so filterVo holds the same
     * emptied instances. Source items are unchecked so the dialogs reopen blank.
     */
    private void resetFilters() {
        adapter1.setCheckPos(0);

        adapter4.setCheckPos(0);
        adapter5.setCheckPos(0);
        adapter3.setCheckPos(0);
        attachmentCb.setChecked(false);

        // Mirrors the setViews default: with isMr on Whhoh or WhS screens, the range returns to
        // "5" at position 1; otherwise no range is checked.
        if ((filterVo.isWhhoh() || filterVo.isWhS()) && filterVo.isMr()) {
            adapter2.setCheckPos(1);
            filterVo.setTimeRange("5");
        } else {
            adapter2.setCheckPos(-1);
            filterVo.setTimeRange("");
        }
        filterVo.setPos2(-1);

        tooltypeTxt.setText("");

        deapartTxt.setText("");
        supstateTxt.setText("");

        tvCnname.setText("");
        tvCtxValue.setText("");
        problemTypeTv.setText("");
        filterVo.setProblemState(null);
        filterVo.setShowDataType(null);
        filterVo.setTaskTypeId("");
        filterVo.setTaskTypeName("");

        filterVo.setPos1(null);
        filterVo.setDepartIds("");
        filterVo.setDepartNames("");

        filterVo.setMinScore(null);
        filterVo.setMaxScore(null);
        filterVo.setAreaIds("");
        filterVo.setCheckType(0);
        filterVo.setHasAttach(null);
        filterVo.setIndexLibIdStr(null);
        filterVo.setAnswerType(null);
        filterVo.setAnswerSubType(null);
        filterVo.setCnName("");
        if (filterVo.getMaps() != null) {
            filterVo.getMaps().clear();
        }
        if (sJobListVos != null) {
            sJobListVos.clear();
        }
        filterVo.setAnswerTypeList(sJobListVos);

        selList.clear();
        supList.clear();
        filterVo.setSuperSubStatesResult("");
        filterVo.setSuperSubStatesDd("");
        filterVo.setSuperSubStatesName("");
        superviseTxt.setText("");

        filterVo.setCheckList(supList);
        filterVo.setReformVoList(selList);
        filterVo.setIndexLibIdStr(null);
        filterVo.setIndexLibList(null);
        filterVo.setIndexLibId(null);
        for (ReformVo reformVo : reformList) {
            reformVo.setChecked(false);
        }
        for (SupervisionBean bean : supreformList) {
            bean.setChecked(false);
        }
        if (baseDataVos != null) {
            for (BaseDataVo vo : baseDataVos) {
                vo.setChecked(false);
            }
        }
        // Forces showTools to build a new tool dialog, since the old one keeps its own list.
        toolsTypeDialog = null;
        // Runs last and still sees the current search tag, which this method leaves unchanged.
        resetTime();
    }
}
