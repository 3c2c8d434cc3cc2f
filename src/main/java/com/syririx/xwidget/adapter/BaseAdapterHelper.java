package com.syririx.xwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ListView row: the view inflated from its layout, its position and its child click listeners.
 */
public class BaseAdapterHelper {
    public final View view;
    public final int position;
    public XListViewAdapter.OnItemChildClickListener onItemChildClickListener;
    public XListViewAdapter.OnItemChildLongClickListener onItemChildLongClickListener;

    public BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public void setOnItemChildClickListener(XListViewAdapter.OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(XListViewAdapter.OnItemChildLongClickListener listener) {
        this.onItemChildLongClickListener = listener;
    }
}
