/*
 * Shows and edits a staff member's profile (name, sex, role, post, location unit, managed units,
 * work state, photos and contact fields), then submits the profile bean to one of three server
 * paths. It runs in two modes. With a "data" extra it loads another user by id, and setUser fills
 * the shared bean. Without it, the signed-in user's cached JSON from SharedPreferences becomes the
 * bean. setView copies the bean into the views, and every picker, dialog and activity result
 * writes back into both the bean and the matching view. Role choice sets which unit rows are
 * visible through isVisibleAndGone, and those visibilities decide which fields checkInfo requires.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.adapter.ListViewEditeAdapter;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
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
 * Fields such as bean, state, maps, contactList, objID-independent request helpers and dialogs are
 * not declared here and come from the superclass.
 */
public class PerfectInformationActivity extends BasePerfectInformationActivity {
	ImageView headImg, ivWenhao, ivDutyWenhao;
	Button accept_btn, btn_exit;
	/**
	 * True while the single-pick location selector is in use, false for the multi-pick
	 * managed-unit selector; onActivityResult reads it to decide how a request 272 result is
	 * applied.
	 */
	boolean isRiadio;
	TextView tvSex, tvForDepet, etMobile, tvMajor, tvTitle, supervision, defultdeparTv, tvDutyState;
	EditText etName, etNickname;
	LinearLayout llForDepet, defultdepartlay, llPost, llMyPhoto, ll_exit_btn, llMajor, llTitle, llSupervision;
	ProgressBar progress, progress01;
	ImageView imageWorkPhoto, ivDuty;
	LinearLayout llSexGroup, llSex;
	TextView tvDuty;
	ListView contactLv;
	BottomMenuDialog bottomMenuDialog;
	ListViewEditeAdapter mAdapter;
	TextView tips, tvPhoto, tvStartandendTime;
	@Override
	protected void initView() {
		questionTypePop.setOpen(true);
		ScrollView perfect_info_scroll = (ScrollView) findView(R.id.perfect_info_scroll);
		contactLv = (ListView) findView(R.id.contact_lv);
		llSexGroup = (LinearLayout) findView(R.id.ll_sex_group);
		llSex = (LinearLayout) findView(R.id.ll_sex);
		ivDuty = (ImageView) findView(R.id.iv_duty);
		topView = (CommonTopView) findView(R.id.topView);
		llMajor = (LinearLayout) findView(R.id.ll_major);
		llTitle = (LinearLayout) findView(R.id.ll_title);
		ivWenhao = (ImageView) findView(R.id.iv_wenhao);
		ivDutyWenhao = (ImageView) findView(R.id.iv_duty_wenhao);
		OverScrollDecoratorHelper.setUpOverScroll(perfect_info_scroll);
		progress = (ProgressBar) findView(R.id.progress);
		progress01 = (ProgressBar) findView(R.id.progress01);
		tvMajor = (TextView) findView(R.id.tv_major);
		tvTitle = (TextView) findView(R.id.tv_title);
		ll_exit_btn = (LinearLayout) findView(R.id.ll_exit_btn);
		topView.init(this);
		tvSex = (TextView) findView(R.id.sex);
		llForDepet = (LinearLayout) findView(R.id.ll_for_depet);
		tvForDepet = (TextView) findView(R.id.tv_for_depet);
		tvStartandendTime = (TextView) findView(R.id.tv_startandend_time);
		etName = (EditText) findView(R.id.et_name);
		etMobile = (TextView) findView(R.id.et_mobile);
		etNickname = (EditText) findView(R.id.et_nickname);
		llMyPhoto = (LinearLayout) findView(R.id.ll_my_photo);
		headImg = (ImageView) findView(R.id.head_img);
		tvDutyState = (TextView) findView(R.id.tv_duty_state);
		imageWorkPhoto = (ImageView) findView(R.id.image_work_photo);
		defultdeparTv = (TextView) findView(R.id.defultdeparTv);
		supervision = (TextView) findView(R.id.supervision);
		tvPost = (TextView) findView(R.id.tv_post);
		defultdepartlay = (LinearLayout) findView(R.id.defultdepartlay);
		llPost = (LinearLayout) findView(R.id.ll_post);
		llForDepetParent = (LinearLayout) findView(R.id.ll_for_depet_parent);
		llSupervision = (LinearLayout) findView(R.id.ll_supervision);
		accept_btn = (Button) findView(R.id.accept_btn);
		btn_exit = (Button) findView(R.id.btn_exit);
		accept_btn.setOnClickListener(PerfectInformationActivity.this);
		btn_exit.setOnClickListener(PerfectInformationActivity.this);
		llSupervision.setOnClickListener(PerfectInformationActivity.this);
		imageWorkPhoto.setOnClickListener(PerfectInformationActivity.this);
		defultdepartlay.setOnClickListener(PerfectInformationActivity.this);
		llPost.setOnClickListener(PerfectInformationActivity.this);
		llMyPhoto.setOnClickListener(PerfectInformationActivity.this);
		ivWenhao.setOnClickListener(PerfectInformationActivity.this);
		ivDutyWenhao.setOnClickListener(PerfectInformationActivity.this);
		llForDepet.setOnClickListener(PerfectInformationActivity.this);
		llSex.setOnClickListener(PerfectInformationActivity.this);
		// Item clicks go to onItemClick, whose positions match contactList indexes.
		contactLv.setOnItemClickListener(this);
		tvDuty = (TextView) findView(R.id.tv_duty);
		tvDuty.setOnClickListener(PerfectInformationActivity.this);
		ivDuty.setOnClickListener(PerfectInformationActivity.this);
		llMajor.setOnClickListener(PerfectInformationActivity.this);
		tvPhoto = (TextView) findView(R.id.tv_photo);
		llTitle.setOnClickListener(PerfectInformationActivity.this);
		tvPhoto.setOnClickListener(PerfectInformationActivity.this);
		tips = (TextView) findView(R.id.tips);
	}

	TextView tvPost;
	LinearLayout llForDepetParent;

	@Override
	protected void initData() {
		// Must run after initView because it toggles views found there; it picks the control-mode
		// or normal layout before any data is shown.
		isContorVisible();
		try {
			// With a "data" extra the screen views another user whose id is kept in objID; an
			// empty objID everywhere below means the user is editing their own profile.
			if (getIntent().hasExtra("data")) {
				objID = getIntent().getStringExtra("data");
				getData(objID);
			} else {//请先完善个人信息
				String userInfo = SharedPreferencesUtil.getString(this, "userInfo", "");
				// Without cached profile JSON the method returns before bean is set, so nothing
				// below runs.
				if (AbStrUtil.isEmpty(userInfo)) {
					return;
				}
				String user_id = tools.getValue("user_id");
				// Both modes request unit data for the profile's user, here from the stored
				// user_id and in setUser from the loaded bean's id.
				mUserHttps.getForDept(comID, user_id, 28721, this);
				bean = TaskUtils.gson.fromJson(userInfo, PersonnelInformationBean.class);
				setTips(false);
				setView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUser(JSONObject jsonObject) {
		super.setUser(jsonObject);
		// The response's "data" object becomes the bean; dictExt1 of the same object seeds
		// selNumber, which setPostData later replaces from the chosen role.
		bean = TaskUtils.gson.fromJson(jsonObject.opt("data").toString(), PersonnelInformationBean.class);
		selNumber = jsonObject.optJSONObject("data").optInt("dictExt1");
		mUserHttps.getForDept(comID, bean.getUserId() + "", 28721, this);
		state = bean.getIsAuth();
		// isAuth 5 or 0 gives applyType 2 and any other value gives 0; e.g. an activated but
		// unsubmitted account (0) is stamped 2 before it is shown.
		if (state == 5 || state == 0) {
			applyType = 2;
		} else {
			applyType = 0;
		}
		bean.setApplyType(applyType);
		// The original post, dept and ward are kept so needReviewe can compare edits against them
		// when objID is set.
		oldPostId = bean.getPostId();
		oldDepartId = bean.getDeptId();
		oldWardId = bean.getWardId();
		setTips(true);
		tvPhoto.setText("工牌照片");
		setView();
	}

	private void setView() {
		// The duty edit icon appears when the work state allows withdraw, edit or auth, or when
		// the viewer owns the profile and its state is pending review (status 2). It is only made
		// visible here, never hidden.
		if ((bean.getWorkState() != null && (bean.getWorkState().getCanBeWithdrawed() == 1 || bean.getWorkState().getCanBeEdited() == 1 || bean.getWorkState().getCanBeAuthed() == 1)) ||
				bean.getUserId() == AbStrUtil.getNotNullInt(tools.getValue("user_id")) && bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2) {
			ivDuty.setVisibility(View.VISIBLE);
		}
		etName.setText(AbStrUtil.getNotNullStr(bean.getCnName()));
		etMobile.setText(GsonUtils.Phone(bean.getMobile()));
		String deptName = AbStrUtil.getNotNullStr(bean.getDeptNames());
		String wardName = AbStrUtil.getNotNullStr(bean.getWardNames());
		// Managed units show as a count when the ward names hold several comma-separated entries,
		// e.g. "A,B,C" gives the count 3, otherwise as ward-dept; an empty ward list leaves the
		// row as it was.
		if (!AbStrUtil.isEmpty(wardName)) {
			String[] temp1 = deptName.split(",");
			String[] temp2 = wardName.split(",");
			tvForDepet.setText(temp2.length > 1 ? ("已选择" + temp2.length + "个单元") : AbStrUtil.strContactStr(wardName, "-", deptName));
		}
		tvPost.setText(AbStrUtil.strContactStr(bean.getPositionName(), "-", bean.getPostNatureName()));
		tvMajor.setText(bean.getMajorName());
		tvTitle.setText(bean.getTitleName());
		supervision.setText(AbStrUtil.getNotNullStr(bean.getPostName()));
		// Row visibility follows the role only when a role name exists, so a profile without a
		// role keeps the layout's defaults.
		if (!AbStrUtil.isEmpty(bean.getPostName())) {
			isVisibleAndGone(bean.getPostId());
		}
		defultdeparTv.setText(getName(bean));
		etNickname.setText(AbStrUtil.getNotNullStr(bean.getNickName()));
		if (!AbStrUtil.isEmpty(bean.getSex())) {
			// Sex code "1" shows 女 and any other non-empty code shows 男, matching onClick1 and
			// onClick2, which store "0" and "1".
			if (bean.getSex().equals("1")) {
				tvSex.setText("女");
			} else {
				tvSex.setText("男");
			}
		}
		if (bean.getWorkState() != null) {
			tvDuty.setText(bean.getWorkState().getWorkStateName());
			// Auth status 1 hides the label but keeps its space; status 2 shows 审核中 in
			// color_FF9C0F, and any other status shows 待生效 in top_color.
			if (bean.getWorkState().getWorkStateAuthStatus() == 1) {
				tvDutyState.setVisibility(View.INVISIBLE);
			} else {
				tvDutyState.setVisibility(View.VISIBLE);
				tvDutyState.setText(bean.getWorkState().getWorkStateAuthStatus() == 2 ? "审核中" : "待生效");
				tvDutyState.setTextColor(ContextCompat.getColor(this, bean.getWorkState().getWorkStateAuthStatus() == 2 ? R.color.color_FF9C0F : R.color.top_color));
			}
			// Start and end both present show a range; start only shows a start label, but only
			// when the status is 5; every other case hides the row. onActivityResult repeats this
			// rule for a returned duty.
			if (!AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && !AbStrUtil.isEmpty(bean.getWorkState().getEndTime())) {
				tvStartandendTime.setVisibility(View.VISIBLE);
				tvStartandendTime.setText(bean.getWorkState().getStartTime() + "~" + bean.getWorkState().getEndTime());
			} else if (!AbStrUtil.isEmpty(bean.getWorkState().getStartTime()) && AbStrUtil.isEmpty(bean.getWorkState().getEndTime())
					&& bean.getWorkState().getWorkStateAuthStatus() == 5) {
				tvStartandendTime.setVisibility(View.VISIBLE);
				tvStartandendTime.setText(bean.getWorkState().getStartTime() + "开始");
			} else {
				tvStartandendTime.setVisibility(View.GONE);
			}
		}
		// Images are stored as ids and loaded from PIC_DOWNLOAD_URL plus that id, with a
		// placeholder drawable.
		if (!AbStrUtil.isEmpty(bean.getAvatar())) {
			Glide.with(mcontext)
					.load(WebUrl.PIC_DOWNLOAD_URL + bean.getAvatar())
					.apply(AbViewUtil.getOptions(R.drawable.men_defult)).into(headImg);
		}
		if (!AbStrUtil.isEmpty(bean.getAuthPhoto())) {
			Glide.with(mcontext)
					.load(WebUrl.PIC_DOWNLOAD_URL + bean.getAuthPhoto())
					.apply(AbViewUtil.getOptions(R.drawable.ic_checkimg))
					.into(imageWorkPhoto);
			setLayoutParams(imageWorkPhoto, tvPhoto, !AbStrUtil.isEmpty(objID));
		}
		// The contact list is rebuilt and a fresh adapter bound on every setView call.
		initContactData();
		mAdapter = new ListViewEditeAdapter(contactList);
		contactLv.setAdapter(mAdapter);
		// The exit button and its menu exist only when isEXit holds; the label states which
		// removals are allowed, and onClick routes the press by the same two flags.
		if (isEXit()) {
			ll_exit_btn.setVisibility(View.VISIBLE);
			if (bean.getCanBeRemovedFromHospital() == 1 && bean.getCanBeRemovedFromWard() == 1) {
				btn_exit.setText("退出医院/单元");
			} else if (bean.getCanBeRemovedFromHospital() == 1) {
				btn_exit.setText("退出医院");
			} else {
				btn_exit.setText("退出单元");
			}
			// onClick shows this menu only when both removals are allowed; each entry dismisses
			// it, shows progress and sends the removal of this profile's user on behalf of the
			// stored user_id.
			bottomMenuDialog = new BottomMenuDialog.Builder(this).addMenu("退出医院", v -> {
				bottomMenuDialog.dismiss();
				showprocessdialog();
				mUserHttps.exitCompany(bean.getUserId(), tools.getValue("user_id"), 1795, this);
			}).addMenu("退出单元", v -> {
				bottomMenuDialog.dismiss();
				showprocessdialog();
				mUserHttps.exitWard(bean.getUserId(), tools.getValue("user_id"), 1795, this);
			}).create();
		}
	}

	/**
	 * True when the profile can be removed from the hospital or the ward, belongs to someone other
	 * than the signed-in user, and its isAuth is not 2, 3 or 6. E.g. ward-only removal, another
	 * user and isAuth 1 give true, and the button reads 退出单元.
	 */
	private boolean isEXit() {
		return (bean.getCanBeRemovedFromHospital() == 1 || bean.getCanBeRemovedFromWard() == 1)
				&& bean.getUserId() != AbStrUtil.getNotNullInt(tools.getValue("user_id")) &&
				bean.getIsAuth() != 2 && bean.getIsAuth() != 3 && bean.getIsAuth() != 6;
	}

	private void isContorVisible() {
		// WebUrl.isControl switches between the contact list with the control block and the plain
		// sex row; the two are never shown together.
		if (WebUrl.isControl) {
			contactLv.setVisibility(View.VISIBLE);
			llSexGroup.setVisibility(View.GONE);
			findView(R.id.ll_control).setVisibility(View.VISIBLE);
		} else {
			contactLv.setVisibility(View.GONE);
			llSexGroup.setVisibility(View.VISIBLE);
			findView(R.id.ll_control).setVisibility(View.GONE);
		}
	}

	@Override
	public void setResultBack(JSONObject jsonObject) {
		// Closes the screen with RESULT_OK for the caller, then shows the response's msg text.
		setResult(RESULT_OK);
		finish();
		ToastUtil.showMessage(jsonObject.optString("msg"));
	}

	public void isVisibleAndGone(int postId) {
		// Hospital-level roles hide location and managed units. Part-time, DDY and zz heads show
		// both the location and the managed-unit row. All other roles show location and post but
		// no managed units. Since checkInfo tests visibility, this choice also sets which rows are
		// required.
		if (AbStrUtil.isAnHospital(postId)) {//医院
			findView(R.id.ll_defult_area).setVisibility(View.GONE);
			llForDepetParent.setVisibility(View.GONE);
			defultdepartlay.setVisibility(View.GONE);
		} else if (AbStrUtil.isPostIdjz(postId) || AbStrUtil.isPostIdddy(postId) || AbStrUtil.isPostIdzz(postId)) {//兼职 DDY负责人 责组负责人
			findView(R.id.ll_defult_area).setVisibility(View.VISIBLE);
			llPost.setVisibility(View.VISIBLE);
			llForDepetParent.setVisibility(View.VISIBLE);//负责单元
			defultdepartlay.setVisibility(View.VISIBLE);//所在单元
		} else {
			findView(R.id.ll_defult_area).setVisibility(View.VISIBLE);
			llPost.setVisibility(View.VISIBLE);
			llForDepetParent.setVisibility(View.GONE);
			defultdepartlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sex:
				sexDilog.show();
				break;
			case R.id.accept_btn:
				if (checkInfo()) {
					int oldState = AbStrUtil.getNotNullInt(tools.getValue("state"));
					// Editing another user, control-mode self edit and normal self edit each post
					// to a different path; rightClick chooses the same way.
					String httpurl = (!AbStrUtil.isEmpty(objID)) ? "user/editUserInfo" : (WebUrl.isControl ? "qcCenter/updateQcCenterUserInfo" : "user/updateUserInfoV2");
					// Only a self edit, by a user whose stored state is 1 and who is not admin,
					// where role or unit changed (needReviewe false), asks for confirmation first;
					// cancelling sends nothing.
					if (AbStrUtil.isEmpty(objID) && !needReviewe(bean) && oldState == 1 && (isAdimin == null || isAdimin != 1)) {
						showFirstDialog(this, "修改了角色和单元需要重新审核,确认提交审核?", "取消", "确认", new FristDialog.ButtomClick() {
							@Override
							public void onLeftLienster() {
								fristDialog.dismiss();
							}

							@Override
							public void onRightLienster() {
								if (fristDialog != null) {
									fristDialog.dismiss();
								}
								toSign(httpurl, bean);
							}
						});
						return;
					}
					toSign(httpurl, bean);
				}
				break;
			case R.id.defultdepartlay:
				// Opens the selector in single-pick mode; the result comes back under request 272
				// and is applied as the location unit because isRiadio is true.
				isRiadio = true;
				Intent i = new Intent(this, SelectedMvvmActivity.class);
				i.putExtra("isRadio", isRiadio);
				i.putExtra("zcType", 1);
				i.putExtra("selectType", 0);
				startActivityForResult(i, 272);
				break;
			case R.id.ll_for_depet:
				isRiadio = false;
				startSeleMvvmActivity(maps);
				break;
			case R.id.iv_duty:
			case R.id.tv_duty:
				// The owner of a profile whose duty is under review (status 2) goes to the duty
				// history. Everyone else goes to the duty editor, with auth extras when the state
				// can be authed and edit extras otherwise. With no work state nothing opens. Both
				// return under request 110.
				if (bean.getUserId() != null && bean.getUserId() == AbStrUtil.getNotNullInt(tools.getValue("user_id"))
						&& bean.getWorkState() != null && bean.getWorkState().getWorkStateAuthStatus() == 2) {
					Intent intent = new Intent(this, DutyHistroyActivity.class);
					intent.putExtra("isBack", true);
					startActivityForResult(intent, 110);
				} else {
					Intent intent = new Intent(this, DutyActivity.class);
					if (bean.getWorkState() != null && bean.getWorkState().getCanBeAuthed() == 1) {
						intent.putExtra("canAuthWorkState", bean.getWorkState().getCanBeAuthed());
						intent.putExtra("workStateId", bean.getWorkState().getId());
						intent.putExtra("userId", bean.getUserId());
						startActivityForResult(intent, 110);
					} else if (bean.getWorkState() != null) {
						intent.putExtra("canEditWorkState", bean.getWorkState().getCanBeEdited());
						intent.putExtra("userId", bean.getUserId());
						startActivityForResult(intent, 110);
					}
				}
				break;
			case R.id.ll_my_photo:
				// Viewing another user only previews an existing avatar; self edit opens the media
				// picker with isHerd true, so the upload lands in the avatar.
				if (!AbStrUtil.isEmpty(objID)) {
					if (!AbStrUtil.isEmpty(bean.getAvatar())) {
						List<LocalMedia> photoList = new ArrayList<>();
						LocalMedia localMedia = new LocalMedia();
						localMedia.setMediaId(bean.getAvatar());
						localMedia.setPath(WebUrl.PIC_DOWNLOAD_URL + bean.getAvatar());
						photoList.add(localMedia);
						PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(0, photoList);
					}
				} else {
					isHerd = true;
					bootomSelectDialog.show();
					bootomSelectDialog.setTypeVedio(3);
				}
				break;
			case R.id.ll_supervision:
				// Roles are fetched once; later taps reuse joblist, and showJobList opens the
				// popup when the fetch answers.
				if (joblist != null && joblist.size() > 0) {
					showPop(questionTypePop, "选择角色", joblist, "亲，暂无角色！");
				} else {
					showprocessdialog();
					mUserHttps.getJobLists("REGIS_JOB_LIST", tools.getValue("token"), 2, this);
				}
				break;
			case R.id.iv_wenhao:
				ToastUtil.showMessage("设置负责单元后，负责单元数据只能被您、其他负责人、感控科主任查看。如未选择负责单元，则所在单元为负责单元。", 3000);
				break;
			case R.id.iv_duty_wenhao:
				ToastUtil.showMessage("培训测评组织者发布任务时，此状态将做为参与对象的重要参考。", 3000);
				break;
			case R.id.tv_photo:
				// Only self edit can replace the work photo through this label.
				if (AbStrUtil.isEmpty(objID)) {
					isHerd = false;
					bootomSelectDialog.show();
					bootomSelectDialog.setTypeVedio(3);
				}
				break;
			case R.id.image_work_photo:
				// An existing work photo is always previewed, even in self edit; only without one
				// does self edit open the picker.
				if (bean != null && !AbStrUtil.isEmpty(bean.getAuthPhoto())) {
					List<LocalMedia> photoList = new ArrayList<>();
					LocalMedia localMedia = new LocalMedia();
					localMedia.setMediaId(bean.getAuthPhoto());
					localMedia.setPath(WebUrl.PIC_DOWNLOAD_URL + bean.getAuthPhoto());
					photoList.add(localMedia);
					PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(0, photoList);
				} else if (AbStrUtil.isEmpty(objID)) {
					isHerd = false;
					bootomSelectDialog.show();
					bootomSelectDialog.setTypeVedio(3);
				}
				break;
			case R.id.btn_canel:
				StartActivity(this, MainActivity.class);
				break;
			case R.id.btn_exit: //退出医院
				if (bean.getCanBeRemovedFromHospital() == 1 && bean.getCanBeRemovedFromWard() == 1) {
					bottomMenuDialog.show();
				} else if (bean.getCanBeRemovedFromHospital() == 1) {
					showprocessdialog();
					mUserHttps.exitCompany(bean.getUserId(), tools.getValue("user_id"), 1795, this);
				} else {
					showprocessdialog();
					mUserHttps.exitWard(bean.getUserId(), tools.getValue("user_id"), 1795, this);
				}
				break;
			case R.id.ll_post://岗位选择
				// Post, major and title lists load lazily: an empty list triggers a fetch with
				// progress, and a loaded one opens the picker at once.
				if (ListUtils.isEmpty(postList)) {
					showprocessdialog();
					getPost(5);
				} else {
					ShowPickerView();
				}
				break;
			case R.id.ll_major:
				if (ListUtils.isEmpty(majorList)) {
					showprocessdialog();
					mUserHttps.getJobLists("QC_CENTER_USER_MAJOR_LIST", tools.getValue("token"), 23, this);
				} else {
					showPop(questionTypePop, "选择专业", majorList, "亲，暂无专业！");
				}
				break;
			case R.id.ll_title:
				if (ListUtils.isEmpty(titleList)) {
					showprocessdialog();
					mUserHttps.getJobLists("QC_CENTER_USER_TITLE_LIST", tools.getValue("token"), 24, this);
				} else {
					showPop(questionTypePop, "选择职称", titleList, "亲，暂无职称！");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when the chosen role and unit match the baseline, so no re-review is needed.
	 * The baseline is the stored wardId, defult_depart_id and postid for self edit, or the values
	 * saved in setUser otherwise. With a baseline ward id of 0 the dept ids are compared instead
	 * of ward ids. E.g. baseline post 3, ward 0, dept 12 against bean post 3, dept 12 gives true.
	 */
	public boolean needReviewe(PersonnelInformationBean bean) {
		int depeId;
		if (AbStrUtil.isEmpty(objID)) {
			depeId = tools.getValue_int("wardId");
		} else {
			depeId = AbStrUtil.getNotNullInt(oldWardId);
		}
		int departId;
		if (AbStrUtil.isEmpty(objID)) {
			departId = AbStrUtil.getNotNullInt(tools.getValue("defult_depart_id"));
		} else {
			departId = AbStrUtil.getNotNullInt(oldDepartId);
		}
		int postId;
		if (AbStrUtil.isEmpty(objID)) {
			postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
		} else {
			postId = oldPostId;
		}
		boolean isSame = false;
		boolean isPost = bean.getPostId() == postId;
		boolean idDepat = departId == AbStrUtil.getNotNullInt((bean.getDeptId()));
		if (depeId == 0) {
			isSame = isPost && idDepat;
		} else {
			boolean isWard = depeId == AbStrUtil.getNotNullInt(bean.getWardId());
			isSame = isPost && isWard;
		}
		return isSame;
	}

	/**
	 * objID holds the viewed user's id, or stays empty for self edit; the old* fields are set only
	 * in setUser.
	 */
	private String objID;
	private int oldPostId;
	private String oldDepartId;
	private String oldWardId;

	private String getName(PersonnelInformationBean bean) {
		StringBuilder stringBuffer = new StringBuilder();
		// Location text is branch-ward-dept and stays empty unless both branch and ward names are
		// present.
		if (!AbStrUtil.isEmpty(bean.getLocationBranchName()) && !AbStrUtil.isEmpty(bean.getWardName())) {
			stringBuffer.append(bean.getLocationBranchName());
			stringBuffer.append("-");
			stringBuffer.append(AbStrUtil.strContactStr(bean.getWardName() + "", "-", bean.getDeptName()));
		}
		return stringBuffer.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The unit selector's answer is read under request 272 with RESULT_CANCELED; a null intent
		// means nothing was returned. All branch lists are flattened into one list first.
		if (resultCode == RESULT_CANCELED && requestCode == 272) {
			if (data == null) {
				return;
			}
			BundleParData bundleParDatas = (BundleParData) data.getSerializableExtra("data");
			Map<String, List<ChrangeTwoChildren>> maps = bundleParDatas.getMaps();
			List<ChrangeTwoChildren> chrangeTwoChildrenList = new ArrayList<>();
			for (List<ChrangeTwoChildren> datas : maps.values()) {
				chrangeTwoChildrenList.addAll(datas);
			}
			if (!ListUtils.isEmpty(chrangeTwoChildrenList)) {
				// Single pick applies the first child as the location unit, updating ids, names
				// and the label. For part-time and DDY roles the same unit also becomes the only
				// managed unit, as one level-2 entry built from getDeptId, and the stored maps are
				// cleared.
				if (isRiadio) {
					ChrangeTwoChildren cr = chrangeTwoChildrenList.get(0);
					hosBranchId = cr.getBranchId() + "";
					bean.setLocationBranchId(cr.getBranchId() + "");
					defultdeparTv.setText(cr.getBranchName() + "-" + AbStrUtil.strContactStr(cr.getUnitName(), "-", cr.getDeptName()));
					bean.setDeptId(cr.getDeptId() + "");
					if (!AbStrUtil.isEmpty(cr.getUnitId() + "")) {
						bean.setWardId(cr.getUnitId() + "");
					}
					bean.setLocationBranchName(cr.getBranchName());
					bean.setLocationBranchId(cr.getBranchId() + "");
					bean.setDeptName(cr.getDeptName());
					bean.setWardName(cr.getUnitName());
					if (AbStrUtil.isPostIdjz(bean.getPostId()) || AbStrUtil.isPostIdddy(bean.getPostId())) {
						tvForDepet.setText(AbStrUtil.strContactStr(cr.getUnitName(), "-", cr.getDeptName()));
						PerfectunitVo perfectunitVo = new PerfectunitVo();
						List<PerfectunitVo> list = new ArrayList<>();
						perfectunitVo.setHcId(cr.getBranchId() + "");
						perfectunitVo.setDeptId(cr.getDeptId());
						perfectunitVo.setDeptLevel(2);
						perfectunitVo.setIaId(cr.getUnitId());
						list.add(perfectunitVo);
						this.maps.clear();
						bean.setUnitList(list);
					}
				} else if (!ListUtils.isEmpty(chrangeTwoChildrenList)) {
					this.maps = maps;
					setManagerDept(chrangeTwoChildrenList);
				}
			}
		} else if (requestCode == 110 && resultCode == RESULT_OK) {
			// The returned duty takes over the old state's canBeEdited flag before replacing it,
			// then the labels are redrawn by the same rules as setView.
			DutyHistroyVo vo = (DutyHistroyVo) data.getExtras().getSerializable("data");
			if (bean.getWorkState() != null) {
				vo.setCanBeEdited(bean.getWorkState().getCanBeEdited());
			}
			bean.setWorkState(vo);
			tvDuty.setText(vo.getWorkStateName());
			if (!AbStrUtil.isEmpty(vo.getStartTime()) && !AbStrUtil.isEmpty(vo.getEndTime())) {
				tvStartandendTime.setVisibility(View.VISIBLE);
				tvStartandendTime.setText(vo.getStartTime() + "~" + vo.getEndTime());
			} else if (!AbStrUtil.isEmpty(vo.getStartTime()) && AbStrUtil.isEmpty(vo.getEndTime()) && vo.getWorkStateAuthStatus() == 5) {
				tvStartandendTime.setVisibility(View.VISIBLE);
				tvStartandendTime.setText(vo.getStartTime() + "开始");
			} else {
				tvStartandendTime.setVisibility(View.GONE);
			}
			if (vo.getWorkStateAuthStatus() == 1) {//已生效隐藏状态
				tvDutyState.setVisibility(View.INVISIBLE);
			} else {
				tvDutyState.setVisibility(View.VISIBLE);
				tvDutyState.setText(vo.getWorkStateAuthStatus() == 2 ? "审核中" : "待生效");
				tvDutyState.setTextColor(ContextCompat.getColor(this, vo.getWorkStateAuthStatus() == 2 ? R.color.color_FF9C0F : R.color.top_color));
			}
		}
	}

	/**
	 * An empty map keeps the previous managed units. Otherwise the bean gets one entry per picked
	 * unit; several entries show the count text, and a single one shows unit-dept of the first
	 * flattened child. E.g. picks in two branches with one unit each give two entries and 已选择2个单元.
	 */
	private void setManagerDept(List<ChrangeTwoChildren> chrangeTwoChildrens) {
		if (maps.isEmpty()) {
			return;
		}
		List<PerfectunitVo> list = unitList(maps);
		bean.setUnitList(list);
		if (list.size() > 1) {
			tvForDepet.setText("已选择" + list.size() + "个单元");
		} else {
			ChrangeTwoChildren cr = chrangeTwoChildrens.get(0);
			tvForDepet.setText(AbStrUtil.strContactStr(cr.getUnitName(), "-", cr.getDeptName()));
		}
	}

	/**
	 * Each picked unit of every branch becomes one level-2 managed-unit entry, as the profile and the
	 * certification forms send them. The id comes from getId(), whereas the single-pick path uses getDeptId().
	 */
	public static List<PerfectunitVo> unitList(Map<String, List<ChrangeTwoChildren>> maps) {
		List<PerfectunitVo> list = new ArrayList<>();
		// Entries follow the map's key order, then each list's order.
		for (String s : maps.keySet()) {
			List<ChrangeTwoChildren> data1 = maps.get(s);
			for (ChrangeTwoChildren c : data1) {
				PerfectunitVo perfectunitVo = new PerfectunitVo();
				perfectunitVo.setHcId(c.getBranchId() + "");
				perfectunitVo.setDeptId(c.getId());
				perfectunitVo.setDeptLevel(2);
				perfectunitVo.setIaId(c.getUnitId());
				list.add(perfectunitVo);
			}
		}
		return list;
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown. The name must be non-empty
	 * and not all digits, e.g. "12345" fails; self edit needs a work photo; sex is always
	 * required. For any state except 4 the role is required, and the post, location and
	 * managed-unit rows are required only while visible.
	 */
	private boolean checkInfo() {
		String errorInfo = "";
		String realName = etName.getText().toString().trim();
		if (AbStrUtil.isEmpty(realName)) {
			errorInfo = "亲，请输入姓名！";
		} else if (realName.matches("\\d+")) {
			errorInfo = "请输入正确的姓名!";
		} else if (AbStrUtil.isEmpty(objID) && AbStrUtil.isEmpty(bean.getAuthPhoto())) {
			errorInfo = "亲，请上传工牌照片！";
		} else if (AbStrUtil.isEmpty(bean.getSex())) {
			errorInfo = "亲，请选择性别！";
		} else if (state != 4) {
			if (AbStrUtil.isEmpty(supervision.getText().toString())) {
				errorInfo = "亲，请选择角色！";
			} else if (llPost.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(tvPost.getText().toString())) {
				errorInfo = "亲，请选择岗位与岗位性质！";
			} else if (defultdepartlay.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(defultdeparTv.getText().toString())) {
				errorInfo = "亲，请选择单元！";
			} else if (llForDepetParent.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(tvForDepet.getText().toString())) {
				errorInfo = "亲，请选择负责单元!";
			}
		}
		if (!AbStrUtil.isEmpty(errorInfo)) {
			ToastUtils.showToast(this, errorInfo);
			return false;
		} else {
			// On success the typed fields are copied into the bean. Email prefers the adapter's
			// first edited content and falls back to contactList entry 0; entries 2 and 3 give
			// birthday and engage time, so contactList must hold at least four entries.
			bean.setCnName(etName.getText().toString().trim());
			bean.setNickName(etNickname.getText().toString().trim());
			String email = mAdapter.getContents().size() > 0 && !AbStrUtil.isEmpty(mAdapter.getContents().get(0)) ? mAdapter.getContents().get(0).toString() : contactList.get(0).getRuslt();
			bean.setEmail(email);
			String birthday = contactList.get(2).getRuslt();
			bean.setBirthday(birthday);
			String startDay = contactList.get(3).getRuslt();
			bean.setEngageTime(startDay);
			return true;
		}
	}

	/**
	 * ishasData true is the view-another-user path and shows isAuth-specific text in red; false is
	 * self edit, where stored state 1 explains that role or unit changes need re-review.
	 */
	void setTips(boolean ishasData) {
		if (ishasData) {
			tips.setTextColor(ContextCompat.getColor(this, R.color.red));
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
			if (state == 1) {
				tips.setText("  身份信息已审核通过，如修改角色和单元，需重新审核，\n 审核通过之前，可依照之前角色和单元使用产品");
			} else {
				tips.setText("为了确保您申请加入的审核通过,请完善您的个人信息");
			}
		}
	}

	@Override
	protected void rightClick() {
		super.rightClick();
		String httpurl = (!AbStrUtil.isEmpty(objID)) ? "user/editUserInfo" : (WebUrl.isControl ? "qcCenter/updateQcCenterUserInfo" : "user/updateUserInfoV2");
		toSign(httpurl, bean);
	}

	@Override
	public void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBean) {
		onChooseDepartWithWardLis(childrenBean);
	}

	@Override
	public void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans) {
		// Names and ids are joined by commas with none after the last; e.g. A (7) and B (9) give
		// "A,B" and "7,9". An empty list gives two empty strings.
		String names = "";
		String ids = "";
		for (int i = 0; i < childrenBeans.size(); i++) {
			NewDepartVos.DataBean.ChildrenBean childrenBean = childrenBeans.get(i);
			if (i == childrenBeans.size() - 1) {
				names += childrenBean.getName();
				ids += childrenBean.getId();
			} else {
				names += childrenBean.getName() + ",";
				ids += childrenBean.getId() + ",";
			}
		}
		onChoose(names, ids);
	}

	@Override
	public void getIdandName(JobListVo var, List<JobListVo> frist, JobListVo second, String noChooseIntroduce) {
		// The popup title decides which field the pick fills, so these strings must match those
		// passed to showPop.
		switch (noChooseIntroduce) {
			case "选择角色":
				int postId = AbStrUtil.getNotNullInt(var.getId());
				// Re-picking the current role changes nothing.
				if (bean.getPostId() == postId) {
					return;
				} else if (postId == 4) { //其他 需要询问
					showFirstDialog(this, "您选择的角色为【其他】可做练习数据及其查看小蜘蛛，练习数据将不会纳入统计，是否确认?",
							"是", "否", new FristDialog.ButtomClick() {
								@Override
								public void onLeftLienster() {
									// The last argument is true when leaving a zz role for a
									// non-zz one, which clears managed units.
									setPostData(postId, var, AbStrUtil.isPostIdzz(bean.getPostId()) && !AbStrUtil.isPostIdzz(postId));
									fristDialog.dismiss();
								}

								@Override
								public void onRightLienster() {
									fristDialog.dismiss();
								}
							});
					return;
				}
				setPostData(postId, var, AbStrUtil.isPostIdzz(bean.getPostId()) && !AbStrUtil.isPostIdzz(postId));
				break;
			case "选择专业":
				bean.setMajorCode(AbStrUtil.getNotNullInt(var.getId()));
				tvMajor.setText(var.getName());
				break;
			case "选择职称":
				bean.setTitleCode(AbStrUtil.getNotNullInt(var.getId()));
				tvTitle.setText(var.getName());
				break;
		}
	}

	private void setPostData(int postId, JobListVo var, boolean isClearDeptAndpertNames) {
		// selNumber follows the new role's dictExt1.
		selNumber = AbStrUtil.getNotNullInt(var.getDictExt1());
		// Roles 5 and 10 clear both location and managed units; role 4, or leaving a zz role,
		// clears managed units only. E.g. switching from a zz role to role 3 empties the
		// managed-unit row but keeps the location.
		if (postId == 5 || postId == 10 || postId == 4 || isClearDeptAndpertNames) {
			if (postId == 5 || postId == 10) {
				bean.setWardId(null);
				bean.setDeptId(null);
				bean.setWardName(null);
				bean.setDeptName(null);
				defultdeparTv.setText("");
			}
			bean.setWardIds(null);
			bean.setDeptIds(null);
			bean.setWardNames(null);
			bean.setDeptNames(null);
			tvForDepet.setText("");
		}
		// Every picked list is emptied, while the map keys stay.
		for (List<ChrangeTwoChildren> chrangeTwoChildren : maps.values()) {
			chrangeTwoChildren.clear();
		}
		bean.setPostId(postId);
		bean.setPostName(var.getName());
		supervision.setText(var.getName());
		// Roles 1 and 2 take their location from getInfectionDeptVo when it has a positive dept
		// id, labelled branch-ward-dept, with the branch part left out when its name is empty.
		if (bean.getPostId() == 1 || bean.getPostId() == 2) {
			InfectionDeptVo.DataBean dataBean = getInfectionDeptVo();
			if (dataBean != null && dataBean.getDeptId() > 0) {
				StringBuilder defult_departname = new StringBuilder();
				if (!AbStrUtil.isEmpty(dataBean.getHcName())) {
					defult_departname.append(dataBean.getHcName());
					defult_departname.append("-");
				}
				defult_departname.append(AbStrUtil.strContactStr(dataBean.getWardName(), "-", dataBean.getDeptName()));
				defultdeparTv.setText(defult_departname.toString());
				bean.setDeptId(dataBean.getDeptId() + "");
				bean.setWardId(dataBean.getWardId() + "");
				bean.setDeptName(dataBean.getDeptName());
				bean.setWardName(dataBean.getWardName());
				bean.setLocationBranchId(dataBean.getHcId());
				bean.setLocationBranchName(dataBean.getHcName());
			}
		}
		// Visibility is recomputed last, so checkInfo sees the rows the new role needs.
		isVisibleAndGone(postId);
	}

	protected void onChoose(String name, String id) {
		// The label counts names after splitting on commas; a single name, or an empty string, is
		// shown as is.
		String[] temp = name.split(",");
		tvForDepet.setText(temp.length > 1 ? "已选择" + temp.length + "个单元" : name);
		bean.setDeptIds(id);
	}

	@Override
	public void showProgressVisiin(int visibity) {
		super.showProgressVisiin(visibity);
		// isHerd chooses the bar: the avatar's when true, the work photo's when false; upImgage
		// relies on the same flag.
		if (!isHerd) {
			progress01.setVisibility(visibity);
		} else {
			progress.setVisibility(visibity);
		}
	}

	@Override
	public void onClick1() {
		// Sex code 0 is written to the bean at once; in control mode the raw code also replaces
		// contact entry 1 instead of setting tvSex.
		bean.setSex("0");
		if (WebUrl.isControl) {
			SelectionSex("性別", "0", 1);
		} else {
			tvSex.setText("男");
		}

	}

	@Override
	public void onClick2() {
		bean.setSex("1");
		if (WebUrl.isControl) {
			SelectionSex("性別", "1", 1);
		} else {
			tvSex.setText("女");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.perfect_information_activity;
	}

	/**
	 * Replaces the whole entry at index and hands the list back to the adapter; the index must
	 * already exist in contactList.
	 */
	public void SelectionSex(String key, String ruslt, int index) {
		ContactBean contactBean = new ContactBean();
		contactBean.setKey(key);
		contactBean.setRuslt(ruslt);
		contactList.set(index, contactBean);
		mAdapter.setList(contactList);
	}

	@Override
	public boolean getdefultState() {
		return false;
	}

	@Override
	public void upImgage(final JSONObject jsonObject) {
		if (!isHerd) {
			imageWorkPhoto.post(() -> {
				bean.setAuthPhoto(jsonObject.optString("fileId"));
				Glide.with(mcontext)
						.load(fileName)
						.apply(AbViewUtil.getOptions(R.drawable.ic_checkimg)).into(imageWorkPhoto);
				setLayoutParams(imageWorkPhoto, tvPhoto, false);
				showProgressVisiin(View.GONE);
			});
		} else {
			headImg.post(() -> {
				try {
					bean.setAvatar(jsonObject.optString("fileId"));
					Glide.with(mcontext)
							.load(fileName)
							.apply(AbViewUtil.getOptions(R.drawable.men_defult)).into(headImg);
					showProgressVisiin(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void AddRecordFile(String path, double sceond) {

	}

	@Override
	protected void setPOSTNAME(String postname) {
		tvPost.setText(postname);
	}

	@Override
	protected void showJobList(String Json) {
		try {
			List<JobListVo> joblist = com.zenbevia.utils.GsonUtils.getList(Json, JobListVo.class);
			List<JobListVo> joblist1 = null;
			int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
			if (!AbStrUtil.isEmpty(objID) && AbStrUtil.getNotNullInt(objID) != AbStrUtil.getNotNullInt(tools.getValue("user_id")) && !AbStrUtil.isPostIdzr(postId)
					&& AbStrUtil.getNotNullInt(tools.getValue("is_admin")) != 1) {
				joblist1 = new ArrayList<>();
				for (int i = 0; i < joblist.size(); i++) {
					JobListVo vo = joblist.get(i);
					if (vo.getName().equals("兼职感控人员") || vo.getName().equals("科室负责人") ||
							vo.getName().equals("护理单元负责人") || vo.getName().equals("其他")) {
						joblist1.add(vo);
					}
				}
				setJoblist(joblist1);
			} else {
				setJoblist(joblist);
			}
			showPop(questionTypePop, "选择角色", this.joblist, "亲，暂无角色！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match contactList indexes: 1 sex, 2 birth date, 3 the date stored as engage
		// time; position 0 has no action here.
		switch (position) {
			case 1:
				sexDilog.show();
				break;
			case 2:
				showDatePicDialog(datePicDialog, data -> SelectionSex("出生日期", data, 2));

				break;
			case 3:
				showDatePicDialog(datePicDialog, data -> SelectionSex("从事院感时间", data, 3));
				break;
		}
	}

	@Override
	public void onAreaChooseSuc(String data) {

	}
}
