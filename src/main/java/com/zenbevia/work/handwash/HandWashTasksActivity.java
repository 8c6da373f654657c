/*
 * Records hand-hygiene moments for a set of observed people. Each person in list carries their own
 * moments in getSubTasks, and refresh rebuilds the flat records list, the person chips, the count
 * and the survey rows from them after every change. onCreate reads the extras and any reopened
 * record, builds the views, then requests the tool's settings; setSupervisionData fills the
 * indications, supplies, posts and operations. An action tap runs record, an optional wrong-rule
 * dialog, then addMoment. submit fills the TaskVo, saves it locally and posts it; onAdd deletes
 * the local copy, while a failed post opens the commit-tips screen.
 */
package com.zenbevia.work.handwash;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.PlanListDb;
import com.zenbevia.vo.RulesVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.vo.WrongRuleVo;
import com.zenbevia.vo.subTaskVo;
import com.zenbevia.work.FormCommitSucTipsActivity;
import com.zenbevia.work.handwash.adapter.FinishTimesAdapter;
import com.zenbevia.work.handwash.adapter.FiveMethodsListAdapter;
import com.zenbevia.work.handwash.bean.HandWhohhData;
import com.zenbevia.work.handwash.bean.IndicationBean;
import com.zenbevia.work.handwash.bean.SuppliesBean;
import com.zenbevia.work.handwash.bean.SurveyItem;
import com.zenbevia.work.handwash.adapter.AwarenessListAdapter;
import com.zenbevia.work.handwash.bean.ConsultBean;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.dialog.AwarenessRemarkDialog;
import com.zenbevia.dialog.AwarenessSurveyDialog;
import com.zenbevia.dialog.MedicalOperationDialog;
import com.zenbevia.vo.AwareSurveyInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-hygiene observation (WHO general form; subclasses change the default people and the
 * indication grid). Per observed person it records moments: the indications ticked in the grid
 * and the action taken (rub, wash, missed, wrong). The record (a TaskVo, people and moments as
 * JSON in planList) is kept in the local database until handHygiene/addTask accepts it.
 * Extras: "title", "taskType" (index id), "toolsId"; to reopen a record "data" (TaskVo), "isEdit".
 */
public class HandWashTasksActivity extends HandSanitizerBaseActivity implements
        FiveMethodsListAdapter.OnItemClick, FinishTimesAdapter.OnClick {

    /**
     * The measure codes 1..4 are stored as a moment's results and pick its name from
     * MEASURE_NAMES.
     */
    public static final int MEASURE_RUB = 1;
    public static final int MEASURE_WASH = 2;
    public static final int MEASURE_MISSED = 3;
    public static final int MEASURE_WRONG = 4;
    /**
     * Indexed by measure code, so slot 0 is a filler and MEASURE_WRONG (4) maps to "错误".
     */
    static final String[] MEASURE_NAMES = {"", "卫生手消毒", "洗手", "未执行", "错误"};
    /**
     * The server path that the finished record is posted to.
     */
    public static final String ADD_PATH = "handHygiene/addTask";

    /** Labels of the observed people, in the order they are added. */
    protected String[] personItem = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    /** Posts (with their post natures as children) from the tool's settings. */
    protected List<JobListVo> jobList = new ArrayList<>();
    /**
     * Filled from the settings reply and shared with timersAdapter, which holds the tick state;
     * record copies the ticked ones into each moment.
     */
    protected List<IndicationBean> indications = new ArrayList<>();
    /**
     * Read from the extras and written into both type and tasktype of the record on submit.
     */
    protected int taskType;
    /**
     * Tools 400520 and 400521 make submit send isYcx as 1.
     */
    protected int toolsId;
    protected boolean isEdit;
    protected FiveMethodsListAdapter timersAdapter;
    protected FinishTimesAdapter finishAdapter;
    /** Every moment of every person, in the order shown. */
    protected List<subTaskVo> records = new ArrayList<>();
    /** Index in list of the person being observed. */
    int current;
    /**
     * The moment that receives the photos picked after pz; it stays null until a row asks for a
     * photo.
     */
    subTaskVo photoTarget;
    /**
     * Each supply becomes a checkbox tagged with its bean, and fillFeedback reads the ticked ones
     * back.
     */
    List<SuppliesBean> supplies = new ArrayList<>();

    /**
     * Holds the unit picker, the person chips, the indication grid and the action buttons;
     * subclasses hide or relabel parts of it after onCreate.
     */
    View header;
    TextView unitTv, timersTv;
    LinearLayout personLay, suppliesLay;
    EditText feedbackName, feedbackRemark;
    /** Operations per post (D27), shown on a moment when the settings switch them on. */
    List<ConsultBean> consultBeans = new ArrayList<>();
    /** The hospital's awareness-survey questions (D26), loaded on first use. */
    List<SurveyItem> surveyTemplate;
    /**
     * Hidden unless the hand-hygiene settings reply has isAwareSurvey set to 1.
     */
    View surveySection;
    LinearLayout surveyLay;
    AwarenessListAdapter surveyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_wash_tasks_activity);
        Intent intent = getIntent();
        toolsId = intent.getIntExtra("toolsId", 0);
        // taskType may arrive as any extra type, so it is read raw from the bundle and converted
        // by getNotNullInt.
        taskType = AbStrUtil.getNotNullInt(intent.getExtras() == null ? null : intent.getExtras().get("taskType"));
        isEdit = intent.getBooleanExtra("isEdit", false);
        // A record passed as "data" is reopened; otherwise the screen starts with a blank TaskVo.
        tv = intent.getSerializableExtra("data") instanceof TaskVo ? (TaskVo) intent.getSerializableExtra("data") : new TaskVo();
        if (!AbStrUtil.isEmpty(tv.getPlanList())) {
            // planList holds the people with their moments as JSON. It is restored before the
            // views are built so that the first refresh shows them.
            list.addAll(GsonUtils.getList(tv.getPlanList(), PlanListDb.class));
        }
        // A task's unit is applied only when the record has no unit yet, so a reopened record
        // keeps its own unit.
        if (intent.getSerializableExtra("originTaskBean") instanceof OriginTaskBean && AbStrUtil.isEmpty(tv.getDeptId())) {
            takeTask((OriginTaskBean) intent.getSerializableExtra("originTaskBean"));
        }
        // initViews must run before the settings request, because setSupervisionData uses
        // finishAdapter, timersAdapter and suppliesLay.
        initViews(intent.getStringExtra("title"));
        getData(toolsId, taskType, 0);
        // This second request only drives the survey section's visibility; its reply is handled in
        // onRequestSucesss.
        BannerServer.selectHandHygieneDataSettings(tools.getValue("hospital"), this);
    }

    /** A record made for a task: the task's unit and check type, and the task it counts for. */
    void takeTask(OriginTaskBean origin) {
        tv.setDeptId(String.valueOf(origin.getDeptId()));
        tv.setDeptName(origin.getDeptName());
        tv.setWardId(origin.getWardId());
        tv.setWardName(origin.getWardName());
        tv.setCheckType(origin.getCheckType());
        tv.setCheckTypeName(origin.getCheckTypeTxt());
        tv.setOriginTaskId(origin.getOriginTaskId());
        tv.setOriginTaskToolId(origin.getOriginTaskToolId());
    }

    void initViews(String title) {
        CommonTopView topView = findView(R.id.topView);
        topView.init(this);
        topView.setTitle(AbStrUtil.isEmpty(title) ? "手卫生观察" : title);
        ListView recordList = findView(R.id.record_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header and footer are added to the list so that they scroll together with the moment
        // rows.
        header = inflater.inflate(R.layout.hand_wash_tasks_header, recordList, false);
        View footer = inflater.inflate(R.layout.hand_wash_tasks_footer, recordList, false);
        recordList.addHeaderView(header);
        recordList.addFooterView(footer);

        unitTv = header.findViewById(R.id.unit_tv);
        unitTv.setOnClickListener(v -> onChooseDePartAndArea());
        if (!AbStrUtil.isEmpty(tv.getDeptName())) {
            unitTv.setText(AbStrUtil.strContactStr(tv.getDeptName(), "-", tv.getWardName()));
        }
        personLay = header.findViewById(R.id.person_lay);
        header.findViewById(R.id.add_person).setOnClickListener(v -> addPerson());
        timersTv = header.findViewById(R.id.timers_tv);
        RecyclerView indicationRv = header.findViewById(R.id.indication_rv);
        indicationRv.setLayoutManager(new GridLayoutManager(this, 3));
        timersAdapter = getTimersAdapter(indications);
        timersAdapter.setOnItemClick(this);
        indicationRv.setAdapter(timersAdapter);
        header.findViewById(R.id.btn_rub).setOnClickListener(v -> record(MEASURE_RUB));
        header.findViewById(R.id.btn_wash).setOnClickListener(v -> record(MEASURE_WASH));
        header.findViewById(R.id.btn_missed).setOnClickListener(v -> record(MEASURE_MISSED));
        header.findViewById(R.id.btn_wrong).setOnClickListener(v -> record(MEASURE_WRONG));

        feedbackName = footer.findViewById(R.id.feedback_name);
        feedbackRemark = footer.findViewById(R.id.feedback_remark);
        feedbackName.setText(tv.getFeedBackName());
        feedbackRemark.setText(tv.getRemark());
        suppliesLay = footer.findViewById(R.id.supplies_lay);
        footer.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        surveySection = footer.findViewById(R.id.survey_section);
        surveyLay = footer.findViewById(R.id.survey_lay);
        footer.findViewById(R.id.btn_survey).setOnClickListener(v -> openSurvey());
        // This adapter is never attached to a view; refresh copies its rows into surveyLay by
        // calling getView directly.
        surveyAdapter = new AwarenessListAdapter(this, list, jobList);
        surveyAdapter.setOnClick(new AwarenessListAdapter.OnClick() {
            @Override
            public void onClick(int index) {
                editSurveyRemark(index);
            }

            @Override
            public void deletePosition(int index) {
                // Deleting a survey row clears only that person's answers; the person and their
                // moments stay.
                list.get(index).setAwareSurveyInfo(null);
                refresh();
            }
        });

        // finishAdapter holds the same records list object, so refresh must refill records before
        // notifying it.
        finishAdapter = new FinishTimesAdapter(this, records, jobList);
        finishAdapter.setOnClick(this);
        recordList.setAdapter(finishAdapter);
        refresh();
    }

    /** The indications shown in the grid. */
    public List<IndicationBean> getIndications() {
        return indications;
    }

    /** Number of moments recorded, as text (the record's "timers"). */
    public String setTimers() {
        // Sums the moments of all people; for example, A with 2 and B with 1 gives "3".
        int n = 0;
        for (PlanListDb p : list) n += p.getSubTasks().size();
        return String.valueOf(n);
    }

    /** Seeds three people, taking the posts in the order the settings list them. */
    public void addDefultJob() {
        // Seeds the first three labels, A, B and C. Posts are taken in settings order, so with two
        // posts C is left without one.
        for (int i = 0; i < 3; i++) {
            PlanListDb item = new PlanListDb();
            item.setPname(personItem[i]);
            if (i < jobList.size()) setPost(item, jobList.get(i));
            list.add(item);
        }
    }

    public FiveMethodsListAdapter getTimersAdapter(List<IndicationBean> list) {
        return new FiveMethodsListAdapter(mcontext, list);
    }

    /** The post with that name, or null. */
    public JobListVo getJobByJobName(String name) {
        for (JobListVo job : jobList) {
            // Uses name.equals, so name must not be null.
            if (name.equals(job.getName())) return job;
        }
        return null;
    }

    void setPost(PlanListDb item, JobListVo post) {
        item.setPpost(post.getId());
        item.setPpostName(post.getName());
        // The post nature defaults to the post's first child; a post with no children leaves the
        // nature unset.
        if (!post.getChildren().isEmpty()) {
            item.setPostNatureId(post.getChildren().get(0).getId());
            item.setPostNatureName(post.getChildren().get(0).getName());
        }
    }

    @Override
    protected void setSupervisionData(JSONObject json) {
        // A reply without a data object skips the settings part; default people, the supplies
        // redraw and refresh still run.
        JSONObject obj = json == null ? null : json.optJSONObject("data");
        // Moves to the UI thread because the code below changes adapters and views.
        runOnUiThread(() -> {
            if (obj != null) {
                data = TaskUtils.gson.fromJson(obj.toString(), HandWhohhData.class);
                if (data.getIndicationList() != null) indications.addAll(data.getIndicationList());
                if (data.getSuppliesList() != null) supplies.addAll(data.getSuppliesList());
                if (obj.optJSONArray("wrongRules") != null) {
                    HandWashUtils.saveWrongRules(this, obj.optJSONArray("wrongRules").toString());
                }
                if (obj.optJSONArray("jobList") != null) {
                    jobList.addAll(GsonUtils.getList(obj.optJSONArray("jobList").toString(), JobListVo.class));
                }
                if (obj.optJSONArray("consultList") != null) {
                    consultBeans.addAll(GsonUtils.getList(obj.optJSONArray("consultList").toString(), ConsultBean.class));
                }
                finishAdapter.setConsultBeans(consultBeans);
                // optInt yields 0 when the key is missing, so the operation picker on moments
                // stays off unless the value is exactly 1.
                finishAdapter.setDiagnosisTreatmentEnabled(obj.optInt("isDiagnosisTreatment") == 1);
            }
            // Default people are added only to a record that has none, so a reopened record keeps
            // its people.
            if (list.isEmpty()) addDefultJob();
            timersAdapter.notifyDataSetChanged();
            showSupplies();
            refresh();
        });
    }

    void showSupplies() {
        // Cleared first so that repeated calls do not duplicate the checkboxes.
        suppliesLay.removeAllViews();
        for (SuppliesBean bean : supplies) {
            CheckBox box = new CheckBox(this);
            box.setText(bean.getName());
            box.setTag(bean);
            suppliesLay.addView(box);
        }
    }

    @Override
    protected void onChooseSuc(NewDepartVos.DataBean.ChildrenBean childrenBean) {
        tv.setDeptId(String.valueOf(childrenBean.getId()));
        tv.setDeptName(childrenBean.getName());
        // The ward id may be missing; getNotNullInt turns that into a plain int for the record.
        tv.setWardId(AbStrUtil.getNotNullInt(childrenBean.getWordDepartId()));
        tv.setWardName(childrenBean.getWordName());
        unitTv.setText(AbStrUtil.strContactStr(tv.getDeptName(), "-", tv.getWardName()));
        // Choosing a unit also asks for that unit's month count for this tool.
        getMonthHandCountByUnit(toolsId, tv.getDeptId(), String.valueOf(tv.getWardId()));
    }

    void addPerson() {
        // At most personItem.length people (10 by default). The next label is taken at index
        // list.size(), so with 3 people the new one is "D".
        if (list.size() >= personItem.length) {
            ToastUtils.showToast(this, "最多观察" + personItem.length + "人");
            return;
        }
        PlanListDb item = new PlanListDb();
        item.setPname(personItem[list.size()]);
        list.add(item);
        // The new person becomes current so that the next moments go to them; refresh runs before
        // the post dialog so their chip is already shown.
        current = list.size() - 1;
        refresh();
        choosePost(item);
    }

    void choosePost(PlanListDb item) {
        // With no posts loaded, the person simply stays without a post.
        if (jobList.isEmpty()) return;
        String[] names = new String[jobList.size()];
        for (int i = 0; i < names.length; i++) names[i] = jobList.get(i).getName();
        new AlertDialog.Builder(this).setTitle("选择岗位").setItems(names, (d, which) -> {
            setPost(item, jobList.get(which));
            refresh();
        }).show();
    }

    /** Person chips (tap selects, long tap changes the post), moment count and the records. */
    void refresh() {
        // Chips are rebuilt on every call; the current person is drawn green with white text.
        personLay.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            PlanListDb p = list.get(i);
            TextView chip = new TextView(this);
            chip.setText(p.getPname() + "\n" + AbStrUtil.getNotNullStr(p.getPpostName()));
            chip.setPadding(24, 12, 24, 12);
            chip.setBackgroundColor(i == current ? 0xFF2E7D32 : 0xFFE0E0E0);
            chip.setTextColor(i == current ? 0xFFFFFFFF : 0xFF212121);
            final int index = i;
            chip.setOnClickListener(v -> {
                current = index;
                refresh();
            });
            chip.setOnLongClickListener(v -> {
                choosePost(p);
                return true;
            });
            personLay.addView(chip);
        }
        // records is rebuilt in person order, then moment order. The positions that finishAdapter
        // reports to pz, longDelet and onBasicNursingClick index into this list.
        records.clear();
        for (PlanListDb p : list) records.addAll(p.getSubTasks());
        timersTv.setText("已记录 " + setTimers() + " 个时机");
        finishAdapter.notifyDataSetChanged();
        surveyAdapter.setData(list);
        surveyLay.removeAllViews();
        for (int i = 0; i < surveyAdapter.getCount(); i++) surveyLay.addView(surveyAdapter.getView(i, null, surveyLay));
    }

    @Override
    public void setOnItemClick(int p, IndicationBean vo) {
        // Toggles the tapped indication's tick.
        timersAdapter.setIsCheck(p, !vo.isCheck());
    }

    /** Records one moment of the selected person: the ticked indications and the action. */
    void record(int measure) {
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "请先添加被观察人员");
            return;
        }
        List<IndicationBean> checked = new ArrayList<>();
        for (IndicationBean b : indications) {
            // Copied so that the moment holds its own beans, separate from the grid's beans, which
            // are reused for the next moment.
            if (b.isCheck()) checked.add(copy(b));
        }
        // A ticked indication is required only when the grid has indications, the settings have
        // loaded and isMomentRequired is 1.
        if (checked.isEmpty() && !indications.isEmpty() && data != null && data.getIsMomentRequired() == 1) {
            ToastUtils.showToast(this, "请选择指征");
            return;
        }
        // A wrong action asks for the broken rules only when the tool has any; otherwise it is
        // recorded with an empty rule list.
        if (measure == MEASURE_WRONG) {
            List<RulesVo> rules = new ArrayList<>();
            for (WrongRuleVo group : getUnRules()) rules.addAll(group.getItems());
            if (!rules.isEmpty()) {
                // The moment is added only from the dialog's confirm callback, so cancelling
                // records nothing.
                chooseWrongRules(rules, chosen -> addMoment(measure, checked, chosen));
                return;
            }
        }
        addMoment(measure, checked, new ArrayList<>());
    }

    /** The non-standard rules the wrong action broke, ticked from the tool's list (at least one). */
    void chooseWrongRules(List<RulesVo> rules, WrongRulesChosen then) {
        String[] names = new String[rules.size()];
        // Shared between the tick listener and the confirm handler, which reads it back to build
        // the chosen list.
        boolean[] ticked = new boolean[rules.size()];
        for (int i = 0; i < names.length; i++) names[i] = rules.get(i).getName();
        new AlertDialog.Builder(this).setTitle("选择不规范项")
                .setMultiChoiceItems(names, ticked, (d, which, isChecked) -> ticked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    List<RulesVo> chosen = new ArrayList<>();
                    for (int i = 0; i < ticked.length; i++) if (ticked[i]) chosen.add(rules.get(i));
                    // Confirming with nothing ticked shows a toast, and the dialog still closes
                    // without recording, so the user has to tap the action again.
                    if (chosen.isEmpty()) {
                        ToastUtils.showToast(this, "请选择不规范项");
                        return;
                    }
                    then.onChosen(chosen);
                }).show();
    }

    interface WrongRulesChosen {
        void onChosen(List<RulesVo> rules);
    }

    void addMoment(int measure, List<IndicationBean> checked, List<RulesVo> unrules) {
        // Clamped so an index past the end falls on the last person; for example, current 4 with 3
        // people picks index 2.
        PlanListDb person = list.get(Math.min(current, list.size() - 1));
        subTaskVo vo = new subTaskVo();
        vo.setUnrules(unrules);
        vo.setResults(String.valueOf(measure));
        vo.setIsYc(1);
        // Rub and wash store MEASURE_MISSED (3), missed stores 3 and wrong stores 4.
        vo.setWrongVal(measure == MEASURE_RUB || measure == MEASURE_WASH ? MEASURE_MISSED : measure);
        vo.setMeasureName(MEASURE_NAMES[measure]);
        vo.setIndicationList(checked);
        vo.setTimeStr(TaskUtils.getLoacalDate("HH:mm:ss"));
        vo.setPname(person.getPname());
        vo.setPpoName(person.getPpostName());
        // work_type is the person's post id, or 0 when they have none.
        vo.setWork_type(AbStrUtil.getNotNullInt(person.getPpost()));
        person.getSubTasks().add(vo);
        timersAdapter.reset();
        refresh();
    }

    /**
     * Copies the identifying fields only: the tick state is not copied, and momentList is the same
     * list object as in the grid's bean.
     */
    static IndicationBean copy(IndicationBean b) {
        IndicationBean c = new IndicationBean();
        c.setIndexId(b.getIndexId());
        c.setIndicationId(b.getIndicationId());
        c.setIndicationName(b.getIndicationName());
        c.setMomentList(b.getMomentList());
        c.setLogo(b.getLogo());
        return c;
    }

    @Override
    public void pz(List<subTaskVo> rows, int pos) {
        // pos indexes the rows list the adapter reported; the next AddImgFiles call attaches its
        // photos to that moment.
        photoTarget = rows.get(pos);
        bootomSelectDialog.show();
    }

    @Override
    public void AddImgFiles(List<LocalMedia> files) {
        // Photos that arrive with no chosen moment are ignored; the first photos create the
        // moment's media list.
        if (photoTarget == null) return;
        if (photoTarget.getLocalMedia() == null) photoTarget.setLocalMedia(new ArrayList<>());
        photoTarget.getLocalMedia().addAll(files);
        refresh();
    }

    @Override
    public void longDelet(int pos) {
        // Removes the moment from whichever person's list contains it, then rebuilds records.
        subTaskVo vo = records.get(pos);
        for (PlanListDb p : list) p.getSubTasks().remove(vo);
        refresh();
    }

    @Override
    public void delet(LocalMedia localMedia) {
    }

    /** Picks the operation done at that moment from the operations of the person's post. */
    @Override
    public void onBasicNursingClick(int position, int workType) {
        // Finds the operation group of the moment's post. With no matching group, nothing happens.
        for (ConsultBean bean : consultBeans) {
            if (bean.getPositionId() != workType) continue;
            subTaskVo vo = records.get(position);
            MedicalOperationDialog dialog = new MedicalOperationDialog(this, bean.getChildren());
            dialog.setSelectedOperations(operationId(bean, vo.getDiagnosisTreatmentName()));
            dialog.setOnOperationSelectedListener((name, id) -> {
                // An empty choice clears the moment's operation rather than storing "".
                vo.setDiagnosisTreatmentName(AbStrUtil.isEmpty(name) ? null : name);
                refresh();
            });
            dialog.show();
            return;
        }
    }

    /**
     * Searches two levels, tabs and then their operations, for a name match; it returns 0 when the
     * name is empty or not found.
     */
    static int operationId(ConsultBean bean, String name) {
        if (AbStrUtil.isEmpty(name)) return 0;
        for (ConsultBean.ConsultSon tab : bean.getChildren()) {
            for (ConsultBean.ConsultSon op : tab.getChildren()) {
                if (name.equals(op.getOperationName())) return op.getId();
            }
        }
        return 0;
    }

    @Override
    public void onRequestSucesss(int what, JSONObject resutlt) {
        // Only the settings switch and the survey template are handled here; every other reply
        // goes to the base class.
        if (what == BannerServer.SELECT_HAND_HYGIENE_DATA_SETTINGS) {
            JSONObject settings = resutlt.optJSONObject("data");
            runOnUiThread(() -> surveySection.setVisibility(settings != null
                    && settings.optInt("isAwareSurvey") == 1 ? View.VISIBLE : View.GONE));
        } else if (what == BannerServer.GET_AWARE_SURVEY_TEMPLATE_BY_COMID) {
            JSONObject data = resutlt.optJSONObject("data");
            runOnUiThread(() -> {
                dismissdialog();
                // A reply without details yields an empty template rather than null, so openSurvey
                // does not request it again. Calling openSurvey again resumes the tap that started
                // the request.
                surveyTemplate = data == null || data.optJSONArray("awareSurveyDetails") == null ? new ArrayList<>()
                        : GsonUtils.getList(data.optJSONArray("awareSurveyDetails").toString(), SurveyItem.class);
                openSurvey();
            });
        } else {
            super.onRequestSucesss(what, resutlt);
        }
    }

    /** The awareness survey of the person being observed: last answers, or the template's. */
    void openSurvey() {
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "请先添加被观察人员");
            return;
        }
        // On first use the template is fetched, and the reply re-enters this method.
        if (surveyTemplate == null) {
            showprocessdialog();
            BannerServer.getAwareSurveyTemplateByComId(tools.getValue("hospital"), this);
            return;
        }
        int index = Math.min(current, list.size() - 1);
        PlanListDb person = list.get(index);
        AwareSurveyInfo last = person.getAwareSurveyInfo();
        // The Gson round trip builds fresh items, so edits in the dialog leave the stored answers
        // and the template untouched until the user saves.
        List<SurveyItem> items = GsonUtils.getList(TaskUtils.gson.toJson(last != null
                ? last.getAwareSurveyDetails() : surveyTemplate), SurveyItem.class);
        // Without earlier answers the overall evaluation starts at 0.
        int status = last == null || last.getOverallEvaluation() == null ? 0 : last.getOverallEvaluation();
        AwarenessSurveyDialog dialog = new AwarenessSurveyDialog(this, items,
                last == null ? "" : last.getRemark(), person.getPname(), status);
        dialog.setOnSurveySaveListener((overall, answered, remark) -> {
            // Stores the person's position in list and the time of saving together with the
            // answers.
            AwareSurveyInfo info = new AwareSurveyInfo(overall, index, TaskUtils.getLoacalDate("HH:mm:ss"));
            info.setRemark(remark);
            info.setAwareSurveyDetails(answered);
            info.setSave(1);
            person.setAwareSurveyInfo(info);
            refresh();
        });
        dialog.show();
    }

    void editSurveyRemark(int index) {
        AwareSurveyInfo info = list.get(index).getAwareSurveyInfo();
        AwarenessRemarkDialog dialog = new AwarenessRemarkDialog(this);
        dialog.setExistingRemark(AbStrUtil.getNotNullStr(info.getRemark()));
        dialog.setOnRemarkSaveListener(remark -> {
            info.setRemark(remark);
            refresh();
        });
        dialog.show();
    }

    /** Feedback section → the base's setFeedData (same extras as a feedback screen returns). */
    void fillFeedback() {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < suppliesLay.getChildCount(); i++) {
            CheckBox box = (CheckBox) suppliesLay.getChildAt(i);
            if (box.isChecked()) {
                SuppliesBean bean = (SuppliesBean) box.getTag();
                ids.add(AbStrUtil.getNotNullInt(bean.getId()));
                names.add(bean.getName());
            }
        }
        Intent fb = new Intent();
        fb.putExtra("name", feedbackName.getText().toString().trim());
        fb.putExtra("remark", feedbackRemark.getText().toString().trim());
        fb.putExtra("timeIndex", -2);
        fb.putIntegerArrayListExtra("reasons", ids);
        fb.putStringArrayListExtra("reasonName", names);
        setFeedData(fb);
    }

    /** Fills the record, keeps it locally (status 1, not uploaded) and sends it. */
    void submit() {
        // Requires a unit and at least one recorded moment before anything is filled or saved.
        if (AbStrUtil.isEmpty(tv.getDeptId())) {
            ToastUtils.showToast(this, "请选择督查单元");
            return;
        }
        if (records.isEmpty()) {
            ToastUtils.showToast(this, "请至少记录一个时机");
            return;
        }
        // Feedback is applied first so that it is part of the record that gets serialized below.
        fillFeedback();
        tv.setTitle(((CommonTopView) findView(R.id.topView)).getTitle());
        tv.setType(String.valueOf(taskType));
        tv.setTasktype(taskType);
        tv.setToolsId(toolsId);
        tv.setUserName(tools.getValue("username"));
        tv.setMobile(MyAppliaction.getConstantValue("mobile"));
        tv.setTaskTime(TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm:ss"));
        tv.setTimers(setTimers());
        // The people, with their moments and survey answers, go into planList; onCreate restores
        // them from there when the record is reopened.
        tv.setPlanList(TaskUtils.gson.toJson(list));
        tv.setStatus(1);
        // Records not yet on the server carry a negative local id.
        if (tv.getTask_id() == 0) tv.setTask_id(-(int) (System.currentTimeMillis() / 1000));
        // Saved before posting, so a failed or interrupted post still leaves the record on the
        // device with status 1.
        saveLocal();
        try {
            JSONObject obj = new JSONObject(TaskUtils.gson.toJson(tv));
            obj.put("comId", tools.getValue("hospital"));
            // isYcx is 1 only for tools 400520 and 400521.
            obj.put("isYcx", toolsId == 400520 || toolsId == 400521 ? 1 : 0);
            showprocessdialog();
            // TO_HOSPOTION_SUC tags this request; a failure with that tag opens the commit-tips
            // screen in onRequestFail.
            MainBizImpl.getInstance().onComomReq(this, TO_HOSPOTION_SUC, obj, ADD_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void saveLocal() {
        try {
            DbUtils db = DataBaseHelper.getDbUtilsInstance(this);
            // Any row with the same task id is deleted first, so saving again replaces the record
            // instead of adding a second copy.
            TaskVo saved = TaskUtils.onFindTaskById(tv.getTask_id());
            if (saved != null) db.delete(saved);
            db.save(tv);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdd(JSONObject resutlt) {
        runOnUiThread(() -> {
            try {
                // Once the server has accepted the record, its local copy is removed.
                TaskVo saved = TaskUtils.onFindTaskById(tv.getTask_id());
                if (saved != null) DataBaseHelper.getDbUtilsInstance(this).delete(saved);
            } catch (DbException e) {
                e.printStackTrace();
            }
            ToastUtils.showToast(this, "提交成功");
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onRequestFail(int what) {
        super.onRequestFail(what);
        if (what == TO_HOSPOTION_SUC) {
            runOnUiThread(() -> {
                // The record is passed on with commit_status 2; its local copy saved by submit
                // stays in the database.
                Intent intent = new Intent(this, FormCommitSucTipsActivity.class);
                intent.putExtra("data", tv);
                intent.putExtra("commit_status", 2);
                startActivity(intent);
                finish();
            });
        }
    }
}
