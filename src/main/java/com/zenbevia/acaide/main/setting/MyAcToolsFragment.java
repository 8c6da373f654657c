/*
 * Shows the user's work tools grouped by category, each with an on/off switch, and saves the
 * choices when the screen is left through back(). initView builds goupList from
 * MyAppliaction.getToolsState(). GroupAdater renders one row per category, and each row holds a
 * nested ListView fed by an ItemAdapter. Toggling a switch writes the new state straight into that
 * tool's TaskTypePopVo and sets isUpdata. back() then either finishes at once, or posts every
 * tool's state to SensoryServer and finishes only when that request succeeds, fails or errors.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseTableFragment;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.SettingBean;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.vo.WorkToolsVo;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：工作工具设置
 */
public class MyAcToolsFragment extends BaseTableFragment {
    ListView gv;
    GroupAdater moduAdapter;
    /**
     * Becomes true on the first toggle made by the user and is never reset; back() uses it to
     * decide whether a save request is needed.
     */
    boolean isUpdata;
    /**
     * Categories shown on screen. It holds new WorkToolsVo wrappers but the same TaskTypePopVo
     * objects returned by getToolsState, so switch changes land on those objects.
     */
    List<WorkToolsVo> goupList = new ArrayList<>();

    @Override
    public void initView() {
        gv = (ListView) findView(R.id.gv);
        List<WorkToolsVo> list = MyAppliaction.getToolsState();
        goupList.clear();
        for (WorkToolsVo workToolsVo : list) {
            List<TaskTypePopVo> tList = new ArrayList<>();
            for (TaskTypePopVo it : workToolsVo.getTools()) {
                tList.add(it);
            }
            // Categories with no tools are skipped, so they get no header row.
            if (ListUtils.isEmpty(tList)) continue;
            WorkToolsVo workToolsVo1 = new WorkToolsVo();
            workToolsVo1.setCateGoryName(workToolsVo.getCateGoryName());
            workToolsVo1.setTools(tList);
            goupList.add(workToolsVo1);
        }
        moduAdapter = new GroupAdater(getActivity(), goupList);
        gv.setAdapter(moduAdapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_user_tools;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * When there are changes, finishing is left to the request callbacks, so the screen stays open
     * until the save answers.
     */
    public void back(){
        if (isUpdata){
            setWorkToolsVo(goupList);
        }else {
            getActivity().finish();
        }
    }

    /**
     * Flattens every tool of every category, in display order, into one SettingBean carrying its
     * id, open state (1 on, 2 off) and toolsShort. The list is sent as Gson JSON, tagged with
     * SAVE_USER_TOOLS_SETTINGSSUCCESS so the callbacks below can recognise the reply.
     */
    private void setWorkToolsVo(List<WorkToolsVo> goupList) {
        List<SettingBean>lsit=new ArrayList<>();
        for (WorkToolsVo workToolsVo : goupList) {
            for (TaskTypePopVo it : workToolsVo.getTools()) {
                SettingBean settingBean=new SettingBean();
                settingBean.setToolsId(it.getToolsId());
                settingBean.setOpenState(it.getOpenState());
                settingBean.setToolsShort(it.getToolsShort());
                lsit.add(settingBean);
            }
        }
        SensoryServer.saveUserToolsSettings(SAVE_USER_TOOLS_SETTINGSSUCCESS, TaskUtils.gson.toJson(lsit),this);
    }



    private class GroupAdater extends DYSimpleAdapter<WorkToolsVo> {
        public GroupAdater(Context context, List<WorkToolsVo> list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.txt = (TextView) this.findView(view, R.id.txt);
                holder.listView = (ListView) this.findView(view, R.id.list_item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.txt.setText(goupList.get(position).getCateGoryName());
            holder.listView.setVisibility(View.VISIBLE);
            // A new ItemAdapter is bound on every call, recycled rows included, so the nested list
            // always shows the tools of this position's category.
            ItemAdapter classAdapter = new ItemAdapter(getActivity(), ((WorkToolsVo) getItem(position)).getTools());
            holder.listView.setAdapter(classAdapter);
            return view;
        }

        @Override
        public int getCount() {
            return ListUtils.isEmpty(list) ? 0 : list.size();
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_work_tools_adapter;
        }

        class ViewHolder {
            TextView txt;
            ListView listView;
        }

    }

    private class ItemAdapter extends DYSimpleAdapter<TaskTypePopVo> {

        public ItemAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.btton = (SwitchButton) this.findView(view, R.id.btn_switch);
                holder.img = (ImageView) this.findView(view, R.id.img);
                holder.txt = (TextView) this.findView(view, R.id.txt);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TaskTypePopVo taskTypePopVo = (TaskTypePopVo) getItem(position);
            holder.txt.setText(taskTypePopVo.getToolsName());
            // Open state 1 shows the switch on; any other value, such as 2, shows it off.
            holder.btton.setChecked(taskTypePopVo.getOpenState() == 1);
            // The listener is replaced on every bind, so setChecked above can still reach the
            // listener left from an earlier binding of a recycled row; the isPressed test below
            // ignores such changes, so they neither set isUpdata nor rewrite another tool's state.
            holder.btton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // only react to changes made by the user
                    if (!buttonView.isPressed()) return;
                    // Marks the screen as changed so back() saves. The next line stores 1 for on
                    // and 2 for off, so turning a tool off changes its state from 1 to 2.
                    isUpdata=true;
                    ((TaskTypePopVo) getItem(position)).setOpenState(isChecked ? 1 : 2);
                }
            });

            // Tools without an icon URL use a bundled drawable chosen by toolsShort; the rest are
            // loaded by Glide with options built from the iv_etpm drawable.
            if (AbStrUtil.isEmpty(taskTypePopVo.getIcon())) {
                holder.img.setImageResource(ModuUtils.getImgId(taskTypePopVo.getToolsShort()));
            } else {
                Glide.with(context).load(taskTypePopVo.getIcon()).apply(AbViewUtil.getOptions(R.drawable.iv_etpm)).into(holder.img);
            }
            return view;
        }

        @Override
        public int getLayoutId() {
            return R.layout.my_tools_setting_adapter;
        }

        class ViewHolder {
            SwitchButton btton;
            ImageView img;
            TextView txt;
        }

    }
    /**
     * Request code shared by the save call and the three callbacks below.
     */
    public static final int SAVE_USER_TOOLS_SETTINGSSUCCESS = 4161;
    @Override
    public void onRequestSucesss(final int what, final JSONObject jsonobj) {
        // Only the save reply is handled here; it confirms with a toast and then closes the
        // screen.
        if (what == SAVE_USER_TOOLS_SETTINGSSUCCESS){
            ToastUtil.showMessage("保存成功");
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFail(int id) {
        super.onRequestFail(id);
        // A failed save still closes the screen, after the base class callback has run.
        if (id == SAVE_USER_TOOLS_SETTINGSSUCCESS){
            getActivity().finish();
        }
    }

    @Override
    public void onRequestErro(String err, int id) {
        super.onRequestErro(err, id);
        // An errored save also closes the screen, so the user is never left waiting on it.
        if (id == SAVE_USER_TOOLS_SETTINGSSUCCESS){
            getActivity().finish();
        }
    }
}
