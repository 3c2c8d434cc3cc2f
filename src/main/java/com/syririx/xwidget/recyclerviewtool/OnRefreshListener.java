package com.syririx.xwidget.recyclerviewtool;

/**
 * What a RefreshView asks its screen to do: load the list again, or load its next page.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
