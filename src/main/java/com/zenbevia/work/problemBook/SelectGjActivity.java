/*
 * Shows a list of previously selected problems, lets the user remove entries, and returns what is
 * left to the caller. onCreate reads the intent extras once: if a "whohhData" list is present it
 * is bound through GjWhohhAdapter, otherwise the "data" list is bound through GjAdapter, so only
 * one of the two list fields is filled. Each adapter's delete callback removes the bean from that
 * same list and refreshes the view, so the list returned by the send button reflects every
 * deletion made on screen. The request callbacks only close the progress dialog and report errors.
 */
package com.zenbevia.work.problemBook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.problemBook.adapter.GjAdapter;
import com.zenbevia.work.problemBook.adapter.GjWhohhAdapter;
import com.zenbevia.work.problemBook.bean.GjListBean;
import com.zenbevia.work.problemBook.bean.GjWhohhListBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：已选问题列表，可删除后回传
 */
public class SelectGjActivity extends BaseFragmentActivity implements View.OnClickListener, RequestInterface {
    CommonTopView topView;
    Button tvSend;
    ListView listView;
    /**
     * Filled only when no "whohhData" extra was passed; onClick checks this field for null to
     * decide which list to return.
     */
    List<GjListBean> gjListBeans;
    GjAdapter adapter;
    List<GjWhohhListBean> gjWhohhListBeans;
    GjWhohhAdapter gjWhohhAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_select_activity);
        LocationUtils.setStatusBar(this, false, false);

        topView = findView(R.id.topView);
        topView.init(this);
        tvSend = findView(R.id.tv_send);
        listView = findView(R.id.listView);
        topView.setBackgroupColor(R.color.white);
        topView.setTitle("已选问题");
        // With an empty view set, removing the last entry shows layout_empty instead of a blank
        // list.
        listView.setEmptyView(findViewById(R.id.layout_empty));
        tvSend.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The supervision list takes precedence: if both extras are present, "data" is ignored.
        if (bundle.getSerializable("whohhData") != null) {
            gjWhohhListBeans = (List<GjWhohhListBean>) bundle.getSerializable("whohhData");
            gjWhohhAdapter = new GjWhohhAdapter(this, gjWhohhListBeans, new GjWhohhAdapter.DeleteInterface() {
                @Override
                public void delete(GjWhohhListBean bean) {
                    // List.remove(Object) matches the bean by equals on the same list the adapter
                    // displays, so notifyDataSetChanged redraws the rows without it.
                    gjWhohhListBeans.remove(bean);
                    //刷新页面
                    gjWhohhAdapter.notifyDataSetChanged();
                }
            });
            listView.setAdapter(gjWhohhAdapter);
        } else {
            gjListBeans = (List<GjListBean>) bundle.getSerializable("data");
            adapter = new GjAdapter(this, gjListBeans, new GjAdapter.DeleteInterface() {
                @Override
                public void delete(GjListBean bean) {
                    gjListBeans.remove(bean);
                    //刷新页面
                    adapter.notifyDataSetChanged();
                }
            });
            listView.setAdapter(adapter);
        }



    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_send) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (gjListBeans == null) {
                // Both kinds of list go back under the same "data" key, so the caller must already
                // know which bean type it sent.
                bundle.putSerializable("data", (Serializable) gjWhohhListBeans);
            }else {
                bundle.putSerializable("data", (Serializable) gjListBeans);
            }
            intent.putExtras(bundle);
            // -1 is Activity.RESULT_OK, telling the caller to read the edited list from the
            // returned intent.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        dismissdialog();
    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
        dismissdialog();
        // Shows the message supplied with the error; onRequestFail below uses a fixed
        // network-trouble message instead.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
