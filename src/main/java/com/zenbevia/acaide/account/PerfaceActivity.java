/*
 * onCreate attaches PerfaceImpl and asks for the user's info. The GETUSER reply fills postId,
 * jobId, sex, avatar, cnName and selNumber, builds bean from the same data, and asks the presenter
 * for this role's unit rows. When the user has a post it also loads the managed units through
 * FOR_DEPT. Every presenter and MainBizImpl reply comes back through onRequestSucesss keyed by
 * request code. Picking a role resets the post and rebuilds the unit rows. The unit picker returns
 * through onActivityResult to setUnits, which writes into bean, and submit copies bean's unit
 * fields into the request beside the form fields.
 */
package com.zenbevia.acaide.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.prester.impl.PerfaceImpl;
import com.zenbevia.acaide.account.view.PerfaceView;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.HospitalVo;
import com.zenbevia.vo.PerfectunitVo;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Certification form: the user's role, post and sex and a badge photo, loaded with
 * PerfaceImpl.getUserInfo and sent to user/updateUserInfoV2 for review. Roles come from
 * PerfaceImpl.getJobLists, posts from getPost, the photo goes up through upImage; the unit rows
 * are the ones PerfaceImpl.getAllHospitalVo keeps for the role, the managed units from getForDept.
 * Both unit rows open the unit picker (SelectedMvvmActivity) as PerfectInformationActivity does.
 */
public class PerfaceActivity extends BaseFragmentActivity implements PerfaceView {
    /**
     * PICK_PHOTO and UNIT identify activity results; SUBMIT tags the MainBizImpl reply among the
     * PerfaceImpl codes in onRequestSucesss.
     */
    private static final int PICK_PHOTO = 0x501;
    private static final int SUBMIT = 0x502;
    private static final int UNIT = 272;
    PerfaceImpl presenter;
    TextView tvPost, tvJob, tvSex, tvPhoto, tvUnit, tvForDept;
    /**
     * Unit rows from presenter.getAllHospitalVo; showRow finds the 所属单元 and 负责单元 entries in it by
     * title.
     */
    List<HospitalVo> rows = new ArrayList<>();
    /**
     * Filled from the GETUSER reply or created on the first picker result; its unit fields are
     * what submit sends.
     */
    PersonnelInformationBean bean;
    ImageView ivPhoto;
    /**
     * An empty string means not chosen, which submit checks for postId, jobId and avatar; sex
     * holds the tapped index as "0" or "1".
     */
    String postId = "", jobId = "", sex = "", avatar = "", cnName = "";
    /** Managed units by branch name, as the unit picker gives and takes them. */
    Map<String, List<ChrangeTwoChildren>> maps = new HashMap<>();
    /** How many managed units the role may have (its dictExt1); isRadio: the picker is open for 所属单元. */
    int selNumber;
    boolean isRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perface_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("认证信息");
        tvPost = findView(R.id.tv_post);
        tvJob = findView(R.id.tv_job);
        tvSex = findView(R.id.tv_sex);
        tvPhoto = findView(R.id.tv_photo);
        ivPhoto = findView(R.id.iv_photo);
        tvUnit = findView(R.id.tv_unit);
        tvForDept = findView(R.id.tv_for_dept);
        presenter = new PerfaceImpl();
        presenter.attachView(this);
        tvSex.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle("请选择您的性别")
                .setItems(new String[]{"男", "女"}, (d, which) -> {
                    // "0" is shown as 男 and "1" as 女, the same mapping the GETUSER branch uses.
                    sex = String.valueOf(which);
                    tvSex.setText(which == 0 ? "男" : "女");
                }).show());
        tvPost.setOnClickListener(v -> {
            // The dialog opened here is closed by the JOB_SUC reply or by the error callbacks.
            showprocessdialog();
            presenter.getJobLists(sex, postId);
        });
        tvJob.setOnClickListener(v -> {
            // A role must be chosen first, though getPost itself is given only sex.
            if (AbStrUtil.isEmpty(postId)) {
                ToastUtil.showMessage("请先选择您的角色");
                return;
            }
            showprocessdialog();
            presenter.getPost(sex);
        });
        tvUnit.setOnClickListener(v -> pickUnits(true));
        tvForDept.setOnClickListener(v -> pickUnits(false));
        ivPhoto.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
        // The reply's GETUSER branch fills the form.
        presenter.getUserInfo(tools.getValue("user_id"), "1");
    }

    void submit() {
        // Checked in order, stopping at the first problem: role, post, each visible unit row, then
        // the badge photo; unitMissing shows its own hint, so its branch only returns.
        if (AbStrUtil.isEmpty(postId)) {
            ToastUtil.showMessage("请选择您的角色");
        } else if (AbStrUtil.isEmpty(jobId)) {
            ToastUtil.showMessage("请选择您的岗位");
        } else if (unitMissing(R.id.ll_unit, tvUnit) || unitMissing(R.id.ll_for_dept, tvForDept)) {
            return;
        } else if (AbStrUtil.isEmpty(avatar)) {
            ToastUtil.showMessage("请上传工牌照片");
        } else {
            showprocessdialog();
            JSONObject job = new JSONObject();
            try {
                job.put("id", tools.getValue("user_id"));
                job.put("cnName", cnName);
                job.put("postId", postId);
                job.put("positionId", jobId);
                job.put("positionName", tvJob.getText().toString());
                job.put("sex", sex);
                job.put("authPhoto", avatar);
                // the picked unit and managed units, as PerfectInformationActivity sends them on its bean
                JSONObject units = new JSONObject(TaskUtils.gson.toJson(bean));
                for (String k : new String[]{"deptId", "wardId", "locationBranchId", "unitList"})
                    job.putOpt(k, units.opt(k));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainBizImpl.getInstance().onComomReq(this, SUBMIT, job, "user/updateUserInfoV2");
        }
    }

    /** A shown unit row left empty is refused with its own hint, as PerfectInformationActivity.checkInfo does. */
    boolean unitMissing(int row, TextView text) {
        // A hidden row counts as filled; a visible row is missing only when its text is empty,
        // e.g. a role without 负责单元 hides that row and it is never checked.
        boolean missing = findView(row).getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(text.getText().toString());
        if (missing) ToastUtil.showMessage(text.getHint().toString());
        return missing;
    }

    /** Asks the user to pick one of the reply's {id, name} rows. */
    void choose(String title, JSONArray data, TextView target, boolean isPost) {
        // A null or empty array shows a toast and opens no dialog.
        if (data == null || data.length() == 0) {
            ToastUtil.showMessage("暂无可选项");
            return;
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Null entries are skipped in names and ids together, so a tapped index matches both
        // lists.
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.optJSONObject(i);
            if (row == null) continue;
            // The label is "name", falling back to "dictName" when name is absent.
            names.add(row.optString("name", row.optString("dictName")));
            ids.add(row.optString("id"));
        }
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    target.setText(names.get(which));
                    if (isPost) {
                        postId = ids.get(which);
                        // The role's dictExt1 becomes selNumber, the cap handed to the unit
                        // picker.
                        selNumber = data.optJSONObject(which).optInt("dictExt1");
                        // Changing role clears the chosen post, so submit will ask for a post
                        // again.
                        jobId = "";
                        tvJob.setText("");
                        // The new role id is given to getAllHospitalVo to rebuild the unit rows,
                        // and showRows then shows or hides each row.
                        rows = presenter.getAllHospitalVo(AbStrUtil.getNotNullInt(postId), rows, null);
                        showRows();
                    } else {
                        jobId = ids.get(which);
                    }
                }).show();
    }

    /** Shows the unit rows the presenter's list holds, with their hint and text. */
    void showRows() {
        showRow(R.id.ll_unit, tvUnit, "所属单元");
        showRow(R.id.ll_for_dept, tvForDept, "负责单元");
    }

    void showRow(int row, TextView text, String title) {
        // indexOf uses a probe HospitalVo that carries only the title; a result of -1 hides the
        // row.
        int i = rows.indexOf(new HospitalVo(null, null, title, false));
        findView(row).setVisibility(i < 0 ? View.GONE : View.VISIBLE);
        if (i >= 0) {
            text.setHint(rows.get(i).getHint());
            text.setText(rows.get(i).text);
        }
    }

    /** Opens the unit picker: one unit for 所属单元 (isRadio), or the managed units, capped by the role. */
    void pickUnits(boolean radio) {
        // Saved so setUnits, run later from onActivityResult, knows which row the answer belongs
        // to.
        isRadio = radio;
        BundleParData picked = new BundleParData();
        picked.setMaps(maps);
        // For 所属单元 no earlier selection is passed ("data" is null); for managed units the current
        // maps go in so the picker gets the earlier choice.
        startActivityForResult(new Intent(this, SelectedMvvmActivity.class).putExtra("isRadio", radio)
                .putExtra("zcType", 1).putExtra("selectType", 0).putExtra("selNumber", selNumber)
                .putExtra("postName", tvPost.getText().toString()).putExtra("data", radio ? null : picked), UNIT);
    }

    /**
     * The picker's answer: for 所属单元 the unit's deptId, wardId and locationBranchId, else the
     * managed units (unitList), as PerfectInformationActivity reads it.
     */
    void setUnits(Map<String, List<ChrangeTwoChildren>> picked) {
        List<ChrangeTwoChildren> units = new ArrayList<>();
        // Units from every branch are flattened into one list; an empty answer changes nothing.
        for (List<ChrangeTwoChildren> list : picked.values()) units.addAll(list);
        if (units.isEmpty()) return;
        // For 所属单元 only the first unit is used.
        ChrangeTwoChildren cr = units.get(0);
        if (bean == null) bean = new PersonnelInformationBean();
        if (isRadio) {
            // The numeric ids are stored as strings through + "".
            bean.setLocationBranchId(cr.getBranchId() + "");
            bean.setDeptId(cr.getDeptId() + "");
            bean.setWardId(cr.getUnitId() + "");
            // Label is the branch, a dash, then unit and dept joined by strContactStr with "-".
            tvUnit.setText(cr.getBranchName() + "-" + AbStrUtil.strContactStr(cr.getUnitName(), "-", cr.getDeptName()));
            return;
        }
        // maps keeps the managed units so the next pick is opened with them.
        maps = picked;
        List<PerfectunitVo> list = PerfectInformationActivity.unitList(picked);
        bean.setUnitList(list);
        // More than one unit shows a count, e.g. three units give "已选择3个单元"; a single unit shows
        // its unit and dept names.
        tvForDept.setText(list.size() > 1 ? "已选择" + list.size() + "个单元"
                : AbStrUtil.strContactStr(cr.getUnitName(), "-", cr.getDeptName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is taken whenever it carries data, whatever the resultCode; any
        // other UNIT result falls through and the PICK_PHOTO check ignores it.
        if (requestCode == UNIT && data != null && data.getSerializableExtra("data") != null) {
            setUnits(((BundleParData) data.getSerializableExtra("data")).getMaps());
            return;
        }
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        // The picked content is copied into the cache so it has a file path to decode and upload.
        File file = copyToCache(data.getData());
        if (file == null) {
            ToastUtil.showMessage("图片读取失败");
            return;
        }
        // The preview shows before the upload; avatar changes only when UPLOAD_SUC arrives.
        ivPhoto.setImageBitmap(decodePreview(file.getAbsolutePath()));
        showprocessdialog();
        presenter.upImage(this, file.getAbsolutePath());
    }

    private Bitmap decodePreview(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The target is the ImageView's size, at least 1 px, so a view not yet laid out counts as
        // 1x1.
        int w = Math.max(ivPhoto.getWidth(), 1), h = Math.max(ivPhoto.getHeight(), 1);
        opts.inSampleSize = 1;
        // inSampleSize doubles while one more halving still covers the view both ways; e.g.
        // 4000x3000 for a 500x400 view: 2 passes (2000x1500), 4 passes (1000x750), 8 fails on 375
        // < 400, so it decodes at 4, about 1000x750.
        while (opts.outWidth / (opts.inSampleSize * 2) >= w && opts.outHeight / (opts.inSampleSize * 2) >= h)
            opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    File copyToCache(Uri uri) {
        // The timestamp gives each pick its own file; the .jpg name does not change the copied
        // bytes.
        File file = new File(getCacheDir(), "badge_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream returns null, which onActivityResult reports as a read failure.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        switch (code) {
            case PerfaceImpl.GETUSER:
                JSONObject data = json.optJSONObject("data");
                if (data == null) return;
                // A missing or 0 id becomes "", which submit treats as not chosen.
                postId = data.optInt("postId") > 0 ? String.valueOf(data.optInt("postId")) : "";
                jobId = data.optInt("positionId") > 0 ? String.valueOf(data.optInt("positionId")) : "";
                sex = data.optString("sex", "");
                avatar = data.optString("authPhoto", "");
                cnName = data.optString("cnName", "");
                selNumber = data.optInt("dictExt1");
                tvPost.setText(data.optString("postName"));
                tvJob.setText(data.optString("positionName"));
                tvSex.setText(AbStrUtil.isEmpty(sex) ? "" : ("0".equals(sex) ? "男" : "女"));
                // bean is built from the same reply, and the presenter derives the unit rows from
                // it.
                bean = TaskUtils.gson.fromJson(data.toString(), PersonnelInformationBean.class);
                rows = presenter.getAllHospitalVo(null, rows, bean);
                showRows();
                // Managed units are fetched only when the user has a post, using the stored
                // hospital and user id.
                if (bean.getPostId() > 0) presenter.getForDept(tools.getValue("hospital"), tools.getValue("user_id"));
                break;
            case PerfaceImpl.FOR_DEPT:
                // The FOR_DEPT data array becomes unitList, then the rows are rebuilt so 负责单元
                // reflects it.
                bean.setUnitList(GsonUtils.getList(String.valueOf(json.optJSONArray("data")), PerfectunitVo.class));
                rows = presenter.getAllHospitalVo(null, rows, bean);
                showRows();
                break;
            case PerfaceImpl.JOB_SUC:
                choose("请选择您的角色", json.optJSONArray("data"), tvPost, true);
                break;
            case PerfaceImpl.POST_SUC:
                choose("请选择您的岗位", json.optJSONArray("data"), tvJob, false);
                break;
            case PerfaceImpl.UPLOAD_SUC:
                JSONObject file = json.optJSONObject("data");
                // avatar holds the uploaded file's fileId, sent as authPhoto; a reply without data
                // clears it, so submit asks for the photo again.
                avatar = file == null ? "" : file.optString("fileId");
                tvPhoto.setText("点击重新上传");
                break;
            case SUBMIT:
                ToastUtil.showMessage(AbStrUtil.isEmpty(json.optString("msg")) ? "已提交审核" : json.optString("msg"));
                finish();
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
    }

    @Override
    public void showDialog() {
        showprocessdialog();
    }

    @Override
    public void dismissDialog() {
        dismissdialog();
    }

    @Override
    protected void onDestroy() {
        // Detaching pairs the attachView in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
