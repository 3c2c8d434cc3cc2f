/*
 * Lists downloaded books with their name and formatted file size and, in edit mode, a check toggle
 * on each row. Selection is kept here as a set of book ids, and every toggle is also reported to
 * CacheFragment.selectItem, so both sides track the same choices. showEdit and hideEdit flip the
 * edit flag and rebind all rows; view mode 4 gives a book row and any other mode a blank cell.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.ui.study.ui.CacheFragment;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.FileUtils;

import app.tracker.api.click.ClickTrackAgent;

import java.util.HashSet;
import java.util.Set;

public class CacheAdapter extends BaseRecyclerAdapter<BookInfo> {
    public CacheFragment cacheFragment;
    /**
     * Controls only whether the check toggles are visible; it is read on every bind.
     */
    public boolean edit = false;
    /**
     * Book ids ticked so far; hideEdit does not empty it, so ticks reappear when edit mode
     * returns.
     */
    private final Set<String> selectedBookIds = new HashSet<>();

    public CacheAdapter(Context context, int layoutResId, CacheFragment cacheFragment) {
        super(context, layoutResId);
        this.cacheFragment = cacheFragment;
    }

    /**
     * notifyDataSetChanged rebinds every row so each toggle picks up the new edit flag.
     */
    public void showEdit() {
        edit = true;
        notifyDataSetChanged();
    }

    public void hideEdit() {
        edit = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the book's view mode as the type; onCreateDefaultViewHolder maps 4 to the cache
        // cell and 2 or any other value to a blank cell.
        return getItem(position).getViewMode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // With a GridLayoutManager, every position gets span size 3, whatever its type.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 3;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            case 4:
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_cache, parent, false));
            default:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, BookInfo item, int position) {
        // Only type 4 holders are cast and bound; blank holders are left as inflated.
        int type = holder.getItemViewType();
        switch (type) {
            case 4:
                buildItem((ItemViewHolder) holder, item);
                break;
            default:
                break;
        }
    }

    private void buildItem(final ItemViewHolder holder, final BookInfo item) {
        holder.title.setText(item.getBookName());
        holder.tvSize.setText(FileUtils.formatFileSize(item.getFileSize()));
        if (edit) {
            holder.tvCheck.setVisibility(View.VISIBLE);
        } else {
            holder.tvCheck.setVisibility(View.GONE);
        }
        // Selection is kept per book id, so a recycled holder (or a reloaded list) shows the state of
        // the book it is bound to.
        holder.tvCheck.setSelected(selectedBookIds.contains(item.getBookId()));
        holder.tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // Flips the selected state, then mirrors it into selectedBookIds; adding an id
                // already present or removing an absent one leaves the set unchanged.
                if (holder.tvCheck.isSelected()) {
                    holder.tvCheck.setSelected(false);
                } else {
                    holder.tvCheck.setSelected(true);
                }
                if (holder.tvCheck.isSelected()) {
                    selectedBookIds.add(item.getBookId());
                } else {
                    selectedBookIds.remove(item.getBookId());
                }
                // The fragment is told the book and its new state after the set is updated.
                cacheFragment.selectItem(item, holder.tvCheck.isSelected());
            }
        });
    }

    /**
     * Row views: book name, file size and the check toggle.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView tvSize;
        public TextView tvCheck;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvCheck = (TextView) itemView.findViewById(R.id.tv_check);
        }
    }

    /**
     * Empty cell for non-book view modes.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }
}
