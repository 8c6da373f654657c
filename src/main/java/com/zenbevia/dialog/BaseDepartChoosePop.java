/*
 * Right-hand department picker dialog whose subclasses supply the department data, row binding and
 * confirm action through abstract hooks. onCreate sizes the window and wires three lists: an
 * expandable department tree, a search result list and a history list. It then asks the subclass
 * to load departments, restores the per-module history from shared preferences and refreshes that
 * history against the loaded departments. Typing swaps the tree for the search results. Tapping a
 * department child, a search result or a history row goes through onchooseChild, which records the
 * pick, saves it, reports it to the callback and closes the dialog.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.NewDepartVos;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDepartChoosePop extends BaseDialog {
    Context mcontext;
    ExpandableListView listView;
    /**
     * Groups shown by the expandable list; each group's getChildren() supplies its child rows, so
     * that list must not be null for any group.
     */
    List<NewDepartVos.DataBean.ChildrenBean> departlist = new ArrayList<>();
    /**
     * Flat pool that the search box filters; every entry needs a non-null name and word name,
     * because both are lower-cased while matching.
     */
    List<NewDepartVos.DataBean.ChildrenBean> childList = new ArrayList<>();
    /**
     * Current search matches; rebuilt on every text change and read by position when a result is
     * tapped.
     */
    List<NewDepartVos.DataBean.ChildrenBean> autolist = new ArrayList<>();
    /**
     * Picks restored from and saved to shared preferences; hisAdapter renders this same list
     * object.
     */
    List<NewDepartVos.DataBean.ChildrenBean> historyList = new ArrayList<>();
    LayoutInflater inflater;
    public DepartChooseListAdapter departAdapter;
    ScrollView scroller;
    EditText searchEdt;
    ListView autoListView;
    UnitAutoAdapter autoAdapter;
    /**
     * Multi-select flag; when true the confirm button is shown and the flag is passed on to the
     * search adapter.
     */
    boolean isMuti;
    public boolean onlyShowDepart;
    public TextView tvTitle;
    ListView hisListView;
    UnitAutoAdapter hisAdapter;
    TextView comfirm;
    MyDialogInterface.DepartChoos onPopuClick;
    /**
     * Mixed into the history preference key, so each module keeps its own history.
     */
    String toolsShort="";

    /**
     * Only stores the arguments; views are created later in onCreate, so setters called before
     * show must cope with null views.
     */
    public BaseDepartChoosePop(Context context, String toolsShort, MyDialogInterface.DepartChoos onPopuClick) {
        super(context);
        this.mcontext = context;
        inflater = LayoutInflater.from(context);
        this.onPopuClick = onPopuClick;
        this.toolsShort =toolsShort;

    }

    public void setTitle(String title) {
        // Null until onCreate has run, in which case the title is dropped.
        if (tvTitle != null) tvTitle.setText(title);

    }
    LinearLayout historyLay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_choose_pop);
        // tools is read when the history preference key is built, so it must be set before the
        // cache is loaded or saved.
        tools=new Tools(mcontext);
        setWindow();
        initView();
        getDeparts();
        // History is loaded only after initView has created historyLay and after getDeparts, so
        // that commission can match against the department list; a failure here is logged and the
        // dialog still opens.
        try {
            getUnitCacheByModule();
            commission();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public void setToolsShort(String toolsShort){
        this.toolsShort=toolsShort;
    }

    public void isOnlyShowDepart(boolean onlyShowDepart) {
        this.onlyShowDepart = onlyShowDepart;
        // Before onCreate the adapter is null and only the flag is stored.
        if (autoAdapter != null) {
            autoAdapter.notifyDataSetChanged();
        }

    }
    public void saveUnitCacheByModule(){
        // Key is the hospital value + toolsShort + a fixed suffix; the whole history list is
        // written as one JSON array, replacing the previous one.
        SharedPreferencesUtil.saveString(mcontext,tools.getValue("hospital")+toolsShort+"moudleDepart", TaskUtils.gson.toJson(historyList));
    }
    public void getUnitCacheByModule() throws Exception{
        String str=SharedPreferencesUtil.getString(mcontext,tools.getValue("hospital")+toolsShort+"moudleDepart","");
        // Gson returns null for an empty string, so with nothing stored the history keeps its
        // current contents.
        List<NewDepartVos.DataBean.ChildrenBean> list=TaskUtils.gson.fromJson(str.toString(),new TypeToken<List<NewDepartVos.DataBean.ChildrenBean>>(){}.getType());
        if(list !=null) {
            historyList.clear();
            historyList.addAll(list);
        }
        // The history section is hidden entirely when there is nothing to show.
        if(historyList.size() >0){
            historyLay.setVisibility(View.VISIBLE);
        }else{
            historyLay.setVisibility(View.GONE);
        }


    }
    // refresh cached history entries with the current department data
    private void commission() {

        // For each saved entry, the first department with an equal word department id overwrites
        // its area, names and id; entries with no match keep their stored values, and
        // Objects.equals treats two null ids as equal.
        for (final NewDepartVos.DataBean.ChildrenBean hisBean : historyList) {

            for (NewDepartVos.DataBean.ChildrenBean mutibean : departlist) {
                if (java.util.Objects.equals(hisBean.getWordDepartId(), mutibean.getWordDepartId())) {
                    hisBean.setInpatientArea(mutibean.getInpatientArea());
                    hisBean.setWordDepartName(mutibean.getWordDepartName());
                    hisBean.setName(mutibean.getName());
                    hisBean.setId(mutibean.getId());
                    break;
                }
            }


        }
    }

    public void setIsMuti(boolean isMuti) {
        // Works before or after onCreate: before, only the field is set and initView applies it;
        // after, the adapter and button update at once.
        if (autoAdapter != null) {
            autoAdapter.setMuti(isMuti);
        }
        this.isMuti = isMuti;
        if (comfirm != null) {
            if (isMuti) {
                comfirm.setVisibility(View.VISIBLE);
            } else {
                comfirm.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        comfirm = (TextView) findView(R.id.comfirm);
        if (isMuti) {
            comfirm.setVisibility(View.VISIBLE);
        } else {
            comfirm.setVisibility(View.GONE);
        }
        historyLay=(LinearLayout) findView(R.id.historyLay);
        tvTitle = (TextView) findView(R.id.tv_title);
        listView = (ExpandableListView) findView(R.id.list);
        autoListView = (ListView) findView(R.id.auto_list);
        autoAdapter = new UnitAutoAdapter(mcontext, autolist);
        hisAdapter = new UnitAutoAdapter(mcontext, historyList);
        autoListView.setAdapter(autoAdapter);

        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes autolist, the list that autoAdapter renders.
                NewDepartVos.DataBean.ChildrenBean bean = autolist.get(position);
                onchooseChild(bean);
            }
        });
        departAdapter = new DepartChooseListAdapter();
        listView.setAdapter(departAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {

                onExpand(position);
                // Returning false lets the list run its default expand or collapse after the
                // subclass hook.
                return false;
            }
        });
        scroller = (ScrollView) findView(R.id.scroller);

        hisListView = (ListView) findViewById(R.id.history_list);
        hisListView.setAdapter(hisAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                NewDepartVos.DataBean.ChildrenBean bean = departAdapter.getChild(groupPosition, childPosition);


                onchooseChild(bean);
                // Returning false keeps default click handling; onchooseChild has already
                // dismissed the dialog by then.
                return false;
            }
        });
        searchEdt = (EditText) findView(R.id.search_edt);
        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides which list is shown and is matched, case-insensitively,
                // against both name and word name; whitespace-only input shows the department list
                // again.
                autolist.clear();
                String key = s.toString().trim().toLowerCase();
                if (key.length() > 0) {
                    setVisble(1);
                    // Example: typing " Ab " gives the key "ab", which matches an entry named
                    // "Lab" through the name check alone.
                    for (NewDepartVos.DataBean.ChildrenBean subBean : childList) {
                        if (subBean.getName().toLowerCase().contains(key) || subBean.getWordName().
                                toLowerCase().contains(key)) {
                            autolist.add(subBean);
                        }
                    }

                } else {
                    setVisble(0);
                }
                // Notified even when the key is empty, so a cleared result list is shown as empty.
                autoAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Subclass setup runs once all views exist but before the confirm listener and the history
        // click listener are attached.
        initChild();
        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // Reapplies a flag set before onCreate, because autoAdapter did not exist when setIsMuti
        // ran.
        autoAdapter.setMuti(isMuti);
        hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows are chosen like any other row, so picking one appends it to the
                // history again.
                onchooseChild(historyList.get(position));
            }
        });

    }

    /**
     * Subclass hook for the confirm button, which is visible only in multi-select mode.
     */
    protected abstract void onConfirm();

    void setVisble(int showtype) {
        // Any positive value shows search results and hides the department tree; zero or a
        // negative value restores the tree.
        if (showtype > 0) {
            scroller.setVisibility(View.GONE);
            autoListView.setVisibility(View.VISIBLE);
        } else {
            scroller.setVisibility(View.VISIBLE);
            autoListView.setVisibility(View.GONE);
        }
    }

    public void resetData() {
        // Reloads through the subclass, then refreshes the tree and search lists; the history list
        // is not refreshed here.
        getDeparts();
        departAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();

    }

    /**
     * Subclass hook that supplies department data; called from onCreate before history is
     * refreshed and again from resetData.
     */
    public abstract void getDeparts();

    protected abstract void initChild();

    /**
     * Reads departlist live, so callers must notify it after changing that list; row binding is
     * delegated to setGropAdapter and setchildAdapter.
     */
    public class DepartChooseListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return departlist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return departlist.get(groupPosition).getChildren().size();
        }

        @Override
        public NewDepartVos.DataBean.ChildrenBean getGroup(int groupPosition) {
            return departlist.get(groupPosition);
        }

        @Override
        public NewDepartVos.DataBean.ChildrenBean getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getChildren().get(childPosition);

        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are a constant zero and hasStableIds is false, so the list cannot track rows by
            // id across data changes.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Group and child rows share one layout; recycled views come back as convertView
                // and must be fully rebound by the hooks.
                convertView = inflater.inflate(R.layout.fivelist_item, null);
            }
            setGropAdapter(groupPosition, isExpanded, convertView);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fivelist_item, null);
            }
            setchildAdapter(groupPosition, childPosition, convertView);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so the child click listener fires for all rows.
            return true;
        }


    }

    /**
     * Binds one child row into a possibly recycled view.
     */
    protected abstract void setchildAdapter(int groupPosition, int childPosition, View convertView);

    protected abstract void setGropAdapter(int groupPosition, boolean isExpanded, View convertView);

    /**
     * Called on every group tap, before the default expand or collapse.
     */
    protected abstract void onExpand(int position);

    @Override
    public void show() {
        super.show();
        // The animation is set after super.show(), once the window is shown.
        getWindow().setWindowAnimations(R.style.LeftIn_RightOut);
    }

    void onchooseChild(NewDepartVos.DataBean.ChildrenBean bean) {

        // Appended without removing earlier copies, so the history grows with each pick,
        // duplicates included.
        historyList.add(bean);
        // The updated history is saved before the callback runs and before the dialog closes.
        saveUnitCacheByModule();
        onPopuClick.onSingleChoose(bean);

        dismiss();


    }

    void setWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the first value from getDeviceWH, using integer maths that multiplies
        // first: 1080 * 8 / 10 = 864.
        lp.width = AbViewUtil.getDeviceWH(mcontext)[0] * 8 / 10;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Full height, pinned to the right edge of the screen.
        lp.gravity = Gravity.RIGHT;
        dialogWindow.setAttributes(lp);
    }
}
