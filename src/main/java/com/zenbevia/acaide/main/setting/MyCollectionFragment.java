/*
 * Sets up a collection screen. It shows a non-refreshing list whose SupervisionAdapter wraps a
 * list created empty here, an empty-state image and message, and an item click handler with no
 * body.
 */
package com.zenbevia.acaide.main.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.SupervisionAdapter;
import com.zenbevia.base.BaseTableFragment;
import com.zenbevia.vo.SupervisionBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseTableFragment {
    private List<SupervisionBean> list;
    private PullToRefreshListView listView;
    private ImageView imageView;
    private TextView textView;

    private SupervisionAdapter adapter;
    @Override
    public void initView() {
        list = new ArrayList<>();
        listView = (PullToRefreshListView) findView(R.id.lv);
        imageView= (ImageView) findView(R.id.iv);
        textView= (TextView) findView(R.id.tv);
        imageView.setImageResource(R.drawable.no_collection);
        textView.setText("暂无收藏记录!");
        // layout_empty, carrying the image and text set above, stands in for the list while the
        // adapter has no rows.
        listView.setEmptyView(findView(R.id.layout_empty));
        // DISABLED turns off pull gestures, so the list cannot be refreshed by pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Clicks are registered on the inner ListView that PullToRefreshListView wraps.
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        adapter = new SupervisionAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_collection_fg;
    }
}
