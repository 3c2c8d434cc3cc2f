/*
 * Lists NewPageJsonMenuItemsList entries as title rows, each showing the item's audio text.
 * BaseRecyclerAdapter supplies the inflater and calls the default create and bind hooks; this
 * class adds a single layout and a grid span rule.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.NewPageJsonMenuItemsList;
import com.minobex.sdkns.R;

public class PbAdapter extends BaseRecyclerAdapter<NewPageJsonMenuItemsList> {
    public PbAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemType = getItemViewType(position);
                    return 4;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ItemTitleViewHolder(mInflater.inflate(R.layout.us_dialog_sun_title_new, parent, false));
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, NewPageJsonMenuItemsList item, int position) {
        buildItemModule((ItemTitleViewHolder) holder, item, position);
    }

    private void buildItemModule(ItemTitleViewHolder holder, NewPageJsonMenuItemsList item, int position) {
        holder.textView.setText(item.getAudioText());

    }

    public class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_title);
        }
    }
}
