package com.minobex.ns.base.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's list adapters: holds the items, makes and fills each row through
 * onCreateDefaultViewHolder/onBindDefaultViewHolder, and reports row clicks. mode tells whether the
 * list has a header and/or a footer (NEITHER in the SDK's lists); mState is the list's loading state
 * (e.g. STATE_HIDE, STATE_NO_MORE).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int NEITHER = 0;
    public static final int ONLY_HEADER = 1;
    public static final int ONLY_FOOTER = 2;
    public static final int BOTH_HEADER_FOOTER = 3;

    public static final int STATE_NO_MORE = 1;
    public static final int STATE_LOAD_MORE = 2;
    public static final int STATE_INVALID_NETWORK = 3;
    public static final int STATE_HIDE = 5;
    public static final int STATE_REFRESHING = 6;
    public static final int STATE_LOAD_ERROR = 7;
    public static final int STATE_LOADING = 8;

    public final Context mContext;
    public final LayoutInflater mInflater;
    public final int mMode;
    public final List<T> mItems = new ArrayList<>();
    public int mState = STATE_HIDE;
    public OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int mode) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMode = mode;
    }

    public abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        onBindDefaultViewHolder(holder, getItem(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, at, getItemId(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void setState(int state, boolean isUpdate) {
        mState = state;
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long itemId);
    }
}
