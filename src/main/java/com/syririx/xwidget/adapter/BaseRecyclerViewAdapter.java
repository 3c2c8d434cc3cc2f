/*
 * Keeps a mutable item list for a RecyclerView adapter and pairs each list change with the
 * matching notify call, so the view refreshes the affected rows. Subclasses supply the view
 * holders and the binding. The list is a public field, and getDataLists returns it directly, so a
 * change made to it from outside sends no notification.
 */
package com.syririx.xwidget.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description 设置列表适配器基类     针对于RecyclerView.
 */

public abstract class BaseRecyclerViewAdapter<T,VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public List<T> dataLists;

    public BaseRecyclerViewAdapter() {
        dataLists = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(@NonNull List<T> data) {
        // The given list is kept by reference, not copied, so later changes by the caller also
        // change the adapter's contents.
        dataLists = data;
    }

    public T getItem(int position) {
        return dataLists.get(position);
    }

    public void add(T item) {
        // Appending inserts at index size(); with 3 items, the new one goes to position 3.
        add(dataLists.size(), item);
    }

    public void add(int position, T item) {
        dataLists.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(List<T> list) {
        dataLists.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(int position, List<T> list) {
        dataLists.addAll(position, list);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // An absent item gives index -1, which the list rejects as out of range.
        remove(dataLists.indexOf(item));
    }

    public void remove(int position) {
        dataLists.remove(position);
        notifyItemRemoved(position);
    }

    public void replace(T oldItem, T newItem) {
        replace(dataLists.indexOf(oldItem), newItem);
    }

    public void replace(int position, T item) {
        dataLists.set(position, item);
        notifyItemChanged(position);
    }

    public void move(int fromPosition, int toPosition) {
        // Exchanges the two entries: swapping 1 and 4 leaves 2 and 3 in place.
        Collections.swap(dataLists, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        dataLists.clear();
        notifyDataSetChanged();
    }

    public List<T> getDataLists() {
        return dataLists;
    }

    /**
     * Clears first, so null or an empty list leaves the adapter empty. If data is the same object
     * as dataLists, it is kept as it is and the adapter is only refreshed.
     */
    public void setDataLists(List<T> data) {
        // Without this check, clearing dataLists would also empty data, since they are the same
        // object, and nothing would be copied back.
        if (data == dataLists) {
            notifyDataSetChanged();
            return;
        }
        dataLists.clear();
        if (!(data == null || data.isEmpty())) {
            dataLists.addAll(data);
        }
        notifyDataSetChanged();
    }
}
