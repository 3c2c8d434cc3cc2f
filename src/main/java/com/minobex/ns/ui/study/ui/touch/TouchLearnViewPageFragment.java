/*
 * Shows a textbook's pages in a swipeable pager for touch reading. It coordinates the reading
 * tabs, the continuous, repeat and single-sentence modes, the playback bars and the catalog and
 * setting dialogs. getMyRes fetches the user's book entitlements, then requestBookConfigData
 * parses the book config and builds the page list and adapter through initPageView or
 * initPageViewWithTongbuxue. It then loads the catalog, which intBookCatalogView turns into
 * dialogs. Mode state lives in the NewStandantPointAudioManager singleton, while curpos,
 * pageParamsPointList and respBookConfig are shared by every listener. Local broadcasts,
 * registered in initWidget and unregistered in onDestroy, drive page turns and bar visibility.
 */
package com.minobex.ns.ui.study.ui.touch;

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
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.TouchLearnHorizantalViewPageAdapter;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.NewDownLoadDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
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
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.TLog;
import cz.msebera.android.httpclient.Header;
import java.util.Date;
import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import java.util.ArrayList;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.ui.touch.bean.ClickReadInfoBean;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import android.content.IntentFilter;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.utils.ToastUtils;
import app.tracker.api.click.ClickTrackAgent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.app.Dialog;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.Display;

public class TouchLearnViewPageFragment extends BaseFragment {

    /**
     * Bundle key constants for callers. initBundle itself reads the literal keys "bookId" and
     * "groupName", not these names.
     */
    public static final String BUNDLE_TOUCH_TYPE = "bundle_touch_type";

    public static final String BUNDLE_PAGE_FREE = "bundle_page_free";

//FREE模块传递
    public static final String BUNDLE_PAGE_FREEMODULENO = "bundle_page_free_no";

//FREE模块中模块NO传递

    public static final String BUNDLE_PAGE_POS = "bundle_page_pos";

    public static final String BUNDLE_BOOK_CONFIG = "bundle_book_config";

    public static final String BUNDLE_RES_OBJ = "bundle_res_obj";

    public static final String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";

    /**
     * Selected reading tab. It starts as POINT and is changed by getReadVisiable and by the tab
     * clicks in onClick. It is passed to NsData.dealPageParams and to every adapter built here,
     * and tabChangeBroadCast broadcasts it to the page views.
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    /**
     * Parsed book configuration, null until the getBookConfig response arrives. Its getCoverpages
     * value converts pager positions into catalog page numbers throughout the file, for example
     * item 7 with 2 cover pages is page 5.
     */
    public RespBookConfig respBookConfig;

    /**
     * Entitlement response from getMyBooks. isFree reads it and its default list supplies
     * mFreeModuleNo. It is replaced on every successful getMyRes or getMyResForWaiYanAi call.
     */
    public RespMyBookList mMyRes;

//我的资源，里面包含了书本的具体信息

    public String groupName;

    public TextView title;

    public View touchVpRoot;

    public ViewPagerFixed mViewPager;

    public ImageView guideIv;

    /**
     * One PageParams per printed page, built by NsData.dealPageParams or spliced by initJh1Data.
     * In portrait, pager item n shows entry n. In landscape each item shows two pages, entries 2n
     * and 2n+1, which is why getCurrPageParam doubles the index.
     */
    public List<PageParams> pageParamsPointList;

    /**
     * Raw catalog entries from getBookCatalog. They are rebuilt into display order by
     * NsData.buildBookCatalog each time a title lookup runs, so the lookups always reflect the
     * latest response.
     */
    public List<RespBookCatalog> respBookCatalogList;

    /**
     * 是否下载完成
     */
    public boolean isDownloadComplete = true;

    /**
     * 当前页位置
     */
    public int curpos = 0;

    //记录开始点读的位置
    public int startpos = 0;

    /**
     * 是否是第一次下载教材音频
     */
    public boolean isFirstDownLoad = false;

    /**
     * Download prompt created by checkIsFreeAndDownLoad whenever the page's audio package is not
     * yet on disk. A new dialog replaces the reference on each such check.
     */
    public NewDownLoadDialog newDownLoadDialog;

    /**
     * Whether the book counts as free, computed by isFree after the entitlement response. It is
     * passed into each adapter and also written to shared preferences under "book_is_free".
     */
    public boolean mFree = false;

//FREE模块传递
    public int mFreeModuleNo = 0;

//FREE模块中moduleNo传递


    public ImageButton ivBack;

//返回

    public TextView tvLanguage;

//中英
    public TextView tvTranslate;

//翻译
    public TextView tvPoint;

//点读

    public ModuleDialog moduleDialog;

//模块弹窗

    public String bookId;

    /**
     * Setting dialog. intBookCatalogView creates it once the catalog arrives, and
     * showSettingDialog recreates it after rotation. The setting button only shows it when it is
     * non-null.
     */
    public TouchReadSettingDialog touchReadSettingDialog;

//设置弹窗
    public ImageButton settingButton;

//设置按钮
    public EmptyLayout mErrorLayout;

//错误提示布局

    public ImageButton continueReadButton;

//连读
    public ImageButton reReadButton;

//复读
    public ImageButton translateButton;

//翻译
    public ImageButton moduleButton;

//模块
    public ImageButton singleReadButton;

//单读


    public LinearLayout touchPlayBarView;

//点读播放控制
    public ImageView modulelayAndPauseIv;

//模块点读播放控制 播放暂停按钮

    public ImageView playAndPauseIv;

//点读播放控制 播放暂停按钮
    public SeekBar mPlayBarSeekBar;

//点读播放控制 进度条
    public TextView currentTimeTv;

//点读播放控制 当前时间
    public TextView endTimerTv;

//点读播放控制 结束时间
    public ImageView closePbIv;

//点读播放控制 关闭的view
    public RelativeLayout moduleTouchPlayBarView;

//模块播放播放控制
    public ImageView moduleClosePbIv;

//模块播放播放控制 关闭view
    public AudioLoader audioLoader;

//点读播放本地音频控制

    public LocalBroadcastManager localBroadcastManager;

    public TextView mTouchSingleReadTv;

//单读
    public TextView mTouchCotinueReadTv;

//连读
    public TextView mTouchReReadTv;

//重读
    public TextView mTouchModuleTv;

//模块
    public TextView mTouchSettingTv;

//设置
    public TextView mTouchTopTranslateTv;

//翻译


    public ImageView mTopTipSingleReadIv;

//顶部单读
    public ImageView mTopTipTranslateIv;

//顶部翻译
    public ImageView mTopTipContinueReadIv;

//顶部连读
    public ImageView mTopTipReReadIv;

//顶部复读

    public Timer mTimer;

    /**
     * Paired with mTimer. startTimer creates both and clearTimer cancels and nulls both, so at
     * most one progress timer runs for the touch play bar.
     */
    public TimerTask mTimerTask;

    /**
     * Current pager adapter, rebuilt on each page-view setup and on every configuration change.
     * The next-page broadcast and the exercise listener use its count to detect the last item.
     */
    public TouchLearnHorizantalViewPageAdapter mAdapter;

    public boolean isReadVisible = true;

//是否能点读

    public boolean isHideGlide = false;

    public Button tryAgainRefleshBtn;

    public LinearLayout tryagainLL;

    public TextView tvReReadTitleTip;

    public TextView tvKeyworkds;

    public ImageView playerbarAudioSpeedIv;

//播放速度


    public RelativeLayout dguideRv;

    public RelativeLayout guideRv;

    public long startTime;

    public long endTime;

    public RelativeLayout singleReadLL;

    public RelativeLayout continueReadLL;

    public RelativeLayout reReadLL;

    public RelativeLayout translateLL;

    /**
     * Set after the first reload triggered by the "sort data does not exist" broadcast. Later
     * broadcasts of that action therefore do nothing for this fragment instance.
     */
    public boolean hasReLoadSortData = false;

    /**
     * Static flag, so it survives across fragment instances in the process. The confirm button of
     * showWifiDialog sets it before requesting the book config.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * Dispatches every local broadcast registered in initWidget by comparing the action string.
     * Actions in the filter without a matching branch here are received and ignored.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
             // A page view asks for the touch play bar. The "isnew" flag is handed to the play bar
             // manager before the bar is bound to that manager's current AudioLoader.
             if(action.equals("com.minobex.ns.ui.touch.playerbar.show")) {//显示播放控制
                boolean isNew = intent.getBooleanExtra("isnew",false);
                DianduTouchAudioLoaderPlayBarManager.getInstance().setNew(isNew);
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            }else if(action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {//刷新我的资源
                // Re-fetches entitlements. On success getMyRes also re-requests the book config,
                // which rebuilds the page view and catalog.
                getMyRes();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {//护眼
                // Re-applies eye protection: the controller's saved level when protection is on,
                // level 0 when it is off.
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn()
                        ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
            }else if(action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {//隐藏播放控制
                hideTouchPlayBar();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide")) {
                // Passing 1 shows the guide even when it was already completed, unlike the
                // first-open check in initData.
                showGuide(1);
            }else if(action.equals("com.minobex.ns.ui.reread.module.playerbar.show")) {//显示模块点读播放控制
                showModulePlayBar();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {//排序音频不存在

                // Runs at most once per instance and only with a network connection. Book ids
                // containing "sh" never trigger it, matching initData, which skips sort data for
                // those books.
                if(!hasReLoadSortData && NetworkUtils.isNetworkConnected(mContext)){
                    if(!bookId.contains("sh")) {
                        initSortData(false);
                        hasReLoadSortData = true;
                    }
                }


            }else if(action.equals("com.minobex.ns.activity.jump.next")){
                //此处不处理
            }else if(action.equals("com.minobex.ns.ui.touch.point.nextpage")) {//下一页
                // In landscape each pager item holds two pages, so the left page of item curpos is
                // entry curpos * 2. The new page is checked for permission and downloaded audio
                // before the read broadcast is sent.
                if (XAPPdeviceUtil.isLandscrope(context)) {
                    curpos += 1;
                    if (curpos < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(curpos);
                        PageParams pageParams = pageParamsPointList.get(curpos * 2);
                        if (checkIsFreeAndDownLoad(pageParams)) {
                            Intent broadIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                            broadIntent.putExtra("pageno", pageParams.getPageNo());
                            broadIntent.putExtra("pagecurpos",curpos);
                            UIHelper.sendBroadcast(mContext,broadIntent);
                        } else {//如果没有下载音频，停止连读
                            // The page is locked or not downloaded, so continuous reading is
                            // stopped instead of reading the new page.
                            hideModulePlayBar();
                            NewStandantPointAudioManager.getInstance().stopAllStatus();
                        }
                    } else {
                        // Undoes the increment so curpos still matches the last real item after
                        // reaching the end.
                        curpos -= 1;
                        //模块翻页到最后一页，停止
                        hideModulePlayBar();
                        NewStandantPointAudioManager.getInstance().stopAllStatus();
                        if (mContext != null) {
                            Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // For this channel in exercise entry, the page range from the SDK stops
                    // reading before the pager moves past its end. For example, with range "1-5",
                    // 2 cover pages and curpos 7, pageCurPos is 5, which is at least 5, so the
                    // mode stops and the page does not change.
                    if(ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        if (UniNseSDK.getInstance().isFromExercise()) {
                            int pageCurPos = curpos - respBookConfig.getCoverpages();//去掉封面

                            Log.e("pppp", curpos + "");
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                // Takes the text after the first dash as the range end, so "3-7"
                                // yields "7".
                                String endNo = range.substring(range.indexOf("-") + 1, range.length());
                                if (!StringUtils.isEmpty(endNo)) {
                                    if (pageCurPos >= Integer.valueOf(endNo)) {
                                        hideModulePlayBar();
                                        NewStandantPointAudioManager.getInstance().stopAllStatus();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // In portrait each item is one page, so the next entry is simply curpos + 1.
                    curpos += 1;
                    if (curpos < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(curpos);
                        PageParams pageParams = pageParamsPointList.get(curpos);
                        Intent broadIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                        broadIntent.putExtra("pageno", pageParams.getPageNo());
                        broadIntent.putExtra("pagecurpos",curpos);
                        UIHelper.sendBroadcast(mContext,broadIntent);
                    } else {
                        curpos -= 1;
                        //模块翻页到最后一页，停止
                        hideModulePlayBar();
                        NewStandantPointAudioManager.getInstance().stopAllStatus();
                        if (mContext != null) {
                            Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {//音频变速
                // Reads the stored speed index, default 1. The icon is only refreshed when the
                // touch play bar is showing, and only indices 0, 1 and 2 map to an icon.
                BaseAppContext.getInstance();
                int audioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (touchPlayBarView.getVisibility() == View.VISIBLE) {

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        if (audioSpeed == 0) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                        } else if (audioSpeed == 1) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                        } else if (audioSpeed == 2) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                        }
                    }else{
                        if (audioSpeed == 0) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                        } else if (audioSpeed == 1) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                        } else if (audioSpeed == 2) {
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                        }
                    }

                    if (audioLoader != null) {
                        audioLoader.changeAudioSpeed();
                    }
                }
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound")) {
                // Jumps back to the recorded repeat start, but a stored start of 0 is treated as
                // unset and causes no jump.
                if(NewStandantPointAudioManager.getInstance().getStartReReadPos() != 0){
                        mViewPager.setCurrentItem(NewStandantPointAudioManager.getInstance().getStartReReadPos());
                }
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {

                    // Records the current page as the repeat range start in the shared audio
                    // manager.
                    NewStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {
                    // Finishes repeat setup. It records the end page, sorts the repeat data only
                    // in portrait, returns to the start page, clears pause and starts repeating
                    // with argument 1, then shows the module bar.
                    tvReReadTitleTip.setVisibility(View.GONE);
                    NewStandantPointAudioManager.getInstance().setEndReReadPos(curpos);
                    if(!XAPPdeviceUtil.isLandscrope(mContext)) {//竖屏幕才能排序
                        NewStandantPointAudioManager.getInstance().sortReReadData();
                    }
                    NewStandantPointAudioManager.getInstance().jumpToStartReReadPage();
                    NewStandantPointAudioManager.getInstance().setPause(false);
                    NewStandantPointAudioManager.getInstance().startReRead(1);
                    showModulePlayBar();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view")) {//刷新模块朗读显示
                // Syncs the module play button icon with the pause state reported by the sender.
                // In the paused case it also marks the shared manager as paused.
                boolean ispause = intent.getBooleanExtra("ispausemodulestate",false);

                if(modulelayAndPauseIv != null){
                    if(ispause){
                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                        }
                        NewStandantPointAudioManager.getInstance().setPause(true);
                    }else{
                        modulelayAndPauseIv.setImageResource(R.drawable.iv_touch_pb_pause);

                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }

                }

            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound")) {
                // Clears every reading mode and its UI: the repeat tip, the module bar and the top
                // mode icons.
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                moduleTouchPlayBarView.setVisibility(View.GONE);

                changeTopModuleStatus("none");
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view")) {//播放模块动画
                //停止当前点读
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }

                RespBookCatalog respBookCatalog1 = null;
                String playflashname = intent.getStringExtra("playflashname");
                String audioName = intent.getStringExtra("audioname");
                // The catalog entry is matched by its video field against "playflashname". Nothing
                // opens if no entry matches or the match has no video.
                respBookCatalog1 = getCurrentCatelog(playflashname,audioName);
                if (respBookCatalog1 != null && respBookCatalog1.getVideo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", respBookCatalog1);
                    UniNseSDK.getInstance().setAnimname(respBookCatalog1.getTitle());
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_ANI_PLAYER_OLD, bundle);
                }

                // Reading modes are always stopped after this action, whether or not an animation
                // page was opened.
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
            }
        }
    };

    /**
     * Runs on the thread that created the fragment. The timer thread posts progress here so the
     * seek bar and labels are updated from that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress posted by startTimer about every 500 ms: the seek position and the two
                // formatted time labels.
                case 1://刷新时间，播放进度
                    Bundle data = msg.getData();
                    mPlayBarSeekBar.setProgress((int) data.getLong("position"));
                    currentTimeTv.setText(data.getString("currenttime"));
                    endTimerTv.setText(data.getString("endtime"));
                    break;
                // Queued 500 ms after a drag ends while paused, to pause again in case the seek
                // restarted playback.
                case 2://暂停播放
                    audioLoader.getMediaPlayer().pause();
                    break;
                // Sent once by initData after 1500 ms. It asks the view for the current page to
                // show its animation, and does nothing when the page list is not built yet.
                case 3:
                    if (pageParamsPointList != null && pageParamsPointList.size() > 0) {
                        PageParams pageParams = pageParamsPointList.get(curpos);
                        if (pageParams != null) {
                            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
                            intent.putExtra("pageno", pageParams.getPageNo());
                            UIHelper.sendBroadcast(mContext, intent);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Guide images in display order; showG steps through them with the index field and closes
     * after the third.
     */
    public int[] imageRes = {R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};

    /**
     * When true, the progress timer skips its update so a user drag or a paused player is not
     * overwritten.
     */
    public boolean isChanging = false;

    /**
     * Play state of the touch play bar, toggled by its play button and restored after seek bar
     * drags.
     */
    public boolean isplay = false;

    /**
     * Extra catalog and page data for "jh1_V" books, parsed from DianduStringUtils.data by
     * initJh1Data. The catalog builders for those books read its catalog.
     */
    public JhExataRespBook jhExataRespBook;

    /**
     * Last non-empty catalog title seen by the exercise page listener. A differing title on page
     * selection is treated as a section change.
     */
    public String oldTitle = "";

    /**
     * Flips each time the end-of-range branch runs. When it is already true it is reset and the
     * branch returns early, so the range-end broadcast goes out on every other arrival past the
     * range end.
     */
    public boolean hasReadItenEnd = false;

    /**
     * Kept so a rebuild of the page view removes the previous listener before adding a new one,
     * instead of stacking listeners.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Formats a millisecond value with the pattern "mm:ss" by wrapping it in a Date.
     */
    private String formatTime(long data) {
        return DateUtils.format(new Date(data), "mm:ss");
    }

    /**
     * Page shown at a pager item, or the left page in landscape: item 3 maps to entry 6. Returns
     * null when the list is missing or too short rather than throwing.
     */
    private PageParams getCurrPageParam(int pageNum) {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            pageNum = pageNum * 2;
        }
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }

    /**
     * Right page of a landscape item, entry 2n + 1. In portrait the index is left unchanged, so it
     * returns the same entry as getCurrPageParam.
     */
    private PageParams getNextPageParam(int pageNum) {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            pageNum = pageNum * 2 + 1;
        }
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }

    /**
     * Always uses entry 2n + 1 regardless of orientation; null when out of range.
     */
    private PageParams getCurrRightPageParam(int pageNum) {
        pageNum = pageNum * 2 + 1;
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }

    /**
     * Applies the four readvisiable flags, in order point, translate, keywords and language, where
     * 0 hides that tab. It then picks a visible tab to select. For [1,1,0,1] keywords is hidden
     * and LANGUAGE is chosen at first, but the nonzero point flag takes the last branch, which
     * reselects POINT.
     */
    private void getReadVisiable(RespMyBookList respMyBookList) {
        List<Integer> readvisiable = respMyBookList.getReadvisiable();

        // With fewer than four flags only the channel rule at the end applies, and isHideGlide
        // keeps its previous value.
        if (readvisiable != null && readvisiable.size() >= 4) {
            if (readvisiable.get(0) != 0 && readvisiable.get(1) != 0 && readvisiable.get(2) != 0 && readvisiable.get(3) != 0) {
                // The guide is suppressed whenever any of the four tabs is hidden.
                isHideGlide = false;
            } else {
                isHideGlide = true;
            }
            if (readvisiable.get(3) == 0) {
                tvLanguage.setVisibility(View.GONE);
            }
            if (readvisiable.get(2) == 0) {
                tvKeyworkds.setVisibility(View.GONE);
                if (tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            // With translate hidden, the fallback is keywords, else language.
            if (readvisiable.get(1) == 0) {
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
            // With the point tab hidden, the mode row is hidden too. Selection falls back to
            // translate, then keywords, then language, whichever is still visible.
            if (readvisiable.get(0) == 0) {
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

                // For this channel, book ids containing both "sh" and "_V2" start on the translate
                // tab with the point tab hidden, even though the point flag allows it.
                if (bookId != null && ChannelUtils.getChanel().equals("TIANJIN")) {
                    if (bookId.contains("sh") && bookId.contains("_V2")) {
                        tvPoint.setVisibility(View.GONE);
                        hideModuleTitleView();
                        currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                        tvPoint.setSelected(false);
                        tvTranslate.setSelected(true);
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        showModuleTitleView();
                        currentTouchTypeEnum = TouchTypeEnum.POINT;
                        tvPoint.setSelected(true);
                        tvTranslate.setSelected(false);
                    }
                } else {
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

        // Runs after the flag handling and even when the flags were missing. For this channel any
        // book id containing "sh" is forced to the translate tab.
        if (bookId != null && ChannelUtils.getChanel().equals("WAIYANAI")) {
            if (bookId.contains("sh")) {
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();
                currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                tvPoint.setSelected(false);
                tvTranslate.setSelected(true);
            }
        }

    }

    /**
     * Needs at least six flags; otherwise nothing is checked. When the first flag is not 1, an
     * authority broadcast with indexId 0 is sent and the hosting activity is finished.
     */
    private void getVisiable(RespMyBookList mRespMyBookList) {
        List<Integer> visiables = mRespMyBookList.getVisiable();
        if (visiables == null || visiables.size() < 6) {
            return;
        }
        if (visiables.get(0) != 1) {// 不可以点读
            Intent intent = new Intent("com.minobex.ns.sdk.authority");
            intent.putExtra("indexId", 0);
            intent.putExtra("message", "点读功能无权限");
            UIHelper.sendBroadcast(mContext, intent);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Starts the loading chain. Only a response containing "visiable" is parsed; it applies the
     * visibility flags, computes the free state and default module, stores both in preferences and
     * then requests the book config. Any exception thrown while issuing the request is swallowed.
     */
    private void getMyRes() {
        try {
            NsApi.getMyBooks(mContext, new TextHandler(mContext) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable e) {
                    super.onFailure(statusCode, headers, errResponse, e);
                    // Failures are reported through the SDK action log with the status code and
                    // error text, and the chain stops here.
                    if (null != mContext && null != e) {
                        try {
                            UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + e.toString() + ":::" + e.getMessage());
                        } catch (Exception mE) {
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The base success handler runs only while the fragment is attached. isQuit
                    // stops all further processing.
                    if (isAdded()) {
                        super.onSuccess(statusCode, headers, responseString);
                    }
                    if (isQuit()) {
                        return;
                    }
                    if (responseString == null) {
                        return;
                    }
                    if (responseString.contains("visiable")) {
                        mMyRes = JSON.parseObject(responseString, RespMyBookList.class);
                        getVisiable(mMyRes);
                        getReadVisiable(mMyRes);
                        mFree = isFree(bookId);
                        // Default module number for the POINT study type. checkIsFreeAndDownLoad
                        // compares a page's module position against it to decide whether a page is
                        // free.
                        mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        // 是否是免费教材
                        SharedPreferencesUtils.setBoolean(
                                mContext, "book_is_free", mFree);
                        // 免费模块
                        SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                        // Book config is requested only after entitlements are known, because the
                        // adapter built from it needs mFree and mFreeModuleNo.
                        requestBookConfigData();
                        if (mContext != null) {
                            UniNseSDK.getInstance().uploadPayActionLog(mContext, true, responseString);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public int index = 0;

    // 只更新资源权限，不再请求教材配置
    private void getMyResForWaiYanAi() {
        // Same entitlement parsing as getMyRes, but it stops after storing the results and never
        // requests the book config, so the page view is not rebuilt.
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable e) {
                super.onFailure(statusCode, headers, errResponse, e);
                if (null != mContext && null != e) {
                    try {
                        UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + e.toString() + ":::" + e.getMessage());
                    } catch (Exception mE) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (isAdded()) {
                    super.onSuccess(statusCode, headers, responseString);
                }
                if (isQuit()) {
                    return;
                }
                if (responseString == null) {
                    return;
                }
                if (responseString.contains("visiable")) {
                    mMyRes = JSON.parseObject(responseString, RespMyBookList.class);
                    getVisiable(mMyRes);
                    getReadVisiable(mMyRes);
                    mFree = isFree(bookId);
                    mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                    // 是否是免费教材
                    SharedPreferencesUtils.setBoolean(
                            mContext, "book_is_free", mFree);
                    // 免费模块
                    SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                }
            }
        });
    }

    /**
     * Strips commas from the id before asking NsData whether the entitlement grants the POINT
     * resource for it.
     */
    private boolean isFree(String key) {

        key = StringUtils.replace(key, ",", "");
        return NsData.hasBookRes(key, mMyRes, StudyTypeEnum.POINT);
    }

    /**
     * Parses the book config, stores book info and the update check in NsData, then builds the
     * page view. The catalog is requested from inside this success handler, so respBookConfig is
     * always set before intBookCatalogView runs.
     */
    private void requestBookConfigData() {

        NsApi.getBookConfig(mContext, bookId, new TextHandler(mContext) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // If the host is quitting, the activity is finished and the response is ignored.
                if (isQuit()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }
                try {
                    respBookConfig = JSON.parseObject(responseString, RespBookConfig.class);

                    // An expired-token result clears the stored token and stops before any page
                    // view is built.
                    if (StringUtils.equals(respBookConfig.getResult(), Constants.RES_TOKEN_EXPIRE)) {
                        NsData.clearToken();
                        return;
                    }

                    RespBook book = NsData.getBook(bookId);
                    NsData.initBookInfoTable(bookId, book, responseString);
                    NsData.checkoutNeedUpdate(bookId, responseString);

                    // This channel builds the pager directly from local data; every other channel
                    // goes through the resource download in initPageView.
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        initPageViewWithTongbuxue();
                    } else {
                        initPageView();
                    }

                    // Nested so the catalog arrives after the config. A parse failure clears the
                    // token and leaves the dialogs uncreated.
                    NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            if (isQuit()) {
                                return;
                            }
                            try {
                                respBookCatalogList = JSON.parseArray(responseString, RespBookCatalog.class);
                                intBookCatalogView();
                            } catch (Exception e) {
                                try {
                                    TLog.e(getClass().getName(), e.getMessage());
                                    NsData.clearToken();
                                } catch (Exception e1) {
                                    TLog.e(getClass().getName(), e1.getMessage());
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    TLog.e(getClass().getName(), e.getMessage());
                }

            }
        });
    }

    /**
     * Creates the module and setting dialogs, so both stay null until the catalog loads. The
     * starting title is the last catalog entry whose page number equals the current page, because
     * the loop never breaks.
     */
    private void intBookCatalogView() {
        int curpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        List<RespBookCatalog> mCatalogs = null;
        // "jh1_V" books merge their extra catalog from jhExataRespBook, which must already be
        // parsed by initJh1Data.
        if (bookId.contains("jh1_V")) {
            mCatalogs = NsData.buildBookCatalogForJh1(bookId
                    , jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
        } else {
            mCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }
        String currentTitle = "";
        for (int i = 0; i < mCatalogs.size(); i++) {
            if (mCatalogs.get(i).getPNumber() == curpage) {
                currentTitle = mCatalogs.get(i).getTitle();
            }
        }
        moduleDialog = new ModuleDialog(mContext, currentTitle, curpage, mCatalogs, TouchLearnViewPageFragment.this);
        moduleDialog.setBookid(bookId);
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, TouchLearnViewPageFragment.this);

    }

    /**
     * Returns the first catalog entry whose video field equals the given mark, or null for a
     * missing list or no match. The match uses the video mark alone.
     */
    private RespBookCatalog getCurrentCatelog(String videoMark, String currentTitle) {
        RespBookCatalog currentBookCatalog = null;
        if (respBookCatalogList != null && respBookCatalogList.size() > 0) {
            for (int i = 0; i < respBookCatalogList.size(); i++) {
                //根据video来判断当前的module
                RespBookCatalog respBookCatalog = respBookCatalogList.get(i);
                if (respBookCatalog != null && respBookCatalog.getVideo() != null) {
                    if (respBookCatalog.getVideo().equals(videoMark)) {
                        currentBookCatalog = respBookCatalog;
                        break;
                    }
                }
            }
        }
        return currentBookCatalog;
    }

    /**
     * Updates the top mode row for one of "continueread", "reread", "singleread" or "none". The
     * active mode shows its tip icon, hides its text and selects its button, and the other modes
     * are reset. Any other string changes nothing.
     */
    public void changeTopModuleStatus(String runType) {
        if (runType.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            continueReadButton.setSelected(true);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);
        } else if (runType.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);
        } else if (runType.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(true);
            mTopTipSingleReadIv.setVisibility(View.VISIBLE);
        } else if (runType.equals("none")) {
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
     * Called with the group name from initWidget. It is true for an exact match on the first
     * literal or any name containing the second.
     */
    private boolean showLanguage(String bookId) {
        return StringUtils.equals("初中", bookId) || bookId.contains("高中");
    }

    /**
     * The adapter gets the new type first so rebuilt pages use it. The mode row is shown only for
     * POINT. The enum is then broadcast as a serializable extra for the page views.
     */
    private void tabChangeBroadCast() {
        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }

        if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE
                || currentTouchTypeEnum == TouchTypeEnum.KEYWORDS
                || currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
            hideModuleTitleView();
        } else {
            showModuleTitleView();
        }

        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(mContext, intent);


    }

    /**
     * Stores whether the group name contains either literal. A null name leaves the previous
     * preference value in place.
     */
    private void saveGroupName(String bookId) {
        if (bookId != null) {
            if (bookId.contains("初中") || bookId.contains("高中")) {
                SharedPreferencesUtils.setBoolean(mContext, "group_name", true);
            } else {
                SharedPreferencesUtils.setBoolean(mContext, "group_name", false);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.us_touch_learn_viewpage_fragment;
    }

    /**
     * 获取指定页码上的所有标题
     */
    public List<String> getCurrentTitleSize(int currentIndex) {
        // Rebuilds the catalog and collects, in catalog order, every non-null title whose page
        // number equals currentIndex. Duplicates are kept, and an empty list means no entries on
        // that page.
        List<RespBookCatalog> catalogList = null;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        List<String> currentTitleList = new ArrayList<>();
        for (int i = 0; i < catalogList.size(); i++) {
            RespBookCatalog respBookCatalog = catalogList.get(i);
            if (respBookCatalog.getPNumber() == currentIndex) {
                if (respBookCatalog.getTitle() == null)
                    continue;
                currentTitleList.add(respBookCatalog.getTitle());
            }
        }
        return currentTitleList;
    }

    /**
     * 获取指定页码上 viewMode 为 5 的模块标题
     */
    public List<String> getCurrentModuleSize(int currentIndex) {
        // Same page filter as getCurrentTitleSize but keeps only viewMode 5 entries. The page
        // listener pairs both lists by index only when their sizes match.
        List<RespBookCatalog> catalogList = null;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        List<String> currentTitleList = new ArrayList<>();
        for (int i = 0; i < catalogList.size(); i++) {
            RespBookCatalog respBookCatalog = catalogList.get(i);
            if (respBookCatalog.getPNumber() == currentIndex) {
                if (respBookCatalog.getViewMode() != 5 || respBookCatalog.getTitle() == null)
                    continue;
                currentTitleList.add(respBookCatalog.getTitle());
            }
        }
        return currentTitleList;
    }

    /**
     * 前进前找值的范围
     */
    public String getCurrentTitle() {
        // Finds the catalog section for the current page by scanning adjacent pairs. With page
        // numbers [0,4,9] and titles A,B,C, page 5 returns B because 4 ≤ 5 < 9. Page 12 matches
        // nothing and falls back to C. For page -1 the else branch keeps overwriting, ending on C.
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            // For "jh1_V" books 33 is added to the page index. The upper branch runs only when the
            // index is -4 or lower; otherwise the else branch subtracts 33 again and considers
            // only entries without a video as window starts.
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            titleStr = catalogList.get(i).getTitle();
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                titleStr = catalogList.get(i).getTitle();
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                titleStr = catalogList.get(i + 1).getTitle();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        titleStr = catalogList.get(i).getTitle();
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        titleStr = catalogList.get(i + 1).getTitle();
                    }
                }
            }
        }

        // When no window matched, the last catalog title is used. The result is trimmed, and the
        // empty string comes back only for an empty catalog or a null title.
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        if (!StringUtils.isEmpty(titleStr))
            titleStr = titleStr.trim();
        return titleStr;

    }

    /**
     * 后退后找值的范围
     */
    public String getFirstCurrentTitle() {
        // Same search as getCurrentTitle but for the previous page, index minus one, in the normal
        // branch. The "jh1_V" branch still uses the current item without the extra minus one.
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            titleStr = catalogList.get(i).getTitle();
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                titleStr = catalogList.get(i).getTitle();
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                titleStr = catalogList.get(i + 1).getTitle();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        titleStr = catalogList.get(i).getTitle();
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        titleStr = catalogList.get(i + 1).getTitle();
                    }
                }
            }
        }
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();

        if (!StringUtils.isEmpty(titleStr))
            titleStr = titleStr.trim();

        return titleStr;
    }

    //判断是否免费而且下载
    public boolean checkIsFreeAndDownLoad(PageParams pageParams) {

        // A null page passes. Otherwise the page's BookInfo is looked up by its start number. The
        // check returns true only when the SDK grants permission or the page's module position is
        // within mFreeModuleNo, and its audio package is already downloaded.
        if (pageParams == null) return true;

        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());

        // Locked page: it is denied, and for this channel in exercise entry a nopay broadcast with
        // the book id is also sent.
        if (!UniNseSDK.getInstance().hasPermission() && bookInfo.getPos() > mFreeModuleNo) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);


            //点读和同步学渠道发无权限广播
            if (ChannelUtils.getChanel().equals("TONGBUXUE") && UniNseSDK.getInstance().isFromExercise) {
                Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("goodId", "");
                intent.putExtra("bookId", bookId);
                UIHelper.sendBroadcast(mContext, intent);
            }
            return false;
        }
        // Missing audio: a download dialog for the page's BookInfo is shown and the action that
        // asked is not run.
        if (!DlManager.getInstance(mContext).checkFileDownLoad(bookInfo.getUrl())) {
            this.newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
            this.newDownLoadDialog.show();
            return false;
        }
        return true;
    }

    /**
     * The timer is cleared first so a pending progress update cannot move the seek bar after it is
     * reset to 0.
     */
    public void hideTouchPlayBar() {
        clearTimer();
        mPlayBarSeekBar.setProgress(0);
        touchPlayBarView.setVisibility(View.GONE);
    }

    /**
     * Fully leaves any reading mode. It hides the bar and tip, resets the top row, asks the pages
     * to refresh, sets the shared status to 0 and then pauses and stops the shared player. The try
     * block keeps a missing player from propagating.
     */
    public void hideModulePlayBar() {
        try {
            if (moduleTouchPlayBarView != null)
                moduleTouchPlayBarView.setVisibility(View.GONE);
            if (tvReReadTitleTip != null)
                tvReReadTitleTip.setVisibility(View.GONE);

            changeTopModuleStatus("none");
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(mContext, intent);

            NewStandantPointAudioManager.getInstance().setStatus(0);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().stop();
        } catch (Exception e) {
        }

    }

    /**
     * Cancels and nulls both the timer and its task so startTimer can create fresh ones; calling
     * it with neither set does nothing.
     */
    public void clearTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Remote JSON listing sort data per book. getMySortData compares the "ver" under this book's
     * key with the cached copy.
     */
    private static final String SORT_DATA_URL = "https://cdn.reader-res.example/nse/sdk/books/click_read_res/clickreadBookConfigure.json";

    /**
     * On failure it downloads sort data only if missing. On success a changed version forces a new
     * download. getSortVer never returns null, so if neither copy has this book both give "" and
     * count as equal. The response is then cached under "diandusort" plus the book id.
     */
    public void getMySortData() {
        NsApi.baseSortGet(mContext, SORT_DATA_URL, null, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                super.onFailure(statusCode, headers, response, error);
                initSortData(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                String backVer = getSortVer(response);
                String currentVer = getSortVer(SharedPreferencesUtils.getString(mContext, "diandusort" + bookId, ""));
                //服务器端的rev和总口的rev是否一致 如果不一致 重新解析
                if (backVer == null || currentVer == null || !backVer.equals(currentVer)) {
                    initSortData(true);
                } else {
                    initSortData(false);
                }
                SharedPreferencesUtils.setString(mContext, "diandusort" + bookId, response);
            }
        });
    }

    /**
     * Returns the "ver" string under the current book id, or "" for null, empty or unparseable
     * input or a missing key.
     */
    public String getSortVer(String sortJson) {
        if (sortJson == null) return "";
        if (sortJson.equals("")) return "";
        try {
            JSONObject jsonObject = JSON.parseObject(sortJson);
            return jsonObject.getJSONObject(bookId).getString("ver");
        } catch (Exception e) {
            return "";
        }
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Hides all four mode entries of the top row; showModuleTitleView is the inverse.
     */
    public void hideModuleTitleView() {
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        singleReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    /**
     * 当前页所在模块的标题（取 viewMode 为 5 的条目）
     */
    public String getCurrentModuleTitle() {
        // Uses the same section window as getCurrentTitle, then takes the last entry with the
        // module title view mode at or before that window. For entries [M p0, A p0, B p4, C p8]
        // and page 5 the window is B and the result is M. The result is not trimmed.
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            for (int m = 0; m <= i; m++) {
                                if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                    titleStr = catalogList.get(m).getTitle();
                                }
                            }
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                    }
                }
            }
        }

        // Without any module title entry the fallback is the last catalog title, whatever its view
        // mode.
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        return titleStr;

    }

    /**
     * 下一页找值的范围
     *  (后退按钮  上一页  前进按钮以正常index拿值  ，后退按钮和上一页index多减1)
     */
    public String getNextCurrentModuleTitle() {
        // Module title for the previous page, index minus one in the normal branch. The exercise
        // listener pairs it with getFirstCurrentTitle when reporting a finished section.
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            for (int m = 0; m <= i; m++) {
                                if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                    titleStr = catalogList.get(m).getTitle();
                                }
                            }
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_TITLE){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                    }
                }
            }
        }

        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        return titleStr;

    }

    @Override
    public void initBundle(Bundle bundle) {
        // Reads the book id and group name, stamps the session start used for elapsed-time extras,
        // and resets the free flags in preferences to false and -1. Those stale values stay in
        // place until getMyRes stores the new book's values.
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            groupName= bundle.getString("groupName");
        }
        startTime=System.currentTimeMillis();
        SharedPreferencesUtils.setBoolean(mContext,"book_is_free",false);
        SharedPreferencesUtils.setInt(mContext,"book_module_no",-1);
        // Stores the group-name flag from the group name passed in the bundle.
        saveGroupName(groupName);
        try {
            UniNseSDK.getInstance().dotDatalog(mContext, "课文点读", "课文点读", bookId);
        }catch(Exception ex){
            Log.d("log_error", String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void initData() {
        // Starts entitlement loading. Sort data is skipped for ids containing "sh". Message 3
        // fires after 1500 ms to request the current page's animation.
        super.initData();

        getMyRes();

        if(bookId!=null&&!bookId.contains("sh")) {
            getMySortData();
        }

        Message message = new Message();
        message.what = 3;
        message.setData(new Bundle());
        handler.sendMessageDelayed(message,1500);

    }

    public void initJh1Data(){

        // Builds a new list by splicing. Five entries are copied from the start of the normal
        // list, then one generated page per click-read info, then the remaining normal entries.
        // The normal list must hold at least five entries and DianduStringUtils.data must hold the
        // JSON.
        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);

        jhExataRespBook = JSON.parseObject(DianduStringUtils.data,JhExataRespBook.class);
        List<PageParams> newParams = new ArrayList<>();

        for (int i = 0;i<=4;i++){
            newParams.add(i,pageParamsPointList.get(i));
        }

        List<ClickReadInfoBean> list = jhExataRespBook.getClickReadInfos();
        for(int i = 0;i< list.size();i++){
            PageParams param = new PageParams();
            param.setBgUrl(list.get(i).getPageImg());
            param.setModuleName("Star");
            // Page numbers are zero padded to three digits starting at 6: i = 3 gives "cover009"
            // and i = 4 gives "cover010".
            if((i+6)<10){
                param.setPageNo("cover00"+(i+6));
            }else {
                param.setPageNo("cover0"+(i+6));
            }

            param.setBookId("jh1_V2");
            param.setPageStartNo(-7);
            param.setZipTag("0_7");


            newParams.add(i+5,param);
        }

        int size = newParams.size();
        for (int i = 5;i<pageParamsPointList.size();i++){

            // The index i - 5 + size always equals the current size, so this appends the rest in
            // their original order.
            newParams.add(i-5+size,pageParamsPointList.get(i));

        }

        int tempsize1 = newParams.size();
        pageParamsPointList = newParams;




    }

    /**
     * Downloads the page resource package before building the pager. isFirstDownLoad stays true
     * until success so a back press during download finishes the activity directly. Books sh1 to
     * sh8 use the first BookInfo row and all others the second, so the query must return at least
     * two rows for other books.
     */
    public void initPageView() {

        isFirstDownLoad = true;
        BookInfo bookInfoItem;
        if (bookId.equals("sh1")||bookId.equals("sh2")||bookId.equals("sh3")||bookId.equals("sh4")||bookId.equals("sh5")||bookId.equals("sh6")||bookId.equals("sh7")||bookId.equals("sh8")) {
            bookInfoItem = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId).get(0);
        } else {
            bookInfoItem = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId).get(1);
        }


        BookInfo finalBookInfoItem = bookInfoItem;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NsData.downLoadTouchResObjZip(mContext,finalBookInfoItem,new DlSimpleCallback() {
                    @Override
                    public void progress(String progress, long total, long current, int type,int fromcache) {
                        // Marked incomplete on every progress tick; onDestroy deletes partial
                        // files when this is still false.
                        isDownloadComplete = false;
                        if(fromcache==0) {
                            mErrorLayout.setDataContent("下载中... " + progress + "%");
                        }
                        else {
                            mErrorLayout.setDataContent("解压中... " +progress);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        // Shows the retry view and disables every top button so no mode can start
                        // without page resources.
                        try {
                            Log.e("sdk_error_data", String.valueOf(e.getMessage()));
                            if(tryagainLL!=null)tryagainLL.setVisibility(View.VISIBLE);
                            if(mErrorLayout!=null)mErrorLayout.setVisibility(View.GONE);
                            if(translateButton!=null) {
                                translateButton.setEnabled(false);
                            }
                            if(continueReadButton!=null) {
                                continueReadButton.setEnabled(false);
                            }
                            if(reReadButton!=null) {
                                reReadButton.setEnabled(false);
                            }
                            if(singleReadButton!=null) {
                                singleReadButton.setEnabled(false);
                            }
                            if(moduleButton!=null) {
                                moduleButton.setEnabled(false);
                            }
                            if(settingButton!=null) {
                                settingButton.setEnabled(false);

                            }
                        }catch (Exception ex){

                        }
                    }

                    @Override
                    public void success(long milliseconds) {
                        isFirstDownLoad = false;
                        // isFirstDownLoad is reset before the attachment check, so a detached
                        // fragment still reports the download as done for back handling.
                        if (!isAdded()) return;
                        isDownloadComplete = true;

                        showTopTouchViewAble();

                        // The page list is built only after download so it matches the extracted
                        // resources, using the tab type selected so far.
                        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);





                        // Keeps up to four pages on each side alive so nearby pages are not
                        // rebuilt while swiping.
                        mViewPager.setOffscreenPageLimit(4);
                        mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(),
                                mViewPager, pageParamsPointList, respBookConfig,mFree,mFreeModuleNo,groupName,currentTouchTypeEnum);
                        mViewPager.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        // On finger lift during a mode the shared audio is paused. Status 1 pauses
                        // the player, status 2 quits repeat once its end point is set, and status
                        // 3 stops single-sentence play. Returning false lets the pager still
                        // handle the swipe.
                        mViewPager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction()==MotionEvent.ACTION_UP){
                                    if(NewStandantPointAudioManager.getInstance().getStatus()!= 0){

                                        NewStandantPointAudioManager.getInstance().setPause(true);
                                        if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {//模块播放模式 - 暂停
                                            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                            }else {
                                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                            }
                                            if(NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()){
                                                NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                            }

                                        } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                                            if(NewStandantPointAudioManager.getInstance().getEndParams()!=null){
                                                if(mContext!=null) {
                                                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                                                }
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                            }

                                        }else if(NewStandantPointAudioManager.getInstance().getStatus()== 3){//跟读模式 - 停止
                                            NewStandantPointAudioManager.getInstance().pauseAudioLoader();
                                            NewStandantPointAudioManager.getInstance().stopPlay();
                                        }
                                    }
                                }
                                return false;
                            }
                        });

                        // Removes the listener from a previous setup so one page change does not
                        // run two listeners.
                        if (mPageChangeListener != null) mViewPager.removeOnPageChangeListener(mPageChangeListener);
                        mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                // In no mode or single-sentence mode, pages are told to hide their
                                // translation on page change.
                                if(NewStandantPointAudioManager.getInstance().getStatus()== 0||
                                        NewStandantPointAudioManager.getInstance().getStatus()==3){
                                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                                        UIHelper.sendBroadcast(mContext,intent);
                                }


                                curpos = position;
                                BaseAppContext context = BaseAppContext.getInstance();
                                // Persists the position per book so the next opening restores it,
                                // along with the position minus cover pages.
                                BaseApplication.set("touch_current_index_"+bookId,curpos);
                                BaseApplication.set("touch_covercurrent_index_"+bookId,curpos-respBookConfig.getCoverpages());
                                // Enforces the SDK page range given as "start-end". With range
                                // "3-7" and 2 cover pages, position 10 gives page 8, which is at
                                // least 8. Continuous reading then stops, swipe direction 2 is
                                // set, the pager steps back one page and an end broadcast with the
                                // elapsed time is sent.
                                if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                                    int currentpos = curpos-respBookConfig.getCoverpages();
                                    Log.e("xxxreceiver","onPageSelected:"+currentpos);
                                    String range = UniNseSDK.getInstance().getRange();
                                    if(range!=null){
                                        if(!StringUtils.isEmpty(range)){
                                            String startrange = range.substring(0,range.indexOf("-"));
                                            String endrange = range.substring(range.indexOf("-")+1,range.length());
                                            int end = Integer.valueOf(endrange).intValue();
                                            if(currentpos>=(end+1)){
                                                //退出连读状态
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                                if(mContext!=null) {
                                                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                                                }
                                                changeTopModuleStatus("none");
                                                NewStandantPointAudioManager.getInstance().removeMessage();

                                                mViewPager.setAllowedSwipeDirection(2);
                                                mViewPager.setCurrentItem(curpos-1);
                                                endTime=System.currentTimeMillis();
                                                Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                                                intent.putExtra("time",System.currentTimeMillis()-startTime);
                                                intent.putExtra("type","anim");//课文点读为anim
                                                if(UniNseSDK.getInstance().isFromTongBuXue()){
                                                    intent.putExtra("sourceType","tongbuxue");
                                                }else if(UniNseSDK.getInstance().isFromExercise()){
                                                    intent.putExtra("sourceType","tongbuexercise");
                                                }
                                                Log.e("sdkmessage","发送当前章节点读结束广播:"+currentpos);
                                                UIHelper.sendBroadcast(mContext,intent);
                                            }else if(currentpos< (Integer.valueOf(startrange).intValue()+1)){
                                                mViewPager.setAllowedSwipeDirection(1);
                                            }else{
                                                mViewPager.setAllowedSwipeDirection(0);
                                            }
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        BaseAppContext context = BaseAppContext.getInstance();
                        int current = 0;
                        // For this channel a nonzero SDK page is offset by the cover pages.
                        // Otherwise the stored per-book position is used, defaulting to item 0.
                        if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                            if(UniNseSDK.getInstance().getCurentPage()!=0)
                            {
                                current = UniNseSDK.getInstance().getCurentPage();
                                int pos = finalBookInfoItem.getPos();
                                int coverstart = finalBookInfoItem.getPageStartNo();
                                current = current + respBookConfig.getCoverpages();
                            }else{
                                current = (Integer) BaseApplication.get("touch_current_index_"+bookId,0);
                            }

                        }else {
                            current = (Integer) BaseApplication.get("touch_current_index_"+bookId,0);
                        }
                        curpos = current;
                        mViewPager.setCurrentItem(curpos);
                        mErrorLayout.setErrorType(9);
                        // The guide is never shown when a tab was hidden. Otherwise it shows only
                        // until the user has once stepped through it.
                        if(isHideGlide)return;
                        showGuide(0);


                    }
                });
            }
        });


    }

	/**
	 * Builds the pager without downloading resources and marks the download complete at once.
	 * "jh1_V" books first fetch extra page data over the network and build the pager in that
	 * callback. Other books build immediately in the else branch. Both carry the exercise and
	 * sync-learning page listeners.
	 */
	public void initPageViewWithTongbuxue() {
		isFirstDownLoad = false;
		isDownloadComplete = true;
		BookInfo bookInfo = null;
		if (bookId.equals("sh1") || bookId.equals("sh2") || bookId.equals("sh3") || bookId.equals("sh4") || bookId.equals("sh5") || bookId.equals("sh6") || bookId.equals("sh7") || bookId.equals("sh8")) {
			List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
			bookInfo = bookInfoList.get(0);
		} else {
			List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
			bookInfo = bookInfoList.get(1);
		}
		// Runs initJh1Data with whatever DianduStringUtils.data already holds. The next statement
		// replaces the list with the plain one, and the getJH1 success rebuilds the spliced list.
		if (bookId != null && bookId.contains("jh1_V")) {
			initJh1Data();
		}
		showTopTouchViewAble();
		pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);
		if (bookId != null && bookId.contains("jh1_V")) {
			try {
				final BookInfo finalBookInfo = bookInfo;
				NsApi.getJH1(mContext, new TextHandler(mContext) {

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						super.onFailure(i, headers, s, throwable);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						// Stores the response where initJh1Data parses it, so it must be set
						// before that call.
						DianduStringUtils.data = s;
						initJh1Data();
						TouchLearnViewPageFragment.this.mViewPager.setOffscreenPageLimit(4);
						mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree,
								mFreeModuleNo,groupName,currentTouchTypeEnum);
						mViewPager.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mViewPager.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_UP) {
									if (NewStandantPointAudioManager.getInstance().getStatus()!=0){
										NewStandantPointAudioManager.getInstance().setPause(true);
										if (NewStandantPointAudioManager.getInstance().getStatus()==1){
											if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
												modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
											} else {
												modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
											}
											if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()){
												NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
											}
										}
										else if (NewStandantPointAudioManager.getInstance().getStatus()==2 && NewStandantPointAudioManager.getInstance().getEndParams() != null){
											if (null != mContext) {
												Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
											}
											hideModulePlayBar();
											NewStandantPointAudioManager.getInstance().stopAllStatus();
										}else if (NewStandantPointAudioManager.getInstance().getStatus()==3){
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
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageSelected(int position) {
								if (NewStandantPointAudioManager.getInstance().getStatus()==0
										||NewStandantPointAudioManager.getInstance().getStatus()==3){
									Intent intent = new Intent();
									intent.setAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
									UIHelper.sendBroadcast(mContext, intent);
								}
								curpos = position;
								BaseAppContext.getInstance();
								BaseApplication.set("touch_current_index_" + bookId, curpos);
								BaseAppContext.getInstance();
								BaseApplication.set("touch_covercurrent_index_" + bookId, curpos - respBookConfig.getCoverpages());
								// Entering from a module change sets swipe direction 0 on every
								// page change.
								if (UniNseSDK.getInstance().isFromModuleChange()) { // 模块
									mViewPager.setAllowedSwipeDirection(0);
								}
								// In exercise entry, reaching the last item sends two end
								// broadcasts: first with the previous page's title and module
								// title, then with the current page's.
								if (UniNseSDK.getInstance().isFromExercise) {
									if (position == mAdapter.getCount() - 1) {
										Intent intent = new Intent();
										intent.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intent.putExtra("time", time);
										intent.putExtra("type", "diandu");
										String oldTitle = getFirstCurrentTitle();
										intent.putExtra("title", oldTitle);
										String oldModuleTitle = getNextCurrentModuleTitle();
										intent.putExtra("moduletitle", oldModuleTitle);
										intent.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intent);


										Intent intentStart = new Intent();
										intentStart.setAction("com.minobex.ns.sdk.dianduend");
										long timeStart = System.currentTimeMillis() - startTime;
										intentStart.putExtra("time", timeStart);
										intentStart.putExtra("type", "diandu");
										String newTitle = getCurrentTitle();
										intentStart.putExtra("title", newTitle);
										String newModuleTitle = getCurrentModuleTitle();
										intentStart.putExtra("moduletitle", newModuleTitle);
										intentStart.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentStart);
									}

									// Compares the current section title with the field oldTitle.
									// Inside the last-item block above, a local variable of the
									// same name shadowed the field; here the field is read.
									String newTitle = getCurrentTitle();
									if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
										if (!newTitle.equals(oldTitle)) { // 切换新的章节了
											// On a section change the previous page is reported.
											// When it has more than one title and the same number
											// of module titles, one delayed broadcast goes out per
											// pair after 1200 ms. Otherwise a single broadcast is
											// sent.
											List<String> titleSize = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
											List<String> moduleSize = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
											if (titleSize != null && titleSize.size() > 1 && moduleSize != null && moduleSize.size() > 1 && (moduleSize.size() == titleSize.size())) {
												for (int i = 0; i < titleSize.size(); i++) {
													Intent intentFinish = new Intent();
													intentFinish.setAction("com.minobex.ns.sdk.dianduend");
													long time = System.currentTimeMillis() - startTime;
													intentFinish.putExtra("time", time);
													intentFinish.putExtra("type", "diandu");
													intentFinish.putExtra("title", titleSize.get(i));
													intentFinish.putExtra("moduletitle", moduleSize.get(i));
													intentFinish.putExtra("sourceType", "tongbuexercise");
													UIHelper.sendBroadcastDelayed(mContext, intentFinish, 1200);
												}

											} else { // 当前小节上一个最后一页视频点读完成
												Intent intentFinish = new Intent();
												intentFinish.setAction("com.minobex.ns.sdk.dianduend");
												long time = System.currentTimeMillis() - startTime;
												intentFinish.putExtra("time", time);
												intentFinish.putExtra("type", "diandu");
												String oldTitle = getFirstCurrentTitle();
												intentFinish.putExtra("title", oldTitle);
												String oldModuleTitle = getNextCurrentModuleTitle();
												intentFinish.putExtra("moduletitle", oldModuleTitle);
												intentFinish.putExtra("sourceType", "tongbuexercise");
												UIHelper.sendBroadcast(mContext, intentFinish);

											}

											// The new page is reported the same way, but these
											// broadcasts are sent at once.
											List<String> titleSize1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
											List<String> moduleSize1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
											if (titleSize1 != null && titleSize1.size() > 1 && moduleSize1 != null && moduleSize1.size() > 1 && (moduleSize1.size() == titleSize1.size())) {
												for (int i = 0; i < titleSize1.size(); i++) {
													Intent intentStart = new Intent();
													intentStart.setAction("com.minobex.ns.sdk.dianduend");
													long time = System.currentTimeMillis() - startTime;
													intentStart.putExtra("time", time);
													intentStart.putExtra("type", "diandu");
													intentStart.putExtra("title", titleSize1.get(i));
													intentStart.putExtra("moduletitle", moduleSize1.get(i));
													intentStart.putExtra("sourceType", "tongbuexercise");
													UIHelper.sendBroadcast(mContext, intentStart);
												}
											} else {
												Intent intentStart = new Intent();
												intentStart.setAction("com.minobex.ns.sdk.dianduend");
												long time = System.currentTimeMillis() - startTime;
												intentStart.putExtra("time", time);
												intentStart.putExtra("type", "diandu");
												String newTitle1 = getCurrentTitle();
												intentStart.putExtra("title", newTitle1);
												String newModuleTitle1 = getCurrentModuleTitle();
												intentStart.putExtra("moduletitle", newModuleTitle1);
												intentStart.putExtra("sourceType", "tongbuexercise");
												UIHelper.sendBroadcast(mContext, intentStart);
											}

											oldTitle = newTitle;
											// Permission and range checks for the new page run
											// only when the section changed. A locked page sends
											// nopay: for "sh" books when the zip tag does not
											// start with "0_", for other books when the module
											// position exceeds the free module on this channel.
											BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, pageParamsPointList.get(curpos).getPageStartNo());
											if (!UniNseSDK.getInstance().hasPermission()) {
												UniNseSDK.getInstance().setmCurentActivityContext(mContext);
												if (bookInfo.getBookId().contains("sh")) {
													if (!bookInfo.getZipTag().startsWith("0_")) {
														Intent intent1 = new Intent();
														intent1.setAction("com.minobex.ns.sdk.nopay");
														if (UniNseSDK.getInstance().isFromExercise) {
															intent1.putExtra("sourceType", "tongbuexercise");
														} else {
															intent1.putExtra("sourceType", "tongbuxue");
														}
														intent1.putExtra("bookId", respBookConfig.getBookid());
														UIHelper.sendBroadcast(mContext, intent1);
													}
												}else {
													if (bookInfo.getPos() > mFreeModuleNo && ChannelUtils.getChanel().equals("TONGBUXUE")) {
														Intent intent1 = new Intent();
														intent1.setAction("com.minobex.ns.sdk.nopay");
														intent1.putExtra("bookId", respBookConfig.getBookid());
														if (UniNseSDK.getInstance().isFromExercise) {
															intent1.putExtra("sourceType", "tongbuexercise");
														} else {
															intent1.putExtra("sourceType", "tongbuxue");
														}
														UIHelper.sendBroadcast(mContext, intent1);
													}
												}
												int currentPagex = curpos - respBookConfig.getCoverpages();
												String range = UniNseSDK.getInstance().getRange();
												if (range != null && !StringUtils.isEmpty(range)) {
													String cursubstring = range.substring(0, range.indexOf("-"));
													String endstring = range.substring(range.indexOf("-") + 1, range.length());
													PageParams mPageParams = pageParamsPointList.get(curpos);
													int currentpageNo = Integer.valueOf(endstring);
													// Past the range end, pages whose zip tag starts
													// with "0_" stay swipeable with direction 0. Others
													// stop the mode, step back one page and toggle
													// hasReadItenEnd.
													if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
														if (mPageParams.getZipTag().startsWith("0_")) {
															mViewPager.setAllowedSwipeDirection(0);
														} else {
															hideModulePlayBar();
															NewStandantPointAudioManager.getInstance().stopAllStatus();
															mViewPager.setAllowedSwipeDirection(2);
															mViewPager.setCurrentItem(curpos - 1);
															if (hasReadItenEnd) {
																hasReadItenEnd = false;
																return;
															}
															hasReadItenEnd = true;
														}
													} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
														if (mPageParams.getZipTag().startsWith("0_")) {
															mViewPager.setAllowedSwipeDirection(0);
														} else {
															mViewPager.setAllowedSwipeDirection(1);
														}
													} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
														mViewPager.setAllowedSwipeDirection(0);
													}
												}
											}
										} else {
											if (!StringUtils.isEmpty(newTitle)) {
												oldTitle = newTitle;
											}
										}

									} else if (!StringUtils.isEmpty(newTitle)) {
										oldTitle = newTitle;
									}
								}
								// Sync-learning entry outside module change enforces the range and
								// reports the finished count. For "3-7" that is 7 - 3 + 1 = 5
								// pages, sent with the current titles.
								if (UniNseSDK.getInstance().isFromTongBuXue()) { // 同步学
									if (!UniNseSDK.getInstance().isFromModuleChange()) { //判断是否是模块
										int currentPagex = curpos - respBookConfig.getCoverpages();
										String range = UniNseSDK.getInstance().getRange();
										if (range != null && !StringUtils.isEmpty(range)) {
											String cursubstring = range.substring(0, range.indexOf("-"));
											String endstring = range.substring(range.indexOf("-") + 1, range.length());
											int currentpageNo = Integer.valueOf(endstring);
											if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
												hideModulePlayBar();
												NewStandantPointAudioManager.getInstance().stopAllStatus();
												mViewPager.setAllowedSwipeDirection(2);
												mViewPager.setCurrentItem(curpos - 1);
												endTime = System.currentTimeMillis();
												int total = Integer.valueOf(endstring) - Integer.valueOf(cursubstring) + 1;
												if (hasReadItenEnd) {
													hasReadItenEnd = false;
													return;
												}
												hasReadItenEnd = true;
												Intent intent = new Intent();
												intent.setAction("com.minobex.ns.sdk.dianduend");
												intent.putExtra("time", System.currentTimeMillis() - startTime);
												intent.putExtra("type", "diandu");
												intent.putExtra("title", getCurrentTitle());
												intent.putExtra("moduletitle", getCurrentModuleTitle());
												intent.putExtra("finishCount", total);
												if (UniNseSDK.getInstance().isFromTongBuXue()) {
													intent.putExtra("sourceType", "tongbuxue");
												} else if (UniNseSDK.getInstance().isFromExercise()) {
													intent.putExtra("sourceType", "tongbuexercise");
												}
												Log.e("sdkmessage", "发送当前章节点读结束广播:" + currentPagex + "---" + endstring);
												UIHelper.sendBroadcast(mContext, intent);
											} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
												mViewPager.setAllowedSwipeDirection(1);
											} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
												mViewPager.setAllowedSwipeDirection(0);
											}
										}
									}

								}

							}

							@Override
							public void onPageScrollStateChanged(int state) {
								// Only logs the scroll state.
								TLog.log(state + ":state");
							}
						});
						// Start position: in either SDK entry with a nonzero SDK page it is that
						// page plus the cover pages; otherwise the stored per-book index.
						if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
							if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
								if (UniNseSDK.getInstance().getCurentPage() != 0) {
									int pageNo = UniNseSDK.getInstance().getCurentPage();
									int pos = finalBookInfo.getPos();
									int pageStartNo = finalBookInfo.getPageStartNo();
									curpos = pageNo + respBookConfig.getCoverpages();
								} else {
									BaseAppContext.getInstance();
									curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
								}
							} else {
								BaseAppContext.getInstance();
								curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
							}
						} else {
							BaseAppContext.getInstance();
							curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
						}
						mViewPager.setCurrentItem(curpos);
						mErrorLayout.setErrorType(9);
						if (!isHideGlide) {
							showGuide(0);
						}

					}
				});
			} catch (Exception e) {
			}

		} else {
			// Non-"jh1_V" books build the pager at once from the list made above. The listeners
			// mirror the "jh1_V" callback, except the per-pair broadcasts are not delayed and the
			// sync-learning end broadcast carries no titles.
			mViewPager.setOffscreenPageLimit(4);
			mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree,
					mFreeModuleNo,groupName,currentTouchTypeEnum);
			mViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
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
								if (null != mContext) {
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
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					if (NewStandantPointAudioManager.getInstance().getStatus() == 0
							|| NewStandantPointAudioManager.getInstance().getStatus() == 3) {
						Intent intent = new Intent();
						intent.setAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
						UIHelper.sendBroadcast(mContext, intent);
					}
					curpos = position;
					BaseAppContext.getInstance();
					BaseApplication.set("touch_current_index_" + bookId, curpos);
					BaseAppContext.getInstance();
					BaseApplication.set("touch_covercurrent_index_" + bookId, curpos - respBookConfig.getCoverpages());
					if (UniNseSDK.getInstance().isFromModuleChange()) { // 模块
						mViewPager.setAllowedSwipeDirection(0);
					}
					if (UniNseSDK.getInstance().isFromExercise) {
						if (position == mAdapter.getCount() - 1) {
							Intent intent = new Intent();
							intent.setAction("com.minobex.ns.sdk.dianduend");
							long time = System.currentTimeMillis() - startTime;
							intent.putExtra("time", time);
							intent.putExtra("type", "diandu");
							String oldTitle = getFirstCurrentTitle();
							intent.putExtra("title", oldTitle);
							String oldModuleTitle = getNextCurrentModuleTitle();
							intent.putExtra("moduletitle", oldModuleTitle);
							intent.putExtra("sourceType", "tongbuexercise");
							UIHelper.sendBroadcast(mContext, intent);


							Intent intentStart = new Intent();
							intentStart.setAction("com.minobex.ns.sdk.dianduend");
							long timeStart = System.currentTimeMillis() - startTime;
							intentStart.putExtra("time", timeStart);
							intentStart.putExtra("type", "diandu");
							String newTitle = getCurrentTitle();
							intentStart.putExtra("title", newTitle);
							String newModuleTitle = getCurrentModuleTitle();
							intentStart.putExtra("moduletitle", newModuleTitle);
							intentStart.putExtra("sourceType", "tongbuexercise");
							UIHelper.sendBroadcast(mContext, intentStart);
						}

						String newTitle = getCurrentTitle();
						if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
							if (!newTitle.equals(oldTitle)) { // 切换新的章节了
								List<String> titleSize = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
								List<String> moduleSize = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
								if (titleSize != null && titleSize.size() > 1 && moduleSize != null && moduleSize.size() > 1 && (moduleSize.size() == titleSize.size())) {
									for (int i = 0; i < titleSize.size(); i++) {
										Intent intentFinish = new Intent();
										intentFinish.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intentFinish.putExtra("time", time);
										intentFinish.putExtra("type", "diandu");
										intentFinish.putExtra("title", titleSize.get(i));
										intentFinish.putExtra("moduletitle", moduleSize.get(i));
										intentFinish.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentFinish);
									}

								} else { // 当前小节上一个最后一页视频点读完成
									Intent intentFinish = new Intent();
									intentFinish.setAction("com.minobex.ns.sdk.dianduend");
									long time = System.currentTimeMillis() - startTime;
									intentFinish.putExtra("time", time);
									intentFinish.putExtra("type", "diandu");
									String oldTitle = getFirstCurrentTitle();
									intentFinish.putExtra("title", oldTitle);
									String oldModuleTitle = getNextCurrentModuleTitle();
									intentFinish.putExtra("moduletitle", oldModuleTitle);
									intentFinish.putExtra("sourceType", "tongbuexercise");
									UIHelper.sendBroadcast(mContext, intentFinish);

								}

								List<String> titleSize1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
								List<String> moduleSize1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
								if (titleSize1 != null && titleSize1.size() > 1 && moduleSize1 != null && moduleSize1.size() > 1 && (moduleSize1.size() == titleSize1.size())) {
									for (int i = 0; i < titleSize1.size(); i++) {
										Intent intentStart = new Intent();
										intentStart.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intentStart.putExtra("time", time);
										intentStart.putExtra("type", "diandu");
										intentStart.putExtra("title", titleSize1.get(i));
										intentStart.putExtra("moduletitle", moduleSize1.get(i));
										intentStart.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentStart);
									}
								} else {
									Intent intentStart = new Intent();
									intentStart.setAction("com.minobex.ns.sdk.dianduend");
									long time = System.currentTimeMillis() - startTime;
									intentStart.putExtra("time", time);
									intentStart.putExtra("type", "diandu");
									String newTitle1 = getCurrentTitle();
									intentStart.putExtra("title", newTitle1);
									String newModuleTitle1 = getCurrentModuleTitle();
									intentStart.putExtra("moduletitle", newModuleTitle1);
									intentStart.putExtra("sourceType", "tongbuexercise");
									UIHelper.sendBroadcast(mContext, intentStart);
								}

								oldTitle = newTitle;
								BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, pageParamsPointList.get(curpos).getPageStartNo());
								if (!UniNseSDK.getInstance().hasPermission()) {
									UniNseSDK.getInstance().setmCurentActivityContext(mContext);
									if (bookInfo.getBookId().contains("sh")) {
										if (!bookInfo.getZipTag().startsWith("0_")) {
											Intent intent1 = new Intent();
											intent1.setAction("com.minobex.ns.sdk.nopay");
											if (UniNseSDK.getInstance().isFromExercise) {
												intent1.putExtra("sourceType", "tongbuexercise");
											} else {
												intent1.putExtra("sourceType", "tongbuxue");
											}
											intent1.putExtra("bookId", respBookConfig.getBookid());
											UIHelper.sendBroadcast(mContext, intent1);
										}
									}else {
										if (bookInfo.getPos() > mFreeModuleNo && ChannelUtils.getChanel().equals("TONGBUXUE")) {
											Intent intent1 = new Intent();
											intent1.setAction("com.minobex.ns.sdk.nopay");
											intent1.putExtra("bookId", respBookConfig.getBookid());
											if (UniNseSDK.getInstance().isFromExercise) {
												intent1.putExtra("sourceType", "tongbuexercise");
											} else {
												intent1.putExtra("sourceType", "tongbuxue");
											}
											UIHelper.sendBroadcast(mContext, intent1);
										}
									}
									int currentPagex = curpos - respBookConfig.getCoverpages();
									String range = UniNseSDK.getInstance().getRange();
									if (range != null && !StringUtils.isEmpty(range)) {
										String cursubstring = range.substring(0, range.indexOf("-"));
										String endstring = range.substring(range.indexOf("-") + 1, range.length());
										PageParams mPageParams = pageParamsPointList.get(curpos);
										int currentpageNo = Integer.valueOf(endstring);
										if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
											if (mPageParams.getZipTag().startsWith("0_")) {
												mViewPager.setAllowedSwipeDirection(0);
											} else {
												hideModulePlayBar();
												NewStandantPointAudioManager.getInstance().stopAllStatus();
												mViewPager.setAllowedSwipeDirection(2);
												mViewPager.setCurrentItem(curpos - 1);
												if (hasReadItenEnd) {
													hasReadItenEnd = false;
													return;
												}
												hasReadItenEnd = true;
											}
										} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
											if (mPageParams.getZipTag().startsWith("0_")) {
												mViewPager.setAllowedSwipeDirection(0);
											} else {
												mViewPager.setAllowedSwipeDirection(1);
											}
										} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
											mViewPager.setAllowedSwipeDirection(0);
										}
									}
								}
							} else {
								if (!StringUtils.isEmpty(newTitle)) {
									oldTitle = newTitle;
								}
							}

						} else if (!StringUtils.isEmpty(newTitle)) {
							oldTitle = newTitle;
						}
					}
					if (UniNseSDK.getInstance().isFromTongBuXue()) { // 同步学
						if (!UniNseSDK.getInstance().isFromModuleChange()) { //判断是否是模块
							// Here the sync-learning range check also requires this channel,
							// unlike the same check in the "jh1_V" callback.
							if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
								int currentPagex = curpos - respBookConfig.getCoverpages();
								Log.e("sdkmessage","onPageSelected:"+currentPagex);
								String range = UniNseSDK.getInstance().getRange();
								if (range != null && !StringUtils.isEmpty(range)) {
									String cursubstring = range.substring(0, range.indexOf("-"));
									String endstring = range.substring(range.indexOf("-") + 1, range.length());
									int currentpageNo = Integer.valueOf(endstring);
									if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
										hideModulePlayBar();
										NewStandantPointAudioManager.getInstance().stopAllStatus();
										mViewPager.setAllowedSwipeDirection(2);
										mViewPager.setCurrentItem(curpos - 1);
										endTime = System.currentTimeMillis();
										int total = Integer.valueOf(endstring) - Integer.valueOf(cursubstring) + 1;
										if (hasReadItenEnd) {
											hasReadItenEnd = false;
											return;
										}
										hasReadItenEnd = true;
										Intent intent = new Intent();
										intent.setAction("com.minobex.ns.sdk.dianduend");
										intent.putExtra("time", System.currentTimeMillis() - startTime);
										intent.putExtra("type", "diandu");
										intent.putExtra("finishCount", total);
										if (UniNseSDK.getInstance().isFromTongBuXue()) {
											intent.putExtra("sourceType", "tongbuxue");
										} else if (UniNseSDK.getInstance().isFromExercise()) {
											intent.putExtra("sourceType", "tongbuexercise");
										}
										Log.e("sdkmessage", "发送当前章节点读结束广播:" + currentPagex + "---" + endstring);
										UIHelper.sendBroadcast(mContext, intent);
									} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
										mViewPager.setAllowedSwipeDirection(1);
									} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
										mViewPager.setAllowedSwipeDirection(0);
									}
								}
							}
						}

					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
				if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
					if (UniNseSDK.getInstance().getCurentPage() != 0) {
						int pageNo = UniNseSDK.getInstance().getCurentPage();
						int pos = bookInfo.getPos();
						int pageStartNo = bookInfo.getPageStartNo();
						curpos = pageNo + respBookConfig.getCoverpages();
					} else {
						BaseAppContext.getInstance();
						curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
					}
				} else {
					BaseAppContext.getInstance();
					curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
				}
			} else {
				BaseAppContext.getInstance();
				curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
			}
			mViewPager.setCurrentItem(curpos);
			mErrorLayout.setErrorType(9);
			if (!isHideGlide){
				showGuide(0);
			}

		}

	}

    /**
     * Synchronized so overlapping triggers do not start two sort downloads at once. True always
     * downloads the sort package, false downloads only when it is not on disk. Failures are
     * reported through the SDK action log, and success only writes a log line.
     */
    public synchronized void initSortData(boolean isFirstActiveGet) {

        if (isFirstActiveGet) {
            String bookIdd = bookId;
            NsData.downLoadTouchSortResObjZip(mContext, bookIdd, new DlSimpleCallback() {
                @Override
                public void progress(String completeSize, long speed, long totalLength, int process, int status) {
                    super.progress(completeSize, speed, totalLength, process, status);
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }

                @Override
                public void error(Throwable throwable) {
                    super.error(throwable);
                    if (mContext != null) {
                        String name = "排序接口";
                        String desc = "排序接口解压缩失败";
                        UniNseSDK.getInstance().uploadSdkActionLog(mContext, name, bookIdd, "", true, desc);
                    }
                }

                @Override
                public void success(long fileTotalSize) {
                    super.success(fileTotalSize);
                    String a = String.format("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                    TLog.log(a);
                }
            });
        } else {
            try {
                // Any exception from the download check or start is swallowed, leaving the sort
                // data missing until the next trigger.
                if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                    String bookIdd = bookId;
                    NsData.downLoadTouchSortResObjZip(mContext, bookIdd, new DlSimpleCallback() {
                        @Override
                        public void progress(String completeSize, long speed, long totalLength, int process, int status) {
                            super.progress(completeSize, speed, totalLength, process, status);
                        }

                        @Override
                        public void error(Throwable throwable) {
                            super.error(throwable);
                            if (mContext != null) {
                                String name = "排序接口";
                                String desc = "排序接口解压缩失败";
                                UniNseSDK.getInstance().uploadSdkActionLog(mContext, name, bookIdd, "", true, desc);
                            }
                        }

                        @Override
                        public void success(long fileTotalSize) {
                            super.success(fileTotalSize);
                            String a = String.format("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                            TLog.log(a);
                        }
                    });
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void initWidget(View root) {
        super.initWidget(root);

        touchVpRoot = root.findViewById(R.id.touch_vp_root);

        mErrorLayout = root.findViewById(R.id.error_layout);
        // Starts hidden; the retry handler shows it again while getMyRes reloads.
        mErrorLayout.setVisibility(View.GONE);
        mViewPager = root.findViewById(R.id.pager);
        title = root.findViewById(R.id.tv_title);
        tvPoint = root.findViewById(R.id.tv_point);
        tvReReadTitleTip = root.findViewById(R.id.re_read_title_tv);
        tvTranslate = root.findViewById(R.id.tv_translate);
        tvKeyworkds = root.findViewById(R.id.tv_key_words);
        tvLanguage = root.findViewById(R.id.tv_language);

        guideRv = root.findViewById(R.id.touch_guide_view);
        dguideRv = root.findViewById(R.id.rv_guide);
        guideIv = root.findViewById(R.id.iv_image);

        ivBack = (ImageButton) root.findViewById(R.id.iv_back222);
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                onBackPressed();
            }
        });

        continueReadLL = root.findViewById(R.id.ll_continue_read);
        reReadLL = root.findViewById(R.id.ll_re_read);
        singleReadLL = root.findViewById(R.id.ll_single_read);
        translateLL = root.findViewById(R.id.ll_translate);


        tryagainLL = root.findViewById(R.id.touch_error_try_view);
        tryagainLL.setVisibility(View.GONE);
        tryAgainRefleshBtn = root.findViewById(R.id.btn_try_again_reflesh);
        // Retries the whole entitlement chain only with a network connection, swapping the retry
        // view for the loading layout; otherwise it shows a toast.
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    getMyRes();
                    tryagainLL.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(mContext, "无网络，请打开网络设置");
                }

            }
        });

        touchPlayBarView = root.findViewById(R.id.touch_playbar_view);
        moduleTouchPlayBarView = root.findViewById(R.id.touch_module_playbar_view);

        currentTimeTv = touchPlayBarView.findViewById(R.id.playerbar_start_timer_tv);
        endTimerTv = touchPlayBarView.findViewById(R.id.playerbar_end_timer_tv);

        playAndPauseIv = touchPlayBarView.findViewById(R.id.playerbar_pauseandplay_btn);

        closePbIv = touchPlayBarView.findViewById(R.id.playerbar_close_btn);

        mPlayBarSeekBar = touchPlayBarView.findViewById(R.id.playerbar_pb);

        // Setting a null click listener still makes the bar clickable, so taps on it are consumed
        // instead of reaching the pager beneath.
        touchPlayBarView.setOnClickListener(null);

        mTopTipContinueReadIv = root.findViewById(R.id.iv_continue_read);
        mTopTipReReadIv = root.findViewById(R.id.iv_re_read);
        mTopTipSingleReadIv = root.findViewById(R.id.iv_single);
        mTopTipTranslateIv = root.findViewById(R.id.iv_translate);

        mTouchModuleTv = root.findViewById(R.id.tv_module);
        mTouchCotinueReadTv = root.findViewById(R.id.tv_continue_read);
        mTouchReReadTv = root.findViewById(R.id.tv_re_read);
        mTouchSingleReadTv = root.findViewById(R.id.tv_top_single);
        mTouchTopTranslateTv = root.findViewById(R.id.tv_top_translate);
        mTouchSettingTv = root.findViewById(R.id.tv_setting);


        ////模块播放条
        modulelayAndPauseIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_pauseandplay_btn);
        moduleClosePbIv = moduleTouchPlayBarView.findViewById(R.id.module_playerbar_close_btn);
        ////注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Actions from the page views, the module bar and the SDK. The receiver lives from here
        // until onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.playerbar.chanage");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.show");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");

        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.hide");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.playerbar.stop");
        mIntentFilter.addAction("com.minobex.ns.ui.touch.point.nextpage");
        mIntentFilter.addAction("com.minobex.ns.ui.bookdetail.refresh.prevPage");

        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist");
        mIntentFilter.addAction("com.minobex.ns.ui.reread.module.playerbar.show");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
        mIntentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view");
        mIntentFilter.addAction("com.minobex.ns.activity.jump.next");

        localBroadcastManager.registerReceiver(mReceiver, mIntentFilter);


        // Tab labels and top buttons share this fragment's onClick, which dispatches on the view
        // id.
        tvPoint.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvKeyworkds.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);

        root.findViewById(R.id.tit_module).setOnClickListener(this);
        root.findViewById(R.id.tit_setting).setOnClickListener(this);

        translateButton = (ImageButton) root.findViewById(R.id.tit_translate);
        continueReadButton = (ImageButton) root.findViewById(R.id.tit_continue_read);
        reReadButton = (ImageButton) root.findViewById(R.id.tit_re_read);
        singleReadButton = (ImageButton) root.findViewById(R.id.tit_single_read);
        moduleButton = (ImageButton) root.findViewById(R.id.tit_module);
        settingButton = (ImageButton) root.findViewById(R.id.tit_setting);

        settingButton.setOnClickListener(this);
        moduleButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        continueReadButton.setOnClickListener(this);
        reReadButton.setOnClickListener(this);
        singleReadButton.setOnClickListener(this);

        // init eye protection on/off
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
        // Applies eye protection to the activity window at creation, the same way the eye
        // broadcast and onResume do.
        EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);

        // Tapping the error layout restarts loading through initData, including the sort data and
        // the delayed animation message.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                initData();
            }
        });
        // In SDK entry modes, back sends a middle-exit broadcast and stops modes without
        // finishing. Otherwise it finishes with the back report, or directly while the first
        // download is still running.
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);

                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    Intent it = new Intent("com.minobex.ns.sdk.middleexit");
                    UIHelper.sendBroadcast(mContext, it);
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                } else {

                    if (!isFirstDownLoad) {
                        onTouchLearnBackPressed();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }

            }
        });

        // The language tab appears only for group names accepted by showLanguage and stays hidden
        // when there is no group name.
        if (groupName != null) {
            if (showLanguage(groupName)) {
                tvLanguage.setVisibility(View.VISIBLE);
            } else {
                tvLanguage.setVisibility(View.GONE);
            }
        } else {
            tvLanguage.setVisibility(View.GONE);
        }

        // The audio manager is a singleton that outlives this fragment, so its status is reset to
        // 0 and it is handed the current context.
        NewStandantPointAudioManager.getInstance().setStatus(0);
        NewStandantPointAudioManager.getInstance().setMcontext(mContext);
        UniNseSDK.getInstance().setFromAIUrl(false);
        // Book ids containing "joinin" get no mode row at all.
        if (bookId != null && bookId.contains("joinin")) {
            continueReadLL.setVisibility(View.GONE);
            reReadLL.setVisibility(View.GONE);
            singleReadLL.setVisibility(View.GONE);
            translateLL.setVisibility(View.GONE);
        }
        // Sync-learning entry hides the catalog button and its label; exercise entry and normal
        // entry show them.
        if (UniNseSDK.getInstance().isFromTongBuXue()) {
            moduleButton.setVisibility(View.GONE);
            mTouchModuleTv.setVisibility(View.GONE);
        } else if (UniNseSDK.getInstance().isFromExercise()) {
            moduleButton.setVisibility(View.VISIBLE);
            mTouchModuleTv.setVisibility(View.VISIBLE);
        } else {
            moduleButton.setVisibility(View.VISIBLE);
            mTouchModuleTv.setVisibility(View.VISIBLE);
        }
        playerbarAudioSpeedIv = touchPlayBarView.findViewById(R.id.playerbar_audio_speed);

        // 设置上方点读等文字颜色
        tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_color));
        tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
        tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
        tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));

    }

    @Override
    public boolean onBackPressed() {
        // Modes are stopped before anything else. SDK entry returns true with only a middle-exit
        // broadcast. Otherwise the activity is finished and the base result is returned.
        NewStandantPointAudioManager.getInstance().stopAllStatus();
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            Intent it = new Intent("com.minobex.ns.sdk.middleexit");
            UIHelper.sendBroadcast(mContext, it);
            hideModulePlayBar();
            NewStandantPointAudioManager.getInstance().stopAllStatus();
            return true;
        } else {
            if (!isFirstDownLoad) {
                onTouchLearnBackPressed();
            } else {
                ((Activity) mContext).finish();
            }
            return super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Reselecting the active tab does nothing; otherwise POINT is selected and broadcast
        // through tabChangeBroadCast.
        if (view.getId() == R.id.tv_point) {
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                //已经选中状态点击无效
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        }

        else if (view.getId() == R.id.tv_translate) {

            // Switching to translate first leaves single-sentence mode (3) or repeat mode (2) with
            // a toast, and turns off the top translation overlay.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (mContext != null) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            translateButton.setSelected(false);

            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            UIHelper.sendBroadcast(mContext, intent);

            // The overlay broadcast and colours above run even when translate was already
            // selected; only the reselection and tab broadcast are skipped.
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
                UniNseSDK.getInstance().dotDatalog(mContext, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        }
        else if (view.getId() == R.id.tv_key_words)
        {
            // Keywords tab: same mode exit and overlay reset as translate. The selection is
            // wrapped in a try so any failure leaves the tab unchanged.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);

                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);

            translateButton.setSelected(false);


            UIHelper.sendBroadcast(mContext, intent);
            try {
                if (currentTouchTypeEnum == TouchTypeEnum.KEYWORDS) {
                    return;
                }
                if(tvPoint!=null) tvPoint.setSelected(false);
                if(tvTranslate!=null) tvTranslate.setSelected(false);
                if(tvLanguage!=null)tvLanguage.setSelected(false);
                if(tvKeyworkds!=null) tvKeyworkds.setSelected(true);
                tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_color));
                currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                tabChangeBroadCast();
            }catch (Exception e)
            {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "重点词汇", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }


        }
        else if (view.getId() == R.id.tv_language)
        {
            // Language tab: same mode exit and overlay reset, then LANGUAGE is selected unless it
            // already was.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);

                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);

            translateButton.setSelected(false);



            UIHelper.sendBroadcast(mContext, intent);
            if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvLanguage.setSelected(true);
            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));

            currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
            tabChangeBroadCast();


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }


        }
        else if(view.getId() == R.id.tit_module)
        {

            // Pauses the shared player and shows the play icon before anything else, so the
            // catalog opens over paused audio.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            // While the layout is loading the dialog is not opened; a short wait toast appears
            // instead.
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }


            if (XAPPdeviceUtil.isLandscrope(mContext)) {
                // In landscape the item covers two pages, so the page is item * 2 minus covers:
                // item 5 with 2 covers is page 8.
                int i = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages(); //减去封面数
                List<RespBookCatalog> catalogs;

                if (bookId.contains("jh1_V")) {
                    catalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
                } else {
                    catalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
                }
                if (bookId.contains("jh1_V")) {
                    int currentpage = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages()+33;
                    // For "jh1_V" books this branch scans only the first 16 catalog entries.
                    // Without a match it falls back to entry 15, so the catalog needs at least 16
                    // entries.
                    if (currentpage <= 34) {
                        for (int m = 0; m < 16; m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (current.getPNumber() <= currentpage) {
                                    if (next.getVideo() != null && next.getPNumber() > currentpage) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    } else if (next.getVideo() == null && (next.getPNumber() == currentpage || current.getPNumber() == currentpage)) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                        if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                            moduleDialog.setMtitle(catalogs.get(15).getTitle());
                        }
                    } else {
                        currentpage = currentpage - 33;
                        for (int m = 0; m < catalogs.size(); m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (current.getVideo() != null) {
                                continue;
                            }
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (next.getPNumber() >= currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                                }
                            }

                        }
                    }
                    // Runs after either "jh1_V" branch and can overwrite the title those branches
                    // chose.
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }

                } else {
                    // Normal books pick the entry whose page window contains page i, using the
                    // same pair scan as getCurrentTitle.
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= i && next.getPNumber() > i) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= i) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }
                }
            } else {
                int i = mViewPager.getCurrentItem() - respBookConfig.getCoverpages(); //减去封面数

                List<RespBookCatalog> catalogs;

                if (bookId.contains("jh1_V")) {
                    catalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
                } else {
                    catalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
                }

                if (bookId.contains("jh1_V")) {
                    int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages()+33;

                    if (currentpage <= 34) {
                        for (int m = 0; m < 16; m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (current.getPNumber() <= currentpage) {
                                    if (next.getVideo() != null && next.getPNumber() > currentpage) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    } else if (next.getVideo() == null && (next.getPNumber() == currentpage || current.getPNumber() == currentpage)) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                        if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                            moduleDialog.setMtitle(catalogs.get(15).getTitle());
                        }
                    } else {
                        currentpage = currentpage - 33;

                        for (int m = 0; m < catalogs.size(); m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (current.getVideo() != null) {
                                continue;
                            }
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (next.getPNumber() >= currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                                }
                            }

                        }
                    }
                }else if(bookId.contains("joinin"))
                {
                    // "joinin" books subtract two more pages and pass the page to the dialog. A
                    // page at or past the last entry's page number takes the last title.
                    int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages(); //减去封面数-2
                    currentpage = currentpage-2;
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle(),currentpage);
                                break;
                            } else if (next.getPNumber() >= currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle(),currentpage);
                            }
                        }
                    }
                    if(catalogs!=null&&catalogs.size()>0&&currentpage>=catalogs.get(catalogs.size()-1).getPNumber()){
                        moduleDialog.setMtitle(catalogs.get(catalogs.size()-1).getTitle(),currentpage);
                    }
                } else {
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= i && next.getPNumber() > i) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= i) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }
                }
            }
            // Sizes the dialog from the screen metrics. Landscape uses 35% width and 85% height at
            // the right. Portrait uses full width and 55% height at the bottom, so a 1080x1920
            // screen gives 1080x1056.
            if (moduleDialog != null) {
                moduleDialog.notifyAdapter();
                moduleDialog.show();
                Window dialogWindow = moduleDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
                if (XAPPdeviceUtil.isLandscrope(mContext)) {
                    lp.width = (int) (d.widthPixels * 0.35); // 宽度
                    lp.height = (int) (d.heightPixels * 0.85); // 高度
                    dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER);
                } else {
                    lp.width = d.widthPixels; // 宽度
                    lp.height = (int) (d.heightPixels * 0.55); // 高度
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }

                moduleDialog.getWindow().setAttributes(lp);
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "目录", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }


        }
        else if(view.getId()==R.id.tit_setting)
        {
            // Pauses the shared player and shows the play icon before the setting dialog opens.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

           // While loading, the setting dialog is not opened; it also stays closed until
           // intBookCatalogView has created it.
           if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (touchReadSettingDialog != null) {
                touchReadSettingDialog.show();
                Window dialogWindow = touchReadSettingDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
                lp.width = d.widthPixels; // 宽度
                dialogWindow.setGravity(Gravity.BOTTOM);
                touchReadSettingDialog.getWindow().setAttributes(lp);
            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "设置", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        }
        else if(view.getId()==R.id.tit_single_read)
        {
            // The loading check comes first. Missing sort data starts its download and ignores the
            // tap, so the user must tap again after it arrives.
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }

            // A second tap while in single-sentence mode (status 3) leaves it, refreshes the pages
            // and removes queued audio steps.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                changeTopModuleStatus("none");
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                if (mContext != null)
                    Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            // Any single-page audio is rewound and stopped and its bar hidden before the mode
            // changes.
            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);
            // The mode starts only if the current page is permitted and downloaded. A toast names
            // the mode being left, and the refresh broadcast is skipped when leaving continuous
            // mode.
            if (checkIsFreeAndDownLoad(pageParams)) {

                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }

                tvReReadTitleTip.setVisibility(View.GONE);
                if (NewStandantPointAudioManager.getInstance().getStatus() != 1) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mContext, intent);
                }

                NewStandantPointAudioManager.getInstance().stopAllStatus();
                // Status 3 is set after stopAllStatus so the stop call runs first and ends the
                // previous mode.
                NewStandantPointAudioManager.getInstance().setStatus(3);
                changeTopModuleStatus("singleread");
                moduleTouchPlayBarView.setVisibility(View.GONE);

            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "单句", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        }
        else if(view.getId()==R.id.tit_re_read)
        {
            if (mErrorLayout.isLoading()) {

                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }

            // A second tap while repeating (status 2) leaves repeat mode, hides its tip and bar
            // and refreshes the pages.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                return;
            }
            moduleTouchPlayBarView.setVisibility(View.GONE);

            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);
            if (checkIsFreeAndDownLoad(pageParams)) {

                //退出连读和单句

                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }

                // Enters repeat mode. The tip asks the user to mark the range, and the start and
                // end points are kept rather than cleared. Translation views are hidden while the
                // range is marked.
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                NewStandantPointAudioManager.getInstance().setPause(false);
                tvReReadTitleTip.setVisibility(View.VISIBLE);

                changeTopModuleStatus("reread");
                NewStandantPointAudioManager.getInstance().setStatus(2);
                NewStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);

                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
                UIHelper.sendBroadcast(mContext, intent2);

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "复读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        }
        else if(view.getId()==R.id.tit_continue_read)
        {
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }
            // A second tap while in continuous mode (status 1) leaves it and removes queued audio
            // steps.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);

            if (checkIsFreeAndDownLoad(pageParams)) {

                // Leaving repeat mode on a page whose number contains "backcover" also stops
                // playback and shows the last-page toast instead of starting from there.
                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (pageParams != null && pageParams.getPageNo().contains("backcover")) {
                        if (mContext != null)
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                        Intent stopintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                        UIHelper.sendBroadcast(mContext, stopintent);

                        NewStandantPointAudioManager.getInstance().setPause(false);

                        tvReReadTitleTip.setVisibility(View.GONE);
                        mTopTipReReadIv.setVisibility(View.INVISIBLE);
                        reReadButton.setSelected(false);

                        mTopTipSingleReadIv.setVisibility(View.INVISIBLE);
                        singleReadButton.setSelected(false);

                        NewStandantPointAudioManager.getInstance().stopAllStatus();

                        if (mContext != null)

                            Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mContext, intent);


                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                //退出单句和复读
                Intent stopintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                UIHelper.sendBroadcast(mContext, stopintent);
                NewStandantPointAudioManager.getInstance().setPause(false);
                tvReReadTitleTip.setVisibility(View.GONE);
                changeTopModuleStatus("continueread");
                showModulePlayBar();
                // The mode is set only after stopAllStatus has ended the previous one, then it
                // starts from the current page's params.
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                NewStandantPointAudioManager.getInstance().setStatus(1);
                NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
                NewStandantPointAudioManager.getInstance().StartPosForCointuneRead();
            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "连读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        }else if(view.getId()==R.id.tit_translate) {

            // Toggles the top translation overlay in the shared manager and broadcasts the new
            // state to the pages. The analytics log is sent only when turning it on.
            Intent intent =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            if (!NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                NewStandantPointAudioManager.getInstance().setShowTranslate(true);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                translateButton.setSelected(true);
                mTouchTopTranslateTv.setVisibility(View.GONE);

                intent.putExtra("moduleshowtranslate",true);
                try {
                    UniNseSDK.getInstance().dotDatalog(mContext, "翻译顶部", "课文点读", bookId);
                } catch (Exception e) {
                    Log.d("log_error", String.valueOf(e.getMessage()));
                }

            }
            else{

                    intent.putExtra("moduleshowtranslate",false);
                    NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                    mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                    translateButton.setSelected(false);
                    mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            }
            UIHelper.sendBroadcast(mContext,intent);


        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("sdkconfig", "fragment:" + newConfig.orientation);
        if (touchReadSettingDialog != null && touchReadSettingDialog.isShowing()) {
            touchReadSettingDialog.dismiss();
            showSettingDialog();
        }

        int index = mViewPager.getCurrentItem();
        if (mAdapter != null) {
            mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig,mFree,mFreeModuleNo,groupName,currentTouchTypeEnum);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The value 1 is Configuration.ORIENTATION_PORTRAIT. A landscape item n becomes page
            // 2n, or 2n + 1 in continuous mode when the manager's current real number is odd: item
            // 3 becomes 6 or 7.
            if (newConfig.orientation == 1) {
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (Integer.valueOf(NewStandantPointAudioManager.getInstance().getCurentPageParams().getRealNo()) % 2 == 0) {
                        mViewPager.setCurrentItem(index * 2);
                    } else {
                        mViewPager.setCurrentItem(index * 2 + 1);
                    }
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        Toast.makeText(mContext, "已退出单句模式", Toast.LENGTH_SHORT).show();
                    }
                    mViewPager.setCurrentItem(index * 2);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    Toast.makeText(mContext, "已退出单句模式", Toast.LENGTH_SHORT).show();
                }
                // Going to landscape halves the position, so page 7 becomes item 3, the item
                // showing pages 6 and 7.
                mViewPager.setCurrentItem(index / 2);
            }
        }
        // A showing catalog dialog is reopened through showMoDialog so its size and title fit the
        // new orientation.
        if (moduleDialog != null && moduleDialog.isShowing()) {
            moduleDialog.dismiss();
            showMoDialog();
        }

        if (tvReReadTitleTip != null) {
            tvReReadTitleTip.setVisibility(View.GONE);
        }
        if (moduleTouchPlayBarView != null)
            moduleTouchPlayBarView.setVisibility(View.GONE);
        // Modes always end on rotation, after the toasts above have named the one being left.
        NewStandantPointAudioManager.getInstance().stopAllStatus();
        changeTopModuleStatus("none");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SDK's module-change flag so the next opening does not inherit the direction
        // lock it causes.
        UniNseSDK.getInstance().setFromModuleChange(false);
        hideLoading();
        if (DialogUtils.downLoadProgressDialog != null && DialogUtils.downLoadProgressDialog.isShowing()) {
            DialogUtils.downLoadProgressDialog.clearData();
        }
        clearTimer();
        if (mReceiver != null)
            localBroadcastManager.unregisterReceiver(mReceiver);

        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        if (!isDownloadComplete) {
            DlManager.getInstance(mContext).delAllFileWithModule(NsData.getPageDownLoadUrl(respBookConfig, NsData.getMresobjs(respBookConfig).get(0)));
            NsData.stopDownLoadTouchResObjZip();
        }
        NewStandantPointAudioManager.getInstance().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies eye protection when returning and records the resume time under the same key
        // that onStop logs.
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
        EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
        BaseAppContext.getInstance().set("34000000", System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The mode cleanup runs only when the SDK flagged an outgoing AI link; the flag is cleared
        // first. Continuous and repeat modes return early, skipping the log at the end.
        super.onStop();
        Log.d("ttdata", "onStop");
        if (UniNseSDK.getInstance().isFromAIUrl) {
            UniNseSDK.getInstance().isFromAIUrl = false;
            clearTimer();
            if (mPlayBarSeekBar != null) {
                mPlayBarSeekBar.setProgress(0);
            }
            if (touchPlayBarView != null) {
                touchPlayBarView.setVisibility(View.GONE);
            }
            DianduTouchAudioLoaderPlayBarManager.getInstance().stopPlay();
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                return;
            }

            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (mContext != null) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
        }
        UIHelper.sendLog(mContext,"34000000","",bookId);
    }

    /**
     * Shows the guide and advances on each tap of either view through the shared index field. The
     * third tap hides it and stores "touch_first_open" so showGuide(0) skips it later.
     */
    public void showG() {

        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);
        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                index += 1;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance().set("touch_first_open", true);
                } else
                    guideIv.setImageResource(imageRes[index]);
            }
        });
        guideIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                index += 1;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance().set("touch_first_open", true);
                } else
                    guideIv.setImageResource(imageRes[index]);
            }
        });
    }

    /**
     * Argument 0 shows the guide only on first open and any other value always shows it.
     * Exceptions are logged, not thrown.
     */
    public void showGuide(int po) {
        try {
            if (po == 0) {
                if (!BaseAppContext.getInstance().get("touch_first_open", false)) {
                    showG();
                }
            } else {
                showG();
            }
        } catch (Exception e) {
            Log.e("data", "showguide");
        }
    }

    /**
     * Initializes the database if needed so saveModuleName can read it, then sends the back
     * report, finishes the activity and logs the visit.
     */
    public void onTouchLearnBackPressed() {
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(mContext);
        }
        endTime = System.currentTimeMillis();
        setActivityBack();
        ((Activity) mContext).finish();
        UIHelper.sendLog(mContext,"34000000","",bookId);

    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Stores the current page's module name for this book in the app context; nothing is stored
     * when curpos has no page entry.
     */
    public void saveModuleName() {
        PageParams pageParams = getCurrPageParam(curpos);
        if (pageParams != null)
            BaseAppContext.getInstance().set("USER_PROCESS_CACHE_POINT", bookId, pageParams.getModuleName());
    }

    /**
     * Broadcasts a nopay request whose source type is exercise or sync-learning; it needs
     * respBookConfig for the book id.
     */
    public void sendNoPay() {
        Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");

        Intent intent = new Intent("com.minobex.ns.sdk.nopay");
        if (UniNseSDK.getInstance().isFromExercise) {
            intent.putExtra("sourceType", "tongbuexercise");
        }else {
            intent.putExtra("sourceType", "tongbuxue");
        }
        intent.putExtra("bookId", respBookConfig.getBookid());
        UIHelper.sendBroadcast(mContext, intent);
        Log.e("sendmsg", "com.minobex.ns.sdk.nopay");
    }

    //发送sdk 返回目录 的数据更新广播
    public void setActivityBack() {
        endTime = System.currentTimeMillis();
        saveModuleName();
        Intent intent = new Intent("com.minobex.ns.sdk.attivity.back");
        intent.putExtra("ACTIVITY_BACK", "32");
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);

        UIHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Recomputes the catalog dialog title for the current position, with the same landscape
     * doubling and "jh1_V" rules as the catalog button, then sizes and shows the dialog. Used
     * after rotation, so it does not pause audio.
     */
    public void showMoDialog() {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            int mCurrentPageNo = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages();
            List<RespBookCatalog> bookCatalogList;
            if (bookId.contains("jh1_V")) {
                bookCatalogList = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(),
                        this.respBookCatalogList, this.groupName);
            } else {
                bookCatalogList = NsData.buildBookCatalog(this.respBookCatalogList, this.groupName);
            }

            if (bookId.contains("jh1_V")) {
                int realPageNo = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages() + 33;
                if (realPageNo <= 34) {
                    for (int i = 0; i < 16; i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (i <= bookCatalogList.size() - 2) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                            if (bookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (bookCatalog.getPNumber() <= realPageNo) {
                                if (nextBookCatalog.getVideo() != null) {
                                    if (nextBookCatalog.getPNumber() > realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                } else {
                                    if (nextBookCatalog.getPNumber() == realPageNo || bookCatalog.getPNumber() == realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                        moduleDialog.setMtitle(bookCatalogList.get(15).getTitle());
                    }

                } else {
                    realPageNo = realPageNo - 33;
                    for (int i = 0; i < bookCatalogList.size(); i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (bookCatalog.getVideo() == null && (i <= bookCatalogList.size() - 2)) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                            if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                            }
                        }
                    }
                }

                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                        if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }

            } else {
                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                        int currentPageNo = mCurrentPageNo;

                        if (bookCatalog.getPNumber() <= currentPageNo && nextBookCatalog.getPNumber() > currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }
            }

        } else {
            int mCurrentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();

            List<RespBookCatalog> bookCatalogList;
            if (bookId.contains("jh1_V")) {
                bookCatalogList = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(),
                        this.respBookCatalogList, this.groupName);
            } else {
                bookCatalogList = NsData.buildBookCatalog(this.respBookCatalogList, this.groupName);
            }

            if (bookId.contains("jh1_V")) {
                int realPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
                if (realPageNo <= 34) {
                    for (int i = 0; i < 16; i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (i <= bookCatalogList.size() - 2) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                            if (bookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (bookCatalog.getPNumber() <= realPageNo) {
                                if (nextBookCatalog.getVideo() != null) {
                                    if (nextBookCatalog.getPNumber() > realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                } else {
                                    if (nextBookCatalog.getPNumber() == realPageNo || bookCatalog.getPNumber() == realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                        moduleDialog.setMtitle(bookCatalogList.get(15).getTitle());
                    }

                } else {
                    realPageNo = realPageNo - 33;
                    for (int i = 0; i < bookCatalogList.size(); i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (bookCatalog.getVideo() == null && (i <= bookCatalogList.size() - 2)) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                            if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                            }
                        }
                    }
                }

            } else {
                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                        int currentPageNo = mCurrentPageNo;

                        if (bookCatalog.getPNumber() <= currentPageNo && nextBookCatalog.getPNumber() > currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }
            }
        }
        if (moduleDialog != null) {
            moduleDialog.notifyAdapter();
            moduleDialog.show();
            Window dialogWindow = moduleDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
            if (XAPPdeviceUtil.isLandscrope(mContext)) {
                lp.width = (int) (d.widthPixels * 0.35); // 宽度为屏幕宽度的0.35倍
                lp.height = (int) (d.heightPixels * 0.85);
                dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                lp.width = d.widthPixels; // 宽度为屏幕宽度
                lp.height = (int) (d.heightPixels * 0.55);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            moduleDialog.getWindow().setAttributes(lp);
        }
    }

    /*********************
     * 显示底部模式播放栏
     **************/
    public void showModulePlayBar() {
        // Shows the module bar in the playing state and replaces both button listeners on each
        // call, so only the latest pair responds.
        moduleTouchPlayBarView.setVisibility(View.VISIBLE);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }

        modulelayAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Resuming from pause: continuous mode (status 1) checks the page again before
                // restarting, while repeat mode (status 2) simply restarts the shared player.
                if (NewStandantPointAudioManager.getInstance().isPause()) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (XAPPdeviceUtil.isLandscrope(mContext)) {

                            PageParams currPageParams = getCurrPageParam(curpos);
                            PageParams nextPageParams = getNextPageParam(curpos);

                            if (checkIsFreeAndDownLoad(currPageParams)) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(mContext, intent);

                                NewStandantPointAudioManager.getInstance().setPause(false);
                                tvReReadTitleTip.setVisibility(View.GONE);
                                changeTopModuleStatus("continueread");
                                showModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopPlay();
                                NewStandantPointAudioManager.getInstance().setStatus(1);

                                PageParams curentPageParams = NewStandantPointAudioManager.getInstance().getCurentPageParams();
                                // In landscape the manager keeps its current page if it is either
                                // visible page; otherwise reading restarts from the left page.
                                if (curentPageParams.getRealNo() != currPageParams.getRealNo() &&
                                        curentPageParams.getRealNo() != nextPageParams.getRealNo()) {
                                    NewStandantPointAudioManager.getInstance().setCurentPageParams(currPageParams);
                                }

                                NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                            } else {
                                // The page is locked or missing audio, so the pause flag clears
                                // but the icon stays on play.
                                NewStandantPointAudioManager.getInstance().setPause(false);

                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        } else {
                            PageParams pageParams = getCurrPageParam(curpos);
                            if (checkIsFreeAndDownLoad(pageParams)) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(mContext, intent);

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

                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().start();
                        NewStandantPointAudioManager.getInstance().setPause(false);

                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }
                } else {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        // Pausing removes queued steps first so a pending continue or repeat step
                        // does not restart playback.
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                        NewStandantPointAudioManager.getInstance().setPause(true);

                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                        NewStandantPointAudioManager.getInstance().setPause(true);
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                }
            }
        });


        // 关闭各种模式
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            // Closing toasts the mode being left, then tears it down with hideModulePlayBar and
            // stopAllStatus.
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
            }
        });
    }

    /**
     * 显示模块标题TabView
     */
    public void showModuleTitleView() {
        // Shows the four mode entries again; tabChangeBroadCast calls this only for the POINT tab.
        continueReadLL.setVisibility(View.VISIBLE);
        reReadLL.setVisibility(View.VISIBLE);
        singleReadLL.setVisibility(View.VISIBLE);
        translateLL.setVisibility(View.VISIBLE);
    }

    public void showSettingDialog() {
        // Creates a fresh dialog each time with the page number of curpos, so pageParamsPointList
        // must hold that position.
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, this);
        touchReadSettingDialog.setmPageNo(pageParamsPointList.get(curpos).getPageNo());
        touchReadSettingDialog.show();

        Window dialogWindow = touchReadSettingDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度为屏幕宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        touchReadSettingDialog.getWindow().setAttributes(lp);
    }

    /**
     * Re-enables the top buttons that the download error handler disabled; null buttons are
     * skipped.
     */
    public void showTopTouchViewAble() {
        if (translateButton != null) {
            translateButton.setEnabled(true);
        }

        if (continueReadButton != null) {
            continueReadButton.setEnabled(true);
        }

        if (reReadButton != null) {
            reReadButton.setEnabled(true);
        }

        if (singleReadButton != null) {
            singleReadButton.setEnabled(true);
        }

        if (moduleButton != null) {
            moduleButton.setEnabled(true);
        }

        if (settingButton != null) {
            settingButton.setEnabled(true);
        }

    }

    /**
     * Shows the single-page play bar for the given loader and starts progress tracking. The
     * listeners below capture this parameter, not the field, so they keep controlling the loader
     * passed in this call.
     */
    public void showTouchPlayBarLayout (AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        BaseAppContext.getInstance();
        // Shows the icon for the stored speed index, default 1; indices other than 0, 1 and 2
        // leave the icon unchanged.
        int defaultSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (defaultSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (defaultSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (defaultSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (defaultSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (defaultSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (defaultSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }
        }
        isChanging = false;
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BaseAppContext.getInstance();
                int defaultSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    // Each tap advances the stored speed index 0 → 1 → 2 → 0, updates the icon and
                    // asks the loader to apply the new speed.
                    switch (defaultSpeed) {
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
                    }
                } else {
                    switch (defaultSpeed) {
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
                    }
                }

            }
        });

        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Toggles playback. isChanging follows the pause state so the timer stops moving
                // the seek bar while paused.
                if (isplay) {
                    isplay = false;
                    audioLoader.getMediaPlayer().pause();
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    isChanging = true;
                } else {
                    isplay = true;
                    audioLoader.getMediaPlayer().start();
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
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                clearTimer();
                mPlayBarSeekBar.setProgress(0);
                touchPlayBarView.setVisibility(View.GONE);
            }
        });

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // During a drag the timer is held off so the thumb is not pulled back; the icon
                // reflects the play state from before the drag.
                isChanging = true;
                if (!isplay) {
                    audioLoader.getMediaPlayer().pause();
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
                // Seeks to the dropped position. If paused, playback is paused again at once and
                // again 500 ms later through handler message 2.
                audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());// 跳到该点播放
                if (!isplay) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (audioLoader.getMediaPlayer().isPlaying()) {
                                audioLoader.getMediaPlayer().pause();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            msg.setData(new Bundle());
                            handler.sendMessageDelayed(msg, 500);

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
        });
        // Marks the bar as playing before start binds the loader and begins the timer.
        isplay = true;
        start(audioLoader);
    }

    public void showWifiDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        // Confirming stores the static shown flag and continues by requesting the book config;
        // cancelling finishes the activity.
        builder.setPositiveButton(getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            WIFI_TIP_DIALOG_SHOWED = true;
            requestBookConfigData();
            dialog.dismiss();
        });
        builder.setNegativeButton(getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> {
            ((Activity) mContext).finish();
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        final Display display = window.getWindowManager().getDefaultDisplay();
        // Stretches the dialog to the full display width after it is shown, when its window
        // attributes exist.
        wlp.width = display.getWidth();
        dialog.getWindow().setAttributes(wlp);
    }

    /***
     * 播放音频的实体
     * @param a AudioLoader
     */
    public void start(AudioLoader a) {
        // Binds the loader that the timer, seek bar and completion handler use.
        this.audioLoader = a;
        // Each call creates a new Timer; startTimer cancels any previous one first.
        startTimer();//开始把时间传给seekbar
        // Without a player only the timer runs; the seek bar range and the completion handler need
        // one.
        mPlayBarSeekBar.setProgress(0);
        // Duration and the completion listener need a player; without one only the timer runs.
        if (audioLoader.getMediaPlayer() != null) {
            mPlayBarSeekBar.setMax(audioLoader.getMediaPlayer().getDuration());//设置拖动条最大值
            audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // When playback ends the timer stops and the bar hides, as in
                    // hideTouchPlayBar.
                    clearTimer();
                    mPlayBarSeekBar.setProgress(0);
                    touchPlayBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void startTimer() {
        // Clears any previous timer first so only one task posts progress.
        clearTimer();
        mTimer = new Timer();//定时器线程负责更新进度条
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Progress is posted only while the user is not dragging and the player is
                // playing; any exception in reading it is ignored.
                if (isChanging)
                    return;
                if (audioLoader.getMediaPlayer() != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    try {
                        if (audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {
                            b.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));//把当前播放时间返回进度条
                            b.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));//当前设置的总时间
                            b.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());//当前时间
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        // Runs on the timer's own thread every 500 ms, starting immediately; the handler applies
        // the values to the views.
        mTimer.schedule(mTimerTask, 0, 500);//定时器，500毫秒一次
    }

    @Override
    public void stopReReadModule() {
        // Callback that leaves repeat mode with a toast and the full module teardown.
        if (mContext != null) {
            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
        }
        hideModulePlayBar();
    }

    @Override
    public void toPos(int i) {
        // Catalog page index to pager item by adding the cover pages: page 3 with 2 covers is item
        // 5.
        mViewPager.setCurrentItem(i + respBookConfig.getCoverpages());
    }

    @Override
    public void toJh1StarPos(int i) {
        // Turns a 1-based position into a pager item without the cover offset: 6 becomes item 5.
        mViewPager.setCurrentItem(i - 1);
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }
}
