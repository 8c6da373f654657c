package com.zenbevia.work.problemBook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.ProblemBookActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.vo.GjFilterVo;
import com.zenbevia.work.problemBook.bean.EchartBean;
import com.zenbevia.work.problemBook.bean.GjPermisionBean;
import com.zenbevia.work.problemBook.bean.ProblemDepartData;
import com.zenbevia.work.problemBook.bean.ProblemDepartDatachildren;
import com.zenbevia.work.problemBook.bean.ProblemTypeData;
import com.zenbevia.work.problemBook.bean.TableData;
import com.zenbevia.work.problemBook.bean.TypeData;
import com.zenbevia.work.problemBook.viewmodel.PorblemBookModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;


/**
 * Problem ledger (问题台账本): the problem counts of the period (PorblemBookModel statistics) and
 * the problems grouped by unit or by problem type. Open only with the stored "isCheckTools"
 * permission; an optional "wardId" extra narrows it to one ward.
 */
public class PorblemBookActivity extends BaseFragmentActivity implements PorblemBookModel.DataListener {
    ProblemBookActivityBinding binding;
    PorblemBookModel model;
    final List<String> rows = new ArrayList<>();
    /** The group each row stands for; null for a group's inner lines. */
    final List<Object> groups = new ArrayList<>();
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
            // The only thing offered without the permission: applying for a trial.
            binding.tvLandscape.setText("申请试用");
            binding.tvLandscape.setOnClickListener(v -> {
                if (model == null) model = new PorblemBookModel(this, tools, new TrialOnly(), "");
                model.experience();
            });
            return;
        }
        model = new PorblemBookModel(this, tools, this, "");
        binding.setViewModel(model);
        binding.tvTimeStr.setText(model.getFilterVo().getStartTime() + "至" + model.getFilterVo().getEndTime());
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
        // Batch improvement of a unit's unmet problems, offered when the ledger is for one unit.
        binding.tvSendGj.setVisibility(model.getWardId() > 0 ? View.VISIBLE : View.GONE);
        binding.tvSendGj.setOnClickListener(v -> model.queryToolsTypePermisionListByUser());
    }

    /** One line per group (name and problem count); an opened group's lines follow it, indented. */
    void showGroups() {
        rows.clear();
        groups.clear();
        List<?> list = model.getSearchType() == 1 ? model.getLeList() : model.getLeTypeList();
        for (Object g : list) {
            boolean dept = g instanceof ProblemDepartData;
            rows.add((dept ? ((ProblemDepartData) g).getDimensionName() : ((ProblemTypeData) g).getDimensionName())
                    + "    " + (dept ? ((ProblemDepartData) g).getTotalCount() : ((ProblemTypeData) g).getTotalCount()));
            groups.add(g);
            boolean open = dept ? ((ProblemDepartData) g).isOpen() : ((ProblemTypeData) g).isOpen();
            if (!open) continue;
            if (dept) {
                for (ProblemDepartDatachildren c : ((ProblemDepartData) g).getChildren()) {
                    rows.add("    " + c.getDimensionName() + "    " + c.getTotalCount());
                    groups.add(null);
                }
            } else {
                for (TypeData c : ((ProblemTypeData) g).getChildren()) {
                    rows.add("    " + c.getDimensionName() + "    " + c.getTotalCount());
                    groups.add(null);
                }
            }
        }
        adapter.notifyDataSetChanged();
        binding.layoutEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A group's line opens it (its counts by the other dimension) or closes it again. */
    void onRowClick(int position) {
        Object g = groups.get(position);
        if (g instanceof ProblemDepartData) {
            ProblemDepartData d = (ProblemDepartData) g;
            if (d.isOpen()) {
                d.setOpen(false);
                showGroups();
            } else {
                model.getMoreDataByDimensionId(d);
            }
        } else if (g instanceof ProblemTypeData) {
            ProblemTypeData t = (ProblemTypeData) g;
            if (t.isOpen()) {
                t.setOpen(false);
                showGroups();
            } else {
                model.getMoreDataByDimensionId(t);
            }
        }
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
        showGroups();
    }

    @Override
    public void loadData(List<ProblemDepartData> leToolsBeanList) {
        showGroups();
    }

    @Override
    public void loadTypeData(List<ProblemTypeData> leToolsBeanList) {
        showGroups();
    }

    @Override
    public void showGjPop(List<GjPermisionBean> gjList) {
        if (gjList == null || gjList.isEmpty()) {
            ToastUtil.showMessage("您没有发起改进的权限");
            return;
        }
        String[] names = new String[gjList.size()];
        for (int i = 0; i < names.length; i++) names[i] = gjList.get(i).getName();
        new AlertDialog.Builder(this).setTitle("发起改进").setItems(names, (d, which) -> {
            GjFilterVo vo = new GjFilterVo();
            vo.setWardId(model.getWardId());
            vo.setWardAndDepartName(wardName());
            vo.setToolsType(gjList.get(which).getToolsType());
            vo.setStartTime(model.getFilterVo().getStartTime());
            vo.setEndTime(model.getFilterVo().getEndTime());
            vo.setPos2(model.getFilterVo().getPos2());
            Intent intent = new Intent(this, ProblemGjActivity.class);
            intent.putExtra("gjFilterVo", vo);
            startActivity(intent);
        }).show();
    }

    /** The name of the ledger's unit, from its group line. */
    private String wardName() {
        for (ProblemDepartData d : model.getLeList()) {
            if (String.valueOf(model.getWardId()).equals(d.getDimensionId())) return d.getDimensionName();
        }
        return "";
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

    /** Listener of the trial application made from the refused screen: only its reply matters. */
    class TrialOnly implements PorblemBookModel.DataListener {
        public void loadDataStatistic(List<String> statisticData) {
        }

        public void loadDataEcharts(List<EchartBean> dataToListpool) {
        }

        public void loadDataTable(TableData tableData) {
        }

        public void notiflly() {
        }

        public void loadData(List<ProblemDepartData> list) {
        }

        public void loadTypeData(List<ProblemTypeData> list) {
        }

        public void showGjPop(List<GjPermisionBean> gjList) {
        }

        public void dismiss() {
            dismissdialog();
        }

        public void loadHZVisi() {
        }

        public void onRefreshComplete() {
        }

        public void showPro() {
            showprocessdialog();
        }

        public void dissmisPro() {
            dismissdialog();
        }

        public void showToast(String msg) {
            ToastUtil.showMessage(msg);
        }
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
            holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
