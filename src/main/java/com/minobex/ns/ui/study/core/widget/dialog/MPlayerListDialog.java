/*
 * Shows the tracks in `data` as a list in a dialog and plays the one the user taps. On open, the
 * list scrolls so that AudioPlayer's current play position is at the top. Each track row is
 * highlighted when its name equals the title of the player's current Music with ".mp3" removed. A
 * tap first checks the track with FmFragment.validAuth. If that passes, AudioPlayer plays the
 * row's position, and when UniNseSDK reports isFromExercise a module-switch broadcast is sent. The
 * dialog is dismissed before that posted work runs, so the work relies only on the fragment, the
 * player and the adapter's context.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.ui.fm.FmFragment;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.model.ResLrcAudio;
import com.minobex.ns.ui.study.ui.fm.service.AudioPlayer;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;
import java.util.Map;

public class MPlayerListDialog extends Dialog {
    public RecyclerView recyclerView;
    public Context context;
    public FmFragment fragment;
    public String bookid;
    public DialogAdapter dialogAdapter;
    public Map<String, List<RespBookCatalog>> map;

    /**
     * The row's adapter position is passed straight to AudioPlayer.play, so the order of this list
     * is also the index order used for playback.
     */
    public List<ResLrcAudio> data;

    public int mFreeModuleNo;
    /**
     * Only stores the arguments; the views and the adapter are built later, in onCreate.
     */
    public MPlayerListDialog(Context context, String bookid, int mFreeModuleNo, List<ResLrcAudio> data, FmFragment fragment) {
        super(context);
        this.context = context;
        this.data = data;
        this.fragment = fragment;
        this.bookid = bookid;
        this.mFreeModuleNo = mFreeModuleNo;
    }

    public TextView tvClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent because the dialog's window becomes its parent
        // through setContentView.
        View view = View.inflate(context, R.layout.dialoy_fm_new_app, null);
        setContentView(view);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvClose = view.findViewById(R.id.btn_cancel);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
        dialogAdapter = new DialogAdapter(context, 0);
        // The layout manager is set before setAdapter. When the adapter attaches, it sees a
        // LinearLayoutManager and skips its grid span setup.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(dialogAdapter);
        setTitle("播放列表");
        // Items are loaded after the adapter is attached. The next statement then scrolls the
        // player's current index to offset 0, so that index must be within this list's range.
        dialogAdapter.setItems(data);
        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(AudioPlayer.get().getPlayPosition(),0);
    }

    public class DialogAdapter extends BaseRecyclerAdapter<ResLrcAudio> {

        public DialogAdapter(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public int getItemViewType(int position) {
            // Each item supplies its own view type through getViewMode. Only type 1 is drawn as a
            // track row; every other type uses the title layout.
            return getItem(position).getViewMode();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            // This applies only under a grid layout manager, where it gives every cell one column.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        getItemViewType(position);
                        return 1;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            // All three layouts are wrapped in ItemTitleViewHolder. Only type 1 is ever bound, so
            // only the two track layouts need the status views.
            switch (viewType) {
                case 1:
                    // The channel decides which track layout is used; both layouts are bound by
                    // the same code.
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        viewHolder = new ItemTitleViewHolder(mInflater.inflate(R.layout.us_dialog_mplaylist_item,parent,false));
                    }else {
                        viewHolder = new ItemTitleViewHolder(mInflater.inflate(R.layout.us_dialog_mplaylist_item_tongbuxue,parent,false));
                    }
                    break;
                default:
                    viewHolder = new ItemTitleViewHolder(mInflater.inflate(R.layout.us_dialog_module_title,parent,false));
            }

            return viewHolder;
        }

        @Override
        public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ResLrcAudio bean, int position) {
            // Rows of any type other than 1 are not bound and keep only what their inflated layout
            // shows.
            switch (holder.getItemViewType()) {
                case 1:
                    buildItemModule((ItemTitleViewHolder) holder,bean,position);
                    break;
            }
        }

        /**
         * Needs a current Music in AudioPlayer, since its title is read without a check. Example:
         * if the playing title is "Unit1.mp3", nowTitle becomes "Unit1", and only a row whose name
         * is exactly "Unit1" is marked selected.
         */
        private void buildItemModule(final ItemTitleViewHolder holder, final ResLrcAudio item, final int pos){
            AudioPlayer.get().getPlayPosition();
            Music playingMusic = AudioPlayer.get().getPlayMusic();
            String nowTitle = playingMusic.getTitle().replace(".mp3","");
            holder.textView.setText(item.getName());
            // The channel picks the icon for the playing row. In both channels the progress bar is
            // hidden, and rows that are not playing get the white color resource as their image.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){

                if(nowTitle.equals(item.getName())){ // 设置音频播放状态图标和颜色
                    holder.textView.setSelected(true);
                    holder.pbStatus.setVisibility(View.GONE);
                    holder.ivStatus.setImageResource(R.drawable.su_fm_play_list_audition2);


                }else{
                    holder.textView.setSelected(false);
                    holder.pbStatus.setVisibility(View.GONE);
                    Music music = new Music();
                    music.setTitle(item.getName());
                    holder.ivStatus.setImageResource(R.color.white);
                }
            }else {
                if(nowTitle.equals(item.getName())){ // 设置音频播放状态图标和颜色
                holder.textView.setSelected(true);
                holder.pbStatus.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(R.drawable.new_ppplay_t1);

                }else{
                    holder.textView.setSelected(false);
                    holder.pbStatus.setVisibility(View.GONE);
                    Music music = new Music();
                    music.setTitle(item.getName());
                    holder.ivStatus.setImageResource(R.color.white);
                }

            }

            // The click is recorded first. The rest is posted to the view so that it runs after
            // dismiss() has already closed the dialog.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    v.post(new  Runnable() {
                        @Override
                        public void run() {
                            Music music = new Music();
                            // Any "?" is removed from the name before the authorization check; the
                            // later broadcast still uses the raw name.
                            music.setTitle(item.getName().replace("?",""));
                            // When validAuth returns false, the fragment is paused and nothing
                            // plays or is broadcast.
                            boolean isTrue = fragment.validAuth(music,true);
                            if(!isTrue){
                                fragment.pause();
                                return;
                            }
                            // pos is the adapter position captured when this row was bound.
                            AudioPlayer.get().play(pos);
                            Log.e("sdkmessage","fm 目录 点击 有权益");
                            if (UniNseSDK.getInstance().isFromExercise()) {
                                Log.e("sdkmessage","fm 目录 点击 SWITCH_MODEL");
                                // The matching is case-sensitive. For example, a title "Revision
                                // 2" contains "evision", so no broadcast is sent for it.
                                if(music.getTitle().contains("evision") || music.getTitle().contains("Review") ||music.getTitle().contains("Reading")){

                                }else{
                                    // Both modulename and unitname get the item name with ".mp3"
                                    // removed, tagged with type "fm" and this dialog's bookid.
                                    Intent intent_model = new Intent("com.minobex.ns.activity.switch.module");
                                    intent_model.putExtra("modulename", item.getName().replace(".mp3",""));
                                    intent_model.putExtra("unitname", item.getName().replace(".mp3",""));
                                    intent_model.putExtra("bookid",bookid);
                                    intent_model.putExtra("type","fm");
                                    UIHelper.sendBroadcast(mContext, intent_model);
                                }
                            }

                        }
                    });

                    dismiss();
                }
            });
        }

        /**
         * Each field is null when the inflated layout has no view with that id.
         */
        public class ItemTitleViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;
            public LinearLayout llState;
            public ProgressBar pbStatus;
            public ImageView ivStatus;

            public ItemTitleViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_title);
                llState = itemView.findViewById(R.id.ll_state);
                pbStatus = itemView.findViewById(R.id.pb_status);
                ivStatus = itemView.findViewById(R.id.ivStatus);
            }
        }
    }



}
