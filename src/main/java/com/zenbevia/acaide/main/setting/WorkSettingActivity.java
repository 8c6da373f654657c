/*
 * Lets the user choose and order the modules shown on the workbench, using two four-column grids
 * fed by WorkSettingModel through its DataListener callbacks: loadData fills the grid of selected
 * modules and loadData2 fills the grid of remaining ones. When one adapter reports an item through
 * refeshData, the item is removed from that grid and added to the other, so the two adapters pass
 * items back and forth. The selected grid can also be reordered by long-press drag through the
 * ItemTouchHelper field, which swaps entries in the model's data list. The save callback returns
 * RESULT_OK and closes the screen.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.adapter.ApAdapter;
import com.zenbevia.acaide.main.fragment.model.ModuleBean;
import com.zenbevia.acaide.main.fragment.model.WorkSettingModel;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.databinding.WorkSettingActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

/**
 * 工作台 模块页面
 */

public class WorkSettingActivity extends BaseActivity implements View.OnClickListener,
        WorkSettingModel.DataListener {

    private final String TAG = getClass().getSimpleName();

    WorkSettingActivityBinding binding;

    /**
     * Adapter for the selected grid. It is created on the first loadData call and reused
     * afterwards, and the drag callback reads it, so dragging relies on loadData having run.
     */
    private ApAdapter<ModuleBean> adapter;
    /**
     * Adapter for the remaining-modules grid, created on the first loadData2 call. Each grid's
     * callback checks the other adapter for null because the two lists may arrive in either order.
     */
    private ApAdapter<ModuleBean> adapter1;

    WorkSettingModel model;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.work_setting_activity);

        // The model is given this activity, which implements its DataListener, so the data,
        // progress and save callbacks below are called on this instance.
        model=new WorkSettingModel(this);
        binding.setViewModel(model);

        binding.topView.init(this);
        binding.topView.setRightColor(this,R.color.new_blue);
        binding.topView.setRigtext("保存");
        binding.topView.onRightClick(this,this);

        // Records an analytics event for opening this screen, with the map from getMapSign
        // attached.
        MobclickAgent.onEvent(this,"Um_Event_MyWorkshop",AbViewUtil.getMapSign());
    }

    @Override
    public void onClick(View v) {

        // Only a view whose id is submit starts a save; clicks from any other view are ignored.
        if(v.getId()==R.id.submit){
            model.submit();
        }
    }

    @Override
    public void loadData(List<ModuleBean> datas) {

    // When isHuawei returns true for the stored mobile, hospital and token values, the AI
    // assistant module is dropped. List.remove matches through ModuleBean.equals and leaves the
    // list unchanged when nothing matches.
    if(AbStrUtil.isHuawei(tools.getValue("mobile"), AbStrUtil.getNotNullInt(tools.getValue("hospital")),tools.getValue("token") ) ){
        datas.remove(new ModuleBean("AI_ASSISTANT_OPEN_RANGE", "AI助手"));
    }


        // The first call builds the grid and adapter and attaches drag support. Later calls only
        // hand the new list to the existing adapter.
        if (adapter==null){
            binding.rcySetData.setLayoutManager(new GridLayoutManager(this,4));

            adapter=new ApAdapter<ModuleBean>(
                    WorkSettingActivity.this ,
                    datas,
                    new ApAdapter.ApLiserter(){

                        @Override
                        public void refeshData(int position,ModuleBean bean) {
                            // Keeps at least one module selected: when the list captured from the
                            // first call has a single entry, removal is refused with a toast.
                            if (datas.size()==1){
                                ToastUtils.showToast(WorkSettingActivity.this ,"至少保留一个！");
                            }else{
                                // Moves the item into the other grid and shows the add section,
                                // since that grid now has at least one entry. If the other adapter
                                // does not exist yet, the item is only removed.
                                adapter.remove(position );
                                if (adapter1!=null){
                                    findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
                                    adapter1.add(bean);
                                }
                            }
                        }
                    },false);

            binding.rcySetData.setAdapter(adapter);

            // Only the selected grid gets drag support. helper is a field initializer, so it is
            // created with the activity object and already exists here.
            helper.attachToRecyclerView(binding.rcySetData);
        }else{
            adapter.setStringList(datas);
        }

    }



    @Override
    public void loadData2(List<ModuleBean> list) {

        if(AbStrUtil.isHuawei(tools.getValue("mobile"), AbStrUtil.getNotNullInt(tools.getValue("hospital")),tools.getValue("token") ) ){
            list.remove(new ModuleBean("AI_ASSISTANT_OPEN_RANGE", "AI助手"));
        }


        // The add section is hidden when no remaining modules are left and shown otherwise.
        if (ListUtils.isEmpty(list)){
            findViewById(R.id.ll_add).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
        }

        if (adapter1 == null){

            binding.rcyAllData.setLayoutManager(new GridLayoutManager(this,4));

            adapter1 = new ApAdapter<ModuleBean>(this,list,
                    new ApAdapter.ApLiserter(){

                        @Override public void refeshData(int position,ModuleBean bean) {
                            // Moves the item back into the selected grid. There is no minimum in
                            // this direction, so this grid may become empty.
                            adapter1.remove(position);
                            if (adapter!=null){
                                adapter.add(bean);
                            }
                        }
                    },true);

            binding.rcyAllData.setAdapter(adapter1);

        }else{
            adapter1.setStringList(list);
        }

    }

    /**
     * Reports RESULT_OK to the starting activity and closes the screen.
     */
    @Override public void saveSucces() {
        setResult(RESULT_OK);
        finish();
    }

    @Override public void showPro() {showprocessdialog();}

    @Override public void dissmisPro() {dismissdialog();}

    @Override
    public void showToast(String message) {ToastUtils.showToast(this,message);}



    /**
     * Drag-to-reorder for the selected grid. Swiping is disabled because the swipe flags are zero,
     * so onSwiped has nothing to handle.
     */
    ItemTouchHelper helper=new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            int dragFlag=0;
            int swipeFlag=0;

            // GridLayoutManager extends LinearLayoutManager, so the grid test must come first.
            // Grids drag in all four directions, linear lists only vertically, and any other
            // layout manager gets no movement.
            if(recyclerView.getLayoutManager() instanceof GridLayoutManager ){
                dragFlag=ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }else if( recyclerView.getLayoutManager() instanceof LinearLayoutManager ){
                dragFlag=ItemTouchHelper.DOWN | ItemTouchHelper.UP ;
            }

            return makeMovementFlags(dragFlag, swipeFlag);
        }

        @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            // The dragged item moves one step at a time so the other items keep their order. For
            // example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4), which leaves the dragged
            // item at 4 and moves the items formerly at 2 to 4 one place earlier.
            final int fromPosition =viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(model.getDatas(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(model.getDatas(), i, i - 1);
                }
            }
            // Only the moved pair is animated here; clearView rebinds the whole grid when the drag
            // ends.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;

        }

        @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When a drag starts, the item turns gray and the device vibrates for 70 ms. The idle
            // state at the end is left to clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.GRAY);//拖动变色
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        //恢复UI状态
        @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            // Rebinds every item after a drop so the grid matches the reordered list.
            adapter.notifyDataSetChanged();
        }

    });

}
