/*
 * Shows a dialogue as a list of sentence rows, each with a role avatar, the sentence text and a
 * translation line. RecyclerView asks getItemViewType for each row and reads the item's view mode:
 * mode 1 gets a full sentence row that buildItem fills, and any other mode gets an empty blank
 * row. Two flags set from outside, the translation toggle and the record index, are stored on the
 * adapter. The owning fragment supplies avatar images by role id. Changing a flag does not redraw
 * anything until notifyMyDataSetChanged is called.
 */
package com.minobex.ns.ui.study.adapter.animation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.touch.KbRespVideoWords;
import com.minobex.ns.ui.study.ui.animation.NewKKbPlayerFragment;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.AvatarView;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;

public class NewKkbPlayerAdapter extends BaseRecyclerAdapter<KbRespVideoWords.SentenceListBean> {
    /**
     * Stays -1 until setSelectRecordPlayIndex is called; the setter only stores the value.
     */
    public int selectRecordPlayIndex = -1;
    /**
     * Shared by every row, but buildItem reads it only when the fragment's runtime class is
     * exactly NewKKbPlayerFragment.
     */
    public boolean hasShowTranslate = false;
    public NewKKbPlayerFragment mFragment;
    public BaseAppContext.ReadState mReadState;
    public NewKkbPlayerAdapter(Context context, NewKKbPlayerFragment fragment, int itemResourceId) {
        super(context, itemResourceId);
        this.mFragment = fragment;
        // The read state is fetched once, under the "study_list" key, when the adapter is built.
        mReadState = BaseAppContext.getReadState("study_list");
    }

    public void setSelectRecordPlayIndex(int selectRecordPlayIndex) {
        this.selectRecordPlayIndex = selectRecordPlayIndex;
    }

    /**
     * Only stores the flag; rows already on screen keep their old translation visibility until
     * they are bound again.
     */
    public void setHasShowTranslate(boolean hasShowTranslate) {
        this.hasShowTranslate = hasShowTranslate;
    }
    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, KbRespVideoWords.SentenceListBean item, int position) {
        // Only type-1 rows need binding; blank rows keep the layout they were inflated with.
        switch (holder.getItemViewType()) {
            case 1:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                buildItem(itemHolder, item, position);
                break;
        }
    }

    private void buildItem(ItemViewHolder holder, KbRespVideoWords.SentenceListBean item, int position) {
        // A selected value of exactly 1 highlights the row; any other value, 0 included, gets the
        // plain item colour, and the highlight colours depend on the build channel.
        if (item.getSelected() == 1) {
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP") ) {
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_app_main_color));
                holder.subTitle.setTextColor(mContext.getResources().getColorStateList(R.color.app_sdk_main_color3));
            }else{
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_color));
                holder.subTitle.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_color));
            }
            Log.e("x123x123","11111111111111111");
        } else {
            holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_anim_item_color));
            holder.subTitle.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_anim_item_color));
        }
        holder.title.setText(item.getNetText());
        // A non-blank role id must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException; a blank id falls back to the whole-scene role image.
        if (StringUtils.isNotBlank(item.getRoleId())) {
            holder.image.setAvatarUrl(mFragment.getRoleImage(Integer.valueOf(item.getRoleId())));
        } else {
            holder.image.setAvatarUrl(R.drawable.su_scene_whole_role);
        }
        holder.subTitle.setText(item.getTrans());

        // Compares runtime class names, so a subclass of NewKKbPlayerFragment takes the per-item
        // branch below. In the first branch, GONE removes the translation's space; in the second,
        // INVISIBLE keeps that space so the row height stays the same.
        if (StringUtils.equals(mFragment.getClass().getName(), NewKKbPlayerFragment.class.getName())) {
            if (hasShowTranslate) {
                holder.subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
        } else {
            if (item.isView()) {
                holder.subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.subTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; other layout managers keep their own
        // sizing.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // every view type takes a single span
                    NewKkbPlayerAdapter.this.getItemViewType(position);
                    // Every position takes one span, so a grid with a span count of 3 fits three
                    // rows of any type side by side.
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // View mode 2 and any unknown mode both produce the same blank row, so a bad mode still
        // shows something and does not crash here.
        switch (viewType) {
            case 1:
                ItemViewHolder itemViewHolder = new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_touch_video_word, parent, false));
                return itemViewHolder;
            case 2:
                BlankViewHolder blankViewHolder = new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
                return blankViewHolder;

        }
        BlankViewHolder blankViewHolder = new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
        return blankViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's view mode is the view type, so it decides which holder
        // onCreateDefaultViewHolder builds and whether onBindDefaultViewHolder fills it.
        return getItem(position).getViewMode();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public AvatarView image;
        public TextView title, subTitle,score;

        public ImageView startRecord;
        public TextView playRecord;
        /**
         * Each view is looked up once, when the holder is created, so binding can reuse the
         * references.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (AvatarView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            score = (TextView) itemView.findViewById(R.id.tv_score);
            startRecord = (ImageView)itemView.findViewById(R.id.start_record_btn);

            playRecord = (TextView)itemView.findViewById(R.id.play_record_btn);

        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isHasShowTranslate() {
        return hasShowTranslate;
    }

    /**
     * Rebinds every row, so flag changes from the setters show up on screen.
     */
    public void notifyMyDataSetChanged(){
        super.notifyDataSetChanged();

    }

}
