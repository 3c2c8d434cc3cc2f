/*
 * Fills list rows by building a BaseAdapterHelper for each position and wiring click callbacks on
 * it. convert passes each item to bindData. bindData attaches whole-row click and long-click
 * handlers, and child-view handlers on the helper. Each handler forwards to the matching public
 * listener field only if that field is set when the event fires, so a listener can be assigned
 * before or after rows are bound. The two setters return the adapter so calls can be chained.
 */
package com.syririx.xwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syririx.xwidget.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description 内容填充适配器
 */

public class XListViewAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    /**
     * These listeners are read at event time, not at bind time; a null field makes that event a
     * no-op.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public OnItemChildClickListener onItemChildClickListener;
    public OnItemChildLongClickListener onItemChildLongClickListener;
    public OnRetryClickListener onRetryClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseAdapterHelper adapterHelper, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        void onItemChildLongClick(BaseAdapterHelper adapterHelper, View view, int position);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRetry();
    }

    public XListViewAdapter(Context context, ArrayList<T> data, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, data, multiItemTypeSupport);
    }

    public XListViewAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public XListViewAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    @Override
    public BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds a new helper on every call from the single layoutResId and the position, without
        // reading convertView.
        return new BaseAdapterHelper(context, parent, layoutResId, position);
    }

    @Override
    public void convert(final BaseAdapterHelper holder, T data, final int position) {
        bindData(holder, data, position);
    }

    public void bindData(final BaseAdapterHelper holder, T data, final int position) {
        // The handler reports the position captured when the row was bound. If items shift without
        // a rebind, the reported position is the old one.
        holder.getView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getView(), position);
                }
            }
        });
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    // Returns the listener's result, so true consumes the long press. With no
                    // listener it returns false and the event goes on to normal handling.
                    return onItemLongClickListener.onItemLongClick(holder.getView(), position);
                }
                return false;
            }
        });
        // Child callbacks forward the helper, view and position supplied by the helper, not the
        // bind-time position captured above.
        holder.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseAdapterHelper baseViewHolder, View view, int position) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(baseViewHolder, view, position);
                }
            }
        });

        holder.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public void onItemChildLongClick(BaseAdapterHelper baseViewHolder, View view, int position) {
                if (onItemChildLongClickListener != null) {
                    onItemChildLongClickListener.onItemChildLongClick(baseViewHolder, view, position);
                }
            }
        });
    }


    /**
     * Returns this so setters chain, as in
     * adapter.setOnItemChildClickListener(a).setOnItemChildLongClickListener(b).
     */
    public XListViewAdapter<T> setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
        return this;
    }


    public XListViewAdapter<T> setOnItemChildLongClickListener(OnItemChildLongClickListener onItemChildLongClickListener) {
        this.onItemChildLongClickListener = onItemChildLongClickListener;
        return this;
    }

}
