/*
 * Runs a hospital form that can create a new hospital, edit the user's own hospital, or show a
 * searched hospital read-only. On start it requests four option lists (nature, type, grade,
 * contact job) and, depending on intent extras and stored user values, the details of an existing
 * hospital. Every server reply comes back through onRequestSucesss, which branches on the request
 * code to fill lists, populate fields, store the uploaded badge photo id or finish a submission.
 * The shared createHospitalVo collects choices from the dialogs, the region picker and the grade
 * picker. checkNext validates it together with the text fields before toSummit sends it, and
 * mandatoryVo keeps the required fields as loaded so needReviewe can detect edits that need
 * another review.
 */
package com.zenbevia.acaide.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.RegexUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.ViewGroupUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.CreateHospitalVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.MandatoryVo;
import com.zenbevia.vo.RowsVo;
import com.zenbevia.work.checklist.util.InputFilterMinMax;
import com.zenbevia.work.comon.BannerServer;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc   : 创建医院界面和信息展示
 */
public class EstablishingHospitalActivity extends BaseAddFileActivity
        implements View.OnClickListener, RequestInterface {

    private CommonTopView commonTopView;
    private LinearLayout ll_type_of_hospital, ll_hospital_rank, ll_nature_of_hospital, ll_contact_position;
    private EditText et_hospital_full_name, et_address,
            et_department_telephone, et_hospital_jane_call, et_contact_person,
            et_contact_landline, et_contact_cell_phone, et_contact_mailbox,
            et_micro_signal, et_qq_no;
    private TextView tv_hospital_rank, tv_nature_of_hospital, tv_hos_type, tv_contact_position, tv_old_hos_type,
            tv_old_hospital_rank, tv_region, tv_old_region, tv_photo;
    /**
     * The caption of btn_submission_and_trial also serves as the screen's mode: onClick, the badge
     * tap and rightClick all read it to choose between submitting, previewing and exiting the
     * hospital.
     */
    private Button btn_submission_and_trial, btn_apply_to;
    private ProgressBar progress;

    /**
     * Each option list is created empty in initView and handed to its dialog. The matching reply
     * appends to the same instance, and the dialog is then refreshed with it.
     */
    List<BaseDataVo> hosCategoryList;
    List<BaseDataVo> hosPropertyList;
    List<BaseDataVo> hosJobList;
    BaseDataListDialog hosCategoryDialog, hosPropertyDialog, hosJobDialog;
    /**
     * Accumulates the form's choices. setInitData replaces the whole object with the server copy,
     * so anything stored here before the details reply arrives is dropped.
     */
    CreateHospitalVo createHospitalVo;
    /**
     * Snapshot of the required fields taken in setInitData. It stays null for a brand-new form,
     * and that makes submission skip the re-review prompt.
     */
    MandatoryVo mandatoryVo;

    private LinearLayout ll_content;
    ImageView image_work_photo;

    /**
     * Local path of the last picked photo. setHeadImg shows this file once the upload reply
     * arrives, instead of downloading the image again.
     */
    private String fileName = "";

    /**
     * The values 1 and 2 equal the numbers toSummit passes to creatHospital and modifyHospital.
     * EXIT_HOSPITAL is the code userExit sends, and all three are matched in onRequestSucesss.
     */
    private static final int SUCCES = 1;
    private static final int MOQUE_SUCCES = 2;
    private static final int EXIT_HOSPITAL = 0x110;
    private LinearLayout ll_region;

    /**
     * Grade entries with optional children. Index i here, in optionsItems and in optionsChindItems
     * refers to the same grade, and the grade picker relies on that.
     */
    List<JobListVo> postList = new ArrayList<JobListVo>();

    CityPickerView mPicker;

    private EditText et_bods;

    private OptionsPickerView mHobbyPickerView;
    /**
     * The two wheels of the grade picker. The child list at index i belongs to grade i and holds a
     * single empty string when that grade has no children, which keeps both wheels aligned.
     */
    private List<String> optionsItems = new ArrayList<>();
    private List<List<String>> optionsChindItems = new ArrayList<>();
    String cnName;
    RowsVo rowsVo;
    private TextView et_old_hospital_full_name;
    TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establishing_hospital_actiivty);
        cnName = AbStrUtil.getNotNullStr(tools.getValue("name"));
        if (getIntent().getExtras() != null) {
            // rowsVo is set when a hospital was chosen from a search. It makes the screen
            // read-only with a join button, and it also suppresses the admin tips and the
            // abbreviation row.
            rowsVo = (RowsVo) getIntent().getExtras().getSerializable("hosption_sech_vo");
        }
        initView();
    }

    /**
     * Province, city and district names used to preselect the region picker. setInitData fills it
     * from the details, and every picker selection overwrites it.
     */
    String[] arrdrs;

    private void initView() {


        arrdrs = new String[3];
        mPicker = new CityPickerView();
        mPicker.init(this);

        // These lists and createHospitalVo must exist before initDialog and the requests below,
        // because the dialogs keep references to the lists and the replies write into them.
        hosPropertyList = new ArrayList<>();
        hosCategoryList = new ArrayList<>();
        hosJobList = new ArrayList<>();
        createHospitalVo = new CreateHospitalVo();
        progress = (ProgressBar) findView(R.id.progress);
        ScrollView scrolView = (ScrollView) findView(R.id.estab_scroll);
        OverScrollDecoratorHelper.setUpOverScroll(scrolView);
        commonTopView = (CommonTopView) findView(R.id.commontopview);
        commonTopView.setLeftClick(this);
        scrolView.smoothScrollTo(0, 20);
        ll_content = (LinearLayout) findView(R.id.ll_content);
        btn_submission_and_trial = (Button) findView(R.id.btn_submission_and_trial);
        btn_apply_to = (Button) findView(R.id.btn_apply_to);
        ll_region = (LinearLayout) findView(R.id.ll_region);
        ll_type_of_hospital = (LinearLayout) findView(R.id.ll_type_of_hospital);
        ll_hospital_rank = (LinearLayout) findView(R.id.ll_hospital_rank);
        et_micro_signal = (EditText) findView(R.id.et_micro_signal);
        tv_photo = (TextView) findView(R.id.tv_photo);

        et_bods = (EditText) findView(R.id.et_bods);
        // Bounds the bed-count input to 0..30000. checkNext only checks that the text is not
        // empty, and submission parses it with Integer.valueOf.
        et_bods.setFilters(new InputFilter[]{new InputFilterMinMax(0f, 30000f)});
        ll_nature_of_hospital = (LinearLayout) findView(R.id.ll_nature_of_hospital);
        et_contact_person = (EditText) findView(R.id.et_contact_person);
        tv_hospital_rank = (TextView) findView(R.id.tv_hospital_rank);
        tv_old_hospital_rank = (TextView) findView(R.id.tv_old_hospital_rank);
        tv_region = (TextView) findView(R.id.tv_region);

        tv_old_region = (TextView) findView(R.id.tv_old_region);
        tv_nature_of_hospital = (TextView) findView(R.id.tv_nature_of_hospital);
        tv_hos_type = (TextView) findView(R.id.tv_hos_type);
        tv_old_hos_type = (TextView) findView(R.id.tv_old_hos_type);
        tv_contact_position = (TextView) findView(R.id.tv_contact_position);
        et_hospital_full_name = (EditText) findView(R.id.et_hospital_full_name);
        et_old_hospital_full_name = (TextView) findView(R.id.et_old_hospital_full_name);
        et_address = (EditText) findView(R.id.et_address);
        image_work_photo = (ImageView) findView(R.id.image_work_photo);
        et_department_telephone = (EditText) findView(R.id.et_department_telephone);
        et_qq_no = (EditText) findView(R.id.et_qq_no);
        et_hospital_jane_call = (EditText) findView(R.id.et_hospital_jane_call);
        et_contact_landline = (EditText) findView(R.id.et_contact_landline);
        et_contact_cell_phone = (EditText) findView(R.id.et_contact_cell_phone);
        et_contact_mailbox = (EditText) findView(R.id.et_contact_mailbox);
        ll_contact_position = (LinearLayout) findView(R.id.ll_contact_position);
        tips = (TextView) findView(R.id.tips);
        btn_submission_and_trial.setOnClickListener(this);
        btn_apply_to.setOnClickListener(this);
        ll_hospital_rank.setOnClickListener(this);
        image_work_photo.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        ll_contact_position.setOnClickListener(this);
        ll_type_of_hospital.setOnClickListener(this);
        ll_nature_of_hospital.setOnClickListener(this);
        // Each list request is answered in its own branch of onRequestSucesss. The grade list
        // reply also builds the grade picker, so that picker exists only after its reply.
        HospitalServer.getHospitalClassify(this);
        HospitalServer.getHospitalType(this);
        HospitalServer.getHospitalLevel(this);
        HospitalServer.getJobList(this);
        initDialog();
        // The progress dialog opened here is closed by dismissdialog at the end of
        // onRequestSucesss, or in onRequestErro or onRequestFail.
        showprocessdialog();
        // Chooses which hospital to load, in order: a searched row, then an explicit hospital id
        // extra, then the user's own stored hospital when the stored state is 1 or 6 or isDayz is
        // set. Otherwise the form starts blank for a new hospital, with the account prefilled as
        // the contact mobile and the extra sections hidden.
        if (rowsVo != null) {
            HospitalServer.getHosQuery(this, rowsVo.getId() + "");
        } else {
            if (getIntent().getStringExtra("hospital") != null) {
                HospitalServer.getHosQuery(this, getIntent().getStringExtra("hospital"));
            } else {
                if (AbStrUtil.getNotNullInt(tools.getValue("state")) == 1
                        || AbStrUtil.getNotNullInt(tools.getValue("state")) == 6 || WebUrl.isDayz) {
                    HospitalServer.getHosQuery(this, tools.getValue("hospital"));
                } else {
                    et_contact_cell_phone.setText(AbStrUtil.getNotNullStr(tools.getValue("useraccount")));
                    setFristVisi();
                }
            }
        }


        // With isControl set, the region label and province code 430000 are preset while city and
        // district codes stay empty. If a details reply arrives later, setInitData replaces
        // createHospitalVo and these presets with it.
        if (WebUrl.isControl) {

            tv_region.setText("湖南省 长沙市 长沙县");
            arrdrs[0] = "";
            arrdrs[1] = "";
            arrdrs[2] = "";
            createHospitalVo.setCityCode("");
            createHospitalVo.setProvinceCode(String.valueOf(430000));
            createHospitalVo.setDistrictCode("");
        }

    }

    /**
     * Used only for a brand-new hospital. It hides the address, contact, optional and
     * communication sections, so a first application shows a shorter form.
     */
    private void setFristVisi() {
        findView(R.id.ll_address).setVisibility(View.GONE);
        findView(R.id.ll_contact).setVisibility(View.GONE);
        findView(R.id.ll_hospital_optional).setVisibility(View.GONE);
        findView(R.id.ll_communication).setVisibility(View.GONE);
    }

    /*
    * 管理员登录该提示，申请者不显示该提示
    * */
    private void setTips(String applyState) {

        if (AbStrUtil.getNotNullInt(tools.getValue("is_admin")) == 1 && rowsVo == null) {
            switch (AbStrUtil.getNotNullInt(applyState)) {
                case 0:
                case 3:
                    tips.setText(" 医院信息审核中，通过之前，可依照之前信息使用产品！");
                    break;
                case 1:
                    tips.setText("医院信息已审核通过，如修改相关必填项，需重新审核!");
                    break;
                default:
                    tips.setVisibility(View.GONE);
                    break;
            }
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the three single-choice dialogs over the shared lists. In each one only onItemClick
     * acts: it copies the chosen entry's id (as a string) and name into createHospitalVo, shows
     * the name, and closes the dialog.
     */
    private void initDialog() {
        /*
         * 医院类型
         * */
        hosCategoryDialog = new BaseDataListDialog(mcontext, "医院类型", hosCategoryList,
                new BaseLeftListDialog.ListDialogInter() {
                    @Override
                    public void onAllBoolean(boolean allSelect) {

                    }

                    @Override
                    public void onItemClick(int position) {
                        BaseDataVo baseData = hosCategoryList.get(position);
                        // The category id is stored as a string because checkNext tests it with
                        // isEmpty to decide whether a type was chosen.
                        createHospitalVo.setCategory(String.valueOf(baseData.getId()));
                        createHospitalVo.setCategoryName(baseData.getName());
                        tv_hos_type.setText(baseData.getName());
                        hosCategoryDialog.dismiss();
                    }

                    @Override
                    public void onComfirm() {

                    }

                    @Override
                    public void onReleset() {

                    }
                });
        /*
         * 医院性质
         * */
        hosPropertyDialog = new BaseDataListDialog(mcontext, "医院性质", hosPropertyList,
                new BaseLeftListDialog.ListDialogInter() {
                    @Override
                    public void onAllBoolean(boolean allSelect) {

                    }

                    @Override
                    public void onItemClick(int position) {
                        BaseDataVo baseData = hosPropertyList.get(position);
                        tv_nature_of_hospital.setText(baseData.getName());
                        createHospitalVo.setComType(String.valueOf(baseData.getId()));
                        createHospitalVo.setComTypeName(baseData.getName());
                        hosPropertyDialog.dismiss();
                    }

                    @Override
                    public void onComfirm() {

                    }

                    @Override
                    public void onReleset() {

                    }
                });

        /*
         * 联系人职务
         * */
        hosJobDialog = new BaseDataListDialog(mcontext, "联系人职务", hosJobList,
                new BaseLeftListDialog.ListDialogInter() {
                    @Override
                    public void onAllBoolean(boolean allSelect) {

                    }

                    @Override
                    public void onItemClick(int position) {
                        BaseDataVo baseData = hosJobList.get(position);
                        createHospitalVo.setContactJob(String.valueOf(baseData.getId()));
                        // The job name set here is one of the values needReviewe compares against
                        // the loaded snapshot.
                        createHospitalVo.setContactJobName(AbStrUtil.getNotNullStr(baseData.getName()));
                        tv_contact_position.setText(baseData.getName());
                        hosJobDialog.dismiss();
                    }

                    @Override
                    public void onComfirm() {

                    }

                    @Override
                    public void onReleset() {

                    }
                });
    }

    @Override
    public void AddImgFiles(List<LocalMedia> imageFiles) {
        if (ListUtils.isEmpty(imageFiles))
            return;
        LocalMedia media = imageFiles.get(0);
        if (media.isEditor()) {
            fileName = media.getEditorPath();
        } else {
            if (media.isCut() && !media.isCompressed()) {
                fileName = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                fileName = media.getCompressPath();
            } else {
                fileName = !AbStrUtil.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
            }
        }
        progress.setVisibility(View.VISIBLE);
        // 386 is the request code the upload reply carries into onRequestSucesss, where setHeadImg
        // records the server file id.
        MainBizImpl.getInstance().CommonUpload(this, this, 386, fileName);

    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.img_back:
                back();

                break;
            case R.id.btn_submission_and_trial://审核试用

                // setInitData sets this exit caption for a viewer who is neither admin nor passes
                // isPostIdzr and is viewing without rowsVo. In that mode the button offers to
                // leave the hospital instead of submitting.
                if (btn_submission_and_trial.getText().toString().trim().contains("退出当前")) {
                    showDialog(" 确认退出后，您将不能查看该医院的相关数据;可重新加入医院认证", "取消", "退出");
                } else {
                    // Fields are copied into createHospitalVo only after every check passes.
                    // Dialog and picker choices are already in it, so this step adds just the
                    // typed text.
                    if (checkNext()) {
                        createHospitalVo.setAddress(et_address.getText().toString().trim());
                        createHospitalVo.setComName(et_hospital_full_name.getText().toString().trim());
                        createHospitalVo.setComShortName(et_hospital_jane_call.getText().toString().trim());
                        createHospitalVo.setDeptPhone(et_department_telephone.getText().toString().trim());
                        createHospitalVo.setContact(et_contact_person.getText().toString().trim());
                        createHospitalVo.setContactPhone(et_contact_landline.getText().toString().trim());
                        createHospitalVo.setOpenBeds(Integer.valueOf(et_bods.getText().toString().trim()));

                        if (AbStrUtil.isEmpty(et_contact_cell_phone.getText().toString().trim())) {
                            createHospitalVo.setContactMobile(tools.getValue("username"));
                        } else {
                            createHospitalVo.setContactMobile(et_contact_cell_phone.getText().toString().trim());
                        }

                        //如果当前不是申请者。则我们检验其是否曾经提交过信息,如果有完善信息则提示重新进行审核
                        createHospitalVo.setContactWechatId(et_micro_signal.getText().toString().trim());
                        createHospitalVo.setContactQq(et_qq_no.getText().toString().trim());
                        createHospitalVo.setContactEmail(et_contact_mailbox.getText().toString().trim());
                        // Every submission from this screen is sent with apply type 2, both for
                        // create and for modify.
                        createHospitalVo.setApplyType(2);
                        // The re-review prompt appears only when details were loaded earlier
                        // (mandatoryVo set) and a required field differs from that snapshot.
                        // Otherwise, including for a new hospital, the form is submitted at once.
                        if (mandatoryVo != null && needReviewe(mandatoryVo)) {
                            showFirstDialog(this, "修改了必填项需要重新审核,确认提交审核?", "取消", "确定", new FristDialog.ButtomClick() {
                                @Override
                                public void onRightLienster() {
                                    toSummit();
                                    fristDialog.dismiss();
                                }

                                @Override
                                public void onLeftLienster() {
                                    fristDialog.dismiss();
                                }
                            });
                        } else {
                            toSummit();
                        }
                    }
                }
                break;

            case R.id.btn_apply_to://申请加入医院
                // Stores the searched hospital's id under the user's hospital key before opening
                // PerfectInformationActivity. Without a searched row the tap does nothing.
                if (rowsVo != null) {
                    tools.putValue("hospital", rowsVo.getId() + "");
                    in.setClass(mcontext, PerfectInformationActivity.class);
                    startActivity(in);
                }

                break;
            case R.id.image_work_photo://工牌照片
                // When the form is locked, either under review or in exit mode, tapping the badge
                // previews the already uploaded image from the download URL by its file id. In any
                // other mode it opens the picker dialog to choose a new photo.
                if (btn_submission_and_trial.getText().toString().trim().contains("退出当前") || btn_submission_and_trial.getText().toString().trim().contains("医院审核")) {
                    List<LocalMedia> medias = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    media.setMediaId(createHospitalVo.getAvatar());
                    media.setPath(WebUrl.PIC_DOWNLOAD_URL + createHospitalVo.getAvatar());
                    medias.add(media);
                    PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(0, medias);
                } else {
                    bootomSelectDialog.show();
                }
                break;


            case R.id.ll_region: //区域
                if (!WebUrl.isControl || AbStrUtil.isEmpty("")) {
                    // Reconfigures the picker with the current arrdrs names on every tap, so it
                    // opens on the last known region.
                    showCityPickerView(mPicker, arrdrs);
                    mPicker.showCityPicker();
                }

                break;
            case R.id.ll_type_of_hospital: //医院类型
                hosCategoryDialog.show();
                break;
            case R.id.ll_hospital_rank: //医院等级
                // The grade picker is built only when the grade list reply is handled, so taps
                // before that reply do nothing.
                if (mHobbyPickerView != null) {
                    mHobbyPickerView.show();
                }
                break;
            case R.id.ll_nature_of_hospital: //医院性质
                hosPropertyDialog.show();

                break;
            case R.id.ll_contact_position:
                hosJobDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Logs a tracking event, then sends the form. Stored state 1 takes the modify path with 2; any
     * other state takes the create path with 1. These numbers equal MOQUE_SUCCES and SUCCES, which
     * onRequestSucesss matches for the replies.
     */
    public void toSummit() {
        showprocessdialog();
        // The tracking event carries the user id, username, post id, hospital and uuid taken from
        // stored values.
        BuryingPointVo pointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        pointVo.setEventCode("MH_PRESERVATION");
        pointVo.setTracingSequenceCode("MINE,MH_PRESERVATION");
        BannerServer.addEvent(pointVo, this);

        if (AbStrUtil.getNotNullInt(tools.getValue("state")) == 1)
            HospitalServer.modifyHospital(createHospitalVo, 2, this);
        else
            HospitalServer.creatHospital(createHospitalVo, 1, this);
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure. Example: with the full
     * name empty and everything else missing too, only the full-name message shows. Unit phone,
     * landline and email are checked only when filled. The region needs a nonzero city code and a
     * province code, and the badge needs an uploaded file id, not just a local pick.
     */
    public boolean checkNext() {

        String errMsg = "";
        if (AbStrUtil.isEmpty(et_hospital_full_name.getText().toString().trim())) {
            errMsg = "请输入医院全称";
        } else if (!AbStrUtil.isEmpty(et_department_telephone.getText().toString().trim()) && !RegexUtils.isTel(et_department_telephone.getText().toString().trim())
                && !RegexUtils.isMobileSimple(et_department_telephone.getText().toString().trim())) {
            errMsg = "请输入正确单元电话";
        } else if (AbStrUtil.getNotNullInt(createHospitalVo.getCityCode()) == 0 || AbStrUtil.isEmpty(createHospitalVo.getProvinceCode())) {
            errMsg = "请选择地区";
        } else if (AbStrUtil.isEmpty(createHospitalVo.getComType())) {
            errMsg = "请选择医院性质";
        } else if (AbStrUtil.isEmpty(createHospitalVo.getCategory())) {
            errMsg = "请选择医院类型";
        } else if (AbStrUtil.isEmpty(createHospitalVo.getGrade())) {

            errMsg = "请选择医院等级";
        } else if (AbStrUtil.isEmpty(et_bods.getText().toString().trim())) {
            errMsg = "请输入实际床位数，上限值3万";
        } else if (AbStrUtil.isEmpty(et_contact_person.getText().toString().trim())) {
            errMsg = "请输入联系人";
        } else if (AbStrUtil.isEmpty(createHospitalVo.getContactJob())) {
            errMsg = "请选择联系人职务";
        } else if (AbStrUtil.isEmpty(et_contact_cell_phone.getText().toString().trim())) {
            errMsg = "请输入联系人手机号码";
        } else if (!RegexUtils.isMobileSimple(et_contact_cell_phone.getText().toString().trim())) {
            errMsg = "请输入正确联系人手机号码";
        } else if (!AbStrUtil.isEmpty(et_contact_landline.getText().toString().trim()) && !RegexUtils.isTel(et_contact_landline.getText().toString().trim())) {
            errMsg = "请输入正确联系人座机";
        } else if (!AbStrUtil.isEmpty(et_contact_mailbox.getText().toString().trim()) && !RegexUtils.isEmail(et_contact_mailbox.getText().toString().trim())) {
            errMsg = "请输入正确的联系邮箱";
        } else if (AbStrUtil.isEmpty(createHospitalVo.getAvatar())) {
            errMsg = "请上传工牌照片";
        }
        if (!AbStrUtil.isEmpty(errMsg)) {
            ToastUtils.showToast(this, errMsg);
            return false;
        }
        return true;
    }

    /**
     * Stores the returned fileId as the avatar, which checkNext requires, then shows the local
     * file just uploaded.
     */
    private void setHeadImg(JSONObject json) {

        String avatar = json.optJSONObject("data").optString("fileId").toString();
        createHospitalVo.setAvatar(avatar);
        setLayoutParams(image_work_photo);
        Glide.with(this)
                .load("file://" + fileName)
                .apply(optionsSquare).into(image_work_photo);
        dismissdialog();
        progress.setVisibility(View.GONE);
    }

    /**
     * Sizes the photo to a 110dp square with a 10dp top margin and changes the hint to re-upload.
     * The parameters are FrameLayout ones, so the photo's parent must be a FrameLayout. It is
     * called after an upload and when details load.
     */
    public void setLayoutParams(ImageView view) {
        tv_photo.setText("点击重新上传");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AbViewUtil.dip2px(this, 110f), AbViewUtil.dip2px(this, 110f));
        lp.topMargin = AbViewUtil.dip2px(this, 10f);
        view.setLayoutParams(lp);
    }

    @Override
    public void onRequestSucesss(int method, JSONObject json) {
        switch (method) {
            case 524310: // 医院等级列表
                // Fills the wheel lists from the grade array, then builds the picker over them.
                initJsonData(json.optJSONArray("data").toString());
                ShowPickerView();
                break;
            case MOQUE_SUCCES:
                Log.d("json", json.optJSONObject("data").toString());
                // The stored state is updated only when the reply includes userAuth, and toSummit
                // reads that state to choose modify or create next time.
                if (!AbStrUtil.isEmpty(json.optJSONObject("data").optString("userAuth"))) {
                    tools.putValue("state", json.optJSONObject("data").optString("userAuth"));
                }
                showDialog(this, "申请已提交平台客服进行审核\n请您耐心等待！", true);
                break;
            case SUCCES:
                try {
                    Log.d("json", json.optJSONObject("data").toString());
                    // After a create, the new id, name and state become the user's stored hospital
                    // values. initView later loads details from the stored hospital, and toSummit
                    // reads the state.
                    String id = json.optJSONObject("data").optString("id");
                    String name = json.optJSONObject("data").optString("comName");
                    String state = json.optJSONObject("data").optString("userAuth");
                    tools.putValue("hospital", id);
                    tools.putValue("hospital_name", name);
                    tools.putValue("state", state);
                    showDialog(this, "申请已提交平台客服进行审核\n请您耐心等待！", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 386://工牌照片
                dismissdialog();
                setHeadImg(json);

                break;
            case 524309: // 医院详情
                try {
                    // If filling the form throws, the error is printed and the screen stays as it
                    // was, with the progress dialog still closed below.
                    setInitData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 524305: // 医院性质列表
                // Appends rather than replaces, so a second reply would duplicate entries. The
                // dialog refresh is posted through a view so it runs on the UI thread.
                hosPropertyList.addAll(getList(json));
                commonTopView.post(new Runnable() {
                    @Override
                    public void run() {

                        hosPropertyDialog.refesh(hosPropertyList);
                    }
                });
                break;
            case 524306: // 医院类型列表
                hosCategoryList.addAll(getList(json));
                commonTopView.post(new Runnable() {
                    @Override
                    public void run() {

                        hosCategoryDialog.refesh(hosCategoryList);
                    }
                });
                break;
            case 524307: // 联系人职务列表
                hosJobList.addAll(getList(json));
                commonTopView.post(new Runnable() {
                    @Override
                    public void run() {

                        hosJobDialog.refesh(hosJobList);
                    }
                });
                break;
            case EXIT_HOSPITAL:
                // Clears the stored hospital and branch values and signing flag, then opens
                // HospitalQuiryActivity and finishes this screen.
                tools.putValue("isSign", 0);
                tools.putValue("hospital", "");
                tools.putValue("currentBrachId", "");
                tools.putValue("currentBranchName", "");
                StartActivity(this, HospitalQuiryActivity.class);
                finish();
                break;
        }
        dismissdialog();
    }

    /**
     * Replaces postList but appends to both wheel lists, so the three stay aligned only if this
     * runs once. Example: grade A with children X and Y, and grade B with none, gives items [A, B]
     * and children [[X, Y], [""]].
     */
    private void initJsonData(String postString) {
        postList = GsonUtils.getList(postString, JobListVo.class);
        for (int i = 0; i < postList.size(); i++) {
            optionsItems.add(postList.get(i).getName());
            List<String> chindList = new ArrayList<>();
            if (!ListUtils.isEmpty(postList.get(i).getChildren())) {
                for (int j = 0; j < postList.get(i).getChildren().size(); j++) {
                    chindList.add(postList.get(i).getChildren().get(j).getName());
                }
            } else {
                chindList.add("");
            }
            optionsChindItems.add(chindList);
        }
    }


    /**
     * Replaces createHospitalVo with the server copy and snapshots its required fields into
     * mandatoryVo for needReviewe. Where the server holds a pending "New" value for name, region,
     * type or grade, that value fills the main field and the current one appears in a separate old
     * row. It then picks the screen mode and loads the badge image and the tip.
     */
    private void setInitData(JSONObject json) throws Exception {
        Log.d("json", json.toString());
        createHospitalVo = (CreateHospitalVo) GsonUtils.JsonToObject(json.optJSONObject("data").toString(), CreateHospitalVo.class);
        // City and district codes are converted to ints here, because needReviewe compares them
        // with the same conversion.
        mandatoryVo = new MandatoryVo(createHospitalVo.getComName(), createHospitalVo.getProvinceCode(), AbStrUtil.getNotNullInt(createHospitalVo.getCityCode()), AbStrUtil.getNotNullInt(createHospitalVo.getDistrictCode()),
                createHospitalVo.getComTypeName(), createHospitalVo.getCategoryName(), createHospitalVo.getGradeName(), createHospitalVo.getContact(), createHospitalVo.getAvatar(), createHospitalVo.getContactJobName());
        mandatoryVo.setAvatar(createHospitalVo.getAvatar());
        et_address.setText(createHospitalVo.getAddress());
        if (!AbStrUtil.isEmpty(createHospitalVo.getComNameNew())) {
            et_hospital_full_name.setText(createHospitalVo.getComNameNew());
            et_old_hospital_full_name.setText(createHospitalVo.getComName());
            findView(R.id.rel_old_hospital).setVisibility(View.VISIBLE);
            findView(R.id.view_old).setVisibility(View.VISIBLE);
        } else {
            et_hospital_full_name.setText(createHospitalVo.getComName());

        }


        et_department_telephone.setText(createHospitalVo.getDeptPhone());

        // With a pending region, arrdrs takes the new names so the picker opens on them, while the
        // old row shows the current names. Example: new province P, new city C and no new district
        // give "P C " as the label and leave arrdrs[2] unchanged.
        if (!AbStrUtil.isEmpty(createHospitalVo.getProvinceNameNew()) && !AbStrUtil.isEmpty(createHospitalVo.getCityNameNew())) {
            StringBuffer buffer = new StringBuffer();
            arrdrs[0] = createHospitalVo.getProvinceNameNew();
            buffer.append(createHospitalVo.getProvinceNameNew() + " ");
            if (!AbStrUtil.isEmpty(createHospitalVo.getCityNameNew())) {
                buffer.append(createHospitalVo.getCityNameNew() + " ");
                arrdrs[1] = createHospitalVo.getCityNameNew();
            }
            if (!AbStrUtil.isEmpty(createHospitalVo.getDistrictNameNew())) {
                buffer.append(createHospitalVo.getDistrictNameNew());
                arrdrs[2] = createHospitalVo.getDistrictNameNew();
            }
            tv_region.setText(buffer.toString());


            findView(R.id.view_region).setVisibility(View.VISIBLE);
            findView(R.id.ll_old_region).setVisibility(View.VISIBLE);
            buffer = new StringBuffer();
            buffer.append(createHospitalVo.getProvinceName() + " ");
            if (!AbStrUtil.isEmpty(createHospitalVo.getCityName())) {
                buffer.append(createHospitalVo.getCityName() + " ");

            }
            if (!AbStrUtil.isEmpty(createHospitalVo.getDistrictName())) {
                buffer.append(createHospitalVo.getDistrictName());

            }
            tv_old_region.setText(buffer.toString());


        } else {
            // With no pending region, the current names fill both the label and arrdrs. An empty
            // city or district is left out of the label and leaves the matching arrdrs slot as it
            // was.
            StringBuffer buffer = new StringBuffer();
            arrdrs[0] = createHospitalVo.getProvinceName();
            buffer.append(createHospitalVo.getProvinceName() + " ");
            if (!AbStrUtil.isEmpty(createHospitalVo.getCityName())) {
                buffer.append(createHospitalVo.getCityName() + " ");
                arrdrs[1] = createHospitalVo.getCityName();
            }
            if (!AbStrUtil.isEmpty(createHospitalVo.getDistrictName())) {
                buffer.append(createHospitalVo.getDistrictName());
                arrdrs[2] = createHospitalVo.getDistrictName();
            }
            tv_region.setText(buffer.toString());
        }


        tv_nature_of_hospital.setText(createHospitalVo.getComTypeName());

        if (!AbStrUtil.isEmpty(createHospitalVo.getCategoryNameNew())) {
            tv_hos_type.setText(createHospitalVo.getCategoryNameNew());
            tv_old_hos_type.setText(createHospitalVo.getCategoryName());
            findView(R.id.ll_old_type_of_hospital).setVisibility(View.VISIBLE);
            findView(R.id.view_type).setVisibility(View.VISIBLE);
        } else {
            tv_hos_type.setText(createHospitalVo.getCategoryName());
        }
        if (!AbStrUtil.isEmpty(createHospitalVo.getCategoryNameNew())) {
            tv_hos_type.setText(createHospitalVo.getCategoryNameNew());
            tv_old_hos_type.setText(createHospitalVo.getCategoryName());
            findView(R.id.ll_old_type_of_hospital).setVisibility(View.VISIBLE);
            findView(R.id.view_type).setVisibility(View.VISIBLE);
        } else {
            tv_hos_type.setText(createHospitalVo.getCategoryName());
        }


        // Grade follows the same pattern as name and type: a pending grade name goes in the main
        // label, and the current one shows in the old row.
        if (!AbStrUtil.isEmpty(createHospitalVo.getGradeNameNew())) {
            tv_hospital_rank.setText(createHospitalVo.getGradeNameNew());
            tv_old_hospital_rank.setText(createHospitalVo.getGradeName());
            findView(R.id.ll_old_hospital_rank).setVisibility(View.VISIBLE);
            findView(R.id.view_grade).setVisibility(View.VISIBLE);
        } else {
            tv_hospital_rank.setText(createHospitalVo.getGradeName());
        }


        et_contact_person.setText(createHospitalVo.getContact());
        tv_contact_position.setText(createHospitalVo.getContactJobName());
        et_contact_landline.setText(createHospitalVo.getContactPhone());
        et_contact_cell_phone.setText(createHospitalVo.getContactMobile());
        et_micro_signal.setText(createHospitalVo.getContactWechatId());
        et_qq_no.setText(createHospitalVo.getContactQq());
        et_bods.setText(createHospitalVo != null ? createHospitalVo.getOpenBeds() + "" : "");
        et_contact_mailbox.setText(createHospitalVo.getContactEmail());
        setLayoutParams(image_work_photo);
        commonTopView.setTitle("医院详情");
        //如果当前不是申请者，且不是创建医院后返回
        //如果当前是第一次申请
        if (!AbStrUtil.isEmpty(createHospitalVo.getComShortName())) {
            et_hospital_jane_call.setText(createHospitalVo.getComShortName());
        } else {
            if (AbStrUtil.getNotNullInt(tools.getValue("is_admin")) == 1) {
                if (rowsVo == null) {
                    findView(R.id.ll_hospital_abbreviation).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.ll_hospital_abbreviation).setVisibility(View.GONE);
                }
            } else {
                findView(R.id.ll_hospital_abbreviation).setVisibility(View.GONE);
            }

        }
        // An admin, or a user passing isPostIdzr, on their own hospital may edit and save, unless
        // isVerify is 3, which locks the form as under review. A searched hospital becomes
        // read-only with the join button, hidden when the member count is negative. Anyone else
        // gets a read-only form whose button leaves the hospital.
        if ((AbStrUtil.getNotNullInt(tools.getValue("is_admin")) == 1 || AbStrUtil.isPostIdzr(AbStrUtil.getNotNullInt(tools.getValue("postid")))) && rowsVo == null) {

            if (AbStrUtil.getNotNullInt(createHospitalVo.getIsVerify()) == 3) {
                btn_submission_and_trial.setText("医院审核中");
                btn_submission_and_trial.setTextColor(ContextCompat.getColor(this, R.color.d5_gray));
                btn_submission_and_trial.setEnabled(false);
                ViewGroupUtils.disableSubControls(ll_content, true);
                findView(R.id.audit_hide_ll).setVisibility(View.GONE);
            } else {
                btn_submission_and_trial.setText("保存");

            }
        } else {
            if (rowsVo != null) {
                ViewGroupUtils.disableSubControls(ll_content, true);
                btn_apply_to.setVisibility(rowsVo.getUserCnt() < 0 ? View.GONE : View.VISIBLE);
                btn_apply_to.setText("申请加入 (已加入)" + (rowsVo.getUserCnt()) + "人");
                findView(R.id.ll_bottom_button).setVisibility(View.GONE);
                findView(R.id.ll_apply_to).setVisibility(View.VISIBLE);
                findView(R.id.audit_hide_ll).setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            } else {
                ViewGroupUtils.disableSubControls(ll_content, true);
                btn_submission_and_trial.setText("退出当前医院");
                findView(R.id.audit_hide_ll).setVisibility(View.GONE);
            }

        }

        // Loads the badge by file id from the download URL, replacing any local preview.
        Glide.with(this)
                .load(WebUrl.PIC_DOWNLOAD_URL + createHospitalVo.getAvatar())
                .apply(optionsSquare).into(image_work_photo);

        setTips(createHospitalVo.getIsVerify());
    }


    /**
     * Parses the data array into entries. A null result from Gson becomes an empty list, so
     * callers can addAll without checking.
     */
    public List<BaseDataVo> getList(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        List<BaseDataVo> baseDataVos = TaskUtils.gson.fromJson(jsonArray.toString(), new TypeToken<List<BaseDataVo>>() {
        }.getType());
        if (baseDataVos == null) baseDataVos = new ArrayList<>();
        return baseDataVos;
    }

    @Override
    public void onRequestErro(String message, int method) {
        // Both failure callbacks hide the upload spinner and the progress dialog and show a toast.
        // Failures from any request land here, whatever the method code.
        progress.setVisibility(View.GONE);
        dismissdialog();
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onRequestFail(int method) {
        progress.setVisibility(View.GONE);
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is not called, so leaving happens only through back(), which
        // may ask for confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves at once with RESULT_OK for a non-admin whose state is 1 or 6, for an admin whose
     * hospital has isVerify "3", or for a searched hospital. Every other case, including a new
     * form, asks for confirmation first.
     */
    public void back() {
        if (AbStrUtil.getNotNullInt(tools.getValue("is_admin")) != 1 && (AbStrUtil.getNotNullInt(tools.getValue("state")) == 1 || AbStrUtil.getNotNullInt(tools.getValue("state")) == 6)) {//当前是申请者
            setResult(RESULT_OK);
            finish();
        } else if (AbStrUtil.getNotNullInt(tools.getValue("is_admin")) == 1 && AbStrUtil.getNotNullStr(createHospitalVo.getIsVerify()).equals("3")) {
            setResult(RESULT_OK);
            finish();
        } else if (rowsVo != null) {
            setResult(RESULT_OK);
            finish();
        } else {

            showDialog("是否退出当前医院信息编辑？", "取消", "确定");

        }

    }

    /**
     * Returns true when any required field differs from the setInitData snapshot: badge id, type,
     * city, district, province, grade, name, nature, contact or contact job. Example: changing
     * only the contact from A to B gives true and the prompt. String fields call equals on the
     * snapshot side, so a null snapshot field throws, is caught, and yields false. The province
     * uses Objects.equals, which accepts nulls.
     */
    public boolean needReviewe(MandatoryVo mandaVo) {//如果修改了必选项需要重新审核
        try {
            if (mandaVo.getAvatar().equals(createHospitalVo.getAvatar())
                    && mandaVo.getCategoryName().equals(createHospitalVo.getCategoryName())
                    && mandaVo.getCityCode() == AbStrUtil.getNotNullInt(createHospitalVo.getCityCode())
                    && mandaVo.getDistrictCode() == AbStrUtil.getNotNullInt(createHospitalVo.getDistrictCode())
                    && Objects.equals(mandaVo.getProvinceCode(), createHospitalVo.getProvinceCode())
                    && mandaVo.getGradeName().equals(createHospitalVo.getGradeName())
                    && mandaVo.getComName().equals(createHospitalVo.getComName())
                    && mandaVo.getComTypeName().equals(createHospitalVo.getComTypeName())
                    && mandaVo.getContact().equals(createHospitalVo.getContact())
                    && mandaVo.getContactJobName().equals(createHospitalVo.getContactJobName()))
                return false;
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();
        if (btn_submission_and_trial.getText().toString().trim().contains("退出当前")) {
            userExit();
        } else {
            if (fristDialog != null)
                fristDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    /*
     * 退出当前医院
     * */
    public void userExit() {
        // The exit request has an empty JSON body, and its reply arrives in onRequestSucesss under
        // EXIT_HOSPITAL.
        JSONObject json = new JSONObject();
        MainBizImpl.getInstance().onComomReq(this, EXIT_HOSPITAL, json, "user/exitHospital");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the three list dialogs before the activity goes, so none is left attached to a
        // window that no longer exists.
        hosCategoryDialog.dismiss();
        hosPropertyDialog.dismiss();
        hosJobDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void AddRecordFile(String file, double voice_time) {

    }

    @Override
    public boolean getdefultState() {
        return false;
    }

    /**
     * These hold the last grade selection. The picker reads them only when it is built, through
     * setSelectOptions.
     */
    int options1 = 0;//选中的值
    int options2 = 0;//选中的值

    /**
     * Builds the two-wheel grade picker. On selection the parent grade id goes into the grade
     * field and, if the grade has children, the child id goes into the child field. The label
     * joins both names: A with X shows "AX".
     */
    public void ShowPickerView() {// 弹出选择器

        mHobbyPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options11, int options21, int options3, View v) {
                try {
                    options1 = options11;
                    options2 = options21;
                    String id = postList.get(options1).getId();

                    createHospitalVo.setGrade(id);
                    if (!ListUtils.isEmpty(postList.get(options1).getChildren())) {
                        String idChild = postList.get(options1).getChildren().get(options2).getId();
                        createHospitalVo.setGradeNameChildren(idChild);
                        tv_hospital_rank.setText(optionsItems.get(options1) + optionsChindItems.get(options1).get(options2));
                    } else {
                        // A grade without children clears any child id left by an earlier choice,
                        // and the label shows the parent name alone.
                        createHospitalVo.setGradeNameChildren(null);
                        tv_hospital_rank.setText(optionsItems.get(options1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setDecorView((ViewGroup) findViewById(R.id.activity_rootview))
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.font_blak))
                .setSubmitText("确定")
                .setSubmitColor(ContextCompat.getColor(this, R.color.font_blak))
                .setContentTextSize(24)
                .setTextColorCenter(ContextCompat.getColor(this, R.color.black))
                .setLineSpacingMultiplier(1.8f)
                .setSelectOptions(options1, options2)
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
                .build();

        mHobbyPickerView.setPicker(optionsItems, optionsChindItems);

    }

    /**
     * Configures the region picker to open on the names in str. With isControl unset it shows
     * province, city and district wheels; with isControl set it uses a narrower wheel set.
     */
    public void showCityPickerView(CityPickerView mPicker, String[] str) {
        CityConfig.WheelType whee_pect = CityConfig.WheelType.PRO_CITY_DIS;
        if (!AbStrUtil.isEmpty("") && WebUrl.isControl) {
            whee_pect = CityConfig.WheelType.DIS;
        } else if (WebUrl.isControl) {
            whee_pect = CityConfig.WheelType.CITY_DIS;
        }

        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(whee_pect)
                .province(str[0])
                .city(str[1])
                .district(str[2])
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setShowGAT(true)
                .build();

        mPicker.setConfig(cityConfig);


        // Each confirmed choice copies the province, city and district ids into createHospitalVo,
        // where checkNext needs the city and province codes. It also copies the names into arrdrs
        // so the next opening starts there. Cancelling changes nothing.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                arrdrs[0] = province.getName();
                arrdrs[1] = city.getName();
                arrdrs[2] = district.getName();
                createHospitalVo.setCityCode(city.getId());
                createHospitalVo.setDistrictCode(district.getId());
                createHospitalVo.setProvinceCode(province.getId());
                tv_region.setText(province.getName() + " " + city.getName() + " " + district.getName());
            }

            @Override
            public void onCancel() {

            }
        });


    }
}
