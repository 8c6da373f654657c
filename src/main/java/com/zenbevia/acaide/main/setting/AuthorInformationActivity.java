/*
 * Shows one staff member's identity-certification record and lets the viewer review it, or lets
 * the signed-in user correct and resubmit their own. initView works out whose record it is (objID,
 * isZJ, isObjPerfect) and calls getData. The server's reply reaches setUser, which parses it into
 * the shared bean and fills every row. A pending record can switch the screen into edit mode
 * (isEdit). The pickers (role, unit, managed units, sex, major, title, dates, work state) then
 * write their choices straight into bean and the views. The accept or refuse button runs
 * checkInfo, stamps the status and calls authAndModifyUserInfo, and setResultBack ends the screen
 * with RESULT_OK.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.organization.ForDeptActivity;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.adapter.ListViewEditeAdapter;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.ContactBean;
import com.zenbevia.vo.DutyHistroyVo;
import com.zenbevia.vo.InfectionDeptVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.PerfectunitVo;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenbevia.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

/**
 * 描述：我的认证详情
 */
public class AuthorInformationActivity extends BasePerfectInformationActivity {

    public static final int AUTH_STATUS = 0x1001;

    private ImageView imageWorkPhoto;

    private EditText etName;
    private EditText etNickname;

    private TextView defultdeparTv;
    private TextView supervision;
    private TextView tvOldDepart;
    private TextView tvOldPost;

    LinearLayout llOldDepart;
    LinearLayout llOldPost;
    CommonTopView topView;
    TextView stateTv;
    private TextView tvPhoto;
    private TextView tvStartandendTime;
    ImageView ivWenhao, ivDutyWenhao;
    /**
     * isZJ is true when the record belongs to the signed-in user. isObjPerfect, for someone else's
     * pending record, keeps the screen read-only. isEdit is set only by setVisibleEdit and gates
     * the role, unit, sex and post pickers.
     */
    boolean isZJ, isObjPerfect, isEdit;
    TextView etMobile, tips;
    private TextView tvSex;
    TextView tvTitle, tvMajor;
    private TextView tvPost;
    /**
     * Holds the accept and refuse buttons. It is only made visible in edit mode, and for the
     * user's own record the accept half is hidden and refuse becomes a submit button.
     */
    LinearLayout bootomView;//拒绝同意view、超管提交view

    LinearLayout llTitle, llMyPhoto;
    LinearLayout llMajor, llSex;
    LinearLayout llDefultdepartlay;
    LinearLayout llSupervision;
    ListViewEditeAdapter mAdapter;
    ListView contactLv;
    ImageView ivDuty;
    /* 当前任务状态、状态时间*/
    TextView tvDuty, tvDutyState;

    View llPost;
    private Button acceptBtn;
    private Button refuseBtn;
    private TextView tvForDepet;

    private View llForDepet, llDeptArea;

    /**
     * The id of the user whose record is shown. It is passed to getData, and for the user's own
     * record it is the target of the resubmission.
     */
    private String objID;//个人信息ID

    ImageView headImg;


    /**
     * Status values written into bean.setAuthStatus: USER_AUTH_CERTIFIED on accept,
     * USER_AUTH_FAIL_CERTIFIED on refuse.
     */
    public static final String USER_AUTH_CERTIFIED = "1";
    public static final String USER_AUTH_FAIL_CERTIFIED = "3";
    /**
     * Says whether the picker launched with request 272 was opened for the single default unit
     * (true) or for the multi-select managed units (false). onActivityResult reads it to decide
     * which bean fields the returned selection fills.
     */
    boolean isRiadio;

    @Override
    public int getLayoutId() {
        return R.layout.author_information_activity;
    }


    /**
     * Binds every row, registers this activity as click and item-click listener, then resolves
     * whose record to load. getData runs last because it needs objID, and the reply handled in
     * setUser depends on isZJ and isObjPerfect having been set.
     */
    @Override
    protected void initView() {
        tips = findView(R.id.tips);
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findView(R.id.auth_scroll));

        bootomView = findView(R.id.bootomView);
        acceptBtn = findView(R.id.accept_btn);
        ivWenhao = findView(R.id.iv_wenhao);
        ivDutyWenhao = findView(R.id.iv_duty_wenhao);
        contactLv = findView(R.id.contact_lv);//个人信息、我的相册
        tvDuty = findView(R.id.tv_duty);//当前任务状态
        ivDuty = findView(R.id.iv_duty);
        refuseBtn = findView(R.id.refuse_btn);
        topView = findView(R.id.topView);

        tvStartandendTime = findView(R.id.tv_startandend_time);

        topView.init(this);
        tvForDepet = findView(R.id.tv_for_depet);//负责单元

        etName = findView(R.id.et_name);//姓名
        etMobile = findView(R.id.et_mobile);//手机
        tvDutyState = findView(R.id.tv_duty_state);//当前任务状态
        tvSex = findView(R.id.sex);//性别
        llMyPhoto = findView(R.id.ll_my_photo);//我的相册
        etNickname = findView(R.id.et_nickname);//昵称
        headImg = findView(R.id.head_img);//头像
        defultdeparTv = findView(R.id.defultdeparTv);//单元
        supervision = findView(R.id.supervision);//角色
        stateTv = findView(R.id.stateTv);//认证状态
        tvMajor = findView(R.id.tv_major);//专业
        llMajor = findView(R.id.ll_major);//专业
        llTitle = findView(R.id.ll_title);//职称
        tvTitle = findView(R.id.tv_title);//职称
        llSex = findView(R.id.ll_sex);//性别
        tvPost = findView(R.id.tv_post);//岗位
        acceptBtn.setOnClickListener(this);//通过
        llMyPhoto.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);//拒绝


        ivWenhao.setOnClickListener(this);//岗位
        ivDutyWenhao.setOnClickListener(this);//当前任务状态
        tvDuty.setOnClickListener(this);

        llPost = findView(R.id.ll_post);

        imageWorkPhoto = findView(R.id.image_work_photo);
        tvPhoto = findView(R.id.tv_photo);

        llDeptArea = findView(R.id.ll_dept_area);
        llForDepet = findView(R.id.ll_for_depet);
        llOldPost = findView(R.id.ll_old_post);
        llOldDepart = findView(R.id.ll_old_depart);
        llDefultdepartlay = findView(R.id.ll_defultdepartlay);
        llSupervision = findView(R.id.ll_supervision);
        tvOldDepart = findView(R.id.tv_old_depart);
        tvOldPost = findView(R.id.tv_old_post);

        tvForDepet.setOnClickListener(this);
        imageWorkPhoto.setOnClickListener(this);

        llSex.setOnClickListener(this);
        llDefultdepartlay.setOnClickListener(this);
        llPost.setOnClickListener(this);
        llMajor.setOnClickListener(this);
        llSupervision.setOnClickListener(this);
        llTitle.setOnClickListener(this);
        contactLv.setOnItemClickListener(this);

        // The signed-in user's own role id, read from stored preferences. It is only used when
        // deciding isObjPerfect for someone else's record.
        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        // With a "data" extra the screen was opened for a specific user. Without it, the screen
        // shows the signed-in user's own record.
        if (getIntent().hasExtra("data")) {//别人的个人
            objID = getIntent().getStringExtra("data");
            // Opening one's own id through the extra is treated exactly like opening without it.
            if (objID.equals(tools.getValue("user_id"))) {//自己的
                isZJ = true;
                topView.setTitle("完善个人信息");
            } else {
                // An explicit "isSh" extra wins. Otherwise a viewer whose stored postid fails
                // isPostIdzr and whose is_admin is 0 or less gets the read-only view.
                if (getIntent().hasExtra("isSh")) {
                    isObjPerfect = getIntent().getBooleanExtra("isSh", false);
                } else
                    isObjPerfect = !AbStrUtil.isPostIdzr(postId) && AbStrUtil.getNotNullInt(tools.getValue("is_admin")) <= 0;
            }
        } else {//自己的
            isZJ = true;
            objID = tools.getValue("user_id");
            topView.setTitle("完善个人信息");
        }
        getData(objID);
    }

    /**
     * Picks between the contact list and the plain sex row, based on WebUrl.isControl and isZJ.
     */
    @Override
    protected void initData() {
        isContorVisible();
    }

    /**
     * Hides the tips banner for status 1 or 3 and shows it for every other status. Only under
     * status 6, when a new post id is pending, the old-post row appears and shows the current post
     * name. Example: status 6 with newPostId "7" shows the old row; status 2 with a new post id
     * hides it.
     */
    private void setPostWarming(int authStatus) {
        tips.setVisibility(authStatus == 1 || authStatus == 3 ?
                View.GONE : View.VISIBLE);
        if (authStatus == 6) {
            if (!AbStrUtil.isEmpty(bean.getNewPostId())) {
                llOldPost.setVisibility(View.VISIBLE);
                tvOldPost.setText(bean.getPostName());
            } else
                llOldPost.setVisibility(View.GONE);
        } else
            llOldPost.setVisibility(View.GONE);
    }

    /**
     * Shows the previous unit, built by getName, whenever a new dept or ward id is pending. It
     * also forces the tips banner visible, so under status 1 or 3 it can undo what setPostWarming
     * just hid.
     */
    private void setUnitWarming() {
        if ((AbStrUtil.isEmpty(bean.getNewDeptId()) && AbStrUtil.isEmpty(bean.getNewWardId()))) {
            llOldDepart.setVisibility(View.GONE);
        } else {
            llOldDepart.setVisibility(View.VISIBLE);
            tvOldDepart.setText(getName());
            tips.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Response handler for getData. It replaces bean with the parsed "data" object, then fills
     * every view from it. The adapter is rebuilt on each call.
     */
    @Override
    public void setUser(JSONObject json) {


        bean = TaskUtils.gson.fromJson(json.opt("data").toString(), PersonnelInformationBean.class);

        // The effective role is the pending new post id when one is set, otherwise the current
        // post id. Example: newPostId "" with postId 3 gives 3; newPostId "7" gives 7. This
        // decides which unit rows are visible.
        isVisibleAndGone(AbStrUtil.isEmpty(bean.getNewPostId()) ? bean.getPostId() :
                AbStrUtil.getNotNullInt(bean.getNewPostId()));

        // "1" is shown as female and any other non-blank value as male. A blank sex leaves the
        // row's text as it was.
        if (!AbStrUtil.isEmpty(bean.getSex())) {
            if (bean.getSex().equals("1")) {
                tvSex.setText("女");
            } else {
                tvSex.setText("男");
            }
        }
        // The work-state edit icon shows when the server allows editing or authorising the state.
        // It also shows on the user's own record while their state change is pending (status 2).
        if (bean.getWorkState() != null && (bean.getWorkState().getCanBeEdited() == 1 || bean.getWorkState().getCanBeAuthed() == 1) ||
                (bean.getUserId() == AbStrUtil.getNotNullInt(tools.getValue("user_id")) && bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2)) {
            ivDuty.setVisibility(View.VISIBLE);

        }
        etName.setText(bean.getCnName());
        etMobile.setText(GsonUtils.Phone(bean.getMobile()));

        etNickname.setText(bean.getNickName());

        // Both new ids must be null for the current unit to be shown. A pending dept or ward
        // switches the row to the new unit.
        defultdeparTv.setText(bean.getNewWardId() == null && bean.getNewDeptId() == null ?
                getName() : getNewName());
        // The pending role name is shown only when it differs from the current one. Example:
        // postId 3 with newPostId "3" still shows getPostName.
        supervision.setText(AbStrUtil.getNotNullStr(!AbStrUtil.isEmpty(bean.getNewPostId()) &&
                !bean.getNewPostId().equals(bean.getPostId() + "") ?
                bean.getNewPostName() : bean.getPostName()));

        tvPost.setText(AbStrUtil.strContactStr(bean.getPositionName(), "-", bean.getPostNatureName()));

        tvMajor.setText(bean.getMajorName());
        tvTitle.setText(bean.getTitleName());

        // Under status 6 the managed units come from the pending new list instead of the current
        // one.
        setForNames(bean.getIsAuth() == 6 ? bean.getNewWardNames() : bean.getWardNames());

        Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + bean.getAvatar())
                .apply(AbViewUtil.getOptions(R.drawable.men_defult))
                .into(headImg);
        // Status mapping: 1 means certified (green); 6 or 2 means pending review; 3 means failed;
        // anything else means not certified. The pending case is the only one that can enter edit
        // mode.
        if (bean.getIsAuth() == 1) {
            stateTv.setVisibility(View.VISIBLE);
            stateTv.setText("认证成功");
            setTips();
            stateTv.setTextColor(ContextCompat.getColor(this, R.color.color_40D090));
        } else if (bean.getIsAuth() == 6 || bean.getIsAuth() == 2) {
            int state = AbStrUtil.getNotNullInt(tools.getValue("state"));
            // Someone else's pending record stays read-only when the viewer is flagged read-only
            // or their stored "state" is not 1. Otherwise, including the user's own record, edit
            // mode is switched on and the status label is hidden.
            if ((isObjPerfect || state != 1) && !isZJ) {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("审核中");
                tips.setText("身份信息审核中，通过之前，可依照之前角色和单元使用产品");
            } else {
                setVisibleEdit();
                stateTv.setVisibility(View.GONE);
            }
        } else if (bean.getIsAuth() == 3) {
            setTips();
            stateTv.setVisibility(View.VISIBLE);
            stateTv.setText("认证失败");
        } else {
            setTips();
            stateTv.setVisibility(View.VISIBLE);
            stateTv.setText("未认证");
        }

        // Work-state status 1 hides the label but keeps its space (INVISIBLE). Status 2 shows an
        // orange "审核中". Any other value shows "待生效" in the top colour.
        if (bean.getWorkState() != null) {
            tvDuty.setText(bean.getWorkState().getWorkStateName());
            if (bean.getWorkState().getWorkStateAuthStatus() == 1) {
                tvDutyState.setVisibility(View.INVISIBLE);
            } else {
                tvDutyState.setVisibility(View.VISIBLE);
                tvDutyState.setText(bean.getWorkState().getWorkStateAuthStatus() == 2 ? "审核中" : "待生效");
                tvDutyState.setTextColor(ContextCompat.getColor(this, bean.getWorkState().getWorkStateAuthStatus() == 2 ? R.color.color_FF9C0F : R.color.top_color));
            }
        }

        // Start and end both present gives "start~end". Only a start under status 5 gives
        // "start开始". Any other combination hides the row. onActivityResult repeats this rule after
        // the work state changes.
        if (bean.getWorkState() != null && ! AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && !AbStrUtil.isEmpty(bean.getWorkState().getEndTime())) {
            tvStartandendTime.setVisibility(View.VISIBLE);
            tvStartandendTime.setText(bean.getWorkState().getStartTime() + "~" +bean.getWorkState().getEndTime());
        } else if (bean.getWorkState() != null && ! AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && AbStrUtil.isEmpty(bean.getWorkState().getEndTime()) && bean.getWorkState().getWorkStateAuthStatus() == 5) {
            tvStartandendTime.setVisibility(View.VISIBLE);
            tvStartandendTime.setText(bean.getWorkState().getStartTime() + "开始");
        }else {
            tvStartandendTime.setVisibility(View.GONE);
        }

        // Post warning runs before unit warning, so the unit rule decides the final tips
        // visibility.
        setPostWarming(bean.getIsAuth());
        setUnitWarming();

        // Once a badge photo exists it is loaded and its view is resized to a fixed 100dp square
        // with a caption.
        if (bean.getAuthPhoto() != null && !AbStrUtil.isEmpty(bean.getAuthPhoto())) {
            Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + bean.getAuthPhoto()).apply(AbViewUtil.getOptions(R.drawable.ic_checkimg)).into(imageWorkPhoto);
            setLayoutParams(imageWorkPhoto, tvPhoto);
        }

        // initContactData fills contactList before the adapter wraps it. SelectionSex and
        // checkInfo later use its indices 0 to 3.
        initContactData();
        mAdapter = new ListViewEditeAdapter(contactList);
        contactLv.setAdapter(mAdapter);

    }

    /**
     * 切换联系信息列表与性别栏的显示
     */
    private void isContorVisible() {
        // The contact list, and the ll_control block, appear only when both the control flag is on
        // and the record is the user's own. Otherwise the standalone sex row is used.
        if (WebUrl.isControl && isZJ) {
            contactLv.setVisibility(View.VISIBLE);
            llSex.setVisibility(View.GONE);
            findView(R.id.ll_control).setVisibility(View.VISIBLE);
        } else {
            contactLv.setVisibility(View.GONE);
            llSex.setVisibility(View.VISIBLE);
            findView(R.id.ll_control).setVisibility(View.GONE);
        }
    }

    /**
     * 显示处理
     */
    private void setVisibleEdit() {
        // Enters edit mode. It requests the managed departments (flag 1 under status 6, otherwise
        // -1, reply code 28721), reveals the action buttons, unlocks the name fields and shows the
        // warning markers.
        isEdit = true;
        mUserHttps.getForDept(bean.getComId() + "", bean.getUserId() + "", bean.getIsAuth() == 6 ? 1 : -1, 28721, this);
        //超管待处理态 、 管理员态待处理
        bootomView.setVisibility(View.VISIBLE);

        // On the user's own record there is nothing to approve. Accept is hidden and refuse
        // becomes "提交", which onClick routes to resubmission instead of rejection.
        if (isZJ) {//超管态待处理
            findView(R.id.ll_accept_btn).setVisibility(View.GONE);
            refuseBtn.setText("提交");
            tips.setText("身份信息审核中，通过之前，可依照之前角色和单元使用产品，您也可修改信息重新提交");
        }

        etNickname.setEnabled(true);
        etName.setEnabled(true);

        findView(R.id.supervisionWarming).setVisibility(View.VISIBLE);
        findView(R.id.postWarming).setVisibility(View.VISIBLE);
        findView(R.id.unitWarming).setVisibility(View.VISIBLE);
        findView(R.id.sexWarming).setVisibility(View.VISIBLE);
    }

    /**
     * With no change note and no review reason, the text comes from the status: 0, 5 and 7 have
     * their own messages, and anything else reads as approved. With either one present, they are
     * joined instead. Example: changes "A", reason "B" gives "A，审核意见：B"; changes only gives "A，".
     */
    private void setTips() {
        if (AbStrUtil.isEmpty(bean.getChanges()) && AbStrUtil.isEmpty(bean.getReason())) {
            switch (bean.getIsAuth()) {
                case 0:
                    tips.setText("该员工账号已激活，未提交审核");
                    break;
                case 5:
                    tips.setText("被邀请注册用户，待完善个人信息");
                    break;
                case 7:
                    tips.setText("该员工账号未激活");
                    break;
                default:
                    tips.setText("该员工已审核通过");
                    break;
            }

        } else {
            StringBuilder s = new StringBuilder();
            if (!AbStrUtil.isEmpty(bean.getChanges()))
                s.append(bean.getChanges()).append("，");
            if (!AbStrUtil.isEmpty(bean.getReason())) {
                s.append("审核意见：").append(bean.getReason());
            }
            tips.setText(s.toString());
        }
    }

    /**
     * A comma-separated list with more than one entry collapses to a count. Example: "W1,W2,W3"
     * gives "已选择3个单元". A single entry shows ward-dept, preferring the pending names when both are
     * set. A blank input leaves the row unchanged.
     */
    private void setForNames(String names) {
        if (!AbStrUtil.isEmpty(names)) {

            String[] arrName = names.split(",");
            String name;
            if (arrName.length > 1) {
                name = "已选择" + arrName.length + "个单元";
            } else {
                if (!AbStrUtil.isEmpty(bean.getNewDeptNames()) && !AbStrUtil.isEmpty(bean.getNewWardNames())) {
                    name = AbStrUtil.strContactStr("" + bean.getNewWardNames(), "-",
                            bean.getNewDeptNames());
                } else {
                    name = AbStrUtil.strContactStr("" + bean.getWardName(), "-",
                            bean.getDeptName());
                }
            }

            tvForDepet.setText(name);
        }
    }

    /**
     * Builds the pending unit label: an optional branch prefix with "-", followed by ward and dept
     * joined through strContactStr.
     */
    private String getNewName() {
        StringBuilder name = new StringBuilder();
        if (!AbStrUtil.isEmpty(bean.getNewBranchName()))
            name.append(bean.getNewBranchName()).append("-");
        return name.append(AbStrUtil.strContactStr("" + bean.getNewWardName(), "-",
                bean.getNewDeptName())).toString();
    }

    /**
     * Same layout as getNewName, but from the current location branch, ward and dept.
     */
    private String getName() {
        StringBuilder name = new StringBuilder();
        if (!AbStrUtil.isEmpty(bean.getLocationBranchName()))
            name.append(bean.getLocationBranchName()).append("-");
        return name.append(AbStrUtil.strContactStr("" + bean.getWardName(), "-",
                bean.getDeptName())).toString();
    }

    /**
     * Gives the badge photo a fixed 100dp square with a 10dp top margin, converted to pixels, and
     * sets the caption.
     */
    public void setLayoutParams(ImageView view, TextView textView) {

        textView.setText("工牌照片");

        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(AbViewUtil.dip2px(this, 100), AbViewUtil.dip2px(this, 100));

        linearParams.topMargin = AbViewUtil.dip2px(this, 10);
        view.setLayoutParams(linearParams);

    }

    @Override
    protected void setPOSTNAME(String postNature) {
        tvPost.setText(postNature);
    }

    /**
     * Handles the role list reply. The user's own record, viewers passing isPostIdzr, and admins
     * with is_admin 1 get every role. Other reviewers only keep the four roles matched by exact
     * name. Example: a list of six with two of those names passes two.
     */
    @Override
    protected void showJobList(String joblists) {
        try {
            List<JobListVo> list = com.zenbevia.utils.GsonUtils.getList(joblists, JobListVo.class);

            int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));

            if (isZJ || AbStrUtil.isPostIdzr(postId)
                    || AbStrUtil.getNotNullInt(tools.getValue("is_admin")) == 1) {//超管自己先看全，知控人员所有需要看全
                setJoblist(list);
            } else {
                List<JobListVo> joblist = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    JobListVo joblistVo = list.get(i);
                    if (joblistVo.getName().equals("兼职感控人员")
                            || joblistVo.getName().equals("科室负责人")
                            || joblistVo.getName().equals("护理单元负责人")
                            || joblistVo.getName().equals("其他")) {
                        joblist.add(joblistVo);
                    }
                }
                //其他管理员只能选部分角色
                setJoblist(joblist);
            }
            // This reads the joblist field, because the filtered local list goes out of scope with
            // the else block. A parse failure only prints the stack trace and shows no popup.
            showPop(questionTypePop, "选择角色", joblist, "亲，暂无角色！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //**********网络请求 回调 处理*******************
    @Override
    public void onRequestErro(String msg, int requesCode) {

        dismissdialog();
        switch (requesCode) {
            case 100101:
                DyUtils.dismissDialog();
                DyUtils.showTips(this, msg);
                break;
            default:
                ToastUtil.showMessage(msg);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        List<LocalMedia> selectListPic;

        switch (view.getId()) {
            case R.id.accept_btn: //通过
                // Approval only proceeds once checkInfo has copied the edited fields into bean.
                if (checkInfo()) {

                    // When a work-state change is also pending, the dialog carries a checkbox.
                    // Ticking it approves the work state along with the identity.
                    if (bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2) {
                        DyUtils.showFirstDialog(this, "确认通过？", "", "取消", "确定", new FristDialog.ButtomClick() {
                            @Override
                            public void onLeftLienster() {
                                DyUtils.dismissDialog();

                            }

                            @Override
                            public void onRightLienster() {
                                bean.setAuthStatus(USER_AUTH_CERTIFIED);
                                if (DyUtils.getFristDialog() != null && DyUtils.getFristDialog().getCbAccountCheck()) {
                                    bean.setAuthWorkState(1);
                                }
                                // The submission carries the reviewer's own user_id; the reviewed
                                // person travels inside bean.
                                authAndModifyUserInfo(tools.getValue("user_id"), bean);
                            }
                        });

                    } else {
                        DyUtils.showFirstDialog(this, "确认通过", "取消", "确认", new FristDialog.ButtomClick() {
                            @Override
                            public void onLeftLienster() {
                                DyUtils.dismissDialog();

                            }

                            @Override
                            public void onRightLienster() {
                                bean.setAuthStatus(USER_AUTH_CERTIFIED);
                                authAndModifyUserInfo(tools.getValue("user_id"), bean);
                            }
                        });
                    }
                }

                break;

            case R.id.refuse_btn://不通过
                // On the user's own record this button resubmits the edited record under objID and
                // leaves the status as it is.
                if (isZJ) {//自审
                    if (checkInfo())
                        authAndModifyUserInfo(objID, bean);
                } else
                    showEditorDialog(this, bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2, "确认拒绝申请?", "请输入审核意见,非必填", 50, new MyDialogInterface.OnEditorConfirm() {
                        @Override
                        public void onEditorConfirm(int Id, String contents) {

                            if (editorDialog.getCbAccountCheck()) {
                                bean.setAuthWorkState(1);
                                bean.setRejectReason(contents);
                            }
                            bean.setReason(contents);
                            bean.setAuthStatus(USER_AUTH_FAIL_CERTIFIED);
                            authAndModifyUserInfo(tools.getValue("user_id"), bean);
                        }
                    });
                break;

            case R.id.tv_for_depet: //管理范围
                // Ignored until setUser has parsed a record.
                if (bean == null) return;
                // In edit mode this opens the multi-select picker with the current maps, so the
                // 272 result is treated as managed units. Otherwise it opens a read-only view.
                if (isEdit) {
                    isRiadio = false;
                    startSeleMvvmActivity(maps);
                } else {
                    Intent intent = new Intent(mcontext, ForDeptActivity.class);
                    intent.putExtra("comId", bean.getComId() + "");
                    // Posts 3, 6 and 7 also ask the read-only view to list managed departments.
                    if (bean.getPostId() == 3 ||
                            bean.getPostId() == 6 || bean.getPostId() == 7)
                        intent.putExtra("haveManagerDept", 1);
                    intent.putExtra("userId", bean.getUserId());
                    intent.putExtra("auth", bean.getIsAuth());
                    intent.putExtra("isEnable", false);
                    startActivity(intent);
                }
                break;
            case R.id.ll_major://专业
                // Major and title lists are fetched once, with reply codes 23 and 24, and reused
                // afterwards. Unlike the role and unit pickers, they do not check isEdit.
                if (ListUtils.isEmpty(majorList)) {
                    showprocessdialog();
                    mUserHttps.getJobLists("QC_CENTER_USER_MAJOR_LIST", tools.getValue("token"),
                            23, this);
                } else
                    showPop(questionTypePop, "选择专业", majorList, "亲，暂无专业！");
                break;

            case R.id.ll_title://职称选择器
                if (ListUtils.isEmpty(titleList)) {
                    showprocessdialog();
                    mUserHttps.getJobLists("QC_CENTER_USER_TITLE_LIST", tools.getValue("token"),
                            24, this);
                } else
                    showPop(questionTypePop, "选择职称", titleList, "亲，暂无职称！");
                break;

            case R.id.ll_sex://性别选择器
                if (isEdit)
                    sexDilog.show();
                break;

            case R.id.ll_my_photo:
            case R.id.image_work_photo://工牌照片展开
                // Both entries require a badge photo to exist. The album row then previews the
                // avatar, and the photo view previews the badge, opened at index 0.
                if (bean != null && !AbStrUtil.isEmpty(bean.getAuthPhoto())) {
                    selectListPic = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(view.getId() == R.id.ll_my_photo ?
                            bean.getAvatar()
                            : bean.getAuthPhoto());
                    localMedia.setPath(WebUrl.PIC_DOWNLOAD_URL + localMedia.getMediaId());
                    selectListPic.add(localMedia);
                    PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, selectListPic);
                }
                break;

            case R.id.ll_defultdepartlay://默认科室
                // Opens the single-choice unit picker. isRiadio is set first so that
                // onActivityResult fills the default unit from the reply.
                if (isEdit) {
                    isRiadio = true;
                    Intent intent = new Intent(this,
                            SelectedMvvmActivity.class);
                    intent.putExtra("isRadio", isRiadio);

                    intent.putExtra("zcType", 1);
                    intent.putExtra("selectType", 0);

                    // Only reviewers pass isAdmin, and only when it is known and their stored
                    // postid fails isPostIdzr.
                    if (!isZJ) {
                        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
                        if (isAdimin != null && !AbStrUtil.isPostIdzr(postId))
                            intent.putExtra("isAdmin", isAdimin);
                    }
                    startActivityForResult(intent, 272);
                }
                break;

            case R.id.ll_supervision://管理角色
                if (isEdit) {
                    // Fetches roles with reply code 2 on first use; once the list is filled, the
                    // popup opens directly.
                    if (joblist == null || joblist.size()<=0) {
                        showprocessdialog();
                        mUserHttps.getJobLists("REGIS_JOB_LIST", tools.getValue("token"),
                                2, this);
                    } else {
                        showPop(questionTypePop, "选择角色", joblist, "亲，暂无角色！");
                    }
                }

                break;

            case R.id.ll_post://职位性质
                if (isEdit) {

                    // Post options are fetched once through getPost(5); after that, the picker
                    // opens directly.
                    if (ListUtils.isEmpty(postList)) {
                        showprocessdialog();
                        getPost(5);
                    } else {
                        ShowPickerView();
                    }

                }
                break;

            case R.id.iv_wenhao:
                ToastUtil.showMessage("设置负责单元后，负责单元数据只能被您、其他负责人、感控科主任查看。"
                        + "如未选择负责单元，则所在单元为负责单元。", 3000);
                break;
            case R.id.iv_duty_wenhao:
                ToastUtil.showMessage("培训测评组织者发布任务时，此状态将做为参与对象的重要参考。", 3000);
                break;

            case R.id.tv_duty:
                // On the user's own record with a pending state change, the history screen opens
                // instead. The break ends the case early so DutyActivity is not also started.
                if (bean.getUserId() != null && bean.getUserId() == AbStrUtil.getNotNullInt(tools.getValue("user_id"))
                        && bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2) {
                    Intent intent = new Intent(this, DutyHistroyActivity.class);
                    intent.putExtra("isBack", true);
                    startActivityForResult(intent, 0x6e);
                    break;
                }
                Intent intent = new Intent(this, DutyActivity.class);

                // Editing takes priority over authorising. With neither allowed, nothing is
                // launched. All of these paths report back under 0x6e.
                if (bean.getWorkState() != null && bean.getWorkState().getCanBeEdited() == 1) {
                    intent.putExtra("canEditWorkState", bean.getWorkState().getCanBeEdited());
                    intent.putExtra("userId", bean.getUserId());
                    startActivityForResult(intent, 0x6e);
                } else if (bean.getWorkState() != null && bean.getWorkState().getCanBeAuthed() == 1) {
                    intent.putExtra("canAuthWorkState", bean.getWorkState().getCanBeAuthed());
                    intent.putExtra("workStateId", bean.getWorkState().getId());
                    intent.putExtra("userId", bean.getUserId());
                    startActivityForResult(intent, 0x6e);
                }
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The unit picker's reply is handled under request 272 when the result code is
        // RESULT_CANCELED. A null intent means nothing was chosen. The per-group lists are
        // flattened into one list before use.
        if (resultCode == RESULT_CANCELED && requestCode == 272) {
            if (data == null) return;
            BundleParData bundleParData = (BundleParData) data.getSerializableExtra("data");
            Map<String, List<ChrangeTwoChildren>> maps = bundleParData.getMaps();
            List<ChrangeTwoChildren> childList = new ArrayList<>();
            for (List<ChrangeTwoChildren> childrenList : maps.values()) {
                childList.addAll(childrenList);
            }
            if (!ListUtils.isEmpty(childList)) {
                // Single-choice mode: the current ward and dept are cleared, and only the first
                // returned child becomes the pending default unit, including its branch. The
                // branch is also kept in hosBranchId.
                if (isRiadio) {
                    bean.setDeptId(null);

                    bean.setWardId(null);
                    bean.setWardName(null);
                    bean.setDeptName(null);

                    ChrangeTwoChildren child = childList.get(0);
                    hosBranchId = child.getBranchId() + "";
                    //个人信息位置上
                    bean.setLocationBranchId(child.getBranchId() + "");
                    defultdeparTv.setText(child.getBranchName() + "-" + AbStrUtil.strContactStr(child.getUnitName(), "-", child.getDeptName()));
                    bean.setNewDeptId(child.getDeptId() + "");
                    if (!AbStrUtil.isEmpty(child.getUnitId() + "")) {
                        bean.setNewWardId(child.getUnitId() + "");
                    }

                    bean.setNewBranchName(child.getBranchName());
                    bean.setNewBranchId(child.getBranchId() + "");
                    bean.setNewDeptName(child.getDeptName());
                    bean.setNewWardName(child.getUnitName());

                    // For roles passing isPostIdjz or isPostIdddy, the managed unit simply follows
                    // the new default unit. It becomes a one-entry list at dept level 2, and any
                    // earlier multi-select state in maps is cleared.
                    int curPostId = AbStrUtil.isEmpty(bean.getNewPostId()) ? bean.getPostId() :
                            AbStrUtil.getNotNullInt(bean.getNewPostId());
                    if (AbStrUtil.isPostIdjz(curPostId)
                            || AbStrUtil.isPostIdddy(curPostId)) {//自行选择了科室

                        tvForDepet.setText(AbStrUtil.strContactStr(child.getUnitName(), "-", child.getDeptName()));

                        List<PerfectunitVo> unitVoList = new ArrayList<>();
                        PerfectunitVo perfectUnitVo = new PerfectunitVo();
                        perfectUnitVo.setHcId(child.getBranchId() + "");
                        perfectUnitVo.setDeptId(child.getDeptId());
                        perfectUnitVo.setDeptLevel(2);//科室
                        perfectUnitVo.setIaId(child.getUnitId());

                        unitVoList.add(perfectUnitVo);
                        this.maps.clear();

                        bean.setNewUnitList(unitVoList);
                    }
                } else {
                    if (!ListUtils.isEmpty(childList)) {
                        this.maps = maps;
                        setManagerDept(childList);
                    }
                }
            }
        } else if (requestCode == 0x6e && resultCode == RESULT_OK) {
            DutyHistroyVo data1 = (DutyHistroyVo) data.getExtras().getSerializable("data");
            bean.setWorkState(data1);

            if (!AbStrUtil.isEmpty(data1.getWorkStateName()))
                tvDuty.setText(data1.getWorkStateName());

            if (! AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && !AbStrUtil.isEmpty(bean.getWorkState().getEndTime())) {
                tvStartandendTime.setVisibility(View.VISIBLE);
                tvStartandendTime.setText(bean.getWorkState().getStartTime() + "~" +bean.getWorkState().getEndTime());
            } else if (! AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && AbStrUtil.isEmpty(bean.getWorkState().getEndTime()) && bean.getWorkState().getWorkStateAuthStatus() == 5) {
                tvStartandendTime.setVisibility(View.VISIBLE);
                tvStartandendTime.setText(bean.getWorkState().getStartTime() + "开始");
            }else {
                tvStartandendTime.setVisibility(View.GONE);
            }

            if (data1.getWorkStateAuthStatus() == 1) {
                tvDutyState.setVisibility(View.INVISIBLE);

            } else {
                tvDutyState.setVisibility(View.VISIBLE);
                tvDutyState.setText(bean.getWorkState().getWorkStateAuthStatus() == 2 ? "审核中" : "待生效");
                tvDutyState.setTextColor(ContextCompat.getColor(this, bean.getWorkState().getWorkStateAuthStatus() == 2 ? R.color.color_FF9C0F : R.color.top_color));
            }

        }
    }

    /**
     * Converts the selection through PerfectInformationActivity.unitList into the pending unit
     * list. More than one unit shows a count; otherwise the first child's unit-dept label is
     * shown. An empty map changes nothing.
     */
    private void setManagerDept(List<ChrangeTwoChildren> childList) {
        if (maps.isEmpty())
            return;
        List<PerfectunitVo> unitVoList = PerfectInformationActivity.unitList(maps);
        bean.setNewUnitList(unitVoList);
        if (unitVoList.size() > 1)
            tvForDepet.setText("已选择" + unitVoList.size() + "个单元");
        else {
            ChrangeTwoChildren child = childList.get(0);
            tvForDepet.setText(AbStrUtil.strContactStr(child.getUnitName(), "-", child.getDeptName()));
        }
    }

    /**
     * 成功返回处理
     *
     * @param jo
     */
    @Override
    public void setResultBack(JSONObject jo) {
        // The caller gets RESULT_OK before the screen closes. The server's "msg" is then shown as
        // a toast.
        setResult(RESULT_OK);
        finish();
        ToastUtil.showMessage(jo.optString("msg"));

    }

    /**
     * Row 1 is sex, row 2 is birth date and row 3 is the start date in the field. Each choice is
     * written back into contactList at the same index. Row 0 has no case; its text is read from
     * the adapter in checkInfo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 1:
                sexDilog.show();
                break;
            case 2:
                showDatePicDialog(datePicDialog, year -> SelectionSex("出生日期", year, 2));
                break;
            case 3:
                showDatePicDialog(datePicDialog, year -> SelectionSex("从事院感时间", year, 3));
                break;
        }

    }

    /**
     * Sex dialog callback for male: "0" is stored, matching the "1"/other rule in setUser. In
     * control mode the value goes into contact row 1 instead of the sex row.
     */
    @Override
    public void onClick1() {
        bean.setSex("0");
        if (WebUrl.isControl)
            SelectionSex("性别", "0", 1);
        else
            tvSex.setText("男");

    }

    @Override
    public void onClick2() {
        bean.setSex("1");
        if (WebUrl.isControl)
            SelectionSex("性别", "1", 1);
        else
            tvSex.setText("女");
    }

    /**
     * Replaces entry i with a fresh key/value pair and refreshes the adapter. The local named bean
     * is a ContactBean and does not touch the record bean. checkInfo reads indices 2 and 3 back as
     * birthday and engage time.
     */
    public void SelectionSex(String key, String result, int i) {
        ContactBean bean = new ContactBean();
        bean.setKey(key);
        bean.setRuslt(result);
        contactList.set(i, bean);
        mAdapter.setList(contactList);
    }


    /**
     * Popup selection callback, dispatched on the popup title passed to showPop. Major and title
     * store the id as an int code.
     */
    @Override
    public void getIdandName(JobListVo joblistVo, List<JobListVo> joblist, JobListVo dashijiedu, String type) {
        switch (type) {
            case "选择专业":
                bean.setMajorCode(AbStrUtil.getNotNullInt(joblistVo.getId()));

                tvMajor.setText(joblistVo.getName());
                break;
            case "选择职称":
                bean.setTitleCode(AbStrUtil.getNotNullInt(joblistVo.getId()));
                tvTitle.setText(joblistVo.getName());
                break;

            case "选择角色"://角色

                int postId = AbStrUtil.getNotNullInt(joblistVo.getId());

                // Re-selecting the role that is already pending does nothing.
                if (AbStrUtil.getNotNullInt(bean.getNewPostId()) == postId) return;

                // Role 4 needs confirmation. The left button ("是") applies it, the right one only
                // closes. The third argument is true when the current post passes isPostIdzz and
                // the new one does not.
                if (postId == 4) {
                    showFirstDialog(this, "您选择的角色为【其他】可做练习数据及其查看小蜘蛛，练习数据将不会纳入统计，是否确认?", "是", "否", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            setPostData(postId, joblistVo, AbStrUtil.isPostIdzz(bean.getPostId()) && !AbStrUtil.isPostIdzz(postId));
                            fristDialog.dismiss();

                        }

                        @Override
                        public void onRightLienster() {
                            fristDialog.dismiss();

                        }
                    });

                } else {
                    setPostData(postId, joblistVo, AbStrUtil.isPostIdzz(bean.getPostId()) && !AbStrUtil.isPostIdzz(postId));
                }
                break;

            default:

                break;
        }
    }

    /**
     * 岗位切换处理
     *
     * @param postId
     * @param joblistVo
     */
    private void setPostData(int postId, JobListVo joblistVo, boolean isControl) {
        selNumber = AbStrUtil.getNotNullInt(joblistVo.getDictExt1());

        if (postId == 5 || postId == 10 || postId == 4 || isControl) {
            if (postId == 5 || postId == 10) {//切换质控中心角色，所在单元和负责单元
                bean.setWardId(null);
                bean.setDeptId(null);
                bean.setWardName(null);
                bean.setDeptName(null);

                bean.setNewDeptId(null);
                bean.setNewWardId(null);

                bean.setNewWardName(null);
                bean.setNewDeptName(null);

                bean.setNewBranchId(null);
                bean.setNewBranchName(null);

                defultdeparTv.setText("");
            }

            bean.setWardIds(null);
            bean.setDeptIds(null);
            bean.setWardNames(null);
            bean.setDeptNames(null);

            bean.setNewDeptIds(null);
            bean.setNewDeptNames(null);
            bean.setNewWardIs(null);
            bean.setNewWardNames(null);

            tvForDepet.setText("");
        }

        // Every picker group is emptied but its key stays in maps, so a later multi-select starts
        // with nothing chosen.
        for (List<ChrangeTwoChildren> childrenList : maps.values()) {
            childrenList.clear();
        }

        bean.setNewPostId(postId + "");
        bean.setNewPostName(joblistVo.getName());

        supervision.setText(joblistVo.getName());

        // Roles 1 and 2 get their default unit prefilled from getInfectionDeptVo, but only when
        // that result has a positive dept id.
        if (postId == 1 || postId == 2) {
            InfectionDeptVo.DataBean departmentBean = getInfectionDeptVo();
            if (departmentBean != null) {
                if (departmentBean.getDeptId() > 0) {
                    StringBuilder org = new StringBuilder();
                    if (!AbStrUtil.isEmpty(departmentBean.getHcName()))
                        org.append(departmentBean.getHcName()).append("-");
                    org.append(AbStrUtil.strContactStr(departmentBean.getWardName(), "-", departmentBean.getDeptName()));
                    defultdeparTv.setText(org.toString());

                    bean.setNewDeptId(departmentBean.getDeptId() + "");
                    bean.setNewWardId(departmentBean.getWardId() + "");
                    bean.setNewDeptName(departmentBean.getDeptName());
                    bean.setNewWardName(departmentBean.getWardName());
                    bean.setNewBranchId(departmentBean.getHcId());
                    bean.setNewBranchName(departmentBean.getHcName());
                }
            }
        }
        isVisibleAndGone(postId);
    }

    /**
     * Three visibility groups. isAnHospital hides the unit rows and leaves the post row as it was.
     * The jz, ddy and zz groups show everything, including managed units. Any other role shows all
     * but the managed units.
     */
    public void isVisibleAndGone(int postId) {
        if (AbStrUtil.isAnHospital(postId)) {
            llDeptArea.setVisibility(View.GONE); //组织架构处理处理科室、默认部门。
            llForDepet.setVisibility(View.GONE);
            llDefultdepartlay.setVisibility(View.GONE);

        } else if (AbStrUtil.isPostIdjz(postId) || AbStrUtil.isPostIdddy(postId)
                || AbStrUtil.isPostIdzz(postId)) {
            llDeptArea.setVisibility(View.VISIBLE); //组织架构处理处理科室、默认部门。
            llPost.setVisibility(View.VISIBLE);
            llForDepet.setVisibility(View.VISIBLE);
            llDefultdepartlay.setVisibility(View.VISIBLE);

        } else {
            llDeptArea.setVisibility(View.VISIBLE); //组织架构处理处理科室、默认部门。
            llPost.setVisibility(View.VISIBLE);
            llForDepet.setVisibility(View.GONE);
            llDefultdepartlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查信息
     */
    private boolean checkInfo() {
        StringBuilder err = new StringBuilder();
        if (AbStrUtil.isEmpty(etName.getText().toString().trim())) {
            err.append("亲，请输入姓名！");
        } else if (AbStrUtil.isEmpty(bean.getSex())) {
            err.append("亲，请选择性别！");
        } else if (AbStrUtil.isEmpty(supervision.getText().toString())) {
            err.append("亲，请选择角色！");

        } else if (llPost.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(tvPost.getText().toString())) {
            err.append("亲，请选择岗位与岗位性质！");

        } else if (llDefultdepartlay.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(defultdeparTv.getText().toString())) {
            err.append("亲，请选择单元！");

        } else if (llForDepet.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(tvForDepet.getText().toString())) {
            err.append("亲，请选择负责单元!");
        }

        if (!AbStrUtil.isEmpty(err.toString())) {
            ToastUtils.showToast(this, err.toString());
            return false;
        }


        bean.setCnName(etName.getText().toString().trim());

        bean.setNickName(etNickname.getText().toString().trim());

        // The email comes from the adapter's first edited text when present and non-blank,
        // otherwise from contact row 0 as loaded.
        String emial = mAdapter.getContents().size() > 0 && !AbStrUtil.isEmpty(mAdapter.getContents().get(0)) ? mAdapter.getContents().get(0).toString() : contactList.get(0).getRuslt();

        bean.setEmail(emial);

        // Birthday and engage time are read from contact rows 2 and 3, which onItemClick fills.
        bean.setBirthday(contactList.get(2).getRuslt());
        bean.setEngageTime(contactList.get(3).getRuslt());

        return true;
    }


    @Override
    public void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBean) {
        onChooseDepartWithWardLis(childrenBean);
    }

    /**
     * Joins the chosen names and ids with commas and no trailing comma. Example: names A and B
     * with ids 11 and 12 give "A,B" and "11,12", which onChoose shows as "已选择2个单元".
     */
    @Override
    public void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans) {
        String name = "";
        String Ids = "";
        for (int i = 0; i < childrenBeans.size(); i++) {
            NewDepartVos.DataBean.ChildrenBean departBeent = childrenBeans.get(i);
            if (i == childrenBeans.size() - 1) {
                name = name + departBeent.getName();
                Ids = Ids + departBeent.getId();
            } else {
                name = name + departBeent.getName() + ",";
                Ids = Ids + departBeent.getId() + ",";
            }
        }
        onChoose(name, Ids);
    }

    /**
     * A single name is shown as is. An empty selection splits into one blank entry and clears the
     * row.
     */
    protected void onChoose(String name, String ids) {

        String[] arrName = name.split(",");

        if (arrName.length > 1)
            name = "已选择" + arrName.length + "个单元";

        tvForDepet.setText(name);
    }

    @Override
    public void AddRecordFile(String path, double lat) {

    }

}
