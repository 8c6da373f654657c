// Stand-in for NewbieGuide's OnPageChangedListener.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
