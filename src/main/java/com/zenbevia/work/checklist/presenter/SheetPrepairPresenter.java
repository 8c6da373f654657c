/*
 * Declares what the preparation screen asks of its presenter: saving an entry, loading tool
 * settings, jobs and posts, fetching content for a row range, and submitting results for cache. It
 * binds to a SheetPrepairView.
 */
package com.zenbevia.work.checklist.presenter;

import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.view.SheetPrepairView;

/**
 * 检查单-准备页面的MVP接口
 */

public interface SheetPrepairPresenter extends BasePresenter<SheetPrepairView> {
    boolean saveItemDetail(IndexEntryInfo itemData);

    void getToolsTypeCfgInfo(String toolsType);

    void getJobLists(String postCode, String title, int pageIndex);

    void getPost(String postCode, int departmentId);

    void getContentData(int taskSheetLibId, int indexClassId, int startRowNum, int endRowNum, int type);

    void submitIndexResultForCache(CtxParamsModel ctx, Integer indexResultId, int resultType);
}
