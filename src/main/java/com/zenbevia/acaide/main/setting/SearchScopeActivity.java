/*
 * Searches scope units across groups as the user types and returns the tapped unit with result
 * code 110, under the key "seleted". For each group in the inherited groupList, getSonList first
 * narrows the children using getWhere() and wardTypes. The remaining children are matched by
 * department or unit name. Matches are tagged with the group's name and position and collected in
 * the inherited autolist, which UnitScopeAdapter shows. Once the count already chosen reaches the
 * batch limit passed in the intent, a tap is refused with a toast.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.report.BaseSearchActivity;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.report.adapter.UnitScopeAdapter;
import com.zenbevia.work.report.model.ChrangeBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

/**
 * 范围界面搜索
 */
public class SearchScopeActivity extends BaseSearchActivity {
    private EditText et_search; // 编辑框
    private ListView listView; // 搜索回显的View
    UnitScopeAdapter autoAdapter;
    CommonTopView commontopview;
    // 上个界面已选的个数，最多可选个数
    int num, produceBatchNum;
    /**
     * Passed to getSonList for every group; it stays null when the intent has no "wardTypes"
     * extra.
     */
    String wardTypes;


    @Override
    public void initView() {
        et_search = (EditText) findView(R.id.et_search);
        listView = (ListView) findView(R.id.auto_list);
        commontopview = (CommonTopView) findView(R.id.commontopview);
        commontopview.init(this);
        AbViewUtil.openVirtualKeyboard(this, et_search);

        listView.setEmptyView(findView(R.id.layout_empty));
        TextView textView = (TextView) findView(R.id.tv);
        ImageView imageView = (ImageView) findView(R.id.iv);
        String s = "未搜索到相关物理单元";
        textView.setText(s);
        // The empty view starts hidden, and the list is hidden below too, so nothing shows until a
        // query is typed.
        findView(R.id.layout_empty).setVisibility(View.GONE);

        // Both counts are read only when produceBatchNum is present; otherwise they stay 0 and the
        // limit check never blocks.
        if (getIntent().hasExtra("produceBatchNum")){
            num=(getIntent().getIntExtra("num",0));
            produceBatchNum=(getIntent().getIntExtra("produceBatchNum",0));
        }
        if (getIntent().hasExtra("wardTypes")){
            wardTypes=(getIntent().getStringExtra("wardTypes"));
        }

        listView.setVisibility(View.GONE);
    }

    @Override
    public void initDate() {

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Results are rebuilt from scratch on every edit, so earlier matches never linger.
                autolist.clear();
                String key = s.toString().trim().toLowerCase();
                if (key.length() > 0) {
                    setVisble(1);
                    // index counts groups, not matches: a match in the third group gets index 2,
                    // whatever matched before it.
                    int index = 0;

                    for (ChrangeBean.ChrangeChildren e : groupList) {
                        List<ChrangeTwoChildren> sonList=e.getChildren();
                        sonList=getSonList(sonList,getWhere(),wardTypes);

                        for (ChrangeTwoChildren two : sonList) {
                            if (two.getDeptName().toLowerCase().contains(key) || two.getUnitName().toLowerCase().contains(key)) {
                                // Each match records the name of the group it came from.
                                two.setBranchName(e.getName());
                                two.setIndex(index);
                                autolist.add(two);
                            }
                        }
                        index++;
                    }

                } else {
                    // An empty or whitespace-only key hides both the list and the empty view;
                    // autolist was already cleared above.
                    setVisble(0);
                }

                autoAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        autoAdapter = new UnitScopeAdapter(mcontext, autolist);
        listView.setAdapter(autoAdapter);

        listView.setOnItemClickListener((parent, arg1, position, arg3) -> {

            // With produceBatchNum 5 and num 5 already chosen, taps are refused; a produceBatchNum
            // of 0 means no limit.
            if (produceBatchNum>0 && num>=produceBatchNum){
                ToastUtils.showToast(this,"最多一次可选择"+produceBatchNum+"个单元生成报告");
                return;
            }
            ChrangeTwoChildren two=autolist.get(position);
            Intent itt = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("seleted", two);
            itt.putExtras(b);
            setResult(110, itt);
            finish();
        });
    }

    /**
     * Returns true on the first element equal to e by JobListVo.equals, and false for an empty
     * list.
     */
    public boolean isrepeat(List<JobListVo> sList, JobListVo e) {

        for (JobListVo jobListVo : sList) {
            if (e.equals(jobListVo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any positive argument shows the list; zero or less hides it together with the empty view.
     */
    void setVisble(int i) {
        if (i > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            findView(R.id.layout_empty).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_cell_activity;
    }

    @Override
    public void refishData() {

    }

    @Override
    public void startChatActivity(boolean b, String lockId, int f) {

    }
}
