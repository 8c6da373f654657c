/*
 * Shows a paged, pull-to-refresh list of personnel awaiting review and opens a detail screen for
 * the chosen person. getData posts a query under request code 1. onRequestSucesss then clears the
 * list on the first page or appends to it on later pages, switches pull-up on or off by page size,
 * and advances PAGE. Both failure callbacks close the progress dialog and stop the refresh
 * animation. When a detail screen returns RESULT_OK, the list reloads from page 1 and isUpdate is
 * set. back() then passes RESULT_OK on to the screen that opened this one.
 */
package com.zenbevia.acaide.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.main.setting.DutyActivity;
import com.zenbevia.acaide.sensory.bean.ReviewedBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 感控人员待审核列表
 */
public class PersonnelReviewedActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * This must stop the refresh indicator as well as the dialog. Otherwise a pull gesture that
     * failed would leave the list stuck in its refreshing state.
     */
    @Override
    public void onRequestFail(int reqCode) {
        dismissdialog();
        mListView.onRefreshComplete();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    public void onRequestErro(String errorMsg, int reqCode) {
        dismissdialog();
        mListView.onRefreshComplete();
        ToastUtils.showToast(this, errorMsg);
    }

    private PullToRefreshListView mListView;
    /**
     * PAGE is the next page to request. It starts at 1, goes up after each successful load, and is
     * reset to 1 on pull-down and after a detail screen reports a change.
     */
    int PAGE = 1;
    List<ReviewedBean> mList = new ArrayList<>();
    /**
     * SUCCUE is 1, the same request code used for both detail screens. A change made in either
     * screen therefore triggers a reload in onActivityResult.
     */
    public static final int SUCCUE = 1;
    private String userId;
    /**
     * isUpdate becomes true once any detail screen returns RESULT_OK and never goes back to false,
     * so back() knows whether to report a change.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle onSaveInstance) {
        super.onCreate(onSaveInstance);
        setContentView(R.layout.personnel_reviewed_activity);
        userId = tools.getValue("user_id");
        CommonTopView topView = (CommonTopView) findView(R.id.commontopview);
        topView.setLeftClick(v -> {
            back();
        });
        topView.setBackgroupColor(R.color.new_blue);
        topView.setLeftImageResouce(R.drawable.btn_back_style);
        topView.setTitleColor(this, R.color.white);
        mListView = (PullToRefreshListView) findView(R.id.listview);
        // When mList is empty, the layout_empty view is shown in place of the list. Its image and
        // "无数据" text are filled in just below.
        mListView.setEmptyView(findView(R.id.layout_empty));
        ImageView ivKong = (ImageView) findView(R.id.iv);
        TextView tvKong = (TextView) findView(R.id.tv);
        tvKong.setText("无数据");
        ivKong.setImageResource(R.drawable.iv_kong);
        //上拉下拉监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PAGE = 1;
                getData(userId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(userId);
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Click positions count one header row ahead of the data, so position 1 maps to mList
            // index 0.
            ReviewedBean bean = mList.get(position - 1);
            // The DutyActivity branch is taken only when workStateAuthStatus is 2 and isAuth is
            // neither 2 nor 6. For example, isAuth 0 with workStateAuthStatus 2 opens
            // DutyActivity. The same isAuth value with workStateAuthStatus 1 opens
            // AuthorInformationActivity.
            if (bean.getWorkStateAuthStatus() != 2 || AbStrUtil.getNotNullInt(bean.getIsAuth()) == 6 || AbStrUtil.getNotNullInt(bean.getIsAuth()) == 2) {
                //查看修改多条信息
                Intent intent = new Intent(this, AuthorInformationActivity.class);
                intent.putExtra("data", bean.getId() + "");
                startActivityForResult(intent, SUCCUE);
            } else {
                //人员在岗
                Intent intent = new Intent(this, DutyActivity.class);
                intent.putExtra("canAuthWorkState", 1);
                intent.putExtra("workStateAuthStatus", bean.getWorkStateAuthStatus());
                intent.putExtra("workStateId", bean.getWorkStateId());
                // The id is cast to long because DutyActivity is given userId as a long extra.
                intent.putExtra("userId", (long) bean.getId());
                startActivityForResult(intent, 1);
            }
        });
        getData(userId);

    }

    private void getData(String userId) {
        showprocessdialog();

        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("comId", tools.getValue("hospital"));
            object.put("isAuth", "2,6");
            object.put("queryWorkState", 1);
            object.put("page", PAGE);
            // Pages hold 10 rows. onRequestSucesss compares the returned count with this number,
            // so the two must stay in step.
            object.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 sends the reply to case 1 of onRequestSucesss.
        MainBizImpl.getInstance().onComomReq(this, 1, object, "user/getUserByAuthorState");

    }

    @Override
    public void onRequestSucesss(int method, JSONObject response) {
        dismissdialog();
        switch (method) {
            case 1:
                mListView.onRefreshComplete();

                // The list is cleared only when the first page arrives. A refresh then replaces
                // the rows, while later pages are appended.
                if (PAGE == 1)
                    mList.clear();
                List<ReviewedBean> temp = GsonUtils.getList(response.optJSONObject("data").optJSONArray("rows").toString(), ReviewedBean.class);
                // A full page suggests more data may follow. For example, 10 rows enable pull-up
                // (BOTH), while 7 rows leave only pull-down, so no further page is requested.
                if (temp != null && temp.size() >= 10) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
                mList.addAll(temp);
                // The adapter is created on the first successful load and holds a reference to
                // mList. Later loads change that same list and only need to notify the adapter.
                if (adapter == null) {
                    adapter = new Adapter(PersonnelReviewedActivity.this, mList);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // PAGE advances only after a successful load, so a failed pull-up retries the same
                // page.
                PAGE++;
                break;
        }
    }

    Adapter adapter;

    class Adapter extends DYSimpleAdapter<ReviewedBean> {

        public Adapter(Context context, List<ReviewedBean> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.personnel_reviewed_item;
        }

        @Override
        protected View setView(int p, View convertView, ViewGroup parent) {
            final ReviewedBean bean = list.get(p);
            ViewHolder holder;
            // Each recycled row keeps its view lookups in a ViewHolder stored as the view's tag,
            // so findView runs only when a row is first inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.headImg = findView(convertView, R.id.head_img);
                holder.name = findView(convertView, R.id.name);
                holder.tvState = findView(convertView, R.id.tv_state);
                holder.tv_depart = findView(convertView, R.id.tv_depart);
                holder.tv_postname = findView(convertView, R.id.tv_postname);
                holder.tvModtime = findView(convertView, R.id.tv_modtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!AbStrUtil.isEmpty(bean.getAvatar())) {
                // The avatar value is a path appended to the picture download base URL. Without an
                // avatar, a default image is used.
                Glide.with(PersonnelReviewedActivity.this).load(WebUrl.PIC_DOWNLOAD_URL + bean.getAvatar()).apply(AbViewUtil.getOptions(0)).into(holder.headImg);
            } else {
                holder.headImg.setImageResource(R.drawable.men_defult);
            }
            holder.name.setText(bean.getCnName());
            // The status labels are checked in order: isAuth 2, then isAuth 6, then
            // workStateAuthStatus 2.
            if (AbStrUtil.getNotNullInt(bean.getIsAuth()) == 2) {
                holder.tvState.setText("待审核");
            } else if (AbStrUtil.getNotNullInt(bean.getIsAuth()) == 6) {
                holder.tvState.setText("修改待审核");
            } else if (bean.getWorkStateAuthStatus() == 2) {
                holder.tvState.setText("人员在岗状态待审核");
            }

            String topDept = bean.getNewBranchName();
            String depart = bean.getNewWardName();
            // The department line is filled only when the ward name is non-empty. For example,
            // branch "A" with ward "B" shows "（A）B", and an empty ward shows nothing.
            holder.tv_depart.setText(AbStrUtil.isEmpty(depart) ? "" : "（" + topDept + "）" + AbStrUtil.getNotNullStr(depart));
            holder.tv_postname.setText(bean.getNewPostName());
            holder.tvModtime.setText("申请认证时间：" + bean.getModTime());
            return convertView;
        }

        class ViewHolder {
            ImageView headImg;
            TextView name, tvState, tv_depart, tv_postname, tvModtime;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from SUCCUE with RESULT_OK reloads the list. A detail screen closed
        // without a change leaves the current pages as they are.
        if (requestCode == SUCCUE && resultCode == RESULT_OK) {
            isUpdate = true;
            PAGE = 1;
            getData(userId);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        // RESULT_OK is passed on only if a detail screen reported a change during this visit.
        // Either way the activity finishes.
        if (isUpdate) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }
}
