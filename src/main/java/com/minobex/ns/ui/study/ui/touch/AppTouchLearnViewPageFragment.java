/*
 * Runs a touch-reading screen for one book. It pages through the book in a ViewPagerFixed and
 * switches between reading tabs (point, translate, keywords, language). It also drives continuous,
 * re-read and single-sentence playback, whose status lives in the shared
 * NewStandantPointAudioManager singleton: the toolbar sets 1, 2 and 3, and 0 means no mode.
 * Loading is a chain: initBundle reads bookId and groupName, initWidget binds views and registers
 * a local broadcast receiver, and initData calls requestBookConfigData, which gets the book
 * config, builds pages through initPageView or initPageViewWithTongbuxue, then loads the catalog
 * for the dialogs. The current item is kept in curpos and stored per book, and title and range
 * logic turns it into a content page by subtracting respBookConfig.getCoverpages().
 */
package com.minobex.ns.ui.study.ui.touch;

import cz.msebera.android.httpclient.Header;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.syririx.xbase.utils.EyeProtectionController;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.AppTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.StringUtils;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.norvivel.core.utils.TLog;
import java.io.File;
import java.io.IOException;
import com.minobex.ns.utils.XAPPdeviceUtil;
import java.util.ArrayList;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import com.norvivel.core.BaseAppContext;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import app.tracker.api.click.ClickTrackAgent;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.utils.ToastUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.syririx.xbase.event.XEvent;
import com.minobex.ns.ui.study.ui.touch.bean.DataReportBean;
import com.norvivel.core.base.BaseApplication;
import android.media.MediaPlayer;

public class AppTouchLearnViewPageFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance in the process and outlives any single
     * fragment.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public final static String BUNDLE_RES_OBJ = "bundle_res_obj";

    public final static String BUNDLE_PAGE_POS = "bundle_page_pos";

    public final static String BUNDLE_TOUCH_TYPE = "bundle_touch_type";

    public final static String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";

    public final static String BUNDLE_BOOK_CONFIG = "bundle_book_config";

    public final static String BUNDLE_PAGE_FREE = "bundle_page_free";

    public final static String BUNDLE_PAGE_FREEMODULENO = "bundle_page_free_no";

    /**
     * Selected reading tab. initWidget resets it to POINT, and getReadVisiable may move it to
     * another tab before pages are built. NsData.dealPageParams and the adapter are both given the
     * value current at build time, and tabChangeBroadCast pushes later changes to the adapter and
     * to the page fragments.
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    public View touchVpRoot;

    /**
     * Item indexes include the cover pages. Subtracting respBookConfig.getCoverpages() gives the
     * content page number that the catalog lookups, the SDK page range and toPos work with.
     */
    public ViewPagerFixed mViewPager;

    /**
     * One PageParams per pager item, built by NsData.dealPageParams. It is indexed by curpos in
     * the receiver, the handler and the range checks, so it has to stay the same length as the
     * adapter's item count.
     */
    public List<PageParams> pageParamsPointList;

    /**
     * Raw catalog parsed from catalog.json or from the server. Every title lookup rebuilds a
     * display catalog from it through NsData, so changes here show up on the next lookup. It stays
     * null until a catalog has loaded.
     */
    public List<RespBookCatalog> respBookCatalogList;

 //重要的显示知识点
    public RespBookConfig respBookConfig;

    /**
     * Set to false by each download progress callback and back to true on success, or set to true
     * at once on the path that builds pages without a download.
     */
    public boolean isDownloadComplete = true;

    /**
     * Null until a page-building path has run. The next-page broadcast and the exercise last-page
     * check read its item count.
     */
    public AppTouchLearnViewPageAdapter mAdapter;

    public LinearLayout touchPlayBarView;

 // 点读跟读播放条
    public RelativeLayout moduleTouchPlayBarView;

 // 点读跟读播放条
    public RelativeLayout muluView;

    /**
     * Substrings of this id choose behaviour throughout: "sh" hides the mode toolbar and skips
     * sort reloads, "joinin" uses raw item numbers and a fixed group name, and "jh1_V" switches to
     * the jh1 catalog builder and page renaming.
     */
    public String bookId;

 //（点读书编号）
    public String groupName;

    /**
     * Rights response from getMyRes. It supplies the visibility flag lists and the default module
     * number.
     */
    public RespMyBookList mMyRes;

    /**
     * Only set for jh1_V books, by initJh1Data. The title helpers and the catalog dialog pass its
     * catalog to NsData.buildBookCatalogForJh1.
     */
    public JhExataRespBook jhExataRespBook;

    public ImageView guideIv;

    /**
     * The loader that start() last bound to the single-audio play bar. The progress timer and the
     * play bar listeners read it.
     */
    public AudioLoader audioLoader;

    public ImageButton ivBack2;

    //top
    public ImageButton ivBackTv;

    public ImageButton settingButton;

    public TextView title;

    public ImageButton singleReadButton;

    public ImageButton reReadButton;

    public ImageButton continueReadButton;

    public ImageButton translateButton;

    //top 提示
    public RelativeLayout settingLL;

    public RelativeLayout singleReadLL;

    public RelativeLayout reReadLL;

    public RelativeLayout continueReadLL;

    public RelativeLayout translateLL;

    public TextView mGenduTv;

    public TextView mTouchSettingTv;

    public TextView mTouchSingleReadTv;

    public TextView mTouchReReadTv;

    public TextView mTouchCotinueReadTv;

    public TextView mTouchTopTranslateTv;

    public TextView mTouchModuleTv;

    public ImageView playAndPauseIv;

    public SeekBar mPlayBarSeekBar;

    public TextView currentTimeTv;

    public TextView endTimerTv;

    public ImageView closePbIv;

    public ImageView modulelayAndPauseIv;

    public ImageView moduleClosePbIv;

    public ImageView mTopTipSingleReadIv;

    public ImageView mTopTipReReadIv;

    public ImageView mTopTipContinueReadIv;

    public TextView tvReReadTitleTip;

    public ImageView mTopTipTranslateIv;

    public TextView tvTranslate;

    public TextView tvKeyworkds;

    public TextView tvLanguage;

    public TextView tvPoint;

    public ImageView mTopTipGenduIv;

    public Button tryAgainRefleshBtn;

    /**
     * Created by intBookCatalogView together with moduleDialog, so both are null until a catalog
     * has loaded and the dialog's title data has been built.
     */
    public TouchReadSettingDialog touchReadSettingDialog;

    public ModuleDialog moduleDialog;

    public ImageView playerbarAudioSpeedIv;

    public LinearLayout tryagainLL;

    public LinearLayout bootomLL;

    public RelativeLayout guideRv;

    public RelativeLayout dguideRv;

    /**
     * Last non-empty unit title seen while coming from an exercise. A different title on a later
     * page triggers the dianduend reports in onPageSelected.
     */
    public String oldTitle = "";

    public boolean isFirstDownLoad = false;

    /**
     * Both come from the getMyRes response and are passed to the adapter when it is constructed.
     * Pages built before getMyRes answers see the defaults false and 0.
     */
    public boolean mFree = false;

    public int mFreeModuleNo = 0;

 //免费内容的第一个课程编号
    public boolean isReadVisible = true;

    /**
     * Pager position shared by the receiver, handler and listeners. onPageSelected updates it and
     * the next-page broadcast advances it.
     */
    public int curpos = 0;

    public int startpos = 0;

    /**
     * Set in initBundle. The elapsed times in the dianduend broadcasts, the back broadcast and the
     * onDestroy study-time report are all measured from it.
     */
    public long startTime;

    public long endTime;

    /**
     * The three guide images, shown in array order by showG as index counts the taps.
     */
    public int[] imageRes = {R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};

    /**
     * While true the progress timer skips its updates. It is set while the user drags the seek bar
     * and while the single-audio bar is paused.
     */
    public boolean isChanging = false;

    /**
     * Play state of the single-audio bar. The play/pause button toggles it and the seek bar
     * listeners read it.
     */
    public boolean isplay = false;

    /**
     * Flips on every arrival past the range end in onPageSelected. The end broadcast goes out only
     * on the arrivals that flip it to true, so every other overshoot sends one.
     */
    public boolean hasReadItenEnd = false;

    /**
     * Kept so each page build can remove the listener added by an earlier build; otherwise every
     * build would add one more listener and all of them would fire.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Tap counter for the guide images in showG, reset to 0 when the guide closes.
     */
    public int index = 0;

    public LocalBroadcastManager localBroadcastManager;

    public Timer mTimer;

    public TimerTask mTimerTask;

    /**
     * True when any of the first four readvisiable flags is 0. In that case the first-run guide is
     * not shown after the pages load.
     */
    public boolean isHideGlide = false;

    /**
     * Limits the sort-data reload from the notexist broadcast to one per fragment instance.
     */
    public boolean hasReLoadSortData = false;

    /**
     * Receives the local broadcasts registered in initWidget and dispatches on the action string.
     * Actions that are registered but have no branch, or have an empty branch, arrive and do
     * nothing.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.minobex.ns.ui.touch.playerbar.show")) {
                // Passes the play-bar manager's loader to showTouchPlayBarLayout, which binds it
                // as audioLoader, starts the progress timer and wires the bar's buttons.
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.xx.trans")) {
                // Turns the translation overlay off in the shared manager and puts the toolbar
                // back in its unselected look: the tip icon is hidden and the text label shown.
                NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                translateButton.setSelected(false);
                mTopTipTranslateIv.setVisibility(View.GONE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            } else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {
                // Saves the controller's current eye-protection state again, then applies its
                // protection level to this activity's window, or 0 when protection is off.
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {
                hideTouchPlayBar();
            } else if (action.equals("com.minobex.ns.ui.reread.module.playerbar.show")) {
                showModulePlayBar();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide")) {
                showGuide(1);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {
                // Three guards in order: only once per instance, only while online, and never for
                // books whose id contains "sh". The flag is set only after the reload call, so a
                // skip for lack of network leaves a later broadcast free to try again.
                if (!hasReLoadSortData) {
                    if (!NetworkUtils.isNetworkConnected(mContext)) return;
                    if (bookId.contains("sh")) return;
                    initSortData(false);//重新加载模块数据
                    hasReLoadSortData = true;
                }
            } else if (action.equals("com.minobex.ns.activity.jump.next")) {
            } else if (action.equals("com.minobex.ns.ui.touch.point.nextpage")) {
                // Continuous reading started from an exercise stops at the end of the SDK range.
                // With range "3-7" and 2 cover pages, curpos 9 gives page 7, which is >= 7, so the
                // mode bar is hidden and the mode stopped before the page moves. A range end that
                // is not a number throws NumberFormatException inside onReceive.
                if (ChannelUtils.getChanel().equals("TONGBUXUE"))//判断当前是不是在同步训练中
                {
                    if (UniNseSDK.getInstance().isFromExercise()) {
                        int Older = curpos - respBookConfig.getCoverpages();
                        Log.e("pppp", curpos + "");
                        String range = UniNseSDK.getInstance().getRange();
                        if (range != null && !StringUtils.isEmpty(range)) {
                            String end = range.substring(range.indexOf("-") + 1, range.length());
                            if (Older >= Integer.valueOf(end)) {
                                hideModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                return;
                            }
                        }
                    }
                }
                // curpos is advanced before the bounds check and rolled back in the else branch,
                // so after this block it is always a valid item index.
                curpos++;
                if (curpos < mAdapter.getCount()) {
                    mViewPager.setCurrentItem(curpos);
                    PageParams currPageParams = pageParamsPointList.get(curpos);
                    // Tells the page fragments which page number and position continuous reading
                    // has moved to, so playback can go on there.
                    Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                    intent1.putExtra("pageno", currPageParams.getPageNo());
                    intent1.putExtra("pagecurpos", curpos);
                    UIHelper.sendBroadcast(mContext, intent1);
                } else {
                    // Past the last page: undo the advance, close the mode bar, stop every mode
                    // and show the end-of-reading toast.
                    curpos--;
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    if (mContext != null) {
                        Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound")) {
                // Position 0 counts as no re-read start, so a start set on item 0 never jumps the
                // pager.
                if (NewStandantPointAudioManager.getInstance().getStartReReadPos() != 0) {
                    mViewPager.setCurrentItem(NewStandantPointAudioManager.getInstance().getStartReReadPos());
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {
                // Marks the page that is showing as the re-read start.
                NewStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);

                // The end page has to be recorded before sortReReadData orders the start and end.
                // Then the manager returns to the start page, unpauses and begins re-reading
                // before the mode bar appears.
                NewStandantPointAudioManager.getInstance().setEndReReadPos(curpos);
                NewStandantPointAudioManager.getInstance().sortReReadData();
                NewStandantPointAudioManager.getInstance().jumpToStartReReadPage();
                NewStandantPointAudioManager.getInstance().setPause(false);
                NewStandantPointAudioManager.getInstance().startReRead(1);
                showModulePlayBar();

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view")) {
                // The extra reports whether the module playback was paused. Only a pause updates
                // the manager's paused flag; the resume case changes just the icon.
                boolean ispausemodulestate = intent.getBooleanExtra("ispausemodulestate", false);
                if (modulelayAndPauseIv != null) {
                    if (ispausemodulestate) {
                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                        }
                        NewStandantPointAudioManager.getInstance().setPause(true);
                    } else {
                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }
                }

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound")) {
                // Clears every mode: hides the re-read tip and mode bar, stops the manager and
                // resets the toolbar to the "none" state.
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view")) {
                // Rewinds and stops any single-audio loader and hides its bar before closing the
                // mode bar, so no two playbacks are left running.
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();

            }
        }
    };

    /**
     * Truncates toward zero. For example 52 dp at density 2.75 gives 143.0, returned as 143.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Formats the millisecond value with the pattern mm:ss, so only the minutes and seconds
     * appear.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        return DateUtils.format(date, "mm:ss");
    }

    // 进度条
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {

                // Progress from the timer task: position in ms for the seek bar, plus the
                // formatted current time and total length.
                case 1:
                    Bundle data = message.getData();
                    long position = data.getLong("position");
                    mPlayBarSeekBar.setProgress((int) position);
                    String currentTime = data.getString("currenttime");
                    currentTimeTv.setText(currentTime);
                    String endTime = data.getString("endtime");
                    endTimerTv.setText(endTime);

                    break;
                case 2:
                    // Sent 500 ms after a seek while paused, so that playback the seek may have
                    // restarted is paused again.
                    audioLoader.getMediaPlayer().pause();
                    break;
                case 3:
                    //通知知识点动画播放
                    if (pageParamsPointList != null && pageParamsPointList.size() > 0) {
                        PageParams currPageParams = pageParamsPointList.get(curpos);
                        if (currPageParams != null) {
                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
                            intent.putExtra("pageno", currPageParams.getPageNo());
                            UIHelper.sendBroadcast(mContext, intent);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the first catalog entry whose video equals videofileName, or null when there is no
     * match or no catalog. The second parameter is not consulted.
     */
    private RespBookCatalog getCurrentCatelog(String videofileName, String pointfileName) {
        //判断重要的知识点，显示出来
        if (respBookCatalogList != null && respBookCatalogList.size() > 0) {
            for (int i = 0; i < respBookCatalogList.size(); i++) {
                RespBookCatalog respBookCatalog = respBookCatalogList.get(i);
                if (respBookCatalog != null && respBookCatalog.getVideo() != null && respBookCatalog.getVideo().equals(videofileName)) {
                    return respBookCatalog;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the list is missing or curpos is past its end, so callers can pass curpos
     * before the pages exist.
     */
    private PageParams getCurrPageParam(int curpos) {
        return pageParamsPointList != null && pageParamsPointList.size() > curpos ? pageParamsPointList.get(curpos) : null;

    }

    /**
     * First step of the retry chain. It fetches the user's books, applies the visibility rights,
     * works out the free state, and then calls requestBookConfigData so the pages are built with
     * those values. An exception thrown while making the request is swallowed.
     */
    private void getMyRes() {
        try {
            NsApi.getMyBooks(mContext, new TextHandler(mContext) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    // Failures are only reported through the SDK action log, and only when a
                    // context is still attached and an error object came back.
                    if (AppTouchLearnViewPageFragment.this.mContext != null) {
                        if (error != null)
                            try {
                                UniNseSDK.getInstance().uploadInitSdkActionLog(AppTouchLearnViewPageFragment.this.mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + error.toString() + ":::" + error.getMessage());
                            } catch (Exception e) {

                            }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {

                    // The base handler only runs while the fragment is attached. A quitting
                    // fragment stops here before anything is parsed.
                    if (isAdded()) {
                        super.onSuccess(statusCode, headers, response);
                    }
                    if (isQuit()) { return;}

                    // A response without the "visiable" key is ignored, which leaves the config
                    // request unsent on this path.
                    if (response == null || !response.contains("visiable")){ return;}

                    // Order matters: getVisiable may finish the activity before any tab state is
                    // touched, and getReadVisiable then settles the starting tab before
                    // requestBookConfigData builds pages with it.
                    mMyRes = JSON.parseObject(response, RespMyBookList.class);

                    //获取visiable权限
                    getVisiable(mMyRes);

                    //获取readvisiable权限
                    getReadVisiable(mMyRes);

                    mFree = isFree(bookId);
                    // Reads the default module number at the POINT index. If getDefaultX() has no
                    // element at that index the call throws.
                    mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());

                    // Saved to the same keys that initBundle cleared, so other screens read this
                    // book's free state and default module.
                    SharedPreferencesUtils.setBoolean(AppTouchLearnViewPageFragment.this.mContext, "book_is_free", mFree);
                    SharedPreferencesUtils.setInt(AppTouchLearnViewPageFragment.this.mContext, "book_module_no", mFreeModuleNo);

                    requestBookConfigData();
                    if (AppTouchLearnViewPageFragment.this.mContext != null) {
                        UniNseSDK.getInstance().uploadPayActionLog(AppTouchLearnViewPageFragment.this.mContext, true, response);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Flags by index: 0 point, 1 translate, 2 keywords, 3 language, where 0 means no right. They
     * are checked from 3 down to 0, so the last applicable check picks the starting tab. For
     * [0,1,1,1] the translate tab is chosen. When index 0 is allowed, the else branch resets the
     * tab to POINT, or to TRANSLATE on the TIANJIN channel for "sh" ids with "_V2". Lists shorter
     * than four change nothing here.
     */
    private void getReadVisiable(RespMyBookList mMyRes) {
        List<Integer> visiables = mMyRes.getReadvisiable();
        if (visiables != null && visiables.size() >= 4) {
            // The guide is hidden whenever any one of the four features is missing.
            if (visiables.get(0) == 0 || visiables.get(1) == 0 || visiables.get(2) == 0 || visiables.get(3) == 0) {
                isHideGlide = true;
            } else {
                isHideGlide = false;
            }
            if (visiables.get(3) == 0) { //点读语言无权限
                tvLanguage.setVisibility(View.GONE);
            }
            if (visiables.get(2) == 0) { //重难点无权限
                tvKeyworkds.setVisibility(View.GONE);
                if (tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            if (visiables.get(1) == 0) { //中文无权限
                tvTranslate.setVisibility(View.GONE);
                if (tvKeyworkds.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                }
                if (tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            if (visiables.get(0) == 0) { //点读无权限
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();
                if (tvTranslate.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);
                }
                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                }
                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);
                }
            } else {
                if (bookId != null && ChannelUtils.getChanel().equals("TIANJIN") && bookId.contains("sh") && bookId.contains("_V2")) {
                    tvPoint.setVisibility(View.GONE);
                    hideModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvPoint.setSelected(false);
                    tvTranslate.setSelected(true);
                }else {
                    tvPoint.setVisibility(View.VISIBLE);
                    showModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.POINT;
                    tvPoint.setSelected(true);
                    tvTranslate.setSelected(false);
                }
                tvKeyworkds.setSelected(false);
                tvLanguage.setSelected(false);
            }


        }
        // Runs even when the list was too short, and overrides any tab chosen above: on the
        // WAIYANAI channel, "sh" books always start on the translate tab with the point tab
        // hidden.
        if (bookId != null && ChannelUtils.getChanel().equals("WAIYANAI") && bookId.contains("sh")) {
            tvPoint.setVisibility(View.GONE);
            hideModuleTitleView();
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
        }
    }

    /**
     * Needs at least six flags. If point reading (index 0) is not exactly 1, the SDK is told
     * through an authority broadcast and the hosting activity is finished. mContext is cast to
     * Activity for that.
     */
    private void getVisiable(RespMyBookList mMyRes) {
        List<Integer> visiables = mMyRes.getVisiable();
        if (visiables == null || visiables.size() < 6) { return;}
        if (visiables.get(0) != 1) { //点读无权限
            Intent intent = new Intent("com.minobex.ns.sdk.authority");
            intent.putExtra("indexId", 0);
            intent.putExtra("message", "点读功能无权限");
            UIHelper.sendBroadcast(mContext, intent);
            ((Activity) mContext).finish();
        }
    }

    /**
     * True for an exact match on the first group string or any name containing the second. The
     * caller passes only non-null names, because the contains call would throw on null.
     */
    private boolean showLanguage(String groupName) {
        return StringUtils.equals("初中", groupName) || groupName.contains("高中");
    }

    /**
     * Updates the four-mode toolbar for one of "continueread", "reread", "singleread" or "none".
     * The active mode shows its tip icon and hides its text label, and the others show their
     * labels. Any other string leaves the toolbar unchanged.
     */
    public void changeTopModuleStatus(String menu) {
        if (menu.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            continueReadButton.setSelected(true);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);

            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);


            reReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);

        } else if (menu.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);

            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);

            continueReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);

        } else if (menu.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(true);
            mTopTipSingleReadIv.setVisibility(View.VISIBLE);
        } else if (menu.equals("none")) {

            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the config from book_res_package.json in the book's download folder when that file
     * exists, and from the server otherwise. Both paths parse it into respBookConfig, register the
     * book info, build the pages by channel, and then load catalog.json locally or remotely before
     * intBookCatalogView creates the dialogs.
     */
    private void requestBookConfigData() {
        String path = DlManager.getInstance().getDownLoadLocPathByBookId(bookId) + "/book_res_package.json";
        File file = new File(path);
        if (!file.exists()) {
            NsApi.getBookConfig(mContext, bookId, new TextHandler(mContext) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    // When the fragment is quitting, this page's activity is finished instead of
                    // simply returning.
                    if (isQuit()) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return;
                    }
                    try {
                        // Parsing happens before the pages are built because both page-building
                        // paths read respBookConfig.
                        respBookConfig = JSON.parseObject(response, RespBookConfig.class);

                        RespBook book = NsData.getBook(bookId);
                        NsData.initBookInfoTable(bookId, book, response);

                        // These two channels build pages without downloading the touch resource
                        // zip; every other channel goes through initPageView and its download.
                        if(ChannelUtils.getChanel().equals("TONGBUXUE") || ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")){
                            initPageViewWithTongbuxue();
                        }else {
                            initPageView();
                        }

                        String basePath = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
                        File catalog = new File(basePath + "/catalog.json");

                        // The return stops the code from going on to read the local catalog file
                        // that does not exist; the remote result goes through intBookCatalogView
                        // itself.
                        if (!catalog.exists()) {
                            NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    super.onSuccess(statusCode, headers, response);
                                    if (isQuit()) { return;}
                                    try {
                                        respBookCatalogList = JSON.parseArray(response, RespBookCatalog.class);
                                        // The list is only handed to the SDK when it has entries,
                                        // but intBookCatalogView still runs for an empty list.
                                        if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                                            UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                                        }
                                        intBookCatalogView();
                                    } catch (Exception e) {
                                        TLog.e(getClass().getName(), e.getMessage());
                                        NsData.clearToken();
                                    }
                                }
                            });
                            return;
                        }

                        String catalogStr = null;
                        try {
                            // On the network path, a missing catalog.json is fetched from the
                            // server; a read failure becomes a RuntimeException, which the
                            // outer catch then logs.
                            catalogStr = ResUNZip.getLocalData(catalog);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        try {
                            respBookCatalogList = JSON.parseArray(catalogStr, RespBookCatalog.class);

                            if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                                UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                            }

                             intBookCatalogView();


                        } catch (Exception e) {
                            TLog.e(getClass().getName(), e.getMessage());
                            NsData.clearToken();
                        }

                } catch (Exception e){
                TLog.e(getClass().getName(), e.getMessage());
            }
        }
    })
    ;

    } else

    {

        // On the local path a read failure is rethrown as a RuntimeException outside the try
        // below, so it reaches the caller of requestBookConfigData.
        String catalogStr = null;
        try {
            catalogStr = ResUNZip.getLocalData(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {

            respBookConfig = JSON.parseObject(catalogStr, RespBookConfig.class);

            // A cached config that records an expired token clears the token and stops. No pages
            // or dialogs are built.
            if (StringUtils.equals(respBookConfig.getResult(), Constants.RES_TOKEN_EXPIRE)) {
                NsData.clearToken();
                return;
            }
            RespBook book;
            // Ids containing "joinin" get a new RespBook carrying only a fixed group name instead
            // of the NsData lookup.
            if (bookId.contains("joinin")) {
                book = new RespBook();
                book.setGroupName("剑桥英语joinin");
            } else {
                book = NsData.getBook(bookId);
            }
            NsData.initBookInfoTable(bookId, book, catalogStr);

            if(ChannelUtils.getChanel().equals("TONGBUXUE") || ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")){
                initPageViewWithTongbuxue();
            }else {
                initPageView();
            }

            String basePath = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
            File catalog = new File(basePath + "/catalog.json");

            // Same catalog handling as the network path: local file first, otherwise fetch it.
            if (catalog.exists()) {
                String catalogStrz = null;
                try {
                    catalogStrz = ResUNZip.getLocalData(catalog);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                try {
                    respBookCatalogList = JSON.parseArray(catalogStrz, RespBookCatalog.class);

                    if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                        UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                    }

                    intBookCatalogView();


                } catch (Exception e) {
                    TLog.e(getClass().getName(), e.getMessage());
                    NsData.clearToken();
                }

            } else {
                NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        if (isQuit()) { return;}
                        try {
                            respBookCatalogList = JSON.parseArray(response, RespBookCatalog.class);

                            if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                                UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                            }

                            intBookCatalogView();


                        } catch (Exception e) {
                            // The nested try keeps a failure in logging or token clearing from
                            // escaping the network callback.
                            try {
                                TLog.e(getClass().getName(), e.getMessage());
                                NsData.clearToken();
                            } catch (Exception ex) {
                                TLog.e(getClass().getName(), ex.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            TLog.e(AppTouchLearnViewPageFragment.class.getName(), e.getMessage());
        }

    }
}

    /**
     * Builds the display catalog and creates both dialogs. The catalog dialog opens on the title
     * of the last entry whose page number equals the current content page; with no such entry the
     * title is empty. For jh1_V books jhExataRespBook must already be set. For example, with 2
     * cover pages and item 5 the dialog looks for page 3.
     */
    private void intBookCatalogView() {

        int cuerrentPage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        List<RespBookCatalog> result;
        if (bookId.contains("jh1_V")) {
            result = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName, true);
        } else {
            result = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        String title = "";
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getPNumber() == cuerrentPage) {
                title = result.get(i).getTitle();
            }
        }
        moduleDialog = new ModuleDialog(mContext,title, cuerrentPage, result, this);
        moduleDialog.setBookid(bookId);
        // The settings dialog is also created only here, so until a catalog has loaded the
        // settings button skips showing it.
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, this);
    }

    /**
     * Commas are removed from the id before the rights check, so "ab,c" is checked as "abc".
     */
    private boolean isFree(String bookId) {
        String book = StringUtils.replace(bookId, ",", "");

        return NsData.hasBookRes(book, mMyRes, StudyTypeEnum.POINT);
    }

    /**
     * Stores whether the group name contains either of the two school-level strings; a null name
     * leaves the stored value as it was.
     */
    private void saveGroupName(String groupName) {
        if (groupName != null) {
            SharedPreferencesUtils.setBoolean(mContext, "group_name", groupName.contains("初中") || groupName.contains("高中"));
        }
    }

    /**
     * Pushes the selected tab to the adapter, hides the mode toolbar on the translate, keywords
     * and language tabs, and shows it on the point tab except for "sh" books. The enum goes out in
     * the tab.change broadcast as a serializable extra.
     */
    private void tabChangeBroadCast() {

        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }
        // A tab switch can happen before the pages exist, so only a built adapter is updated.
        if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE || currentTouchTypeEnum == TouchTypeEnum.KEYWORDS || currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
            hideModuleTitleView();
        } else {
            if (!bookId.contains("sh")) {
                showModuleTitleView();
            }
        }
        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(mContext, intent);

    }

    /**
     * Cancels and nulls both the timer and its task, so calling it again, or before any timer
     * exists, does nothing.
     */
    public void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The XINBIAOZHUNAPP channel has its own tablet layout; on phones every channel uses the app2
     * layout.
     */
    @Override
    public int getLayoutId() {
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                return R.layout.us_touch_learn_viewpage_fragment_app_xbz;
            } else {
                return R.layout.us_touch_learn_viewpage_fragment_app2;
            }
        }
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {

            return R.layout.us_touch_learn_viewpage_fragment_app;
        } else {
            return R.layout.us_touch_learn_viewpage_fragment_app2;
        }
    }

    public String getBookId() {
        return this.bookId;
    }

    /**
     * 获取当前页面数 联动出当前所在的模块
     */
    public String getCurrentModuleTitle() {
        // Returns the module heading for the current page: the last VIEW_MODE_MODULE_TITLE entry
        // at or before the catalog range that holds the page. With entries (1 module A), (1 unit),
        // (5 module C), (6 unit) and page 5, the pair at j=1 only matches through the >= branch
        // and picks A, then the pair at j=2 brackets page 5 and picks C. If nothing matches, the
        // last entry's title is used.
        List<RespBookCatalog> respBookCatalogs = null;
        String titletemp = "";
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        if (bookId.contains("jh1_V")) {
            if (jhExataRespBook != null) {
                respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
            }
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        // For a jh1_V book without jhExataRespBook the catalog stays null, so the result is an
        // empty string.
        if (respBookCatalogs != null && respBookCatalogs.size() != 0) {
            if (bookId.contains("jh1_V")) {
                int pageNumber = mViewPager.getCurrentItem();


                // The jh1 branch compares the raw pager item, without removing cover pages. Items
                // 0 to 29 are matched against the catalog as they are.
                if (pageNumber <= 29) {
                    for (int j = 0; j < respBookCatalogs.size(); j++) {
                        RespBookCatalog entry = respBookCatalogs.get(j);

                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);

                            if (entry.getPNumber() > pageNumber) {
                                // Earlier entries are rescanned on every match so the title comes
                                // from the nearest preceding view mode 5 entry, not from entry.
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (entry.getPNumber() <= pageNumber) {
                                if (nextEntry.getVideo() != null && nextEntry.getPNumber() > pageNumber) {
                                    for (int i = 0; i <= j; i++) {
                                        if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                            titletemp = respBookCatalogs.get(i).getTitle();
                                        }
                                    }
                                    break;
                                } else if (nextEntry.getVideo() == null && (nextEntry.getPNumber() == pageNumber || entry.getPNumber() == pageNumber)) {
                                    for (int i = 0; i <= j; i++) {
                                        if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                            titletemp = respBookCatalogs.get(i).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {

                    // Past item 29 the item is shifted by one before matching; for example item 35
                    // is looked up as page 36.
                    pageNumber = pageNumber + 1;
                    for (int j = 0; j < respBookCatalogs.size(); j++) {
                        RespBookCatalog entry = respBookCatalogs.get(j);

                        // Video entries are skipped as the lower bound, but they can still serve
                        // as nextEntry for the entry before them.
                        if (entry.getVideo() != null) {
                            continue;
                        }

                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                            if (entry.getPNumber() <= pageNumber && nextEntry.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        // This branch takes nextEntry's title while the other branches
                                        // take the i-th entry's title. The loop repeats the same
                                        // assignment for each view mode 5 entry before j.
                                        titletemp = nextEntry.getTitle();
                                    }
                                }
                                break;
                            } else if (nextEntry.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                            }
                        }


                    }
                }

            } else {
                // For non-jh1 books, the page lies in the range that starts at entry's page number
                // and ends before nextEntry's, and the module is the last view mode 5 entry up to j.
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog entry = respBookCatalogs.get(j);
                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                        if (entry.getPNumber() <= currentpage && nextEntry.getPNumber() > currentpage) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }
                            }
                            break;
                        } else if (nextEntry.getPNumber() >= currentpage) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }

                            }
                        }
                    }

                }
            }

            if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
                titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
            }

        }
        return titletemp;
    }

    /**
     * 获取当前页面数 联动出当前所在的标题
     */
    public String getCurrentTitle() {
        // Returns the unit title for the current content page, trimmed. For jh1_V books without
        // jhExataRespBook the list stays empty, no fallback applies, and the result is "".
        List<RespBookCatalog> respBookCatalogs = new ArrayList<>();
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        String titletemp = "";


        if (bookId.contains("jh1_V")) {
            if (jhExataRespBook != null) {
                respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
            }
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);

        }


        if (bookId.contains("jh1_V")) {
            // Adding 33 and testing <= 29 means the first branch only runs when item minus cover
            // pages is -4 or less. For example, cover 2 and item 10 give 41, and the else branch
            // takes 33 back off to get page 8.
            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (pageNumber <= 29) {
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog entry = respBookCatalogs.get(j);

                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                        if (entry.getPNumber() > pageNumber) {
                            titletemp = respBookCatalogs.get(j).getTitle();
                            break;
                        } else if (entry.getPNumber() <= pageNumber) {
                            if (nextEntry.getVideo() != null && nextEntry.getPNumber() > pageNumber) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            } else if (nextEntry.getVideo() == null && (nextEntry.getPNumber() == pageNumber || entry.getPNumber() == pageNumber)) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            }


                        }
                    }
                }
            } else {

                pageNumber = pageNumber - 33;

                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog entry = respBookCatalogs.get(j);

                    if (entry.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                            if (entry.getPNumber() <= pageNumber && nextEntry.getPNumber() > pageNumber) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            } else if (nextEntry.getPNumber() >= pageNumber) {

                                // There is no break here, so the title keeps advancing to nextEntry
                                // while later catalog entries still lie at or after the page. The
                                // first bracketing pair breaks the loop.
                                titletemp = respBookCatalogs.get(j + 1).getTitle();
                            }
                        }


                    }


                }
            }


        } else {
            // A pair that brackets the page returns the lower entry's title. Otherwise, while the
            // next entry is at or after the page, the next entry's title is kept and the scan goes
            // on. With entry pages [1,4,9] and page 5, the pair (4,9) gives the entry at 4. With
            // page 0, no pair brackets it, so the title ends as the entry at 9.
            for (int j = 0; j < respBookCatalogs.size(); j++) {
                RespBookCatalog entry = respBookCatalogs.get(j);
                if (j <= respBookCatalogs.size() - 2) {
                    RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                    if (entry.getPNumber() <= currentpage && nextEntry.getPNumber() > currentpage) {
                        titletemp = respBookCatalogs.get(j).getTitle();
                        break;
                    } else if (nextEntry.getPNumber() >= currentpage) {


                        titletemp = respBookCatalogs.get(j + 1).getTitle();


                    }
                }

            }
        }


        // With no match at all, the last catalog entry's title is used.
        if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
            titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
        }


        if (!StringUtils.isEmpty(titletemp)) {
            titletemp = titletemp.trim();
        }


        return titletemp;
    }

    /**
     * 获取当前页面数 联动出下一页所在的模块
     */
    public String getNextCurrentModuleTitle() {
        List<RespBookCatalog> respBookCatalogs = null;
        String titletemp = "";
        // Uses the content page before the current one, on the non-jh1 branch only. For jh1_V
        // books jhExataRespBook has to be set, because its catalog is read without a null check.
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (bookId.contains("jh1_V")) {
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }
        if (bookId.contains("jh1_V")) {
            // The jh1 branches ignore the minus one above and use the same +33 mapping as
            // getCurrentTitle.
            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;


            if (pageNumber <= 29) {
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog entry = respBookCatalogs.get(j);

                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);

                        if (entry.getPNumber() > pageNumber) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }
                            }
                            break;
                        } else if (entry.getPNumber() <= pageNumber) {


                            if (nextEntry.getVideo() != null && nextEntry.getPNumber() > pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (nextEntry.getVideo() == null && (nextEntry.getPNumber() == pageNumber || entry.getPNumber() == pageNumber)) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            } else {

                pageNumber = pageNumber - 33;


                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog entry = respBookCatalogs.get(j);

                    if (entry.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                            if (entry.getPNumber() <= pageNumber && nextEntry.getPNumber() > pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (nextEntry.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                            }
                        }
                    }

                }
            }


        } else {
            for (int j = 0; j < respBookCatalogs.size(); j++) {
                RespBookCatalog entry = respBookCatalogs.get(j);

                if (j <= respBookCatalogs.size() - 2) {
                    RespBookCatalog nextEntry = respBookCatalogs.get(j + 1);
                    if (entry.getPNumber() <= currentpage && nextEntry.getPNumber() > currentpage) {
                        for (int i = 0; i <= j; i++) {
                            if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                titletemp = respBookCatalogs.get(i).getTitle();
                            }
                        }
                        break;
                    } else if (nextEntry.getPNumber() >= currentpage) {
                        for (int i = 0; i <= j; i++) {
                            if (respBookCatalogs.get(i).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE) {
                                titletemp = respBookCatalogs.get(i).getTitle();
                            }
                        }
                    }
                }

            }
        }


        if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
            titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
        }

        return titletemp;
    }

    /**
     * 按当前页面数减去一页 联动出所在的标题
     */
    public String getFirstCurrentTitle() {
        // Same lookup as getCurrentTitle, but non-jh1 books use the content page before the
        // current one. For example, cover 2 and item 8 look up page 5.
        List<RespBookCatalog> pages = new ArrayList<>();
        String titletemp = "";

        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;

        if (bookId.contains("jh1_V")) {
            pages = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            pages = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }


        if (bookId.contains("jh1_V")) {

            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;

            if (pageNumber <= 29) {
                for (int j = 0; j < pages.size(); j++) {
                    RespBookCatalog entry = pages.get(j);


                    if (j <= pages.size() - 2) {
                        RespBookCatalog nextEntry = pages.get(j + 1);

                        if (entry.getPNumber() > pageNumber) {
                            titletemp = pages.get(j).getTitle();
                            break;
                        } else if (entry.getPNumber() <= pageNumber) {
                            if (nextEntry.getVideo() != null && nextEntry.getPNumber() > pageNumber) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            } else if (nextEntry.getVideo() == null && (nextEntry.getPNumber() == pageNumber || entry.getPNumber() == pageNumber)) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            }


                        }
                    }
                }
            } else {

                pageNumber = pageNumber - 33;

                for (int j = 0; j < pages.size(); j++) {
                    RespBookCatalog entry = pages.get(j);

                    if (entry.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= pages.size() - 2) {
                            RespBookCatalog nextEntry = pages.get(j + 1);
                            if (entry.getPNumber() <= pageNumber && nextEntry.getPNumber() > pageNumber) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            } else if (nextEntry.getPNumber() >= pageNumber) {

                                // The title keeps moving to the following entry without a break,
                                // as in getCurrentTitle, until a bracketing pair ends the loop.
                                titletemp = pages.get(j + 1).getTitle();
                            }
                        }


                    }


                }
            }


        } else {
            for (int j = 0; j < pages.size(); j++) {
                RespBookCatalog entry = pages.get(j);
                if (j <= pages.size() - 2) {
                    RespBookCatalog nextEntry = pages.get(j + 1);
                    if (entry.getPNumber() <= currentpage && nextEntry.getPNumber() > currentpage) {
                        titletemp = pages.get(j).getTitle();
                        break;
                    } else if (nextEntry.getPNumber() >= currentpage) {


                        titletemp = pages.get(j + 1).getTitle();


                    }
                }

            }
        }


        if (StringUtils.isEmpty(titletemp) && pages != null && pages.size() > 0){
            titletemp = pages.get(pages.size() - 1).getTitle();
        }

        if (!StringUtils.isEmpty(titletemp)) {
            titletemp = titletemp.trim();
        }



        return titletemp;
    }

    /**
     * 获取指定页面上的标题列表
     */
    public List<String> getCurrentTitleSize(int pageNumber) {
        // Collects every non-null title whose catalog page equals pageNumber, in catalog order.
        // onPageSelected sends one end report per title when a page holds several units.
        List<RespBookCatalog> respBookCatalogs = null;
        List<String> mlist = new ArrayList<>();
        if (bookId.contains("jh1_V")) {
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        for (int m = 0; m < respBookCatalogs.size(); m++) {
            if (respBookCatalogs.get(m).getPNumber()==(pageNumber)&&respBookCatalogs.get(m).getTitle() != null) {
                mlist.add(respBookCatalogs.get(m).getTitle());
            }

        }
        return mlist;
    }

    /**
     * 获取指定页面上的模块标题列表
     */
    public List<String> getCurrentModuleSize(int pageNumber) {
        // Same as getCurrentTitleSize, but keeps only module heading entries. The two lists are
        // paired by index only when they have the same length.
        List<RespBookCatalog> respBookCatalogs = null;
        List<String> mlist = new ArrayList<>();
        if (bookId.contains("jh1_V")) {
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        for (int m = 0; m < respBookCatalogs.size(); m++) {
            if (respBookCatalogs.get(m).getPNumber()==(pageNumber)&&respBookCatalogs.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE&&respBookCatalogs.get(m).getTitle() != null) {
                mlist.add(respBookCatalogs.get(m).getTitle());
            }

        }
        return mlist;
    }

    /**
     * 拉取点读排序配置，版本与缓存不同时刷新排序数据
     */
    public void getMySortData() {
        // Fetches the shared sort configuration and compares its "ver" for this book with the copy
        // cached under "diandusort" plus the book id. Equal versions download the sort zip only if
        // it is missing; different ones force a download. For example, cached "3" and new "4"
        // force one. The new response is then cached, and a failed fetch takes the no-force path.
        NsApi.baseSortGet(mContext, "https://cdn.bookapp.example/nse/sdk/books/click_read_res/clickreadBookConfigure.json", null, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                initSortData(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                String myVer = getSortVer(responseString);
                String oldVer = getSortVer(SharedPreferencesUtils.getString(mContext, "diandusort" + bookId, ""));
                // Two failed parses both give "" and count as equal, so they do not force a
                // download.
                if(myVer!=null&&oldVer!=null&&myVer.equals(oldVer)){//不需要刷新
                    initSortData(false);
                }else {
                    initSortData(true);
                }
                SharedPreferencesUtils.setString(mContext, "diandusort" + bookId, responseString);

            }
        });
    }

    /**
     * Reads finaljson[bookId]["ver"]. A null or empty input, unparseable JSON or a missing book
     * object gives "". fastjson's getString returns null when only the "ver" key is missing, and
     * the caller then treats the versions as different.
     */
    public String getSortVer(String finaljson){
        String sortTXt="";
        if(finaljson==null){
            return sortTXt;
        }
        if(finaljson.equals("")){
            return sortTXt;
        }


        try {
            sortTXt= JSON.parseObject(finaljson).getJSONObject(bookId).getString("ver");
        }catch (Exception e){
            // 解析失败时返回空版本
        }
        return  sortTXt;
    }

    /**
     * 隐藏模块播放条
     */
    public void hideModulePlayBar(){
        // Hides the mode bar and re-read tip, resets the toolbar, and sends a page refresh unless
        // continuous reading is active. The status is read before setStatus(0) clears it, so this
        // order must stay. The manager's media player is then paused and stopped. Any exception is
        // swallowed.
        try {
            if(moduleTouchPlayBarView != null){
                moduleTouchPlayBarView.setVisibility(View.GONE);
            }
            if(tvReReadTitleTip != null){
                tvReReadTitleTip.setVisibility(View.GONE);
            }

            changeTopModuleStatus("none");
            if(NewStandantPointAudioManager.getInstance().getStatus() != 1){
                Intent refreshIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, refreshIntent);
            }
            NewStandantPointAudioManager.getInstance().setStatus(0);
            if(NewStandantPointAudioManager.getInstance().getAudioLoader() != null) {
                if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                    NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().stop();
                }
            }
        }
        catch (Exception e){
        }
    }

    /**
     * 隐藏模块标题
     */
    public void hideModuleTitleView(){
        // Hides the four mode buttons but leaves the settings entry alone.
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        singleReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    /**
     * 隐藏任务条
     */
    public void hideTouchPlayBar(){
        // Stops the progress timer before resetting the bar, so a tick that comes later does not
        // set progress again.
        clearTimer();
        mPlayBarSeekBar.setProgress(0);
        touchPlayBarView.setVisibility(View.GONE);
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            groupName = bundle.getString("groupName");
        }

        startTime = System.currentTimeMillis();

        //清掉之前的收费状态
        SharedPreferencesUtils.setBoolean(mContext, "book_is_free", false);
        //设置句子为-1
        SharedPreferencesUtils.setInt(mContext, "book_module_no", -1);

        saveGroupName(groupName);
        //课文点读
        try{
            UniNseSDK.getInstance().dotDatalog(mContext,"课文点读","课文点读",bookId);
        }catch (Exception e){
            Log.d("log_error",String.valueOf(e.getMessage()));
        }



    }

    @Override
    public void initData() {
        super.initData();
        requestBookConfigData();

        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, 1500);

    }

    /**
     * Prepares the jh1 page list. It rebuilds the pages from the config, parses jhExataRespBook
     * from DianduStringUtils.data (filled in by the caller), drops the first "cover005" page, and
     * renumbers the STARTER pages. The list must not be null when the loop at index 28 runs.
     */
    public void initJh1Data(){
        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);

        jhExataRespBook = JSON.parseObject(DianduStringUtils.data,JhExataRespBook.class);

        if(pageParamsPointList != null && pageParamsPointList.size() > 0){
            for (int i = 0; i < pageParamsPointList.size(); i++) {
                if(pageParamsPointList.get(i).getPageNo().equals("cover005")){
                    pageParamsPointList.remove(i);
                    break;
                }
            }
        }

        if(pageParamsPointList != null && pageParamsPointList.size() > 0){
            for (int i = 0; i < pageParamsPointList.size(); i++) {
                // STARTER pages get a 1-based cover number padded to three digits: i=0 becomes
                // cover001, i=8 cover009 and i=9 cover010.
                if(pageParamsPointList.get(i).getModuleName().equals("STARTER")){
                    //修改page
                    if(i < 9){
                        pageParamsPointList.get(i).setPageNo("cover00"+(i+1));
                    }
                    else{
                        pageParamsPointList.get(i).setPageNo("cover0"+(i+1));
                    }
                }
            }
        }


        // From index 28 on, BEFORE MODULE cover pages get cover0 followed by i+1 (i=28 gives
        // cover029) and a start page number of -7. Shorter lists skip this loop.
        for (int i = 28; i < pageParamsPointList.size(); i++) {
            if(pageParamsPointList.get(i).getModuleName().equals("BEFORE MODULE")){
                if(pageParamsPointList.get(i).getPageNo().contains("cover")){
                    pageParamsPointList.get(i).setPageNo("cover0"+(i+1));
                    pageParamsPointList.get(i).setPageStartNo(-7);
                }
            }
        }

        pageParamsPointList.size();

    }

    /**
     * 开始正式加载
     */
    public void initPageView(){
        isFirstDownLoad = true;
        BookInfo bookInfo;
        if(bookId.equals("sh1")||bookId.equals("sh2")||bookId.equals("sh3")||bookId.equals("sh4")
                ||bookId.equals("sh5")||bookId.equals("sh6")||bookId.equals("sh7")||bookId.equals("sh8")){
            List<BookInfo> bookinfos = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookInfo = bookinfos.get(0);
        }
        else{
            List<BookInfo> bookinfos = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookInfo = bookinfos.get(1);
        }

        final BookInfo firstBookInfo = bookInfo;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NsData.downLoadTouchResObjZip(mContext, firstBookInfo, new DlSimpleCallback() {
                    @Override
                    public void success(long time) {
                        // Cleared before the attachment check, so it is reset even when the
                        // fragment has gone by the time the download finishes.
                        isFirstDownLoad = false;
                        if (!isAdded()) {
                            return;
                        }

                        isDownloadComplete = true;
                        showTopTouchViewAble();
                        // Built only after the download, using the tab selected at that moment.
                        pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);

                        mViewPager.setOffscreenPageLimit(4);
                        mAdapter = new AppTouchLearnViewPageAdapter(
                                getChildFragmentManager(),
                                mViewPager,
                                pageParamsPointList,
                                respBookConfig,
                                mFree,
                                mFreeModuleNo,
                                groupName,
                                currentTouchTypeEnum);

                        mViewPager.setAdapter(mAdapter);

                        // When a touch on the pager ends during a mode, the manager is paused
                        // first. Continuous reading then pauses its player and shows the play
                        // icon, re-reading with an end point set exits the mode, and
                        // single-sentence mode stops its audio. Returning false lets the pager
                        // still handle the swipe.
                        mViewPager.setOnTouchListener(new View.OnTouchListener(){

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction() == MotionEvent.ACTION_UP) {
                                    if(NewStandantPointAudioManager.getInstance().getStatus() != 0) {
                                        //播放模块中，暂停
                                        NewStandantPointAudioManager.getInstance().setPause(true);
                                        if(NewStandantPointAudioManager.getInstance().getStatus() == 1){
                                            if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                            }
                                            else{
                                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                            }

                                            if(NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                                NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                            }
                                        }
                                        else if(NewStandantPointAudioManager.getInstance().getStatus() == 2){
                                            //重读播放中，不可暂停
                                            if(NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                                //退出模块
                                                if(mContext != null) {
                                                    Toast toast = Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                            }
                                        }
                                        else if(NewStandantPointAudioManager.getInstance().getStatus() == 3){
                                            //单句播放中
                                            NewStandantPointAudioManager.getInstance().pauseAudioLoader();
                                            NewStandantPointAudioManager.getInstance().stopPlay();
                                        }
                                    }
                                }
                                return false;
                            }
                        });

                        // Removes the listener from any earlier build before adding this one.
                        if (mPageChangeListener != null) mViewPager.removeOnPageChangeListener(mPageChangeListener);
                        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                // The page translation is hidden on every page change unless
                                // continuous reading or re-reading is running.
                                if(NewStandantPointAudioManager.getInstance().getStatus() == 0 ||
                                        NewStandantPointAudioManager.getInstance().getStatus() == 3){
                                    Intent touchIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                                    UIHelper.sendBroadcast(mContext,touchIntent);

                                }

                                curpos = position;
                                // Stored per book so the next visit can reopen on this item.
                                String KEY_DIANDU_CURRENT_POSITION = "touch_current_index_" + bookId;
                                BaseAppContext.getInstance().set(KEY_DIANDU_CURRENT_POSITION, curpos);

                                // On the TONGBUXUE channel the SDK range "start-end" limits
                                // paging. With range "3-7" and 2 cover pages, curpos 10 gives page
                                // 8 >= 8, so the mode ends, the pager steps back one item and the
                                // end broadcast goes out. curpos 5 gives page 3 < 4 and sets swipe
                                // direction 1; pages in between set 0.
                                if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                                    int currentChapter = curpos - respBookConfig.getCoverpages();
                                    Log.e("xxxreceiver","onPageSelected:"+currentChapter);


                                    String pageRange = UniNseSDK.getInstance().getRange();
                                    if(pageRange != null){
                                        if(!StringUtils.isEmpty(pageRange))
                                        {
                                            String start = pageRange.substring(0,pageRange.indexOf("-"));
                                            String end = pageRange.substring(pageRange.indexOf("-")+1,pageRange.length());
                                            int endInt = Integer.valueOf(end).intValue();

                                            if(currentChapter >= endInt + 1){
                                                //结束了
                                                //退出模块
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();

                                                if(mContext != null) {
                                                    Toast toast = Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }

                                                changeTopModuleStatus("none");
                                                NewStandantPointAudioManager.getInstance().removeMessage();

                                                mViewPager.setAllowedSwipeDirection(2);

                                                mViewPager.setCurrentItem(curpos - 1);


                                                endTime = System.currentTimeMillis();

                                                Intent intent = new Intent();
                                                intent.setAction("com.minobex.ns.sdk.dianduend");
                                                // Time spent since initBundle, in ms.
                                                intent.putExtra("time",System.currentTimeMillis()-startTime);
                                                intent.putExtra("type","anim");
                                                if(UniNseSDK.getInstance().isFromTongBuXue()){
                                                    intent.putExtra("sourceType","tongbuxue");
                                                }
                                                else if(UniNseSDK.getInstance().isFromExercise()){
                                                    intent.putExtra("sourceType","tongbuexercise");
                                                }

                                                Log.e("sdkmessage", "发送当前章节点读结束广播:"+currentChapter);
                                                UIHelper.sendBroadcast(mContext,intent);
                                            }
                                            else{
                                                if(currentChapter < Integer.valueOf(start).intValue() + 1){
                                                    mViewPager.setAllowedSwipeDirection(1);
                                                }
                                                else{
                                                    mViewPager.setAllowedSwipeDirection(0);
                                                }

                                            }
                                        }

                                    }

                                }

                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {
                            }
                        });

                        // Where to open: the SDK's current page plus cover pages when it is
                        // non-zero on TONGBUXUE, otherwise the item stored for this book, which
                        // defaults to 0.
                        int currentIndex = 0;
                        if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                            //同步学 检查章节
                            if(UniNseSDK.getInstance().getCurentPage() != 0){
                                currentIndex =  UniNseSDK.getInstance().getCurentPage();
                                currentIndex += respBookConfig.getCoverpages();
                            }
                            else{
                                String KEY_DIANDU_CURRENT_POSITION = "touch_current_index_" + bookId;
                                currentIndex = BaseAppContext.getInstance().get(KEY_DIANDU_CURRENT_POSITION, 0);
                            }
                        }
                        else{
                            //如果不是同步学渠道
                            String KEY_DIANDU_CURRENT_POSITION = "touch_current_index_" + bookId;
                            currentIndex = BaseAppContext.getInstance().get(KEY_DIANDU_CURRENT_POSITION, 0);
                        }

                        curpos = currentIndex;
                        mViewPager.setCurrentItem(curpos);

                        // The guide is skipped when getReadVisiable found a missing feature.
                        if(!isHideGlide) {
                            showGuide(0);
                        }
                    }

                    @Override
                    public void progress(String filename, long sofarBytes, long totalBytes, int speed, int percent) {
                        // Marks the download as unfinished while bytes are arriving.
                        isDownloadComplete = false;
                    }

                    @Override
                    public void error(Throwable throwable) {
                        // Shows the retry panel and disables the toolbar buttons. They stay
                        // disabled until a later build calls showTopTouchViewAble. Any exception
                        // here is swallowed.
                        try {
                            Log.e("sdk_error_data", String.valueOf(throwable.getMessage()));

                            if(tryagainLL != null){
                                tryagainLL.setVisibility(View.VISIBLE);
                            }

                            if(translateButton != null){
                                translateButton.setEnabled(false);
                            }
                            if(continueReadButton != null){
                                continueReadButton.setEnabled(false);
                            }

                            if(reReadButton != null){
                                reReadButton.setEnabled(false);
                            }

                            if(singleReadButton != null){
                                singleReadButton.setEnabled(false);
                            }

                            if(settingButton != null){
                                settingButton.setEnabled(false);
                            }
                        }
                        catch (Exception e){
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the pages without downloading the resource zip. jh1_V books also load the starter
     * JSON and reshape the page list inside a try that swallows every failure, so a failure leaves
     * the pager with no new adapter. Other books use the same listeners without that try. On
     * exercise and sync entry, onPageSelected also reports finished units and applies the SDK page
     * range.
     */
    public void initPageViewWithTongbuxue() {
        isFirstDownLoad = false;
        isDownloadComplete = true;

        BookInfo bookinfo = null;

        // Same record choice as initPageView. Here the record is only read by the position-restore
        // code below.
        if (bookId.equals("sh1") || bookId.equals("sh2") || bookId.equals("sh3") || bookId.equals("sh4") || bookId.equals("sh5") || bookId.equals("sh6") || bookId.equals("sh7") || bookId.equals("sh8")) {
            List<BookInfo> bookslistsh = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookinfo = bookslistsh.get(0);

        } else {
            List<BookInfo> bookslist = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookinfo = bookslist.get(1);
        }


        showTopTouchViewAble();

        //主要是根据respBookConfig 和currentTouchTypeEnum 处理成playparams
        pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);

        if (bookId != null && bookId.contains("jh1_V")) {
            try {
                // The starter resources sit in the 0_7 folder under this book's download
                // directory.
                String destFileDir = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookId + "/0_7";
                // The JSON is parsed from the shared static DianduStringUtils.data, so initJh1Data
                // has to run after this line.
                DianduStringUtils.data = (String) ResUNZip.getRes(destFileDir, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "", "starter", "starter.json");
                initJh1Data();
                mViewPager.setOffscreenPageLimit(4);
                mAdapter = new AppTouchLearnViewPageAdapter(getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
                                NewStandantPointAudioManager.getInstance().setPause(true);
                                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                    } else {
                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                    }
                                    if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                    }
                                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2 && NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                    if (mContext != null) {
                                        Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                                    }
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                                    NewStandantPointAudioManager.getInstance().pauseAudioLoader();
                                    NewStandantPointAudioManager.getInstance().stopPlay();
                                }
                            }
                        }
                        return false;
                    }
                });

                if (mPageChangeListener != null) mViewPager.removeOnPageChangeListener(mPageChangeListener);
                mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        TLog.log(state + ":state");
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (NewStandantPointAudioManager.getInstance().getStatus() == 0 || NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                            Intent intent_hide = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                            UIHelper.sendBroadcast(mContext, intent_hide);
                        }
                        curpos = position;
                        BaseAppContext.getInstance().set("touch_current_index_" + bookId, curpos);


                        // Entering through a module change sets swipe direction 0 on every page.
                        if (UniNseSDK.getInstance().isFromModuleChange()) {
                            mViewPager.setAllowedSwipeDirection(0);
                        }

                        // On the last item, two end reports go out: one for the page before, built
                        // with the previous-page helpers, and one for the current page.
                        if (UniNseSDK.getInstance().isFromExercise) {
                            if (position == mAdapter.getCount() - 1) {
                                //说明是跳转到最后一页
                                Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                long endTime = System.currentTimeMillis();
                                intent_hide.putExtra("time", endTime - startTime);
                                //带入类型是读书还是点读
                                intent_hide.putExtra("type", "diandu");
                                intent_hide.putExtra("title", getFirstCurrentTitle());
                                intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                intent_hide.putExtra("sourceType", "tongbuexercise");
                                UIHelper.sendBroadcast(mContext, intent_hide);

                                Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                long endTime1 = System.currentTimeMillis();
                                intent_hide1.putExtra("time", endTime1 - startTime);
                                //带入类型是读书还是点读
                                intent_hide1.putExtra("type", "diandu");
                                intent_hide1.putExtra("title", getCurrentTitle());
                                intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                intent_hide1.putExtra("sourceType", "tongbuexercise");
                                UIHelper.sendBroadcast(mContext, intent_hide1);

                            }
                            // A change of unit title reports the unit just finished. It uses the
                            // previous page's titles, one report each when that page's titles and
                            // module titles pair up, and then the current page's titles. A first
                            // non-empty title only seeds oldTitle.
                            String newTitle = getCurrentTitle();
                            if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
                                if (!newTitle.equals(oldTitle)) {

                                    // The previous content page is item minus cover pages minus
                                    // one; for example cover 2 and item 8 give page 5, and the
                                    // next pair of calls reads page 6.
                                    List<String> _title = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                    List<String> _moduletitle = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                    if (_title != null && _title.size() > 1 && _moduletitle != null && _moduletitle.size() > 1 && _moduletitle.size() == _title.size()) {
                                        for (int j = 0; j < _title.size(); j++) {
                                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                            long endTime = System.currentTimeMillis();
                                            intent_hide.putExtra("time", endTime - startTime);
                                            //带入类型是读书还是点读
                                            intent_hide.putExtra("type", "diandu");
                                            intent_hide.putExtra("title", _title.get(j));
                                            intent_hide.putExtra("moduletitle", _moduletitle.get(j));
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                            // These per-title reports are delayed by 1200 ms;
                                            // every other report in this listener is sent at once.
                                            UIHelper.sendBroadcastDelayed(mContext, intent_hide, 1200);
                                        }
                                    } else {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", getFirstCurrentTitle());
                                        intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }


                                    List<String> _title1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                    List<String> _moduletitle1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                    if (_title1 != null && _title1.size() > 1 && _moduletitle1 != null && _moduletitle1.size() > 1 && _moduletitle1.size() == _title1.size()) {
                                        for (int j = 0; j < _title1.size(); j++) {
                                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                            long endTime = System.currentTimeMillis();
                                            intent_hide.putExtra("time", endTime - startTime);
                                            //带入类型是读书还是点读
                                            intent_hide.putExtra("type", "diandu");
                                            intent_hide.putExtra("title", _title1.get(j));
                                            intent_hide.putExtra("moduletitle", _moduletitle1.get(j));
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                            UIHelper.sendBroadcast(mContext, intent_hide);
                                        }
                                    } else {
                                        Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime1 = System.currentTimeMillis();
                                        intent_hide1.putExtra("time", endTime1 - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide1.putExtra("type", "diandu");
                                        intent_hide1.putExtra("title", getCurrentTitle());
                                        intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                        intent_hide1.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide1);
                                    }
                                    oldTitle = newTitle;
                                    // Without SDK permission, the range limits paging. Pages whose
                                    // zip tag starts with "0_" keep swipe direction 0 even outside
                                    // the range, and other pages past the end step back one item
                                    // and close the modes.
                                    if (!UniNseSDK.getInstance().hasPermission()) {
                                        UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                                        int preposition = curpos - respBookConfig.getCoverpages();
                                        String range = UniNseSDK.getInstance().getRange();
                                        if (range != null && !StringUtils.isEmpty(range)) {
                                            int start = range.indexOf("-");
                                            String pageStart = range.substring(0, start);
                                            String pageEnd = range.substring(start + 1, range.length());
                                            PageParams currentPageParams = pageParamsPointList.get(curpos);
                                            if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                                if (currentPageParams.getZipTag().startsWith("0_")) {
                                                    mViewPager.setAllowedSwipeDirection(0);
                                                } else {
                                                    hideModulePlayBar();
                                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                                    mViewPager.setAllowedSwipeDirection(2);
                                                    mViewPager.setCurrentItem(curpos - 1);
                                                    // On the arrival that flips the flag back to false,
                                                    // the listener returns here and skips the sync range
                                                    // block below.
                                                    if (hasReadItenEnd) {
                                                        hasReadItenEnd = false;
                                                        return;
                                                    } else {
                                                        hasReadItenEnd = true;
                                                    }
                                                }
                                            } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                                if (currentPageParams.getZipTag().startsWith("0_")) {
                                                    mViewPager.setAllowedSwipeDirection(0);
                                                } else {
                                                    mViewPager.setAllowedSwipeDirection(1);
                                                }
                                            } else {
                                                mViewPager.setAllowedSwipeDirection(0);
                                            }

                                        }
                                    }
                                } else {
                                    oldTitle = newTitle;
                                }
                            } else {
                                if (!StringUtils.isEmpty(newTitle)) {
                                    oldTitle = newTitle;
                                }
                            }


                        }


                        // Sync-study entry applies the range here, unless the screen was entered
                        // through a module change. finishCount is the number of pages in the
                        // range: "3-7" gives 7 - 3 + 1 = 5.
                        if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                            int preposition = curpos - respBookConfig.getCoverpages();
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                int start = range.indexOf("-");
                                String pageStart = range.substring(0, start);
                                String pageEnd = range.substring(start + 1, range.length());
                                if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                    mViewPager.setAllowedSwipeDirection(2);
                                    mViewPager.setCurrentItem(curpos - 1);
                                    endTime = System.currentTimeMillis();
                                    int pageStartInt = Integer.valueOf(pageStart).intValue();
                                    int count = Integer.valueOf(pageEnd) - pageStartInt + 1;
                                    if (hasReadItenEnd) {
                                        hasReadItenEnd = false;
                                    } else {
                                        hasReadItenEnd = true;
                                        //发送广播

                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", getCurrentTitle());
                                        intent_hide.putExtra("moduletitle", getCurrentModuleTitle());
                                        intent_hide.putExtra("finishCount", count);
                                        if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                            intent_hide.putExtra("sourceType", "tongbuxue");
                                        } else if (UniNseSDK.getInstance().isFromExercise()) {
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                        }

                                        Log.e("sdkmessage", "发送当前章节点读结束广播:" + preposition + "---" + pageEnd);

                                        UIHelper.sendBroadcast(mContext, intent_hide);


                                    }
                                } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                    mViewPager.setAllowedSwipeDirection(1);
                                } else {
                                    mViewPager.setAllowedSwipeDirection(0);
                                }
                            }

                        }


                    }
                });

                // Opening position as in initPageView: the SDK's current page plus cover pages for
                // sync or exercise entry on TONGBUXUE, otherwise the stored item.
                if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                    //如果是从同步学进来的，且跳过了模块，则从跳转的当前到的地方开始学习
                    if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                        if (UniNseSDK.getInstance().getCurentPage() != 0) {
                            int curenPage = UniNseSDK.getInstance().getCurentPage();
                            bookinfo.getPos();
                            bookinfo.getPageStartNo();
                            curpos = curenPage + respBookConfig.getCoverpages();

                        } else {
                            curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                        }

                    } else {
                        curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                    }


                } else {
                    curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                }


                mViewPager.setCurrentItem(curpos);
                if (!isHideGlide) {
                    showGuide(0);
                }
            } catch (Exception e) {
                // setup failures are ignored
            }


        } else {
            // Non-jh1 books use the same adapter and listener setup, outside the try.
            mViewPager.setOffscreenPageLimit(4);
            mAdapter = new AppTouchLearnViewPageAdapter(getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override

                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
                            NewStandantPointAudioManager.getInstance().setPause(true);
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                                if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                    NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                }
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2 && NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                if (mContext != null) {
                                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                                }
                                hideModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                                NewStandantPointAudioManager.getInstance().pauseAudioLoader();
                                NewStandantPointAudioManager.getInstance().stopPlay();
                            }
                        }

                    }

                    return false;
                }

            });

            if (mPageChangeListener != null) mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 0 || NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        Intent intent_hide = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                        UIHelper.sendBroadcast(mContext, intent_hide);
                    }
                    curpos = position;
                    BaseAppContext.getInstance().set("touch_current_index_" + bookId, curpos);


                    if (UniNseSDK.getInstance().isFromModuleChange()) {
                        mViewPager.setAllowedSwipeDirection(0);
                    }

                    if (UniNseSDK.getInstance().isFromExercise) {
                        if (position == mAdapter.getCount() - 1) {
                            //说明是跳转到最后一页
                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                            long endTime = System.currentTimeMillis();
                            intent_hide.putExtra("time", endTime - startTime);
                            //带入类型是读书还是点读
                            intent_hide.putExtra("type", "diandu");
                            intent_hide.putExtra("title", getFirstCurrentTitle());
                            intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                            intent_hide.putExtra("sourceType", "tongbuexercise");
                            UIHelper.sendBroadcast(mContext, intent_hide);

                            Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                            long endTime1 = System.currentTimeMillis();
                            intent_hide1.putExtra("time", endTime1 - startTime);
                            //带入类型是读书还是点读
                            intent_hide1.putExtra("type", "diandu");
                            intent_hide1.putExtra("title", getCurrentTitle());
                            intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                            intent_hide1.putExtra("sourceType", "tongbuexercise");
                            UIHelper.sendBroadcast(mContext, intent_hide1);

                        }
                        String newTitle = getCurrentTitle();
                        if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
                            if (!newTitle.equals(oldTitle)) {
                                //说明上一页的标题和这一页的标题不相等了，说明进入到下个章节了,需要发一个广播

                                List<String> _title = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                List<String> _moduletitle = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                if (_title != null && _title.size() > 1 && _moduletitle != null && _moduletitle.size() > 1 && _moduletitle.size() == _title.size()) {
                                    for (int j = 0; j < _title.size(); j++) {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", _title.get(j));
                                        intent_hide.putExtra("moduletitle", _moduletitle.get(j));
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }
                                } else {
                                    Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                    long endTime = System.currentTimeMillis();
                                    intent_hide.putExtra("time", endTime - startTime);
                                    //带入类型是读书还是点读
                                    intent_hide.putExtra("type", "diandu");
                                    intent_hide.putExtra("title", getFirstCurrentTitle());
                                    intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                    intent_hide.putExtra("sourceType", "tongbuexercise");

                                    UIHelper.sendBroadcast(mContext, intent_hide);
                                }


                                List<String> _title1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                List<String> _moduletitle1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                if (_title1 != null && _title1.size() > 1 && _moduletitle1 != null && _moduletitle1.size() > 1 && _moduletitle1.size() == _title1.size()) {
                                    for (int j = 0; j < _title1.size(); j++) {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", _title1.get(j));
                                        intent_hide.putExtra("moduletitle", _moduletitle1.get(j));
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }
                                } else {
                                    Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                    long endTime1 = System.currentTimeMillis();
                                    intent_hide1.putExtra("time", endTime1 - startTime);
                                    //带入类型是读书还是点读
                                    intent_hide1.putExtra("type", "diandu");
                                    intent_hide1.putExtra("title", getCurrentTitle());
                                    intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                    intent_hide1.putExtra("sourceType", "tongbuexercise");
                                    UIHelper.sendBroadcast(mContext, intent_hide1);
                                }
                                oldTitle = newTitle;
                                if (!UniNseSDK.getInstance().hasPermission()) {
                                    UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                                    int preposition = curpos - respBookConfig.getCoverpages();
                                    String range = UniNseSDK.getInstance().getRange();
                                    if (range != null && !StringUtils.isEmpty(range)) {
                                        int start = range.indexOf("-");
                                        String pageStart = range.substring(0, start);
                                        String pageEnd = range.substring(start + 1, range.length());
                                        PageParams currentPageParams = pageParamsPointList.get(curpos);
                                        if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                            if (currentPageParams.getZipTag().startsWith("0_")) {
                                                mViewPager.setAllowedSwipeDirection(0);
                                            } else {
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                                mViewPager.setAllowedSwipeDirection(2);
                                                mViewPager.setCurrentItem(curpos - 1);
                                                if (hasReadItenEnd) {
                                                    hasReadItenEnd = false;
                                                    return;
                                                } else {
                                                    hasReadItenEnd = true;
                                                }
                                            }
                                        } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                            if (currentPageParams.getZipTag().startsWith("0_")) {
                                                mViewPager.setAllowedSwipeDirection(0);
                                            } else {
                                                mViewPager.setAllowedSwipeDirection(1);
                                            }
                                        } else {
                                            mViewPager.setAllowedSwipeDirection(0);
                                        }

                                    }
                                }
                            } else {
                                oldTitle = newTitle;
                            }
                        } else {
                            if (!StringUtils.isEmpty(newTitle)) {
                                oldTitle = newTitle;
                            }
                        }


                    }


                    // This copy of the range block also requires the TONGBUXUE channel, and its
                    // end report has no title fields.
                    if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                            int preposition = curpos - respBookConfig.getCoverpages();
                            Log.e("sdkmessage", "onPageSelected:" + preposition);
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                int start = range.indexOf("-");
                                String pageStart = range.substring(0, start);
                                String pageEnd = range.substring(start + 1, range.length());
                                if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                    mViewPager.setAllowedSwipeDirection(2);
                                    mViewPager.setCurrentItem(curpos - 1);
                                    endTime = System.currentTimeMillis();
                                    int pageStartInt = Integer.valueOf(pageStart).intValue();
                                    int count = Integer.valueOf(pageEnd) - pageStartInt + 1;
                                    if (hasReadItenEnd) {
                                        hasReadItenEnd = false;
                                    } else {
                                        hasReadItenEnd = true;
                                        //发送广播

                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("finishCount", count);
                                        if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                            intent_hide.putExtra("sourceType", "tongbuxue");
                                        } else if (UniNseSDK.getInstance().isFromExercise()) {
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                        }

                                        Log.e("sdkmessage", "发送当前章节点读结束广播:" + preposition + "---" + pageEnd);

                                        UIHelper.sendBroadcast(mContext, intent_hide);


                                    }
                                } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                    mViewPager.setAllowedSwipeDirection(1);
                                } else {
                                    mViewPager.setAllowedSwipeDirection(0);
                                }
                            }

                        }


                    }


                }
            });

            // Opening position, chosen the same way as in the jh1 branch.
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                //如果是从同步学进来的，且跳过了模块，则从跳转的当前到的地方开始学习
                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    if (UniNseSDK.getInstance().getCurentPage() != 0) {
                        int curenPage = UniNseSDK.getInstance().getCurentPage();
                        bookinfo.getPos();
                        bookinfo.getPageStartNo();
                        curpos = curenPage + respBookConfig.getCoverpages();

                    } else {
                        curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                    }

                } else {
                    curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                }


            } else {
                curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

            }

            mViewPager.setCurrentItem(curpos);
            if (!isHideGlide) {
                showGuide(0);
            }
        }
    }

    @Override
    public void initWidget(View root) {
        super.initWidget(root);
        touchVpRoot = root.findViewById(R.id.touch_vp_root);
        mViewPager = (ViewPagerFixed) root.findViewById(R.id.pager);
        title = (TextView) root.findViewById(R.id.tv_title);
        tvPoint = root.findViewById(R.id.tv_point);
        // setCompoundDrawables uses the drawable's own bounds, so each tab icon is sized to 52 dp
        // square first; without bounds it would not show.
        Drawable drawablePoint = getResources().getDrawable(R.drawable.su_touch_tab_point_pad);
        drawablePoint.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvPoint.setCompoundDrawables(null,drawablePoint,null,null);
        guideRv = root.findViewById(R.id.touch_guide_view);
        dguideRv = root.findViewById(R.id.rv_guide);
        guideIv = root.findViewById(R.id.iv_image);
        tvReReadTitleTip = root.findViewById(R.id.re_read_title_tv);

        tvTranslate = root.findViewById(R.id.tv_translate);
        Drawable drawableTanslate = getResources().getDrawable(R.drawable.su_touch_tab_translate_pad);
        drawableTanslate.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvTranslate.setCompoundDrawables(null,drawableTanslate,null,null);

        tvKeyworkds = root.findViewById(R.id.tv_key_words);
        Drawable drawableKeyWords = getResources().getDrawable(R.drawable.su_touch_tab_key_words_pad_app);
        drawableKeyWords.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvKeyworkds.setCompoundDrawables(null,drawableKeyWords,null,null);

        tvLanguage = root.findViewById(R.id.tv_language);
        Drawable drawableLan = getResources().getDrawable(R.drawable.su_touch_tab_language_pad);
        drawableLan.setBounds(0,0, dpToPx(mContext, 52),dpToPx(mContext, 52));
        tvLanguage.setCompoundDrawables(null,drawableLan,null,null);

        continueReadLL = root.findViewById(R.id.ll_continue_read);
        reReadLL = root.findViewById(R.id.ll_re_read);
        singleReadLL = root.findViewById(R.id.ll_single_read);
        translateLL = root.findViewById(R.id.ll_translate);
        settingLL =root.findViewById(R.id.ll_setting);
        tryagainLL = root.findViewById(R.id.touch_error_try_view);
        tryagainLL.setVisibility(View.GONE);
        tryAgainRefleshBtn = root.findViewById(R.id.btn_try_again_reflesh);
        // Retrying restarts the whole chain at getMyRes, and only while a network is connected.
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (NetworkUtils.isNetworkConnected(mContext)){
                    getMyRes();
                    tryagainLL.setVisibility(View.GONE);
                }else{
                    ToastUtils.show(mContext,"无网络，请打开网络设置");
                }
            }
        });
        ivBack2 = root.findViewById(R.id.iv_back222);
        ivBack2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                ((Activity)mContext).finish();
            }
        });
        muluView = root.findViewById(R.id.ll_module);
        muluView.setOnClickListener(this);
        touchPlayBarView = root.findViewById(R.id.touch_playbar_view);
        moduleTouchPlayBarView = root.findViewById(R.id.touch_module_playbar_view);
        currentTimeTv = touchPlayBarView.findViewById(R.id.playerbar_start_timer_tv);
        endTimerTv = touchPlayBarView.findViewById(R.id.playerbar_end_timer_tv);
        playAndPauseIv = touchPlayBarView.findViewById(R.id.playerbar_pauseandplay_btn);
        playerbarAudioSpeedIv = touchPlayBarView.findViewById(R.id.playerbar_audio_speed);
        closePbIv = touchPlayBarView.findViewById(R.id.playerbar_close_btn);
        mPlayBarSeekBar = touchPlayBarView.findViewById(R.id.playerbar_pb);
        // The play bar's module area is disabled and the bar drops its click listener.
        View rootRl = touchPlayBarView.findViewById(R.id.playerbar_module);
        rootRl.setEnabled(false);
        touchPlayBarView.setOnClickListener(null);
        bootomLL = root.findViewById(R.id.ll_bottom);

        modulelayAndPauseIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_pauseandplay_btn);
        moduleClosePbIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_close_btn);

        // Every action the receiver handles has to be listed here. An action added to onReceive
        // without a matching filter entry never arrives.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.playerbar.chanage");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.show");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.xx.trans");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.hide");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.stop");
        intentFilter.addAction("com.minobex.ns.ui.touch.point.nextpage");
        intentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
        intentFilter.addAction("com.minobex.ns.ui.reread.module.playerbar.show");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
        intentFilter.addAction("com.minobex.ns.activity.jump.next");
        localBroadcastManager.registerReceiver(mReceiver,intentFilter);

        tvPoint.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvKeyworkds.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);

        root.findViewById(R.id.tit_module).setOnClickListener(this);
        root.findViewById(R.id.tit_setting).setOnClickListener(this);

        translateButton = root.findViewById(R.id.tit_translate);
        continueReadButton = root.findViewById(R.id.tit_continue_read);
        reReadButton = root.findViewById(R.id.tit_re_read);
        singleReadButton = root.findViewById(R.id.tit_single_read);
        settingButton = root.findViewById(R.id.tit_setting);

        settingButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        continueReadButton.setOnClickListener(this);
        reReadButton.setOnClickListener(this);
        if (singleReadButton!=null){
            singleReadButton.setOnClickListener(this);
        }
        mTopTipReReadIv = root.findViewById(R.id.iv_re_read);
        mTopTipTranslateIv = root.findViewById(R.id.iv_translate);
        mTopTipSingleReadIv = root.findViewById(R.id.iv_single);

        mTouchReReadTv = root.findViewById(R.id.tv_re_read);
        mTouchSingleReadTv = root.findViewById(R.id.tv_top_single);

        mTopTipContinueReadIv = root.findViewById(R.id.iv_continue_read);
        mTouchCotinueReadTv = root.findViewById(R.id.tv_continue_read);
        mTouchTopTranslateTv = root.findViewById(R.id.tv_top_translate);

        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                ((Activity)mContext).finish();
            }
        });

        // The language tab is shown only for groups that showLanguage accepts; a null group hides
        // it.
        if (groupName != null) {
            if (showLanguage(groupName)) {
                tvLanguage.setVisibility(View.VISIBLE);
            } else {
                tvLanguage.setVisibility(View.GONE);
            }
        } else {
            tvLanguage.setVisibility(View.GONE);
        }
        // The shared manager starts with no mode and this fragment's context.
        NewStandantPointAudioManager.getInstance().setStatus(0);
        NewStandantPointAudioManager.getInstance().setMcontext(mContext);
        UniNseSDK.getInstance().setFromAIUrl(false);
        // Without the purchase permission, the mode and settings rows are hidden and the bottom
        // bar becomes INVISIBLE, which keeps its space in the layout.
        boolean isCanBuy = UniNseSDK.getInstance().getNewAppBuyBookPermission();
        if (!isCanBuy){
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            settingLL.setVisibility(View.GONE);
            bootomLL.setVisibility(View.INVISIBLE);
        }
        // joinin books never show the mode buttons. Settings follow the purchase permission and
        // the bottom bar is made invisible.
        if (bookId!=null && bookId.contains("joinin")) {
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            if (!isCanBuy) {
                settingLL.setVisibility(View.GONE);
            }else{
                settingLL.setVisibility(View.VISIBLE);
            }
            bootomLL.setVisibility(View.INVISIBLE);
        }
        // Ids containing "sh" hide the mode buttons too, but leave the bottom bar as it was.
        if (bookId!=null && bookId.contains("sh")){
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
            if (!isCanBuy) {
                settingLL.setVisibility(View.GONE);
            }else{
                settingLL.setVisibility(View.VISIBLE);
            }
        }

        // Starts on the point tab. getReadVisiable may change this once the rights arrive.
        tvPoint.setSelected(true);
        tvTranslate.setSelected(false);
        tvLanguage.setSelected(false);
        tvKeyworkds.setSelected(false);
        currentTouchTypeEnum = TouchTypeEnum.POINT;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * With suc true the sort zip is always downloaded. With false it is downloaded only when
     * DlManager reports it missing. Failures are logged to the SDK, and synchronized keeps two
     * calls from running this check at once.
     */
    public synchronized void initSortData(boolean suc) {
        if (suc){
            final String path = bookId;
            NsData.downLoadTouchSortResObjZip(mContext, path, new DlSimpleCallback() {
                @Override
                public void success(long totalSize) {
                    super.success(totalSize);
                    TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ："  + "initsortdata suc");
                }

                @Override
                public void progress(String url, long downloadSize, long totalSize, int networkSpeed, int progress) {
                    super.progress(url, downloadSize, totalSize, networkSpeed, progress);
                }

                @Override
                public void error(Throwable e) {
                    super.error(e);
                    if (mContext != null) {
                        UniNseSDK.getInstance().uploadSdkActionLog(mContext, "排序接口", path, "", true, "排序接口解压缩失败");
                    }
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }
            });
        }else{
            // Any exception from the check or the download request is swallowed.
            try {
                //验证如果没有下载,重新下载一次
                final String path = bookId;
                boolean bIsSortFileDownLoad = DlManager.getInstance(mContext).checkSortFileDownLoad(path);
                if (!bIsSortFileDownLoad) {
                    NsData.downLoadTouchSortResObjZip(mContext, path, new DlSimpleCallback() {
                        @Override
                        public void success(long totalSize) {
                            super.success(totalSize);
                            TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ："  + "initsortdata suc");
                        }

                        @Override
                        public void progress(String url, long downloadSize, long totalSize, int networkSpeed, int progress) {
                            super.progress(url, downloadSize, totalSize, networkSpeed, progress);
                        }

                        @Override
                        public void error(Throwable e) {
                            super.error(e);
                            if (mContext != null) {
                                UniNseSDK.getInstance().uploadSdkActionLog(mContext, "排序接口", path, "", true, "排序接口解压缩失败");
                            }
                        }

                    });
                }
            }catch (Exception e){

            }
        }
    }

    // Handles the reading-mode tabs and the top toolbar buttons.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_point) {
            // Tapping the tab that is already selected returns before any broadcast or report.
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();
            // The event report and the SDK log each have their own try, so a failure in one does
            // not skip the other.
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("点读");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tv_translate) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }
            // The translation overlay is turned off before the early return, so tapping this tab
            // again still turns it off.
            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);
            if (currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tabChangeBroadCast();
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("翻译");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tv_key_words) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }

            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);

            // The keyword tab's selection, broadcast and report share one try; a failure anywhere
            // stops the rest quietly.
            try {
                if (currentTouchTypeEnum == TouchTypeEnum.KEYWORDS) {
                    return;
                }
                if (tvPoint != null) {
                    tvPoint.setSelected(false);
                }
                if (tvTranslate != null) {
                    tvTranslate.setSelected(false);
                }
                if (tvLanguage != null) {
                    tvLanguage.setSelected(false);
                }
                if (tvKeyworkds != null) {
                    tvKeyworkds.setSelected(true);
                }
                currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                tabChangeBroadCast();
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("重点词汇");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "重点词汇", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tv_language) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }

            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);
            // Same order as the translate tab: the overlay is cleared first, then the tab is
            // switched unless it is already selected.
            if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvLanguage.setSelected(true);
            currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
            tabChangeBroadCast();
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("语言知识");
                XEvent.post("point_data", dataReportBean.toString());
                UniNseSDK.getInstance().dotDatalog(mContext, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        } else if (v.getId() == R.id.tit_module) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_catalog");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("目录");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            // Opening the catalog pauses module playback. The manager's audio loader and player
            // must exist, because they are used here without a check.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);//点击目录时调用
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            // joinin books use the raw item; every other book subtracts the cover pages.
            int currentItem;
            if (bookId.contains("joinin")) {
                currentItem = mViewPager.getCurrentItem();
            } else {
                currentItem = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
            }

            List<RespBookCatalog> respBookCatalogList2 = new ArrayList<>();
            if (bookId.contains("jh1_V")) {
                if (jhExataRespBook != null) {
                    respBookCatalogList2 = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName, false);
                }
            } else {
                respBookCatalogList2 = NsData.buildBookCatalog(respBookCatalogList, groupName);
            }


            if (bookId.contains("jh1_V")) {
                int currentItems = mViewPager.getCurrentItem();
                // Past item 29, jh1 books use item + 1 and skip entries that carry a video when
                // bracketing. The last entry wins when the page is at or beyond its page number.
                if (currentItems > 29) {
                    int curpos1 = currentItems + 1;
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        if (bookCatalog.getVideo() == null && (i <= respBookCatalogList2.size() - 2)) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() <= curpos1 && bookCatalog2.getPNumber() > curpos1) {
                                moduleDialog.setMtitle(bookCatalog.getTitle(), curpos1);
                                break;
                            } else if (bookCatalog2.getPNumber() < curpos1) {
                                continue;
                            } else if (bookCatalog2.getPNumber() >= curpos1) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), curpos1);
                            }
                        }
                    }
                    if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                        if (curpos1 >= bookCatalog.getPNumber()) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), curpos1);
                        }
                    }
                } else {
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        if (i <= respBookCatalogList2.size() - 2) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() > currentItems) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                break;
                            } else if (bookCatalog.getPNumber() <= currentItems) {
                                if (bookCatalog2.getVideo() != null && bookCatalog2.getPNumber() > currentItems) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                    break;
                                } else if (bookCatalog2.getVideo() == null) {
                                    if (bookCatalog2.getPNumber() == currentItems || bookCatalog.getPNumber() == currentItems) {
                                        moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (bookId.contains("joinin")) {
                // joinin books look up two items before the current one; for example item 10 gives
                // 8.
                int curpos1 = currentItem - 2;
                for (int i = 0; i < respBookCatalogList2.size(); i++) {
                    RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                    if (i <= respBookCatalogList2.size() - 2) {
                        RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                        if (bookCatalog.getPNumber() <= curpos1 && bookCatalog2.getPNumber() > curpos1) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), curpos1);
                            break;
                        } else if (bookCatalog2.getPNumber() < curpos1) {
                            continue;
                        } else if (bookCatalog2.getPNumber() >= curpos1) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), curpos1);
                        }
                    }
                }
                if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                    RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                    if (curpos1 >= bookCatalog.getPNumber()) {
                        moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), curpos1);
                    }
                }
            } else {
                if (bookId.contains("sh")) {
                    // On item 0 of an "sh" book the dialog shows the first catalog entry.
                    if (currentItem > 0) {
                        for (int i = 0; i < respBookCatalogList2.size(); i++) {
                            RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                            if (i <= respBookCatalogList2.size() - 2) {
                                RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                                if (bookCatalog.getPNumber() <= currentItem && bookCatalog2.getPNumber() > currentItem) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItem);
                                    break;
                                } else if (bookCatalog2.getPNumber() >= currentItem) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), currentItem);
                                }
                            }
                        }
                        if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                            RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                            if (currentItem >= bookCatalog.getPNumber()) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), currentItem);
                            }
                        }
                    } else {
                        moduleDialog.setMtitle(respBookCatalogList2.get(0).getTitle(), currentItem);
                    }
                } else {
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        if (i <= respBookCatalogList2.size() - 2) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() <= currentItem && bookCatalog2.getPNumber() > currentItem) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItem);
                                break;
                            } else if (bookCatalog2.getPNumber() >= currentItem) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), currentItem);
                            }
                        }
                    }
                    if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                        if (currentItem >= bookCatalog.getPNumber()) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), currentItem);
                        }
                    }
                }
            }
            // Sizes the catalog dialog to the full screen width and 65% of the height at the
            // bottom; a 2000 px tall screen gives 1300 px.
            if (null != moduleDialog) {
                moduleDialog.notifyAdapter();
                moduleDialog.show();
                Window dialogWindow = moduleDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = dm.widthPixels;
                lp.height = (int) (dm.heightPixels * 0.65);
                dialogWindow.setGravity(Gravity.BOTTOM);
                moduleDialog.getWindow().setAttributes(lp);
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "目录", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tit_setting) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readSet");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            // Like the catalog button, settings pause module playback and need the manager's
            // player to exist.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);//点击设置的时候调用
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            if (null != touchReadSettingDialog) {
                touchReadSettingDialog.show();
                Window dialogWindow = touchReadSettingDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = dm.widthPixels; // 宽度
                dialogWindow.setGravity(Gravity.BOTTOM);
                touchReadSettingDialog.getWindow().setAttributes(lp);
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "设置", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tit_single_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readSingle");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {
            }
            //如果单句模式已开启，退出单句模式
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                changeTopModuleStatus("none");
                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, stopIntent);
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            } else {
                //进单句模式
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                // checkIsFreeAndDownLoad returns true for every page, so this block always runs.
                if (checkIsFreeAndDownLoad(getCurrPageParam(curpos))) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    tvReReadTitleTip.setVisibility(View.GONE);
                    // The refresh is skipped when continuous reading was active, and the status is
                    // read before stopAllStatus resets the modes.
                    if (NewStandantPointAudioManager.getInstance().getStatus() != 1)
                        UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    // The new status is set only after stopAllStatus.
                    NewStandantPointAudioManager.getInstance().setStatus(3);
                    changeTopModuleStatus("singleread");
                    moduleTouchPlayBarView.setVisibility(View.GONE);
                }
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "单句", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tit_re_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readRepeat");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            //如果复读已开启，退出复读
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, stopIntent);
                return;
            } else {
                //复读进模式
                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                if (checkIsFreeAndDownLoad(getCurrPageParam(curpos))) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Entering re-read: stop every mode, unpause, show the tip, set status 2, and
                    // keep any start and end points already chosen. Then the pages are refreshed
                    // and their translation hidden.
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    NewStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.VISIBLE);
                    changeTopModuleStatus("reread");
                    NewStandantPointAudioManager.getInstance().setStatus(2);
                    NewStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                    UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview"));
                }
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "复读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        } else if (v.getId() == R.id.tit_continue_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readConstants");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            //如果连读模式已开启，退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            } else {
                //连读模式
                tvReReadTitleTip.setVisibility(View.GONE);
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }

                PageParams currPageParams = getCurrPageParam(curpos);

                if (checkIsFreeAndDownLoad(currPageParams)) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        // On a back cover, re-read mode exits with both toasts and the manager is
                        // stopped before continuous reading starts.
                        if (currPageParams != null && currPageParams.getPageNo().contains("backcover")) {
                            if (null != mContext) {
                                Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                            }
                            Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                            UIHelper.sendBroadcast(mContext, stopIntent);
                            NewStandantPointAudioManager.getInstance().setPause(false);
                            tvReReadTitleTip.setVisibility(View.GONE);
                            reReadButton.setSelected(false);
                            singleReadButton.setSelected(false);
                            NewStandantPointAudioManager.getInstance().stopAllStatus();
                            if (null != mContext) {
                                Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (null != mContext) {
                                Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                            }
                        }
                        UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Current playback is stopped before continuous reading takes over.
                    Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                    UIHelper.sendBroadcast(mContext, stopIntent);
                    NewStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.GONE);
                    changeTopModuleStatus("continueread");
                    showModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    // Status 1 and the starting page must be set before
                    // checkStartPosForCointuneRead picks the resume point.
                    NewStandantPointAudioManager.getInstance().setStatus(1);
                    NewStandantPointAudioManager.getInstance().setCurentPageParams(currPageParams);
                    //处理断点逻辑
                    NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
                }
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "连读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tit_translate) {
            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            // Toggles the translation overlay and tells the pages through the translateview
            // broadcast. Turning it on also hides the re-read tip.
            if (!NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                NewStandantPointAudioManager.getInstance().setShowTranslate(true);
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                mTouchTopTranslateTv.setVisibility(View.GONE);
                broadCastIntent.putExtra("moduleshowtranslate", true);
                try {
                    UniNseSDK.getInstance().dotDatalog(mContext, "翻译顶部", "课文点读", bookId);
                } catch (Exception e) {
                    Log.d("log_error", String.valueOf(e.getMessage()));
                }
            } else {
                broadCastIntent.putExtra("moduleshowtranslate", false);
                NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                translateButton.setSelected(false);
                mTopTipTranslateIv.setVisibility(View.GONE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            }
            UIHelper.sendBroadcast(mContext, broadCastIntent);


            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readTranslate");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SDK's module-change flag and tears down the shared play-bar and audio
        // managers. It then stops the timer, unregisters the receiver and reports the time spent
        // since startTime.
        UniNseSDK.getInstance().setFromModuleChange(false);
        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        NewStandantPointAudioManager.getInstance().onDestroy();
        clearTimer();
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        try {
            DataReportBean d = new DataReportBean();
            d.setAction("view_read_in");
            d.setBookName(bookId);
            long timeinterval = System.currentTimeMillis() - startTime;
            d.setStudyTime(timeinterval);
            XEvent.post("point_data", d.toString());
        } catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports a view event. The key below records the current time in
        // BaseApplication.
        try {
            DataReportBean d = new DataReportBean();
            d.setAction("view_read_in");
            d.setBookName(bookId);
            XEvent.post("point_data", d.toString());
        }catch (Exception e){

        }
        BaseAppContext.getInstance();
        BaseApplication.set("34000000", System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 监听返回事件
     */
    public void onTouchLearnBackPressed() {
        // Initialises the book database if it has no DAO yet, sends the back broadcast with the
        // session times, finishes the activity and logs the exit.
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(mContext);
        }
        endTime = System.currentTimeMillis();
        setActivityBack();
        ((Activity) mContext).finish();
        UIHelper.sendLog(mContext, "34000000", "", bookId);
    }

    public void saveModuleName(){
        // Stores the module name of the current page for this book, so a later visit can read
        // where reading stopped.
        PageParams pageParams = getCurrPageParam(curpos);
        if(pageParams!=null){
            BaseAppContext.getInstance();
            BaseApplication.set("USER_PROCESS_CACHE_POINT",bookId,pageParams.getModuleName());
        }
    }

    /**
     * 保存当前模块并广播返回事件
     */
    public void setActivityBack() {
        // endTime is set before the broadcast, so START_TIME and END_TIME bound this session.
        endTime = System.currentTimeMillis();
        saveModuleName();
        Intent intent = new Intent("com.minobex.ns.sdk.attivity.back");
        intent.putExtra("ACTIVITY_BACK", "32");
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);
        UIHelper.sendBroadcast(mContext,intent);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Shows the guide from the first image. Each tap moves index on by one; the third tap hides
     * the guide, resets index and records touch_first_open. The background and the image use the
     * same handler, so a tap on either counts.
     */
    public void showG(){
        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);
        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                index++;
                if(index>=3){
                    index=0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open",true);
                }else{
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });
        guideIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                index++;
                if(index>=3){
                    index=0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open",true);
                }else{
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });
    }

    /**
     * pos 0 shows the guide only until touch_first_open is recorded; any other value, such as the
     * show.gide broadcast's 1, always shows it.
     */
    public void showGuide(int pos){
        try {
            if(pos==0){
                BaseAppContext.getInstance();
                if(!BaseApplication.get("touch_first_open", false)){
                    showG();
                }
            }else{
                showG();
            }
        }catch (Exception e){
            Log.e("data","showguide");
        }
    }

    /**
     * Shows the mode bar with the pause icon and replaces its two click listeners each time it is
     * called. When paused, play restarts continuous reading from the current page or resumes
     * re-read audio. When playing, it pauses either mode.
     */
    public void showModulePlayBar(){
        moduleTouchPlayBarView.setVisibility(View.VISIBLE);
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        }else{
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }

        modulelayAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if(NewStandantPointAudioManager.getInstance().isPause()){
                    // Resuming continuous reading rebuilds the mode from the current page instead
                    // of resuming the player, so it starts again where the reader now is.
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        PageParams pageParams = getCurrPageParam(curpos);
                        boolean  freeAndDownLoad = checkIsFreeAndDownLoad(pageParams);
                        if (freeAndDownLoad) {
                            if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            }else{
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            }
                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                            UIHelper.sendBroadcast(mContext,intent);
                            NewStandantPointAudioManager.getInstance().setPause(false);
                            tvReReadTitleTip.setVisibility(View.GONE);
                            changeTopModuleStatus("continueread");
                            showModulePlayBar();
                            NewStandantPointAudioManager.getInstance().stopPlay();
                            NewStandantPointAudioManager.getInstance().setStatus(1);
                            NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
                            NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
                        } else {
                            NewStandantPointAudioManager.getInstance().setPause(false);
                            if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            }else{
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            }
                        }
                    }else if(NewStandantPointAudioManager.getInstance().getStatus()==2){
                        if (NewStandantPointAudioManager.getInstance().getAudioLoader() != null
                                && NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().start();
                            NewStandantPointAudioManager.getInstance().setPause(false);
                        }
                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }else{
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }
                }else{
                    // Queued messages are dropped before pausing, so no scheduled step restarts
                    // the audio.
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        if (NewStandantPointAudioManager.getInstance().getAudioLoader() != null
                                && NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewStandantPointAudioManager.getInstance().setPause(true);
                        }
                    } else if(NewStandantPointAudioManager.getInstance().getStatus()==2){
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        if (NewStandantPointAudioManager.getInstance().getAudioLoader() != null
                                && NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewStandantPointAudioManager.getInstance().setPause(true);
                        }
                    }
                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    }else{
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                }
            }
        });
        // Close shows a toast for the mode being left, then hides the bar and stops every mode.
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if(NewStandantPointAudioManager.getInstance().getStatus()==1){
                    if(mContext!=null){
                        Toast.makeText(mContext,"已退出连读模式",Toast.LENGTH_SHORT).show();
                    }
                }else if(NewStandantPointAudioManager.getInstance().getStatus()==2){
                    if(mContext!=null){
                        Toast.makeText(mContext,"已退出复读模式",Toast.LENGTH_SHORT).show();
                    }
                }else if(NewStandantPointAudioManager.getInstance().getStatus()==3){
                    if(mContext!=null){
                        Toast.makeText(mContext,"已退出单句循环模式",Toast.LENGTH_SHORT).show();
                    }
                }
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
            }
        });
    }

    public void showModuleTitleView(){
        continueReadLL.setVisibility(View.VISIBLE);
        reReadLL.setVisibility(View.VISIBLE);
        singleReadLL.setVisibility(View.VISIBLE);
        translateLL.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables the toolbar buttons that the download error handler disabled.
     */
    public void showTopTouchViewAble(){
        if(translateButton!=null){
            translateButton.setEnabled(true);
        }
        if(continueReadButton!=null){
            continueReadButton.setEnabled(true);
        }
        if(reReadButton!=null){
            reReadButton.setEnabled(true);
        }
        if(singleReadButton!=null){
            singleReadButton.setEnabled(true);
        }
        if(settingButton!=null){
            settingButton.setEnabled(true);
        }
    }

    /**
     * Returns true for any page, including null.
     */
    public boolean checkIsFreeAndDownLoad(PageParams pageParams) {
        return true;
    }

    /**
     * Polls the bound player every 500 ms, starting at once. Ticks are skipped while isChanging is
     * set, when there is no player, or when it is not playing. Progress goes to the handler as
     * message 1. Callers clear any earlier timer first, as start() does.
     */
    public void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                if (isChanging) {
                    return;
                }
                if (audioLoader.getMediaPlayer() == null) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                try {
                    if (audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {
                        bundle.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));
                        bundle.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));
                        bundle.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }

            }

        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    @Override
    public void toPos(int pos) {
        if (bookId.contains("joinin")) {
            mViewPager.setCurrentItem(pos + respBookConfig.getCoverpages());
        } else if (bookId.contains("jh1")) {
            mViewPager.setCurrentItem(pos - 1);

        } else {
            mViewPager.setCurrentItem(pos + respBookConfig.getCoverpages());
        }
    }

    @Override
    public void toJh1StarPos(int pos) {
        mViewPager.setCurrentItem(pos - 1);
    }

    @Override
    public void stopReReadModule() {
        if (mContext != null) {
            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
        }
        hideModulePlayBar();
    }

    /**
     * Opens the single-audio play bar for this loader, wires its buttons, and starts playback
     * tracking through start(). The speed icon follows the stored KEY_DEFAULT_SPEED: 0, 1 and 2
     * each have an icon, and any other value leaves the icon unchanged.
     */
    public void showTouchPlayBarLayout(AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        BaseAppContext.getInstance();
        int audioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (audioSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (audioSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (audioSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (audioSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (audioSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (audioSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }
        }

        isChanging = false;
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                // isChanging follows the paused state, so the timer stops updating the bar while
                // the audio is paused.
                if (isplay) {
                    isplay = false;
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {

                        audioLoader.getMediaPlayer().pause();
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    isChanging = true;
                } else {
                    isplay = true;
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {

                        audioLoader.getMediaPlayer().start();
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                    isChanging = false;
                }

            }
        });

        closePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);

                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                }
                clearTimer();
                mPlayBarSeekBar.setProgress(0);
                touchPlayBarView.setVisibility(View.GONE);
            }
        });

        // Each tap cycles the stored speed 0 to 1 to 2 to 0. The new value is stored before
        // changeAudioSpeed is called, so the loader can read it.
        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BaseAppContext.getInstance();
                int audioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    switch (audioSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (audioSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance();
                            BaseApplication.set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
                if (!isplay) {
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                } else {
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTrackAgent.trackSeekBarStop(seekBar);

                // The seek bar's maximum is the duration, so its progress is a position in ms. If
                // the audio was paused, it is paused on the UI thread and message 2 pauses it
                // again 500 ms later, in case the seek restarted it.
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());
                    if (!isplay) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (audioLoader.getMediaPlayer().isPlaying()) {
                                    audioLoader.getMediaPlayer().pause();
                                }
                                Message message = new Message();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                message.setData(bundle);
                                handler.sendMessageDelayed(message, 500);
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                                isChanging = true;
                                isplay = false;

                            }
                        });
                    } else {
                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        } else {
                            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                        isChanging = false;
                        audioLoader.getMediaPlayer().start();
                        isplay = true;
                    }

                }
            }
        });
        // The bar opens in the playing state before start() binds the loader.
        isplay = true;
        start(audioLoader);
    }

    /**
     * 绑定音频并开始进度计时
     */
    public void start(final AudioLoader audioLoader) {
        // Binds the loader, restarts the timer and resets the bar. The maximum becomes the
        // duration in ms. When playback completes, the timer stops and the bar hides. Without a
        // player the timer still runs, but each tick returns at once.
        this.audioLoader = audioLoader;
        clearTimer();
        startTimer();
        mPlayBarSeekBar.setProgress(0);
        if (this.audioLoader.getMediaPlayer() != null) {
            mPlayBarSeekBar.setMax(this.audioLoader.getMediaPlayer().getDuration());
            this.audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    clearTimer();
                    mPlayBarSeekBar.setProgress(0);
                    touchPlayBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }
}
