package com.zenbevia.work.checklist.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of a checklist tool's home (CheckSheetActivity), driven by SheetPresenterImpl.
 */
public interface SheetBaseView extends RequestInterface {
    /** A tab whose target is not open yet was tapped. */
    void ViewshowDialogToast();

    /** A tab was tapped without a stored token. */
    void ViewStartActivity();

    void showDialog();

    void dismissDialog();
}
