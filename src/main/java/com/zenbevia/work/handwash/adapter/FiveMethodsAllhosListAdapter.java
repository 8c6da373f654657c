/*
 * Reuses FiveMethodsListAdapter's binding and selection as they are, and keeps its own reference
 * to the same IndicationBean list.
 */
package com.zenbevia.work.handwash.adapter;

import android.content.Context;

import com.zenbevia.work.handwash.bean.IndicationBean;

import java.util.List;

public class FiveMethodsAllhosListAdapter extends FiveMethodsListAdapter {
    private List<IndicationBean> strItem;


    public FiveMethodsAllhosListAdapter(Context context, List<IndicationBean> strItem) {
        super(context, strItem);
        this.strItem = strItem;
    }

}
