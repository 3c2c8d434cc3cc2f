/*
 * Shows a dialogue as a list of sentence rows, each with a role avatar, the sentence and its
 * translation. The selected sentence gets highlighted text and the selected state on both text
 * views. Each item's view mode picks its row type: mode 1 is a full sentence row that buildItem
 * fills, and any other mode is a blank row. The owning fragment supplies avatar images by role id.
 * The translation toggle is shared by all rows and takes effect only after notifyMyDataSetChanged
 * rebinds them. setWordScoreColor can colour one sentence word by word from its scoring result.
 */
package com.minobex.ns.ui.study.adapter.animation;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.ui.study.ui.animation.player.NewPlayerFragment;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.AvatarView;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;

import java.util.List;

public class NewPlayAdapter extends BaseRecyclerAdapter<RespVideoWords.SentenceListBean> {
    /**
     * Stays -1 until setSelectRecordPlayIndex is called; the setter only stores the value.
     */
    public int selectRecordPlayIndex = -1;
    public boolean hasShowTranslate = false;
    public NewPlayerFragment mFragment;
    public BaseAppContext.ReadState mReadState;
    public NewPlayAdapter(Context context, NewPlayerFragment fragment, int itemResourceId) {
        super(context, itemResourceId);
        this.mFragment = fragment;
        // The read state is fetched once, under the "study_list" key, when the adapter is built.
        mReadState = BaseAppContext.getReadState("study_list");
    }

    public void setSelectRecordPlayIndex(int selectRecordPlayIndex) {
        this.selectRecordPlayIndex = selectRecordPlayIndex;
    }

    /**
     * Only stores the flag; visible rows change only after a rebind such as
     * notifyMyDataSetChanged.
     */
    public void setHasShowTranslate(boolean hasShowTranslate) {
        this.hasShowTranslate = hasShowTranslate;
    }
    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, RespVideoWords.SentenceListBean item, int position) {
        // Only type-1 rows are filled; blank rows stay as they were inflated.
        switch (holder.getItemViewType()) {
            case 1:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                buildItem(itemHolder, item, position);
                break;
        }
    }

    private void buildItem(ItemViewHolder holder, RespVideoWords.SentenceListBean item, int position) {
        // The text is set before the colour and selected state, so a recycled row never keeps the
        // previous sentence.
        holder.title.setText(item.getNetText());
        // A selected value of exactly 1 highlights the title, with a colour that depends on the
        // build channel; any other value uses the normal text colour.
        if (item.getSelected() == 1) {
            holder.title.setSelected(true);
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP") ) {
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
            }else{
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_color));
            }
        } else {
            holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_text_color));
        }
        // A non-blank role id must parse as an integer, or Integer.valueOf throws
        // NumberFormatException; a blank id shows the whole-scene role image.
        if (StringUtils.isNotBlank(item.getRoleId())) {
            holder.image.setAvatarUrl(mFragment.getRoleImage(Integer.valueOf(item.getRoleId())));
        } else {
            holder.image.setAvatarUrl(R.drawable.su_scene_whole_role);
        }
        // The selected state is reset on every bind, so a recycled row that was selected loses the
        // highlight when its new item is not selected.
        holder.title.setSelected(item.getSelected() == 1 ? true : false);
        holder.subTitle.setText(item.getTrans());
        holder.subTitle.setSelected(item.getSelected() == 1 ? true : false);
        // Only an exact NewPlayerFragment runtime class follows the shared toggle, where GONE
        // collapses the space. A subclass falls back to each item's isView, where INVISIBLE keeps
        // the row height.
        if (StringUtils.equals(mFragment.getClass().getName(), NewPlayerFragment.class.getName())) {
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
        // A span lookup is installed only for a GridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // every view type takes a single span
                    NewPlayAdapter.this.getItemViewType(position);
                    // Each position takes one span, so a grid with a span count of 2 puts two rows
                    // side by side whatever their type.
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Mode 2 and any unlisted mode both become a blank row.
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
        // The item's view mode doubles as the view type, linking item data to the holder choice
        // above.
        return getItem(position).getViewMode();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public AvatarView image;
        public TextView title, subTitle,score;

        public ImageView startRecord;
        public TextView playRecord;
        /**
         * The views are found once, when the holder is created, and then reused on each bind.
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

    /**
     * 按单词得分设置文字颜色
     *
     * @param textView
     * @param item
     */
    public void setWordScoreColor(TextView textView, RespVideoWords.SentenceListBean item) {
        // When the sentence has no word list, the method returns and leaves the text view as it
        // was.
        List<RespVoiceRecord.ResultBean.WordsBean> wordBean = item.getWords();
        if (wordBean != null) {
            int bigCount = wordBean.size();
            StringBuffer Content = new StringBuffer();
            // Each word becomes a font tag, with a single space between words and none after the
            // last. For example, "I" with score 0 and "am" with score 80 give "<font
            // color='#ff4800'>I</font> <font color='#666666'>am</font>".
            for (int i = 0; i < bigCount; i++) {
                // Only an overall score of exactly 0 gets the first colour; every other score,
                // negative or positive, gets the second.
                int score = wordBean.get(i).getScores().getOverall();
                String colorText = "<font color='" + (score == 0 ? "#ff4800" : "#666666") + "'>"
                        + wordBean.get(i).getWord() + "</font>";
                Content.append(colorText);
                if (i != bigCount - 1) {
                    Content.append(" ");
                }
            }
            // The markup is parsed into styled text, so the colours show and the tags do not.
            textView.setText(Html.fromHtml(Content.toString()));
        }
    }

    public boolean isHasShowTranslate() {
        return hasShowTranslate;
    }

    public void notifyMyDataSetChanged(){
        // A full refresh that rebinds every row, so a changed translation toggle shows on all
        // rows.
        super.notifyDataSetChanged();

    }

}
