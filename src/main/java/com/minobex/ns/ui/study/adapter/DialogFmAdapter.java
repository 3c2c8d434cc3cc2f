/*
 * Shows a two-level catalog of audio units in a dialog and starts playback when an entry is
 * tapped. The outer adapter binds WalkManCatelog groups: a row of type 5 gets a title and its own
 * nested RecyclerView, backed by a fresh NewKbModuleSecondAdapter that lists the group's
 * WalkManCatelogList entries. The entry whose unit id equals catalogId is highlighted and its icon
 * animation runs. A tap asks the fragment's validAuth; on success the unit plays through
 * AudioPlayer, a module-switch broadcast may go out, and the fragment is dismissed, otherwise the
 * fragment is paused. catalogId and bookid are read at bind and click time, so set them before the
 * list is shown.
 */
package com.minobex.ns.ui.study.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.WalkManCatelog;
import com.minobex.ns.model.study.WalkManCatelogList;
import com.minobex.ns.model.study.WalkManCatelogListResource;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.FmFragment;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.service.AudioPlayer;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.DateUtils;

import java.util.Date;

public class DialogFmAdapter extends BaseRecyclerAdapter<WalkManCatelog> {
    /**
     * The fragment must not be null, because the nested click handler calls validAuth, dismiss and
     * pause on it.
     */
    public DialogFmAdapter(Context mContext, int layoutResId, FmFragment fragment, RelativeLayout linearLayout, WalkManList walkManList) {
        super(mContext, layoutResId);
        this.mContext = mContext;
        this.fragment = fragment;
        this.walkManList = walkManList;
        this.linearLayout = linearLayout;

    }

    public FmFragment fragment;
    public Context mContext;
    public RelativeLayout linearLayout;
   /**
    * Sent as the "bookid" extra of the module-switch broadcast; it is null unless setBookid was
    * called.
    */
   public String bookid;

    public WalkManList walkManList;
    /**
     * Copied into each nested adapter when a title row binds, so a new value only reaches rows
     * bound after it is set.
     */
    public String catalogId;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;

    }

    public FmFragment getFragment() {
        return fragment;
    }

    public void setFragment(FmFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Holder for type 5 rows: a group title, a page label and a nested list of that group's
     * entries.
     */
    public class ModuleTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RecyclerView mRv;
        public TextView pageTvView;

        public ModuleTitleViewHolder(View parent) {
            super(parent);
            textView = (TextView) parent.findViewById(R.id.tv_title);
            mRv = parent.findViewById(R.id.recyclerView);
            pageTvView = (TextView) parent.findViewById(R.id.tv_page);
        }
    }

    /**
     * Holder for type 6 rows; onBindDefaultViewHolder leaves these rows as inflated.
     */
    public class ModuleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ModuleItemViewHolder(View parent) {
            super(parent);
            textView = (TextView) parent.findViewById(R.id.tv_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the model's view mode: 5 builds a title row, 6 an item row, and
        // any other value still gets a title holder.
        return getItem(position).getViewMode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView _recyclerView) {
        super.onAttachedToRecyclerView(_recyclerView);
        RecyclerView.LayoutManager layoutManager = _recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, and it gives every position a span of 1.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        default:
                            return 1;
                    }
                }
            };
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(lookup);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // view type 5: module title, 6: module item
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            // The channel check only picks the layout variant of the title row. An unknown view
            // type falls back to a title holder, but the bind switch below then gives it no data.
            switch (viewType) {
                case 5:
                    return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_mulu_app, parent, false));
                case 6:
                    return new ModuleItemViewHolder(mInflater.inflate(R.layout.us_dialog_module_item, parent, false));
                default:
                    return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_mulu_app, parent, false));
            }
        } else {
            switch (viewType) {
                case 5:
                    return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_mulu, parent, false));
                case 6:
                    return new ModuleItemViewHolder(mInflater.inflate(R.layout.us_dialog_module_item, parent, false));
                default:
                    return new ModuleTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title_mulu, parent, false));
            }
        }

    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder _holder, WalkManCatelog _item, int _position) {
        // The switch is on the holder's view type, not its class, so only rows created for type 5
        // are filled in.
        switch (_holder.getItemViewType()) {
            case 5:
                buildTitleModule((ModuleTitleViewHolder) _holder, _item, _position);
                break;
            case 6:
                break;
        }
    }

    private void buildTitleModule(ModuleTitleViewHolder _holder, final WalkManCatelog _item, final int _position) {
        _holder.textView.setText(_item.getShowName());
        // On that channel the page label is always hidden; on others it shows only on the first
        // row (position 0).
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            _holder.pageTvView.setVisibility(View.GONE);
        } else {
            if (_position == 0) {
                _holder.pageTvView.setVisibility(View.VISIBLE);
            } else {
                _holder.pageTvView.setVisibility(View.GONE);
            }

        }
        // A new nested adapter is made on every bind, which replaces whatever a recycled holder
        // had. It passes layout id 0 because it picks its own layouts in
        // onCreateDefaultViewHolder.
        NewKbModuleSecondAdapter newKbModuleSecondAdapter = new NewKbModuleSecondAdapter(mContext, 0);
        newKbModuleSecondAdapter.setCatalogId(catalogId);
        newKbModuleSecondAdapter.setItems(_item.getList());
        newKbModuleSecondAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, long itemId) {
                WalkManCatelogList walkManCatelogList = newKbModuleSecondAdapter.getItem(position);
                // The Music object carries only the group's show name as its title; that is what
                // validAuth is checked against.
                Music music = new Music();
                music.setTitle(_item.getShowName());
                if (fragment.validAuth(music, true)) {
                    // Playback is keyed by the unit id of the tapped entry, at the same index in
                    // the group's list.
                    AudioPlayer.get().playItem(_item.getList().get(position).getUnitId());

                    Log.e("sdkmessage", "fm 目录 点击 有权益");
                    // The broadcast is sent only when the SDK reports isFromExercise and the group
                    // title has none of "evision", "Review" or "Reading". For example, the title
                    // "Unit 1.mp3" sends "Unit 1" as both modulename and unitname.
                    if (UniNseSDK.getInstance().isFromExercise()) {
                        Log.e("sdkmessage", "fm 目录 点击 SWITCH_MODEL");
                        if (music.getTitle().contains("evision")
                                || music.getTitle().contains("Review")
                                || music.getTitle().contains("Reading")) {

                        } else {
                            Intent intent = new Intent("com.minobex.ns.activity.switch.module");
                            intent.putExtra("modulename", _item.getShowName().replace(".mp3", ""));
                            intent.putExtra("unitname", _item.getShowName().replace(".mp3", ""));
                            intent.putExtra("bookid", bookid);
                            intent.putExtra("type", "fm");
                            UIHelper.sendBroadcast(mContext, intent);
                        }
                    }


                    // The fragment is dismissed on every authorised tap, whether or not a
                    // broadcast was sent.
                    fragment.dismiss();
                } else {
                    // When validAuth fails, nothing plays, and the fragment is paused and stays
                    // open.
                    fragment.pause();
                }


            }
        });

        // A GridLayoutManager with one span acts as a vertical list; the LinearLayoutManager type
        // works because GridLayoutManager extends it.
        LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        layoutManager.setSmoothScrollbarEnabled(true);
        _holder.mRv.setLayoutManager(layoutManager);
        _holder.mRv.setAdapter(newKbModuleSecondAdapter);
        _holder.mRv.setVisibility(View.VISIBLE);
    }

    /**
     * Nested adapter for one group's entries. It picks its layout by channel and marks the entry
     * whose unit id matches catalogId.
     */
    public class NewKbModuleSecondAdapter extends BaseRecyclerAdapter<WalkManCatelogList> {
        /**
         * Compared against each entry's unit id; if it is null, no entry is highlighted.
         */
        public String catalogId;

        public NewKbModuleSecondAdapter(Context mContext, int layoutResId) {
            super(mContext, layoutResId);
        }

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView page;
            public ImageView iv;
            public RelativeLayout rlback;

            public ItemViewHolder(View parent) {
                super(parent);
                title = (TextView) parent.findViewById(R.id.tv_title);

                iv = (ImageView) parent.findViewById(R.id.iv);
                page = (TextView) parent.findViewById(R.id.tv_page);

                rlback = (RelativeLayout) parent.findViewById(R.id.rl_item);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is taken from the model, but onCreateDefaultViewHolder ignores it and
            // always builds an ItemViewHolder.
            return getItem(position).getViewMode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {

            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {

                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re_mulu_app, parent, false));

            } else {
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_voice_re_mulu, parent, false));
            }


        }

        /**
         * Holds the drawable of the highlighted row bound most recently; each bind of a
         * highlighted row replaces it.
         */
        public AnimationDrawable animation;

        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder _holder, WalkManCatelogList _item, int _position) {
            buildItem((ItemViewHolder) _holder, _item);


        }

        private void buildItem(ItemViewHolder holder, WalkManCatelogList _item) {
            holder.title.setText(_item.getShowName());
            // The duration label is set only when the entry has at least one resource; otherwise a
            // recycled row keeps its old text.
            if (_item.getResource() != null && _item.getResource().size() > 0) {
                // Only the first resource's duration is used. It is formatted with the "mm:ss"
                // pattern, so only the minute and second fields show.
                holder.page.setText(formatTime(_item.getResource().get(0).getDuration()));
            }
            // Calling equals on the entry's unit id means that id must not be null; a null
            // catalogId simply matches nothing.
            if (_item.getUnitId().equals(catalogId)) {
                holder.iv.setVisibility(View.VISIBLE);
                // The cast expects the layout to give this ImageView an AnimationDrawable.
                animation = (AnimationDrawable) holder.iv.getDrawable();

                animation.start();
                // The highlight colour and background drawable depend on the channel; only the
                // non-highlighted style below is shared.
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    holder.title.setTextColor(Color.parseColor("#FF7F00"));
                    holder.page.setTextColor(Color.parseColor("#FF7F00"));
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_mulu_app));

                } else {
                    holder.title.setTextColor(Color.parseColor("#7263FF"));
                    holder.page.setTextColor(Color.parseColor("#7263FF"));
                    holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_mulu));

                }


            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned. The
                // colours and background are reset because holders are recycled.
                holder.iv.setVisibility(View.INVISIBLE);
                holder.title.setTextColor(Color.parseColor("#30323C"));
                holder.page.setTextColor(Color.parseColor("#30323C"));
                holder.rlback.setBackground(mContext.getResources().getDrawable(R.drawable.transparent));
            }
        }

    }

    /**
     * Wraps the value in a Date and formats it as minutes and seconds for the duration label.
     */
    private String formatTime(long time) {
        return DateUtils.format(new Date(time), "mm:ss");
    }
}
