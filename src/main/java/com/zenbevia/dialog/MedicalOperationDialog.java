/*
 * Bottom-sheet dialog for picking one operation from a two-level list. The top-level entries of
 * `list` become a horizontal row of tabs, and the children of the tab at `currentTabIndex` fill
 * the ListView through `OperationAdapter`. The tab handlers, the adapter and the save button all
 * share the selection state (`selectedPosition`, `selectedOperation`, `selectedOperationId`).
 * Tapping a row toggles it, and save reports the name and id to the listener before dismissing. To
 * preselect an item, call `setSelectedOperations` before the dialog is first shown, because
 * `onCreate` reads that state to choose and scroll to the starting tab.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.handwash.bean.ConsultBean;

import java.util.List;

public class MedicalOperationDialog extends BaseDialog {

    public interface OnOperationSelectedListener {
        /**
         * Called by the save button with the current selection; when nothing is chosen it receives
         * an empty name and id 0.
         */
        void onOperationSelected(String operationName, int classificationId);
    }
    
    private HorizontalScrollView hsvTabs;
    private LinearLayout llTabs;
    private LinearLayout linear_layout;
    private ListView lvOperations;
    private TextView tvCancel;
    private TextView tvSave;
    
    /**
     * Index into `list` of the tab whose children the adapter shows; starts at the first tab.
     */
    private int currentTabIndex = 0;
    private int selectedOperationId;
    private List<ConsultBean.ConsultSon> list;
    /**
     * Row among the current tab's children that is drawn as checked; -1 means no row in this tab
     * is shown checked.
     */
    private int selectedPosition = -1;
    /**
     * Name of the chosen operation; it persists across tab switches, and `updateListView` uses it
     * to find the checked row again by name.
     */
    private String selectedOperation = "";
    private OnOperationSelectedListener listener;
    
    public MedicalOperationDialog(Context context) {
        super(context);
    }

    /**
     * Each entry of `list` is a tab, and each entry's children are the selectable rows.
     */
    public MedicalOperationDialog(Context context, List<ConsultBean.ConsultSon> list) {
        super(context);
        this.list = list;
    }
    
    public void setOnOperationSelectedListener(OnOperationSelectedListener listener) {
        this.listener = listener;
    }
    
    /**
     * Searches every tab's children for the id. For example, id 17 found as the third child of the
     * second tab sets `currentTabIndex` to 1 and `selectedPosition` to 2. State is cleared first,
     * so an id of zero or less, an empty list or no match leaves nothing selected, while
     * `currentTabIndex` keeps its previous value. The views only reflect this if it is called
     * before `onCreate` builds them.
     */
    public void setSelectedOperations(int classificationId) {

        selectedPosition = -1;
        selectedOperation="";
        selectedOperationId = 0 ;

        if (classificationId <= 0 || list == null || list.isEmpty()) {
            return;
        }

        // 遍历所有分类，找到id=classificationId的手术麻醉
        for (int i = 0; i < list.size(); i++) {
            ConsultBean.ConsultSon son = list.get(i);
            if (son.getChildren() == null || son.getChildren().isEmpty()) {
                continue;
            }

            // 找到对应的分类
            for (int j = 0; j < son.getChildren().size(); j++) {
                ConsultBean.ConsultSon sonson = son.getChildren().get(j);
                if (classificationId == sonson.getId()) {
                    currentTabIndex = i;
                    selectedPosition = j;
                    selectedOperation = sonson.getOperationName();
                    selectedOperationId = sonson.getId();
                    // Returns on the first match, so if an id occurs more than once, the earliest
                    // tab and row win.
                    return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_medical_operation);
        initView();
        setupWindow();
    }

    
    /**
     * Stretches the dialog to the full screen width, sizes it to its content and pins it to the
     * bottom; a tap outside closes it.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }
    
    private void initView() {
        hsvTabs = findViewById(R.id.hsv_tabs);
        llTabs = findViewById(R.id.ll_tabs);
        // This row is hidden by `initTabs` when there is no data.
        linear_layout = (LinearLayout) findView(R.id.linear_layout);
        lvOperations = findViewById(R.id.lv_operations);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends whatever is selected at that moment, which is an empty name and id 0
                    // if the user toggled the row off.
                    listener.onOperationSelected(selectedOperation, selectedOperationId);
                }
                dismiss();
            }
        });
        
        // Tabs are built before the list, so the tab chosen by `setSelectedOperations` is styled
        // as active; `updateListView` then rematches the checked row.
        initTabs();
        updateListView();

        // Only when an operation was preselected is the tab row scrolled to bring its tab into
        // view.
        if(!AbStrUtil.isEmpty(selectedOperation)){
            updateAllTabs();
            scrollToSelectedTab();
        }

    }
    
    private void initTabs() {
        llTabs.removeAllViews();

        // With no data the tab area is hidden and no tabs are added; the adapter then reports zero
        // rows.
        if(list==null || list.isEmpty()){
            linear_layout.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(list.get(i).getOperationName());
            tabView.setTextSize(14);
            tabView.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
            tabView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, dp2px(8), 0);
            tabView.setLayoutParams(params);

            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;

            updateTabStyle(tabView, index == currentTabIndex);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tabs keeps the chosen operation; its row shows as checked only if
                    // the new tab has a child with the same name.
                    currentTabIndex = index;
                    // 更新所有分类的样式
                    updateAllTabs();
                    // 更新列表
                    updateListView();
                    // 滚动到选中的分类
                    scrollToTab(index);
                }
            });

            llTabs.addView(tabView);
        }
    }
    
    /**
     * The active tab gets white text on the blue drawable; the others get dark gray text on the
     * gray drawable.
     */
    private void updateTabStyle(TextView tabView, boolean isSelected) {
        if (isSelected) {
            tabView.setTextColor(getContext().getResources().getColor(R.color.white));
            tabView.setBackgroundResource(R.drawable.round_blue_bg);
        } else {
            tabView.setTextColor(Color.parseColor("#333333"));
            tabView.setBackgroundResource(R.drawable.round_gray_bg);
        }
    }
    
    private void updateAllTabs() {
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            TextView tabView = (TextView) llTabs.getChildAt(i);
            updateTabStyle(tabView, i == currentTabIndex);
        }
    }
    
    /**
     * Recomputes `selectedPosition` by name for the current tab, then installs a fresh adapter so
     * every row is redrawn. For example, with the chosen name at row 3 of tab 0, switching to a
     * tab that lacks that name leaves `selectedPosition` at -1 and shows no checkmark.
     */
    private void updateListView() {

        selectedPosition = -1;
        if(!AbStrUtil.isEmpty(selectedOperation)){
            if(list!=null && currentTabIndex<list.size()){

                ConsultBean.ConsultSon son = list.get(currentTabIndex);

                if (son.getChildren() != null && !son.getChildren().isEmpty()) {
                    for(int i=0;i<son.getChildren().size();i++){
                        ConsultBean.ConsultSon sonson = son.getChildren().get(i);
                        if(selectedOperation.equals(sonson.getOperationName())){
                            selectedPosition = i;
                            break;
                        }
                    }
                }

            }
        }

        OperationAdapter adapter = new OperationAdapter();
        lvOperations.setAdapter(adapter);
    }
    
    private void scrollToSelectedTab() {
        if (currentTabIndex >= 0 && currentTabIndex < llTabs.getChildCount()) {
            scrollToTab(currentTabIndex);
        }
    }
    
    private void scrollToTab(final int index) {
        if (index < 0 || index >= llTabs.getChildCount() || hsvTabs == null) {
            return;
        }
        final View tabView = llTabs.getChildAt(index);
        if (tabView != null) {
            // Posting defers the measurement until after layout, when `getLeft` and the widths are
            // known; read immediately after the tabs are added, they can still be zero.
            tabView.post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab in the scroll view. For example, tab left 500, tab width 100
                    // and view width 400 give 500 - 150 = 350; negative values are clamped to 0.
                    int scrollX = tabView.getLeft() - (hsvTabs.getWidth() - tabView.getWidth()) / 2;
                    hsvTabs.smoothScrollTo(Math.max(0, scrollX), 0);
                }
            });
        }
    }
    
    private int dp2px(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density
        // 1.5 is 7.5, and 7.5 + 0.5 truncates to 8.
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Reads the current tab's children from `list` on every call, so changing `currentTabIndex`
     * and setting a new adapter is enough to show another tab.
     */
    class OperationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (list != null && currentTabIndex < list.size()) {
                ConsultBean.ConsultSon son = list.get(currentTabIndex);
                if (son.getChildren() != null) {
                    return son.getChildren().size();
                }
            }

            return 0;
        }
        
        @Override
        public Object getItem(int position) {
            if (list != null && currentTabIndex < list.size()) {

                ConsultBean.ConsultSon son = list.get(currentTabIndex);
                if (son.getChildren() != null && position < son.getChildren().size()) {
                    return son.getChildren().get(position);
                }

            }

            return null;
        }
        
        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids repeat across tabs.
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their views cached in a holder stored as the tag;
            // recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_medical_operation, parent, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_operation_name);
                holder.tvCheck = convertView.findViewById(R.id.tv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConsultBean.ConsultSon item = (ConsultBean.ConsultSon) getItem(position);
            String operation = item != null ? item.getOperationName() : "";
            int operationId = item.getId();

            holder.tvName.setText(operation);

            // The checked row gets the theme colour and a visible checkmark; the others get gray
            // text with the checkmark removed.
            boolean isSelected = position == selectedPosition;
            holder.tvName.setTextColor(isSelected ? getContext().getResources().getColor(R.color.top_color) : Color.parseColor("#666666"));
            holder.tvCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            final String findOpertion = operation;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the checked row clears the selection; tapping any other row replaces
                    // it, so at most one operation is selected.
                    if (position == selectedPosition) {
                        // 取消选择
                        selectedPosition = -1;
                        selectedOperation = "";
                        selectedOperationId = 0;
                    } else {
                        // 选中
                        selectedPosition = position;
                        selectedOperation = findOpertion;
                        selectedOperationId = operationId;
                    }

                    // Redraws the rows so the previous checkmark disappears and the new one
                    // appears.
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }
        
        class ViewHolder {
            TextView tvName;
            TextView tvCheck;
        }
    }
}
