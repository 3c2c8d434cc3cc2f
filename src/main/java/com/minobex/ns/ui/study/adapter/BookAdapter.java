/*
 * Shows a bookshelf list whose rows are picked by each RespBook's view mode: mode 4 is a book
 * cell, modes 2 and 3 are blank spacers with two different layouts, and mode 1 or any other value
 * is a title row. In a grid, book cells take one span while every other row spans the full width.
 * Binding fills only book cells. It loads the cover, trims grade markers from the short name, asks
 * the owning BookFragment whether the book's resources are present, records the answer on the item
 * and toggles an icon.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.ui.study.BookFragment;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideManager;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class BookAdapter extends BaseRecyclerAdapter<RespBook> {

    /**
     * Queried through hasRes on every book bind, so it must be non-null before the list is shown.
     */
    public BookFragment mFragment;
    public Context mContext;

    public BookAdapter(Context context, BookFragment mFragment, int itemResId) {
        super(context, itemResId);
        this.mFragment = mFragment;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent,
                                                             int viewType) {
        switch (viewType) {
            case 4:
                return new BookViewHolder(mInflater.inflate(R.layout.us_list_cell_book_item, parent, false));

            case 2:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            case 3:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank_white, parent, false));
            case 1:
                return new TextViewHolder(mInflater.inflate(R.layout.s_list_cell_index_title, parent, false));
        }

        // Unknown view modes fall back to the title layout, so a mode not listed above still gets
        // a holder.
        return new TextViewHolder(mInflater.inflate(R.layout.s_list_cell_index_title, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The same view mode drives holder creation, binding and the grid span lookup.
        return getItem(position).getViewMode();
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, RespBook item, int position) {
        // Only mode 4 is filled; title and blank rows show their layouts as inflated, with no text
        // set.
        switch (holder.getItemViewType()) {
            case 4:
                buildBook((BookViewHolder) holder, item);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Book cells occupy a single span; titles and blanks take the full row.
                    int itemViewType = getItemViewType(position);
                    // Example: with a span count of 3, a title at position 0 takes 3 spans and the
                    // books after it take 1 each, so three books share a row.
                    return itemViewType == 4 ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    private void buildBook(BookViewHolder holder, RespBook item) {
        GlideManager.setRoundImage(holder.imageView,
                item.getCover(), 0, R.drawable.book_default);
        Glide.with(mContext)
                .load(item.getCover())
                .placeholder(R.drawable.book_default)
                .error(R.drawable.book_default)
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 0)).into(
                holder.imageView);

        //showname处理
        String coverUrl = item.getShortname();
        // 去掉一起、三起、二起等标注
        if (coverUrl != null) {
            // Example: a short name of 数学(三起) becomes 数学; a null short name skips all three
            // replacements and is passed to setText as is.
            coverUrl = coverUrl.replace("(一起)", "");
            coverUrl = coverUrl.replace("(三起)", "");
            coverUrl = coverUrl.replace("(二起)", "");
        }
        holder.textView.setText(coverUrl);
        // Every book cell gets the same fixed subtitle.
        holder.subTitleView.setText("我的书架");

        // The trailing comma is dropped before the lookup, so 12,34, becomes 12,34.
        String res = StringUtils.removeEnd(item.getBooks(), ",");
        boolean hasRes = mFragment.hasRes(res);
        // The answer is written back onto the model during binding, so the item's paid flag
        // follows the fragment's answer from its most recent bind.
        item.setPaid(hasRes);

        // The icon shows only when the fragment reports the resources present; otherwise GONE
        // hides it without reserving space.
        holder.iconView.setVisibility(hasRes ? View.VISIBLE : View.GONE);


    }

    /**
     * 标题
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Book cell with the cover image, ownership icon, title and subtitle.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView imageView;
        public TextView textView;
        public TextView subTitleView;

        public BookViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }

    /**
     * Spacer row with no views to bind.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }
}
