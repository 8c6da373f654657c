/*
 * Presenter for the checklist preparation screen, passing each view request to the
 * ChecklistSeverUtils singleton with this object as the RequestInterface callback. attachView must
 * come before any request. Apart from getToolsTypeCfgInfo and saveItemDetail, each request method
 * shows the view's dialog first. The error and failure callbacks dismiss it, then forward to the
 * view.
 */
package com.zenbevia.work.checklist.presenter.impl;

import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.presenter.SheetPrepairPresenter;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.checklist.view.SheetPrepairView;

import org.json.JSONObject;

public class SheetPrepairImpl implements SheetPrepairPresenter, RequestInterface {
    SheetPrepairView sheetPrepairView;
    ChecklistSeverUtils checklistSeverUtils = ChecklistSeverUtils.getInstace();

    @Override
    public void attachView(SheetPrepairView view) {
        this.sheetPrepairView = view;
    }

    @Override
    public void detachView() {
        this.sheetPrepairView = null;
    }

    @Override
    public void getToolsTypeCfgInfo(String resultId) {
        checklistSeverUtils.getToolsTypeCfgInfo(resultId, this);
    }

    /**
     * Forwards the result straight to the view. Unlike the error paths, it does not call
     * dismissDialog here and has no null check, so it expects the view to still be attached.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        sheetPrepairView.onRequestSucesss(requestCode, result);
    }

    /***
     * 获取具体条目
     */
    @Override
    public void getContentData(int indexLibId, int resultId, int startRiQi, int endRiQi, int bostId) {
        sheetPrepairView.showDialog();
        checklistSeverUtils.getIndexEntryInfo(indexLibId, resultId, startRiQi, endRiQi, bostId, this);
    }

    /**
     * Returns whatever the helper reports for uploading the item's attached files.
     */
    @Override
    public boolean saveItemDetail(IndexEntryInfo item) {
        return checklistSeverUtils.uploadAttachments(item.getFileObjList());
    }

    @Override
    public void getJobLists(String startRiQi, String endRiQi, int bostId) {
        sheetPrepairView.showDialog();
        checklistSeverUtils.getJobLists(startRiQi, endRiQi, bostId, this);
    }

    @Override
    public void getPost(String param, int type) {
        sheetPrepairView.showDialog();
        checklistSeverUtils.getPost(param, type, this);
    }

    @Override
    public void submitIndexResultForCache(CtxParamsModel model, Integer entryType, int transType) {
        sheetPrepairView.showDialog();
        checklistSeverUtils.submitIndexResultForCache(model, entryType, transType, this);
    }

    /**
     * Dismisses the dialog before forwarding; the view must still be attached when this runs.
     */
    @Override
    public void onRequestErro(String errorMsg, int requestCode) {
        sheetPrepairView.dismissDialog();
        sheetPrepairView.onRequestErro(errorMsg, requestCode);
    }

    @Override
    public void onRequestFail(int requestCode) {
        sheetPrepairView.dismissDialog();
        sheetPrepairView.onRequestFail(requestCode);
    }

}
