/*
 * Lets the user pick units from two linked lists: a left list of departments (departlist) and a
 * right flat list (allList) in which each department is followed by its children, all tagged in
 * f_type with the department's index. In radio mode, tapping a leaf returns it at once and records
 * it as recently used. In multi-select mode, checkboxes, a select-all box and a reset button drive
 * the selection, and confirm either returns allList or posts the selected entries to the server.
 * Tapping a left entry scrolls the right list to the matching header, and dragging the right list
 * moves the left highlight. A popup changes how many recent units are shown and recreates the
 * activity, carrying the current selection through the intent.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.CViewHolder;
import com.zenbevia.adapter.CellAllAdapter;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.adapter.RecyclerAdapter;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.AddUnitVo;
import com.zenbevia.vo.NewDepartVos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/*选择单元格*/
public class SelectedCellActivity extends BaseCellActivity implements View.OnClickListener, CommonRecyclerAdapter.OnItemClickListener {
    /**
     * Both come from the intent; confirm posts to the server only when both are non-empty, and
     * otherwise hands allList straight back to the caller.
     */
    String comId, branchId;
    private TextView tv_search;
    /**
     * Right-hand list shared with allAdapter. In radio mode with history it begins with the recent
     * header and its entries, followed by every department and its children in departlist order.
     */
    List<NewDepartVos.DataBean.ChildrenBean> allList = new ArrayList<>();
    /**
     * While false, the select-all checkbox listener ignores changes, so setting that box after an
     * item click does not clear or fill the whole list.
     */
    private boolean moveAll = true;
    private RecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView, recyclerviewSon;
    private CellAllAdapter allAdapter;
    LinearLayoutManager mLinearLayoutManager;//左右联动布局管理
    /**
     * True while the right list is dragging or settling; onScrolled syncs the left list only then.
     */
    private boolean isScrolled = false;//滑动标志
    LinearLayout comfirm_btn;
    Button reset_btn;
    private CommonTopView commonView;
    /**
     * Running count of selected leaf entries: it starts at the size of the incoming selection,
     * item clicks change it, and reset sets it to zero.
     */
    int num = 0;
    /**
     * Request code for the search screen, checked in onActivityResult.
     */
    private static int REQUEST = 3;
    /**
     * Defaults to true when the caller does not pass is_radio.
     */
    boolean isRadio;
    /**
     * Together with a stored haveManagerDept of 2, makes getALL pre-select every entry.
     */
    boolean is_all;
    int selectPostId ;
    /**
     * Request code for the add request, matched in onRequestSucesss.
     */
    private static final int ADD_MANAGER_UNIT=2307;

    /**
     * Reads every intent extra before the lists are built, because setAdapter and the click
     * handlers branch on isRadio. The select-all listener and the reset row are set up only in
     * multi-select mode.
     */
    @Override
    public void initView() {
        comId = getIntent().getStringExtra("comId");
        selectPostId = getIntent().getIntExtra("selectPostId",0);
        branchId = getIntent().getStringExtra("branchId");
        is_all = getIntent().getBooleanExtra("is_all", false);
        isRadio = getIntent().getBooleanExtra("is_radio", true);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerviewSon = (RecyclerView) findView(R.id.recyclerview_son);
        commonView = (CommonTopView) findView(R.id.commonView);
        reset_btn = (Button) findView(R.id.reset_btn);
        comfirm_btn = (LinearLayout) findView(R.id.comfirm_btn);
        tv_search = (TextView) findView(R.id.tv_search);
        tv_search.setOnClickListener(this);
        commonView.setLeftClick(this);
        if (!isRadio) {
            commonView.setRightCheckBox((buttonView, isChecked) -> {
                // Skips programmatic checkbox updates (moveAll false) and any toggle made before
                // the list or its adapter exists.
                if (moveAll && !ListUtils.isEmpty(allList)&&allAdapter!=null) {
                    btnSelectAllList(isChecked);
                }
            });
            findView(R.id.ll_reset).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.ll_reset).setVisibility(View.GONE);
        }

        reset_btn.setOnClickListener(this);
        comfirm_btn.setOnClickListener(this);
        AbViewUtil.colseVirtualKeyboard(this);
    }

    /**
     * Sets the flag on every entry, headers included, then redraws the whole list. num is not
     * touched here; reset zeroes it separately.
     */
    public void btnSelectAllList(boolean isCheck) {
        for (int i = 0; i < allList.size(); i++) {
            allList.get(i).setSelected(isCheck ? 1 : 0);
        }
        allAdapter.notifyDataSetChanged();
    }

    /**
     * setAdapter must run first, because initEvent registers its listener on the mAdapter that
     * setAdapter creates.
     */
    @Override
    public void initDate() {
        setAdapter();
        initEvent();
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerviewSon, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

    }

    private void setAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Puts the recent header at the front of departlist so the left list has a matching row.
        // getALL later skips that row, since setSonAdapter adds the header to allList itself.
        if (isRadio && !ListUtils.isEmpty(historyList)) {
            departlist.add(0, getInitData());
        }

        mAdapter = new RecyclerAdapter(this, departlist, R.layout.layout_main_recycle_item);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);
        setSonAdapter();

    }

    /**
     * Builds allList in this order: the recent section (radio mode only), then departments and
     * their children, then the incoming selection and header roll-up. Only after that does it
     * create the right adapter and the scroll sync.
     */
    public void setSonAdapter() {
        if (isRadio && !ListUtils.isEmpty(historyList)) {
            allList.add(getInitData());
            try {
                List<NewDepartVos.DataBean.ChildrenBean> volist = new ArrayList<>();
                // Keeps only history entries still present among some department's children.
                // contains relies on the bean's equals.
                for (NewDepartVos.DataBean.ChildrenBean bean : historyList) {
                    for (NewDepartVos.DataBean.ChildrenBean bean0 : departlist) {
                        if (bean0.getChildren().size() > 0) {
                            if (bean0.getChildren().contains(bean)) {
                                volist.add(bean);
                                break;
                            }
                        }
                    }
                }
                // Prunes historyList in place, so entries whose unit has disappeared drop out of
                // it.
                historyList.retainAll(volist);
                int recentCount = getRecentUnitCount();
                if (volist.size() > recentCount) {
                    // Keeps the tail of the list. For example, 12 valid entries with a count of 10
                    // keep indexes 2 to 11.
                    volist = volist.subList(volist.size() - recentCount, volist.size());
                }
                // Adds the department's own child object found by indexOf rather than the history
                // copy, so selection flags land on objects shared with the department section. The
                // order follows departlist, then volist.
                for (NewDepartVos.DataBean.ChildrenBean bean : departlist) {
                    if (bean.getChildren().size() <= 0)
                        continue;
                    for (NewDepartVos.DataBean.ChildrenBean bean2 : volist) {
                        if (bean.getChildren().contains(bean2)) {
                            allList.add((NewDepartVos.DataBean.ChildrenBean) bean.getChildren().get(bean.getChildren().indexOf(bean2)));
                        }
                    }
                }
                // When no history entry survives, drops the header from both lists so the left and
                // right rows stay aligned.
                if (ListUtils.isEmpty(volist)&&allList.get(0).getName().contains("最近常用的")){//当最近常用的部门里面的人员全部被删除时
                    allList.remove(0);
                    departlist.remove(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Falls back to 0 when nothing is stored. Only the value 2 changes the behavior of getALL.
        int haveManagerDept=0;
        if (!AbStrUtil.isEmpty(tools.getValue("haveManagerDept"))){
            haveManagerDept=Integer.valueOf(tools.getValue("haveManagerDept"));
        }
        getALL(haveManagerDept,is_all);
        // The incoming selection, from the caller or from the recent-count popup before recreate,
        // marks matching entries, and num starts at its size.
        if (getIntent().getExtras().getSerializable("isSeleted")!=null){
            List<NewDepartVos.DataBean.ChildrenBean> textList= (List<NewDepartVos.DataBean.ChildrenBean> )
                    getIntent().getExtras().getSerializable("isSeleted");
            initWebAdapter(textList);
            num = textList.size();
        }

        // Rolls leaf selections up into their headers before the adapter first draws.
        initAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        allAdapter = new CellAllAdapter(this, allList, R.layout.layout_cell_item, isRadio);
        allAdapter.setRecentCount(getRecentUnitCount());
        allAdapter.setOnRecentCountClickListener(this::showRecentCountPopup);
        recyclerviewSon.setLayoutManager(mLinearLayoutManager);
        recyclerviewSon.setAdapter(allAdapter);

        allAdapter.setOnItemClickListener((position, cViewHolder) -> {
            // checkBox.isChecked() still holds the state from before this tap, so the new state is
            // its inverse.
            if (!isRadio) {
                CheckBox checkBox = (CheckBox) cViewHolder.getView(R.id.cb_cell);
                // A header tap toggles the header and the sum entries after it, which getALL
                // placed directly below it. For example, a header at 4 with 3 children covers 4 to
                // 7. num changes only for entries without children.
                if (!allList.get(position).getChildren().isEmpty()) {
                    int sum = allList.get(position).getChildren().size();//总共多少个
                    for (int i = position; i <= position + sum; i++) {
                        if (ListUtils.isEmpty(allList.get(i).getChildren())) {
                            if (!checkBox.isChecked()) {
                                num++;
                            } else {
                                num--;
                            }
                        }
                        allList.get(i).setSelected(!checkBox.isChecked() ? 1 : 0);
                        allAdapter.notifyItemChanged(i);
                    }

                } else {
                    // A leaf tap toggles the entry, then recomputes the header of the same f_type
                    // group. The header is checked only if every other entry in the group is
                    // selected. The header precedes its children, so index is found before the
                    // loop can break.
                    int type = allList.get(position).getF_type();
                    allList.get(position).setSelected(!checkBox.isChecked() ? 1 : 0);
                    int index = -1, isSeleted = 0;
                    if (!checkBox.isChecked()) {
                        num++;
                    } else {
                        num--;
                    }
                    for (int i = 0; i < allList.size(); i++) {
                        if (type == allList.get(i).getF_type()) {
                            if (allList.get(i).getPId() > 0 && type == allList.get(i).getF_type()) {
                                index = i;
                            } else {
                                if (allList.get(i).isSelected() == 0) {
                                    isSeleted = 0;
                                    break;
                                } else {
                                    isSeleted = 1;
                                }
                            }
                        }
                    }
                    allList.get(index).setSelected(isSeleted);
                    allAdapter.notifyItemChanged(index);
                    //再更新当前位置
                    allAdapter.notifyItemChanged(position);
                }
                // The select-all box is unchecked as soon as any entry is unselected, with moveAll
                // false so the listener does not clear everything. Otherwise the box is checked.
                // moveAll is then restored.
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.get(i).isSelected() == 0) {
                        moveAll = false;
                        commonView.setRightCheckBoxFalse(false);
                        break;
                    }

                }
                if (moveAll) {
                    commonView.setRightCheckBoxFalse(true);
                    moveAll = false;
                }
                moveAll = true;
            } else {
                // Only leaf rows return a result; the recent header and department rows are
                // ignored.
                if (allList.get(position).getChildren().size()<=0 && !allList.get(position).getName().contains("最近常用的")) {
                    NewDepartVos.DataBean.ChildrenBean bean = allList.get(position);
                    setResult(bean);
                    saveUnitCacheByModule(bean);
                }
            }
        });
        recyclerviewSon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Non-idle means dragging or settling.
                isScrolled = newState == RecyclerView.SCROLL_STATE_IDLE ? false : true;

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isScrolled) {
                    //获取可视的第一个view
                    int visibleTopPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    //获取可视的最后一个view
                    int visibleBottomPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    int size = allList.size();
                    int sum = size - 1;
                    int select = 0;
                    boolean isLastIndex = false;
                    // If the last row is visible, the last department is highlighted. Otherwise,
                    // if the top row's name equals a department name, that department is
                    // highlighted; at the very top, department 0 is highlighted. Example: with a
                    // child row at the top, isLastIndex stays false and the left highlight does
                    // not move. Matching is by name only.
                    if (visibleBottomPosition == sum) {
                        select = departlist.size() - 1;//最后一个
                        isLastIndex = true;
                    }else if (visibleTopPosition != 0) {
                        for (int i = 0; i < departlist.size(); i++) {
                            if (allList.get(visibleTopPosition).getName().equals(departlist.get(i).getName())) {
                                select = i;
                                isLastIndex = true;
                                break;
                            }
                        }
                    }else {
                        isLastIndex = true;
                    }
                    if (isLastIndex) {
                        move(mAdapter, mRecyclerView, select);
                        mAdapter.setThisPosition(select);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    /**
     * The popup is focusable and dims the window to half opacity until dismissed. It offers 5, 10,
     * 15 or 20 recent units and shows the current value in blue.
     */
    private void showRecentCountPopup(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_recent_count, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Transparent background, so only the rounded box drawn below is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The outline and elevation APIs exist only from API 21. They give the box 10dp rounded
        // corners and an 8dp shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View box = contentView.findViewById(R.id.ll_recent_count_box);
            box.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AbViewUtil.dp2Px(SelectedCellActivity.this, 10));
                    outline.setAlpha(1f);
                }
            });
            box.setElevation(AbViewUtil.dp2Px(this, 8));
        }
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;  //0.0-1.0
        getWindow().setAttributes(layoutParams);
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams layoutParamsNew = getWindow().getAttributes();
            layoutParamsNew.alpha = 1f;  //0.0-1.0
            getWindow().setAttributes(layoutParamsNew);
        });

        int recentCount = getRecentUnitCount();
        int[] counts = {5, 10, 15, 20};
        int[] textIds = {R.id.tv_recent_5, R.id.tv_recent_10, R.id.tv_recent_15, R.id.tv_recent_20};
        for (int i = 0; i < counts.length; i++) {
            TextView textView = contentView.findViewById(textIds[i]);
            int count = counts[i];
            textView.setTextColor(ContextCompat.getColor(this, count == recentCount ? R.color.new_blue : R.color.black));
            // Saves the count and, in multi-select mode, puts the current selection into the
            // intent so that setSonAdapter restores it after recreate.
            textView.setOnClickListener(view -> {
                setRecentUnitCount(count);
                popupWindow.dismiss();
                if (!isRadio) {
                    getIntent().putExtra("isSeleted", (Serializable) getSeletedList());
                }
                recreate();
            });
        }

        popupWindow.showAsDropDown(anchorView);
    }

    //“最近常用的”分组标题项
    public NewDepartVos.DataBean.ChildrenBean getInitData() {
        NewDepartVos.DataBean.ChildrenBean bean = new NewDepartVos.DataBean.ChildrenBean();
        bean.setName("最近常用的");
        // A positive pId marks this row as a header, as the pId > 0 tests elsewhere expect, and
        // keeps it out of getSeletedList.
        bean.setPId(110);
        return bean;
    }

    /**
     * An entry is marked only when both id and wordDepartId match an incoming bean. Null ids in
     * allList count as -1 and so do not match.
     */
    public void initWebAdapter(List<NewDepartVos.DataBean.ChildrenBean> textList) {
        for (NewDepartVos.DataBean.ChildrenBean i : textList) {
            for (NewDepartVos.DataBean.ChildrenBean b : allList) {
                int id = b.getId() == null ? -1 : b.getId();
                int wordId = b.getWordDepartId() == null ? -1 : b.getWordDepartId();
                if (i.getId() == id && wordId == i.getWordDepartId()) {
                    b.setSelected(1);
                }
            }
        }

    }

    /**
     * For each selected entry with a non-positive pId, recomputes its group header. The header is
     * checked only if every non-header entry sharing that f_type is selected; one unselected entry
     * leaves it unchecked.
     */
    public void initAdapter() {
        int index = -1, isSeleted = 0;
        for (int type = 0; type < allList.size(); type++) {
            if (allList.get(type).getPId() <= 0 && allList.get(type).isSelected() == 1) {//pId<=0 即最大的选中，一个科一个科选上去。protected_Id <=0 是的一级，和二级有区别
                int refreshType = allList.get(type).getF_type();
                for (int j = 0; j < allList.size(); j++) {
                    if (refreshType == allList.get(j).getF_type()) {
                        if (allList.get(j).getPId() > 0 && refreshType == allList.get(j).getF_type()) {
                            index = j;
                        } else {
                            if (allList.get(j).isSelected() == 0) {
                                isSeleted = 0;
                                break;
                            } else {
                                isSeleted = 1;
                            }
                        }
                    }
                }
                if (index != -1) {
                    allList.get(index).setSelected(isSeleted);
                }
            }
        }
    }

    //添加管理单元
    private void onAddManagerUnit(List<NewDepartVos.DataBean.ChildrenBean> list) {
        // Each selected bean becomes one unit: deptId from id, id from wordDepartId, and its
        // level. The loading dialog stays up until a request callback dismisses it.
        AddUnitVo vo = new AddUnitVo();
        vo.setComId(""+comId);
        vo.setSelectPostId(selectPostId);
        vo.setOperUser(""+tools.getValue("user_id"));
        vo.setBranchId(branchId);
        showUncacleBleProcessdialog();
        try {
            for (NewDepartVos.DataBean.ChildrenBean bean : list) {
                AddUnitVo.UnitListBean unitListBean = new AddUnitVo.UnitListBean();
                unitListBean.setDeptId(bean.getId());
                unitListBean.setId(bean.getWordDepartId());
                unitListBean.setDeptLevel(bean.getLevel());
                vo.getUnitList().add(unitListBean);
            }
            // The Gson string is parsed back into a JSONObject because onComomReq takes a
            // JSONObject. The JSONException comes only from that parse.
            String s = TaskUtils.gson.toJson(vo);
            JSONObject jsonObject = new JSONObject(s);
            MainBizImpl.getInstance().onComomReq(this, this, ADD_MANAGER_UNIT, jsonObject, "inpatientArea/addManagerUnit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取总count
    public void getALL(int handDept, boolean is_all) {
        // Skips index 0 only when departlist starts with the recent header. Example: [recent, A
        // with 2 children, B with 1] appends A, a1, a2, B, b1 with f_type 1, 1, 1, 2, 2. When
        // haveManagerDept is 2 and is_all is set, every appended entry starts selected.
        for (int i = 0; i < departlist.size(); i++) {
            //去除第一个“最近常用的”
            if (!departlist.get(0).getName().contains("最近常用") || i != 0) {
                NewDepartVos.DataBean.ChildrenBean delegateBean = departlist.get(i);
                delegateBean.setF_type(i);
                if (handDept == 2 && is_all) {
                    delegateBean.setSelected(1);
                }
                allList.add(delegateBean);
                if (departlist.get(i).getChildren() != null) {
                    for (int j = 0; j < departlist.get(i).getChildren().size(); j++) {
                        NewDepartVos.DataBean.ChildrenBean bean = (NewDepartVos.DataBean.ChildrenBean) departlist.get(i).getChildren().get(j);
                        bean.setF_type(i);
                        if (handDept == 2 && is_all) {
                            bean.setSelected(1);
                        }
                        allList.add(bean);
                    }
                }


            }
        }
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(this);
    }


    /**
     * Returns a single-item list under radio_unit_list with isRadio set to true, then closes the
     * screen.
     */
    public void setResult(NewDepartVos.DataBean.ChildrenBean bean) {
        List<NewDepartVos.DataBean.ChildrenBean> lists = new ArrayList<>();
        lists.add(bean);
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("radio_unit_list", (Serializable) lists);
        bd.putBoolean("isRadio", true);
        intent.putExtras(bd);
        setResult(RESULT_OK, intent);
        finish();
    }

    //滑动到当前选择的位置
    private void move(CommonRecyclerAdapter adapter, RecyclerView recycler, int position) {
        // stopScroll halts any running fling so it cannot carry the list past the target. Offset 0
        // pins the target row to the top. An out-of-range position only shows a toast.
        if (position >= 0 && position < adapter.getItemCount()) {
            recycler.stopScroll();
            ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            Toast.makeText(this, "超出范围了", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears every entry and the select-all box; num is reset directly.
            case R.id.reset_btn://重置
                num = 0;
                commonView.setRightCheckBoxFalse(false);
                btnSelectAllList(false);
                break;
            case R.id.tv_search: {
                // The picked unit comes back in onActivityResult under REQUEST.
                Intent intent = new Intent(this, SearchCellActivity.class);
                intent.putExtra("new_depart_data", getDeparts());
                startActivityForResult(intent, REQUEST);
            }
            break;
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;
            case R.id.comfirm_btn:
                // Without both ids, the whole allList is returned, headers and unselected entries
                // included, each with its selected flag. The caller receives no isRadio flag.
                if (AbStrUtil.isEmpty(branchId)||AbStrUtil.isEmpty(comId)) {
                    Intent intent = new Intent();
                    Bundle args = new Bundle();
                    args.putSerializable("radio_unit_list", (Serializable) allList);
                    intent.putExtras(args);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Needs at least one selected non-header entry before posting.
                    if (getSeletedList().size() <= 0) {
                        ToastUtils.showToast(this, "请选择单元！");
                        return;
                    }
                    onAddManagerUnit(getSeletedList());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls the base handling first, then closes.
     */
    @Override
    protected void rightClick() {
        super.rightClick();
        finish();
    }

    public void back() {
        finish();

    }

    @Override
    public void onBackPressed() {
        back();

    }

    /**
     * Collects selected entries with a non-positive pId, which leaves out the headers. The recent
     * section is built only in radio mode, so in multi-select mode no child appears twice here.
     */
    private List<NewDepartVos.DataBean.ChildrenBean> getSeletedList() {
        List<NewDepartVos.DataBean.ChildrenBean> seletedList = new ArrayList<>();
        for (NewDepartVos.DataBean.ChildrenBean bean : allList) {
            if (bean.isSelected() == 1 && bean.getPId() <= 0) {
                seletedList.add(bean);
            }
        }
        return seletedList;
    }

    /**
     * In radio mode the searched unit is returned immediately. In multi-select mode every entry
     * with the same wordDepartId is selected and scrolled to, so the last match ends up in view.
     * num is not changed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            NewDepartVos.DataBean.ChildrenBean seletedBean = (NewDepartVos.DataBean.ChildrenBean) data.getSerializableExtra("seleted");
            if (isRadio) {
                setResult(seletedBean);
            } else {
                for (int i = 0; i < allList.size(); i++) {
                    if (AbStrUtil.getNotNullInt(String.valueOf(allList.get(i).getWordDepartId())) == AbStrUtil.getNotNullInt(String.valueOf(seletedBean.getWordDepartId()))) {
                        allList.get(i).setSelected(1);
                        move(allAdapter, recyclerviewSon, i);
                        allAdapter.notifyItemChanged(i);
                    }
                }
            }

        }
    }

    /**
     * Builds a fresh bean that takes id, name and counts from bean, and takes wordDepartId from
     * bean2's id and wordName from bean2's inpatientArea. Selection, pId and f_type keep their
     * defaults.
     */
    public static NewDepartVos.DataBean.ChildrenBean getChildrenBean(NewDepartVos.DataBean.ChildrenBean bean, NewDepartVos.DataBean.ChildrenBean bean2) {
        NewDepartVos.DataBean.ChildrenBean delegateBean = new NewDepartVos.DataBean.ChildrenBean();
        delegateBean.setId(bean.getId());
        delegateBean.setName(bean.getName());
        delegateBean.setWordDepartId(bean2.getId());
        delegateBean.setWordName(bean2.getInpatientArea());
        delegateBean.setFullTimeCount(bean.getFullTimeCount());
        delegateBean.setPartTimeCount(bean.getPartTimeCount());
        return delegateBean;
    }

    /**
     * Scrolls the right list to the first entry whose name equals the tapped department, then
     * moves the highlight in both adapters. Only the old and new rows are redrawn. If no entry has
     * that name, nothing changes.
     */
    @Override
    public void onItemClick(int position, CViewHolder viewHolder) {
        //当前点击的部门名称
        String item = departlist.get(position).getName();
        for (int i = 0; i < allList.size(); i++) {
            if (item.equals(allList.get(i).getName())) {
                move(allAdapter, recyclerviewSon, i);
                int leftLastPosition = mAdapter.getthisPosition();
                int rightLastPosition = allAdapter.getthisPosition();
                mAdapter.setThisPosition(position);
                allAdapter.setThisPosition(i);
                allAdapter.notifyItemChanged(rightLastPosition);
                allAdapter.notifyItemChanged(i);
                mAdapter.notifyItemChanged(leftLastPosition);
                mAdapter.notifyItemChanged(position);
                return;
            }
        }
    }

    /**
     * The dialog is dismissed for every request code. A successful add ends the screen with
     * RESULT_OK and no data. Request code 28711 caches the raw JSON under new_depart_data and
     * passes it to setData.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        dismissdialog(recyclerviewSon);
        switch (requestCode){
            case ADD_MANAGER_UNIT:
                setResult(RESULT_OK);
                finish();
                break;
            case 28711:
                SharedPreferencesUtil.saveString(mcontext, "new_depart_data", result.toString());
                setData(result.toString(), false);
                break;

        }

    }

    /**
     * Shows the server's error message after closing the dialog.
     */
    @Override
    public void onRequestErro(String errMsg, int requestCode) {
        dismissdialog(recyclerviewSon);
        ToastUtils.showToast(this,errMsg);
    }

    /**
     * A failed request shows a fixed network message after closing the dialog.
     */
    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog(recyclerviewSon);
        ToastUtils.showToast(this,"亲,您的网络不顺畅哦!");
    }

    /**
     * Layout providing both lists, the top bar, the search field and the reset and confirm
     * controls.
     */
    @Override
    public int getLayoutId() {
        return R.layout.selected_cell_activity;
    }
}
