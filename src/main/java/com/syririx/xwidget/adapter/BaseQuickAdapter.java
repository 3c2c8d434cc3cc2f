package com.syririx.xwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items: each row comes from getAdapterHelper and is filled by
 * convert. With a MultiItemTypeSupport the row layout and view type follow each item.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {
    public final Context context;
    public int layoutResId;
    public final List<T> data;
    public MultiItemTypeSupport<T> multiItemTypeSupport;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public BaseQuickAdapter(Context context, ArrayList<T> data, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, 0, data);
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    public abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);

    public abstract void convert(H helper, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemTypeSupport == null ? 1 : multiItemTypeSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return multiItemTypeSupport == null ? 0 : multiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (multiItemTypeSupport != null) {
            layoutResId = multiItemTypeSupport.getLayoutId(getItemViewType(position), getItem(position));
        }
        H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position), position);
        return helper.getView();
    }
}
