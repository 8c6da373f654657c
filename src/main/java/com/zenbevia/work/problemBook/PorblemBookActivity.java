/*
 * Runs the problem-ledger screen on top of PorblemBookModel, which holds the filter, the search
 * type, the paging, the table rows and the selection, and which reports back through DataListener.
 * Without the stored permission, onCreate shows only a refusal text and a trial button and returns
 * early. Otherwise it wires the filter, the tabs, table paging, the selection bar and the
 * improvement button, then starts loading groups and the chart. showGroups rebuilds the group
 * lines from the model's lists into the parallel lists rows and groups. onRowClick opens a group
 * through the model and loadTable. showSelection syncs the table, counter and check-all box after
 * every selection change. Filter and preview results come back through onActivityResult.
 */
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
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.ProblemBookActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.GjFilterVo;
import com.zenbevia.work.problemBook.bean.EchartBean;
import com.zenbevia.work.problemBook.bean.GjPermisionBean;
import com.zenbevia.work.problemBook.bean.ProblemDepartData;
import com.zenbevia.work.problemBook.bean.ProblemDepartDatachildren;
import com.zenbevia.work.problemBook.bean.ProblemTypeData;
import com.zenbevia.work.problemBook.bean.TableChildren;
import com.zenbevia.work.problemBook.bean.TableData;
import com.zenbevia.work.problemBook.bean.TableDataBean;
import com.zenbevia.work.problemBook.bean.TypeData;
import com.zenbevia.work.problemBook.viewmodel.PorblemBookModel;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;


/**
 * Problem ledger (问题台账本): the problem counts of the period (PorblemBookModel statistics) and
 * the problems grouped by unit or by problem type with their pie chart; a group's line opens its
 * counts by the other dimension and its problems' table, a page at a time, whose chosen rows go to
 * the preview for export. Open only with the stored "isCheckTools" permission; an optional
 * "wardId" extra names the unit whose unmet problems can be sent to improvement.
 */
public class PorblemBookActivity extends BaseFragmentActivity implements PorblemBookModel.DataListener {
    ProblemBookActivityBinding binding;
    PorblemBookModel model;
    /**
     * Display text of each group-list line, index-aligned with groups; both are cleared and
     * refilled together in showGroups.
     */
    final List<String> rows = new ArrayList<>();
    /** The group each row stands for; null for a group's inner lines. */
    final List<Object> groups = new ArrayList<>();
    /**
     * Both adapters exist before the model does; TableAdapter reports zero rows while the model is
     * null.
     */
    final RowAdapter adapter = new RowAdapter();
    final TableAdapter tableAdapter = new TableAdapter();
    /**
     * Request codes that onActivityResult uses to tell the preview's result from the filter's.
     */
    static final int PREVIEW = 1;
    static final int FILTER = 2;
    /**
     * 0 when the extra is absent; a positive value scopes the ledger to one unit and shows the
     * improvement button.
     */
    int ledgerWardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.problem_book_activity);
        binding.commontopview.init(this);
        binding.commontopview.setTitle("问题台账本");
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerList.setAdapter(adapter);
        // Without the permission the early return below leaves everything else unwired and the
        // model null until the trial button is tapped.
        if (!tools.getValue_boolean("isCheckTools")) {
            // The post id picks which of the two refusal texts is shown.
            boolean isPost = AbStrUtil.isPostId(AbStrUtil.getNotNullInt(tools.getValue("postid")));
            binding.tvTitle.setText(isPost ? "抱歉，您无法查看，请联系感控工作间客服开通权限即可查看。" : "抱歉，您无法查看，请联系感控科主任或医院管理者。");
            // The only thing offered without the permission: applying for a trial.
            binding.tvLandscape.setText("申请试用");
            binding.tvLandscape.setOnClickListener(v -> {
                // Built once on the first tap, with a listener that touches none of the ledger
                // views, since they were never wired; later taps reuse it.
                if (model == null) model = new PorblemBookModel(this, tools, new TrialOnly(), "");
                model.experience();
            });
            return;
        }
        // This activity is the listener, so the model's results arrive in the callbacks below.
        model = new PorblemBookModel(this, tools, this, "");
        binding.setViewModel(model);
        // Shown as "start至end", and refreshed again whenever a filter result arrives.
        binding.tvTimeStr.setText(model.getFilterVo().getStartTime() + "至" + model.getFilterVo().getEndTime());
        // 筛选: the period and filter are chosen on the filter page; its result reloads the ledger.
        binding.tvScreen.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putSerializable("data", model.getFilterVo());
            startActivityForResult(new Intent(this, FeedbackFilterActivity.class).putExtras(b), FILTER);
        });
        ledgerWardId = getIntent().getIntExtra("wardId", 0);
        if (ledgerWardId > 0) {
            // Only a positive id is passed on, so the ledger is scoped to a unit only when one was
            // given.
            model.setWardId(ledgerWardId);
        }
        binding.pieChat.setNoDataText("暂无数据");
        binding.xRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        binding.xRecyclerview.setAdapter(tableAdapter);
        // Only loading more is used; onRefresh is left empty because pulling to refresh is off.
        binding.xRecyclerview.setPullRefreshEnabled(false);
        binding.xRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The next page is asked for only while fewer rows are loaded than the total. For
                // example, with a total of 25 and 20 loaded it loads more; with 25 loaded it just
                // ends the spinner.
                if (model.getTableData() != null && model.getDataList().size() < model.getTableData().getTotal()) {
                    model.searchTableData();
                } else {
                    binding.xRecyclerview.loadMoreComplete();
                }
            }
        });
        binding.cbAll.setOnClickListener(v -> {
            // By the time this runs, the click has already flipped cbAll. Only rows whose state
            // differs are toggled, and always through selectOne, so that the model's selection
            // list stays in step.
            for (TableChildren c : model.getDataList()) {
                if (c.isCheck() != binding.cbAll.isChecked()) model.selectOne(c, binding.cbAll.isChecked());
            }
            showSelection();
        });
        binding.tvCancel.setOnClickListener(v -> {
            // Loops over a copy, since selectOne may change the selection list while it is being
            // walked.
            for (TableChildren c : new ArrayList<>(model.getSelectList())) model.selectOne(c, false);
            showSelection();
        });
        binding.tvSend.setOnClickListener(v -> preview(ProblemPreViewActivity.class));
        // In this branch tvLandscape opens the landscape preview; in the refused branch it applies
        // for a trial.
        binding.tvLandscape.setOnClickListener(v -> preview(ProblemPreViewLandscapeActivity.class));
        binding.tablayout.addTab(binding.tablayout.newTab().setText("按单元"));
        binding.tablayout.addTab(binding.tablayout.newTab().setText("按问题类别"));
        binding.tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 becomes search type 1 (by unit) and 1 becomes 2 (by problem
                // type), which is the value showGroups tests.
                model.setSearchType(tab.getPosition() + 1);
                model.searchMoreData();
                model.searchEchartsData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab was selected as it was added, before the listener existed, so the first
        // load is started here by hand.
        model.setSearchType(1);
        model.searchMoreData();
        model.searchEchartsData();
        // Batch improvement of a unit's unmet problems, offered when the ledger is for one unit.
        binding.tvSendGj.setVisibility(ledgerWardId > 0 ? View.VISIBLE : View.GONE);
        // The permitted improvement kinds come back through showGjPop.
        binding.tvSendGj.setOnClickListener(v -> model.queryToolsTypePermisionListByUser());
    }

    /** One line per group (name and problem count); an opened group's lines follow it, indented. */
    void showGroups() {
        // Rebuilt from scratch on every call, so the open flags on the model's groups are the only
        // state that carries over.
        rows.clear();
        groups.clear();
        // Type 1 lists units (ProblemDepartData); any other type lists problem types
        // (ProblemTypeData).
        List<?> list = model.getSearchType() == 1 ? model.getLeList() : model.getLeTypeList();
        for (Object g : list) {
            boolean dept = g instanceof ProblemDepartData;
            rows.add((dept ? ((ProblemDepartData) g).getDimensionName() : ((ProblemTypeData) g).getDimensionName())
                    + "    " + (dept ? ((ProblemDepartData) g).getTotalCount() : ((ProblemTypeData) g).getTotalCount()));
            groups.add(g);
            // For example, group A open with two children, then group B, gives rows A, a1, a2, B
            // and groups A, null, null, B.
            boolean open = dept ? ((ProblemDepartData) g).isOpen() : ((ProblemTypeData) g).isOpen();
            if (!open) continue;
            if (dept) {
                for (ProblemDepartDatachildren c : ((ProblemDepartData) g).getChildren()) {
                    rows.add("    " + c.getDimensionName() + "    " + c.getTotalCount());
                    // A null entry makes a tap on a child line match neither branch in onRowClick,
                    // so it does nothing.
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

    /**
     * A group's line opens it (its counts by the other dimension, and its problems' table from
     * the first page) or closes it again.
     */
    void onRowClick(int position) {
        // The list position maps straight to groups because showGroups fills both lists in the
        // same order.
        Object g = groups.get(position);
        if (g instanceof ProblemDepartData) {
            ProblemDepartData d = (ProblemDepartData) g;
            // Closing only clears the flag and redraws from data already held; no request is sent.
            if (d.isOpen()) {
                d.setOpen(false);
                showGroups();
            } else {
                // Opening asks the model for the group's breakdown and restarts the table for this
                // group's dimension id.
                model.getMoreDataByDimensionId(d);
                loadTable(d.getDimensionId());
            }
        } else if (g instanceof ProblemTypeData) {
            ProblemTypeData t = (ProblemTypeData) g;
            if (t.isOpen()) {
                t.setOpen(false);
                showGroups();
            } else {
                model.getMoreDataByDimensionId(t);
                loadTable(t.getDimensionId());
            }
        }
    }

    void loadTable(String dimensionId) {
        // The string id is turned into an int; paging restarts at page 1 with empty data and no
        // selection.
        model.setDimensionId(AbStrUtil.getNotNullInt(dimensionId));
        model.setPage(1);
        model.getDataList().clear();
        model.getSelectList().clear();
        // Notified before the request, so the previous group's rows vanish at once instead of
        // staying until the reply.
        tableAdapter.notifyDataSetChanged();
        // Re-enabled because the previous table may have reached its total and turned it off.
        binding.xRecyclerview.setLoadingMoreEnabled(true);
        model.searchTableData();
    }

    /** The chosen rows in the export preview (upright or landscape). */
    void preview(Class<?> screen) {
        Bundle b = new Bundle();
        // A copy of the current selection is put in the bundle, together with the filter period as
        // TableDataBean.
        b.putSerializable("data", new ArrayList<>(model.getSelectList()));
        b.putSerializable("tableData", new TableDataBean(model.getFilterVo().getStartTime(), model.getFilterVo().getEndTime()));
        b.putString("Um_Key_OperateLocation", "问题台账本");
        startActivityForResult(new Intent(this, screen).putExtras(b), PREVIEW);
    }

    void showSelection() {
        tableAdapter.notifyDataSetChanged();
        // The bottom bar shows only while the table has rows.
        binding.llBottom.setVisibility(model.getDataList().isEmpty() ? View.GONE : View.VISIBLE);
        binding.tvAnswer.setText("已选 " + model.getSelectList().size() + " 个问题");
        // Checked only when the table is non-empty and every row is chosen; 3 of 3 checks it, 0 of
        // 0 does not.
        binding.cbAll.setChecked(!model.getDataList().isEmpty() && model.getSelectList().size() == model.getDataList().size());
    }

    /** The preview hands back the rows still chosen (the export clears them). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILTER && resultCode == RESULT_OK && data != null) {
            // A new filter clears the table and its selection, then reloads the statistics, the
            // groups and the chart; the return keeps the preview branch from running.
            model.setFilterVo((ComonFilterVo) data.getSerializableExtra("data"));
            binding.tvTimeStr.setText(model.getFilterVo().getStartTime() + "至" + model.getFilterVo().getEndTime());
            model.getDataList().clear();
            model.getSelectList().clear();
            showSelection();
            model.getProblemPoolStatisticData();
            model.searchMoreData();
            model.searchEchartsData();
            return;
        }
        if (requestCode != PREVIEW || resultCode != RESULT_OK || data == null) return;
        // A null list counts as nothing kept, so every row is then unchosen.
        List<?> kept = (List<?>) data.getSerializableExtra("data");
        List<Integer> ids = new ArrayList<>();
        for (Object o : kept == null ? new ArrayList<>() : kept) ids.add(((TableChildren) o).getId());
        for (TableChildren c : model.getDataList()) {
            // Rows are toggled where their state disagrees with the kept ids. For example, with 1,
            // 2 and 3 chosen and [2] kept, rows 1 and 3 are unchosen.
            if (c.isCheck() != ids.contains(c.getId())) model.selectOne(c, !c.isCheck());
        }
        showSelection();
    }

    @Override
    public void loadDataStatistic(List<String> statisticData) {
        TextView[] views = {binding.tvAllNum, binding.tvImproveNum, binding.tvNotUploadNum,
                binding.tvImprovingNum, binding.tvFinishNum};
        // Fills the five counters in this order; extra values are ignored, and with fewer values
        // the remaining counters keep their text.
        for (int i = 0; i < views.length && i < statisticData.size(); i++) {
            views[i].setText(statisticData.get(i));
        }
    }

    /** The pie chart of the groups' counts, one slice per unit or problem type. */
    @Override
    public void loadDataEcharts(List<EchartBean> dataToListpool) {
        List<PieEntry> entries = new ArrayList<>();
        for (EchartBean e : dataToListpool) entries.add(new PieEntry(e.getValue(), e.getName()));
        PieDataSet set = new PieDataSet(entries, "");
        // Six colours are given; when there are more slices the chart reuses them in turn.
        set.setColors(0xFF3F8CFF, 0xFFFF9F40, 0xFF4BC0C0, 0xFFFF6384, 0xFF9966FF, 0xFFC9CB3F);
        binding.pieChat.setData(new PieData(set));
        // invalidate makes the chart redraw with the new data.
        binding.pieChat.invalidate();
    }

    /** A page of the table arrives: its rows are added below the earlier pages'. */
    @Override
    public void loadDataTable(TableData tableData) {
        // Appended, since loadTable has already cleared the list before page 1 was asked for.
        model.getDataList().addAll(tableData.getList());
        binding.xRecyclerview.loadMoreComplete();
        // For example, with 20 of 25 rows loaded it stays on; once 25 are loaded it turns off.
        binding.xRecyclerview.setLoadingMoreEnabled(model.getDataList().size() < tableData.getTotal());
        showSelection();
    }

    @Override
    public void notiflly() {
        // notiflly, loadData and loadTypeData all rebuild from the model's lists; their arguments
        // are not read.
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
        // A null or empty list means the user may not start improvement, and no dialog is shown.
        if (gjList == null || gjList.isEmpty()) {
            ToastUtil.showMessage("您没有发起改进的权限");
            return;
        }
        String[] names = new String[gjList.size()];
        for (int i = 0; i < names.length; i++) names[i] = gjList.get(i).getName();
        new AlertDialog.Builder(this).setTitle("发起改进").setItems(names, (d, which) -> {
            // The chosen kind carries the ledger's unit and name, its tools type, and the filter's
            // period and pos2 into ProblemGjActivity.
            GjFilterVo vo = new GjFilterVo();
            vo.setWardId(ledgerWardId);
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

    /** The name of the ledger's unit, from its group line, else as its caller names it ("wardName"). */
    private String wardName() {
        for (ProblemDepartData d : model.getLeList()) {
            // dimensionId is a string, so the int id is compared as text: 12 matches "12".
            if (String.valueOf(ledgerWardId).equals(d.getDimensionId())) return d.getDimensionName();
        }
        // Falls back to the caller's name, or to an empty-safe value when neither exists.
        return AbStrUtil.getNotNullStr(getIntent().getStringExtra("wardName"));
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
        /**
         * Only the progress-dialog, dismiss and toast callbacks act; the data callbacks are
         * ignored because the ledger views are not set up.
         */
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

    /** One line per problem of the table: ☑/☐, unit, date, problem, state; a tap chooses it. */
    class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code rather than inflated from a layout.
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(32, 16, 32, 16);
            tv.setTextSize(14);
            tv.setTextColor(0xFF333333);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each row is read from the model's list, the same list that getItemCount sizes.
            TableChildren c = model.getDataList().get(position);
            ((TextView) holder.itemView).setText((c.isCheck() ? "☑ " : "☐ ") + c.getWardName() + "  " + c.getAddTimeStr()
                    + "\n" + c.getProblem() + "  " + c.getSuperSubStateName());
            holder.itemView.setOnClickListener(v -> {
                // A tap flips this row through the model, then redraws the whole table and the
                // selection bar.
                model.selectOne(c, !c.isCheck());
                showSelection();
            });
        }

        @Override
        public int getItemCount() {
            // The model is null on the refused screen, so the table has no rows there.
            return model == null ? 0 : model.getDataList().size();
        }
    }

    /**
     * Shows the group lines built by showGroups; a tap hands the line's position to onRowClick.
     */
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
            // The position is read at tap time, so it is still right after the list has been
            // rebuilt.
            holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
