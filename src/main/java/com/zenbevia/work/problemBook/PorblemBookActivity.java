package com.zenbevia.work.problemBook;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.ProblemBookActivityBinding;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.work.problemBook.bean.EchartBean;
import com.zenbevia.work.problemBook.bean.GjPermisionBean;
import com.zenbevia.work.problemBook.bean.ProblemDepartData;
import com.zenbevia.work.problemBook.bean.ProblemTypeData;
import com.zenbevia.work.problemBook.bean.TableData;
import com.zenbevia.work.problemBook.viewmodel.PorblemBookModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Problem ledger (问题台账本): the problem counts of the period (PorblemBookModel statistics) and
 * the problems grouped by unit or by problem type. Open only with the stored "isCheckTools"
 * permission; an optional "wardId" extra narrows it to one ward.
 */
public class PorblemBookActivity extends BaseFragmentActivity implements PorblemBookModel.DataListener {
    ProblemBookActivityBinding binding;
    PorblemBookModel model;
    final List<String> rows = new ArrayList<>();
    final RowAdapter adapter = new RowAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.problem_book_activity);
        binding.commontopview.init(this);
        binding.commontopview.setTitle("问题台账本");
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerList.setAdapter(adapter);
        if (!tools.getValue_boolean("isCheckTools")) {
            boolean isPost = AbStrUtil.isPostId(AbStrUtil.getNotNullInt(tools.getValue("postid")));
            binding.tvTitle.setText(isPost ? "抱歉，您无法查看，请联系感控工作间客服开通权限即可查看。" : "抱歉，您无法查看，请联系感控科主任或医院管理者。");
            return;
        }
        model = new PorblemBookModel(this, tools, this, "");
        binding.setViewModel(model);
        if (getIntent().getIntExtra("wardId", 0) > 0) {
            model.setWardId(getIntent().getIntExtra("wardId", 0));
        }
        binding.tablayout.addTab(binding.tablayout.newTab().setText("按单元"));
        binding.tablayout.addTab(binding.tablayout.newTab().setText("按问题类别"));
        binding.tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                model.setSearchType(tab.getPosition() + 1);
                model.searchMoreData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        model.setSearchType(1);
        model.searchMoreData();
    }

    /** One line per group: its name and problem count, read from the group's own fields. */
    void showGroups(List<?> groups) {
        rows.clear();
        if (groups != null) {
            for (Object group : groups) {
                try {
                    JSONObject json = new JSONObject(TaskUtils.gson.toJson(group));
                    String name = json.optString("name", json.optString("dimensionName"));
                    rows.add(name + "    " + json.optString("count", json.optString("totalCount")));
                } catch (Exception e) {
                    rows.add(String.valueOf(group));
                }
            }
        }
        adapter.notifyDataSetChanged();
        binding.layoutEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadDataStatistic(List<String> statisticData) {
        TextView[] views = {binding.tvAllNum, binding.tvImproveNum, binding.tvNotUploadNum,
                binding.tvImprovingNum, binding.tvFinishNum};
        for (int i = 0; i < views.length && i < statisticData.size(); i++) {
            views[i].setText(statisticData.get(i));
        }
    }

    @Override
    public void loadDataEcharts(List<EchartBean> dataToListpool) {
    }

    @Override
    public void loadDataTable(TableData tableData) {
    }

    @Override
    public void notiflly() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(List<ProblemDepartData> leToolsBeanList) {
        showGroups(leToolsBeanList);
    }

    @Override
    public void loadTypeData(List<ProblemTypeData> leToolsBeanList) {
        showGroups(leToolsBeanList);
    }

    @Override
    public void showGjPop(List<GjPermisionBean> gjList) {
    }

    @Override
    public void dismiss() {
        dismissdialog();
    }

    @Override
    public void loadHZVisi() {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMessage(msg);
    }

    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(32, 24, 32, 24);
            tv.setTextSize(15);
            tv.setTextColor(0xFF333333);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
