/*
 * Binds a list of practice sentences to RecyclerView rows for a read-aloud exercise, handing
 * recording, playback and sentence selection to the owning OralFragment. Each item's view mode
 * picks either a full sentence row or a blank row, and only full rows are bound. A row's title is
 * drawn according to readMode and, once a result exists, colored word by word from the evaluation,
 * while the score badge is tinted by score band. readMode and selectRecordPlayIndex are shared by
 * all rows, and setReadMode and stopRecord redraw the whole list after changing them.
 */
package com.minobex.ns.ui.study.adapter.oral;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespVoiceRecord.ResultBean.WordsBean;
import com.minobex.ns.model.study.touch.RespVideoWords.SentenceListBean;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.base.CommonCallback;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.ui.oral.OralFragment;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.AvatarView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.alnora.unitest.soe.UniSoe;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class OralAdapter extends BaseRecyclerAdapter<SentenceListBean> {
    public OralFragment mFragment;
    // 1 题目只显示首字母  2 题目全部空白  其他 显示全文
    public int readMode;
    /**
     * Looked up under the "oral_list" key in the constructor; it stays null if that lookup throws.
     */
    public BaseAppContext.ReadState mReadState;

    /**
     * Position whose recorded answer is currently playing, or -1 when none; that row's play button
     * is bound as selected.
     */
    public int selectRecordPlayIndex = -1;
    public final int RC_EXTERNAL_RECORD = 1;
    public final int RECORD_AUDIO =1;

    public OralAdapter(Context context, OralFragment fragment, int mLayoutResId) {
        super(context, mLayoutResId);
        mFragment = fragment;
        // Any exception from the lookup is swallowed so the adapter is still built, leaving
        // mReadState null.
        try {
            mReadState = BaseAppContext.getReadState("oral_list");
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder,
                                           final SentenceListBean item, final int position) {
        // Only view type 1 rows have the sentence layout; rows of any other type use
        // BlankViewHolder and have nothing to bind.
        if (holder.getItemViewType() == 1) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            buildItem(viewHolder, item, position);
        }

    }

    private void buildItem(final ItemViewHolder holder, final SentenceListBean item,
                           final int pos) {

        dealTitle(holder.title, item, pos);
        holder.image.setVisibility(View.GONE);
        // Reset on every bind because holders are recycled and may still show another row's
        // recording progress.
        holder.circleProgressBar.setStatus(CircleProgressBar.Status
                .OnlyLoading);

        if (item.getScore() != null) {
            holder.score.setVisibility(View.VISIBLE);
            // Score bands: 75 and up use the score2 colors, 50 to 74 use score1, and anything
            // below 50 uses score0. For example, 62 fails the first test and passes the second, so
            // it gets score1.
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
            // The play button appears only once a score exists, and is selected only on the row
            // whose recording is playing.
            holder.playRecord.setVisibility(View.VISIBLE);
            holder.playRecord.setSelected(selectRecordPlayIndex == pos);

        } else {
            holder.score.setVisibility(View.GONE);
            holder.playRecord.setVisibility(View.GONE);
        }
        // The row being recorded passes its progress bar to the fragment, which drives it; every
        // other row hides the bar.
        if (item.isView()) {
            mFragment.record(pos, holder.circleProgressBar);
        } else {
            holder.circleProgressBar.setVisibility(View.GONE);
        }


        holder.startRecord.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // Recording is refused while offline, and the tap only shows a toast.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                    return;
                }
                requestRecordaudio(holder, pos);

            }
        });
        holder.playRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // While the evaluation timer runs, playback is blocked with a toast. Otherwise a
                // tap on the row that is already playing is ignored, and any other row becomes the
                // playing row before the fragment starts playback.
                if (mFragment.getTimerRunning()) {
                    SimpleToast.show("评测中禁止播放");
                } else {
                    if (holder.playRecord.isSelected()) return;
                    selectRecordPlayIndex = pos;
                    mFragment.playRecord(pos, holder.playRecord);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view mode, which onCreateDefaultViewHolder maps to a holder
        // type.
        return getItem(position).getViewMode();
    }


    /**
     * 按朗读模式处理标题
     *
     * @param title
     * @param item
     */
    private void dealTitle(TextView title, final SentenceListBean item, final int pos) {
        if(item.isSelect()||item.isView()){
            title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
        }
        // Mode 1 builds the title from the getFirstWord result followed by the remaining text,
        // painted light gray on a light gray background; mode 2 does the same with the whole
        // title.
        switch (readMode) {
            default:
                title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
                title.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                title.setText(item.getNetText());
                // Per-word coloring applies only when a result exists and the row is neither
                // selected nor being recorded, and it replaces the plain text set just above.
                if (!item.isSelect()&&!item.isView()&&item.isHasResult()) {
                    setWordScoreColor(title, item);
                }
                break;
            case 1:
                title.setTextColor(mContext.getResources().getColorStateList(R.color.fm_paly_list_color));
                title.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                String firstWord = NsData.getFirstWord(item.getNetText());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstWord);
                // leftWord is the sentence with the getFirstWord part replaced by empty; if only
                // blanks remain, no gray span is appended.
                String leftWord = StringUtils.replace(item.getNetText(), firstWord, "");
                if (StringUtils.isNotBlank(leftWord)) {
                    SpannableString sp = new SpannableString(leftWord);
                    sp.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, leftWord.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, leftWord.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(sp);
                }
                title.setText(spannableStringBuilder);
                if (!item.isSelect()&&!item.isView()&&item.isHasResult()) {
                    setFirstWordScoreColor(title, item);
                }
                break;
            case 2:
                // Text and background share one color, so the sentence is hidden but still takes
                // up its space in the layout.
                title.setTextColor(Color.LTGRAY);
                title.setBackgroundColor(Color.LTGRAY);
                title.setText(item.getNetText());
                break;

        }
        // The title is marked selected exactly when the item is selected or being recorded.
        if (!item.isView() && !item.isSelect()) {
            title.setSelected(false);
        } else {
            title.setSelected(true);
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                    return;
                }
                // Blocked while the timer runs. Otherwise the tap selects this sentence, redraws
                // the list and plays its source audio, and the callback then clears the selection
                // and redraws again.
                if (mFragment.getTimerRunning()) {
                    SimpleToast.show("评测中禁止播放");
                } else {
                    mFragment.setSentenceSelect(pos);
                    notifyDataSetChanged();
                    mFragment.playSourceVoice(item, true, new CommonCallback() {
                        @Override
                        public void callbback() {
                            item.setSelect(false);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


    /**
     * Finds the sentence row's views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public AvatarView image;
        public TextView title;
        public TextView subTitle;
        public TextView score;
        public View startRecord;
        public TextView playRecord;
        public CircleProgressBar circleProgressBar;

        public ItemViewHolder(View v) {
            super(v);
            image = (AvatarView) v.findViewById(R.id.iv_image);
            title = (TextView) v.findViewById(R.id.tv_title);
            subTitle = (TextView) v.findViewById(R.id.tv_sub_title);
            score = (TextView) v.findViewById(R.id.tv_score);
            startRecord = v.findViewById(R.id.record_view);
            playRecord = (TextView) v.findViewById(R.id.play_record_btn);
            circleProgressBar = (CircleProgressBar) v.findViewById(R.id.cp_progress);
        }
    }

    /**
     * Holder for rows that are not sentences; it binds nothing.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View v) {
            super(v);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView
                .getLayoutManager();
        // With a GridLayoutManager, every position gets a span size of 1, so each row takes a
        // single column.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager
                    .SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup
                                                                        parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // View type 1 inflates the sentence row; every other value gets the blank row layout.
        switch (viewType) {
            case 1: // item
                viewHolder = new ItemViewHolder(mInflater.inflate(R.layout
                        .us_list_cell_oral, parent, false));
                break;
            default:
                viewHolder = new BlankViewHolder(mInflater.inflate(R.layout.list_cell_blank, parent, false));
                break;

        }

        return viewHolder;
    }

    @pub.devrel.easypermissions.AfterPermissionGranted(RECORD_AUDIO)
    public void requestRecordaudio(ItemViewHolder holder, final int pos) {
        if (!PermissionUtil.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {
            mFragment.requestRecordaudioItem();
        } else {
            startRecord(holder, pos);
        }
    }

    /**
     * 设置单词分数对应的颜色
     *
     * @param tvSentence
     * @param item
     */
    public void setFirstWordScoreColor(TextView tvSentence, SentenceListBean item) {
        // Colors the whole title from the first evaluated word alone: an overall score of 0 gives
        // score0, and any other score gives the normal list color. A null or empty word list
        // leaves the color unchanged.
        List<WordsBean> result = item.getWords();
        if (result != null && result.size() > 0) {
            if (result.get(0).getScores().getOverall() == 0) {
                tvSentence.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.score0));
            } else {
                tvSentence.setTextColor(mContext.getResources()
                        .getColorStateList(R.color.fm_paly_list_color));
            }
        }
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
        // Every row is redrawn because title rendering depends on readMode.
        notifyDataSetChanged();
    }

    /**
     * 设置单词得分对应的颜色
     *
     * @param title
     * @param item
     */
    public void setWordScoreColor(TextView title, SentenceListBean item) {
        // Replaces the title with the evaluated words joined by single spaces, each word wrapped
        // in an HTML font tag: an overall score of 0 gets one color and any other score gets the
        // second. For "I" scored 0 and "go" scored 80, the markup is the first color around I, a
        // space, then the second color around go. A null list keeps the text already set.
        List<WordsBean> words = item.getWords();
        if (words != null) {
            int count = words.size();
            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < count; i++) {
                String color = words.get(i).getScores()
                        .getOverall() == 0 ?
                        "#ff4800" : "#666666";
                strBuffer
                        .append("<font color='" + color + "'>" + words.get(i)
                                .getWord() +
                                "</font>");
                // No space follows the last word.
                if (i != count - 1) {
                    strBuffer.append(" ");
                }
            }
            title.setText(Html.fromHtml(strBuffer.toString()));
        }
    }

    public void startRecord(ItemViewHolder holder, int pos) {
        // 正在录音就取消录音
        if (holder.circleProgressBar.getVisibility() == View.VISIBLE) {
            mFragment.cancelTimer(true);
        } else {
            // Otherwise any running UniSoe evaluation is cancelled, the fragment's middle
            // selection is cleared, and gotoNext is called with pos - 1.
            UniSoe.getInstance().cancel();
            mFragment.setMiddleSelected(false);
            mFragment.gotoNext(pos - 1,false);
            // 定制数据采集
            try {
                // The analytics call is wrapped so that a failure there is only logged and does
                // not stop the recording flow.
                UniNseSDK.getInstance().dotDatalog(mContext, "开始录音", "口语练习", "");
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        }
    }

    public void stopRecord() {
        // Clears the playing row and redraws only if a row was set, which avoids a full refresh
        // when nothing changes.
        if (selectRecordPlayIndex != -1) {
            selectRecordPlayIndex = -1;
            notifyDataSetChanged();
        }
    }

}
