/*
 * Turns a flat list of IndexEntryInfo entries into grouped EntryData through GroupModel.getGroups
 * and hands the result to the attached preview view. attachView must run before getDataTree,
 * because detachView sets the view back to null.
 */
package com.zenbevia.work.checklist.presenter.impl;

import com.zenbevia.work.checklist.model.EntryData;
import com.zenbevia.work.checklist.model.GroupModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.presenter.PreviewPresenter;
import com.zenbevia.work.checklist.view.PreviewBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览点评界面，MVP接口的实现类
 */

public class PreviewImpl implements PreviewPresenter {
    PreviewBaseView previewBaseView;
    /**
     * Starts as an empty list and is replaced each time getGroups returns without throwing.
     */
    private List<EntryData> datas = new ArrayList<>();

    @Override
    public void attachView(PreviewBaseView view) {
        this.previewBaseView=view;
    }

    @Override
    public void detachView() {
        previewBaseView=null;
    }

    @Override
    public void getDataTree(List<IndexEntryInfo> indexEntryInfoList) {
        // Failures from grouping or from the view call are only printed; nothing is reported to
        // the view.
        try{
            datas = GroupModel .getGroups(indexEntryInfoList, null, true);
            previewBaseView.getDataTree(datas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
