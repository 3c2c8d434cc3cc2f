/*
 * Hosts a single-video study screen: it reads the book, unit and video path from the fragment
 * arguments, picks a layout by build channel, and in initWidget binds the views and calls
 * initVideo to size the MinobexPlayer, give it the IjkPlayer engine and start playback. A progress
 * listener keeps currentPlayPosition current; on back press inside the SDK flows that position is
 * saved in shared preferences under "progress" plus the catalog's video name, and initSpStart
 * reads it back to resume. The accelerometer listener is registered in onResume and removed in
 * onPause, and a local broadcast receiver lives from onCreate to onDestroy.
 */
package com.minobex.ns.ui.study.ui.animation.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.animation.NewPlayAdapter;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.widget.BetterRecyclerView;
import com.minobex.ns.widget.NewPlayerHorizontalRecycleView;
import com.minobex.ns.widget.ToggleButton;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import app.tracker.api.click.ClickTrackAgent;

public class NewKbPlayerFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Prefix of the shared-preferences key for saved positions; the video name is appended, so
     * video u1.mp4 is stored under progressu1.mp4.
     */
    public final String PROGRESS = "progress";
    public LocalBroadcastManager localBroadcastManager;
    public static final String CACHE_KEY = "su_my_books_index_header_01";
    public BetterRecyclerView recyclerView;
    public NewPlayerHorizontalRecycleView unitRecyclerView;
    public NewPlayAdapter adapter;
    public LinearLayoutManager linearLayoutManager;
    public MinobexPlayer jzvdStd;
    public ImageButton ivBack;
    public String bookId;

    /**
     * Static, so shared by every instance; resertProgressPosition puts all three back to 300.
     */
    public static long mStartTime = 300;
    public static long mtime = 300;
    public static long mPlayerTime = 300;

    public String vPath;
    public RespBookCatalog respBookCatalog;
    public boolean free;
    public int roleIndex;
    public String roleName;
    public StudyTypeEnum studyTypeEnum;
    public RespVideoWords respVideoWords;

    public long currentPlayPosition = 0;
    /**
     * -1 is the value resetSeekToLengthPre restores.
     */
    public long seekTolengthPre = -1;
    public SensorManager sensorManager;
    /**
     * Checked on every sensor event; when false, readings are ignored while the listener stays
     * registered.
     */
    public boolean isAutoFullscreen = true;

    public JZAutoFullscreenListener sensorEventListener;
    public long startTime;
    public long endTime;
    public int progressPosition = 0;
    public boolean isSeekTo = true;
    public int mIndex;
    public boolean isRusumePlay = true;
    public boolean move = false;
    public String playType = "";
    public String unitName = "";
    public ToggleButton mTranslateSwitch;
    public RelativeLayout playfragmentRl;
    public TextView tipPlayVideoTv;
    public String range = "";

    public String getRoleImage(int position) {
        // Removes data.xml from the cid to keep its folder part, then appends the role's image
        // name: cid a/b/data.xml and image r1.png give a/b/r1.png, resolved through NsApi for this
        // book. position must be a valid index into the role list.
        String cid = StringUtils.replace(respVideoWords.getCid(), "data.xml", "");
        String roleImage = respVideoWords.getRoleList().get(position).getImage();
        return NsApi.getRoleRes(bookId, cid + roleImage);
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Without arguments every field keeps its default, and vPath stays null when initVideo
        // builds the data source from it.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            roleName = bundle.getString("roleName");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            roleIndex = bundle.getInt("roleIndex");
            unitName = bundle.getString("unitId");
            range = bundle.getString("range");
            vPath = bundle.getString("plashflashfile");
        }
    }

    @Override
    public int getLayoutId() {
        // The channel name is compared exactly; any other channel gets the default layout.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return R.layout.us_fragment_ani_new_kb_xbz;
        } else {
            return R.layout.us_fragment_ani_new_kb;
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void initWidget(View root) {
        recyclerView = (BetterRecyclerView) root.findViewById(R.id.recyclerView);
        unitRecyclerView = (NewPlayerHorizontalRecycleView) root.findViewById(R.id.unitrecyclerView);
        jzvdStd = root.findViewById(R.id.videoplayer);
        playfragmentRl = root.findViewById(R.id.playfragment_rl);
        tipPlayVideoTv = (TextView) root.findViewById(R.id.tip_play_video_tv);
        // Registers this fragment's context with the SDK; onDestroy sets it back to null.
        UniNseSDK.getInstance().setmCurentActivityContext(mContext);
        ivBack = (ImageButton) root.findViewById(R.id.iv_back);
        // The back arrow finishes the whole host activity rather than popping the fragment.
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getActivity().finish();
            }
        });

        //bookId 含 sh 的书籍隐藏对应目录
        if (bookId != null && bookId.contains("sh")) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (tipPlayVideoTv != null) {
                tipPlayVideoTv.setVisibility(View.GONE);
            }
            if (playfragmentRl != null) {
                playfragmentRl.setVisibility(View.GONE);
            }
        }

        mTranslateSwitch = (ToggleButton) root.findViewById(R.id.translate_switch);
        // Translation starts off; toggling updates the adapter only if one has been set.
        mTranslateSwitch.setToggleOff();
        mTranslateSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (adapter != null) {
                    adapter.setHasShowTranslate(on);
                    adapter.notifyMyDataSetChanged();
                }
            }
        });
        // Runs last, after every view is bound, since initVideo works on jzvdStd directly.
        initVideo();
    }

    @Override
    public void initStatusBarColor(Activity activity) {
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
    }


    @Override
    public void toPos(int pos) {
    }


    @Override
    public void toJh1StarPos(int pos) {
    }


    public boolean autoPlay() {
        return true;
    }


    public void itemClick(int pos) {
    }

    /**
     * When old ends with end, its last four characters are cut and n is appended, e.g.
     * replace("a.mp4", ".mp4", ".xml") gives "a.xml"; otherwise old comes back unchanged.
     */
    public String replace(String old, String end, String n) {
        if (old.endsWith(end)) {
            return old.substring(0, old.length() - 4) + n;
        }
        return old;
    }


    /**
     * Puts the playback bookkeeping, including the static timers, back to the values a fresh start
     * uses.
     */
    public void resertProgressPosition() {
        progressPosition = 0;
        mStartTime = 300;
        mtime = 300;
        mPlayerTime = 300;
        isSeekTo = true;
        isRusumePlay = true;
    }

    @Override
    public boolean onBackPressed() {
        // Inside the SDK flows the back press is always consumed: the video is paused, its
        // position saved and the exit broadcast sent, leaving the exit itself to the broadcast's
        // receiver.
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            if (jzvdStd != null) {
                jzvdStd.pause();
            }
            if (respBookCatalog != null) {
                // currentPlayPosition is stored as is; the player progress callback keeps it current.
                SharedPreferencesUtils.setLong(mContext, PROGRESS + respBookCatalog.getVideo(), currentPlayPosition);
            }
            Intent intent = new Intent("com.minobex.ns.sdk.middleexit");
            UIHelper.sendBroadcast(mContext, intent);
            return true;
        } else {
            // Returns true when the player handled the back press itself, such as leaving
            // fullscreen.
            if (Jzvd.backPress()) {
                return true;
            } else {
                return super.onBackPressed();
            }
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Four actions are registered, but the receiver below acts on continue.study only; the
        // others arrive and are ignored.
        final IntentFilter intentFilter = new IntentFilter("com.minobex.ns.ui.study.StudyFragment.refresh.books");
        intentFilter.addAction("com.minobex.ns.activity.continue.study");
        intentFilter.addAction("com.minobex.ns.activity.jump.next");
        intentFilter.addAction("com.minobex.ns.activity.video.play.next");
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    public final BroadcastReceiver mReceiver;

    {
        // Built in an instance initializer, so it exists before onCreate registers it and is never
        // null when onDestroy unregisters it.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.minobex.ns.activity.continue.study")) {
                    Log.e("lllll", "接收到继续学习广播，暂停");
                    // Resume acts only from the paused state, so a continue broadcast while
                    // playing or idle just hides the start button.
                    if (jzvdStd != null) {
                        jzvdStd.Resume();
                        jzvdStd.hideStartImage();
                    }
                }
            }
        };
    }


    /**
     * 非wifi提示对话框
     */
    public void showWifiDialog(final int pos) {
        // Confirming runs itemClick for pos; the negative button and cancelling only close the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            itemClick(pos);
            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        AlertDialog adialog = builder.create();
        adialog.show();
        // Once shown, the dialog window is widened to the full display width.
        Window dialogWindow = adialog.getWindow();
        WindowManager.LayoutParams lp = adialog.getWindow().getAttributes();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        lp.width = d.getWidth();
        adialog.getWindow().setAttributes(lp);
    }


    public void resetSeekToLengthPre() {
        seekTolengthPre = -1;
    }

    public void seekToPlayer(long time) {
        // Seeks only while this view is the one currently playing, and then also records the time
        // in the view's seekToInAdvance; otherwise the call does nothing.
        if (jzvdStd != null && jzvdStd.isCurrentPlay()) {
            jzvdStd.seekToInAdvance = time;
            JZMediaManager.seekTo(time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Matches the registration in onCreate.
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        UniNseSDK.getInstance().setmCurentActivityContext(null);

        if (mContext != null && jzvdStd != null) {
            // Releases the player only when the fragment still has a context and a player view was
            // bound.
            jzvdStd.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor-driven fullscreen while the screen is in the background; onResume registers
        // the listener again.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Leaving the screen releases every video; onResume does not restart playback.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // sensorManager is set in initVideo, and until then nothing is registered; any
            // registration exception is swallowed.
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
    }

    public class JZAutoFullscreenListener implements SensorEventListener {
        @Override//重力感应器感应获得变化数据
        public void onSensorChanged(SensorEvent event) {
            if (isAutoFullscreen) {
                MinobexPlayer.onSensorMyChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public void initVideo() {
        // Height follows a fixed ratio of screen width: width 1080 gives 1080 * 3 = 3240, divided
        // by 3.8 is about 852.6, truncated to 852 pixels.
        ViewGroup.LayoutParams layoutParams = jzvdStd.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        layoutParams.height = (int) (width * 3 / 3.8);
        jzvdStd.setLayoutParams(layoutParams);

        JZDataSource data1 = new JZDataSource(vPath);
        // setUp only attaches the path; playback starts further down.
        jzvdStd.setUp(data1, 0);
        jzvdStd.backButton.setVisibility(View.VISIBLE);
        // The player's back button only pauses the video and does not leave the screen.
        jzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (jzvdStd != null) {
                    jzvdStd.pause();
                }
            }
        });
        jzvdStd.setMinobexPlayerListener(new MinobexPlayer.MinobexPlayerListener() {
            @Override
            public void onProgress(int progress, long position, long duration) {
                // Every forwarded position is stored here, and this is the value onBackPressed
                // saves.
                currentPlayPosition = position;
            }

            @Override
            public void onPlayOver() {
            }
        });
        // The IjkPlayer engine is installed before the start button is clicked below, so the first
        // playback already uses it.
        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        sensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(mContext.getApplicationContext().SENSOR_SERVICE);
        sensorEventListener = new JZAutoFullscreenListener();
        try {
            // autoPlay always returns true here, so the start-button path runs; an exception from
            // either path is swallowed.
            if (autoPlay()) {
                jzvdStd.startButton.performClick();
            } else {
                jzvdStd.hideStartImage();
                jzvdStd.onStatePrepared();
                jzvdStd.Resume();
            }
        } catch (Exception e) {
        }
    }


    public void initSpStart() {
        // Unmutes first and resets the seek marker before deciding how to start.
        jzvdStd.setAudioLoader(false);
        resetSeekToLengthPre();
        if (adapter.getItem(0) != null) {
            RespVideoWords.SentenceListBean sentenceListBean = adapter.getItem(0);
            if (jzvdStd == null) {
                ToastUtils.show(mContext, "暂时无法播放");
                return;
            }
            // Only view mode 1 touches playback; other modes leave the player as it is.
            if (sentenceListBean.getViewMode() == 1) {
                //播放视频
                resertProgressPosition();
                // In states other than 0 and 6 the saved position is restored and playback
                // resumed; in those two the view is put into its prepared state from position 0.
                if (jzvdStd.currentState != 0 && jzvdStd.currentState != 6) {
                    Log.e("xxajsji", "initSpStart:seekToPlayer:" + respBookCatalog.getVideo() + SharedPreferencesUtils.getLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0));
                    // Reads the key written by onBackPressed, with 0 when nothing was saved.
                    seekToPlayer(SharedPreferencesUtils.getLong(mContext, PROGRESS + respBookCatalog.getVideo(), 0));
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();
                } else {
                    jzvdStd.seekToInAdvance = 0;
                    jzvdStd.onStatePrepared();
                }
            }
        }


    }
}
