/*
 * Shows the signed-in user's certification profile and lets the user fill it in and submit it. The
 * profile covers name, sex, hospital, identity, unit and ward, post, post nature and a photo.
 * onCreate binds the views and asks the server for user info; whether that succeeds or fails,
 * initData fills the form from stored values, locks fields according to the stored review state,
 * and then requests the identity list. Choosing a hospital fetches that hospital's unit data and
 * post list, and each reply comes back to onRequestSucesss under the request code it was sent
 * with. The accept button validates the form and then posts every chosen id in one update request.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.dialog.AuthorToast;
import com.zenbevia.dialog.BootomSelectDialog;
import com.zenbevia.dialog.NatureDialog;
import com.zenbevia.dialog.PostDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.resource.ImagePagerActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.DepartLevelsVo;
import com.zenbevia.vo.JobBean;
import com.zenbevia.vo.JobChildren;
import com.zenbevia.vo.NewDepartVos;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * The activity is its own click listener and its own request callback, so each reply is routed by
  * the request code given to onComomReq.
  */
 public class UserInfoEditorActivity extends  BaseAddFileActivity implements View.OnClickListener,RequestInterface {
     public static final int GET_POST=5;
     public static final String COMID = "POST_TYPE_EXAM";
     private CommonTopView commontopview;
     private TextView name, hospitalTv, supervision, tv_post,defultdeparTv,tvArea,tv_post_nature_sex;
     private Button accept_btn;
     boolean isReAuthority;
     /**
      * rel_hosption and rel_hospital are both looked up from R.id.rel_hospital, so they hold the
      * same view.
      */
     LinearLayout rl_post, rl_post_nature, rel_supervision, rel_hosption ,rel_hospital , ll_dept_area ;
     public ImageView avatar;
     RelativeLayout avatarLay ;
     private TextView tvSex, tv_tipimg, tv_succes;
     /**性别对话框*/
     public BootomSelectDialog sexDilog;
     NatureDialog natureDialog;
     /**
      * postDialog lists the post entries in list; jobDialog lists the identity entries in joblist.
      */
     PostDialog postDialog,jobDialog;

     public static final int JOB_SUCESS = 2;
     /**
      * Set to true after a hospital is picked, so that the post dialog built from the next
      * GET_POST reply is not popped open on its own.
      */
     private boolean isActivityResult=false;
     public static final int UPDATE_USERINFO = 1;
     /**
      * Compared against the result code, not the request code, in onActivityResult.
      */
     public static final int CHOOSE_SUC = 144;
     /**
      * 修改姓名
      */
     private static final int REQUSET = 259;
     /**
      * 获取单元列表
      */
     private static final int GET_NEW_DEPARTMENT = 28711;
     public String comID = "-1";
     /**
      * These ids are what toSign sends; until something is chosen they stay "-1". initData
      * overwrites all of them except areaId from stored values.
      */
     public String jobId = "-1",postID ="-1",areaId="-1",departId = "-1" ,natrueId = "-1";
     public String avater = "";
     String fileId = "";
     /**
      * list stays null until the first GET_POST reply. joblist is cleared and refilled in place on
      * each identity reply.
      */
     private List<JobBean> list,joblist=new ArrayList<>();
     /**
      * "1" means male and "0" means female, as set by intSexDilog; an empty value makes checkInfo
      * fail.
      */
     private String sex = "";
     List<DepartLevelsVo> departlist;
     private String parentId = "";
     List<String> namelist = new ArrayList<>();
     private static final int GET_USER_INFO = 260;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The views must exist before getUserInfo's reply reaches initData, because initData
         // writes into them.
         setContentView(R.layout.gave_authority_activity);
         initOwnViews();
         departlist =new ArrayList<>();
         // The form is only filled once this request answers or fails; until then it shows only
         // the hospital name from initOwnViews.
         getUserInfo();
     }


     @Override
     public boolean getdefultState() {
         return false;
     }

     private void initOwnViews() {
         // The sex dialog's callbacks touch tvSex only when clicked, so building the dialog before
         // tvSex is bound is harmless.
         intSexDilog();
         commontopview = (CommonTopView) findView(R.id.topView);
         commontopview.init(this);
         ll_dept_area = (LinearLayout) findView(R.id.ll_dept_area);
         tv_tipimg = (TextView) findView(R.id.tv_tipimg);
         tvSex = (TextView) findView(R.id.sex);
         tv_post = (TextView) findView(R.id.tv_post);
         tv_post_nature_sex = (TextView) findView(R.id.tv_post_nature_sex);
         defultdeparTv = (TextView) findView(R.id.defultdeparTv);
         tvArea = (TextView) findView(R.id.tv_area);
         supervision = (TextView) findView(R.id.supervision);
         rl_post_nature = (LinearLayout) findView(R.id.rl_post_nature);
         tv_succes = (TextView) findView(R.id.tv_succes);
         rel_hosption = (LinearLayout) findView(R.id.rel_hospital);
         rl_post = (LinearLayout) findView(R.id.rl_post);
         name = (TextView) findView(R.id.name);
         rel_hospital = (LinearLayout) findView(R.id.rel_hospital);
         accept_btn = (Button) findView(R.id.accept_btn);
         rel_supervision = (LinearLayout) findView(R.id.rel_supervision);
         avatar = (ImageView) findView(R.id.avatar);
         avatarLay = (RelativeLayout) findView(R.id.avatarLay);
         hospitalTv = (TextView) findView(R.id.hospitalTv);
         hospitalTv .setText(tools.getValue("hospital_name"));

         rel_hospital.setOnClickListener(this);
         avatar.setOnClickListener(this);
         accept_btn.setOnClickListener(this);
         ll_dept_area.setOnClickListener(this);
         rl_post.setOnClickListener(this);
         rl_post_nature.setOnClickListener(this);
         rel_supervision.setOnClickListener(this);
         rel_hosption.setOnClickListener(this);
         // The sex row is looked up inline; setListenner does not detach it, and only state "2" in
         // initData does.
         findView(R.id.rel_sex).setOnClickListener(this);
         name.setOnClickListener(this);
     }

     /**
      * The request body is empty; WebUrl.isControl selects which of the two user-info endpoints is
      * called.
      */
     public void getUserInfo() {
         showprocessdialog(this);
         JSONObject job = new JSONObject();
         MainBizImpl.getInstance().onComomReq(this, this,
                 GET_USER_INFO, job,
                 WebUrl.isControl ? "qcCenter/getQcCenterUserInfo" : "user/getUserInfo"
                 );
     }

     private void initData() {
         // The state is read from the store that UserUtis.saveUserInfo filled from the last
         // user-info reply.
         String state = tools.getValue("state");
         if (!AbStrUtil.isEmpty(state)) {
             // "1" shows the approved text, keeps the accept button and detaches the edit rows so
             // the approved data cannot change.
             if (state.equals("1")) {
                 tv_tipimg.setText(getString(R.string.register_checked_success_title));
                 accept_btn.setVisibility(View.VISIBLE);
                 tv_succes.setText("恭喜您，认证已通过审核，认证后资料不可修改");
                 setListenner();
             } else if (state.equals("2")) {
                 tv_tipimg.setText(getString(R.string.register_checking_title));
                 tv_tipimg.setBackgroundResource(R.drawable.textview_bg_nel);
                 accept_btn.setVisibility(View.GONE);
                 tv_succes.setText("审核中，认证中资料不可修改");
                 findView(R.id.rel_sex).setOnClickListener(null);
                 setListenner();
             } else if (state.equals("3")) {
                 // isReAuthority is what lets the name row open the name editor in onClick.
                 isReAuthority = true;
                 tv_tipimg.setText(getString(R.string.register_checked_fail_title));
                 tv_tipimg.setBackgroundResource(R.drawable.textview_bg_nel);
                 accept_btn.setVisibility(View.VISIBLE);
                 tv_succes.setText("认证失败，请重新认证。");
             } else if (state.equals("0")) {
                 isReAuthority = true;
                 tv_tipimg.setText(getString(R.string.register_uncheck_title));
                 name.setVisibility(View.VISIBLE);
                 accept_btn.setVisibility(View.VISIBLE);
                 tv_succes.setText("请认真填写认证资料, 申请后不能修改");
             }
         } else {
             isReAuthority = true;
             tv_tipimg.setText(getString(R.string.register_uncheck_title));
             tv_tipimg.setVisibility(View.GONE);
             name.setVisibility(View.VISIBLE);
             accept_btn.setVisibility(View.VISIBLE);
             tv_succes.setText("请认真填写认证资料, 申请后不能修改");
         }
         String department = tools.getValue("defult_depart_id");
         AbStrUtil.isEmpty(department);

         name.setText(tools.getValue("name"));
         hospitalTv .setText(tools.getValue("hospital_name"));
         supervision.setText(tools.getValue("postName"));
         // jobId is the identity id from "postid" and is sent as "postId"; postID is the post from
         // "positionId" and is sent as "positionId".
         jobId = tools.getValue("postid");
         defultdeparTv.setText(tools.getValue("defultDepartName"));
         departId = tools.getValue("defult_depart_id") ;
         postID = tools.getValue("positionId");
         natrueId = tools.getValue("postNatureId");
         comID = tools.getValue("hospital");
         tv_post.setText(tools.getValue("positionName"));
         tv_post_nature_sex.setText(tools.getValue("postNatureName"));
         // The presence of department_name is tested, but defultDepartName is the text that gets
         // shown.
         if (!AbStrUtil.isEmpty(tools.getValue("department_name"))) {
             tvArea.setText(tools.getValue("defultDepartName"));
         }

         // The unit row shows unit and ward joined by a dash, for example "Surgery" and "Ward 3"
         // give "Surgery-Ward 3", the same format onChooseSuc uses.
         if (!AbStrUtil.isEmpty(tools.getValue("defultDepartName"))) {
             defultdeparTv.setText(tools.getValue("defultDepartName")+"-"+tools.getValue("wardName"));
             ll_dept_area.setVisibility(View.VISIBLE);
         }


         if (!AbStrUtil.isEmpty(tools.getValue("sex"))) {
             sex = tools.getValue("sex");
             // Only "0" shows female; any other non-empty value shows male.
             if (sex.equals("0")) {
                 tvSex.setText("女");
             } else {
                 tvSex.setText("男");
             }
         }

         avater = tools.getValue("certify_photo");
         // A stored photo id is loaded with Glide from PIC_DOWNLOAD_URL followed by the id, in the
         // 180dp frame set by setLayoutParams.
         if (!AbStrUtil.isEmpty(tools.getValue("certify_photo"))) {
             setLayoutParams(avatar);
             com.bumptech.glide.Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + tools.getValue("certify_photo")).apply(optionsSquare).into(avatar);
         }

         // Chaining the identity request here means it runs after every user-info reply, whether
         // it succeeded or failed.
         getJobLists();
     }

     /**
      * Replaces the XML layout params with a 180dp square that is centred horizontally and sits
      * 10dp below tv_tipimg. RelativeLayout params only take effect when the view's parent is a
      * RelativeLayout.
      */
     public void setLayoutParams(ImageView imageView) {
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AbViewUtil.dip2px(this, 180), AbViewUtil.dip2px(this, 180));
         layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
         layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_tipimg);
         layoutParams.topMargin = AbViewUtil.dip2px(this, 10);
         imageView.setLayoutParams(layoutParams);
     }

     public void toSign() {
         showprocessdialog(this);
         JSONObject job = new JSONObject();
         try {
             // Every value is a string, so put cannot hit a non-finite number here, and the catch
             // only logs.
             job.put("authent", tools.getValue("token"));
             job.put("sex", sex);
             job.put("cnName", name.getText().toString().trim());
             job.put("postId", jobId);
             job.put("deptId",departId );
             job.put("wardId", areaId);
             job.put("id", tools.getValue("user_id"));
             job.put("comId", comID);
             job.put("positionId", postID);
             job.put("postNatureId", natrueId);
             // Both photo keys hold the same file id after setHeadImg stores it under each of
             // them.
             job.put("avater", tools.getValue("avatar"));
             job.put("authPhoto", tools.getValue("certify_photo"));

         } catch (JSONException e) {
             e.printStackTrace();
         }
         // The reply comes back under UPDATE_USERINFO.
         MainBizImpl.getInstance().onComomReq(this, this, UPDATE_USERINFO, job, "user/updateUserInfo");
     }

     @Override
     public void onRequestSucesss(int requstCode, JSONObject outObj) {
         dismissdialog();
         switch (requstCode) {
             case UPDATE_USERINFO://修改信息后
                 // For a first application (state "0") the new token and user data are stored, a
                 // "sent, pending review" toast is shown and MainActivity is opened before this
                 // screen closes. In any other state the screen just closes.
                 if (tools.getValue("state").equals("0")) {
                     if (!AbStrUtil.isEmpty(outObj.optString("token"))) {
                         tools.putValue("token", outObj.optString("token"));
                     }
                     JSONObject job = outObj.optJSONObject("data");
                     UserUtis.saveUserInfo(job);
                     new AuthorToast().showToast("申请已发出,待审核");
                     Intent intent = new Intent(mcontext, MainActivity.class);

                     startActivity(intent);
                     finish();
                 } else {
                     finish();
                 }
                 break;
             case JOB_SUCESS:
                 dismissdialog();
                 // A new identity dialog is built on every reply.
                 setJoblLisRes(outObj);
                 break;
             case GET_POST:
                 // Replaces the post list and rebuilds the post dialog. sumPosition is reset
                 // here, since an old index does not fit the new list.
                 sumPosition = -1;
                 // The raw "data" array is parsed with Gson into JobBean entries, replacing the
                 // previous list.
                 JSONArray jsonArray = outObj.optJSONArray("data");
                 list = TaskUtils.gson.fromJson(jsonArray.toString(), new TypeToken<List<JobBean>>() {
                 }.getType());
                 setPostDialog();
                 break;
             // A new token in the reply replaces the stored one before the user data is saved and
             // the form is refilled.
             case GET_USER_INFO:
                 dismissdialog();
                 if (!AbStrUtil.isEmpty(outObj.optString("token"))) {
                     tools.putValue("token", outObj.optString("token"));
                 }
                 JSONObject obj = outObj.optJSONObject("data");
                 UserUtis.saveUserInfo(obj);
                 initData();
                 break;
             case GET_NEW_DEPARTMENT:
                 // The reply is cached under "new_depart_data", which the unit row click checks
                 // before opening the picker.
                 setNewDepartMentList(outObj);
                 break;
             // 23 is the request code that AddImgFile passes to CommonUpload, so this reply
             // belongs to the photo upload.
             case 23://头像上传
                 dismissdialog();
                 setHeadImg(outObj);
                 name.setVisibility(View.GONE);

                 break;

         }
     }

     /**
      * 保存新单元数据
      * @param outObj
      */

     private void setNewDepartMentList(JSONObject outObj) {
         // The whole reply is stored as a string, replacing the data cached for any earlier
         // hospital.
         SharedPreferencesUtil.saveString(mcontext, "new_depart_data", outObj.toString());
     }

     @Override
     public void onRequestErro(String erroStr) {
         dismissdialog();
     }

     protected void setJoblLisRes(JSONObject outObj) {
         // joblist is cleared first, so a null or empty parse leaves the identity dialog with no
         // entries.
         joblist.clear();
         JSONArray jsonArray = outObj.optJSONArray("data");
         List<JobBean> list = TaskUtils.gson.fromJson(jsonArray.toString(), new TypeToken<List<JobBean>>() {
         }.getType());

         if (list != null && list.size() > 0) {
             joblist.addAll(list);
         }
         if (joblist.size() >=0) {
             setJobDialog();
         }
     }


     private void setHeadImg(JSONObject outObj) {
         // The uploaded file id comes from data.fileId in the reply.
         fileId = outObj.optJSONObject("data").optString("fileId").toString();
         setLayoutParams(avatar);
         com.bumptech.glide.Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + fileId).apply(optionsSquare).into(avatar);
         // The id is stored under both keys because toSign sends both "avater" and "authPhoto"
         // from them.
         tools.putValue("certify_photo", fileId);
         tools.putValue("avatar",fileId);
         dismissdialog();
     }

     /**
      * Picking an identity sets jobId. Ids "1" and "2" hide the unit row and any other id shows
      * it; for example, "3" leaves it visible.
      */
     void setJobDialog(){
       jobDialog = new PostDialog(mcontext, "选择身份", joblist, new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 supervision.setText(joblist.get(position).getName());
                 jobId = joblist.get(position).getId();
                 ll_dept_area.setVisibility(jobId.equals("1")|| jobId.equals("2")?View.GONE:View.VISIBLE);
               jobDialog.dismiss();
             }
         });
    }

    /**
     * Index into list of the chosen post, or -1 when none is chosen; the nature dialog reads its
     * entries through it.
     */
    private int sumPosition= -1 ;
     void setPostDialog() {
         postDialog = new PostDialog(mcontext, "选择岗位", list, new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Picking a different post clears the post nature. For example, picking index 0,
                 // choosing a nature and then picking index 1 resets natrueId to "-1" and blanks
                 // its text. Picking the same post again keeps the nature.
                 if (sumPosition != position) {
                     natrueId = "-1";
                     tv_post_nature_sex.setText("");
                 }
                 sumPosition =position;
                 tv_post.setText(list.get(position).getName());
                 postID =  list.get(position).getId()+"";
                 postDialog.dismiss();
             }
         });
         // On a fetch started by the post row the dialog opens at once; after a hospital change it
         // is only built.
         if(!isActivityResult) {
             postDialog.show();
             isActivityResult = false ;
         }
     }

     /**
      * The dialog is created once and later calls only swap its adapter list. Its click handler
      * reads from list.get(sumPosition), so the childrens passed in must come from that same post,
      * as they do in onClick.
      */
     void setNatureDialog(final List<JobChildren> childrens) {
         if (natureDialog == null) {
             natureDialog = new NatureDialog(mcontext, "选择岗位性质", childrens, new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     tv_post_nature_sex.setText(list.get(sumPosition).getChildren().get(position).getName());
                     natrueId = list.get(sumPosition).getChildren().get(position).getId()+"";
                     natureDialog.dismiss();
                 }
             });
             natureDialog.show();

         } else {
             natureDialog.setAdapterList(childrens);
             natureDialog.show();
         }
     }

     @Override
     public void onRequestFail(int requstCode) {
         dismissdialog();
         switch (requstCode) {
             case GET_USER_INFO:
                 dismissdialog();
                 initData();
                 break;
         }
     }

     /**
      * Detaches the editing rows; the avatar, sex row and accept button keep their listeners.
      */
     public void setListenner() {
         rel_hospital.setOnClickListener(null);
         ll_dept_area.setOnClickListener(null);
         rel_supervision.setOnClickListener(null);
         rl_post.setOnClickListener(null);
         rl_post_nature.setOnClickListener(null);
         rel_hosption.setOnClickListener(null);
         name.setOnClickListener(null);
     }

     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.accept_btn:
                 boolean ck = checkInfo();
                 if (ck) {
                     toSign();
                 }
                 break;
             case R.id.avatar:
                 String state = tools.getValue("state");
                 // In states "1" and "2" the stored photo opens full-screen for viewing. In any
                 // other state bootomSelectDialog from the base class opens for choosing a photo,
                 // and the chosen file arrives in AddImgFile.
                 if (state.equals("2") || state.equals("1")) {
                     if (!AbStrUtil.isEmpty(tools.getValue("certify_photo"))) {
                         String[] strings = {tools.getValue("certify_photo")};
                         imageBrower(1, strings);
                     }
                 } else {

                     bootomSelectDialog.show();
                 }

                 break;
             case R.id.ll_dept_area:
                 // The picker needs cached unit data. In this screen that data is fetched only
                 // after a hospital is chosen, though a value cached earlier in shared preferences
                 // also passes this check.
                 String new_department_str = SharedPreferencesUtil.getString(this, "new_depart_data", "");
                 if (AbStrUtil.isEmpty(new_department_str)) {
                     ToastUtil.showMessage("请先选择医院，才能加载单元数据!");
                 } else {
                     onChooseDePartAndArea();
                 }

                 break;
             case R.id.name:
                 // The name editor only opens when initData set isReAuthority.
                 if (isReAuthority) {
                     Intent it3 = new Intent(this, SettingNameActivity.class);
                     it3.putExtra("typename", "name");
                     startActivityForResult(it3, REQUSET);
                 }

                 break;
             case R.id.rel_hospital://切换医院
                 Intent intent = new Intent(mcontext, HospitalListActivity.class);
                 // 273 is the request code, but the reply is recognised by result code 24 in
                 // onActivityResult.
                 startActivityForResult(intent, 273);
                 break;
             case R.id.rel_sex:
                 sexDilog.show();
                 break;
             case R.id.rel_supervision:
                 // jobDialog stays null until the first identity reply.
                 if (jobDialog != null) {
                     jobDialog.show();
                 }
                 break;
             case R.id.rl_post:
                 // Once a post list has arrived the built dialog is reused; otherwise the list is
                 // fetched and the dialog opens when the reply comes.
                 if (list != null && list.size() >= 0) {
                     postDialog.show();
                 } else {
                     getPost();
                 }
                 break;
             case R.id.rl_post_nature:
                 // A post must have been picked in the dialog. A post name filled in by initData
                 // is not enough, because sumPosition stays -1 until a pick.
                 if (AbStrUtil.isEmpty(tv_post.getText().toString().trim()) || list == null || sumPosition < 0) {
                     ToastUtil.showMessage("请先选择岗位！");
                 }else if (list.get(sumPosition).getChildren() != null && list.get(sumPosition).getChildren().size() > 0) {
                     setNatureDialog(list.get(sumPosition).getChildren());
                 } else {
                     ToastUtil.showMessage("此岗位没有岗位性质！");
                 }
                 break;
         }
     }


     /**
      * Requests the identity dictionary (class REGIS_JOB_LIST); the reply is handled under
      * JOB_SUCESS.
      */
     public void getJobLists() {
         JSONObject job = new JSONObject();
         try {
             job.put("authent", tools.getValue("token"));
             job.put("classCode", "REGIS_JOB_LIST");
         } catch (JSONException e) {
             e.printStackTrace();
         }
         MainBizImpl.getInstance().onComomReq(this, this, JOB_SUCESS, job, "common/getDictList");
     }

     /**
      * 获取岗位列表
      */

     public void getPost() {

         // comId is read from the stored "hospital" value, which onActivityResult updates before
         // calling this.
         JSONObject oo = new JSONObject();
         try {
             oo.put("comId", tools.getValue("hospital"));
             oo.put("classCode", "POST_TYPE_CONTROL");
         } catch (JSONException e1) {
             e1.printStackTrace();
         }
         MainBizImpl.getInstance().onComomReq(this, this, GET_POST, oo, "common/getDictListByComId");
     }


     /**
      * 获取新单元数据
      */

     private void getNewDepartMentList() {

         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("comId", tools.getValue("hospital"));
             // secondNodeID is sent only when a currentBrachId value is stored.
             if (!AbStrUtil.isEmpty(tools.getValue("currentBrachId"))) {
                 jsonObject.put("secondNodeID", tools.getValue("currentBrachId"));
             }
             jsonObject.put("userStatisticsByType", 1);

         } catch (JSONException e) {

             e.printStackTrace();

         }
         // The reply arrives under GET_NEW_DEPARTMENT and is cached by setNewDepartMentList.
         MainBizImpl.getInstance().onComomReq(this, GET_NEW_DEPARTMENT, jsonObject, "dept/getDeptList");

     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // The result code is tested before the request code. The name editor's reply, RESULT_OK
         // (-1), can only reach the last branch because it matches neither 144 nor 24.
         if (resultCode == CHOOSE_SUC) {//科室床位
             tvArea.setText(data.getStringExtra("de_name"));
             areaId = data.getStringExtra("de_id");
         } else if (resultCode == 24) {//选择医院返回
             if (data != null) {
                 comID = data.getStringExtra("hospital_id");
                 hospitalTv.setText(data.getStringExtra("hospital_name"));
                 // The stored hospital is updated first because getNewDepartMentList and getPost
                 // both read it.
                 tools.putValue("hospital", comID);
                 tools.putValue("hospital_name", data.getStringExtra("hospital_name"));
                 getNewDepartMentList();
                 // Set before getPost so that the post dialog built from that reply stays closed.
                 isActivityResult= true;
                 getPost();

             }
         } else if (requestCode == REQUSET && resultCode == RESULT_OK) {
             // The edited name comes back in the "KEY_USER_ID" extra and is ignored if empty.
             if (!AbStrUtil.isEmpty(data.getStringExtra("KEY_USER_ID"))) {
                 name.setText(data.getStringExtra("KEY_USER_ID"));
             }
         }
     }

     private void imageBrower(int position, String[] strings) {
         Intent intent = new Intent(this, ImagePagerActivity.class);
         // ImagePagerActivity receives the photo ids as "image_urls" and the start position as
         // "image_index".
         intent.putExtra("image_urls", strings);
         intent.putExtra("image_index", position);
         startActivity(intent);
     }


     @Override
     public void AddImgFile(String name) {

         ToastUtil.showMessage(name);
         MainBizImpl.getInstance().CommonUpload(this, 23, "" + name);
     }

     @Override
     public void AddRecordFile(String name, double times) {

     }

     @Override
     protected void onChooseSuc(NewDepartVos.DataBean.ChildrenBean childrenBean) {
         super.onChooseSuc(childrenBean);
         defultdeparTv.setText(childrenBean.getName()+"-"+childrenBean.getWordName());
         departId = childrenBean.getId()+"";
         areaId = childrenBean.getWordDepartId()+"";
     }

     /**
      * Checks the hospital, identity, unit, post and sex in that order, and only the first empty
      * one is reported. The post nature and the photo are not checked.
      */
     public boolean checkInfo() {
         String toastContent = "";

         if (AbStrUtil.isEmpty(hospitalTv.getText().toString().trim())) {
             toastContent = "请选择医院";
         } else if (AbStrUtil.isEmpty(supervision.getText().toString())) {
             toastContent = "请选择身份";
         } else if (AbStrUtil.isEmpty(defultdeparTv.getText().toString() ) ){
             toastContent = "请选择单元";
         } else if (AbStrUtil.isEmpty(tv_post.getText().toString())) {
             toastContent = "请选择岗位";
         } else if (AbStrUtil.isEmpty(sex)) {
             toastContent = "请选择性别";
         }
         if (!AbStrUtil.isEmpty(toastContent)) {
             ToastUtils.showToast(this, toastContent);
             return false;
         } else {
             return true;
         }
     }

    public void intSexDilog() {
        String[] strings = {"男","女"};
        // The first option sets "1" (male) and the second sets "0" (female), matching how initData
        // decodes sex.
        sexDilog = new BootomSelectDialog(mcontext, strings, new BootomSelectDialog.BottomDialogInter() {
            @Override
            public void onClick1() {
                sex = "1";
                tvSex.setText("男");
            }

            @Override
            public void onClick2() {
                sex = "0";
                tvSex.setText("女");
            }
        });
    }


}
