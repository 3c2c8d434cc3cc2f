/*
 * Plays a list of local videos supplied by the SDK, starting with the first. A side list lets the
 * user switch videos, and a completion panel counts down into the next entry. The isChoose flags
 * on the list items and the currentBean field together track the selected video; list taps, the
 * player callbacks and the replay button read or change them. countDownId acts as a token: each
 * countdown captures its value and ignores its ticks once replay, a later completion or onDestroy
 * has bumped it. An EventBus message hides the selection panel.
 */
package com.minobex.ns.ui.study.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xplayer.interfaces.XPlayerCallBack;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.ui.study.adapter.LookVideoAdapter;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.ui.touch.bean.MessageEvent;
import com.minobex.ns.ui.study.ui.wight.NewAiVideoCallBack;
import com.minobex.ns.ui.study.ui.wight.NewLookVideoViewNew;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import lib.common.base.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.ThreadMode;

public class NewLookVideoActivity extends AppCompatActivity{

    public NewLookVideoViewNew videoView;
    public TextView rePlay;
    public TextView nextPlay;
    public RecyclerView mRvSelect;
    public LookVideoAdapter mAdapter;
    public List<String> mDefinition = new ArrayList<>();
    public NewPageClickRead currentBean;
    public ProgressBar loadingProgress;
    public LinearLayout mLlSelect;
    public LinearLayout mLlComplete;
    /**
     * This counter is incremented to invalidate any running next-video countdown, and each tick
     * compares against it.
     */
    private int countDownId;

    @Override
    public Resources getResources() {
       // Density is rescaled through AutoSize on every resource lookup, measured along the width:
       // a 600 dp design width on tablets and 800 dp on other devices.
       if (XAPPdeviceUtil.isTabletDevice(getBaseContext())  ){
            AutoSizeCompat.autoConvertDensity(super.getResources(), 600f, true);
            return super.getResources();
        }else {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 800f, true);
            return super.getResources();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature and theme are set before super.onCreate and setContentView, because
        // window features must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_videos_new);
        // The activity is registered here and unregistered in onDestroy, so onMessageEvent is
        // delivered only between those two points.
        EventBus.getDefault().register(this);

        loadingProgress = findViewById(R.id.loading_pb);
        loadingProgress.setVisibility(View.GONE);
        rePlay = findViewById(R.id.replay);
        nextPlay = findViewById(R.id.look_next);
        videoView = findViewById(R.id.new_easy_video);

        mLlSelect = findViewById(R.id.walk_ll_list);
        mLlComplete = findViewById(R.id.ll_look_complete);
        mRvSelect = findViewById(R.id.walk_rv_list);
        mRvSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The selection button opens the list panel, and further down it is made visible only when
        // there are videos.
        if (videoView.selectVideo != null) {
            videoView.selectVideo.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mRvSelect.setVisibility(View.VISIBLE);
                    mLlSelect.setVisibility(View.VISIBLE);
                }
            });
        }
        mAdapter = new LookVideoAdapter();
        mAdapter.setContext(this);
        mRvSelect.setAdapter(mAdapter);
        // With a null or empty list, none of the listeners below are attached and nothing plays.
        List<NewPageClickRead> videoList = UniNseSDK.getInstance().getVideoList();

        if (videoList != null && videoList.size() > 0) {
            // The first item is marked chosen and made currentBean before the adapter receives the
            // data, so it is drawn as selected.
            videoList.get(0).isChoose = true;
            currentBean = videoList.get(0);
            mAdapter.setNewData(videoList);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {

                // Tapping the item already chosen does nothing. Otherwise every flag is cleared,
                // the tapped item is marked, and the player is reset and restarted on its local
                // path before the list redraws. For example, with item 0 playing, tapping item 2
                // clears 0, marks 2 and plays it.
                if (!mAdapter.getData().get(position).isChoose) {
                    for (NewPageClickRead item : mAdapter.getData()) {
                        if (item.isChoose) {
                            item.isChoose = false;
                        }
                    }
                    mAdapter.getData().get(position).isChoose = true;
                    currentBean = mAdapter.getData().get(position);
                    videoView.reset();
                    videoView.setSource(currentBean.getLocalpath(), currentBean.getMediaName());
                    videoView.startPlay();
                    mAdapter.notifyDataSetChanged();
                }
            });


            if (videoView.backButton != null) {
                videoView.backButton.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        finish();
                    }
                });
            }

            if (videoView.titleTextView != null) {
                videoView.titleTextView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        finish();
                    }
                });
            }
            if (videoView.mRetryBtn != null) {
                videoView.mRetryBtn.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        videoView.hindErrorView();
                    }
                });
            }

            // Only callback type 2 closes the screen, and other types are ignored here.
            videoView.setRetryErrorCallBack(type -> {
                if (type == 2) {
                    finish();
                }
            });


            videoView.rlBack.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    finish();
                }
            });

            if (videoView.selectVideo != null) {
                videoView.selectVideo.setVisibility(View.VISIBLE);
            }
            // A tap on the video surface hides the selection panel.
            videoView.setSurfaceListener(v -> mLlSelect.setVisibility(View.GONE));


            // The progress, script and back-press callbacks are left empty.
            videoView.setAiVideoHelper(new NewAiVideoCallBack() {
                @Override
                public void onProgress(int pro, long newPosition, long duration) {
                }

                @Override
                public void setAiScript(@NonNull String json) {
                }

                @Override
                public void onVideoBackPress() {
                }
            });


            videoView.setPlayerCallBack(new XPlayerCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    LogUtils.log("********  onStart ******** ");
                    // On start, the clarity control is shown and the seek blocker and error view
                    // are hidden. Starting the progress timer and hiding the loading view are then
                    // queued on the video view's handler.
                    videoView.clarity.setVisibility(View.VISIBLE);
                    videoView.findViewById(R.id.view_can_seek).setVisibility(View.GONE);
                    videoView.hindErrorView();
                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void doOnUI() throws IOException {
                            videoView.getHandler().post(() -> {
                                videoView.startProgressTimer();
                                videoView.hideLoading();
                            });
                        }
                    });
                }

                @Override
                public void onLoadingEnd() {
                    super.onLoadingEnd();
                    LogUtils.log("********  loadingEnd ********  ");
                    // The timer is posted only while the view is attached (getHandler returns
                    // non-null) and the activity is not finishing. Hiding the loading view is done
                    // in either case.
                    if (videoView.getHandler() != null && !isFinishing()) {
                        videoView.getHandler().post(() -> videoView.startProgressTimer());
                    }
                    videoView.hideLoading();
                }

                @Override
                public void onCompletion() {
                    super.onCompletion();
                    // This is the index of the finished video, and it is -1 when currentBean is
                    // not found in the list.
                    int position = mAdapter.getData().indexOf(currentBean);
                    // Any open speed popup and the selection list are closed before the completion
                    // panel appears.
                    if (videoView.speedPopWindow != null && videoView.isShown()) {
                        videoView.speedPopWindow.dismiss();
                    }
                    if (mRvSelect != null && mRvSelect.getVisibility() == View.VISIBLE) {
                        mRvSelect.setVisibility(View.GONE);
                    }
                    if (mLlSelect != null && mLlSelect.getVisibility() == View.VISIBLE) {
                        mLlSelect.setVisibility(View.GONE);
                    }
                    mLlComplete.setVisibility(View.VISIBLE);

                    // The last entry gets no next label. With 4 videos, position 3 hides the
                    // label, while positions 0 to 2 start the countdown.
                    if (currentBean != null && position == mAdapter.getData().size() - 1) {
                        nextPlay.setVisibility(View.GONE);
                    } else {
                        nextPlay.setVisibility(View.VISIBLE);
                        nextPlay.setText(Html.fromHtml("<font color='#FFCA0B'> 3s </font>进入下一集"));
                        // Count down 3 seconds, then move on to the next video
                        final int id = ++countDownId;
                        RxTimerUtil.getInstance().countDown(1000L, 3L, aLong -> {
                            // Ticks from a superseded countdown return without touching any views.
                            if (id != countDownId) {
                                return;
                            }
                            // The label shows 2 minus the tick after the initial "3s", so tick 0
                            // shows 2s and tick 1 shows 1s. At tick 2 it shows 0s, hides the panel
                            // and passes position + 1 to the adapter to select the next video.
                            nextPlay.setText(Html.fromHtml("<font color='#FFCA0B'>" + (2L - aLong) + "s </font>进入下一集"));
                            if (aLong == 2L) {
                                mLlComplete.setVisibility(View.GONE);
                                mAdapter.setOnItemClick(null, position + 1);
                            }
                        });
                    }
                }


                @Override
                public void onPlayerState(int playerState) {
                    LogUtils.log("******** onPlayerState *******");
                    super.onPlayerState(playerState);
                    LogUtils.logState(playerState);
                }

                @Override
                public void onPrepared() {
                    super.onPrepared();
                    // Once the player is prepared, subtitles are taken from the selected bean, and
                    // the completion panel and next label are cleared for the new video.
                    String srt = currentBean.getSrt();
                    videoView.setSrt(srt);
                    LogUtils.log("******** prepared *******");
                    mLlComplete.setVisibility(View.GONE);
                    nextPlay.setText("");

                }

                @Override
                public void playProgress(long current, long duration) {
                    super.playProgress(current, duration);
                    // Each progress report hides the loading view.
                    videoView.hideLoading();
                }

                @Override
                public void onAdsPlayStart() {
                    super.onAdsPlayStart();
                    LogUtils.log("********  onAdsPlayStart ******** ");
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    LogUtils.log("********  onError ******** ");
                    // On error, the completion panel is hidden.
                    mLlComplete.setVisibility(View.GONE);
                }
            });
            rePlay.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Replay first cancels any pending countdown so it cannot jump to the next
                    // video, then restarts currentBean from its local path.
                    countDownId++;
                    videoView.setSource(currentBean.getLocalpath(), currentBean.getMediaName());
                    videoView.startPlay();
                    videoView.hideLoading();
                    loadingProgress.setVisibility(View.GONE);
                    mLlComplete.setVisibility(View.GONE);
                }
            });

            if (videoList != null && videoList.size() > 0) {
                // Playback starts with the first entry, the same one made currentBean above.
                String url = videoList.get(0).getLocalpath();
                Log.e("touteng",url);
                videoView.setSource(url, videoList.get(0).getMediaName());
                videoView.startPlay();
                videoView.hideLoading();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bumping the token makes any pending countdown tick return without updating views. The
        // player is then reset.
        countDownId++;
        if (videoView != null){
            videoView.reset();
        }
        Log.e("xsdc","onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, any MessageEvent hides the selection panel regardless of its
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (mLlSelect != null) {
            mLlSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the activity is paused.
        videoView.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xsdc","onDestroy");
    }
}
