/*
 * Lists VoiceRecord entries in a RecyclerView, mixing real rows with blank spacer rows chosen by
 * each record's view mode. Rows of mode 1 show the title and, when a score is present, a badge
 * styled by score band; all other modes inflate an empty cell that binds nothing. In a grid, every
 * position gets span size 3.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.sdkns.R;

public class VoiceRecordAdapter extends BaseRecyclerAdapter<VoiceRecord> {
    public VoiceRecordAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewMode();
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
                    return 3;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Only 1 produces a record cell; 0 and any unknown value fall through to the blank layout,
        // so binding must not cast those holders.
        switch (viewType) {
            case 1: {
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_record, parent, false));

            }

            case 0:
            default: {
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            }

        }

    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, VoiceRecord item, int position) {
        // Switching on the holder's own type limits the ItemViewHolder cast to holders that were
        // created for type 1.
        switch (holder.getItemViewType()) {
            case 1: {
                buildItem((ItemViewHolder) holder, item);
            }
            default:
                break;
        }

    }

    private void buildItem(ItemViewHolder holder, VoiceRecord item) {
        holder.title.setText(item.getTitle());
        // A null or -1 score hides the badge. Otherwise a score of 75 or more uses the score2
        // color and background, 50 up to below 75 uses score1, and anything lower uses score0. For
        // example, 80 shows score2 and 50 shows score1. A negative such as -5 is still shown, in
        // the score0 style. The number is followed by 分.
        if (item.getScore() == null || item.getScore() == -1) {
            holder.score.setVisibility(View.GONE);
        } else {
            holder.score.setVisibility(View.VISIBLE);
            if (item.getScore()>=75){
                holder.score.setTextColor(mContext.getResources().getColor(R.color.score2));
                holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_2_item_bg));
            }else if (item.getScore()>=50){
                holder.score.setTextColor(mContext.getResources().getColor(R.color.score1));
                holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_1_item_bg));
            }else{
                holder.score.setTextColor(mContext.getResources().getColor(R.color.score0));
                holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_0_item_bg));
            }
            holder.score.setText(item.getScore()+"分");
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView score;
        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            score = itemView.findViewById(R.id.tv_score);
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

}
