/*
 * Wraps a CoordinatorView in a vertical pull-to-refresh container where only a pull from the top
 * can ever start. The two constructors that take no mode turn pulling off, so a caller must set a
 * mode first; the mode constructors use the mode they are given.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Vertical pull-to-refresh wrapper whose content is the customised home page (CoordinatorView).
 */
public class PullRefreshCoordTest extends PullToRefreshBase<CoordinatorView> {


    public PullRefreshCoordTest(Context context) {
        super(context);
        setMode(Mode.DISABLED);
    }

    public PullRefreshCoordTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.DISABLED);
    }

    public PullRefreshCoordTest(Context context, Mode mode) {
        super(context, mode);
    }

    public PullRefreshCoordTest(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected CoordinatorView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes never reach the CoordinatorView.
        return new CoordinatorView(context);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Always true, so a pull from the start is accepted whatever the content's scroll
        // position.
        return true;
    }
}
