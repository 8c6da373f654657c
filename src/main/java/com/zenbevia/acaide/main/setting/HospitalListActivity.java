/*
 * Lets the user search for an organisation by name and pick one. getHosdata posts the keyword and
 * page number, and setHosResult either replaces the list or appends to it depending on PAGE. PAGE
 * is shared state: a search resets it to 1 and load-more increments it before each request.
 * Choosing a row returns its name and id to the caller under result code 24 and closes the screen.
 * searchPinYin and matchPinYin hold an initials-style matcher over space-separated words.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.HospitalAdapter;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.HospitalBean;
import com.zenbevia.xlistview.IXListViewLoadMore;
import com.zenbevia.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalListActivity extends BaseActivity implements View.OnClickListener, IXListViewLoadMore, RequestInterface {
    /**
     * Returned as the result code instead of RESULT_OK, so callers must check for 24.
     */
    public final static int HOSPITAL_RESULT_CODE = 24;
    XListView listView;
    HospitalAdapter hosAdapter;
    ImageView img_back;
    private LayoutInflater inflater;
    private TextView searchTv;
    private EditText searchEdt;
    ImageView clear;
    /**
     * Holds only the rows of the latest response, while autoList accumulates every loaded page and
     * backs the adapter.
     */
    List<HospitalBean> list = new ArrayList<HospitalBean>();
    List<HospitalBean> autoList = new ArrayList<HospitalBean>();
    String hospitalStr = "";
    /**
     * Page number sent with each request. Reset to 1 by a search and incremented by onLoadMore.
     */
    private int PAGE = 1;
    String schtext = "";
    private static final int SUCCESS = 0X1055;
    private static final int FAIL = 0X1056;

    private Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospitallist_activity);
        inflater = LayoutInflater.from(mcontext);
        listView = (XListView) findViewById(R.id.list);
        hosAdapter = new HospitalAdapter(this, autoList);
        listView.setAdapter(hosAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.disablePullLoad();
        // The initial fetch below replaces any automatic refresh at start.
        listView.NotRefreshAtBegin();

        searchEdt = (EditText) findViewById(R.id.et_search);
        searchTv = (TextView) findViewById(R.id.searchTv);
        searchTv.setOnClickListener(this);

        tools = new Tools(mcontext);
        clear = (ImageView) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position is shifted down by one before indexing autoList, so list rows
                // sit one position after their entries.
                intent.putExtra("hospital_name", autoList.get(position - 1).getComName());
                // The id is returned as a String, built by concatenating it onto "".
                intent.putExtra("hospital_id", "" + autoList.get(position - 1).getId());
                Log.i("11111", intent.getStringExtra("hospital_name"));
                setResult(HOSPITAL_RESULT_CODE, intent);
                finish();
            }
        });
        getHosdata();
    }

    /**
     * 获取单位列表
     */
    private void getHosdata() {
        showprocessdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authent", tools.getValue("token"));
            // An empty comName is sent on the first load; only the search button rejects an empty
            // keyword.
            jsonObject.put("comName", schtext);
            jsonObject.put("page", PAGE + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, SUCCESS, jsonObject, "company/searchCompany");
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so setHosResult sees PAGE above 1 and appends.
        PAGE++;
        getHosdata();
    }

    @Override
    public void onRequestSucesss(int codes, JSONObject json) {
        // Only responses to the SUCCESS request code are handled, and only those dismiss the
        // dialog here.
        if (codes == SUCCESS) {
            dismissdialog();
            setHosResult(json);
        }
    }

    @Override
    public void onRequestErro(String errCode, int codes) {
        ToastUtil.showMessage(errCode);
        dismissdialog();
    }

    @Override
    public void onRequestFail(int codes) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");

    }

    protected void setHosResult(JSONObject json) {
        // Page 1 replaces the displayed rows, and any later page is added after them.
        if (PAGE == 1)
            autoList.clear();
        list.clear();
        JSONArray jsonArray = json.optJSONArray("data");
        list = TaskUtils.gson.fromJson(jsonArray.toString(), new TypeToken<List<HospitalBean>>() {
        }.getType());
        // A page of 10 or more rows enables pull-to-load for the next page. For example, 10 rows
        // enables it and 9 disables it.
        if (list.size() > 9) {
            listView.setPullLoadEnable(this);
        } else {
            listView.disablePullLoad();
        }
        autoList.addAll(list);
        if (hosAdapter == null) {
            hosAdapter = new HospitalAdapter(this, autoList);
            listView.setAdapter(hosAdapter);
        } else {
            hosAdapter.setList(autoList);
        }

        onlod();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTv:
                // The page is reset before the keyword check, so a later load-more counts from 1
                // again.
                PAGE = 1;
                schtext = searchEdt.getText().toString();
                if (AbStrUtil.isEmpty(schtext)) {
                    ToastUtil.showMessage("搜索关键字不能为空！");
                } else {
                    getHosdata();
                }
                break;
            case R.id.clear:
                // Clearing only changes the text field; the rows already shown stay until the next
                // search.
                if (searchEdt.getText().toString().trim().length() > 0) {
                    searchEdt.setText("");
                }
                break;
        }

    }

    private void search() {
        Object obj = searchEdt.getText();
        if (obj.toString().trim().length() > 0) {
            boolean isFlag = false;
            autoList.clear();
            for (HospitalBean temp : list) {
                isFlag = false;
                if (temp.getComName().contains(obj.toString())) {
                    isFlag = true;
                } else if (temp.getCityName().contains(obj.toString())) {
                    isFlag = true;
                } else if (temp.getProvinceName().contains(obj.toString())) {
                    isFlag = true;
                } else if (searchPinYin(obj.toString().trim(), temp.getComName()))
                    isFlag = true;

                if (isFlag) {
                    autoList.add(temp);
                }
            }
            if (autoList.size() <= 0) {
                hospitalStr = obj.toString();
            }
        }
        hosAdapter.setList(autoList);
    }


    /**
     * Both strings are upper-cased, and a match may begin at any word of the name. For example,
     * "zs" against "Zhang San" tries from "ZHANG" and succeeds. An empty keyword or empty name
     * never matches.
     */
    boolean searchPinYin(String pinyin, String name) {
        if (pinyin.isEmpty() || name.isEmpty()) {
            return false;
        }
        pinyin = pinyin.toUpperCase();
        name = name.toUpperCase();
        String[] split = name.split(" ");
        for (int i = 0; i < split.length; i++) {
            if (matchPinYin(split, i, pinyin)) {

                return true;
            }
            continue;
        }
        return false;
    }

    /**
     * Consumes pinyinK word by word: a whole word that prefixes the rest of pinyinK is consumed at
     * once, otherwise only a matching first letter is. Once pinyinK is used up the match succeeds,
     * so trailing words are ignored. When the whole-word branch applies, the first-letter branch
     * is not tried. Traced example: ["ZHANG","SAN"] with "ZHANGS" consumes "ZHANG", then "S"
     * matches the first letter of "SAN", leaving "", which returns true.
     */
    boolean matchPinYin(String[] nameTempList, int index, String pinyinK) {
        if (pinyinK.isEmpty()) {
            return true;
        }
        if (index >= nameTempList.length) { //nameTempList遍历完了，但是pinyin没完。这个nameTempList不匹配
            return false;
        }

        String nameTemp = nameTempList[index];

        // Empty entries, which come from consecutive spaces in the name, are skipped without
        // consuming any keyword.
        if (nameTemp.isEmpty()) {
            return matchPinYin(nameTempList, index + 1, pinyinK);
        }
        if (pinyinK.startsWith(nameTemp)) {
            return matchPinYin(nameTempList, index + 1, pinyinK.substring(nameTemp.length()));
        }

        if (nameTemp.charAt(0) == pinyinK.charAt(0)) {
            return matchPinYin(nameTempList, index + 1, pinyinK.substring(1));
        } else {
            return false;
        }

    }

    private void onlod() {
        // Both the load-more and refresh indicators are stopped after every result, whichever
        // action started the request.
        listView.stopLoadMore();
        listView.stopRefresh();

    }

}
