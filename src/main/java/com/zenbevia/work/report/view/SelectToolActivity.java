/*
 * Lets the user pick tools from a two-pane list and hands the picks back to the calling screen.
 * ToolModel loads the data and calls back into setAdapter, showDialog and the progress and toast
 * hooks. setAdapter fills a category list on the left and a tool list on the right; tapping a
 * category scrolls the tool list to the first tool with the same name. In single-select mode
 * (isRadio), tapping a leaf tool or returning from the search screen finishes at once. In
 * multi-select mode, taps toggle checks, toolBeans is rebuilt from the view model's selection
 * after each change, and the count label follows it.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.adapter.CViewHolder;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.dialog.CheckToolDialog;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.SelectToolActivityBinding;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.work.report.adapter.ToolItemAdapter;
import com.zenbevia.work.report.adapter.ToolTypeAdapter;
import com.zenbevia.work.report.model.PeriodBean;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.viewmodel.ToolModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectToolActivity extends BaseFragmentActivity implements ToolModel.DataLitener, View.OnClickListener {
    /**
     * All three come from intent extras (default 0) and are passed to ToolModel and its loadData
     * calls; tpId also goes to the search screen as "id".
     */
    int tpId, checkType,searchMore;
    ToolItemAdapter adapter;
    ToolTypeAdapter mAdapter;
    /**
     * Periods picked one at a time in the dialog's single-pick mode; the whole list is sent to the
     * search screen as "period_bean".
     */
    private List<PeriodBean> selList;
    /**
     * Current selection returned by comfirmData; it starts as the caller's "selList" extra when
     * present, otherwise empty.
     */
    private List<ToolBean> toolBeans;
    SelectToolActivityBinding binding;
    ToolModel viewModel;
    CheckToolDialog dialog;
    boolean isRadio;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.select_tool_activity);
        selList = new ArrayList<>();
        toolBeans = new ArrayList<>();

        Intent intent = getIntent();
        // The "isRiadio" key is read first and "isRadio" only supplies its default, so a caller
        // may set either key; comfirmData writes the flag back under "isRiadio".
        isRadio = intent.getBooleanExtra("isRiadio", intent.getBooleanExtra("isRadio", false));
        tpId = intent.getIntExtra("tpId", 0);
        checkType = intent.getIntExtra("checkType", 0);
        searchMore = intent.getIntExtra("searchMore", 0);
        if (intent.getExtras() != null && intent.getExtras().getSerializable("selList") != null)
            toolBeans = (List<ToolBean>) intent.getExtras().getSerializable("selList");
        viewModel = new ToolModel(this, tpId, checkType,searchMore);
        binding.setViewModel(viewModel);
        binding.topview.init(this);
        binding.resetBtn.setOnClickListener(this);
        binding.comfirmBtn.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
        binding.tvRepotSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectToolActivity.this, SearchToolActivity.class);
                intent.putExtra("id", tpId);
                Bundle b=new Bundle();
                b.putSerializable("period_bean", (Serializable) selList);
                intent.putExtras(b);
                // Request code 110 is matched in onActivityResult, which expects a ToolBean under
                // "tool_bean" in the returned extras.
                SelectToolActivity.this.startActivityForResult(intent, 110);
            }
        });
        // Single-select picks finish the screen immediately, so the reset row is shown only in
        // multi-select mode.
        binding.llReset.setVisibility(isRadio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDialog(List<PeriodBean> list) {
        // The dialog and its callbacks are built on the first call only, so they keep the first
        // list; later calls just show it again and ignore their list argument.
        if (dialog == null) {
            dialog = new CheckToolDialog(this, list, new BaseLeftListDialog.ListDialogInter() {
                @Override
                public void onComfirm() {
                    List<PeriodBean> periodBeans = viewModel.getList();
                    // Confirm reloads the tool data filtered by the model's checked periods,
                    // passing the current search text and zeros for the first two arguments.
                    viewModel.loadData(0, 0, checkType,searchMore, binding.tvRepotSearch.getText().toString(), periodBeans);
                    dialog.dismiss();
                }

                @Override
                public void onAllBoolean(boolean b) {
                    for (PeriodBean p : list) {
                        p.setChecked(b);
                    }
                    List<PeriodBean> periodBeans = viewModel.getList();
                    // Select-all rebuilds the model's period list: it is cleared and then filled
                    // with the whole list only when b is true.
                    periodBeans.clear();
                    if (b) periodBeans.addAll(list);
                    dialog.refesh();
                }

                @Override
                public void onItemClick(int i) {
                    if (ListUtils.isEmpty(list)) return;
                    PeriodBean periodBean = list.get(i);
                    // When the dialog is not in all mode, one tap picks a period: it is appended
                    // to selList, data is reloaded with 113 and no period filter, and the dialog
                    // closes. Otherwise the tap toggles the period in and out of the model's list.
                    if (!dialog.isAll) {
                        //周期任务
                        selList.add(periodBean);
                        viewModel.loadData(113, 0, checkType,searchMore, binding.tvRepotSearch.getText().toString(),
                                null);
                        dialog.dismiss();
                    } else {
                        List<PeriodBean> periodBeans = viewModel.getList();
                        periodBean.setChecked(!periodBean.isChecked());
                        if (!periodBean.isChecked()) {
                            periodBeans.remove(periodBean);
                        } else {
                            periodBeans.add(periodBean);
                        }
                        // The header check mark is set only when the model reports that every
                        // period is checked.
                        dialog.setCheckImgBoolean(viewModel.getIsAllBoolean(list));
                        dialog.refesh();
                    }

                }

                @Override
                public void onReleset() {

                }
            });
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
        // Every show resets the dialog to its multi-check mode.
        dialog.setAll(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled searches are ignored; a RESULT_OK reply must carry
        // extras.
        if (requestCode == 110&&resultCode==RESULT_OK) {
            ToolBean periodBean= (ToolBean) data.getExtras().getSerializable("tool_bean");
            if(isRadio){
                toolBeans.clear();
                toolBeans.add(periodBean);
                comfirmData();
            }else {
                // In multi-select mode, a tool that is already selected, or one not found in the
                // current data list, is ignored; both lookups rely on ToolBean equality.
                if(toolBeans.contains(periodBean))  return;
                List<ToolBean>dateran=viewModel.getDataList();
                int i=dateran.indexOf(periodBean);
                if(i<0) return;
                // Toggles the found tool like a tap on it, then rebuilds the selection and scrolls
                // the tool to the top of the list.
                setChind(dateran.get(i),viewModel.getDataList(),dateran.indexOf(periodBean));

                toolBeans.clear();
                toolBeans.addAll(viewModel.getSelList());
                move(adapter,binding.recyclerviewSon,i);
                binding.tvNumber.setVisibility(ListUtils.isEmpty(toolBeans)?View.GONE:View.VISIBLE);
                if (!ListUtils.isEmpty(toolBeans))
                    binding.tvNumber.setText(Html.fromHtml("已选择 <font color=\"#ff0404\">" + toolBeans.size() + "</font> 个工具"));

            }

        }
    }
    /**
     * Scrolls so that row n sits at the top (offset 0), and shows a toast when n is outside the
     * adapter. The cast needs the LinearLayoutManager that setAdapter installs.
     */
    private void move(CommonRecyclerAdapter commonAdapter, RecyclerView recyclerView, int n){
        if (n >= 0 && n < commonAdapter.getItemCount()) {
            recyclerView.stopScroll();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(n,0);

        }else {
            Toast.makeText(this, "超出范围了", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void setAdapter(List<ToolBean> list) {
        binding.recyclerviewSon.setLayoutManager(new LinearLayoutManager(this));
        // The click handlers index into viewModel.getDataList(), so those positions must match the
        // rows of beanList.
        List<ToolBean>beanList=viewModel.getData(list);
        // The selection is pushed to the model each time data arrives, so the row checks reflect
        // toolBeans.
        viewModel.setSellIST(toolBeans);
        if (adapter == null) {
            if (!ListUtils.isEmpty(toolBeans)) {
                viewModel.setSellIST(toolBeans);
                binding.tvNumber.setVisibility(View.VISIBLE);
                binding.tvNumber.setText(Html.fromHtml("已选 <font color=\"#ff0404\">" + toolBeans.size() + "</font> 个工具"));
            }
            adapter = new ToolItemAdapter(this, beanList, R.layout.tool_adapter_item, isRadio);
            binding.recyclerviewSon.setAdapter(adapter);
        } else {
            adapter.setmData(beanList);
        }
        adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CViewHolder holder) {
                List<ToolBean> beans = viewModel.getDataList();
                ToolBean toolBean = beans.get(position);
                if (isRadio) {
                    // In single-select mode, rows that have children are ignored; a leaf tap
                    // returns that one tool at once.
                    if (!ListUtils.isEmpty(toolBean.getChildren())) return;
                    toolBeans.clear();
                    toolBeans.add(beans.get(position));
                    comfirmData();
                } else {
                    // A leaf tap goes through setChind. A group tap flips the group, and the model
                    // then sets its tools, matched by the group id, to the same state before a
                    // full redraw.
                    if(ListUtils.isEmpty(toolBean.getChildren())) {
                        setChind(toolBean, beans, position);
                    }else {
                        toolBean.setChecked(!toolBean.isChecked());
                        viewModel.setIsAllBoolean(beans,toolBean.isChecked(),toolBean.getId());
                        adapter.notifyDataSetChanged();
                    }
                    // toolBeans is replaced by the model's selection rather than edited in place,
                    // so both always agree.
                    toolBeans.clear();
                    toolBeans.addAll(viewModel.getSelList());
                    binding.tvNumber.setVisibility(ListUtils.isEmpty(toolBeans)?View.GONE:View.VISIBLE);
                    if (!ListUtils.isEmpty(toolBeans))
                        binding.tvNumber.setText(Html.fromHtml("已选 <font color=\"#ff0404\">" + toolBeans.size() + "</font> 个工具"));
                }

            }
        });
        if (mAdapter == null) {
            mAdapter = new ToolTypeAdapter(this, list, R.layout.layout_main_recycle_item);
            binding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
            binding.recyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.setmData(list);
        }
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CViewHolder holder) {
                // Finds the first tool row whose name matches the tapped category, scrolls it to
                // the top, and moves the highlight in both lists.
                String name=list.get(position).getName();
                for(int i=0;i<beanList.size();i++){
                    if(name==beanList.get(i).getName()){
                        move(adapter,binding.recyclerviewSon,i);
                        // The old highlight positions are read before setThisPosition, so both the
                        // old and the new rows are redrawn.
                        int theln= mAdapter.getthisPosition();
                        int theless=adapter.getthisPosition();
                        mAdapter.setThisPosition(position);
                        adapter.setThisPosition(i);
                        adapter.notifyItemChanged(theless);
                        adapter.notifyItemChanged(i);
                        mAdapter.notifyItemChanged(theln);
                        mAdapter.notifyItemChanged(position);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Flips the tapped leaf, then sets the row that getIndexOf returns to checked only when
     * getIsAllBoolean reports that every tool sharing this tool's source is checked. If no index
     * is found, the leaf flag changes without a redraw.
     */
    private void setChind(ToolBean toolBean, List<ToolBean> beans, int position) {
        toolBean.setChecked(!toolBean.isChecked());
        int i=viewModel.getIndexOf(beans,toolBean);
        if(i<0) return;
        ToolBean toolBeani=beans.get(i);
        toolBeani.setChecked(viewModel.getIsAllBoolean(beans,toolBean.getSource()));
        adapter.notifyItemChanged(i);
        adapter.notifyItemChanged(position);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_btn:
                // Clears the model's checks and the local selection together and hides the count
                // label.
                viewModel.setReleset();
                toolBeans.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                binding.tvNumber.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                binding.llTips.setVisibility(View.GONE);
                break;
            case R.id.comfirm_btn:
                comfirmData();
                break;

        }
    }

    /**
     * Returns toolBeans under "selList" and the mode under "isRiadio" with RESULT_OK; in
     * multi-select mode the list may be empty.
     */
    void comfirmData() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("selList", (Serializable) toolBeans);
        b.putBoolean("isRiadio", isRadio);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Progress and message hooks that ToolModel calls during loading.
     */
    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String mess) {
        ToastUtils.showToast(this, mess);
    }
}
