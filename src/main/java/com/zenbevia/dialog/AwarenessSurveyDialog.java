/*
 * Shows a bottom-anchored dialog that collects an overall know/unknown verdict, a free-text remark
 * and a list of survey items rendered by an adapter. The constructor only stores the passed list,
 * remark, title and status. onCreate sizes the window, then binds views, builds the adapter and
 * wires listeners in that order, because the later two steps use the views found first. A status
 * of 0 means nothing is chosen yet, and saving is refused until one of the two buttons sets 2 or
 * 3. Save hands the status, the same list object the adapter shows and the trimmed remark to the
 * listener, then dismisses.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.work.handwash.adapter.AwarenessSurveyAdapter;
import com.zenbevia.work.handwash.bean.SurveyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 知晓率调查对话框
 */
public class AwarenessSurveyDialog extends BaseDialog {

    // 总体评价状态常量
    public static final int OVERALL_STATUS_KNOW = 2;  // 知晓
    public static final int OVERALL_STATUS_UNKNOWN = 3; // 未知晓

    private TextView tvTitle;
    private TextView text;
    private Button btnKnow;
    private Button btnUnknown;
    private EditText etRemark;
    private RecyclerView rvSurveyItems;
    private Button btnSave;
    private ImageView ivClose;
    private NestedScrollView nestedScrollView;

    /**
     * The constructor replaces this initial list with the caller's list reference, so later edits
     * through setSurveyItems act on the caller's list.
     */
    private List<SurveyItem> surveyItems = new ArrayList<>();
    private String remark;
    /**
     * 0 means no verdict, OVERALL_STATUS_KNOW or OVERALL_STATUS_UNKNOWN mean a choice was made;
     * other values leave both buttons unhighlighted.
     */
    private int overallStatus;
    private String title;
    private AwarenessSurveyAdapter adapter;

    private OnSurveySaveListener onSurveySaveListener;

    public AwarenessSurveyDialog(@NonNull Context context, List<SurveyItem> surveyItems, String remark, String title, int overallStatus) {
        super(context);
        this.surveyItems = surveyItems;
        this.remark = AbStrUtil.getNotNullStr(remark);
        this.overallStatus = overallStatus;
        this.title = title;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_awareness_survey);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The height is read before choosing the layout so the 90% rule below can use it; for
            // example, a 2400 px screen gives a window height of 2160.
            int measuredHeight = getScreenHeight(windowManager);
            // With no survey items there is only the verdict and remark to show, so the window
            // wraps its content instead of taking most of the screen.
            if(!ListUtils.isEmpty(surveyItems)){
                params.height = (int) (measuredHeight * 0.9); // 高度为屏幕高度的90%
            }else{
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            params.gravity = Gravity.BOTTOM; // 从底部弹出
            window.setAttributes(params);
        }


        initViews();
        setupAdapter();
        setupListeners();
        setCanceledOnTouchOutside(true);
    }


    /**
     * On API 30 and above getRealSize reports the full display size, including system bar areas;
     * below that getSize reports the usable application area. Only the y component is returned.
     */
    private int getScreenHeight(WindowManager windowManager) {
        // 获取屏幕高度
        Point point = new Point();
        if (    Build.VERSION.SDK_INT >= 30) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    private void initViews() {
        tvTitle = (TextView) findView(R.id.tv_title);
        text = (TextView) findView(R.id.text);
        btnKnow = (Button) findView(R.id.btn_know);
        btnUnknown = (Button) findView(R.id.btn_unknown);
        etRemark = (EditText) findView(R.id.et_remark);
        rvSurveyItems = (RecyclerView) findView(R.id.rv_survey_items);
        btnSave = (Button) findView(R.id.btn_save);
        ivClose = (ImageView) findView(R.id.iv_close);
        nestedScrollView = (NestedScrollView) findView(R.id.nested_scroll_view);
        etRemark.setText(remark);
        // The buttons start in the default gray style from the layout, so highlighting is only
        // needed when a verdict was passed in.
        if (overallStatus != 0) {
            updateOverallButtonStates();
        }

        tvTitle.setText(title+"   知晓率调查");
        // The list and its heading text are hidden together when there are no items, matching the
        // wrap-content window chosen in onCreate.
        rvSurveyItems.setVisibility(ListUtils.isEmpty(surveyItems) ? View.GONE :View.VISIBLE);
        text.setVisibility(ListUtils.isEmpty(surveyItems) ?  View.GONE : View.VISIBLE);
    }

    private void setupAdapter() {
        adapter = new AwarenessSurveyAdapter(getContext(), surveyItems);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvSurveyItems.setLayoutManager(llm);
        rvSurveyItems.setAdapter(adapter);
    }

    private void setupListeners() {
        btnKnow.setOnClickListener(v -> {
            overallStatus = OVERALL_STATUS_KNOW;
            updateOverallButtonStates();
        });

        btnUnknown.setOnClickListener(v -> {
            overallStatus = OVERALL_STATUS_UNKNOWN;
            updateOverallButtonStates();
        });

        btnSave.setOnClickListener(v -> {
            // 验证必填项
            if (overallStatus == 0) {
                ToastUtil.showMessage("请选择总体评价！");
                // The verdict buttons sit at the top of the scroll view, so scrolling there shows
                // the user what is missing.
                scrollToTop(); // 滚动到顶部
                return;
            }

            // 获取备注内容
            String remark = etRemark.getText().toString().trim();

            // 回调保存
            if (onSurveySaveListener != null) {
                onSurveySaveListener.onSurveySaved(overallStatus, surveyItems, remark);
            }

            dismiss();
        });

        ivClose.setOnClickListener(v -> dismiss());
    }
    /**
     * 滚动到页面顶部
     */
    private void scrollToTop() {
        if (nestedScrollView != null) {
            // Posting defers the scroll to the view's message queue, so it runs after pending
            // layout work rather than during the click handler.
            nestedScrollView.post(() -> {
                nestedScrollView.smoothScrollTo(0, 0);    // 平滑滚动到顶部
            });
        }
    }

    /**
     * Both buttons are reset to gray with black text first, so switching from one verdict to the
     * other never leaves both highlighted. Then only the button matching overallStatus gets its
     * colored background and white text.
     */
    private void updateOverallButtonStates() {

        // 重置所有按钮
        btnKnow.setBackgroundResource(R.drawable.round_gray_bg);
        btnUnknown.setBackgroundResource(R.drawable.round_gray_bg);
        btnKnow.setTextColor(ContextCompat.getColor(context, R.color.black));
        btnUnknown.setTextColor(ContextCompat.getColor(context, R.color.black));

        // 根据当前状态设置选中样式
        switch (overallStatus) {
            case OVERALL_STATUS_KNOW:
                btnKnow.setBackgroundResource(R.drawable.shape_green_button);
                btnKnow.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;

            case OVERALL_STATUS_UNKNOWN:
                btnUnknown.setBackgroundResource(R.drawable.shape_red_button);
                btnUnknown.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
        }
    }
    /**
     * 设置总体状态
     */
    public void setOverallStatus(int status) {
        this.overallStatus = status;
        // Before onCreate the views are not bound, so only the value is stored; initViews applies
        // it later because the status is then nonzero.
        if (btnKnow != null) {
            updateOverallButtonStates();
        }
    }

    /**
     * 设置备注
     */
    public void setRemark(String remark) {
        // Before onCreate this call has no effect, and the remark field is not updated.
        if (etRemark != null) {
            etRemark.setText(remark);
        }
    }

    /**
     * 设置调查项列表
     */
    public void setSurveyItems(List<SurveyItem> items) {
        // The copy is taken before clearing because items may be the very list held in
        // surveyItems; clearing first would empty it and nothing would be re-added. A null
        // argument just leaves the list empty.
        List<SurveyItem> copy = items != null ? new ArrayList<>(items) : null;
        this.surveyItems.clear();
        if (copy != null) {
            this.surveyItems.addAll(copy);
        }
        if (adapter != null) {
            // The adapter was built over this same list object, so notifying it is enough to show
            // the new contents.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置保存回调
     */
    public void setOnSurveySaveListener(OnSurveySaveListener listener) {
        this.onSurveySaveListener = listener;
    }

    /**
     * 调查保存回调接口
     */
    public interface OnSurveySaveListener {
        void onSurveySaved(int overallStatus, List<SurveyItem> surveyItems, String remark);
    }
}
