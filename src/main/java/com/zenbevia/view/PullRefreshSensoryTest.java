/*
 * Pull-to-refresh container whose scrolling child is a SensoryControlView. Pulling is vertical and
 * only from the start, since the start edge always reports ready and the end edge never does. The
 * context and XML constructors switch pulling off with Mode.DISABLED until a caller sets another
 * mode; the mode-taking constructors keep the mode given.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullRefreshSensoryTest extends PullToRefreshBase<SensoryControlView> {


    private SensoryControlView sensoryControlView;

    public PullRefreshSensoryTest(Context context) {
        super(context);
        setMode(Mode.DISABLED);
    }

    public PullRefreshSensoryTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.DISABLED);
    }

    public PullRefreshSensoryTest(Context context, Mode mode) {
        super(context, mode);
    }

    public PullRefreshSensoryTest(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SensoryControlView createRefreshableView(Context context, AttributeSet attrs) {
         // The created view is kept so getSensoryControlView can return it.
         sensoryControlView = new SensoryControlView(context);
        return sensoryControlView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return true;
    }

    public SensoryControlView getSensoryControlView() {
        return sensoryControlView;
    }
}
