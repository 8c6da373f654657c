/*
 * Calls lazyLoad when the pager marks the fragment visible, and again on resume if the fragment is
 * shown and visible. It records the visibility in isVisible; what gets loaded is up to the
 * subclass.
 */
package com.zenbevia.base;

import android.view.View;

/**
 * Fragment that loads its data only once it becomes visible to the user.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    protected boolean isVisible;

    public abstract View initView();

    public abstract void initData();

    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden screens out fragments hidden by a transaction, whose visible hint can still be
        // true.
        if (!isHidden() && getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        }
    }
}
