package com.zenbevia.work.checklist.view;

import com.zenbevia.work.checklist.model.EntryData;

import java.util.List;

/**
 * View of the sheet preview (PreviewActivity), driven by PreviewImpl.
 */
public interface PreviewBaseView {
    /** The sheet's entries grouped into a tree. */
    void getDataTree(List<EntryData> mTree);

    void showDialog();

    void dismissDialog();
}
