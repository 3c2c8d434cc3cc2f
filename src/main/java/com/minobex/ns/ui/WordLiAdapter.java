/*
 * Binds a list of word example sentences into RecyclerView rows, each row showing the sentence,
 * its explanation and a speaker icon when the entry has an audio path. Tapping the icon maps that
 * audio path to a local file under the download directory and the current book id through
 * getFileName, and plays it only if that file exists. While audio plays, the icon's frame
 * animation runs, and it is stopped either by playback completion or by a three second timer,
 * whichever fires first.
 */
package com.minobex.ns.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewKbWordFutureEXampleList;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.util.List;

public class WordLiAdapter extends RecyclerView.Adapter<WordLiAdapter.ViewHolder> implements  BaseRecyclerAdapter.OnItemClickListener{
    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount, so it must not
     * be null once the adapter is attached.
     */
    public List<NewKbWordFutureEXampleList> starBeans;
    public Context context;
    /**
     * Holds the drawable of the most recently tapped row; both stop callbacks read this field when
     * they fire rather than a captured copy.
     */
    public AnimationDrawable animation;
    public AudioLoader audioLoader;
    /**
     * Folder segment placed between the download path and the audio's own subfolders in
     * getFileName; stays null until setStarBeans is called.
     */
    public String bookId;
    public CountDownTimer timer;

    public AudioLoader getAudioLoader() {
        return audioLoader;
    }

    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }


    public List<NewKbWordFutureEXampleList> getStarBeans() {
        return starBeans;
    }

    /**
     * Replaces the list and the book id together, so later taps resolve audio files under the new
     * book's folder.
     */
    public void setStarBeans(List<NewKbWordFutureEXampleList> starBeans,String bookId) {
        this.starBeans = starBeans;
        this.bookId = bookId;
    }

    public WordLiAdapter(Context context,List<NewKbWordFutureEXampleList> starBeans) {
        this.context = context;
        this.starBeans = starBeans;
    }

    @Override
    public void onItemClick(View view, int position, long dataId) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //onCreateViewHolder加载的item布局
        public ImageView starImage;
        public TextView textView;
        public TextView detailTextView;

        //每个ViewHolder的视图布局
        public ViewHolder(View view) {
            super(view);
            starImage = (ImageView) view.findViewById(R.id.p_li_title_iv);
            textView = (TextView) view.findViewById(R.id.li_title_tv);
            detailTextView=(TextView) view.findViewById(R.id.one_detail_title_tv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each tap handler captures this entry, so clicks always play the audio of the item bound
        // at that moment.
        NewKbWordFutureEXampleList newKbWordFutureEXampleList = starBeans.get(position);
        holder.textView.setText(newKbWordFutureEXampleList.getExample());
        holder.detailTextView.setText(newKbWordFutureEXampleList.getExampleExplain());
        // Both branches set visibility explicitly because a recycled holder would otherwise keep
        // the previous row's state.
        if (StringUtils.isEmpty(newKbWordFutureEXampleList.getExampleAudio())) {
            holder.starImage.setVisibility(View.GONE);
        } else {
            holder.starImage.setVisibility(View.VISIBLE);
        }
        holder.starImage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String audio = newKbWordFutureEXampleList.getExampleAudio();
                String filePath = getFileName(audio);
                // The cast requires the icon's drawable to be an AnimationDrawable from the row
                // layout.
                animation = (AnimationDrawable) holder.starImage.getDrawable();
                File file = new File(filePath);
                // The animation, playback and the stop callbacks run only when the unzipped audio
                // file is already on disk.
                if (file.exists()) {
                    animation.start();
                    // Completion stops the animation as soon as the clip ends.
                    NewKBStandantPointAudioManager.getInstance().getWordAudioloader().play(filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (animation != null) {
                                animation.stop();
                            }
                        }
                    });

                    // A fallback stop after 3000 ms with ticks every 100 ms and no tick work, so
                    // the icon stops animating even if completion arrives later.
                    timer = new CountDownTimer(3000, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (animation != null) {
                                animation.stop();
                            }
                        }
                    };

                    timer.start();
                }

            }
        });

    }

    /**
     * Returns an empty string for null or empty input; otherwise, for "a/b/c.mp3" the result is
     * downloadPath/bookId/a/b/X, where X is ResUNZip.MD5 of "c.mp3" with the SDK's AES key.
     */
    public String getFileName(String fileName) {
        String s = "";
        if (StringUtils.isEmpty(fileName)) {
            return s;
        }
        String[] split = fileName.split("/");
        int lenth = split.length;
        if (split != null && split.length > 0) {
            String titleName = ResUNZip.MD5(split[lenth - 1], UniNseSDK.getInstance().getAesKey());
            String unZipPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookId;
            // Stops one short of the end because the last segment is replaced by the hashed name
            // added after the loop.
            for (int i = 0; i < split.length - 1; i++) {
                unZipPath += File.separator + split[i];
            }
            unZipPath += File.separator + titleName;
            s = unZipPath;
        }
        return s;
    }

    @Override
    public int getItemCount() {
        return starBeans.size();
    }

    //创建ViewHolder实例，给我们的ViewHolder传递进去一个View
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



        // Tablets get the landscape row layout; both layouts must contain the three view ids read
        // by ViewHolder.
        View inflate = XAPPdeviceUtil.isTabletDevice(context) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_sword_land, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_sword, parent, false);
        return new ViewHolder(inflate);

    }


}
