package com.syririx.xwidget.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xwidget.glides_widget.XImage;

/**
 * A row of an XRecyclerViewAdapter: finds its views once by id and sets them.
 */
public class XViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final XRecyclerViewAdapter<?> adapter;

    public XViewHolder(@NonNull View itemView, XRecyclerViewAdapter<?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public XViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public XViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public XViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public XViewHolder setImageUrl(int id, String url) {
        XImage.getInstance().load((ImageView) getView(id), url, 0);
        return this;
    }

    public XViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /** Clicks on this child go to the adapter's OnItemChildClickListener with the row's position. */
    public XViewHolder bindChildClick(int id) {
        getView(id).setOnClickListener(v -> adapter.onChildClick(this, v));
        return this;
    }
}
