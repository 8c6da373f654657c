package com.zenbevia.work.checklist.presenter;

import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.view.PreviewBaseView;

import java.util.List;

/**
 * 预览点评界面的MVP接口
 */
public interface PreviewPresenter extends BasePresenter<PreviewBaseView> {
    /** Groups the entries and hands the tree to the view. */
    void getDataTree(List<IndexEntryInfo> indexEntryInfoList);
}
