/*
 * Shows a grid of entries fetched from the server and opens an organization screen for the one
 * tapped. onCreateView runs initView, which builds the CompanyVo filter with showAllData set to 0,
 * and then init, which sends that filter with request code SUCCES. The response arrives in
 * onRequestSucesss and fills or refreshes the adapter. A result with request code 3 replaces the
 * filter's three lists and sends the same request again, so the grid is refilled.
 */
package com.zenbevia.acaide.sensory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.AdressCompanyListBean;
import com.zenbevia.acaide.sensory.CompanyOrganizationActivity;
import com.zenbevia.acaide.sensory.bean.CompanyVo;
import com.zenbevia.acaide.sensory.bean.TreatBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunictionYu2Frgment extends BaseFragment {

    /**
     * Request code passed to SensoryServer and handed back as what in the callbacks. This class
     * does not branch on it.
     */
    private static int SUCCES = 272;
    private GridView mRv;
    private CommunictionYu2Frgment.Adapter myAdapter;
    /**
     * The filter sent with every list request. It is created once in initView and changed in
     * onActivityResult, so a later request keeps any lists set earlier.
     */
    CompanyVo vo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.communiction_yu2_fragment, container, false);
        // initView must run before init, because init passes vo, which initView creates; in the
        // reverse order the first request would receive null.
        initView();
        init();
        return rootView;
    }

    private void init() {
        SensoryServer.findCompanyInfoList(SUCCES, vo, this, "qcCenter/findCompanyInfoList");
    }


    private void initView() {
        mRv = (GridView) findView(R.id.rv);
        // The GridView shows layout_empty whenever its adapter is missing or holds no items.
        mRv.setEmptyView(findView(R.id.layout_empty));


        vo = new CompanyVo();
        vo.setShowAllData(0);
        mRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyOrganizationActivity.class);
                Bundle bundle = new Bundle();
                // The tapped TreatBean goes under the key "data1"; the cast relies on TreatBean
                // being Serializable.
                bundle.putSerializable("data1", (Serializable) myAdapter.getList().get(position));
                // topList gets two entries: a fixed label with count 1, then the tapped item's
                // city name with its count left unset.
                List<AdressCompanyListBean> topDatas = new ArrayList<>();
                AdressCompanyListBean adressCompanyListBean = new AdressCompanyListBean();
                adressCompanyListBean.setName("医疗机构");
                adressCompanyListBean.setCount(1);
                AdressCompanyListBean adressCompanyListBean2 = new AdressCompanyListBean();
                TreatBean data = myAdapter.getList().get(position);
                adressCompanyListBean2.setName(data.getCityName());
                topDatas.add(adressCompanyListBean);
                topDatas.add(adressCompanyListBean2);
                bundle.putSerializable("topList", (Serializable) topDatas);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestSucesss(int what, JSONObject object) {
        dismissdialog();
        JSONArray array = object.optJSONArray("data");
        // A missing or non-array "data" gives null, which becomes "[]". GsonUtils then yields an
        // empty list and the empty view shows.
        String s = array == null ? "[]" : array.toString();
        List<TreatBean> list = GsonUtils.getList(s, TreatBean.class);
        // The adapter is built and attached on the first response only; later responses just swap
        // its list.
        if (myAdapter == null) {
            myAdapter = new Adapter(getActivity(), list);
            mRv.setAdapter(myAdapter);
        } else {
            myAdapter.setList(list);
        }
    }

    @Override
    public void onRequestErro(String erro, int what) {
        dismissdialog();
        // A toast needs a Context, so it is skipped once the fragment is detached or when no
        // message came back.
        if (getActivity() != null && erro != null) {
            Toast.makeText(getActivity(), erro, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFail(int what) {
        dismissdialog();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 3 and RESULT_OK changes the filter.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // Each list is null if its key is absent, and it overwrites whatever vo held for
                // that filter before.
                List<String> gradeList = (List<String>) bundle.getSerializable("gradeList");
                List<String> categoryList = (List<String>) bundle.getSerializable("categoryList");
                List<String> typeList = (List<String>) bundle.getSerializable("comTypeList");
                vo.setGradeList(gradeList);
                vo.setCategoryList(categoryList);
                vo.setComTypeList(typeList);
                // The progress dialog shows before the repeat request, and every callback path
                // calls dismissdialog.
                showprocessdialog();
                SensoryServer.findCompanyInfoList(SUCCES, vo, this, "qcCenter/findCompanyInfoList");
            }
        }
    }


    class Adapter extends DYSimpleAdapter<TreatBean> {
        public Adapter(Context context, List<TreatBean> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.communiction_item;
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            TreatBean bean = list.get(position);
            ViewHolder holder;
            // A new cell is inflated once and its TextView cached in a ViewHolder tag. Recycled
            // cells reuse that holder instead of looking the view up again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();

                holder.tvName = (TextView) findView(convertView, R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(bean.getCityName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }
}
