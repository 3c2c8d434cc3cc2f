/*
 * Plays an animation video above a scrolling list of subtitle sentences and keeps the highlighted
 * sentence in step with playback. initData picks one of two paths by channel: initXBZVideo with
 * sendXBZRequest reads the video and the sentence file from a downloaded package through ResUNZip,
 * while initVideo with sendRequest builds NsApi URLs and fetches the sentences as JSON. Player
 * progress callbacks feed onProgressListener, which finds the sentence whose start-to-end window
 * covers the position, marks it selected and scrolls it near the top through moveToPosition and
 * RecyclerViewListener. Tapping a sentence in view mode 1 goes the other way and seeks the player
 * to that sentence's start. Shared state such as progressPosition, oldProgress and the selection
 * flags on the sentence beans is cleared by resertProgressPosition and resetToRecycleView at the
 * end of playback and around seeks.
 */
package com.minobex.ns.ui.study.ui.animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.AppOperator;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.animation.PlayerAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.animation.player.MinobexPlayer;
import com.minobex.ns.ui.study.ui.animation.player.JZMediaIjkplayer;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.BetterRecyclerView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.StringUtils;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PlayerFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    public static final String CACHE_KEY = "su_my_books_index_header_01";

    /**
     * Both are created at the end of initVideo or initXBZVideo; onResume registers the listener
     * for the accelerometer and onPause unregisters it, and both skip this while sensorManager is
     * still null.
     */
    public SensorManager sensorManager;
    public JZAutoFullscreenListener sensorEventListener;

    /**
     * Static, so the three timing values are shared by every instance of the fragment;
     * resertProgressPosition sets all three back to 300.
     */
    public static long mStartTime = 300L;
    public static long mtime = 300L;
    public static long mPlayerTime = 300L;
    /**
     * Set back to -1 by resetSeekToLengthPre, which initSpStart calls before it positions playback
     * at the first sentence.
     */
    public long seekTolengthPre = -1;
    public PlayerAdapter adapter;
    public RespVideoWords respVideoWords;
    public String bookId;
    public String ziptag;
    public String roleName;
    public RespBookCatalog respBookCatalog;
    public BetterRecyclerView recyclerView;
    public boolean isAutoFullscreen = true;
    public MinobexPlayer jzvdStd;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Index in the sentence list where seekToRecycleView starts its search; it becomes one past
     * the matched sentence and resertProgressPosition sets it back to 0.
     */
    public int progressPosition = 0;
    public RelativeLayout playfragmentRl;
    public TextView tipPlayVideoTv;
    /**
     * Both flags are set to true again by resertProgressPosition.
     */
    public boolean isSeekTo = true;
    public boolean isRusumePlay = true;
    /**
     * Key under which seekToRecycleView saves progressPosition and getProgressPosition reads it
     * back; while it stays empty, seekToRecycleView skips the save.
     */
    public String playType = "";

    @Override
    public int getLayoutId() {
        // The channel value decides the layout, and initWidget and initData branch on the same
        // test, so the layout, the adapter and the loading path always match.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            return R.layout.us_fragment_ani_app;//集成到应用中
        } else {
            return R.layout.us_fragment_ani_tongbuxue;
        }
    }

    @Override
    public void initStatusBarColor(Activity activity) {

    }

    @Override
    public void toPos(int pos) {

    }

    /**
     * Reads the five arguments; without a bundle they stay null or 0, and both video setup methods
     * then return right after sizing the player because respBookCatalog is null.
     */
    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            roleName = bundle.getString("roleName");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            roleIndex = bundle.getInt("roleIndex");
            ziptag = bundle.getString("ziptag");
        }
    }

    public int roleIndex;

    /**
     * @return boolean 是否自动播放
     */
    public boolean autoPlay() {
        // Fixed at true, so both setup methods start playback by clicking the player's start
        // button; the prepare-and-resume branch runs only in a subclass that overrides this to
        // return false.
        return true;
    }

    @Override
    public void initWidget(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        jzvdStd = root.findViewById(R.id.videoplayer);
        playfragmentRl = root.findViewById(R.id.playfragment_rl);
        tipPlayVideoTv = root.findViewById(R.id.tip_play_video_tv);
        // Any exception while building the adapter is swallowed, leaving adapter null; the
        // translate switch listener checks for null, but other methods call adapter directly.
        try {
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                // Sentence assets are resolved under downloadPath/bookId/ziptag/, the same folder
                // that initXBZVideo and sendXBZRequest read the video and words file from.
                String downpath = DlManager.getInstance(mContext).getDownLoadPath() +
                        "/" + bookId + "/" + ziptag + "/";
                adapter = new PlayerAdapter(mContext, this, 0, downpath, respBookCatalog);
                adapter.setOnItemClickListener(this);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                //设置缓存
                recyclerView.setItemViewCacheSize(20);
                // The scroll listener finishes the third case of moveToPosition, where the target
                // row is below the screen.
                recyclerView.setOnScrollListener(new RecyclerViewListener());
                recyclerView.setAdapter(adapter);
            } else {
                adapter = new PlayerAdapter(mContext, this, 0);
                adapter.setOnItemClickListener(this);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setOnScrollListener(new RecyclerViewListener());
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {

        }

        //yinshi hide
        if (bookId != null && bookId.contains("sh")) {
            // When bookId contains "sh", the sentence list, its tip text and the player's
            // container layout are hidden; initVideo and initXBZVideo also choose getVideoResForSH
            // for such ids when they contain "_V".
            if (recyclerView != null)
                recyclerView.setVisibility(View.GONE);
            if (tipPlayVideoTv != null)
                tipPlayVideoTv.setVisibility(View.GONE);
            if (playfragmentRl != null)
                playfragmentRl.setVisibility(View.GONE);
        }


        mTranslateSwitch = (SwitchButton) root.findViewById(R.id.translate_switch);
        // Translation starts hidden; toggling only changes the adapter's flag and redraws the
        // rows, and playback is not touched.
        mTranslateSwitch.setChecked(false);
        mTranslateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (adapter != null) {
                    adapter.setHasShowTranslate(isChecked);
                    adapter.notifyMyDataSetChanged();
                }
            }
        });
        ivBack = (ImageButton) root.findViewById(R.id.iv_back22);
        titleV = (TextView) root.findViewById(R.id.tv_title);

        // The title is replaced only when the SDK supplies a non-empty animation name; otherwise
        // the layout's own text stays.
        if (!StringUtils.isEmpty(UniNseSDK.getInstance().getAnimname())) {
            titleV.setText(UniNseSDK.getInstance().getAnimname());
        }
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Called once the sentences are bound; it positions playback at the very start rather than at
     * a saved sentence.
     */
    public void initSpStart() {
        jzvdStd.setAudioLoader(false);
        resetSeekToLengthPre();
        // Only the first sentence's view mode is checked; when it is not 1, nothing is seeked or
        // prepared.
        RespVideoWords.SentenceListBean bean = adapter.getItem(0);
        if (bean != null) {

            if (null == jzvdStd) {
                ToastUtils.show(mContext, "暂时无法播放");
                return;
            }
            if (bean.getViewMode() == 1) {
                resertProgressPosition();
                // For player states other than 0 and 6, the player is seeked to 0 ms and resumed;
                // in those two states it is prepared with a pending seek of 0 instead.
                if (jzvdStd.currentState != 6 && jzvdStd.currentState != 0) {
                    seekToPlayer(0);
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();
                } else {
                    jzvdStd.seekToInAdvance = 0;
                    jzvdStd.onStatePrepared();
                }
            }
        }
    }


    /**
     * Sets up the player from the downloaded package: sizes the view, resolves the video and
     * thumbnail, installs listeners and the IJK media interface, then starts playback.
     */
    public void initXBZVideo() {
        ViewGroup.LayoutParams videoLP = jzvdStd.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // widthPixels * 3 is integer math before dividing by 3.8, so a 1080-pixel-wide screen
        // gives 3240 / 3.8 = 852.6, cut to 852 pixels high.
        videoLP.height = (int) (widthPixels * 3 / 3.8);
        jzvdStd.setLayoutParams(videoLP);
        if (respBookCatalog == null) {
            return;
        }

        // 获取当前页码信息
        BookInfo bookinfo = null;
        // The DAO is checked for null here, so a missing DAO leaves bookinfo null and the remote
        // URL is used.
        if (DBManager.get().getBookInfoDao() != null)
            bookinfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, respBookCatalog.getPNumber());
        // 文件地址
        String videoId = "";
        try {
            // URLEncoder turns spaces into '+', and the replace makes them "%20", so "my clip.swf"
            // becomes "my%20clip.swf" for use in a URL path.
            videoId = URLEncoder.encode(respBookCatalog.getVideo(), "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With replace, "lesson.swf" gives "lesson_h264.mp4" for the video and "lesson.jpg" for
        // the thumbnail; names that don't end in .swf pass through unchanged.
        String videoIdD = replace(videoId, ".swf", "_h264.mp4");
        String imageIdJPG = replace(videoId, ".swf", ".jpg");
        String videoUrl = "";

        //判断英视的bookId
        if (bookId != null && bookId.contains("sh") && bookId.contains("_V")) {
            videoUrl = NsApi.getVideoResForSH(bookId, videoIdD);
        } else {
            videoUrl = NsApi.getVideoRes(bookId, videoIdD);
        }
        String url = NsApi.getVideoRes(bookId, imageIdJPG);

        // The names are rebuilt from the unencoded catalog value, since the package lookup and the
        // thumbnail URL below take the raw file name.
        try {
            videoIdD = replace(respBookCatalog.getVideo(), ".swf", "_h264.mp4");
            imageIdJPG = replace(respBookCatalog.getVideo(), ".swf", ".jpg");
            url = NsApi.getVideoRes(bookId, imageIdJPG);
            if (bookinfo != null) {
                String localpath = bookinfo.getLocalPathWithoutExt();
                if (localpath == null) {
                    // When the page record has no stored local path, the package folder is rebuilt
                    // from the download path, bookId and ziptag.
                    localpath = DlManager.getInstance().getDownLoadPath() + "/" + bookId + "/" + ziptag;
                }

                // Only when a page record exists does the video come from the package through
                // ResUNZip; if that throws, videoUrl keeps the remote URL built above.
                videoUrl = (String) ResUNZip.getRes(localpath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "video", videoIdD);
            }
        } catch (Exception e) { //加载本地已存在就加载本文件
            e.printStackTrace();
        }
        Log.e("sdk_url", videoUrl);
        JZDataSource dataSource = new JZDataSource(videoUrl);
        jzvdStd.setUp(dataSource, 0);
        Glide.with(mContext).load(url).into(jzvdStd.thumbImageView);

        // The back button over the video is hidden in this mode, though its click handler is still
        // installed.
        jzvdStd.backButton.setVisibility(View.GONE);
        jzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });
        // The listener drives subtitle following: onProgress highlights the current sentence and
        // onPlayOver clears all highlights and selects the first sentence.
        jzvdStd.setMinobexPlayerListener(new MinobexPlayer.MinobexPlayerListener() {
            @Override
            public void onPlayOver() {
                Log.e("xnnjnshh", "3333333" + oldProgress);
                oldProgress = 0;
                resertProgressPosition();
                resetToRecycleView();
                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    RespVideoWords.SentenceListBean bean = adapter.getItem(0);
                    bean.setSelected(1);
                }

            }

            @Override
            public void onProgress(int progress, long position, long duration) {
                hideLoading();
                Log.e("xnnjnshh", progress + ":" + oldProgress);
                // oldProgress is 0 at the start and after each reset, so the first tick only
                // records the current percentage.
                if (oldProgress == 0) {
                    oldProgress = progress;
                }
                // Every progress tick runs the sentence search here, with no minimum change in
                // percentage.
                onProgressListener(position);
                // Resetting right after the search sets progressPosition back to 0, so each
                // following search scans the sentence list from its first item.
                resertProgressPosition();
                oldProgress = progress;
                // At 98 percent or more, all highlights are cleared, so the last sentence does not
                // stay marked at the end.
                if (progress >= 98) {
                    resertProgressPosition();
                    resetToRecycleView();
                }
            }
        });

        // This is a static setter on Jzvd, so the IJK-based media interface applies to every Jzvd
        // player instance.
        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        // The sensor objects are created here, after the fragment may already have resumed, so the
        // accelerometer listener is first registered on the next onResume.
        sensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZAutoFullscreenListener();

        if (autoPlay()) {
            jzvdStd.startButton.performClick();
        } else {
            try {
                jzvdStd.hideStartImage();
                jzvdStd.onStatePrepared();
                jzvdStd.Resume();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Streaming counterpart of initXBZVideo: the player height depends on orientation and the
     * video URL always comes from NsApi.
     */
    public void initVideo() {
        ViewGroup.LayoutParams videoLP = jzvdStd.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        if (XAPPdeviceUtil.isLandscrope(mContext)) {//横屏
            // In landscape the height is widthPixels / 3.8, so a 1920-pixel-wide screen gives 505
            // pixels; portrait uses width * 3 / 3.8 as in initXBZVideo.
            videoLP.height = (int) ((widthPixels) / 3.8);
        } else {
            videoLP.height = (int) (widthPixels * 3 / 3.8);//取屏幕宽
        }
        jzvdStd.setLayoutParams(videoLP);
        if (respBookCatalog == null) {
            return;
        }

        // 获取当前页码信息
        BookInfo bookinfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, respBookCatalog.getPNumber());
        // 文件地址
        String videoId = "";
        try {
            videoId = URLEncoder.encode(respBookCatalog.getVideo(), "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String videoIdD = replace(videoId, ".swf", "_h264.mp4");
        String imageIdJPG = replace(videoId, ".swf", ".jpg");
        String videoUrl = "";

        //判断英视的bookId
        if (bookId != null && bookId.contains("sh") && bookId.contains("_V")) {
            videoUrl = NsApi.getVideoResForSH(bookId, videoIdD);
        } else {
            videoUrl = NsApi.getVideoRes(bookId, videoIdD);
        }
        String url = NsApi.getVideoRes(bookId, imageIdJPG);
        // When the page's package is already downloaded, only the thumbnail URL is rebuilt from
        // the unencoded name; videoUrl keeps the streaming URL chosen above.
        if (bookinfo != null) {
            if (DlManager.getInstance(mContext).checkFileDownLoad(bookinfo.getUrl())) {
                try {
                    videoIdD = replace(respBookCatalog.getVideo(), ".swf", "_h264.mp4");
                    imageIdJPG = replace(respBookCatalog.getVideo(), ".swf", ".jpg");
                    url = NsApi.getVideoRes(bookId, imageIdJPG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("sdk_url", videoUrl);
        JZDataSource dataSource = new JZDataSource(videoUrl);
        jzvdStd.setUp(dataSource, 0);
        Glide.with(mContext).load(url).into(jzvdStd.thumbImageView);

        // Unlike initXBZVideo, the back button is shown here, and its click finishes the hosting
        // activity.
        jzvdStd.backButton.setVisibility(View.VISIBLE);
        jzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });
        jzvdStd.setMinobexPlayerListener(new MinobexPlayer.MinobexPlayerListener() {
            @Override
            public void onPlayOver() {
                Log.e("xnnjnshh", "3333333" + oldProgress);
                oldProgress = 0;
                resertProgressPosition();
                resetToRecycleView();
                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    RespVideoWords.SentenceListBean bean = adapter.getItem(0);
                    bean.setSelected(1);
                }
            }

            @Override
            public void onProgress(int progress, long position, long duration) {
                hideLoading();
                Log.e("xnnjnshh", progress + ":" + oldProgress);
                if (oldProgress == 0) {
                    oldProgress = progress;
                }
                // The highlight updates only when progress has moved more than 4 points past the
                // last handled value: with oldProgress at 10, a tick of 15 updates and a tick of
                // 14 does not.
                if (progress - oldProgress > 4) {
                    onProgressListener(position);
                    resertProgressPosition();
                    oldProgress = progress;
                }
                // Near the end the highlights are cleared whatever the 4-point test decided.
                if (progress >= 98) {
                    resertProgressPosition();
                    resetToRecycleView();
                }
            }
        });

        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        sensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZAutoFullscreenListener();

        if (autoPlay()) {
            jzvdStd.startButton.performClick();
        } else {
            try {
                jzvdStd.hideStartImage();
                jzvdStd.onStatePrepared();
                jzvdStd.Resume();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Jumps playback to a tapped sentence; sentences whose view mode is not 1 are ignored, and a
     * null bean does nothing.
     */
    public void itemClick(final int position) {
        final RespVideoWords.SentenceListBean bean = adapter.getItem(position);
        if (bean != null) {
            if (null == jzvdStd) {
                ToastUtils.show(mContext, "暂时无法播放");
                return;
            }
            if (bean.getViewMode() == 1) {
                resertProgressPosition();
                // The tapped row is highlighted first, so the list shows the choice even before
                // the seek takes effect.
                seekToRecycleViewByIndex(position);
                // In states other than 0 and 6, which the existing comment treats as playing, the
                // player seeks to the sentence start in milliseconds and resumes.
                if (jzvdStd.currentState != 6 && jzvdStd.currentState != 0) {//正在播放状态
                    seekToPlayer(bean.getStartDuration());
                    jzvdStd.Resume();
                    jzvdStd.hideStartImage();
                } else {
                    // Otherwise playback is started from zero, and the seek to the sentence start
                    // is posted 200 ms later, after startVideo has run.
                    jzvdStd.seekToInAdvance = 0;
                    jzvdStd.startVideo();
                    jzvdStd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //写入seekTo
                            seekToPlayer(bean.getStartDuration());
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * The value is stored as the player's pending seek and also passed straight to
     * JZMediaManager.seekTo.
     */
    public void seekToPlayer(long millseconds) {
        if (jzvdStd != null) {
            jzvdStd.seekToInAdvance = millseconds;
            JZMediaManager.seekTo(jzvdStd.seekToInAdvance);
        }
    }

    public String replace(String str, String a, String b) {
        // Always removes four characters, the length of ".swf", before appending b, so "a.swf"
        // with "_h264.mp4" becomes "a_h264.mp4".
        if (str.endsWith(a)) {
            str = str.substring(0, str.length() - 4);
            str = str + b;
        }
        return str;
    }

    /**
     * Confirmation dialog for playing a sentence; confirming calls itemClick for that position,
     * while cancelling or dismissing does nothing else.
     */
    public void showWifiDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            itemClick(position);
            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is set to the full display width through its window attributes after
        // show().
        lp.width = windowManager.getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Channel decides which setup and request pair runs; any exception from either, including the
     * RuntimeException that sendXBZRequest throws, is caught and dropped here.
     */
    @Override
    public void initData() {
        try {
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                initXBZVideo();
                sendXBZRequest();
            } else {
                initVideo();
                sendRequest();
            }
        } catch (Exception e) {

        }

    }

    private void buildBottomView() {
        // Binds the parsed sentence list to the adapter; respVideoWords must already be set.
        adapter.setItems(respVideoWords.getSentenceList());
    }

    public int getProgressPosition() {
        // The saved value is stored one past a sentence index, so a stored 3 yields index 2.
        progressPosition = SharedPreferencesUtils.getInt(mContext, playType, 0) - 1;
        if (respVideoWords != null) {
            List<RespVideoWords.SentenceListBean> sentenceListBeans = respVideoWords.getSentenceList();
            if (CollectionUtils.isEmpty(sentenceListBeans)) {
                return 0;
            }
            //已经是最后
            if (progressPosition == (sentenceListBeans.size() - 1)) {
                // Restarts at 0 when the saved index is the last sentence: with 3 sentences, a
                // stored 3 gives index 2, which equals size - 1, so 0 is returned; negative and
                // empty cases also give 0.
                return 0;
            }
            if (progressPosition < 0) {
                return 0;
            }
            return progressPosition;
        }
        return 0;
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        itemClick(position);
    }

    public void speak(final int position, boolean hasTone) {
    }

    @Override
    public void toJh1StarPos(final int pos) {
    }

    public SwitchButton mTranslateSwitch;
    public int mIndex;
    public int oldProgress = 0;
    public boolean move = false;
    public ImageButton ivBack;
    public TextView titleV;

    /**
     * Only this field is reset; the sentence progress state is reset by resertProgressPosition.
     */
    public void resetSeekToLengthPre() {
        this.seekTolengthPre = -1;
    }

    // 跟随功能
    public void onProgressListener(long position) {
        // position is the playback time in milliseconds, compared against each sentence's start
        // and end durations.
        seekToRecycleView(position);
    }

    /**
     * Strips "data.xml" from the cid and appends the role image, so a cid "u1/data.xml" and image
     * "r.png" give "u1/r.png", which NsApi turns into a role resource URL.
     */
    public String getRoleImage(int index) {
        String names = respVideoWords.getCid();
        names = StringUtils.replace(names, "data.xml", "");
        String images = respVideoWords.getRoleList().get(index).getImage();
        return NsApi.getRoleRes(bookId, names + images);
    }


    public class JZAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Sensor events reach the player's fullscreen logic only while isAutoFullscreen is
            // true; accuracy changes are ignored.
            if (isAutoFullscreen) {
                MinobexPlayer.onSensorMyChanged(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the same log code as onDestroy, with bookId, each time the fragment stops.
        UIHelper.sendLog(mContext, "33000001", "", bookId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            if (jzvdStd != null) {
                jzvdStd.release();
            }
            BaseAppContext.getInstance();
            // Stores the current catalog title under bookId in the animation cache; this
            // dereferences respBookCatalog unconditionally.
            BaseApplication.set("USER_PROCESS_CACHE_ANIMATION", bookId, respBookCatalog.getTitle());
            UIHelper.sendLog(mContext, "33000001", "", bookId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // After the sensor listener is removed, Jzvd handles pausing playback.
        Jzvd.goOnPlayOnPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if (sensorManager != null) {
                // Registers the accelerometer at normal delay; any failure is swallowed so
                // resuming continues.
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }
        BaseAppContext.getInstance();
        // Records the time of this resume under the same code that onStop and onDestroy send in
        // their logs.
        BaseApplication.set("33000001", System.currentTimeMillis());
    }

    @Override
    public boolean onBackPressed() {
        // When Jzvd.backPress() returns true, this returns false without calling super; otherwise
        // the base fragment handles the press.
        if (Jzvd.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Finds the sentence playing at millseconds, highlights it and scrolls so the row above it
     * sits at the top of the list.
     */
    public void seekToRecycleView(long millseconds) {
        Log.e("xxxlength", millseconds + "");
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            //得到当前选中
            int temp = 0;
            // Remembers the last selected index in temp, then clears every selection, so at most
            // one sentence ends up marked.
            for (int i = 0; i < respVideoWords.getSentenceList().size(); i++) {
                if (respVideoWords.getSentenceList().get(i).getSelected() == 1) {
                    temp = i;
                }
                respVideoWords.getSentenceList().get(i).setSelected(0);
            }

            // The scan starts at progressPosition, so sentences before it are never matched during
            // this call.
            for (int i = progressPosition; i < respVideoWords.getSentenceList().size(); i++) {
                RespVideoWords.SentenceListBean logString = respVideoWords.getSentenceList().get(i);
                long textLength = logString.getEndDuration() - logString.getStartDuration();
                if (textLength < 500) {
                    mPlayerTime = 30;
                } else {
                    mPlayerTime = 30;

                }

                // Both bounds are inclusive: at 1000 ms, a sentence spanning 800 to 1500 matches.
                if (millseconds >= logString.getStartDuration() && millseconds <= logString.getEndDuration()) {
                    // If the match is the sentence that was already selected and it is not the
                    // first one, the method returns before the adapter is notified or the list is
                    // scrolled.
                    if (i == temp && temp != 0) {
                        //选中的为当前的就跳出
                        return;
                    }

                    logString.setSelected(1);

                    Log.e("xxxrex", "1111seekToRecycleView");
                    adapter.notifyDataSetChanged();
                    // Scrolling to i - 1, clamped to 0, keeps one earlier sentence visible above
                    // the current one: a match at 2 scrolls to 1.
                    mIndex = i - 1;
                    if (mIndex < 0) {
                        mIndex = 0;
                    }
                    moveToPosition(mIndex);
                    // progressPosition becomes one past the match, so a match at 2 stores 3, and
                    // getProgressPosition later reads that back as 2.
                    progressPosition = i + 1;
                    if (!StringUtils.isEmpty(playType))
                        SharedPreferencesUtils.setInt(mContext, playType, progressPosition);
                    break;
                }
            }
            if (millseconds == 0) {
                Log.e("xxxrex", "2222");
            }
        }


    }

    //切换一下selected为0
    public void seekToRecycleViewByIndex(int index) {
        // Selects exactly the row at index and deselects all others; an index outside the list
        // leaves nothing selected.
        Log.e("ssjjlll", "seekToRecycleViewByIndex");
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            int temp = 0;
            for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
                bean.setSelected(0);
                if (temp == index) bean.setSelected(1);
                temp++;
            }
            Log.e("xxxrex", "33333seekToRecycleView");
            adapter.notifyMyDataSetChanged();
        }
    }

    /**
     * Resets all following state to its start values; the player listeners call it after each
     * search, on seeks and at the end of playback.
     */
    public void resertProgressPosition() {
        progressPosition = 0;
        mStartTime = 300L;
        mtime = 300L;
        mPlayerTime = 300L;
        oldProgress = 0;
        isSeekTo = true;
        isRusumePlay = true;
    }

    /**
     * Clears every sentence's selection and redraws the list; it does nothing before the sentences
     * have loaded.
     */
    public void resetToRecycleView() {
        if (respVideoWords != null && !CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            for (RespVideoWords.SentenceListBean bean : respVideoWords.getSentenceList()) {
                bean.setSelected(0);
            }
            Log.e("xxxrex", "4444seekToRecycleView");
            adapter.notifyMyDataSetChanged();
        }
    }

    /**
     * Streaming path for the sentence data: fetches the words JSON from NsApi, then parses,
     * filters, binds and records it.
     */
    public void sendRequest() {
        String tring = respBookCatalog.getSrt();
        // A non-empty srt name replaces ct2, so it takes priority as the words file.
        if (tring != null && !tring.equals("")) {
            respBookCatalog.setCt2(tring);
        }
        // The file name's ".xml" becomes ".json", so "u1/data.xml" is requested as "u1/data.json".
        NsApi.getVideoWords(mContext, bookId, StringUtils.replace(respBookCatalog.getCt2(), ".xml", ".json"), new TextHandler((Activity) mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                super.onFailure(statusCode, headers, responseString, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {
                super.onSuccess(code, headers, responseString);
                // If the handler reports quitting, the hosting activity is finished instead of
                // binding data.
                if (!this.isQuit()) {
                    try {
                        // Parse, filter, bind, record and start run in order inside one try, so a
                        // failure at any step skips the ones after it.
                        respVideoWords = JSON.parseObject(responseString, RespVideoWords.class);
                        respVideoWords = RespVideoWordsFilter(respVideoWords);
                        buildBottomView();
                        insertRecord();
                        initSpStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppOperator.runOnThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    // 去掉时间为零的句子
    public RespVideoWords RespVideoWordsFilter(RespVideoWords bean) {
        // Removes each sentence whose lrc is exactly the all-zero time range
        // "[00:00:00.00,00:00:00.00]"; other text, and null lrc, is kept.
        int size = bean.getSentenceList().size();
        for (int i = 0; i < size; i++) {
            String text = bean.getSentenceList().get(i).getLrc();
            if (text != null && text.equals("[00:00:00.00,00:00:00.00]")) {
                bean.getSentenceList().remove(i);
                size = bean.getSentenceList().size();
                // Stepping i back after a removal rechecks the slot the next item shifted into: in
                // [A, Z, Z, B] both Z entries are removed.
                i--;
            }
        }
        return bean;

    }

    /**
     * Package path for the sentence data: reads the words file from the downloaded folder, filters
     * it, links each sentence to its role image, binds it and starts playback.
     */
    public void sendXBZRequest() {
        String tring = respBookCatalog.getSrt();
        if (tring != null && !tring.equals("")) {
            respBookCatalog.setCt2(tring);
        }
        //加密zip
        String Downpath = DlManager.getInstance().getDownLoadPath() + "/" + bookId + "/" + ziptag;
        try {
            String wordsFile = respBookCatalog.getCt2();
            // ResUNZip returns the words file content from the package, which fastjson parses into
            // RespVideoWords.
            respVideoWords = JSON.parseObject((String) ResUNZip.getRes(Downpath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "any", "voicexml", wordsFile), RespVideoWords.class);
            respVideoWords = RespVideoWordsFilter(respVideoWords);
            List<RespVideoWords.RoleListBean> roleListBeans = respVideoWords.getRoleList();
            List<RespVideoWords.SentenceListBean> sents = respVideoWords.getSentenceList();
            if (sents != null && sents.size() > 0) {
                for (int i = 0; i < sents.size(); i++) {
                    RespVideoWords.SentenceListBean sd = sents.get(i);
                    String roleID = sd.getRoleId();
                    if (roleListBeans != null && roleListBeans.size() > 0) {
                        for (int j = 0; j < roleListBeans.size(); j++) {
                            String images = roleListBeans.get(j).getImage();
                            // A sentence is linked to every role whose image name contains its
                            // roleId; when several match, the last one wins.
                            if (images.contains(roleID)) {//匹配出来了，然后精髓就是，注意图片路径
                                //需要去掉data.xml，这样路径就好了
                                String cid = respVideoWords.getCid();
                                // A cid "unit1/data.xml" and image "role_a.png" give the sound
                                // path "unit1/role_a.png".
                                cid = cid.replace("/data.xml", "");
                                sents.get(i).setSoundFile(cid + "/" + images);
                            }

                        }
                    }
                }
            }
            respVideoWords.setSentenceList(sents);
            buildBottomView();
            initSpStart();
        } catch (Exception e) {
            // Any failure is rethrown unchecked; initData catches it, so loading stops without a
            // message.
            throw new RuntimeException(e);
        }

    }


    public void playRecord(final int index, TextView textView) {
    }


    //监听rc的滚动到自定义位置
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {
        /**
         * Completes moveToPosition when the target row started below the screen: the first scroll
         * after move is set scrolls the row up by its top offset.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 判断是否拖动到目标位置
            if (move) {
                // The flag is cleared before acting, so the correction runs at most once per
                // moveToPosition call.
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中位置
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                // The correction applies only when the target row is among the currently laid-out
                // children.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }
    }

    /**
     * 将跳转的位置置顶
     *
     * @param position
     */
    private void moveToPosition(int position) {
        // Three cases: at or above the first visible row it scrolls straight to it; among visible
        // rows it scrolls by the row's top offset so it lands at the top; below the last visible
        // row it scrolls until visible and sets move.
        mIndex = position;

        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
//当要置顶的项在当前显示的第一个项的前面时
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
//当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            // Rows already on screen are found by their offset from the first visible row: target
            // 7 with first visible 4 uses child 3.
            recyclerView.smoothScrollBy(0, top);
        } else {
//当要置顶的项在当前显示的最后一项的后面时
            recyclerView.smoothScrollToPosition(position);
//这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    /**
     * 由录音所有按钮下镜插入到数据库
     */
    private void insertRecord() {
        // Creates one practice record per sentence for this book and unit, but only when no record
        // of the SCENE type exists yet for the same title.
        try {
            // An existing record set for this bookId, title and SCENE type is kept, so reopening
            // the unit does not add duplicates.
            if (CollectionUtils.isNotEmpty(DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(), StudyTypeEnum.SCENE.getCode()))) {
                //如果已经存在那么就不要重新insert了
                return;
            }
            List<VoiceRecord> list = Lists.newArrayList();
            for (RespVideoWords.SentenceListBean video : respVideoWords.getSentenceList()) {
                VoiceRecord record = new VoiceRecord();
                record.setType(StudyTypeEnum.SCENE.getCode());
                record.setUnitName(respBookCatalog.getTitle());
                record.setBookId(bookId);
                // A score of -1 is stored for every new record, together with the sentence's text
                // and uuid.
                record.setScore(-1);
                record.setTitle(video.getNetText());
                record.setUuid(video.getUuid());
                list.add(record);
            }

            // All records are written in one insertInTx call; any exception is only printed, and
            // playback setup continues.
            DBManager.get().getVoiceRecordDao().insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
