/*
 * Declares what the entry screen asks of its presenter: saving an IndexEntryInfo item, uploading a
 * file, laying out an entry, filling the chosen and unchosen lists, loading base results, showing
 * a guide and submitting results for cache. It binds to a SheetDetailView through BasePresenter.
 */
package com.zenbevia.work.checklist.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.TaskListBean;
import com.zenbevia.work.checklist.view.SheetDetailView;

/**
 * 检查单未提交-录入页面的MVP接口
 */

public interface SheetDetailPresenter extends BasePresenter<SheetDetailView> {
     boolean saveItemDetail(IndexEntryInfo itemData);

     void commonUpload(Context ctx, String filePath, int uploadType);

     /**
      * evaMethod and scoreTypeId arrive here as Strings, while IndexEntryInfo holds evaMethod as
      * an int.
      */
     void layoutDisplay(IndexEntryInfo itemData,String evaMethod,String scoreTypeId,String filePath,String jsonAPerEntry,int entryType);

     void getmHobbyNameList(IndexEntryInfo itemData);

     void getmHobbyNameNotList(IndexEntryInfo itemData, boolean isCleanAll);

     void getIndexBaseResult(TaskListBean mRepository);

     void guideNewbie(Activity ctx, String key, int layout);

     void submitIndexResultForCache(CtxParamsModel ctx, Integer indexResultId, int resultType);
}
