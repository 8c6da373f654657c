/*
 * Presenter for the profile-completion screen. It issues upload, post, job, department and
 * user-info requests, each tagged with its own request code (386 to 389, and 4709), and relays
 * replies to the attached PerfaceView. It also builds the list of form rows (role, post, units,
 * sex) for that screen, either filled from a loaded PersonnelInformationBean or reset as blank
 * rows that follow the chosen post id. attachView must run before any request, since it obtains
 * the UserHttps instance, and detachView clears the view.
 */
package com.zenbevia.acaide.account.prester.impl;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.prester.PerfacePresenter;
import com.zenbevia.acaide.account.view.PerfaceView;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.HospitalVo;
import com.zenbevia.vo.PerfectunitVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PerfaceImpl implements PerfacePresenter, RequestInterface {
    UserHttps mUserHttps;
    PerfaceView mView;
    /**
     * Base request code; POST_SUC, JOB_SUC and FOR_DEPT follow it as 387, 388 and 389.
     */
    public static final int UPLOAD_SUC = 386;

    public static final int POST_SUC = UPLOAD_SUC + 1;
    public static final int JOB_SUC = UPLOAD_SUC + 2;
    public static final int FOR_DEPT = UPLOAD_SUC + 3;
    public static final int GETUSER = 4709;

    /**
     * Responses that arrive after detachView are dropped.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        if (mView == null)
            return;
        mView.dismissDialog();
        mView.onRequestSucesss(requestCode, response);
    }

    @Override
    public void onRequestErro(String errStr, int requestCode) {
        if (mView == null)
            return;
        mView.dismissDialog();
        mView.onRequestErro(errStr, requestCode);
    }

    @Override
    public void onRequestFail(int requestCode) {
        if (mView == null)
            return;
        mView.dismissDialog();
        mView.onRequestFail(requestCode);
    }

    @Override
    public void attachView(PerfaceView view) {
        this.mView = view;
        mUserHttps = UserHttps.getInstace();
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    /**
     * Returns the form rows. When mBean carries a post id above 0, a new list is built from its
     * data. When postId is null, a new blank list is built. Otherwise originalList itself is
     * edited in place and returned, so callers holding it see the change.
     */
    public List<HospitalVo> getAllHospitalVo(Integer postId, List<HospitalVo> originalList, PersonnelInformationBean mBean) {
        List<HospitalVo> netList = new ArrayList<>();
        HospitalVo hvo;
        //已有用户信息时 按用户信息创建列表
        if (mBean != null && mBean.getPostId() > 0) {
            int getPostId = mBean.getPostId();
            //角色
            hvo = new HospitalVo("请选择您的角色", mBean.getPostName(), "角色", false);
            netList.add(hvo);
            //岗位
            String posiName = AbStrUtil.strContactStr(mBean.getPositionName(), "-", mBean.getPostNatureName());

            hvo = new HospitalVo("请选择您的岗位及岗位性质", posiName, "岗位-岗位性质", false);
            netList.add(hvo);
            // Posts 1 and 4 get only the unit row; posts 2, 3 and 6 to 9 also get the
            // responsible-unit row; any other post id gets neither. In every case sex comes last.
            switch (getPostId) {
                case 1:
                case 4:
                    hvo = new HospitalVo("请选择您所在单元", getDepartName(mBean), "所属单元", false);
                    netList.add(hvo);
                    break;
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                case 9:
                    hvo = new HospitalVo("请选择您所在单元", getDepartName(mBean), "所属单元", false);
                    netList.add(hvo);
                    String depNames = AbStrUtil.getNotNullStr(mBean.getDeptNames());
                    String dparValue = "";
                    // The responsible-unit text prefers unitList over deptNames. More than one
                    // entry gives a count, so deptNames "a,b,c" gives 已选择3个单元. One entry gives its
                    // unit and department joined with "-". If both are empty, the text stays
                    // empty.
                    if (!ListUtils.isEmpty(mBean.getUnitList())) {
                        if (mBean.getUnitList().size() > 1) {
                            dparValue = "已选择" + mBean.getUnitList().size() + "个单元";
                        } else {
                            dparValue = AbStrUtil.strContactStr(((PerfectunitVo) mBean.getUnitList().get(0)).getUnitName(), "-", ((PerfectunitVo) mBean.getUnitList().get(0)).getDeptName());
                        }
                    } else if (!AbStrUtil.isEmpty(depNames)) {
                        if (depNames.split(",").length > 1) {
                            dparValue = "已选择" + depNames.split(",").length + "个单元";
                        } else {
                            dparValue = AbStrUtil.strContactStr(mBean.getWardName(), "-", mBean.getDeptName());
                        }
                    }
                    hvo = new HospitalVo("请选择您负责单元", dparValue, "负责单元", false);
                    netList.add(hvo);
                    break;
            }
            //性别
            String sex = "";
            if (!AbStrUtil.isEmpty(mBean.getSex())) {
                // Sex code "0" shows as 男, and any other non-empty value shows as 女.
                sex = mBean.getSex().equals("0") ? "男" : "女";
            }
            hvo = new HospitalVo("请选择您的性别", sex, "性别", false);
            netList.add(hvo);
        } else {
            /***没有从接口获取到数据  将所有信息都清空**/
            //单元
            HospitalVo unitVo = new HospitalVo("请选择您所在单元", "", "所属单元", true);
            if (postId == null) {
                //角色
                hvo = new HospitalVo("请选择您的角色", "", "角色", true);
                netList.add(hvo);
                //岗位
                hvo = new HospitalVo("请选择您的岗位及岗位性质", "", "岗位-岗位性质", true);
                netList.add(hvo);

                netList.add(unitVo);
                //性别
                hvo = new HospitalVo("请选择您的性别", "", "性别", false);
                netList.add(hvo);

            } else {
                //负责单元
                HospitalVo responHosVo = new HospitalVo("请选择您负责单元", "", "负责单元", true);
                // contains, indexOf and remove rely on how HospitalVo defines equals. A fresh
                // blank unitVo therefore matches an existing row only if equals treats the two as
                // equal; a matched row keeps its place and only has its text cleared.
                switch (postId) {
                    case 1:
                    case 4:
                        // Posts 1 and 4 append the unit row at the end of the list and drop any
                        // responsible-unit row.
                        if (!originalList.contains(unitVo)) {
                            originalList.add(unitVo);
                        } else {
                            int index = originalList.indexOf(unitVo);
                            originalList.get(index).text = "";
                        }
                        if (originalList.contains(responHosVo)) {
                            originalList.remove(responHosVo);
                        }
                        break;
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        //插入到最后一项(性别)之前
                        if (!originalList.contains(unitVo)) {
                            // Inserts before the last row, which the blank list keeps as sex.
                            // originalList must not be empty: size() - 1 would be -1 and add would
                            // throw IndexOutOfBoundsException.
                            originalList.add(originalList.size() - 1, unitVo);
                        } else {
                            int index = originalList.indexOf(unitVo);
                            originalList.get(index).text = "";
                        }
                        //负责单元
                        if (!originalList.contains(responHosVo)) {
                            // Also inserted before the last row, so when both rows are new the
                            // list ends with unit, responsible unit, sex.
                            originalList.add(originalList.size() - 1, responHosVo);
                        } else {
                            int index = originalList.indexOf(responHosVo);
                            originalList.get(index).text = "";
                        }
                        break;
                    case 5:
                    case 10:
                        // Posts 5 and 10 have no unit rows, so both are removed if present; a post
                        // id not listed leaves originalList unchanged.
                        if (originalList.contains(unitVo)) {
                            originalList.remove(unitVo);
                        }
                        //负责单元
                        if (originalList.contains(responHosVo)) {
                            originalList.remove(responHosVo);
                        }
                        break;

                }
                netList = originalList;
            }
        }
        return netList;
    }

    /**
     * Returns an empty string unless both ward and department names are set. A non-empty location
     * branch name plus "-" is put in front of the ward and department joined by strContactStr.
     */
    private String getDepartName(PersonnelInformationBean mBean) {
        if (AbStrUtil.isEmpty(mBean.getWardName()) || AbStrUtil.isEmpty(mBean.getDeptName())) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!AbStrUtil.isEmpty(mBean.getLocationBranchName())) {
            builder.append(mBean.getLocationBranchName());
            builder.append("-");
        }
        builder.append(AbStrUtil.strContactStr(mBean.getWardName() + "", "-", mBean.getDeptName()));
        return builder.toString();
    }

    @Override
    public void upImage(Context mContext, String picPaths) {
        // The upload goes through MainBizImpl rather than UserHttps, but the reply still comes
        // back to this presenter under UPLOAD_SUC.
        MainBizImpl.getInstance().CommonUpload(mContext, this, UPLOAD_SUC, picPaths);
    }

    @Override
    public void getPost(String sex) {
        // Unlike getUserInfo, these lookups open no dialog, yet their replies still dismiss it.
        mUserHttps.getPost(sex, POST_SUC, this);
    }

    @Override
    public void getJobLists(String sex, String post) {
        mUserHttps.getJobLists(sex, post, JOB_SUC, this);
    }

    @Override
    public void setLayoutParams(Context mContext, ImageView mAvatar, TextView headName) {
        headName.setText("点击重新上传");
        // FrameLayout.LayoutParams assume the avatar's parent is a FrameLayout. The size is 120 dp
        // square with a 10 dp top margin, converted to pixels for the device.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                AbViewUtil.dip2px(mContext, 120), AbViewUtil.dip2px(mContext, 120));
        flp.topMargin = AbViewUtil.dip2px(mContext, 10);
        mAvatar.setLayoutParams(flp);
    }

    @Override
    public void getForDept(String type, String deptId) {
        mUserHttps.getForDept(type, deptId, FOR_DEPT, this);
    }

    @Override
    public void getUserInfo(String userId, String type) {
        // Needs an attached view, since the dialog is shown on mView directly.
        mView.showDialog();
        mUserHttps.getUserInfo(userId, type, GETUSER, this);
    }
}
