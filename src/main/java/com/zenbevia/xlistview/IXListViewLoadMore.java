package com.zenbevia.xlistview;

/**
 * Told when an XListView with load-more enabled reaches its footer.
 */
public interface IXListViewLoadMore {
    void onLoadMore();
}
