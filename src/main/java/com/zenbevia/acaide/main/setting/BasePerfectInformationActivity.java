package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.dialog.BootomSelectDialog;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.QuestionTypePop;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.ContactBean;
import com.zenbevia.vo.InfectionDeptVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the profile screens (PerfectInformationActivity: edit a profile,
 * AuthorInformationActivity: review a certification). It loads the user record into bean,
 * offers the role / major / title pop, the post picker, the sex sheet, the date picker, the
 * managed-unit picker and the avatar / badge upload, and sends the record back
 * (toSign: save, authAndModifyUserInfo: approve or reject).
 */
public abstract class BasePerfectInformationActivity extends BaseAddFileActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RequestInterface, QuestionTypePop.OnJobID,
        MyDialogInterface.DepartChoos, BootomSelectDialog.BottomDialogInter {

    /** Request codes of the replies handled here; the subclasses send 2, 5, 23, 24, 28721, 1795. */
    static final int JOB_LIST = 2;
    static final int POST_LIST = 5;
    static final int MAJOR_LIST = 23;
    static final int TITLE_LIST = 24;
    static final int MANAGER_UNIT = 28721;
    static final int EXIT_HOSPITAL = 1795;
    static final int AUTH_MODIFY = 0x1001;
    static final int GET_USER = 0x1002;
    static final int UPLOAD = 0x1003;
    static final int INFECTION_DEPT = 0x1004;
    static final int UNIT_REQUEST = 272;

    /** The record on screen. */
    public PersonnelInformationBean bean;
    public CommonTopView topView;
    public UserHttps mUserHttps;
    /** The viewer's hospital. */
    public String comID;
    /** The viewer's admin flag (is_admin), null when not known. */
    public Integer isAdimin;
    /** Certification state of the record (isAuth) and the matching apply type. */
    public int state;
    public int applyType;
    /** How many managed units the chosen role may have (its dictExt1); 0 = no limit. */
    public int selNumber;
    public String hosBranchId;
    public QuestionTypePop questionTypePop;
    public BootomSelectDialog sexDilog;
    public DatePickPop datePicDialog;
    public List<JobListVo> joblist = new ArrayList<>();
    public List<JobListVo> postList = new ArrayList<>();
    public List<JobListVo> majorList = new ArrayList<>();
    public List<JobListVo> titleList = new ArrayList<>();
    /** Managed units by branch name, as the unit picker gives and takes them. */
    public Map<String, List<ChrangeTwoChildren>> maps = new HashMap<>();
    /** Contact rows: 0 e-mail, 1 sex, 2 birthday, 3 start of infection-control work. */
    public List<ContactBean> contactList = new ArrayList<>();
    /** True while the avatar is being replaced, false for the badge photo. */
    public boolean isHerd;
    /** Local path of the picture being uploaded. */
    public String fileName;
    private InfectionDeptVo.DataBean infectionDept;
    private OptionsPickerView<String> postPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mUserHttps = UserHttps.getInstace();
        comID = tools.getValue("hospital");
        if (!AbStrUtil.isEmpty(tools.getValue("is_admin"))) {
            isAdimin = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
        }
        state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        questionTypePop = new QuestionTypePop(this, this, "选择角色");
        sexDilog = new BootomSelectDialog(this, new String[]{"男", "女"}, this);
        initView();
        initData();
        getInfectionDept();
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** The record was saved, approved or rejected (or the user was removed). */
    public abstract void setResultBack(JSONObject jsonObject);

    /** Shows the picked post and post nature. */
    protected abstract void setPOSTNAME(String postname);

    /** The role list (JSON array) arrived. */
    protected abstract void showJobList(String json);

    /** The record asked for with getData arrived ({code, msg, data}); subclasses read bean from it. */
    public void setUser(JSONObject jsonObject) {
        dismissdialog();
    }

    /** Shows or hides the upload progress; subclasses pick the bar. */
    public void showProgressVisiin(int visibity) {
    }

    /** The picture was uploaded: json is {fileId}. */
    public void upImgage(JSONObject jsonObject) {
    }

    public void onAreaChooseSuc(String data) {
    }

    /** Managed units were picked (names and ids joined with commas). */
    protected void onChoose(String name, String id) {
    }

    /** Loads the record of the user with this id. */
    public void getData(String id) {
        showprocessdialog();
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, GET_USER, jo,
                WebUrl.isControl ? "qcCenter/getQcCenterUserInfo" : "user/getUserInfoV2");
    }

    /**
     * Saves the record on httpUrl off the main thread (HospitalServer.sumitInformation shows the
     * message, stores the token and the user info for a self-edit); setResultBack on success.
     */
    public void toSign(String httpUrl, PersonnelInformationBean userInfo) {
        showprocessdialog();
        ThreadPoolUtil.getInstant().execute(() -> {
            boolean ok = HospitalServer.sumitInformation(this, httpUrl, userInfo);
            runOnUiThread(() -> {
                dismissdialog();
                if (ok && !isFinishing()) {
                    setResultBack(new JSONObject());
                }
            });
        });
    }

    /** Approves, rejects or resubmits a certification; operId is who does it. */
    public void authAndModifyUserInfo(String operId, PersonnelInformationBean userInfo) {
        if (fristDialog != null && fristDialog.isShowing()) {
            fristDialog.dismiss();
        }
        showprocessdialog();
        HospitalServer.authAndModifyUserInfo(operId, AUTH_MODIFY, userInfo, this);
    }

    /** Posts of the hospital with their natures as children. */
    public void getPost(int code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("comId", comID);
            jo.put("classCode", "POST_TYPE_CONTROL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, code, jo, "common/getDictListByComId");
    }

    /** The hospital's infection-control unit, the default unit of roles 1 and 2. */
    private void getInfectionDept() {
        if (AbStrUtil.isEmpty(comID)) return;
        JSONObject jo = new JSONObject();
        try {
            jo.put("comId", comID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, INFECTION_DEPT, jo, "dept/getInfectionDept");
    }

    /** Null until the hospital's infection-control unit is known. */
    public InfectionDeptVo.DataBean getInfectionDeptVo() {
        return infectionDept;
    }

    public void setJoblist(List<JobListVo> joblist) {
        this.joblist = joblist;
    }

    public void showPop(QuestionTypePop pop, String title, List<JobListVo> list, String emptyText) {
        if (list == null) list = new ArrayList<>();
        pop.show();
        pop.setList(list);
        pop.setTvText(emptyText);
        pop.setTvTitle(title);
    }

    /** Two wheels: post and its nature; the pick goes to bean and setPOSTNAME. */
    public void ShowPickerView() {
        List<String> names = new ArrayList<>();
        List<List<String>> childNames = new ArrayList<>();
        for (JobListVo vo : postList) {
            names.add(vo.getName());
            List<String> children = new ArrayList<>();
            if (!ListUtils.isEmpty(vo.getChildren())) {
                for (JobListVo c : vo.getChildren()) children.add(c.getName());
            } else {
                children.add("");
            }
            childNames.add(children);
        }
        postPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            JobListVo post = postList.get(options1);
            bean.setPositionId(post.getId());
            bean.setPositionName(post.getName());
            String nature = null;
            if (!ListUtils.isEmpty(post.getChildren()) && options2 < post.getChildren().size()) {
                JobListVo child = post.getChildren().get(options2);
                bean.setPostNatureId(child.getId());
                nature = child.getName();
            } else {
                bean.setPostNatureId(null);
            }
            bean.setPostNatureName(nature);
            setPOSTNAME(AbStrUtil.strContactStr(post.getName(), "-", nature));
        }).setTitleText("选择岗位与岗位性质")
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        postPicker.setPicker(names, childNames);
        postPicker.show();
    }

    /** Date picker; the picked date goes to click. */
    public void showDatePicDialog(DatePickPop pop, DatePickPop.OnDatePopuClick click) {
        if (datePicDialog == null) {
            datePicDialog = new DatePickPop(this, click, false);
        }
        datePicDialog.showDate(click);
    }

    /** The contact rows built from bean (row 0 is typed in place, the others are picked). */
    public void initContactData() {
        contactList = new ArrayList<>();
        contactList.add(contact("邮箱", bean.getEmail()));
        String sex = bean.getSex();
        contactList.add(contact("性别", AbStrUtil.isEmpty(sex) ? "" : ("1".equals(sex) ? "女" : "男")));
        contactList.add(contact("出生日期", bean.getBirthday()));
        contactList.add(contact("从事院感时间", bean.getEngageTime()));
    }

    private ContactBean contact(String key, String value) {
        ContactBean c = new ContactBean();
        c.setKey(key);
        c.setRuslt(AbStrUtil.getNotNullStr(value));
        return c;
    }

    /**
     * Shows an uploaded badge photo at 100dp square. The label reads "工牌照片" on another user's
     * record and invites a new upload on one's own.
     */
    public void setLayoutParams(ImageView view, TextView textView, boolean isOther) {
        textView.setText(isOther ? "工牌照片" : "重新上传");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.width = AbViewUtil.dip2px(this, 100);
        lp.height = AbViewUtil.dip2px(this, 100);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = AbViewUtil.dip2px(this, 10);
        }
        view.setLayoutParams(lp);
    }

    /** Multi-select of managed units, starting from the units already chosen. */
    public void startSeleMvvmActivity(Map<String, List<ChrangeTwoChildren>> maps) {
        Intent intent = new Intent(this, SelectedMvvmActivity.class);
        intent.putExtra("isRadio", false);
        intent.putExtra("zcType", 1);
        intent.putExtra("selectType", 0);
        if (selNumber > 0) {
            intent.putExtra("selNumber", selNumber);
            intent.putExtra("postName", bean == null ? "" : bean.getPostName());
        }
        BundleParData data = new BundleParData();
        data.setMaps(maps);
        intent.putExtra("data", data);
        startActivityForResult(intent, UNIT_REQUEST);
    }

    /** One unit picked in the department list: it becomes the managed unit. */
    public void onChooseDepartWithWardLis(NewDepartVos.DataBean.ChildrenBean childrenBean) {
        onChoose(childrenBean.getName(), String.valueOf(childrenBean.getId()));
    }

    /** A picked avatar or badge photo is uploaded at once. */
    @Override
    public void AddImgFile(String path) {
        fileName = path;
        showProgressVisiin(View.VISIBLE);
        MainBizImpl.getInstance().CommonUpload(this, this, UPLOAD, path);
    }

    @Override
    public void onClick1() {
    }

    @Override
    public void onClick2() {
    }

    @Override
    public void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBean) {
    }

    @Override
    public void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans) {
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        switch (code) {
            case GET_USER:
                setUser(json);
                break;
            case JOB_LIST:
                showJobList(dataArray(json));
                break;
            case POST_LIST:
                postList = GsonUtils.getList(dataArray(json), JobListVo.class);
                if (ListUtils.isEmpty(postList)) {
                    ToastUtil.showMessage("亲，暂无岗位！");
                } else {
                    ShowPickerView();
                }
                break;
            case MAJOR_LIST:
                majorList = GsonUtils.getList(dataArray(json), JobListVo.class);
                showPop(questionTypePop, "选择专业", majorList, "亲，暂无专业！");
                break;
            case TITLE_LIST:
                titleList = GsonUtils.getList(dataArray(json), JobListVo.class);
                showPop(questionTypePop, "选择职称", titleList, "亲，暂无职称！");
                break;
            case MANAGER_UNIT:
                setManagerUnits(json.optJSONArray("data"));
                break;
            case INFECTION_DEPT:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    infectionDept = GsonUtils.JsonToObject(data.toString(), InfectionDeptVo.DataBean.class);
                }
                break;
            case UPLOAD:
                JSONObject file = json.optJSONObject("data");
                if (file != null && !AbStrUtil.isEmpty(file.optString("fileId"))) {
                    upImgage(file);
                } else {
                    showProgressVisiin(View.GONE);
                    ToastUtil.showMessage("上传失败");
                }
                break;
            case AUTH_MODIFY:
            case EXIT_HOSPITAL:
                setResultBack(json);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        if (code == UPLOAD) {
            showProgressVisiin(View.GONE);
        }
        if (code != INFECTION_DEPT) {
            ToastUtil.showMessage(msg);
        }
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        if (code == UPLOAD) {
            showProgressVisiin(View.GONE);
        }
    }

    private static String dataArray(JSONObject json) {
        JSONArray array = json.optJSONArray("data");
        return array == null ? "[]" : array.toString();
    }

    /**
     * The units the user manages ({branchId, branchName, deptId, deptName, unitId, unitName}),
     * kept as the unit picker's starting selection.
     */
    private void setManagerUnits(JSONArray array) {
        maps = new HashMap<>();
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            ChrangeTwoChildren c = new ChrangeTwoChildren();
            c.setBranchId(o.optInt("branchId"));
            c.setBranchName(o.optString("branchName"));
            c.setId(o.optInt("deptId"));
            c.setDeptId(o.optInt("deptId"));
            c.setDeptName(o.optString("deptName"));
            c.setUnitId(o.optInt("unitId"));
            c.setUnitName(o.optString("unitName"));
            c.setChecked(true);
            String key = AbStrUtil.getNotNullStr(c.getBranchName());
            List<ChrangeTwoChildren> list = maps.get(key);
            if (list == null) {
                list = new ArrayList<>();
                maps.put(key, list);
            }
            list.add(c);
        }
    }
}
