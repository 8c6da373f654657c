package com.zenbevia.work.checklist.presenter;

/**
 * A presenter holds one view between attachView and detachView.
 */
public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
