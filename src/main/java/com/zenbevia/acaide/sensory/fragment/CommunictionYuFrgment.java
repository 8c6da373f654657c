/*
 * Shows one node from the server's center tree as a header with its name and expert count, and its
 * child nodes in a grid. init sends findQcCenter with request code SUCCES; onRequestSucesss parses
 * the "data" object into node, fills the header and feeds the children to the adapter. Tapping a
 * child opens CompanyOrganizationActivity with that child, and tapping the header opens
 * OrganizationPersonnel1Activity for node itself. Errors and failures only hide the header panel.
 */
package com.zenbevia.acaide.sensory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.AdressCompanyListBean;
import com.zenbevia.acaide.sensory.CompanyOrganizationActivity;
import com.zenbevia.acaide.sensory.OrganizationPersonnel1Activity;
import com.zenbevia.acaide.sensory.bean.Node;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunictionYuFrgment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code handed to SensoryServer and returned as what. The callbacks here do not check
     * it.
     */
    private static int SUCCES = 272;
    private GridView mRv;
    private CommunictionYuFrgment.Adapter myAdapter;
    TextView tvUserNum, tvName;
    LinearLayout llContent;
    /**
     * Set only in onRequestSucesss, and read later by the header click handler.
     */
    Node node;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.communiction_yu_fragment, container, false);
        initView();
        init();
        return rootView;
    }

    private void init() {
        // Unlike the company list, this request sends no filter object.
        SensoryServer.findQcCenter(SUCCES, this, "qcCenter/findQcCenterTree");
    }

    private void initView() {
        mRv = (GridView) findView(R.id.rv);
        tvUserNum = (TextView) findView(R.id.tv_user_num);
        tvName = (TextView) findView(R.id.tv_name);
        llContent = (LinearLayout) findView(R.id.ll_content);
        // myAdapter is still null at this point, so the grid starts with no adapter and shows
        // layout_empty. The real adapter is attached in onRequestSucesss.
        mRv.setAdapter(myAdapter);
        mRv.setEmptyView(findView(R.id.layout_empty));
        mRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyOrganizationActivity.class);
                Bundle bundle = new Bundle();
                // The tapped child Node goes under the key "data", while the company grid in
                // CommunictionYu2Frgment uses "data1".
                bundle.putSerializable("data", (Serializable) myAdapter.getList().get(position));
                List<AdressCompanyListBean> topDatas = new ArrayList<>();
                AdressCompanyListBean adressCompanyListBean = new AdressCompanyListBean();
                // topList for a child tap has two entries: a fixed label with count 1, then the
                // child's name.
                adressCompanyListBean.setName("质控中心");
                adressCompanyListBean.setCount(1);
                AdressCompanyListBean adressCompanyListBean2 = new AdressCompanyListBean();
                Node data = myAdapter.getList().get(position);
                adressCompanyListBean2.setName(data.getQcCenterName());
                topDatas.add(adressCompanyListBean);
                topDatas.add(adressCompanyListBean2);
                bundle.putSerializable("topList", (Serializable) topDatas);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        llContent.setOnClickListener(this);
    }

    @Override
    public void onRequestSucesss(int what, JSONObject object) {
        dismissdialog();
        // This is the only place that makes ll_content visible, and it happens right before node
        // is assigned.
        findView(R.id.ll_content).setVisibility(View.VISIBLE);
        // optJSONObject returns null when "data" is missing or is not an object.
        JSONObject jsonObject = object.optJSONObject("data");
        node = (Node) GsonUtils.JsonToObject(jsonObject.toString(), Node.class);
        tvName.setText(node.getQcCenterName());
        // The expert count sits between a fixed prefix and suffix; a userNum of 12, for example,
        // shows as the prefix, then "12", then the suffix.
        tvUserNum.setText("专家" + node.getUserNum() + "人");

        // The adapter is created once from node's child list; later responses replace that list in
        // place.
        if (myAdapter == null) {
            myAdapter = new Adapter(getActivity(),node.getChildQcCenterList());
            mRv.setAdapter(myAdapter);
        } else {
            myAdapter.setList(node.getChildQcCenterList());
        }
    }

    @Override
    public void onRequestErro(String erro, int what) {
        // Errors and network failures both just hide the header panel, with no message shown.
        findView(R.id.ll_content).setVisibility(View.GONE);
    }

    @Override
    public void onRequestFail(int what) {
        findView(R.id.ll_content).setVisibility(View.GONE);

    }

    class Adapter extends DYSimpleAdapter<Node> {
        public Adapter(Context context, List<Node> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.communiction_item;
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            Node bean = list.get(position);
            ViewHolder holder;
            // A new cell is inflated once and its TextView cached in a ViewHolder tag for reuse
            // when the cell is recycled.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();

                holder.tvName = (TextView) findView(convertView, R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(bean.getQcCenterName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

    @Override
    public void onClick(View v) {
        // ll_content is the only view registered with this listener; the id check keeps other
        // views from triggering this path.
        if (v.getId() == R.id.ll_content) {
            // 点击进入组织人员界面
            Intent intent = new Intent();
            // Prepending "" turns the numeric id into a String extra, so an id of 15 is sent as
            // "15".
            intent.putExtra("code",""+node.getId());
            intent.putExtra("grade", node.getQcCenterGrade());
            intent.putExtra("name", node.getQcCenterName());
            // Header taps send a one-entry topList with only the fixed label, whereas child taps
            // add the child's name as a second entry.
            List<AdressCompanyListBean> topDatas = new ArrayList<>();
            AdressCompanyListBean adressCompanyListBean = new AdressCompanyListBean();
            adressCompanyListBean.setName("质控中心");
            adressCompanyListBean.setCount(1);

            topDatas.add(adressCompanyListBean);

            Bundle bundle = new Bundle();
            bundle.putSerializable("topList", (Serializable) topDatas);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), OrganizationPersonnel1Activity.class);
            startActivity(intent);

        }
    }
}
