/*
 * Callbacks that map each item and position to a view type and layout.
 */
package com.syririx.xwidget.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
