/*
 * Shows a right-side department picker with one level of sub-departments, filled from the
 * department tree cached under "new_depart_data". setDepartlist parses that JSON into groups, and
 * resetUnit makes sure every selectable department is reachable as a child row, both in the
 * expandable list and in the search list. Taps in either list go through onchooseChild, which in
 * single mode reports and closes and in multi mode toggles rows into mutiList until confirm. Only
 * one group stays expanded at a time.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.NewDepartVos;

import java.util.ArrayList;
import java.util.List;

//仅显示科室列表
public class DepartListChoosePop extends BaseDepartChoosePop {

    /**
     * Rows ticked in multi mode; it is cleared by resetData and on each reload.
     */
    List<NewDepartVos.DataBean.ChildrenBean> mutiList = new ArrayList<>();
    public DepartListChoosePop(Context context, String string, MyDialogInterface.DepartChoos sl) {
        super( context, "", sl);
    }

    @Override
    protected void onExpand(int groupPosition) {
        for (int i = 0; i < departlist.size(); i++) {
            if (groupPosition != i) {
                listView.collapseGroup(i);
            }
        }
        listView.expandGroup(groupPosition);
    }

    @Override
    protected void onConfirm() {
        onPopuClick.onMutiChoose(mutiList);
        dismiss();
    }

    @Override
    protected void initChild() {
        // Shows the confirm button, which is needed for multi mode, and sets the default title;
        // setchildAdapter later checks this title text.
        comfirm.setVisibility(View.VISIBLE);
        tvTitle.setText("选择临床科室分类");
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewDepartVos.DataBean.ChildrenBean bean = autolist.get(position);
                onchooseChild(bean);
                // onchooseChild refreshes only the department adapter, so the search list is
                // redrawn here to show the new check state.
                autoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void resetData() {
        // The selection is dropped before the base reset, so no stale ticked rows survive it.
        mutiList.clear();
        super.resetData();
    }

    @Override
    public void getDeparts() {
        departlist.clear();
        String strs = SharedPreferencesUtil.getString(mcontext , "new_depart_data", "");
        if(!AbStrUtil.isEmpty(strs)){
            setDepartlist(strs);
        }
    }

    public void setDepartlist(String strs) {
        departlist.clear();
        mutiList.clear();
        if (!AbStrUtil.isEmpty(strs)) {
            NewDepartVos vos = GsonUtils.JsonToObject(strs, NewDepartVos.class);
            // Only the first top-level entry's children become groups.
            if (vos.getData().size() > 0) {
                if (vos.getData().get(0).getChildren() != null && vos.getData().get(0).getChildren().size() > 0) {
                    departlist.addAll(vos.getData().get(0).getChildren());
                }
                resetUnit();
            }
        }
    }


    /**
     * A group that has children keeps them, and each one is added to childList; a group with
     * neither children nor wards gets a copy holding only its name and id as its single child. A
     * group with wards but no children gets no child rows.
     */
    private void resetUnit() {
        for (NewDepartVos.DataBean.ChildrenBean childrenBean:departlist){
            if (childrenBean.getChildren().size()>0){
                List<NewDepartVos.DataBean.ChildrenBean> list=new ArrayList<>();
                setChidren(childrenBean, list);
            }else if (childrenBean.getChildren().size()==0&&childrenBean.getWards().size()==0) {
                NewDepartVos.DataBean.ChildrenBean itemBean = new NewDepartVos.DataBean.ChildrenBean();
                itemBean.setName(childrenBean.getName());
                itemBean.setId(childrenBean.getId());
                childrenBean.getChildren().add(itemBean);
                childList.add(itemBean);
            }
        }

    }


    /**
     * Copies the children into the new list, clears the group, then adds them back; the order
     * stays the same, and each row is also registered in childList.
     */
    private void setChidren(NewDepartVos.DataBean.ChildrenBean childrenBean, List<NewDepartVos.DataBean.ChildrenBean> list) {
        for (NewDepartVos.DataBean.ChildrenBean childrenDepart:childrenBean.getChildren()){ //孙子
            list.add(childrenDepart);
            childList.add(childrenDepart);
        }
        childrenBean.getChildren().clear();
        childrenBean.getChildren().addAll(list);
    }


    /**
     * A group without children acts as a selectable department and is picked directly.
     */
    private void onChooseParent(int pos) {
        NewDepartVos.DataBean.ChildrenBean vo = departlist.get(pos);
        if (vo.getChildren().size()<= 0) {
            onchooseChild(vo);
        }
    }


    @Override
    public void show() {
        super.show();
        // The animation is set after super.show.
        this.getWindow().setWindowAnimations(R.style.LeftIn_RightOut);
    }


    @Override
    void onchooseChild(NewDepartVos.DataBean.ChildrenBean vo) {
        if (isMuti) {
            if (vo.isChecked()) {
                vo.setChecked(false);
                mutiList.remove(vo);
            } else {
                vo.setChecked(true);
                mutiList.add(vo);
            }
            departAdapter.notifyDataSetChanged();
        } else {
            onPopuClick.onSingleChoose(vo);
            dismiss();
        }
    }

    @Override
    void setWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AbViewUtil.getDeviceWH(mcontext)[0]  * 8 / 10;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        dialogWindow.setAttributes(lp);
    }



    @Override
    protected void setchildAdapter(int groupPosition, final int childPosition, final View convertView) {
        NewDepartVos.DataBean.ChildrenBean bean = departlist.get(groupPosition).getChildren().get(childPosition);
        TextView listtext = BaseViewHolder.get(convertView, R.id.listtext);
        TextView tiptxt = BaseViewHolder.get(convertView, R.id.tiptxt);
        listtext.setText(bean.getName());

        // The full-time and part-time head counts appear only when the title contains "负责单元";
        // otherwise the tip is blanked, because views are reused.
        if( tvTitle.getText().toString().trim().contains("负责单元")){  //如果是输入负责单元 及显示底下的
            tiptxt.setText("专职-"+bean.getFullTimeCount()+" 兼职-"+bean.getPartTimeCount());
        }else {
            tiptxt.setText("");
        }

        ImageView checkImg = BaseViewHolder.get(convertView, R.id.check_img);
        if (bean.isChecked()) {
            checkImg.setVisibility(View.VISIBLE);
            checkImg.setImageResource(R.drawable.adopt_select);
        } else {
            checkImg.setVisibility(View.GONE);
        }

        convertView.setBackgroundColor(context.getResources().getColor(R.color.ll_perfect_bg));
    }


    @Override
    protected void setGropAdapter(int groupPosition, boolean isExpanded, View convertView) {
        NewDepartVos.DataBean.ChildrenBean bean = departlist.get(groupPosition);
        TextView listtext = BaseViewHolder.get(convertView, R.id.listtext);
        TextView tiptxt = BaseViewHolder.get(convertView, R.id.tiptxt);
        listtext.setText(bean.getName());
        // A group shows counts only when it has no children and the title contains "负责单元".
        if(  bean.getChildren().size()==0&&tvTitle.getText().toString().trim().contains("负责单元")){
            tiptxt.setText("专职-"+bean.getFullTimeCount()+" 兼职-"+bean.getPartTimeCount());
        }else {
            tiptxt.setText("");
        }

        ImageView checkImg = BaseViewHolder.get(convertView, R.id.check_img);
        // Groups with children show the expand arrow; childless groups behave like selectable rows
        // and show the check mark when ticked.
        if (bean.getChildren().size() > 0) {
            checkImg.setVisibility(View.VISIBLE);
            if (isExpanded) {
                checkImg.setImageResource(R.drawable.expand_true);
            } else {
                checkImg.setImageResource(R.drawable.expand_false);
            }
        } else {
            if (bean.isChecked()) {
                checkImg.setVisibility(View.VISIBLE);
                checkImg.setImageResource(R.drawable.adopt_select);
            } else {
                checkImg.setVisibility(View.GONE);
            }
        }
    }

}
