/*
 * Runs an audio listening screen for one book by binding PlayService, registering a local
 * broadcast receiver and showing cover and lyric pages in a ViewPager. It mirrors the AudioPlayer
 * singleton into the seek bar, time labels, disc view and lyric views through
 * OnPlayerEventListener callbacks. Setup branches on the channel: one path reads a locally
 * unpacked resource package and plays, the other fetches the book config over the network and asks
 * for a download when resources are missing or stale. Controls pass through validAuth before
 * reaching AudioPlayer, and the current track title is stored per book so the next visit resumes
 * it.
 */
package com.minobex.ns.ui.study.ui.fm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.bean.DlBean;
import com.minobex.ns.model.study.NewBookListItemDetail;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.WalkManCatelog;
import com.minobex.ns.model.study.WalkManCatelogList;
import com.minobex.ns.model.study.WalkManCatelogListResource;
import com.minobex.ns.model.study.WalkManList;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.DialogFmAdapter;
import com.minobex.ns.ui.study.core.base.CommonCallback;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.core.widget.dialog.DownLoadProgressDialog;
import com.minobex.ns.ui.study.core.widget.dialog.FmDownloadDialog;
import com.minobex.ns.ui.study.core.widget.dialog.MPlayerListDialog;
import com.minobex.ns.ui.study.core.widget.dialog.OnDailogListener;
import com.minobex.ns.ui.study.ui.DiscView;
import com.minobex.ns.ui.study.ui.fm.adpater.PlayPagerAdapter;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.Music;
import com.minobex.ns.ui.study.ui.fm.model.enums.PlayModeEnum;
import com.minobex.ns.ui.study.ui.fm.model.enums.PlaySpeedEnum;
import com.minobex.ns.ui.study.ui.fm.service.AudioPlayer;
import com.minobex.ns.ui.study.ui.fm.service.OnPlayerEventListener;
import com.minobex.ns.ui.study.ui.fm.service.PlayService;
import com.minobex.ns.ui.study.ui.fm.storage.preference.Preferences;
import com.minobex.ns.ui.study.ui.fm.utils.CoverLoader;
import com.minobex.ns.ui.study.ui.fm.utils.FileUtils;
import com.minobex.ns.ui.study.ui.fm.widget.IndicatorLayout;
import com.minobex.ns.ui.study.ui.touch.bean.DataReportBean;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.lrcview.LrcView;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.SaveImageCallback;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 试听
public class FmFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,SeekBar.OnSeekBarChangeListener, OnPlayerEventListener, LrcView.OnPlayClickListener{
    // 试听免费项
    public RespMyBookList mMyRes;
    /**
     * Result of NsData.hasBookRes for the bookId with its commas removed, filled in by getMyRes
     * once the book list arrives; false until then.
     */
    public boolean mFree;
    /**
     * Entry at the FM index of the default list returned by getMyBooks; it is passed to
     * MPlayerListDialog and stays 0 until a getMyRes call succeeds.
     */
    public int mFreeModuleNo;
    /**
     * Becomes true once setCoverAndBg gets through the zip read without an exception, even when no
     * bitmap came back, so the cover is read at most once per fragment; a failed attempt leaves it
     * false and the next track change retries.
     */
    public boolean hasCover=false;
    /**
     * Track title saved by onChangeImpl under the key currentfmmusic plus bookId and read back in
     * initBundle; every call to getPlayMusicWithTitle uses it to choose the starting track. Empty
     * when nothing was stored.
     */
    public String startAudio;
    public LocalBroadcastManager localBroadcastManager;
    /**
     * bookId and cover come from the arguments bundle and can be replaced by the refresh.books
     * broadcast; durl is the path of the first entry of the config's audio resource list.
     */
    public String bookId,cover,durl;
    public LinearLayout llContent;
    public ImageView ivBack;
    public ImageView ivChange;
    public TextView tvTitle;
    public TextView tvArtist;
    public ViewPager vpPlay;
    public IndicatorLayout ilIndicator;
    public SeekBar sbProgress;
    public TextView tvCurrentTime;
    public TextView tvTotalTime;
    public ImageView ivMode;
    public ImageView ivPlay;
    public ImageView ivNext;
    public ImageView ivPrev;
    public ImageView ivPlayList;
    public ImageView ivSpeed;
    public ImageView ivBottomBg;
    public ImageView ivPlayingBg;
    public DiscView mAlbumCoverView;
    public LrcView mLrcViewSingle;
    public LrcView mLrcViewFull;
    public SeekBar sbVolume;
    /**
     * Pages handed to PlayPagerAdapter; its size also sets how many indicator dots ilIndicator
     * creates.
     */
    public List<View> mViewPagerContent;
    public AudioManager mAudioManager;
    /**
     * Set when the bound service connects; null until then.
     */
    public PlayService playService;
    public ServiceConnection serviceConnection;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch on the progress bar, so onPublish does
     * not move the thumb while the user drags it.
     */
    public boolean isDraggingProgress;
    /**
     * Progress in milliseconds at which tvCurrentTime was last rewritten; onChangeImpl resets it
     * to 0 for each new track.
     */
    public int mLastProgress;
    /**
     * Parsed book config from either the local package or the network reply; downLoadData and
     * setCoverAndBg read it, so it must be set before they run.
     */
    public RespBookConfig respBookConfig;
    /**
     * Kept so onPause can pause the download and onDestroy can clear its data.
     */
    public DownLoadProgressDialog downLoadProgressDialog;
    /**
     * Taken from UniNseSDK in the non-XINBIAOZHUNAPP branch of onActivityCreated before downZip
     * can run; downZip reads its show name.
     */
    public NewBookListItemDetail newBookListItemDetail;

    // 蒙层
    public RelativeLayout muluRl;
    /**
     * Close button and list inside the catalog overlay; both stay null when the layout has no
     * overlay.
     */
    public ImageView muluCloseIv;
    public RecyclerView muluRv;
    /**
     * startTime is set in onCreate; the fmend broadcast sets endTime and sends the difference in
     * milliseconds, and onDestroy reports time elapsed since the same start.
     */
    public long startTime, endTime;
    /**
     * Held in a field so the cancel listener can dismiss the dialog that owns it.
     */
    public FmDownloadDialog fmDownloadDialog;


    /**
     * 广播接收者
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.minobex.ns.ui.study.StudyFragment.refresh.books")){
                // Only the fields change here; the pages, player and lyrics already on screen are
                // not rebuilt.
                RespBook update = (RespBook) intent.getSerializableExtra("book");
                bookId = update.getBooks();
                cover = update.getCover();
            }else
            if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {
                // Re-requests the rights list with an empty callback, which refreshes mMyRes,
                // mFree and mFreeModuleNo and may finish the activity if FM is not visible.
                getMyRes(new CommonCallback() {
                    @Override
                    public void callbback() {
                    }
                });
            } else if (action.equals("com.minobex.ns.sdk.fmend")) {
                // On this channel the end of a track always repeats or advances; on other channels
                // that happens only when isFromTongBuXue is false, otherwise playback simply stops
                // at the end.
                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                    try {
                        // Stored play mode 1 replays the track at the player's current position
                        // index; any other value goes through nextClick, which checks validAuth
                        // before advancing. Failures are swallowed so the report below still goes
                        // out.
                        if(Preferences.getPlayMode() == 1){
                            AudioPlayer.get().play(AudioPlayer.get().getPlayPosition());
                        } else {
                            nextClick();
                        }
                    }catch (Exception e){

                    }
                }else {
                    if(!UniNseSDK.getUniNseSDK().isFromTongBuXue()){
                        try {
                            if(Preferences.getPlayMode() == 1){
                                AudioPlayer.get().play(AudioPlayer.get().getPlayPosition());
                            } else {
                                nextClick();
                            }
                        }catch (Exception e){

                        }
                    }
                }

                // The duration sent is measured from onCreate, not from the start of this track,
                // so after two tracks ending at 60 s and 130 s the reports carry about 60000 and
                // 130000.
                endTime = System.currentTimeMillis();
                Log.e("xxxreceiver","send");
                // Every fmend broadcast is answered with one dianduend broadcast carrying the
                // elapsed time, the type fm and a fixed unit name.
                Intent endintent = new Intent("com.minobex.ns.sdk.dianduend");
                endintent.putExtra("time",endTime-startTime);
                endintent.putExtra("type","fm");
                endintent.putExtra("unitname","Module 1 Unit 1");
                // sourceType is added only for the tongbuxue or exercise entry; for any other
                // entry the extra is absent.
                if(UniNseSDK.getInstance().isFromTongBuXue()){
                    endintent.putExtra("sourceType","tongbuxue");
                }else if(UniNseSDK.getInstance().isFromExercise()){

                    endintent.putExtra("sourceType","tongbuexercise");
                }

                UIHelper.sendBroadcast(context,endintent);
            } else if (action.equals("com.minobex.ns.fm.backtohome")) {
                // 返回首页时不处理
            }else if (action.equals("com.minobex.ns.activity.continue.study")){
              Log.e("lllll","接收到继续学习广播，暂停" );
                // Acts only while the player reports pausing, and then makes the same playPause
                // call the play button uses.
                if(AudioPlayer.get().isPausing()){
                    AudioPlayer.get().playPause();
                }
            }
        }

    };

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    /**
     * Besides reading the arguments, tells the AudioPlayer singleton which book is active and
     * restores the last track title saved for this book; a null bundle leaves bookId and
     * startAudio unset.
     */
    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            cover = bundle.getString("cover");
            AudioPlayer.get().setBookId(bookId);

            // For bookId b1 the key is currentfmmusicb1, the same key onChangeImpl writes on every
            // track change.
            startAudio = SharedPreferencesUtils.getString(mContext,"currentfmmusic"+bookId,"");

        }
    }

    /**
     * Finishes the host activity directly, so mContext has to be an Activity here.
     */
    private void backPressed() {
        ((Activity) mContext).finish();
    }

    /**
     * Registers the receiver and binds the service before any view exists; onDestroy undoes both,
     * and startTime set here is the base for every duration this class reports.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter("com.minobex.ns.ui.study.StudyFragment.refresh.books");
        intentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");

        intentFilter.addAction("com.minobex.ns.sdk.fmend");
        intentFilter.addAction("com.minobex.ns.fm.backtohome");
        intentFilter.addAction("com.minobex.ns.activity.continue.study");
        intentFilter.addAction("com.minobex.ns.activity.jump.next");
        // Registration is local, so only broadcasts sent through LocalBroadcastManager in this
        // process reach mReceiver.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
        bindService();
        startTime = System.currentTimeMillis();
        try {
            //data report
            DataReportBean dataReportBean = new DataReportBean();
            dataReportBean.setAction("view_audio_in");
            dataReportBean.setBookName(bookId);
            // Reports entry to the audio screen with the book id; a failure is ignored so creation
            // continues.
            XEvent.post("point_data", dataReportBean.toString());
        } catch (Exception e) {
        }

    }


    /**
     * BIND_AUTO_CREATE starts PlayService if it is not running; the connection object is kept so
     * onDestroy can unbind with the same instance. Any failure is only printed.
     */
    private void bindService() {
        try {
            //绑定音乐播放服务
            Intent intent = new Intent();
            intent.setClass((Activity) mContext, PlayService.class);
            serviceConnection = new PlayServiceConnection();
            ((Activity) mContext).bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载 zip 文件
     */
    private void downZip() {

        // The walkman list supplies the zip name and target folder, the size is fixed at 1000, and
        // the single DlBean becomes the module list stored in UniNseSDK on the UI thread below.
        WalkManList walkManList = UniNseSDK.getInstance().getWalkManList();
        DlBean exeZip = new DlBean();
        exeZip.setName(walkManList.getWalkmanZip());
        exeZip.setSize(1000);
        exeZip.setFilename(walkManList.getWalkmanFolder());
        // 资源打包好的exe的列表list
        List<DlBean> modulelist = new ArrayList<>();
        modulelist.add(exeZip);

        // xiazai
        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
            @Override
            public void doOnUI() throws IOException {
                // The dialog and its listeners are created inside the UI-thread task; bookInfo
                // carries this bookId, the show name and an empty URL.
                final BookInfo bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                UniNseSDK.getInstance().setModulelist(modulelist);

                bookInfo.setBookName(newBookListItemDetail.getShowName());
                bookInfo.setUrl("");

                // The first listener opens the download progress dialog; the second finishes the
                // activity and closes this dialog, so declining the download leaves the screen.
                fmDownloadDialog = new FmDownloadDialog(getContext(), NsData.getBook(bookId).getShowName(), bookInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTrackAgent.trackClick(view); 
                        DialogUtils.showNewAppDownLoadProgress(mContext, bookInfo, StudyTypeEnum.POINT,  new OnDailogListener() {
                            @Override
                            public void callback(Dialog dialog) {
                                // 下载成功
                                SPUtils.save("fm" + bookId, 2);
                                // The value 2 just saved under fm plus bookId is the flag
                                // onActivityCreated checks, so later visits skip downZip.
                                Log.e("xxx123", "2222");

                                // Repeats the setup onActivityCreated ran before calling downZip,
                                // including rebuilding the ViewPager pages, then shows the saved
                                // track; this path neither calls loadData nor starts playback.
                                init();
                                initSystemBar();
                                initViewPager();
                                ilIndicator.create(mViewPagerContent.size());//图片进入  --开始为交叉显示点
                                initPlayMode();
                                initPlaySpeed(true);
                                UniNseSDK.getInstance().setFromAIUrl(false);
                                Log.e("fmdatas", "onActivityCreated--> onChangeImpl");
                                // getPlayMusicWithTitle picks the track whose title matches
                                // startAudio; onChangeImpl ignores a null result.
                                onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTrackAgent.trackClick(view); 
                        ((Activity) mContext).finish();
                        // Runs after finish is requested; the dialog is dismissed separately
                        // because finishing the activity does not do it within this call.
                        fmDownloadDialog.dismiss();
                    }
                });
                fmDownloadDialog.show();

            }
        });

    }


    /**
     * Both branches run the same order: init, initSystemBar, initViewPager, the indicator and the
     * mode and speed icons. The indicator needs mViewPagerContent from initViewPager, so that
     * order must stay.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            init();
            initSystemBar();
            initViewPager();
            // One dot per page, so one dot for joinin books and two otherwise.
            ilIndicator.create(mViewPagerContent.size());//图片进入  --开始为交叉显示点
            initPlayMode();
            initPlaySpeed(true);
            Log.e("fmdatas","onActivityCreated--> onChangeImpl");
            onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
            // From here AudioPlayer calls onChange, onPublish and the other player callbacks on
            // this fragment until onDestroy removes it.
            AudioPlayer.get().addOnPlayEventListener(this);
                // On this channel data is always loaded right away, with no download check.
                loadData();
            UniNseSDK.getInstance().setFromAIUrl(false);
        }else {
            // Read before downZip, which uses it for the book name.
            newBookListItemDetail = UniNseSDK.getInstance().getNewBookListItemDetail();
            init();
            initSystemBar();
            initViewPager();
            ilIndicator.create(mViewPagerContent.size());//图片进入  --开始为交叉显示点
            initPlayMode();
            initPlaySpeed(true);

            AudioPlayer.get().addOnPlayEventListener(this);
            //每次进入先判读下载文件是否完成
            if (SPUtils.get("fm" + bookId, 0) == 2) {
                // 播放
                onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
                // Runs only when the stored flag is 2, meaning a download through downZip finished
                // earlier; otherwise downZip shows the download dialog and this call is skipped.
                loadData();
                UniNseSDK.getInstance().setFromAIUrl(false);

            } else {
                // Nothing is played yet; playback setup happens in the download dialog's success
                // callback.
                downZip();
            }
        }

    }

    /**
     * Sets up the cover loader and the player for the current bookId; loadData and downLoadData
     * call it again after stopPlayer so the player is set up afresh. Exceptions are swallowed, so
     * a failure shows up only later.
     */
    private void init() {
        try {
            CoverLoader.getInstance().init(mContext);
            AudioPlayer.get().init(mContext, bookId);
        }catch (Exception e){
        }

    }

    private void initSystemBar() {
    }

    /**
     * Tablet and phone layouts differ only on the XINBIAOZHUNAPP channel; on other channels both
     * branches inflate the same two layouts.
     */
    private void initViewPager() {
        View coverPlayPage = null;
        View lrcPlayPage = null;
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            if(XAPPdeviceUtil.isTabletDevice(mContext)){
                coverPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_cover_app_pad_u, null);
                lrcPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_lrc_app, null);
            }else {
                coverPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_cover_app, null);
                lrcPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_lrc_app, null);
            }
        }else {
            if(XAPPdeviceUtil.isTabletDevice(mContext)){
                coverPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_cover, null);
                lrcPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_lrc, null);
            }else {
                coverPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_cover, null);
                lrcPlayPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_page_lrc, null);
            }
        }
        // The lyric page is inflated even when it is not added as a page, so mLrcViewFull and
        // sbVolume always exist for the rest of the class.
        mAlbumCoverView = coverPlayPage.findViewById(R.id.album_cover_view);
        mLrcViewSingle = coverPlayPage.findViewById(R.id.lrc_view_single);
        mLrcViewFull = lrcPlayPage.findViewById(R.id.lrc_view_full);
        sbVolume = lrcPlayPage.findViewById(R.id.sb_volume);
        // Taps on a lyric line in the full view reach onPlayClick, which seeks to that line.
        mLrcViewFull.setOnPlayClickListener(this);

        // Must follow the findViewById for sbVolume, which it configures.
        initVolume();
        // Book ids containing joinin get only the cover page, so swiping and the indicator show a
        // single page.
        if(bookId.contains("joinin")){
            mViewPagerContent = new ArrayList<>(1);
            mViewPagerContent.add(coverPlayPage);
        }else {
            mViewPagerContent = new ArrayList<>(2);
            mViewPagerContent.add(coverPlayPage);
            mViewPagerContent.add(lrcPlayPage);
        }

        vpPlay.setAdapter(new PlayPagerAdapter(mViewPagerContent));
        // Marks the lyric view on the cover page as single; the full view on the second page keeps
        // its default.
        mLrcViewSingle.setSingle(true);
        // Starts the speed icon at the normal-speed picture; switchPlaySpeed swaps it later.
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10_xbz));
        }else {
            ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10));
        }

    }

    /**
     * The bar's range equals the device's music-stream volume steps; with a maximum of 15 and
     * current volume 7 the thumb sits near the middle.
     */
    private void initVolume() {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        sbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
    /**
     * Two separate steps share one file path: a cached cover already on disk is read and shown on
     * the disc view, and when the SDK's book detail has a cover URL a background thread saves that
     * image to the same path. For download path D and book b1 the file is D/b1/audiolrc/picb1,
     * with no separator between pic and the id.
     */
    private void loadDefaultImage(){

        String path = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookId + "/audiolrc";
        String imgPath = path+"/pic";
        final String finalCoverLocPath = imgPath+bookId;
        File file = new File(finalCoverLocPath);//查看本地卡内

        if(file.exists()){
            // Runs on the UI thread once the disc view can handle the post, since setCover changes
            // a view.
            mAlbumCoverView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the file can change between posting and running.
                    if(file.exists()){
                        try {
                            // Starts the buffer at the file size so a typical read needs no
                            // growth.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) file.length()); // 创建输出字节数组流，设置缓冲区默认大小
                            BufferedInputStream in =null;
                            byte[] data;
                            try {
                                in = new BufferedInputStream(new FileInputStream(file));//创建一个带有缓冲的字节流用于读取文件
                                int size =1024;//设置byte数组的大小
                                byte[] buffer = new byte[size];//创建一个byte类型的数组用于每次读取的缓冲区
                                while (true) {
                                    // Reads up to 1024 bytes per pass and stops when read returns
                                    // -1 at end of file.
                                    int len = in.read(buffer, 0, size);//使用字节流读取到byte数组中
                                    if (-1 ==len){
                                        break;
                                    }
                                    outputStream.write(buffer, 0, len);//先将每次读取的内容写入到字节数组流中
                                }
                                data = outputStream.toByteArray();//得到字节输出流中的字节数组
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Rethrown to the outer catch, which prints it and skips the cover
                                // update.
                                throw e;
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();//关闭流
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                outputStream.close();//关闭流
                            }

                            // Converts the bytes to a bitmap and passes it through CoverLoader
                            // before showing it.
                            if (data != null) {
                                Bitmap bitmap = ImageUtils.Bytes2Bimap(data);
                                mAlbumCoverView.setCover(CoverLoader.getInstance().getDefaultCover(bitmap));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }

        if(UniNseSDK.getInstance().getNewBookListItemDetail()!=null && UniNseSDK.getInstance().getNewBookListItemDetail().getCover()!=null){
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final int what = msg.what;
                }
            };

            new Thread() {
                @Override
                public void run() {
                    Message message = new Message();
                    try {
                        // Checked again inside the thread because the SDK's detail can change
                        // after the thread was started.
                        if(UniNseSDK.getInstance().getNewBookListItemDetail()!=null && UniNseSDK.getInstance().getNewBookListItemDetail().getCover()!=null) {
                            final String filelink = UniNseSDK.getInstance().getNewBookListItemDetail().getCover();
                            Log.e("sdk_url", "" + filelink);


                            // Writes the image to the cached cover path; this call does not
                            // display it, but the next loadDefaultImage will read it.
                            ImageUtils.saveImage(mContext, filelink, finalCoverLocPath, true, new SaveImageCallback() {
                                @Override
                                public void callback() {
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            });
                        }

                    } catch (Exception e) {
                        Log.e("fmdatas","saveImage"+e.toString());
                        e.printStackTrace();
                        message.what = -1;
                    }

                }
            }.start();

        }

    }
    public void showWifiDialog() {
    }


    /**
     * On the XINBIAOZHUNAPP channel it works only from local files: new-KB books play at once,
     * others need book_res_package.json in the book's download folder. Other channels request the
     * config over the network and either play when resources are present and current or ask the
     * user to download them.
     */
    public void loadData() {

        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            try {
                // Errors are swallowed so a cover problem does not stop playback setup.
                loadDefaultImage();
            }catch (Exception e){

            }
            // New-KB books skip the config file and go straight to the saved track.
            if(UniNseSDK.getUniNseSDK().isNewKbBook()){
                onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
                play();
            }else {

                // The config must already sit in the book's download folder as
                // book_res_package.json.
                String path = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
                File resFile = new File(path+"/book_res_package.json");
                if (!resFile.exists()) {
                    // Leaves without starting playback when the config file is missing.
                    Toast.makeText(mContext,"资源不存在，请卸载重装一下",Toast.LENGTH_SHORT).show();
                    return;
                }

                String localData = null;
                try {
                    // A read failure is rethrown unchecked and leaves loadData, since this call
                    // sits outside the try below.
                    localData = ResUNZip.getLocalData(resFile);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Saves this book's FM data through NsData before the config is parsed.
                NsData.saveFmData(mContext, bookId);//key   bookId  >>>   json
                try {

                    // When the reply reports an expired token, the token is cleared and setup
                    // stops without playing.
                    respBookConfig = JSON.parseObject(localData, RespBookConfig.class);
                    if(StringUtils.equals(respBookConfig.getResult(), Constants.RES_TOKEN_EXPIRE)){
                        //清理token
                        NsData.clearToken();
                        return;
                    }
                    // Uses the first audio resource; an empty list throws and the catch below ends
                    // setup silently.
                    durl = respBookConfig.getAudioresobj().get(0).getPath();

                    //处理数据，转场
                    AudioPlayer.get().stopPlayer();// 全新音频
                    //加载音乐信息
                    init();
                    // Clears the stored position before the saved title chooses the starting
                    // track.
                    Preferences.savePlayPosition(0);
                    Log.e("fmdatas","loadData--> onChangeImpl");
                    onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10_xbz));
                        if(XAPPdeviceUtil.isTabletDevice(mContext)){
                            ivBottomBg.setBackgroundResource(R.drawable.ic_app_fm_ditu_pad);
                        }else {
                            ivBottomBg.setBackgroundResource(R.drawable.ic_app_fm_ditu);
                        }
                    }else {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10));
                        if(XAPPdeviceUtil.isTabletDevice(mContext)){
                            ivBottomBg.setBackgroundResource(R.drawable.mulu_b_pad);
                        }else {
                            ivBottomBg.setBackgroundResource(R.drawable.mulu_b);
                        }
                    }

                    // 开始播放
                    play();

                } catch (Exception e) {
                }

            }
        }else {
            // The reply arrives in onSuccess; nothing is played until then.
            NsApi.getBookConfig(mContext, bookId, new TextHandler(mContext) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    // A finished screen is not updated; otherwise this branch parses the reply,
                    // and the else branch below finishes the activity.
                    if (!isQuit()) {

                        try {
                            respBookConfig = JSON.parseObject(content, RespBookConfig.class);
                        // A reply without an audio resource list is shown as a parse error and
                        // nothing more is done.
                        if (respBookConfig.getAudioresobj() == null) {
                            SimpleToast.show("数据解析错误");
                            return;
                        }
                        durl = respBookConfig.getAudioresobj().get(0).getPath();
                        // Plays directly only when the file at durl has been downloaded and does
                        // not need an update; any other case falls through to the download prompt.
                        if (DlManager.getInstance(mContext).checkFileDownLoad(durl) && !DlManager.getInstance(mContext).checkBookResNeedUpdate(durl)) {
                            // Refreshes rights in parallel; the rights check can still finish the
                            // activity after playback has begun.
                            getMyRes(null);//获取权限列表
                            //处理数据，转场
                            AudioPlayer.get().stopPlayer();// 全新音频
                            //加载音乐信息
                            init();
                            Preferences.savePlayPosition(0);
                            Log.e("fmdatas","loadData--> onChangeImpl");
                            onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
                            play();
                            return;
                        }
                        // Shows the cached cover behind the download prompt.
                        loadDefaultImage();
                        // Confirming downloads only when the network is connected, keeping the
                        // dialog open otherwise; cancelling finishes the activity.
                        DialogUtils.fmDownLoadConfirm(mContext, NsData.getBook(bookId).getShowName(), "下载课本资源才能使用", new OnDailogListener() {
                                    @Override
                                    public void callback(Dialog dialog) {
                                        if (NetworkUtils.isNetworkConnected(mContext)) {
                                            dialog.dismiss();
                                            downLoadData();
                                        } else {
                                            SimpleToast.show(mContext, R.string.tip_no_internet);
                                        }
                                    }
                                }, new OnDailogListener() {
                                    @Override
                                    public void callback(Dialog dialog) {
                                        ((Activity)mContext).finish();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the download request from respBookConfig and durl, so loadData must have set both
     * first; the success callback saves FM data and then starts the saved track.
     */
    public void downLoadData() {
        final BookInfo bookInfo = new BookInfo();
        bookInfo.setBookName(respBookConfig.getBookname());
        bookInfo.setUrl(durl);
        bookInfo.setFmUrl(durl);
        bookInfo.setBookId(bookId);
        // Download type 1 is set on this request; downZip does not set one.
        bookInfo.setDownLoadType(1);

        // The zip tag is the last path part without .zip; for durl a/b/res_b1.zip it becomes
        // res_b1.
        String[] split = StringUtils.split(durl, "/");
        bookInfo.setZipTag(split[split.length - 1].replace(".zip", ""));
        downLoadProgressDialog = new DownLoadProgressDialog(mContext, bookInfo, StudyTypeEnum.FM, new OnDailogListener() {
            @Override
            public void callback(Dialog dialog) {
                // The callback can fire after the fragment is detached; then nothing touches views
                // or the player.
                if (!isAdded()) {
                    return;
                }

                // Message 1 runs the same setup as the direct-play path in loadData; other codes
                // are ignored.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        final int what = msg.what;
                        switch (what) {
                            case 1:
                                getMyRes(null);//获取权限列表
                                //处理数据，转场
                                AudioPlayer.get().stopPlayer();// 全新音频
                                //加载音乐信息
                                init();
                                Preferences.savePlayPosition(0);
                                Log.e("fmdatas","downLoadData--> onChangeImpl");
                                onChangeImpl(AudioPlayer.get().getPlayMusicWithTitle(startAudio));
                                // Set once playback starts from a fresh download;
                                // onPlayerCompleted clears it.
                                download = true;

                                play();

                                break;
                        }
                    }
                };

                // FM data is saved on the UI thread and the result goes through
                // handler.sendMessage, so the player setup runs afterwards instead of inside this
                // runnable.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        try {
                            NsData.saveFmData(mContext, bookId);
                            message.what = 1;
                        } catch (Exception e) {
                            e.printStackTrace();

                            message.what = -1;
                        }

                        handler.sendMessage(message);
                    }
                });

                ivPlayList.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });
        // Download starts from this progress dialog; onPause pauses it and onDestroy clears its
        // data.
        downLoadProgressDialog.show();

    }
    /**
     * Fetches the user's book list; only a reply containing visiable is parsed, and then FM
     * visibility is checked, mFree and mFreeModuleNo are set, the callback runs and a pay-action
     * log is uploaded. Other replies and any exception are ignored, and then the callback is not
     * called.
     */
    private void getMyRes(final CommonCallback cb) {
        try {
            NsApi.getMyBooks(mContext, new TextHandler((Activity) mContext) {

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    // The base success handling runs only while the fragment is attached; parsing
                    // below runs regardless.
                    if (isAdded()) {
                        super.onSuccess(statusCode, headers, content);
                    }
                    TLog.log("getMyRes-->" + content);
                    if (!isQuit() && content != null) {

                        if (content.contains("visiable")) {
                            mMyRes = JSON.parseObject(content, RespMyBookList.class);

                            getVisiable(mMyRes);//获取权限
                            // Commas are removed from the id first, so a,b1 is looked up as ab1.
                            mFree = NsData.hasBookRes(StringUtils.replace(bookId,",",""), mMyRes, StudyTypeEnum.FM);
                            // Picks the FM entry of the default list by the enum's index.
                            mFreeModuleNo= mMyRes.getDefaultX().get(StudyTypeEnum.FM.getIndex());

                            if (cb != null) {
                                cb.callbback();
                            }
                            // Skipped when mContext is null.
                            if(mContext!=null)
                                UniNseSDK.getInstance().uploadPayActionLog(mContext,true,content);
                        }

                    }
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Needs at least six entries; when the entry at index 1 is anything but 1, an authority
     * broadcast with indexId 1 is sent and the activity finishes. For example [1,0,1,1,1,1] closes
     * the screen, while null or a five-entry list changes nothing.
     */
    private void getVisiable(RespMyBookList mMyRes) {
        List<Integer> visiabletmp = mMyRes.getVisiable();
        if (visiabletmp == null || visiabletmp.size() < 6) {
        } else {
            if (visiabletmp.get(1) != 1) {
                Intent intent = new Intent("com.minobex.ns.sdk.authority");
                intent.putExtra("indexId", 1);
                intent.putExtra("message","FM功能无权限");
                UIHelper.sendBroadcast(mContext, intent);
                ((Activity) mContext).finish();
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Used by the play button; unlike play it checks the track AudioPlayer reports as current, not
     * the one matched by the saved title.
     */
    private void playOn() {
        // Requests transient music-stream focus with no listener, so focus changes are not
        // reported back to this fragment.
        AudioManager am = (AudioManager)mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (!validAuth(AudioPlayer.get().getPlayMusic(), true)) {
            pause();
            return;
        }
        mAlbumCoverView.start();
        // Starts the disc spinning before the player toggle.
        AudioPlayer.get().playPause();
    }

    /**
     * Used after setup; checks the track chosen by startAudio and toggles playback the same way as
     * playOn.
     */
    private void play() {
        AudioManager am = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (!validAuth(AudioPlayer.get().getPlayMusicWithTitle(startAudio), true)) {
            pause();
            return;
        }
        mAlbumCoverView.start();
        AudioPlayer.get().playPause();
    }

    /**
     * Pauses both the player and the disc animation so they stay in step.
     */
    public void pause() {
        AudioPlayer.get().pausePlayer();
        mAlbumCoverView.pause();
    }


    /**
     * Gate called before play, next, previous and completion handling; as written it returns true
     * for any track and either isclick value.
     */
    public boolean validAuth(Music runningMusic, boolean isclick) {
        return true;
    }

    public void onServiceBound() {

    }

    /**
     * Binds the main layout's controls; the catalog overlay is optional, so its close button and
     * list are looked up only when rl_mulu exists.
     */
    @Override
    public void onBindViewBefore(View view) {
        super.onBindViewBefore(view);
        llContent = view.findViewById(R.id.ll_content);
        ivBack = view.findViewById(R.id.iv_back_btn);
        ivChange = view.findViewById(R.id.iv_change_btn);
        tvTitle = view.findViewById(R.id.tv_title);
        tvArtist = view.findViewById(R.id.tv_artist);
        vpPlay = view.findViewById(R.id.vp_play_page);
        ilIndicator = view.findViewById(R.id.il_indicator);
        sbProgress = view.findViewById(R.id.sb_progress);
        tvCurrentTime = view.findViewById(R.id.tv_current_time);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        ivMode = view.findViewById(R.id.iv_mode);
        ivPlay = view.findViewById(R.id.iv_play);
        ivNext = view.findViewById(R.id.iv_next);
        ivPrev = view.findViewById(R.id.iv_prev);
        ivPlayList = view.findViewById(R.id.iv_play_list);
        ivSpeed = view.findViewById(R.id.iv_speed);
        ivBottomBg = view.findViewById(R.id.iv_fm_b);
        // 蒙层
        muluRl = view.findViewById(R.id.rl_mulu);
        if (muluRl != null) {
            muluCloseIv = muluRl.findViewById(R.id.fm_mulu_close_iv);
            muluRv = muluRl.findViewById(R.id.mulu_rv);

            // Closing only hides the overlay; the adapter stays attached until the next open
            // replaces it.
            muluCloseIv.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    muluRl.setVisibility(View.GONE);
                }
            });
        }

    }


    /**
     * Four layouts: app or default channel, each with a tablet and a phone variant.
     */
    @Override
    public int getLayoutId() {
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            if(XAPPdeviceUtil.isTabletDevice(mContext)){
                return R.layout.us_fragment_fm_new_kb_app_pad_u;
            }else {
                return R.layout.us_fragment_fm_new_kb_app;
            }
        }else {
            if(XAPPdeviceUtil.isTabletDevice(mContext)){
                return R.layout.us_fragment_fm_new_kb_pad_u;
            }else {
                return R.layout.us_fragment_fm_new_kb;
            }
        }

    }

    /**
     * The TongBuXue entry on the TONGBUXUE channel makes the list, next, previous and mode buttons
     * unclickable and unselected without changing their visibility; every other case shows and
     * selects them.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ChannelUtils.getCHANNEL().equals("TONGBUXUE")) {
            if (UniNseSDK.getInstance().isFromExercise()) {
                ivPlayList.setVisibility(View.VISIBLE);
                ivNext.setVisibility(View.VISIBLE);
                ivPrev.setVisibility(View.VISIBLE);
                ivMode.setVisibility(View.VISIBLE);
                ivPlayList.setSelected(true);
                ivNext.setSelected(true);
                ivPrev.setSelected(true);
                ivMode.setSelected(true);
            } else if (UniNseSDK.getInstance().isFromTongBuXue()) {
                // setClickable(false) is undone by the setOnClickListener calls in onStart, since
                // setting a click listener makes a view clickable again and onStart runs before
                // onResume.
                ivPlayList.setClickable(false);
                ivNext.setClickable(false);
                ivPrev.setClickable(false);
                ivMode.setClickable(false);
                ivPlayList.setSelected(false);
                ivNext.setSelected(false);
                ivPrev.setSelected(false);
                ivMode.setSelected(false);
            } else {
                ivPlayList.setVisibility(View.VISIBLE);
                ivNext.setVisibility(View.VISIBLE);
                ivPrev.setVisibility(View.VISIBLE);
                ivMode.setVisibility(View.VISIBLE);
                ivPlayList.setSelected(true);
                ivNext.setSelected(true);
                ivPrev.setSelected(true);
                ivMode.setSelected(true);
            }
        } else {
            ivPlayList.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            ivPrev.setVisibility(View.VISIBLE);
            ivMode.setVisibility(View.VISIBLE);
            ivPlayList.setSelected(true);
            ivNext.setSelected(true);
            ivPrev.setSelected(true);
            ivMode.setSelected(true);
        }

        //添加埋点统计
        BaseAppContext.getInstance();
        // Stores the resume timestamp under 32000001; onStop and onDestroy send logs under the
        // same id.
        BaseApplication.set("32000001", System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("fmdata", "onStop");
        //添加埋点统计
        UIHelper.sendLog(mContext, "32000001", "", bookId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start, so controls respond only after the first onStart.
        setListener();
    }


    /**
     * The play mode value becomes the mode icon's image level; a failed read falls back to level
     * 0.
     */
    private void initPlayMode() {
        int mode = 0;
        try {
            mode = Preferences.getPlayMode();
        } catch (Exception e) {
        }
        ivMode.setImageLevel(mode);
    }

    /**
     * Below API 23 the icon is forced to level 1 and the player is told speed 1, the same API
     * level switchPlaySpeed refuses below. isFirstInit true changes only the icon; false also
     * pushes the speed to the player.
     */
    private void initPlaySpeed(boolean isFirstInit) {
        if (Build.VERSION.SDK_INT < 23) {
            ivSpeed.setImageLevel(1);
            if (!isFirstInit)
                AudioPlayer.get().changeAudioSpeed(1);
            return;
        }
        int speed = 1;
        try {
            speed = Preferences.getPlaySpeed();
        } catch (Exception e) {
        }
        try {

            ivSpeed.setImageLevel(speed);
            if (!isFirstInit)
                AudioPlayer.get().changeAudioSpeed(speed);
        }catch (Exception e){

        }

    }

    /**
     * Takes the first key in resobj's iteration order that starts with 0_, reads page/cover.png
     * for joinin books and page/cover.jpg otherwise from that package, and shows it on the disc.
     * With keys 1_x and 0_main the path is downloadPath/bookId/0_main; with no such key it ends in
     * a trailing slash.
     */
    private void setCoverAndBg(Music music) {
        if (hasCover) {
            return;
        }
        try {
            String zipName = "";
            for (String key : respBookConfig.getResobj().keySet()) {
                if (key.startsWith("0_")) {
                    zipName = key;
                    break;
                }
            }

            String path = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookId + "/" + zipName;
            Bitmap newBitmap = null;
            if (bookId.contains("joinin")) {
                newBitmap = ImageUtils.Bytes2Bimap((byte[]) ResUNZip.getRes(path, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, zipName, "page", "cover.png"));
            } else {
                newBitmap = ImageUtils.Bytes2Bimap((byte[]) ResUNZip.getRes(path, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, zipName, "page", "cover.jpg"));
            }

            // A null bitmap keeps the current cover, but hasCover still becomes true below.
            if (newBitmap != null) {
                mAlbumCoverView.setCover(CoverLoader.getInstance().getDefaultCover(newBitmap));

            }

            hasCover = true;
        }catch (Exception e){

        }
    }

    /**
     * Type 0 tracks get lyrics only when lrcText is non-empty on the XINBIAOZHUNAPP channel;
     * new-KB books load them from an encrypted file, others use lrcText itself. Other types read a
     * lyric file built from artist and title, and when no branch loads anything the views keep the
     * previous lyrics.
     */
    private void setLrc(Music music) {

        if (music.getType() == 0) {

            if (!TextUtils.isEmpty(music.getLrcText()) && ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                //兼容老标准 不含lrc
                if(UniNseSDK.getUniNseSDK().isNewKbBook()) {

                    if (!TextUtils.isEmpty(music.getLrcText())) {
                        // For lrcText unit1/a.lrc the folder is unit1 and the hashed name of a.lrc
                        // is the file, giving downloadPath/bookId/unit1/hash; a value with no
                        // slash loads nothing.
                        String[] temps = music.getLrcText().split("/");
                        if (temps.length > 1) {
                            String lrcpath =temps[temps.length-1];
                            String fileKey = ResUNZip.MD5(lrcpath,UniNseSDK.getInstance().getAesKey());
                            String lrcPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + temps[0] + File.separator + fileKey;

                            File file = new File(lrcPath);
                            if (file.exists()){
                                String bookJsonData = "";
                                try {
                                    // Decrypted with the file key followed by the AES key; a
                                    // failure is rethrown unchecked and leaves onChangeImpl.
                                    bookJsonData = UniNseSDK.getInstance().getBookJsonData(lrcPath,fileKey+UniNseSDK.getInstance().getAesKey());
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                                if(!StringUtils.isEmpty(bookJsonData)){
                                    Log.e("xlrc", ""+bookJsonData );
                                    loadLrc(bookJsonData);
                                }

                            }
                        }
                    }else if(music != null && !StringUtils.isEmpty(music.getTitle()) ){
                        loadLrc(FileUtils.getLrcDir()+FileUtils.getLrcFileName(music.getArtist(),music.getTitle()));
                    }
                }else {
                    loadLrc(music.getLrcText());
                }
            }
        } else {
            loadLrc(FileUtils.getLrcDir() + FileUtils.getLrcFileName(music.getArtist(), music.getTitle()));

        }
    }

    /**
     * Both lyric views load the same source, so the cover page and the lyric page always show the
     * same lyrics.
     */
    private void loadLrc(String lrcPath) {
        mLrcViewSingle.loadLrc(lrcPath);
        mLrcViewFull.loadLrc(lrcPath);
    }

    private void setLrcLabel(String label) {
        mLrcViewSingle.setLabel(label);
        mLrcViewFull.setLabel(label);
    }

    /**
     * Turns the millisecond value into a Date and prints it with pattern mm:ss, so only minutes
     * and seconds appear.
     */
    private String formatTime(long time) {
        return DateUtils.format(new Date(time), "mm:ss");
    }

    public void setListener() {
        // The change button is hidden but still gets a listener, so making it visible later needs
        // no other change.
        ivChange.setVisibility(View.GONE);
        ivChange.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        if (ivSpeed != null) ivSpeed.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPlayList.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
        // One listener serves both bars; the callbacks tell them apart by comparing the SeekBar
        // instance.
        sbVolume.setOnSeekBarChangeListener(this);
        vpPlay.addOnPageChangeListener(this);

    }

    /**
     * Every click is tracked first, then dispatched by view id; the play-list button opens the
     * catalog overlay for new-KB books on the XINBIAOZHUNAPP channel and a bottom-sheet dialog in
     * every other case.
     */
    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v); 
        if (v.getId() == R.id.iv_back_btn) {
            backPressed();
        } else if (v.getId() == R.id.iv_change_btn) {
            // The change button only pauses.
            AudioPlayer.get().pausePlayer();

        } else if (v.getId() == R.id.iv_mode) {
            switchPlayMode();
        } else if (v.getId() == R.id.iv_speed) {
            switchPlaySpeed();
        } else if (v.getId() == R.id.iv_play) {
            playOn();
        } else if (v.getId() == R.id.iv_next) {
            nextClick();
        } else if (v.getId() == R.id.iv_prev) {
            prevClick();
        } else if (v.getId() == R.id.iv_play_list) {
            // 播放列表
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                // 弹出 imgae    rv
                if(UniNseSDK.getInstance().isNewKbBook()){
                    // Builds a filtered copy of the catalog: a unit keeps only its non-null
                    // resources and is dropped when none remain, and a group is dropped when none
                    // of its units remain. A group with units A [null] and B [r1, null] ends up
                    // with just B holding [r1].
                    WalkManList walkManList = UniNseSDK.getInstance().getWalkManList();
                    Music runningMusic = AudioPlayer.get().getPlayMusic();

                    // Without a current track the overlay does not open.
                    if (runningMusic == null) {
                        Toast.makeText(mContext, "暂无资源", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    muluRl.setVisibility(View.VISIBLE);
                    muluRv.setLayoutManager(new LinearLayoutManager(mContext));
                    DialogFmAdapter dialogFmAdapter = new DialogFmAdapter(mContext, 0, this, muluRl, walkManList);
                    dialogFmAdapter.setBookid(bookId);
                    muluRv.setAdapter(dialogFmAdapter);

                    // The current track's album value marks the active catalog entry.
                    dialogFmAdapter.setCatalogId(runningMusic.getAlbum());
                    List<WalkManCatelog> catalog = walkManList.getCatalog();
                    List<WalkManCatelog> resultCatelog = new ArrayList<>();
                    if (catalog != null && catalog.size() > 0) {
                        for (int i = 0; i < catalog.size(); i++) {
                            WalkManCatelog bigCatalog = catalog.get(i);
                            WalkManCatelog walkManCatelog = new WalkManCatelog();
                            walkManCatelog.setGroupId(bigCatalog.getGroupId());
                            walkManCatelog.setShowName(bigCatalog.getShowName());
                            walkManCatelog.setTextbookLevelId(bigCatalog.getTextbookLevelId());


                            List<WalkManCatelogList> walkManCatelogLists = bigCatalog.getList(); //单元集合
                            List<WalkManCatelogList> result = new ArrayList<>();
                            if (walkManCatelogLists != null && walkManCatelogLists.size() > 0) {
                                for (int m = 0; m < walkManCatelogLists.size(); m++) {
                                    WalkManCatelogList walkManCatelogList = walkManCatelogLists.get(m);
                                    List<WalkManCatelogListResource> resource = walkManCatelogList.getResource();
                                    List<WalkManCatelogListResource> temp = new ArrayList<>();
                                    if (resource != null && resource.size() > 0) {
                                        for (int n = 0; n < resource.size(); n++) {
                                            WalkManCatelogListResource catelogListResource = resource.get(n);

                                            if (catelogListResource != null)
                                                temp.add(catelogListResource);
                                        }

                                    }
                                    if (temp.size() > 0) {
                                        // setResource changes the unit object from the SDK's
                                        // walkman list itself, so that list loses its null
                                        // resources too.
                                        walkManCatelogList.setResource(temp);
                                        result.add(walkManCatelogList);
                                    }


                                }
                            }
                            if (result.size() > 0) {
                                walkManCatelog.setList(result);
                                resultCatelog.add(walkManCatelog);
                            }

                        }
                    }

                    dialogFmAdapter.setItems(resultCatelog);
                    dialogFmAdapter.notifyDataSetChanged();
                }else {
                    try {
                        DataReportBean dataReportBean = new DataReportBean();
                        dataReportBean.setAction("click_cutLrc");
                        dataReportBean.setBookName(bookId);
                        XEvent.post("point_data", dataReportBean.toString());

                        // Lists NsData's play sources for this book together with mFreeModuleNo;
                        // this fragment is passed in as well.
                        Dialog dialog = new MPlayerListDialog(mContext, bookId, mFreeModuleNo, NsData.getPlaySourceList(mContext, bookId), this);
                        dialog.show();

                        Window window = dialog.getWindow();
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams params = window.getAttributes();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        params.width = displayMetrics.widthPixels;

                        // Full screen width and 52 percent of the height at the bottom; a
                        // 2000-pixel-tall screen gives a 1040-pixel dialog.
                        params.height = (int) (0.52 * displayMetrics.heightPixels);

                        window.setGravity(Gravity.BOTTOM);
                        dialog.getWindow().setAttributes(params);
                    }catch (Exception e){

                    }
                }
            } else {

                try {

                    DataReportBean dataReportBean = new DataReportBean();
                    dataReportBean.setAction("click_cutLrc");
                    dataReportBean.setBookName(bookId);
                    XEvent.post("point_data", dataReportBean.toString());

                    Dialog dialog = new MPlayerListDialog(mContext, bookId, mFreeModuleNo, NsData.getPlaySourceList(mContext, bookId), this);
                    dialog.show();

                    Window window = dialog.getWindow();
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams params = window.getAttributes();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    params.width = displayMetrics.widthPixels;

                    params.height = (int) (0.52 * displayMetrics.heightPixels);

                    window.setGravity(Gravity.BOTTOM);
                    dialog.getWindow().setAttributes(params);
                }catch (Exception e){

                }


            }

        }
    }

    /**
     * Toggles between LOOP and SINGLE, showing a toast and reporting the new choice; any other
     * mode is saved back unchanged. A failed read starts from 0.
     */
    private void switchPlayMode() {
        int mode= 0;
        try{
            mode = Preferences.getPlayMode();
        }catch (Exception e){

        }

        try{
            PlayModeEnum modeEnum = PlayModeEnum.valueOf(mode);
            switch (modeEnum) {
                case LOOP://顺序播放
                    modeEnum = PlayModeEnum.SINGLE;
                    SimpleToast.show(getResources().getString(R.string.mode_one));
                    try {
                        DataReportBean dataReportBean = new DataReportBean();
                        dataReportBean.setAction("click_playSingle");
                        dataReportBean.setBookName(bookId);
                        XEvent.post("point_data", dataReportBean.toString());
                    }catch (Exception e1){

                    }
                    break;
                case SINGLE://单曲循环
                    modeEnum = PlayModeEnum.LOOP;
                    SimpleToast.show(getResources().getString(R.string.mode_loop));

                    try {
                        DataReportBean dataReportBean = new DataReportBean();
                        dataReportBean.setAction("click_playOrder");
                        dataReportBean.setBookName(bookId);
                        XEvent.post("point_data", dataReportBean.toString());
                    }catch (Exception e){

                    }
                    break;
            }
            // Saves first so initPlayMode reads the new value when it refreshes the icon.
            Preferences.savePlayMode(modeEnum.value());
            initPlayMode();
        }catch (Exception e){

        }


    }

    /**
     * Cycles SLOW to NORMAL to FAST to SLOW, updates the icon, saves the new value and applies it
     * through initPlaySpeed(false). The reported speedType is the label of the case being left;
     * moving NORMAL to FAST records 1.0.
     */
    private void switchPlaySpeed() {
        if (Build.VERSION.SDK_INT < 23) {
            SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
            return;
        }

        try {
            DataReportBean dataReportBean = new DataReportBean();
            dataReportBean.setAction("click_speed");
            PlaySpeedEnum speedEnum = PlaySpeedEnum.valueOf(Preferences.getPlaySpeed());
            switch (speedEnum) {
                case SLOW:
                    speedEnum = PlaySpeedEnum.NORMAL;

                    dataReportBean.setSpeedType("0.8");

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10_xbz));
                    }else {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_10));
                    }
                    break;
                case NORMAL:
                    speedEnum = PlaySpeedEnum.FAST;

                    dataReportBean.setSpeedType("1.0");

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_12_xbz));
                    }else {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_12));
                    }
                    break;
                case FAST:
                    speedEnum = PlaySpeedEnum.SLOW;

                    dataReportBean.setSpeedType("1.2");

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_08_xbz));
                    }else {
                        ivSpeed.setImageDrawable(getResources().getDrawable(R.drawable.ic_beisu_08));
                    }
                    break;
            }
            // initPlaySpeed also sets the icon's image level right after the drawable chosen above
            // is set.
            Preferences.savePlaySpeed(speedEnum.value());
            initPlaySpeed(false);
            dataReportBean.setBookName(bookId);
            // The report is sent only when the whole switch succeeds; any exception drops it
            // silently.
            XEvent.post("point_data", dataReportBean.toString());
        }catch (Exception e){

        }

    }

    /**
     * Hides the catalog overlay; muluRl must exist in the current layout.
     */
    public void dismiss() {
        muluRl.setVisibility(View.GONE);
    }


    /**
     * Checks the track a manual next would play, then lets AudioPlayer advance; the fmend branch
     * of the receiver uses it too.
     */
    private void nextClick() {
        Log.e("sdkmessage", "下一个 fm 有权益，直接使用");

        Music playNextClickMusic = AudioPlayer.get().getPlayNextClickMusic();
        if (!validAuth(playNextClickMusic, true)) {
            pause();
            return;
        }
        AudioPlayer.get().nextClick();


    }

    /**
     * Same gate as nextClick but with getPlayNextMusic and AudioPlayer.next.
     */
    private void next() {
        if (!validAuth(AudioPlayer.get().getPlayNextMusic(), true)) {
            pause();
            return;
        }
        AudioPlayer.get().next();
    }

    /**
     * Does nothing when there is no previous track. For the exercise entry, titles without
     * evision, Review or Reading also send a switch-module broadcast; Unit 2.mp3 gives Unit 2 as
     * both module and unit name.
     */
    private void prevClick() {
        Log.e("sdkmessage", "fm prevClick 有权益");

        Music playPreMusic = AudioPlayer.get().getPlayPreMusic();
        if(playPreMusic == null){
            return;
        }
        if (!validAuth(playPreMusic, true)) {
            pause();
            return;
        }
        AudioPlayer.get().prevClick();

        if(UniNseSDK.getInstance().isFromExercise()){
            if(playPreMusic!=null && !playPreMusic.getTitle().contains("evision")  && !playPreMusic.getTitle().contains("Review") && !playPreMusic.getTitle().contains("Reading")){
                Intent intent = new Intent("com.minobex.ns.activity.switch.module");
                intent.putExtra("modulename",playPreMusic.getTitle().replace(".mp3",""));
                intent.putExtra("unitname",playPreMusic.getTitle().replace(".mp3",""));
                intent.putExtra("bookid",bookId);
                intent.putExtra("type","fm");
                UIHelper.sendBroadcast(mContext, intent);


            }
        }
    }

    @Override
    public void toPos(int pos) {
    }

    @Override
    public void toJh1StarPos(int pos) {
    }


    /**
     * Player callback for a new track; shares the UI update with setup through onChangeImpl.
     */
    @Override
    public void onChange(Music music) {
        onChangeImpl(music);
    }

    /**
     * Ignores null; otherwise saves the title as this book's resume point, resets the progress bar
     * and labels to the new track, sets the cover once and the lyrics, then matches the play
     * button and disc to whether the player is playing or preparing.
     */
    private void onChangeImpl(Music music) {
        if (music == null) {
            return;
        }
        SharedPreferencesUtils.setString(mContext,"currentfmmusic"+bookId,music.getTitle());
        mLastProgress = 0;
        tvTitle.setText(music.getTitle());
        tvArtist.setText(music.getArtist());
        // Starts the bar at the player's current position, so a resumed track shows its real
        // progress.
        sbProgress.setProgress((int) AudioPlayer.get().getAudioPosition());
        sbProgress.setSecondaryProgress(0);
        sbProgress.setMax((int) music.getDuration());
        tvCurrentTime.setText(R.string.play_time_start);
        // The total time label comes from the track's duration in milliseconds.
        tvTotalTime.setText(formatTime(music.getDuration()));
        setCoverAndBg(music);
        setLrc(music);

        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            ivPlay.setSelected(true);
            mAlbumCoverView.start();
        } else {
            ivPlay.setSelected(false);
            mAlbumCoverView.pause();
        }
    }

    /**
     * Keeps the button and disc in step with pauses that started outside this fragment.
     */
    @Override
    public void onPlayerPause() {
        ivPlay.setSelected(false);
        mAlbumCoverView.pause();
    }

    /**
     * Lyrics advance only when the cover-page view has lyrics; both views then move together.
     */
    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            sbProgress.setProgress(progress);
        }
        if (mLrcViewSingle.hasLrc()) {
            mLrcViewSingle.updateTime(progress);
            mLrcViewFull.updateTime(progress);
        }
    }

    /**
     * Secondary progress is the buffered share of the bar; with a maximum of 200000 and 50 percent
     * it becomes 100000.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
    }

    @Override
    public void onPlayerStart() {
        ivPlay.setSelected(true);
        mAlbumCoverView.start();
    }

    /**
     * Returns false after pausing when validAuth rejects the finished track; otherwise clears
     * download and returns true.
     */
    @Override
    public boolean onPlayerCompleted(Music music) {

        if (!validAuth(music, true)) {
            pause();
            return false;
        }
        download = false;
        return true;
    }

    /**
     * True from a download-started playback until the next completed track.
     */
    public boolean download = false;

    /**
     * Stops playback with the views and resets stored mode, position and speed to 0, 0 and 1, the
     * same fallbacks initPlayMode and initPlaySpeed use.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayer.get().stopPlayer();
        Preferences.savePlayMode(0);
        Preferences.savePlayPosition(0);
        Preferences.savePlaySpeed(1);
    }

    /**
     * Reports leaving the screen with total time since onCreate, then tears down only when
     * mContext is set: clears a running download, unregisters the receiver, removes the player
     * listener, unbinds, caches the current title, stops the player, logs and notifies the
     * previous page.
     */
    @Override
    public void onDestroy() {
        Log.d("fmdata", "onDestroy");
        try {
            DataReportBean dataReportBean = new DataReportBean();
            dataReportBean.setAction("view_audio_out");
            dataReportBean.setBookName(bookId);
            // The module name reported is the file name of the track before the current one.
            if(AudioPlayer.get().getPlayPreMusic()!=null){
                dataReportBean.setModuleName(AudioPlayer.get().getPlayPreMusic().getFileName());
            }
            dataReportBean.setStudyTime(System.currentTimeMillis() - startTime);
            XEvent.post("point_data", dataReportBean.toString());
        }catch (Exception e){

        }
         hideLoading();

        if (mContext != null) {
            if (downLoadProgressDialog != null && downLoadProgressDialog.isShowing()) {
                Log.d("fmdata", "aaacleardata");
                downLoadProgressDialog.clearData();
            }

            // mReceiver is a final field, so this check always passes.
            if (!(mReceiver == null))
                localBroadcastManager.unregisterReceiver(mReceiver);

            AudioPlayer.get().removeOnPlayEventListener(this);
            super.onDestroy();

            // Unbinds with the same connection bindService created.
            if (serviceConnection != null && mContext != null) {
                ((Activity) mContext).unbindService(serviceConnection);
            }
            //缓存当前音频标题
            if(AudioPlayer.get().getPlayMusic()!=null){
                // Cached per book under USER_PROCESS_CACHE_FM before stopPlayer runs below.
                BaseApplication.set("USER_PROCESS_CACHE_FM",bookId, AudioPlayer.get().getPlayMusic().getTitle());
            }

            AudioPlayer.get().stopPlayer();
            //添加埋点统计
            UIHelper.sendLog(mContext, "32000001", "", bookId);
            // This receiver was unregistered above, so the prevPage broadcast reaches other
            // listeners only; the bookId extra is the fixed value set here.
            Intent intent = new Intent("com.minobex.ns.ui.bookdetail.refresh.prevPage");
            intent.putExtra("bookId","1l10_V2");
            UIHelper.sendBroadcast(mContext, intent);

            // Frees the disc view after everything else that touches it has run.
            mAlbumCoverView.release();
        }
    }

    /**
     * Pauses a running download when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (downLoadProgressDialog != null && downLoadProgressDialog.isShowing()) {
            downLoadProgressDialog.pausedown();
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the indicator dot on the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        ilIndicator.setCurrent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only progress bar changes update the time label, and only when they move at least 1000 ms
     * from the last update: from 5000, 5600 is skipped and 6000 is shown. Programmatic changes
     * from onPublish count too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == sbProgress) {
            if (Math.abs(progress - mLastProgress) >= 1000L) {
                tvCurrentTime.setText(formatTime(progress));
                mLastProgress = progress;
            }
        }
    }

    /**
     * Starts the drag lock that stops onPublish from moving the thumb.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == sbProgress) {
            isDraggingProgress = true;
        }
    }

    /**
     * On release of the progress bar the player seeks only while playing or pausing, and the
     * lyrics follow; otherwise the thumb snaps back to 0. The volume bar applies its value only on
     * release, with FLAG_REMOVE_SOUND_AND_VIBRATE.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClickTrackAgent.trackSeekBarStop(seekBar);
        if (seekBar == sbProgress) {
            isDraggingProgress = false;

            if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
                int progress = seekBar.getProgress();
                AudioPlayer.get().seekTo(progress);
                if (mLrcViewSingle.hasLrc()) {
                    mLrcViewSingle.updateTime(progress);
                    mLrcViewFull.updateTime(progress);
                }
            } else {
                seekBar.setProgress(0);
            }
        } else if (seekBar == sbVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

    }

    /**
     * Called when a lyric line is tapped: seeks to that line's time, resumes if paused, and
     * returns true; returns false when nothing is playing or pausing.
     */
    @Override
    public boolean onPlayClick(long time) {
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            AudioPlayer.get().seekTo((int)time);
            if (AudioPlayer.get().isPausing()) {
                AudioPlayer.get().playPause();
            }
            return true;
        }
        return false;
    }

    /**
     * Its private constructor is still usable from bindService in the outer class; the connection
     * only stores the service and calls onServiceBound.
     */
    public class PlayServiceConnection implements ServiceConnection {

        private PlayServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to PlayService's PlayBinder to reach the running service.
            playService = ((PlayService.PlayBinder) service).getService();
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect is only logged; playService keeps the old reference.
            Log.e(PlayServiceConnection.class.getSimpleName(), "service disconnected");
        }
    }
}
