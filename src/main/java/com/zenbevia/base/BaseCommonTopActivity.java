/*
 * Builds each titled screen by inflating the shared title-bar layout and inserting the subclass
 * layout into its fl_content frame. It then sets the bar's title and back action, and calls
 * initBaseData before initView.
 */
package com.zenbevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;

/**
 * Screen with the common title bar above the subclass's own layout; the bar's back button calls
 * back().
 */
public abstract class BaseCommonTopActivity extends BaseFragmentActivity {

    public CommonTopView topView;

    public abstract int getLayoutId();

    public abstract String getTopTitle();

    public abstract void initBaseData();

    public abstract void initView();

    public abstract void back();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_top);
        FrameLayout content = findView(R.id.fl_content);
        // attachToRoot true adds the subclass layout straight into the frame. This has to run
        // before initView so the subclass can find its own views.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        topView = findView(R.id.topView);
        topView.init(this);
        topView.setTitle(getTopTitle());
        topView.setLeftClick(v -> back());
        initBaseData();
        initView();
    }
}
