/*
 * Binds sentence items for a player screen into a RecyclerView and picks a sentence row or a blank
 * row from each item's view mode. For sentence rows, the build channel chooses one of two
 * behaviors. One loads a per-sentence image from the resource package at path and hides the
 * scoring controls. The other shows a role avatar, a colored score badge and record and playback
 * buttons that call back into the owning fragment. The selected playback index and the translation
 * flag are set from outside and only take effect when rows are bound again, for example after
 * notifyMyDataSetChanged.
 */
package com.minobex.ns.ui.study.adapter.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.ui.animation.PlayerFragment;
import com.minobex.ns.ui.study.ui.scene.SPlayerFragment;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.AvatarView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.StringUtils;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class PlayerAdapter extends BaseRecyclerAdapter<RespVideoWords.SentenceListBean> {

    /**
     * Obtained from the app context under the study_list key by both constructors.
     */
    public BaseAppContext.ReadState mReadState;

    /**
     * Adapter position whose recording is marked as playing; -1 matches no row because positions
     * start at 0.
     */
    public int selectRecordPlayIndex = -1;
    public PlayerFragment mFragment;
    /**
     * Only consulted when the fragment's runtime class is exactly PlayerFragment; other fragment
     * classes use each item's isView flag instead.
     */
    public boolean hasShowTranslate = false;//是否显示翻译
    public String path;
    public RespBookCatalog respBookCatalog;

    /**
     * Only this constructor sets path and respBookCatalog; the three-argument form leaves both
     * null.
     */
    public PlayerAdapter(Context context, PlayerFragment fragment, int itemResId, String respPath, RespBookCatalog respBookCatalog) {
        super(context, itemResId);

        mFragment = fragment;
        path = respPath;
        mReadState = BaseAppContext.getReadState("study_list");
        this.respBookCatalog = respBookCatalog;
    }

    public PlayerAdapter(Context context, PlayerFragment fragment, int itemResId) {
        super(context, itemResId);
        mFragment = fragment;
        mReadState = BaseAppContext.getReadState("study_list");
    }

    /**
     * Does not refresh any rows by itself, so the caller must trigger a rebind for the change to
     * show.
     */
    public void setSelectRecordPlayIndex(int selectRecordPlayIndex) {
        this.selectRecordPlayIndex = selectRecordPlayIndex;
    }

    public void setHasShowTranslate(boolean hasShowTranslate) {
        this.hasShowTranslate = hasShowTranslate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {

        // Type 1 gets the sentence row; type 2 and any other value share the blank layout.
        switch (viewType) {
            case 1:
                return new ItemViewHolder(mInflater.inflate(R.layout.us_list_cell_touch_video_word, parent, false));
            case 2:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
            default:
                return new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, RespVideoWords.SentenceListBean item, int position) {
        // Blank rows carry no data, so only type-1 holders are bound.
        if (holder.getItemViewType() == 1) {
            buildItem((ItemViewHolder) holder, item, position);
        }

    }

    private void buildItem(final ItemViewHolder holder, final RespVideoWords.SentenceListBean item, final int position) {

        // The channel decides between the packaged-image branch here and the avatar-and-scoring
        // branch below.
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (item.getSelected() == 1) {
                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                    holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
                }else {
                    holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_color));
                }
            } else {
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_text_color));
            }

            holder.title.setText(item.getNetText());

            try {
                if (item.getSoundFile() != null) {
                    respBookCatalog.getCt2();
                    // Reads the entry named by the item's sound file under the animdetailimg
                    // category from the package at path, using the SDK's resource id and key, and
                    // casts the result to raw bytes.
                    byte[] imageBtye = (byte[]) ResUNZip.getRes(path, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), "", "", "animdetailimg", item.getSoundFile());
                    // A missing file name, null bytes or bytes that do not decode all end in the
                    // same default role image.
                    if (imageBtye != null) {
                        Bitmap image = ImageUtils.Bytes2Bimap(imageBtye);
                        if (image == null) {
                            holder.image.setImageResource(R.drawable.su_scene_whole_role);
                        } else {
                            holder.image.setImageBitmap(image);
                        }
                    } else {
                        holder.image.setImageResource(R.drawable.su_scene_whole_role);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.su_scene_whole_role);
                }
            } catch (Exception e) {
                holder.image.setImageResource(R.drawable.su_scene_whole_role);
                // The fallback image is shown when the package read or image decode fails.
                e.printStackTrace();
            }

            // The selected flag drives the color state lists, so the highlighted sentence changes
            // color without any extra code.
            holder.title.setSelected(item.getSelected() == 1);
            holder.subTitle.setText(item.getTrans());
            holder.subTitle.setSelected(item.getSelected() == 1);
            // Class names are compared exactly, so an instance of a PlayerFragment subclass takes
            // the isView branch.
            if (StringUtils.equals(mFragment.getClass().getName(), PlayerFragment.class.getName())) {
                if (hasShowTranslate){
                    holder.subTitle.setVisibility(View.VISIBLE);
                    if (holder.subTitle.isSelected()) {
                        holder.subTitle.setTextColor(Color.parseColor("#ffffad5b"));
                    }else {
                        holder.subTitle.setTextColor(Color.parseColor("#ffa7a7a7"));
                    }
                }
                else
                    holder.subTitle.setVisibility(View.GONE);
            } else if(item.isView()){
                if (holder.subTitle.isSelected()) {
                    holder.subTitle.setTextColor(Color.parseColor("#ffffad5b"));
                }else {
                    holder.subTitle.setTextColor(Color.parseColor("#ffa7a7a7"));
                }
                holder.subTitle.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the subtitle's space so row heights stay the same; GONE above
                // collapses it.
                holder.subTitle.setVisibility(View.INVISIBLE);
            }

            holder.score.setVisibility(View.GONE);
            holder.playRecord.setVisibility(View.GONE);
            holder.startRecord.setVisibility(View.GONE);
        }else {
            if (item.getSelected() == 1) {
                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                    holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
                }else {
                    holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_color));
                }
            } else {
                holder.title.setTextColor(mContext.getResources().getColorStateList(R.color.sdk_main_text_color));
            }

            holder.title.setText(item.getNetText());
            // A non-blank role id must parse as an integer before the fragment is asked for the
            // matching avatar.
            if (StringUtils.isNotBlank(item.getRoleId()))
                holder.image.setAvatarUrl(mFragment.getRoleImage(Integer.valueOf(item.getRoleId())));
            else {
                holder.image.setAvatarUrl(R.drawable.su_scene_whole_role);
            }
            holder.title.setSelected(item.getSelected() == 1);
            holder.subTitle.setText(item.getTrans());
            holder.subTitle.setSelected(item.getSelected() == 1);
            if (StringUtils.equals(mFragment.getClass().getName(), PlayerFragment.class.getName())) {
                if (hasShowTranslate)
                    holder.subTitle.setVisibility(View.VISIBLE);
                else
                    holder.subTitle.setVisibility(View.GONE);
            } else if (item.isView())
                holder.subTitle.setVisibility(View.VISIBLE);

            else holder.subTitle.setVisibility(View.INVISIBLE);
            // A score of 80 gets the score2 style, 60 gets score1 and 49 gets score0, because the
            // checks run from the highest threshold down.
            if (item.getScore() != null) {
                holder.score.setVisibility(View.VISIBLE);
                if (item.getScore() >= 75) {
                    holder.score.setTextColor(mContext.getResources().getColor(R.color.score2));
                    holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_2_item_bg));
                } else if (item.getScore() >= 50) {
                    holder.score.setTextColor(mContext.getResources().getColor(R.color.score1));
                    holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_1_item_bg));
                } else {
                    holder.score.setTextColor(mContext.getResources().getColor(R.color.score0));
                    holder.score.setBackground(mContext.getResources().getDrawable(R.drawable.score_0_item_bg));
                }
                holder.score.setText(item.getScore() + "分");
                holder.playRecord.setVisibility(View.VISIBLE);
                holder.playRecord.setSelected(selectRecordPlayIndex == position);
                holder.startRecord.setVisibility(View.VISIBLE);
                // Per-word coloring replaces the plain title only on unselected rows that hold a
                // result, so the selected row keeps its state-list color.
                if (item.getSelected() != 1 && item.isHasResult()) {
                    setWordScoreColor(holder.title, item);
                }
            } else {
                holder.score.setVisibility(View.GONE);
                holder.playRecord.setVisibility(View.GONE);
                holder.startRecord.setVisibility(View.GONE);
            }


            // The listeners are reattached on every bind and capture that bind's position, so a
            // recycled view always acts for its current row.
            holder.startRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);

                    // Recording only starts for a SPlayerFragment whose isPrev flag is false;
                    // other fragments ignore the tap.
                    if (mFragment instanceof SPlayerFragment) {
                        if (!((SPlayerFragment) mFragment).isPrev) {
                            ((SPlayerFragment) mFragment).notifyAudio();
                            mFragment.speak(position, true);
                        }
                    }

                }
            });
            holder.playRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);

                    if (mFragment instanceof SPlayerFragment) {
                        if (!((SPlayerFragment) mFragment).isPrev) {
                            ((SPlayerFragment) mFragment).videoPause();
                            if (holder.playRecord.isSelected())
                                return;
                            // The index is stored before playback starts, so the next bind marks
                            // this row as playing.
                            selectRecordPlayIndex = position;
                            mFragment.playRecord(position, holder.playRecord);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own view mode decides its row type, and that type is matched in
        // onCreateDefaultViewHolder.
        return getItem(position).getViewMode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is only installed when the list uses a grid layout; other layout
        // managers are left untouched.
        if (manager instanceof GridLayoutManager) {

            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);

                    // Every view type currently takes a single span.
                    switch (type) {
                        case 2:
                            return 1;
                        case 1:
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    /**
     * Holds the child views of the sentence row; the casts require the layout ids to map to these
     * widget types.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public AvatarView image;
        public TextView title;
        public TextView subTitle;
        public TextView score;
        public ImageView startRecord;
        public TextView playRecord;

        public ItemViewHolder(View convertView) {
            super(convertView);

            image = (AvatarView) convertView.findViewById(R.id.iv_image);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
            score = (TextView) convertView.findViewById(R.id.tv_score);
            startRecord = (ImageView) convertView.findViewById(R.id.start_record_btn);
            playRecord = (TextView) convertView.findViewById(R.id.play_record_btn);
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View convertView) {
            super(convertView);
        }
    }

    public void setWordScoreColor(TextView tvWord, RespVideoWords.SentenceListBean item) {

        List<RespVoiceRecord.ResultBean.WordsBean> wordsBeans = item.getWords();
        if (wordsBeans != null) {
            int size = wordsBeans.size();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                stringBuffer.append("<font color='" + (wordsBeans.get(i).getScores().getOverall() == 0 ? "#ff4800" : "#666666") + "'>" + wordsBeans.get(i).getWord() + "</font>");
                if (i != (size - 1)) {
                    stringBuffer.append(" ");
                }
            }
            tvWord.setText(Html.fromHtml(stringBuffer.toString()));
        }

    }

    /**
     * Rebinds every row, so changes made through the setters above become visible.
     */
    public void notifyMyDataSetChanged() {
        notifyDataSetChanged();
    }

    public boolean isHasShowTranslate() {
        return hasShowTranslate;
    }

}
