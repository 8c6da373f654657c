/*
 * Shows a department picker whose rows are department–ward pairs, built from the department tree
 * cached under "new_depart_data", and reports choices through the callback supplied at
 * construction. setData parses that JSON and flattens each top department's wards and
 * sub-departments into its child rows, which setchildAdapter then draws. In single mode a tap
 * records the row in the recent-history list, saves it and closes; in multi mode taps toggle rows
 * into mutiList until onConfirm hands over the whole list. History is capped at five entries,
 * newest first, and is reloaded from cache every time show runs.
 */
package com.zenbevia.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.vo.NewDepartVos;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 部门列表选择带病区
 *
 */

public class DepartAndWardListChoosePop  extends BaseDepartChoosePop {

    /**
     * Rows ticked in multi mode, in tap order; setData clears it whenever new data is loaded.
     */
    List<NewDepartVos.DataBean.ChildrenBean> mutiList=new ArrayList<>();

    public DepartAndWardListChoosePop(Context context, String toolsShort, MyDialogInterface.DepartChoos sl) {
        super( context, toolsShort, sl);
    }

    @Override
    public void onExpand(int groupPosition) {
        //不需要expand
    }

    @Override
    protected void onConfirm() {
        // The callback gets the list before the history update and dismiss, so the chosen rows are
        // reported even if saving the history fails.
        onPopuClick.onMutiChoose(mutiList);
        setMutihistory();
        dismiss();
    }

    /**
     * Merges the multi-selection into the history, matching on ward id with the null-safe
     * Objects.equals; each new row goes to the front and pushes out the sixth entry. Example: 5
     * entries plus one new id gives 6, and remove(5) drops the oldest.
     */
    void setMutihistory() {
        for (NewDepartVos.DataBean.ChildrenBean mutibean:mutiList){
            boolean add=true;
            for (NewDepartVos.DataBean.ChildrenBean hisBean:historyList){
                if (java.util.Objects.equals(hisBean.getWordDepartId(), mutibean.getWordDepartId())){
                    add=false;
                    break;
                }
            }
            if (add){
                historyList.add(0,mutibean);
                if (historyList.size()>5)
                    historyList.remove(5);
            }
        }
        // Saved once after the whole loop, not per row.
        saveUnitCacheByModule();
    }

    @Override
    protected void initChild() {
    }

    @Override
    public void getDeparts() {
        String strs = SharedPreferencesUtil.getString(mcontext, "new_depart_data", "");
        setData(strs);
    }

    /**
     * Multi mode only toggles the row's checked flag and its membership in mutiList; single mode
     * records the row, persists it, reports it and closes at once.
     */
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
            setSingleCache(vo);
            saveUnitCacheByModule();
            onPopuClick.onSingleChoose(vo);
            dismiss();
        }
    }

    /**
     * Ids are compared as strings, so two null ward ids both become "null" and count as the same
     * entry.
     */
    private void setSingleCache(NewDepartVos.DataBean.ChildrenBean vo){
        boolean add=true;
        for (NewDepartVos.DataBean.ChildrenBean bean:historyList){
            if ((bean.getWordDepartId()+"").equals(vo.getWordDepartId()+""))
                add=false;
        }
        if (add)  historyList.add(0,vo);
        // Runs even when nothing was added, trimming any list that already held more than five.
        if (historyList.size()>5)  historyList.remove(5);
        hisAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the group, search and selection lists before parsing, so a second load replaces the
     * data rather than appending to it; an empty string just leaves them empty.
     */
    public void setData(String strs) {
        departlist.clear();
        autolist.clear();
        mutiList.clear();
        if (!AbStrUtil.isEmpty(strs)) {
            NewDepartVos vos = GsonUtils.JsonToObject(strs, NewDepartVos.class);
            // Only the first top-level entry's children become groups.
            if (vos.getData().size() > 0) {
                //既然是要把第二层的病区放末端，那最末端的科室要另外存
                if (vos.getData().get(0).getChildren() != null && vos.getData().get(0).getChildren().size() > 0) {
                    departlist.addAll(vos.getData().get(0).getChildren());
                    departlistAddWard();
                }
                // Adapters are refreshed only once the view exists; before that, the lists are
                // simply filled for later binding.
                if (departAdapter != null) {
                    departAdapter.notifyDataSetChanged();
                    autoAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Rebuilds each group's children in place. Each ward of a department becomes a row that copies
     * the department's id, name and counts and carries the ward's id and area name, and the group
     * is then marked as a parent. Any group that has children after that goes through setChidren,
     * while a department with neither children nor wards gets a copy of itself as its only child
     * row so it can still be selected.
     */
    private void departlistAddWard(){
        childList.clear();
        for (NewDepartVos.DataBean.ChildrenBean childrenBean:departlist){  //子
            if (childrenBean.getWards().size()>0){
                for (NewDepartVos.DataBean.ChildrenBean wordsVo: childrenBean.getWards()){
                    NewDepartVos.DataBean.ChildrenBean itemBean=getChildrenBean(childrenBean, wordsVo);
                    itemBean.setLevel(1);
                    childrenBean.getChildren().add(itemBean);
                }
                childrenBean.setParent(true);
            }

            if (childrenBean.getChildren().size()>0){
                List<NewDepartVos.DataBean.ChildrenBean> list=new ArrayList<>();
                setChidren(childrenBean, list);
            }else if (childrenBean.getChildren().size()==0&&childrenBean.getWards().size()==0){ //真正的最底层
                NewDepartVos.DataBean.ChildrenBean itemBean=new NewDepartVos.DataBean.ChildrenBean();
                itemBean.setName(childrenBean.getName());
                itemBean.setId(childrenBean.getId());
                itemBean.setPartTimeCount(childrenBean.getPartTimeCount());
                itemBean.setFullTimeCount(childrenBean.getFullTimeCount());
                itemBean.setLevel(1);
                childrenBean.getChildren().add(itemBean);
                childList.add(itemBean);
            }
        }
    }

    /**
     * Expands each child department into one row per ward, or keeps it as it is when it has no
     * wards, marks the rows as level 2, and replaces the group's children with the result. The
     * list is built apart and swapped in afterwards because the loop is iterating over the same
     * children it replaces.
     */
    private void setChidren(NewDepartVos.DataBean.ChildrenBean childrenBean, List<NewDepartVos.DataBean.ChildrenBean> list) {
        for (NewDepartVos.DataBean.ChildrenBean childrenDepart:childrenBean.getChildren()){ //孙子
            if (childrenDepart.getWards().size()>0){
                for (NewDepartVos.DataBean.ChildrenBean wordsVo: childrenDepart.getWards()){
                    NewDepartVos.DataBean.ChildrenBean depart_words=getChildrenBean(childrenDepart, wordsVo);
                    depart_words.setLevel(2);
                    list.add(depart_words);
                    childList.add(depart_words);
                }
            }else {
                childrenDepart.setLevel(2);
                list.add(childrenDepart);
                childList.add(childrenDepart);
            }
        }
        childrenBean.getChildren().clear();
        childrenBean.getChildren().addAll(list);
    }

    /**
     * Builds a fresh bean, so the original ward object is never changed; the department supplies
     * id, name and counts, while the ward supplies wordDepartId and wordName.
     */
    @NonNull
    public static NewDepartVos.DataBean.ChildrenBean getChildrenBean(NewDepartVos.DataBean.ChildrenBean childrenDepart, NewDepartVos.DataBean.ChildrenBean wordsVo) {
        NewDepartVos.DataBean.ChildrenBean depart_words=new NewDepartVos.DataBean.ChildrenBean();
        depart_words.setId(childrenDepart.getId());
        depart_words.setName(childrenDepart.getName());
        depart_words.setWordDepartId(wordsVo.getId());
        depart_words.setWordName(wordsVo.getInpatientArea());
        depart_words.setFullTimeCount(childrenDepart.getFullTimeCount());
        depart_words.setPartTimeCount(childrenDepart.getPartTimeCount());
        return depart_words;
    }


    @Override
    protected void setchildAdapter(int groupPosition, final int childPosition, final View convertView) {
        // Reads from the flattened children that departlistAddWard produced, so child positions
        // index those rows.
        NewDepartVos.DataBean.ChildrenBean bean = departlist.get(groupPosition).getChildren().get(childPosition);
        TextView listtext = BaseViewHolder.get(convertView, R.id.listtext);
        if (onlyShowDepart){
            listtext.setText(bean.getName() + " 兼职-" + bean.getPartTimeCount() + "人");
        }else {
            // Shows the ward name and department name joined with a dash by
            // AbStrUtil.strContactStr, followed by the part-time head count.
            listtext.setText(AbStrUtil.strContactStr(bean.getWordName(), "-", bean.getName()) + " 兼职-" + bean.getPartTimeCount() + "人");
        }
        convertView.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        ImageView checkImg = BaseViewHolder.get(convertView, R.id.check_img);
        if (bean.isChecked()) {
            checkImg.setVisibility(View.VISIBLE);
            checkImg.setImageResource(R.drawable.adopt_select);
        } else {
            checkImg.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setGropAdapter(int groupPosition, boolean isExpanded, View convertView) {
        NewDepartVos.DataBean.ChildrenBean bean = departlist.get(groupPosition);
        TextView listtext = BaseViewHolder.get(convertView, R.id.listtext);
        listtext.setText(bean.getName());
        ImageView checkImg = BaseViewHolder.get(convertView, R.id.check_img);
        // Groups always show the expand arrow, because in this picker a group is never selectable
        // as a row of its own.
        checkImg.setVisibility(View.VISIBLE);
        if (isExpanded) {
            checkImg.setImageResource(R.drawable.expand_true);
        } else {
            checkImg.setImageResource(R.drawable.expand_false);
        }
    }

    @Override
    public void show() {
        super.show();
       try {
           // History loading runs after super.show; any exception it throws is printed and the
           // dialog stays open.
           getUnitCacheByModule();
       }catch (Exception e){
           e.printStackTrace();
       }
    }

}
