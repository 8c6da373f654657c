/*
 * Shows the selected entries passed in through the intent as an expandable list, lets the user
 * delete entries, and returns the edited map to the caller as the result. initView reads the map,
 * type and wardId from the intent, then setData turns the map into group rows in mDates for
 * FordepteAdepter. Deletions arrive through deleteData, which edits maps, the group rows and
 * removeList together so that they stay in step. back packs maps into a RESULT_OK result, and adds
 * removeList when the user leaves without confirming.
 */
package com.zenbevia.work.report.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.work.report.adapter.FordepteAdepter;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import drawthink.expandablerecyclerview.bean.GroupItem;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForNumberActivity extends BaseActivity implements View.OnClickListener, FordepteAdepter.DeleteLisrter{

    CommonTopView topView ;
    Button btnNext ;
    /**
     * Selection kind from the intent. A value of 2 or more groups entries by unit run and changes
     * the title, and 4 also limits confirmation to ten entries.
     */
    int type ;
    RecyclerView mRecyclerview ;
    FordepteAdepter adapter ;
    /**
     * Group rows shown by the adapter. The adapter reports indexes in this list back to deleteData
     * as group positions.
     */
    List<RecyclerViewData> mDates = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Selection received from the caller. deleteData removes entries from its lists and back
     * returns it, so the result reflects the deletions.
     */
    Map<String , List<ChrangeTwoChildren>>  maps ;
    /**
     * Entries deleted on this screen, each recorded once. It is returned only when the user leaves
     * without confirming.
     */
    List<ChrangeTwoChildren>  removeList ;
    int wardId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_number_dept);
        initView();
    }

    private void initView() {
        // Extras are read only when a data payload is present. Otherwise maps, type and wardId
        // keep their defaults.
        if (getIntent().getExtras().getSerializable("data") != null) {
            Bundle bundle = getIntent().getExtras();
            BundleParData childAccountVo = (BundleParData) bundle.getSerializable("data");
            maps = childAccountVo.getMaps();
            type = bundle.getInt("type",0);
            wardId = bundle.getInt("wardId", 0);
        }
        removeList = new ArrayList<>() ;
        mRecyclerview = (RecyclerView) findView(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        topView = (CommonTopView) findView(R.id.topView);
        btnNext = (Button) findView(R.id.btn_next);
        topView.setLeftClick(this);
        String  title = type >= 2 ? "已选人员" : "已选单元";
        btnNext.setText("确定");
        topView.setTitle(title);
        topView.setRigtext("添加");
        topView.setRightColor(this, R.color.top_color);
        topView.onRightClick(this, this);
        setData(maps);
        btnNext.setOnClickListener(this);
    }

    private  void  setData(Map<String , List<ChrangeTwoChildren>>  maps){
        // For type 2 and up, each map list is split into runs of adjacent entries that share a
        // unit id, and each run becomes one group headed by its first entry's branch name. Entries
        // of one unit that are not adjacent end up in separate groups.
        if(type >= 2){
            for(List<ChrangeTwoChildren> value : maps.values()){
                List<ChrangeTwoChildren> list = null;
                ChrangeTwoChildren group = null;
                for(int i = 0 ; i < value.size() ; i++){
                    ChrangeTwoChildren child = value.get(i) ;
                    // A new run starts at index 0 or when the unit id changes. The last index also
                    // enters here so that the open run gets saved.
                    if(i == 0 || value.get(i - 1).getUnitId() != child.getUnitId() || i == value.size() - 1){
                        if(group == null){
                            group = setFristBean(child.getBranchName(), child);
                            list = new ArrayList<>();
                        }else if(!ListUtils.isEmpty(list)){
                            // Trace for units A, A, B: at index 2 the unit changes, so the A run
                            // is saved with two entries, and B gets its own header and a one-entry
                            // group.
                            if(i == value.size() - 1){
                                if(value.get(i - 1).getUnitId() != child.getUnitId()){
                                    addList(list , group);
                                    list.clear();
                                    group = setFristBean(child.getBranchName(), child);
                                    list.add(child);
                                    addList(list , group);
                                    continue;
                                }else {
                                    list.add(child);
                                    addList(list , group);
                                    continue;
                                }
                            }else {
                                // The unit changed before the end, so the finished run is saved
                                // and a new header starts. The current child is added below.
                                addList(list , group);
                                list.clear();
                                group = setFristBean(child.getBranchName(), child);
                            }
                        }
                    }
                    list.add(child);
                    // A one-entry list never reaches the saving branch, so its only group is
                    // stored here with the live list instead of a copy.
                    if(value.size() == 1){
                        group.setUserNum(list.size());
                        mDates.add(new RecyclerViewData(group , list , true));
                    }
                }
            }
        }else{
            // Below type 2, each non-empty map key becomes one group. The group is titled by the
            // key, headed from its first entry, and counts all its entries.
            for(Iterator<String> it = maps.keySet().iterator();it.hasNext();){
                String key = it.next();
                List<ChrangeTwoChildren> v = maps.get(key);
                if(!ListUtils.isEmpty(v)){
                    ChrangeTwoChildren children = setFristBean(key, v.get(0));
                    children.setUserNum(maps.get(key).size());
                    mDates.add(new RecyclerViewData(children ,  maps.get(key), true));
                }
            }
        }


        // The adapter is built once. A later call only asks it to refresh from mDates.
        if (adapter == null) {
            adapter = new FordepteAdepter(this, mDates, wardId, this);
            mRecyclerview.setAdapter(adapter);
        } else {
            adapter.notifyRecyclerViewData();
        }
    }

    /**
     * Builds a fresh header object instead of reusing a child. A null name becomes the text "null"
     * through concatenation, cnName is copied only when non-empty, and unitName is never null.
     */
    private ChrangeTwoChildren setFristBean(String name , ChrangeTwoChildren child){
        ChrangeTwoChildren  fristBeans = new ChrangeTwoChildren();
        fristBeans.setName(name + "");
        if (!AbStrUtil.isEmpty(child.getCnName())) {
            fristBeans.setCnName(child.getCnName());
        }
        fristBeans.setUnitName(AbStrUtil.getNotNullStr(child.getUnitName()));
        return fristBeans;
    }

    /**
     * Copies the list because setData clears and reuses the same list for the next run. Without
     * the copy, groups already stored would be emptied.
     */
    private void addList(List<ChrangeTwoChildren>  list , ChrangeTwoChildren  group){
        List<ChrangeTwoChildren>  mlist = new ArrayList<>();
        mlist.addAll(list);
        group.setUserNum(mlist.size());
        mDates.add(new RecyclerViewData(group, mlist, true));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the edited selection the same way the back button does, instead of
        // cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 返回上一层
    private void back(boolean isNext) {
        Intent it = new Intent();
        Bundle b = new Bundle();
        BundleParData data = new BundleParData();
        data.setMaps(maps);
        b.putSerializable("maps", data);
        // Confirming leaves removeList out, so the caller receives deletions only when the user
        // leaves without confirming.
        if(!isNext){
            b.putSerializable("removeList",(Serializable) removeList);
        }
        it.putExtras(b);
        // Both paths return RESULT_OK. isNext only decides whether removeList is present.
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.img_back:
            case R.id.submit:
                back(false);
                break;
            case R.id.btn_next:
                // For type 4, more than ten selected entries shows a toast and keeps the screen
                // open. For example, eleven entries are blocked and ten pass.
                if(type == 4){
                  int  count = com.zenbevia.utils.AbStrUtil.getMapSize(maps);
                  if(count > 10){
                      ToastUtils.showToast(this, "最多选择10个联合督导人！");
                      break;
                  }

                }
                back(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void deleteData(ChrangeTwoChildren mChildData , int  gPosition ,int childPosition) {
        // The group row at gPosition supplies the header whose name looks up the backing list in
        // maps. If that list is missing or empty, the delete stops with nothing changed.
        ChrangeTwoChildren groupData = (ChrangeTwoChildren) mDates.get(gPosition).getGroupData();
        List<ChrangeTwoChildren> groupdatas =  maps.get(groupData.getName());
        GroupItem<ChrangeTwoChildren, ChrangeTwoChildren>  mgroup = mDates.get(gPosition).getGroupItem();
        List<ChrangeTwoChildren> childdatas =  mgroup.getChildDatas();
        if(ListUtils.isEmpty(groupdatas)){
           return;
        }
        // The entry is removed from the map list and from the group's child list. It is recorded
        // in removeList only once, even if deleted again.
        groupdatas.remove(mChildData);
        if(!removeList.contains(mChildData)){
            removeList.add(mChildData);
        }
        childdatas.remove(mChildData);
        // The header's user count drops by one to match the removal.
        if(mgroup.getGroupData() instanceof  ChrangeTwoChildren){
            ChrangeTwoChildren groupchild  = (ChrangeTwoChildren) mgroup.getGroupData()  ;
            groupchild.setUserNum(groupchild.getUserNum() - 1);
        }
        // An emptied group is dropped, which shifts the positions of later groups. The adapter
        // receives the new list right after.
        if(ListUtils.isEmpty(childdatas)){
            mDates.remove(gPosition);
        }
        adapter.setmList(mDates);
    }

}
