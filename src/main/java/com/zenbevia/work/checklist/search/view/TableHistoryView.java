/*
 * Compound view that offers two search shortcuts: a history section of recent search keys and a
 * list of tool categories whose tools can be tapped. The two-argument constructor inflates the
 * layout, builds the category list from MyAppliaction.getToolsState() through initTools, and makes
 * each tool tap open ToolsSearchActivity; the one-argument constructor only keeps the context.
 * setGridViewAdapter fills the history section later, and its taps go to the listener the caller
 * supplies rather than to the built-in one.
 */
package com.zenbevia.work.checklist.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.PlatfromSearchCache;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.vo.WorkToolsVo;
import com.zenbevia.work.checklist.search.TableSearchActivity;
import com.zenbevia.work.checklist.search.ToolsSearchActivity;
import com.zenbevia.work.checklist.search.adapter.GroupAdater;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示历史搜索列表界面
 */

public class TableHistoryView extends LinearLayout {

  /**
   * Shared with the adapter: initTools clears and refills this same list, then notifies the
   * adapter.
   */
  List<WorkToolsVo> groupList = new ArrayList<>();
  GroupAdater adapter;
  PullToRefreshListView expandlistview;

  public  interface SearchListenrt{
        /**
         * 搜索
         * @param id  id
         * @param name 名称
         */
    public  void toSearch(int id,String name);

  }
    Context mContext;
    LinearLayout layout, ll_history;
    WarpLinearLayout gridView;
    ImageView ivDelete;

    public TableHistoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        // With attachToRoot true the inflater returns this view, so the lookups here and the
        // findViewById below search the same tree.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.history_item, this, true);
        gridView = (WarpLinearLayout) layout.findViewById(R.id.gv_history);
        ivDelete = (ImageView) layout.findViewById(R.id.iv_delete);
        ll_history = (LinearLayout) layout.findViewById(R.id.ll_history);
        expandlistview = (PullToRefreshListView) findViewById(R.id.expandlistview);
        // Pull-to-refresh is switched off in both directions.
        expandlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new GroupAdater(context, groupList, new SearchListenrt() {
            @Override
            public void toSearch(int id, String name) {
                ComPanyLable lable = new ComPanyLable();
                // isSys is 0 when the host is TableSearchActivity and 1 for any other context.
                lable.setIsSys((context instanceof TableSearchActivity)?0:1);
                lable.setToolsId(id);
                lable.setToolsName(name);
                Intent intent = new Intent(context, ToolsSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lable);
                intent.putExtras(bundle);
                // Only an Activity can ask for a result, with request code 1; any other context
                // starts the screen without one.
                if (context instanceof Activity){
                    ((Activity) context).startActivityForResult(intent, 1);
                }else {
                    context.startActivity(intent);
                }

            }
        });
        expandlistview.setAdapter(adapter);
        // Runs after the adapter is built because initTools ends by notifying it.
        initTools();
    }

    public TableHistoryView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Rebuilds groupList from the app-wide tool state. Categories whose name contains 区域服务 are
     * dropped, and in the rest, tools with isShow 1 or one of six short codes are left out. For
     * example, a category with tools A (isShow 0), B (isShow 1) and C (short WS) keeps only A. A
     * category left with no tools is still added, and the adapter hides its row.
     */
    private void initTools() {
        List<WorkToolsVo> list = MyAppliaction.getToolsState();
        groupList.clear();
        for (WorkToolsVo vo : list) {
            if (vo.getCateGoryName().contains("区域服务")){
                continue;
            }
            List<TaskTypePopVo> tools  = new ArrayList<>();
            for (TaskTypePopVo taskTypePopVo : vo.getTools()) {
                String shortName = taskTypePopVo.getToolsShort();
                // The check short-circuits, so short codes are compared only for tools whose
                // isShow is not 1.
                if (taskTypePopVo.getIsShow() == 1 ||
                        shortName.equals("FXPG") ||
                        shortName.equals("WS") ||
                        shortName.equals("ZLXC") ||
                        shortName.equals("GLBG") ||
                        shortName.equals("WHC") ||
                        shortName.equals("WTTZB")){
                    continue;
                }
                tools.add(taskTypePopVo);
            }

            // A new WorkToolsVo with only the name and the filtered tools is added, so the entries
            // returned by getToolsState are not edited here.
            WorkToolsVo workToolsVo = new WorkToolsVo();
            workToolsVo.setCateGoryName(vo.getCateGoryName());
            workToolsVo.setTools(tools);
            groupList.add(workToolsVo);
        }

        expandlistview.setFocusable(false);

        if (ListUtils.isEmpty(groupList)) {
            return;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Besides wiring the delete icon, this hides the history section at once.
     */
    public void setIvDeleteOnClickListener(OnClickListener onClickListener) {
        ll_history.setVisibility(GONE);
        ivDelete.setOnClickListener(onClickListener);
    }

    /**
     * The history section is shown only when there are cached keys.
     */
    public void setGridViewAdapter(List<PlatfromSearchCache> lists, SearchListenrt listenrt) {
        if (ListUtils.isEmpty(lists)) {
            ll_history.setVisibility(GONE);
        } else {
            ll_history.setVisibility(VISIBLE);
            showInViewGroup(mContext, lists, listenrt);

        }
    }

    /**
     * Empties the history layout, then adds one label per cache entry in list order, each showing
     * its key.
     */
    private void showInViewGroup(Context context, final List<PlatfromSearchCache> list, final SearchListenrt listenrt) {
        if (gridView == null) return;
        gridView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = list.size();
        for (int i = 0; i < count; i++) {
            View convertView = inflater.inflate(R.layout.history_adapter_item, gridView, false);
            final TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            tv.setText(list.get(i).getKey());
            final int id = list.get(i).getId();
            initEvents(id, tv, listenrt);
            gridView.addView(convertView);
        }
    }

    /**
     * A tap hands the entry's id and the trimmed label text, which is the cached key, to the
     * caller's listener.
     */
    private void initEvents(final int id, final TextView tv, final SearchListenrt listenrt) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listenrt.toSearch(id, tv.getText().toString().trim());
            }
        });
    }
}
