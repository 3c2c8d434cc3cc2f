package com.syririx.xwidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: subclasses bind each item in bindData. Instead of the rows
 * it can show a single error row (showError; a tap on it retries) or empty row (showEmpty) until
 * data is set again or showContent.
 */
public abstract class XRecyclerViewAdapter<T> extends RecyclerView.Adapter<XViewHolder> {
    private static final int TYPE_ERROR = -1;
    private static final int TYPE_EMPTY = -2;

    public final RecyclerView recyclerView;
    public final int layoutId;
    public List<T> dataLists = new ArrayList<>();
    public boolean error;
    public boolean empty;
    public OnRetryClickListener onRetryClickListener;
    public OnItemClickListener onItemClickListener;
    public OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(XViewHolder parent, View child, int position);
    }

    public XRecyclerViewAdapter(@NonNull RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.layoutId = layoutId;
    }

    public abstract void bindData(XViewHolder xViewHolder, T itemData, int position);

    public Context getContext() {
        return recyclerView.getContext();
    }

    public List<T> getDataLists() {
        return dataLists;
    }

    public T getItem(int position) {
        return dataLists.get(position);
    }

    public void setDataLists(List<T> data) {
        error = false;
        empty = false;
        dataLists = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void clear() {
        dataLists.clear();
        notifyDataSetChanged();
    }

    public void showError() {
        error = true;
        notifyDataSetChanged();
    }

    public void showEmpty() {
        error = false;
        empty = true;
        notifyDataSetChanged();
    }

    public void showContent() {
        error = false;
        empty = false;
        notifyDataSetChanged();
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void onChildClick(XViewHolder holder, View child) {
        if (onItemChildClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(holder, child, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return error || empty ? 1 : dataLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        return error ? TYPE_ERROR : empty ? TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    public XViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ERROR || viewType == TYPE_EMPTY) {
            TextView text = new TextView(parent.getContext());
            text.setText(viewType == TYPE_ERROR ? "加载失败，点击重试" : "暂无数据");
            text.setOnClickListener(v -> {
                if (viewType == TYPE_ERROR && onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
            });
            return new XViewHolder(text, this);
        }
        XViewHolder holder = new XViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), this);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull XViewHolder holder, int position) {
        if (!error && !empty) {
            bindData(holder, dataLists.get(position), position);
        }
    }
}
