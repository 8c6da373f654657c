/*
 * Groups the dialog callbacks: three no-op defaults on the outer interface, plus nested listener
 * types that each dialog takes for its own events.
 */
package com.zenbevia.dialog.interfaces;

import com.zenbevia.vo.NewDepartVos;

import java.util.List;

/**
 * Callbacks of the app's dialogs. Callers override only the ones their dialog fires.
 */
public interface MyDialogInterface {

    default void onItemSelect(int position) {
    }

    default void onEnter() {
    }

    default void onCancle() {
    }

    interface OnEditorConfirm {
        void onEditorConfirm(int pos, String content);
    }

    /**
     * TakePhotoDialog calls one of these after dismissing itself, passing the type last given to
     * setTypeVedio.
     */
    interface PhotoListener {
        void takePhoto(int type);

        void selectloacl(int type);
    }

    interface PhotoUtilsListener {
        void crmea();

        void recording();

        void microphone();
    }

    /**
     * onSingleChoose receives one unit, and onMutiChoose receives the whole chosen list.
     */
    interface DepartChoos {
        void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBean);

        void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans);
    }

    interface Supervise {
        void commit(String content);
    }
}
