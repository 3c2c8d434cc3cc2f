/*
 * Shows a book's animation catalog as a RecyclerView list of thumbnail rows. Only rows of view
 * type 6 are built and filled; every other type becomes an empty blank cell. A selected row gets a
 * highlight colour and a playing icon. The thumbnail URL comes from the item's video name, or else
 * its image name, with ".mp4" or ".swf" replaced by ".jpg", resolved through NsApi.getVideoResCdn
 * with bookId. In a grid, every position asks for three spans.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.ui.study.core.widget.dialog.DownLoadProgressDialog;
import com.minobex.ns.ui.study.ui.animation.player.NewPlayerFragment;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class NewAnimIndexAdapter extends BaseRecyclerAdapter<RespBookCatalog> {

    public DownLoadProgressDialog downLoadProgressDialog;
    /**
     * Passed to NsApi.getVideoResCdn for every thumbnail URL.
     */
    public String bookId;
    public StudyTypeEnum studyTypeEnum;
    public int freeModuleNo;
    public boolean free;
    public NewPlayerFragment mFragment;
    public Context context;

    public NewAnimIndexAdapter(Context _context, String bookId, StudyTypeEnum studyTypeEnum
            , int freeModuleNo, boolean free, int layoutResId, NewPlayerFragment mFragment) {
        super(_context, layoutResId);
        this.bookId = bookId;
        this.studyTypeEnum = studyTypeEnum;
        this.freeModuleNo = freeModuleNo;
        this.free = free;
        this.mFragment = mFragment;
        this.context = _context;
    }


    /**
     * Replaces both auth values together; it does not refresh rows on screen itself.
     */
    public void setAuthInfo(boolean free, int freeModuleNo) {
        this.free = free;
        this.freeModuleNo = freeModuleNo;
    }


    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ImageView ivDownload;

        public TitleViewHolder(View parent) {
            super(parent);
            title = (TextView) parent.findViewById(R.id.tv_title);
            ivDownload = (ImageView) parent.findViewById(R.id.iv_download);

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subTitle;
        public ImageView ivPlayer;
        public ImageView ivPlaying;

        public ItemViewHolder(View parent) {
            super(parent);
            image = (ImageView) parent.findViewById(R.id.image);
            title = (TextView) parent.findViewById(R.id.tv_title);
            subTitle = (TextView) parent.findViewById(R.id.tv_sub_title);
            ivPlayer = (ImageView) parent.findViewById(R.id.iv_player);
            ivPlaying = (ImageView) parent.findViewById(R.id.iv_playing);
        }
    }

    /**
     * Holder for non-item rows; it looks up no views and is never bound.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View parent) {
            super(parent);


        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the model; only 6 gets content.
        return getItem(position).getViewMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {

        // view type 6 is a catalog item; anything else gets a blank cell
        switch (viewType) {
            case 6:
                return new ItemViewHolder(mInflater.inflate(R.layout.new_us_list_cell_touch_index_item, parent, false));

            default:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView _recyclerView) {
        super.onAttachedToRecyclerView(_recyclerView);
        RecyclerView.LayoutManager layoutManager = _recyclerView.getLayoutManager();
        // Every position asks for 3 spans. GridLayoutManager rejects a span size larger than its
        // span count, so the grid needs at least 3 spans.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        default:

                            return 3;
                    }
                }
            };
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(lookup);
        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder _holder, final RespBookCatalog _item, int _position) {
        switch (_holder.getItemViewType()) {
            case 6:
                buildItem((ItemViewHolder) _holder, _item);
                break;
        }
    }

    private void buildItem(ItemViewHolder _holder, final RespBookCatalog _item) {

        //判断正在播放
        if (_item.getSelected()) {
            // A selected row's title colour depends on the channel; on either channel the play
            // icon is swapped for the playing icon.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                _holder.title.setTextColor(Color.parseColor("#E14934"));

            }else{
                _holder.title.setTextColor(Color.parseColor("#ff7263ff"));

            }
            _holder.ivPlayer.setVisibility(View.GONE);
            _holder.ivPlaying.setVisibility(View.VISIBLE);
        } else {
            // A row that is not selected resets its colour and both icons, because a recycled
            // holder may have been showing a selected row.
            _holder.title.setTextColor(Color.parseColor("#1A1F33"));
            _holder.ivPlayer.setVisibility(View.VISIBLE);
            _holder.ivPlaying.setVisibility(View.GONE);
        }
        // The video name is used first, then the image name, then the default drawable. A name
        // with ".mp4" has it replaced, as in "u1.mp4" giving "u1.jpg". Any other name goes through
        // the ".swf" replacement, and a name with neither extension is sent unchanged.
        if (!StringUtils.isBlank(_item.getVideo())) {
            if (_item.getVideo().contains(".mp4")) {

                // The default module drawable is shown while loading and on error, and the image
                // is centre-cropped and rounded with radius 8.
                Glide.with(context).load(NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getVideo(), ".mp4", ".jpg"))).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(_holder.image);
            } else {
                Glide.with(context).load(NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getVideo(), ".swf", ".jpg"))).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(_holder.image);
            }
        } else if (!StringUtils.isBlank(_item.getImg())) {
            if (_item.getImg().contains(".mp4")) {
                // The computed URL is logged before the same URL is loaded.
                Log.e("sdk_url",NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getImg(), ".mp4", ".jpg")));
                Glide.with(context).load(NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getImg(), ".mp4", ".jpg"))).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(_holder.image);
            } else {
                Log.e("sdk_url",NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getImg(), ".swf", ".jpg")));
                Glide.with(context).load(NsApi.getVideoResCdn(bookId, StringUtils.replace(_item
                        .getImg(), ".swf", ".jpg"))).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(_holder.image);
            }
        } else {
            // Loading the default drawable through Glide gives it the same crop and rounding as a
            // fetched thumbnail, and replaces any earlier request on this view.
            Glide.with(context).load(R.drawable.book_module_default).placeholder(R.drawable.book_module_default).error(R.drawable.book_module_default).transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(_holder.image);
        }
        // The title is set on every bind, whichever image branch ran.
        _holder.title.setText(_item.getTitle());

    }


}
