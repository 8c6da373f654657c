package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the progress screens; same bar and behaviour as CommonTopView.
 */
public class CommonTopView2 extends CommonTopView {
    public CommonTopView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
