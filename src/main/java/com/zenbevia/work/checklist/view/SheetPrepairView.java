package com.zenbevia.work.checklist.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of the sheet's preface screens (SheetPrepairActivity, CheckListSimpleActivity), driven by
 * SheetPrepairImpl. Server replies reach it through RequestInterface.
 */
public interface SheetPrepairView extends RequestInterface {
    void showDialog();

    void dismissDialog();
}
