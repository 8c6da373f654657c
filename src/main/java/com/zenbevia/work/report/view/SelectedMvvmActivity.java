/*
 * Lets the user pick units or people from two linked lists and returns the picks to the calling
 * screen. CellModel supplies the data through the DataListener callbacks (initTabView, loadData,
 * showDepartData), and this activity turns each tap into a view model call. Intent extras set the
 * mode: the select type, single or multiple choice, the post-name bottom panel, a per-post cap
 * (selNumber) and a batch limit (produceBatchNum). The selection lives in the view model's
 * selection map, and after each change the touched rows are redrawn and the counter or bottom
 * panel is refreshed. The search and "selected" screens report back through onActivityResult into
 * the same map, and backData finishes with the map wrapped under "data".
 */
package com.zenbevia.work.report.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.acaide.main.setting.SearchScopeActivity;
import com.zenbevia.acaide.main.setting.SearchsupervisoryActivity;
import com.zenbevia.adapter.CViewHolder;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.SelectedMvvmActivityBinding;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.tencent.im.adapter.DeptListAdapter;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.DepartPopWidow;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.report.adapter.LeftRecyclerAdapter;
import com.zenbevia.work.report.adapter.RightAllAdapter;
import com.zenbevia.work.report.model.ChrangeBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.viewmodel.CellModel;
import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: click listener for the layout's views, receiver of the filter popup's confirm
 * (comfirmBtn), and CellModel's DataListener for data, progress and toast callbacks.
 */
public class SelectedMvvmActivity extends BaseFragmentActivity implements View.OnClickListener
        , DepartPopWidow.DepartLisrter, CellModel.DataListener {

    /**
     * Built once by setAdapter on the first loadData; later loads only swap its data.
     */
    private LeftRecyclerAdapter mAdapter;//主列表Adapter

    /**
     * Stays null until the first loadData; the select-all checkbox and the reset button both skip
     * their work while it is null.
     */
    private RightAllAdapter allAdapter;//第二列表Adapter

    /**
     * Request code shared by the search screens and the two information screens; result codes 111,
     * 110 and RESULT_OK tell their outcomes apart in onActivityResult.
     */
    private static int REQUEST = 3;
    DepartPopWidow popWidow;
    DeptListAdapter adapter;
    /**
     * Flat copy of the selection map in post-name mode; it feeds the bottom list, callIMS and
     * getDeleteData.
     */
    List<ChrangeTwoChildren> mMembersNol = new ArrayList<>();
    /**
     * Cached filter options. While it is empty, the next tap on the filter tab requests them;
     * comfirmBtn replaces it with the popup's list, including which options are ticked.
     */
    List<JobListVo> majorList = new ArrayList<>();
    /**
     * isDc hides the tips bar and is passed to the view model; isRadio means single choice;
     * isPostName turns on the bottom member panel.
     */
    boolean isDc, isRadio, isPostName;
    /**
     * Request code for ForNumberActivity, answered in the ADD_MANAGER_UNIT branch of
     * onActivityResult.
     */
    private final static int ADD_MANAGER_UNIT = 0x903;
    SelectedMvvmActivityBinding binding;
    CellModel viewModel;
    String postName;
    /**
     * Read only for select type 0 and only when the extra is present. While it is above zero, the
     * select-all checkbox is not installed and showToastWard may refuse each new check.
     */
    int selNumber;
    //回产选单元
    int produceBatchNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.selected_mvvm_activity);
        Intent intent = getIntent();
        // Defaults to 1. The value picks the title: 0 and 1 give the unit title, 3 the contacts
        // title, and 2 or 4 the people title.
        int type = intent.getIntExtra("selectType", 1);
        int zcType = intent.getIntExtra("zcType", 0);
        isDc = intent.getBooleanExtra("isDc", false);
        isRadio = intent.getBooleanExtra("isRadio", false);
        if (intent.hasExtra("produceBatchNum"))
            produceBatchNum = intent.getIntExtra("produceBatchNum", 0);

        //订单生成报告选单元
        if (type == 0) {
            // The cap and its post name apply only to type 0 and only when the caller sent
            // selNumber.
            if (intent.hasExtra("selNumber")) {
                selNumber = intent.getIntExtra("selNumber", 0);
                postName = intent.getStringExtra("postName");
            }
        }

        isPostName = getIntent().getBooleanExtra("IS_POST_NAME", false);
        // Chooses among three view model constructors: a group (member mode), a single preset ward
        // under "sz_ward", or the array of ward ids. Each one gets any earlier selection map from
        // "data".
        if (getIntent().getExtras().getSerializable("groupInfo") != null) {
            GroupInfo groupInfo = (GroupInfo) getIntent().getExtras().getSerializable("groupInfo");
            viewModel = new CellModel(this, tools, this, groupInfo);
        } else {
            BundleParData data = (BundleParData) intent.getExtras().getSerializable("data");

            // Stays null when the caller sent no "data" extra, so no earlier selection is
            // restored.
            Map<String, List<ChrangeTwoChildren>> map = null;
            if (data != null) {
                map = data.getMaps();
            }
            if (intent.getExtras().getSerializable("sz_ward") != null) {
                ChrangeTwoChildren children = (ChrangeTwoChildren) intent.getExtras().getSerializable("sz_ward");
                viewModel = new CellModel(this, tools, getIntent().getIntExtra("isAdmin",
                        -1), type,
                        zcType > 0, map, children);
            } else {
                viewModel = new CellModel(this, tools, this, type, getIntent().
                        getIntExtra("isAdmin", -1), zcType > 0, map, intent.getExtras().getStringArray("wardIds"));
            }
        }
        // The type and the dc flag are set after construction, whichever constructor ran.
        viewModel.setSelectType(type);
        viewModel.setDc(isDc);
        // The tips bar shows only for type 0 without isDc.
        binding.llTips.setVisibility(type != 0 || isDc ? View.GONE : View.VISIBLE);
        binding.setViewModel(viewModel);
        initView(type);
    }

    /**
     * 初始化控件
     */
    public void initView(int type) {
        binding.tvSearch.setOnClickListener(this);
        binding.tvNumber.setOnClickListener(this);
        binding.resetBtn.setOnClickListener(this);
        binding.comfirmBtn.setOnClickListener(this);
        binding.tvComit.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);

        // The filter tab appears for types below 3 and for type 4, so type 3 (contacts) has no
        // filter.
        if (viewModel.getSelectType() < 3 || viewModel.getSelectType() == 4) {
            binding.tabItemName.setVisibility(View.VISIBLE);
            binding.tabItemName.setOnClickListener(this);
        }

        // Example: type 4 gives the people title and the name-search hint; type 1 gives the unit
        // title and the keyword hint.
        binding.commonView.setTitle(type >= 2 ? (type == 3 ? "选择联系人" : "选择人员") : "选择单元");
        binding.tvSearch.setHint(type >= 2 ? "按名字搜索" : "输入 关键字 搜索");

        binding.commonView.init(this);
        // Multiple choice only. The isPressed check lets a real tap drive select-all, while
        // programmatic calls to setRightCheckBoxFalse from other handlers do not.
        if (!isRadio) {
            if (selNumber <= 0)
                binding.commonView.setRightCheckBox(((button, isChecked) -> {
                    if (!ListUtils.isEmpty(viewModel.getDataList()) && allAdapter != null && button.isPressed()) {
                        viewModel.btnSelectAllList(isChecked);
                        allAdapter.notifyDataSetChanged();
                        if (isPostName) {
                            setListAvar(viewModel.getSelMap());
                        } else {
                            setNumber(viewModel.getSelMap());
                        }
                    }
                }));
            binding.resetBtn.setOnClickListener(this);
            binding.comfirmBtn.setOnClickListener(this);
        } else {
            if (type == 3) {
                binding.commonView.setRigtext("邀请");
                binding.commonView.onRightClick(this, this);
            }
        }

        // In post-name multiple choice, the bottom member panel replaces the reset row and the
        // counter. Otherwise the reset row and the counter are hidden only in plain single choice,
        // meaning isRadio with no batch limit.
        if (!isRadio && isPostName) {
            binding.llReset.setVisibility(View.GONE);
            binding.llBottom.setVisibility(View.VISIBLE);
            binding.tvNumber.setVisibility(View.GONE);
        } else {
            binding.llBottom.setVisibility(View.GONE);
            binding.llReset.setVisibility(isRadio && produceBatchNum <= 0 ? View.GONE : View.VISIBLE);
            binding.tvNumber.setVisibility(isRadio && produceBatchNum <= 0 ? View.GONE : View.VISIBLE);
        }

        // Example: produceBatchNum 5 puts 5 into both places of the banner text.
        if (produceBatchNum > 0) {
            binding.llTmep.setVisibility(View.VISIBLE);
            binding.close.setOnClickListener(this);
            binding.tvNum.setText("您可以一次选择" + produceBatchNum + "个单元同时生成" + produceBatchNum + "份单元报告");
        }
    }

    /**
     * The first call creates the layout manager, the adapter and the row click handler. Later
     * calls only replace the data, so the handler keeps reading the current list through getmData.
     */
    private void setAdapter(List<ChrangeTwoChildren> dataList) {
        if (mAdapter == null) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            binding.recyclerview.setLayoutManager(linearLayoutManager);
            mAdapter = new LeftRecyclerAdapter(this, dataList, R.layout.layout_main_recycle_item);
            binding.recyclerview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, CViewHolder holder) {
                    // getTabPositions works out which right-list row matches the tapped left row
                    // and returns it, or null to ignore the tap.
                    viewModel.getGroupList();
                    Integer last = viewModel.getTabPositions(mAdapter.getmData(), position, allAdapter,
                            binding.recyclerviewSon);

                    if (last == null) {
                        return;
                    }

                    // The old highlighted positions are read before being overwritten, so that the
                    // old rows can be redrawn without the highlight. Only four rows are redrawn
                    // instead of the whole list.
                    int lastPosition = mAdapter.getthisPosition();
                    int sonLastPosition = allAdapter.getthisPosition();

                    mAdapter.setThisPosition(position);
                    allAdapter.setThisPosition(last);

                    allAdapter.notifyItemChanged(sonLastPosition);
                    allAdapter.notifyItemChanged(last);

                    mAdapter.notifyItemChanged(lastPosition);
                    mAdapter.notifyItemChanged(position);
                }

            });
        } else {
            mAdapter.setmData(dataList);
        }
    }

    /**
     * The group members to remove are attached only when the list is not empty. The result code is
     * 0 and the selection travels under "data".
     */
    void backData(Map<String, List<ChrangeTwoChildren>> map, List<GroupMemberInfo> dataList) {
        BundleParData data = new BundleParData();
        data.setMaps(map);
        if (!ListUtils.isEmpty(dataList)) {
            data.setDeleteData(dataList);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putSerializable("data", data);
        intent.putExtras(bundle);

        setResult(0, intent);
        finish();

    }

    /**
     * The adapter gets the choice mode, the select type and the batch limit when it is first
     * built. It also shows the recent-count value, whose tap opens showRecentCountPopup.
     */
    private void setSonAdapter(List<ChrangeTwoChildren> dataList) {
        if (allAdapter == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            binding.recyclerviewSon.setLayoutManager(layoutManager);
            allAdapter = new RightAllAdapter(this, dataList, R.layout.layout_cell_item, isRadio, viewModel.getSelectType(), produceBatchNum);
            binding.recyclerviewSon.setAdapter(allAdapter);
            allAdapter.setRecentCount(viewModel.getRecentUnitCount());
            allAdapter.setOnRecentCountClickListener(this::showRecentCountPopup);
            allAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, CViewHolder holder) {
                    // The body runs only when ClickUtils.isFastClick(400) returns true.
                    if (ClickUtils.isFastClick(400)) {
                        Map<String, List<ChrangeTwoChildren>> map = viewModel.getSelMap();
                        // Assumes the adapter rows line up with the view model's data list
                        // position by position.
                        ChrangeTwoChildren children = viewModel.getDataList().get(position);
                        if (!children.isEdit()) {
                            return;
                        }
                        List<Integer> notifyPositions = null;
                        int type = viewModel.getSelectType();
                        // Plain single choice. "ONE" rows never pick. For people types, "TWO" rows
                        // are ignored and any other row goes to checkAuthOrModRihgt with the
                        // current user id. For unit types, the tapped row replaces the selection,
                        // is cached, and is returned at once.
                        if (isRadio && produceBatchNum <= 0) {
                            if (children.getTYPE().equals("ONE")) {
                                return;
                            }
                            if (type >= 2) {
                                if (children.getTYPE().equals("TWO"))
                                    return;
                                viewModel.checkAuthOrModRihgt(tools.getValue("user_id"), children);
                                return;
                            } else {
                                viewModel.clear();
                                viewModel.getBrandList().add(children);

                                viewModel.saveUnitCacheByModule(SelectedMvvmActivity.this, tools, children);
                                backData(map, null);
                                return;
                            }
                        } else {
                            // For "ONE" rows in multiple choice, isSel can veto the tap. When a
                            // cap is set, showToastWard can refuse a new check based on the count
                            // from getIntNum. An exception in this check is only logged, and the
                            // toggle still goes ahead.
                            if (children.getTYPE().equals("ONE")) {
                                try {
                                    if (!viewModel.isSel(position)) return;
                                    int number = viewModel.getIntNum(viewModel.getDataList(), children);
                                    if (selNumber > 0) {
                                        if (!children.isChecked() && viewModel.showToastWard(postName, selNumber, number)) {
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // setCheck flips the row and returns the positions that need
                                // redrawing.
                                notifyPositions = viewModel.setCheck(children, !children.isChecked());
                            } else if (children.getTYPE().equals("TWO")) {
                                if (!viewModel.isSel(position))
                                    return;

                                // A "TWO" row counts as one against the per-post cap.
                                if (selNumber > 0) {
                                    if (!children.isChecked() && viewModel.showToastWard(postName, selNumber, 1)) {
                                        return;
                                    }
                                }

                                if (type >= 2) {
                                    notifyPositions = viewModel.setCheck(children, !children.isChecked());
                                } else {
                                    //回产选单元

                                    int size = AbStrUtil.getMapSize(map);
                                    // Example: with produceBatchNum 5 and five units already in
                                    // the map, checking a sixth shows a toast and stops.
                                    // Unchecking is always allowed.
                                    if (produceBatchNum > 0 && !children.isChecked()) {
                                        if (size >= produceBatchNum) {
                                            ToastUtils.showToast(SelectedMvvmActivity.this, "最多一次可选择" + produceBatchNum + "个单元生成报告");
                                            return;
                                        }
                                    }

                                    notifyPositions = viewModel.setSonCheck(null, children, !children.isChecked(), 0);
                                }
                            } else {
                                // Rows that are neither "ONE" nor "TWO" go through setSonCheck
                                // with final argument 1; "TWO" rows in unit types use 0.
                                notifyPositions = viewModel.setSonCheck(null, children, !children.isChecked(), 1);
                            }

                            // Only the rows the view model reports are redrawn, not the whole
                            // list.
                            for (Integer notifyPosition : notifyPositions) {
                                allAdapter.notifyItemChanged(notifyPosition);
                            }


                            // Keeps the select-all checkbox in step with whether every row is now
                            // checked.
                            binding.commonView.setRightCheckBoxFalse(viewModel.isAllCheck());

                            if (isPostName) {
                                setListAvar(map);
                            } else {
                                setNumber(map);
                            }
                        }
                    }
                }

            });
        } else {
            allAdapter.setmData(dataList);
        }
    }

    @Override
    public void startChatActivity(boolean isPerfect, String infoId, int auditStatus) {
        Intent intent;
        // Opens AuthorInformationActivity when the information is not complete, or when it is
        // complete with audit status 2 or 6; it opens PerfectInformationActivity otherwise. Both
        // use REQUEST, so a RESULT_OK back reloads the search user list.
        if (!isPerfect || (isPerfect && (auditStatus == 2 || auditStatus == 6))) {
            intent = new Intent(SelectedMvvmActivity.this, AuthorInformationActivity.class);
            intent.putExtra("data", infoId);
            intent.putExtra("isSh", !isPerfect);
            startActivityForResult(intent, REQUEST);
        } else {
            intent = new Intent(SelectedMvvmActivity.this, PerfectInformationActivity.class);
            intent.putExtra("data", infoId);
            startActivityForResult(intent, REQUEST);
        }
    }

    /**
     * Works only in post-name multiple choice. It rebuilds mMembersNol by flattening the map,
     * creates the list adapter once, and shows the panel only when something is selected. Example:
     * three members give the label "确定(3)".
     */
    private void setListAvar(Map<String, List<ChrangeTwoChildren>> map) {
        if (!isRadio && isPostName) {
            mMembersNol.clear();

            mMembersNol.addAll(AbStrUtil.getMapList(map));

            if (!ListUtils.isEmpty(mMembersNol)) {
                binding.llBottom.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new DeptListAdapter(this, mMembersNol);
                    binding.listView.setAdapter(adapter);
                } else {
                    adapter.setList(mMembersNol);
                }
                binding.tvComit.setText("确定(" + mMembersNol.size() + ")");
            } else {
                binding.llBottom.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 查看已选
     */
    private void setNumber(Map<String, List<ChrangeTwoChildren>> map) {
        // Does nothing in plain single choice. The counter hides at 0. Example: type 2 with 4
        // selected shows "查看已选 4 人" with the number in red.
        if (isRadio && produceBatchNum <= 0) {
            return;
        }
        int type = viewModel.getSelectType();

        int size = AbStrUtil.getMapSize(map);
        binding.tvNumber.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

        if (type >= 2) {
            binding.tvNumber.setText(Html.fromHtml("查看已选 <font color=\"#ff0404\">" + size + "</font> 人"));
        } else {
            binding.tvNumber.setText(Html.fromHtml("查看已选 <font color=\"#ff0404\">" + size + "</font> 个单元"));
        }
    }

    /**
     * stopScroll halts any fling so it cannot override the jump, and offset 0 puts the row at the
     * top. An index of -1 from a failed indexOf ends up in the out-of-range toast.
     */
    private void move(CommonRecyclerAdapter adapter, RecyclerView rv, int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            rv.stopScroll();

            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);

        } else {
            Toast.makeText(this, "超出范围了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;

            case R.id.iv_close:
                binding.llTips.setVisibility(View.GONE);
                break;

            // Clears every check through btnSelectAllList(false), then unticks the checkbox and
            // redraws the whole list. Only the counter is refreshed, not the bottom panel.
            case R.id.reset_btn:
                if (allAdapter == null) break;
                binding.commonView.setRightCheckBoxFalse(false);
                viewModel.btnSelectAllList(false);
                allAdapter.notifyDataSetChanged();
                setNumber(viewModel.getSelMap());
                break;

            case R.id.close:
                binding.llTmep.setVisibility(View.GONE);
                break;

            // An empty selection is refused only when the select type is 0 or below, the caller
            // passed selectType explicitly, and there is no "screen" extra. Type 4 allows at most
            // 10 entries, so 11 shows a toast.
            case R.id.comfirm_btn:
            case R.id.tv_comit:
                Map<String, List<ChrangeTwoChildren>> selMap = viewModel.getSelMap();
                int mapSize = AbStrUtil.getMapSize(selMap);
                if (viewModel.getSelectType() <= 0 && getIntent().hasExtra("selectType") && !getIntent().hasExtra("screen") && mapSize <= 0) {
                    ToastUtils.showToast(this, "请选择单元！");
                    break;
                }
                if (viewModel.getSelectType() == 4 && mapSize > 10) {
                    ToastUtils.showToast(this, "最多选择10个联合督导人！");
                    break;
                }
                // The bottom-panel confirm runs callIMS on a pool thread with mMembersNol. On
                // success it works out which group members to remove and returns; on failure it
                // only closes the progress dialog. The other confirm button returns straight away.
                if (v.getId() == R.id.tv_comit) {
                    showprocessdialog();
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel.callIMS(mMembersNol)) {
                                dismissdialog();
                                List<GroupMemberInfo> list = getDeleteData();
                                backData(selMap, list);
                            } else {
                                dismissdialog();
                            }
                        }
                    });

                } else {
                    backData(selMap, null);
                }
                break;

            // People types go to the supervisor search and unit types to the scope search with the
            // current ward-type filter. Picks come back as result codes 110 or 111.
            case R.id.tv_search:
                int type = viewModel.getSelectType();

                if (type >= 2) {
                    intent = new Intent(this, SearchsupervisoryActivity.class);
                    intent.putExtra("isPostName", isPostName);
                } else {
                    intent = new Intent(this, SearchScopeActivity.class);
                    intent.putExtra("wardTypes", viewModel.getWardTypes());
                }

                intent.putExtra("type", type);
                intent.putExtra("brandName", viewModel.getBrandName());
                intent.putExtra("where", type >= 2 ? "THREE" : "TWO");

                //回产 最多选择
                if (produceBatchNum > 0) {
                    int num = AbStrUtil.getMapSize(viewModel.getSelMap());
                    intent.putExtra("produceBatchNum", produceBatchNum);
                    intent.putExtra("num", num);
                }

                intent.putExtra("isRadio", isRadio);
                startActivityForResult(intent, REQUEST);
                break;

            // Opens the selected-items screen with the current map, the ward id when one is set,
            // and the type; its answer is handled by the ADD_MANAGER_UNIT branch.
            case R.id.tv_number:
                intent = new Intent(mcontext, ForNumberActivity.class);

                Bundle bundle = new Bundle();
                BundleParData data = new BundleParData();
                data.setMaps(viewModel.getSelMap());
                bundle.putSerializable("data", data);//往Bundle中存放数据
                if (viewModel.getsChildrenBean() != null)
                    bundle.putInt("wardId", viewModel.getsChildrenBean().getUnitId());

                bundle.putInt("type", viewModel.getSelectType());
                intent.putExtras(bundle);
                startActivityForResult(intent, ADD_MANAGER_UNIT);
                break;

            // The first tap requests the options: departments for types below 2, the job list
            // otherwise. showDepartData then opens the popup, and later taps reuse majorList
            // without a new request.
            case R.id.tab_item_name:
                if (ListUtils.isEmpty(majorList)) {
                    showprocessdialog();
                    if (viewModel.getSelectType() < 2) {
                        viewModel.getDepartData();
                    } else {
                        viewModel.getJobLists();
                    }
                } else {
                    showPop(majorList);
                }
                break;
            // Builds the invite link from the user id, entry id and app code query parameters,
            // then shares it with the hospital name included.
            case R.id.submit: {
                Map<String, String> params = new HashMap<>();
                params.put("userId", tools.getValue("user_id"));
                params.put("entryId", "Invite");
                params.put("appCode", "dygk2017_all");
                showShareInvite(AbStrUtil.getUrl(WebUrl.INVITE_TO_JOIN, params, true), true,
                        "我们在用" + getString(R.string.app_name) + "进行医院感控管理，快来加入吧!");
                break;
            }
        }
    }

    /**
     * When storage permission is missing and the user has not agreed before (empty preference
     * flag), an explanation dialog comes first. Agreeing stores the flag and shares; exiting does
     * nothing.
     */
    private void showShareInvite(String url, boolean isHospital, String cc) {
        boolean permission = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && !permission) {
            //动态申请读写手机存储权限
            new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("read_external_storage", "true");
                    share(url, isHospital, cc);
                }

                @Override
                public void exit() {

                }
            }).show();
        } else {
            share(url, isHospital, cc);
        }
    }

    /**
     * When judgePermission returns true it calls showPermissionRead. Otherwise it asks for read
     * and write storage, and once granted builds the invite text from the user's name, or the
     * username when the name looks like an email address.
     */
    protected void share(String url, boolean isHospital, String cc) {
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        String title = "我的";
                        String name = AbStrUtil.isEmail(tools.getValue("name")) ? tools.getValue("username") : tools.getValue("name");
                        String invitedUserContent = name + "邀请您加入"
                                + (isHospital ? tools.getValue("hospital_name") : "") + getString(R.string.app_name);
                        showShareDialog(title, invitedUserContent, cc, url, true);
                    } else {
                        showPermissionRead();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


    /**
     * 显示每次生成份数选择弹窗
     */
    private void showRecentCountPopup(View anchor) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_recent_count, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 圆角 + 阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline and elevation exist only from Lollipop on: 10dp rounded corners and an 8dp
            // shadow.
            View container = popupView.findViewById(R.id.ll_recent_count_box);
            container.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), AbViewUtil.dp2Px(SelectedMvvmActivity.this, 10));
                    outline.setAlpha(1.0f);
                }
            });
            container.setElevation(AbViewUtil.dp2Px(this, 8));
        }

        // 背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to half opacity; the dismiss listener puts it back to full,
        // however the popup closes.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp2 = getWindow().getAttributes();
            lp2.alpha = 1.0f;
            getWindow().setAttributes(lp2);
        });

        int currentCount = viewModel.getRecentUnitCount();
        // counts and viewIds are parallel arrays and must keep the same length and order. The
        // option equal to the current count is shown in blue.
        int[] counts = {5, 10, 15, 20};
        int[] viewIds = {R.id.tv_recent_5, R.id.tv_recent_10, R.id.tv_recent_15, R.id.tv_recent_20};

        for (int i = 0; i < counts.length; i++) {
            TextView tvCount = popupView.findViewById(viewIds[i]);
            int count = counts[i];
            tvCount.setTextColor(ContextCompat.getColor(this, count == currentCount ? R.color.new_blue : R.color.black));
            // Stores the chosen count, updates the list header, and asks for the current tab again
            // with the current filters.
            tvCount.setOnClickListener(view -> {
                viewModel.setRecentUnitCount(count);
                if (allAdapter != null) allAdapter.setRecentCount(count);
                popupWindow.dismiss();
                // 重新请求当前页数据
                viewModel.setTabPos(viewModel.getTabPos(), viewModel.getWardTypes(), viewModel.getPostNames());
            });
        }

        popupWindow.showAsDropDown(anchor);
    }

    public void showPop(List<JobListVo> list) {
        // Builds the popup's list from a JSON round trip of the cached list, so the popup ticks
        // separate objects until comfirmBtn takes its list.
        List<JobListVo> departList = GsonUtils.getList(TaskUtils.gson.toJson(list), JobListVo.class);
        binding.tabItemName.setTextColor(ContextCompat.getColor(this, R.color.top_color));
        binding.tabItemName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,
                R.drawable.drop_down_selected_icon), null);
        popWidow = new DepartPopWidow(this, departList);

        popWidow.showAsDropDown(binding.tabItemName);
        popWidow.setLisrter(this);
        // After the popup closes, the label stays highlighted while any ward-type or post-name
        // filter is active; otherwise it goes back to black with the unselected icon.
        popWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                binding.tabItemName.setTextColor(ContextCompat.getColor(SelectedMvvmActivity.this,
                        AbStrUtil.isEmpty(viewModel.getWardTypes()) && AbStrUtil.isEmpty(viewModel.getPostNames()) ?
                                R.color.black : R.color.top_color));
                binding.tabItemName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(SelectedMvvmActivity.this,
                                AbStrUtil.isEmpty(viewModel.getWardTypes()) && AbStrUtil.isEmpty(viewModel.getPostNames()) ?
                                        R.drawable.drop_down_unselected_icon : R.drawable.drop_down_un_sel_icon), null);
            }
        });
    }

    /**
     * Collects editable group members whose account matches no user name in mMembersNol. Example:
     * editable member "a" with only "b" selected is returned. With mMembersNol empty, every
     * editable member is returned.
     */
    private List<GroupMemberInfo> getDeleteData() {

        List<GroupMemberInfo> deleteP = new ArrayList<>();
        for (GroupMemberInfo info : viewModel.getmInfo().getMemberDetails()) {
            boolean temp = info.isEdit();
            for (ChrangeTwoChildren childrenBean : mMembersNol) {
                if (info.getAccount().equals(childrenBean.getUserName()) || !info.isEdit()) {
                    temp = false;
                    break;
                }
            }

            if (temp)
                deleteP.add(info);
        }
        return deleteP;
    }

    /**
     * Finishes without setResult, so the caller receives the default canceled result with no data.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A single search pick. The tab at the item's level is selected (0 when the index is 0 or
        // below). If the item is in the current list and not already chosen, it is checked with
        // setSonCheck mode 1 and the summary is refreshed. In both cases the list scrolls to it,
        // and a missing item ends in the out-of-range toast.
        if (requestCode == REQUEST && resultCode == 111) {
            if (data == null || viewModel == null) return;
            ChrangeTwoChildren children = (ChrangeTwoChildren) data.getSerializableExtra("seleted");
            int level = (children != null && children.getIndex() > 0) ? children.getIndex() : 0;

            if (binding.tab.getTabCount() > level && binding.tab.getTabAt(level) != null)
                binding.tab.getTabAt(level).select();


            List<ChrangeTwoChildren> oldBrandList = viewModel.getBrandList();
            List<ChrangeTwoChildren> dataList = viewModel.getDataList();
            if (dataList == null) {
                return;
            }
            // indexOf and contains depend on how ChrangeTwoChildren defines equality.
            int thisPosition = dataList.indexOf(children);

            if (thisPosition >= 0 && !oldBrandList.contains(children)) {

                List<Integer> notifyPositions = viewModel.setSonCheck(null, dataList.get(thisPosition), true, 1);
                for (Integer notifyPosition : notifyPositions) {
                    allAdapter.notifyItemChanged(notifyPosition);
                }

                move(allAdapter, binding.recyclerviewSon, dataList.indexOf(children));

                if (isPostName) {
                    setListAvar(viewModel.getSelMap());
                } else {
                    setNumber(viewModel.getSelMap());
                }

            } else {
                move(allAdapter, binding.recyclerviewSon, dataList.indexOf(children));
            }

        } else if (requestCode == REQUEST && resultCode == 110) {
            if (data == null || viewModel == null) return;
            ChrangeTwoChildren children = (ChrangeTwoChildren) data.getSerializableExtra("seleted");

            // In plain single choice, the pick replaces the selection, moves to its tab (negative
            // index gives 0), is cached, and is returned at once.
            if (isRadio && produceBatchNum <= 0) {
                viewModel.clear();
                viewModel.setBrandName(children.getBranchName());
                viewModel.setTabPos(children.getIndex() >= 0 ? children.getIndex() : 0, viewModel.getWardTypes(), viewModel.getPostNames());
                viewModel.getBrandList().add(children);

                viewModel.saveUnitCacheByModule(this, tools, children);
                backData(viewModel.getSelMap(), null);
                return;
            } else {
                // Otherwise the cap is checked first, counting the pick as one, then it follows
                // the same check-and-scroll path as code 111 but with setSonCheck mode 0.
                if (selNumber > 0 && viewModel.showToastWard(postName, selNumber, 1))
                    return;

                binding.tab.getTabAt(children.getIndex() < 0 ? 0 : children.getIndex()).select();

                List<ChrangeTwoChildren> oldBrandList = viewModel.getBrandList();
                List<ChrangeTwoChildren> dataList = viewModel.getDataList();
                if (dataList == null) {
                    return;
                }
                int thisPosition = dataList.indexOf(children);

                if (thisPosition >= 0 && !oldBrandList.contains(children)) {
                    List<Integer> notifyPositions = viewModel.setSonCheck(null, dataList.get(thisPosition), true, 0);
                    for (Integer notifyPosition : notifyPositions) {
                        allAdapter.notifyItemChanged(notifyPosition);
                    }

                    move(allAdapter, binding.recyclerviewSon, dataList.indexOf(children));

                    
                    if (isPostName) {
                        setListAvar(viewModel.getSelMap());
                    } else {
                        setNumber(viewModel.getSelMap());
                    }
                } else {
                    move(allAdapter, binding.recyclerviewSon, dataList.indexOf(children));
                }
            }
        } else if (requestCode == ADD_MANAGER_UNIT && resultCode == Activity.RESULT_OK) {
            if (data == null || viewModel == null) return;
            BundleParData pData = (BundleParData) data.getSerializableExtra("maps");
            Map<String, List<ChrangeTwoChildren>> map = pData.getMaps();

            viewModel.setSelMap(map);

            if (data.hasExtra("removeList")) {
                List<ChrangeTwoChildren> dataList = (List<ChrangeTwoChildren>) data.getSerializableExtra("removeList");
                if (!ListUtils.isEmpty(dataList))
                    viewModel.initMap(dataList, false);

                if (isPostName) {
                    setListAvar(map);
                } else {
                    setNumber(map);
                }

                allAdapter.notifyDataSetChanged();
                return;
            }

            backData(viewModel.getSelMap(), null);
        } else if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {
            showPro();
            viewModel.getSearchUserList();
        }
    }

    @Override
    public void initTabView(ChrangeBean bean) {
        // Builds tabs only once: it returns when there are no children or when tab 0 already
        // exists.
        if (ListUtils.isEmpty(bean.getChildren())) {
            return;
        }

        if (binding.tab.getTabAt(0) != null) {
            return;
        }
        int tabPos = viewModel.getTabPos();

        List<ChrangeBean.ChrangeChildren> tabBeans = bean.getChildren();

        for (int i = 0; i < tabBeans.size(); i++) {
            TabLayout.Tab tab = binding.tab.newTab();
            tab.setCustomView(R.layout.tab_item);
            ViewHolder holder = new ViewHolder(tab.getCustomView());
            holder.mTabItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 设置字体样式
            // The tab matching the view model's current position starts highlighted; the others
            // are black.
            if (i == tabPos) {
                holder.mTabItemName.setSelected(true);
                holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.top_color));
            } else {
                holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

            holder.mTabItemName.setText(tabBeans.get(i).getName());
            binding.tab.addTab(tab);
        }

        // The listener is attached after the tabs are added, so adding them makes no setTabPos
        // call. Selecting a tab later reloads through setTabPos with the current filters.
        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            //Tab的切换监听
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                viewModel.setTabPos(tab.getPosition(), viewModel.getWardTypes(), viewModel.getPostNames());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(SelectedMvvmActivity.this, R.color.top_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(SelectedMvvmActivity.this, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        // Posted so that the selection runs after the tab strip has handled the new tabs.
        binding.tab.post(() -> binding.tab.getTabAt(tabPos).select());
    }

    /**
     * Wraps a tab's custom view to reach its label. A new one is made on each call and keeps no
     * state.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = view.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Called by the view model with the left and right lists. It refreshes the summary and the
     * select-all checkbox, then the left adapter before the right one.
     */
    @Override
    public void loadData(List<ChrangeTwoChildren> dataList, List<ChrangeTwoChildren> sub_List) {
        if (isPostName) {
            setListAvar(viewModel.getSelMap());
        } else {
            setNumber(viewModel.getSelMap());
        }

        binding.commonView.setRightCheckBoxFalse(viewModel.isAllCheck());
        setAdapter(dataList);
        setSonAdapter(sub_List);
    }

    @Override
    public void showDepartData(String data) {
        // Caches the options so that later filter taps skip the request.
        majorList = GsonUtils.getList(data, JobListVo.class);
        showPop(majorList);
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
        ToastUtils.showToast(SelectedMvvmActivity.this, msg);
    }

    /**
     * Joins the ticked options with commas: ids for unit types (ids 3 and 7 give "3,7"), names for
     * people types. The other string stays empty, which clears that filter, and the current tab is
     * reloaded.
     */
    @Override
    public void comfirmBtn(List<JobListVo> list) {
        majorList = list;
        String wardTypes = "";
        String postNames = "";
        if (viewModel.getSelectType() < 2) {
            for (JobListVo bean : list) {
                if (bean.isSelected()) {
                    wardTypes += (wardTypes.isEmpty() ? "" : ",") + bean.getId();
                }
            }
        } else {
            for (JobListVo bean : list) {
                if (bean.isSelected()) {
                    postNames += (postNames.isEmpty() ? "" : ",") + bean.getName();
                }
            }
        }

        viewModel.setWardTypes(wardTypes);
        viewModel.setPostNames(postNames);
        viewModel.setTabPos(binding.tab.getSelectedTabPosition(), wardTypes, postNames);
    }
}
