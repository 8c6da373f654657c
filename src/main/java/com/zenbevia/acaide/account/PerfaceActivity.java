package com.zenbevia.acaide.account;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.HospitalVo;
import com.zenbevia.vo.PerfectunitVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Certification form: the user's role, post and sex and a badge photo, loaded with
 * PerfaceImpl.getUserInfo and sent to user/updateUserInfoV2 for review. Roles come from
 * PerfaceImpl.getJobLists, posts from getPost, the photo goes up through upImage; the unit rows
 * are the ones PerfaceImpl.getAllHospitalVo keeps for the role, the managed units from getForDept.
 */
public class PerfaceActivity extends BaseFragmentActivity implements PerfaceView {
    private static final int PICK_PHOTO = 0x501;
    private static final int SUBMIT = 0x502;
    PerfaceImpl presenter;
    TextView tvPost, tvJob, tvSex, tvPhoto, tvUnit, tvForDept;
    List<HospitalVo> rows = new ArrayList<>();
    PersonnelInformationBean bean;
    ImageView ivPhoto;
    String postId = "", jobId = "", sex = "", avatar = "", cnName = "";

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
                    sex = String.valueOf(which);
                    tvSex.setText(which == 0 ? "男" : "女");
                }).show());
        tvPost.setOnClickListener(v -> {
            showprocessdialog();
            presenter.getJobLists(sex, postId);
        });
        tvJob.setOnClickListener(v -> {
            if (AbStrUtil.isEmpty(postId)) {
                ToastUtil.showMessage("请先选择您的角色");
                return;
            }
            showprocessdialog();
            presenter.getPost(sex);
        });
        ivPhoto.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
        presenter.getUserInfo(tools.getValue("user_id"), "1");
    }

    void submit() {
        if (AbStrUtil.isEmpty(postId)) {
            ToastUtil.showMessage("请选择您的角色");
        } else if (AbStrUtil.isEmpty(jobId)) {
            ToastUtil.showMessage("请选择您的岗位");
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
                job.put("sex", sex);
                job.put("authPhoto", avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainBizImpl.getInstance().onComomReq(this, SUBMIT, job, "user/updateUserInfoV2");
        }
    }

    /** Asks the user to pick one of the reply's {id, name} rows. */
    void choose(String title, JSONArray data, TextView target, boolean isPost) {
        if (data == null || data.length() == 0) {
            ToastUtil.showMessage("暂无可选项");
            return;
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.optJSONObject(i);
            if (row == null) continue;
            names.add(row.optString("name", row.optString("dictName")));
            ids.add(row.optString("id"));
        }
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    target.setText(names.get(which));
                    if (isPost) {
                        postId = ids.get(which);
                        jobId = "";
                        tvJob.setText("");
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
        int i = rows.indexOf(new HospitalVo(null, null, title, false));
        findView(row).setVisibility(i < 0 ? View.GONE : View.VISIBLE);
        if (i >= 0) {
            text.setHint(rows.get(i).getHint());
            text.setText(rows.get(i).text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        File file = copyToCache(data.getData());
        if (file == null) {
            ToastUtil.showMessage("图片读取失败");
            return;
        }
        ivPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        showprocessdialog();
        presenter.upImage(this, file.getAbsolutePath());
    }

    File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "badge_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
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
                postId = data.optInt("postId") > 0 ? String.valueOf(data.optInt("postId")) : "";
                jobId = data.optInt("positionId") > 0 ? String.valueOf(data.optInt("positionId")) : "";
                sex = data.optString("sex", "");
                avatar = data.optString("authPhoto", "");
                cnName = data.optString("cnName", "");
                tvPost.setText(data.optString("postName"));
                tvJob.setText(data.optString("positionName"));
                tvSex.setText(AbStrUtil.isEmpty(sex) ? "" : ("0".equals(sex) ? "男" : "女"));
                bean = TaskUtils.gson.fromJson(data.toString(), PersonnelInformationBean.class);
                rows = presenter.getAllHospitalVo(null, rows, bean);
                showRows();
                if (bean.getPostId() > 0) presenter.getForDept(tools.getValue("hospital"), tools.getValue("user_id"));
                break;
            case PerfaceImpl.FOR_DEPT:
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
        presenter.detachView();
        super.onDestroy();
    }
}
