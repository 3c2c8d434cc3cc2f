/*
 * Runs the textbook reader screen: a ViewPager of page fragments plus top controls for touch
 * reading, translation, key words, language notes, continuous read, reread, follow-read scoring,
 * notes, search and settings. Startup runs onCreate, then initData, then getMyRes for rights when
 * online, then requestBookConfigData. That loads the decrypted book json from disk or the network
 * and calls initPageViewWithTongbuxue, which downloads the first module if needed and builds the
 * pager in startDD. The activity and the page fragments talk through local broadcasts handled by
 * mReceiver. Play mode, pause and module flags live in the NewKBStandantPointAudioManager
 * singleton, and book data lives in UniNseSDK.
 */
package com.minobex.ns.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import app.adapter.GenduStarAdapter;
import app.tracker.api.click.ClickTrackAgent;
import app.util.KeyboardUtils2;
import cn.alnora.soe.core.SOEEvaluationResult;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.okdownload.DownloadTask;
import com.minobex.ns.Constants;
import com.minobex.ns.alice.xsoe.SdkXEvaluationParam;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.alice.xsoe.SdkXSoeCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeError;
import com.minobex.ns.alice.xsoe.SdkXSoeEvaluationCallback;
import com.minobex.ns.alice.xsoe.SdkXSoeUserInfo;
import com.minobex.ns.bean.BqResultBean;
import com.minobex.ns.bean.BqResultDataBean;
import com.minobex.ns.bean.GenduBean;
import com.minobex.ns.bean.SearchBeanTextInfo;
import com.minobex.ns.bean.StarBean;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewKbWordBean;
import com.minobex.ns.model.study.NewKbWordFutureBean;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.NewPageJsonMenuItems;
import com.minobex.ns.model.study.NewResBookCatalog;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.model.study.NewUnitInfo;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.SearchItem;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.ApiOkHttpClient;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.DialogAdapter;
import com.minobex.ns.ui.study.adapter.NewSearchAdapter;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.core.utils.download.NewDlManager;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.NewKbDownLoadDialog;
import com.minobex.ns.ui.study.core.widget.dialog.NewTouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.activity.DTDTActivity;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.Keyboard4Utils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.ns.utils.SearchManager;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.ImageUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.suke.widget.SwitchButton;
import com.syririx.xbase.mvp.utils.TotalPermission;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.syririx.xwidget.XStatusBar;
import com.syririx.xwidget.text.colorful.HtmlUtils;
import com.syririx.xwidget.utils.XDensityUtils;
import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.jessyan.autosize.AutoSizeCompat;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Key names for extras and preferences. onCreate itself reads the plain extras "bookId" and
     * "groupName", and bookId falls back to UniNseSDK's file name when that extra is empty.
     */
    public static final String BUNDLE_PAGE_POS = "bundle_page_pos";
    
    public static final String BUNDLE_PAGE_FREE = "bundle_page_free";
    
    public static final String BUNDLE_PAGE_FREEMODULENO = "bundle_page_free_no";
    
    public static final String BUNDLE_TOUCH_TYPE = "bundle_touch_type";
    
    public static final String BUNDLE_BOOK_NAME = "BUNDLE_BOOK_NAME";
    
    public static final String BUNDLE_BOOK_CONFIG = "bundle_book_config";
    
    public static final String BUNDLE_RES_OBJ = "bundle_res_obj";
    
    public static final String KEY_TRANS = "KEY_TRANS";
    
    public static final String KEY_TOUCH_BOLDER = "KEY_TOUCH_BOLDER";
    
    /**
     * Static, so it keeps its value for the life of the process across instances. It is set to
     * true only when the user confirms the non-wifi dialog in showWifiDialog, which then goes on
     * to load the book config.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED;
    
    public String groupName;
    
    /**
     * Page list taken from the current NewBookJson in initPageViewWithTongbuxue. ViewPager
     * positions, curpos and pageIndexMap all index into this list, so it must not be replaced
     * without rebuilding mAdapter.
     */
    public List<NewBookPages> pages;
    
    /**
     * Index of the page in view. onPageSelected updates it, and the nextpage broadcast advances it
     * ahead of the pager. Note, follow-read and reread-range code read it, so it has to be a valid
     * index into pages whenever those run.
     */
    public int curpos = 0;
    
    public int startpos = 0;
    
    /**
     * Created in startDD and rebuilt in onConfigurationChanged. It stays null until the first page
     * set is shown, which is why tabChangeBroadCast and onConfigurationChanged check it before
     * use.
     */
    public NewTouchLearnViewPageAdapter mAdapter;
    
    /**
     * Loading and error overlay. The first-module download writes its progress text into it, and
     * onClick refuses most top buttons while its isLoading() reports true.
     */
    public EmptyLayout mErrorLayout;
    
    /**
     * Drives circleProgressBar. onCreate creates a one-second timer that is never started there,
     * and startSoe replaces it with one that lasts the expected recording time. cancelTimer and
     * the follow-read close button cancel it and set it to null.
     */
    public CountDownTimer timer;
    
    /**
     * Kept so checkDownload can skip making a new dialog while one is still showing, which stops
     * repeated page taps from stacking dialogs.
     */
    public NewKbDownLoadDialog newDownLoadDialog;
    
    /**
     * initPageViewWithTongbuxue resets this to true, and the first-module download progress
     * callback sets it to false.
     */
    public boolean isDownloadComplete = true;
    
    /**
     * Decides the back button path in onCreate: when true the activity just finishes, and when
     * false it goes through onTouchLearnBackPressed and its back broadcast.
     */
    public boolean isFirstDownLoad = false;
    
    /**
     * Rights response from getMyRes. isFree and the stored free module number read from it, so
     * they are only meaningful after a successful online fetch.
     */
    public RespMyBookList mMyRes;
    
    /**
     * Rebuilt on each intBookCatalogView call, which runs every time a book json is loaded.
     */
    public NewTouchReadSettingDialog touchReadSettingDialog;
    
    public EditText editText;
    
    public NewSearchAdapter newSearchAdapter;
    
    public DialogAdapter dialogAdapter;
    
    public TextView tvCancel;
    
    public ImageButton settingButton;
    
    public ImageButton translateButton;
    
    public RelativeLayout mDTDTView;
    
    public ImageButton ivback;
    
    public ImageButton continueReadButton;
    
    public ImageButton reReadButton;
    
    public ImageButton moduleButton;
    
    public ImageButton reduceModuleSettingButton;
    
    public ImageButton addModuleSettingButton;
    
    public ImageButton genduButton;
    
    public RelativeLayout moduleView;
    
    public View moduleAllView;
    
    public ImageView moduleCloseView;
    
    public RelativeLayout moduleRealView;
    
    public RelativeLayout searchView;
    
    public RelativeLayout searchRealRl;
    
    public RelativeLayout settingV;
    
    public SwitchButton tbEye;
    
    public SwitchButton tbBq;
    
    public SwitchButton tbTrans;
    
    public SwitchButton tbBolder;
    
    public RecyclerView moduleRv;
    
    public RecyclerView searchRv;
    
    public RecyclerView starRv;
    
    public ImageView picIv;
    
    public RelativeLayout continueReadLL;
    
    public RelativeLayout translateLL;
    
    public RelativeLayout reReadLL;
    
    public RelativeLayout genduLL;
    
    public LinearLayout tryagainLL;
    
    public TextView yuanwenTv;
    
    public TextView yiTv;
    
    public TextView okTv;
    
    public TextView titleTv;
    
    public Button tryAgainRefleshBtn;
    
    /**
     * Display form of the follow-read sentence. It fills the colour title view, and getGenduTime
     * counts its words to size the recording timer. gendutext is the form that is sent for
     * evaluation.
     */
    public String genduShowText;
    
    public RelativeLayout wordRl;
    
    public RelativeLayout wordYIRl;
    
    public RelativeLayout dguideRv;
    
    public RecyclerView wordLiRv;
    
    public ImageView wordTitlePIv;
    
    public ImageView wordLiPIv;
    
    public RelativeLayout rlGuide;
    
    public ImageView guideIv;
    
    public ImageView jiantouIv;
    
    public RelativeLayout guideRv;
    
    public RelativeLayout rlPicIv;
    
    public RelativeLayout exitwordRl;
    
    public TextView intervalTimeTv;
    
    public TextView currentTimeTv;
    
    public TextView endTimerTv;
    
    public SeekBar mPlayBarSeekBar;
    
    public ImageView playerbarAudioSpeedIv;
    
    public ImageView playAndPauseIv;
    
    public ImageView playerbarListIv;
    
    public RelativeLayout moduleTouchPlayBarView;
    
    public ImageView modulelayAndPauseIv;
    
    public ImageView moduleClosePbIv;
    
    public ImageView closePbIv;
    
    public ImageView mYuanyinIv;
    
    public RelativeLayout mActionBar;
    
    public AudioLoader audioLoader;
    
    public AudioLoader wordAudioLoader;
    
    /**
     * The selected reading tab. tabChangeBroadCast pushes it to mAdapter and broadcasts it to the
     * fragments, and the click, receiver and exit paths keep it in step with the four tab views'
     * selected state.
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    
    public TextView title;
    
    public ImageView titBack;
    
    public ImageView titBack222;
    
    public TextView tvLevel01;
    
    public TextView tvLevel02;
    
    public TextView tvLevel03;
    
    public TextView tvPoint;
    
    public SdkColorTextView mColorGenduTitleTv;
    
    public TextView mGenduTv;
    
    public String gendutext;
    
    /**
     * Recording length in ms from the gendu broadcast extra "voicetime", defaulting to 0. When it
     * is 0, getGenduTime estimates a length from the sentence instead.
     */
    public long genduTime;
    
    /**
     * One-shot 1.8 s delay between showing mDTDTView and opening DTDTActivity. It is created
     * afresh for each dydt.webview broadcast.
     */
    public CountDownTimer dtdtTimer;
    
    /**
     * Shared AnimationDrawable handle. The phonetic button, the original-audio button and
     * showGenduView all reassign it, so a completion callback stops whichever animation was
     * assigned last.
     */
    public AnimationDrawable animation;
    
    public ViewPagerFixed mViewPager;
    
    public WordLiAdapter wordLiAdapter;
    
    public LinearLayout touchPlayBarView;
    
    public TextView setrootV;
    
    public TextView tvTranslate;
    
    public TextView tvKeyworkds;
    
    public TextView tvLanguage;
    
    public ImageView searchTipIv;
    
    public RelativeLayout mTip;
    
    public RelativeLayout knowRl;
    
    public TextView mContentTv;
    
    public ImageView mCloseIv;
    
    public GenduStarAdapter genduStarAdapter;
    
    public View titleEmptyView;
    
    public TextView searchTv;
    
    public WebView kWebView;
    
    /**
     * Book resource id from the launch extras, or UniNseSDK's file name when that extra is empty.
     * It appears in local file paths, preference keys and every log and report call.
     */
    public String bookId;
    
    /**
     * Resource id of the current follow-read sentence from the gendu broadcast. queryGendu sends
     * it, addGendu saves it, and it becomes the uuid of the VoiceRecord.
     */
    public String cid;
    
    /**
     * Set in onCreate. The time spent reading, System.currentTimeMillis() - startTime, goes into
     * the back and page-end broadcasts.
     */
    public long startTime;
    
    public long endTime;
    
    public RelativeLayout mRlModule;
    
    public TextView mTouchCotinueReadTv;
    
    public TextView mTouchTopTranslateTv;
    
    public TextView scloseIv;
    
    public TextView mTouchReReadTv;
    
    public TextView mTouchModuleTv;
    
    public TextView mTouchSettingTv;
    
    public TextView mbqrootRl;
    
    public TextView mlanTitleTv;
    
    public ImageView mlanClose;
    
    public TextView oneTitleTv;
    
    public EditText searchETView;
    
    public TextView mEditTv;
    
    public TextView mDeleteTv;
    
    public RelativeLayout mEditRl;
    
    public ScrollView sv;
    
    public ImageView mTopTipTranslateIv;
    
    public ImageView mTopTipContinueReadIv;
    
    public ImageView mTopTipGenduIv;
    
    public ImageView mTopTipReReadIv;
    
    public TextView tvReReadTitleTip;
    
    public String bqContent;
    
    public RelativeLayout bqTView;
    
    public ImageView mRecordIv;
    
    public ImageView mResultIv;
    
    public RelativeLayout mRecordRl;
    
    public RelativeLayout mResultRl;
    
    public RelativeLayout mLanageView;
    
    public ImageView bqRedTip;
    
    public TextView countTv;
    
    public ImageView mRecordPlayIv;
    
    public ImageView mRecordIv2;
    
    public RelativeLayout mRecordRl2;
    
    public static final String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";
    
    /**
     * Local path of the original sentence audio from the gendu broadcast. showGenduView and the
     * original-audio button play it.
     */
    public String audiofilepath;
    
    /**
     * Last keyboard height reported to the listener in onCreate. The sign of the difference from
     * the new height decides whether the note spacer v2 is shown or hidden.
     */
    public int oldheight = 0;
    
    /**
     * Last follow-read result as a VoiceRecord. The playback button plays vr.getPath(), so
     * playback is only possible after a result has been built.
     */
    public VoiceRecord vr;
    
    /**
     * Parsed follow-read result, filled either from the saved-result query or from a new
     * evaluation.
     */
    public RespVoiceRecord respVoiceRecord;
    
    public Animation ImageRotateAnimation;
    
    /**
     * Timer and task that poll playback every 500 ms for the touch play bar. clearTimer cancels
     * both and sets them to null, and startTimer always clears the old pair before scheduling a
     * new one.
     */
    public Timer mTimer;
    
    public TimerTask mTimerTask;
    
    /**
     * Two-second delay after a new score arrives: the result badge shows first, and then the star
     * row replaces it.
     */
    public CountDownTimer mGenduTimer;
    
    public boolean isReadVisible = true;
    
    /**
     * Spacer inside the note panel. The keyboard height listener and the note edit state toggle
     * it.
     */
    public View v2;
    
    public WebView webView;
    
    public ImageView mGdLeftIv;
    
    public ImageView mGdRightIv;
    
    /**
     * 300 ms delay before reread playback starts after a reread end point is chosen.
     */
    public CountDownTimer reReadTimer;
    
    /**
     * True when any of the first four readvisiable flags is 0. startDD then skips the first-run
     * guide.
     */
    public boolean isHideGlide = false;
    
    public RelativeLayout touchGenduView;
    
    /**
     * Used only in onCreate and onDestroy to register and unregister mReceiver. Outgoing
     * broadcasts go through UIHelper.sendBroadcast instead.
     */
    public LocalBroadcastManager localBroadcastManager;
    
    /**
     * Note text copied when the edit button is pressed. It prefills the editor and its length
     * counter.
     */
    public String content;
    
    /**
     * Makes sure the sort data reload on a sort.data.notexist broadcast happens at most once per
     * activity instance.
     */
    public boolean hasReLoadSortData = false;
    
    public RelativeLayout mSearch;
    
    public View touchVpRoot;
    
    /**
     * Client for the language WebView. It logs page start and finish, and when a page finishes it
     * asks the page for its height values.
     */
    public final WebViewClient mClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("isowesa", "1123334");
            // Reloads the same view on every reported resource error.
            view.reload();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ClickTrackAgent.trackPageStarted(this, view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ClickTrackAgent.trackPageFinished(this, view, url);
            // Ask the page to report each height measure back through the JS bridge
            for (int i = 0; i < getHeightJs.length; i++) {
                // The script passes each expression's text as the label and its evaluated number
                // as the height. Mobile.onGetWebContentHeight resizes webView for each call, so
                // the value applied last is the height that stays.
                view.loadUrl("javascript:mobile.onGetWebContentHeight(\"" + getHeightJs[i] + "\"," + getHeightJs[i] + ")");
            }
        }
    };
    
    /**
     * Five JavaScript expressions. Each one is used twice in the bridge call: once quoted as a
     * label and once unquoted so the page evaluates it.
     */
    public final String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight", "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight"};
    
    public CircleProgressBar circleProgressBar;
    
    public ImageView mBQCloseIv;
    
    /**
     * Set from the rights response: whether the POINT resources for this book are free, and the
     * default free module number. Both are passed to every NewTouchLearnViewPageAdapter and saved
     * to preferences.
     */
    public boolean mFree = false;
    
    public int mFreeModuleNo = 0;
    
    /**
     * Frame animations of the two recording wave images. startRecordWave starts them and the
     * follow-read close button stops them.
     */
    public AnimationDrawable drawableLeft;
    
    public AnimationDrawable drawableRight;
    
    /**
     * Last note list response. addBq reads it to tell an update from an insert, and showBqResult
     * reads it to show the note for the current page.
     */
    public BqResultBean bqResultBean;
    
    /**
     * Single receiver for every action registered in onCreate, dispatched by comparing the action
     * string. Most branches change the visibility of overlays and play bars and update the shared
     * NewKBStandantPointAudioManager state.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound")) {//开始连读跳转页面
                // Moves the pager to the reread start page stored in the manager.
                mViewPager.setCurrentItem(NewKBStandantPointAudioManager.getInstance().getStartReReadPos());
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {//记录复读起始页
                // Records the current page as the reread start page.
                NewKBStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound")) {
                // Clears all play modes: hides the reread tip and the module play bar, and resets
                // the top buttons through changeTopModuleStatus("none").
                tvReReadTitleTip.setVisibility(View.GONE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
            }  else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {//结束连读跳转页面
                // The end point closes the reread range. The manager stores the end page, sorts
                // the range data, jumps back to the start page and clears pause, and then the
                // timer below starts playback.
                tvReReadTitleTip.setVisibility(View.GONE);
                NewKBStandantPointAudioManager.getInstance().setEndReReadPos(curpos);
                NewKBStandantPointAudioManager.getInstance().sortReReadData();
                NewKBStandantPointAudioManager.getInstance().jumpToStartReReadPage();
                NewKBStandantPointAudioManager.getInstance().setPause(false);//连读开启暂停不显示
                reReadTimer = new CountDownTimer(300, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        cancelReReadTimer();
                        // Playback starts only if the status is still 2 (reread) when the 300 ms
                        // run out, so a mode change during the delay cancels it.
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            NewKBStandantPointAudioManager.getInstance().startReRead(1);
                        }
                    }
                };
                reReadTimer.start();
                showModulePlayBar();
                // The anchor broadcast is sent only when the range spans more than one page.
                if (NewKBStandantPointAudioManager.getInstance().getStartReReadPos() != NewKBStandantPointAudioManager.getInstance().getEndReReadPos()) {
                    Intent anchor = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.anchor");
                    UIHelper.sendBroadcast(AActivity.this, anchor);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound")) {//隐藏复读提示
                tvReReadTitleTip.setVisibility(View.GONE);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.Tvpf.module.hide.translateview")) {
                // Resets the translate control to its hidden state without broadcasting again.
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
                mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
                translateButton.setSelected(false);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.word")) {
                // The word and knowledge panels read their data from the manager, so each branch
                // sets the manager flag before showing its panel.
                NewKBStandantPointAudioManager.getInstance().setWord(true);
                showWordView();
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.know")) {
                NewKBStandantPointAudioManager.getInstance().setKnow(true);
                showKnowView();
            }
            else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.gendu"))
            {
                // Copies the sentence, its display text, audio path, resource id and length. The
                // extras must be in place before showGenduView, which plays the audio and queries
                // by cid.
                gendutext = intent.getStringExtra("text");
                genduShowText = intent.getStringExtra("showtext");
                audiofilepath = intent.getStringExtra("filepath");
                cid = intent.getStringExtra("cid");
                // A missing "voicetime" gives 0, which makes getGenduTime estimate the length from
                // the text.
                genduTime = intent.getLongExtra("voicetime",0l);
                mColorGenduTitleTv.setText(genduShowText);
                mResultIv.setVisibility(View.INVISIBLE);
                showGenduView();

            } else if (action.equals("com.minobex.ns.ui.hide.gendu"))
            {
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
                changeTopModuleStatus("none");

            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip"))
            {
                // Shows or hides the note entry button. A missing extra counts as shown.
                boolean isShowBq = intent.getBooleanExtra("isShowBq",true);
                if (isShowBq) {
                    mTip.setVisibility(View.VISIBLE);
                } else {
                    mTip.setVisibility(View.GONE);
                }
            }else if (action.equals("com.minobex.ns.sdk.hide.allvoice"))
            {
                // Rewinds to 0 and stops before hiding, so the next play starts from the
                // beginning. Nothing happens unless audioLoader has a player.
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view"))
            {
                // Only updates the module play icon, picked by channel. Only the paused case also
                // sets the manager's pause flag, and the playing case leaves that flag as it is.
                boolean ispausemodulestate = intent.getBooleanExtra("ispausemodulestate",false);
                if (modulelayAndPauseIv!=null) {
                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        if (ispausemodulestate) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }
                    }else {
                        if (ispausemodulestate) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }
                }

            }else if (action.equals("com.minobex.ns.activity.jump.next"))
            {
                // 此广播无需处理
            }else if (action.equals("com.minobex.ns.ui.touch.point.nextpage"))

            {
                    // curpos is moved ahead before the bounds check. Example with 10 pages: 9
                    // becomes 10, which is not less than 10, so the else branch ends continuous
                    // read and sets curpos back to 9.
                    curpos++;
                if (curpos < mAdapter.getCount()) {
                    Log.e("xxxadahuh", "viewpagefragment跳转到下一个");
                    Log.e("xxstar", "INTENT_ACTION_POINT_NEXTPAGE:" + curpos);
                    mViewPager.setCurrentItem(curpos);
                    NewBookPages newBookPages = pages.get(curpos);
                    // Tells the fragments which page to continue reading on, by page id and by
                    // position.
                    Intent pageNameIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                    pageNameIntent.putExtra("pageno", newBookPages.getId());
                    pageNameIntent.putExtra("pagecurpos", curpos);
                    UIHelper.sendBroadcast(AActivity.this, pageNameIntent);
                } else {
                    currentTouchTypeEnum = TouchTypeEnum.POINT;
                    tabChangeBroadCast();
                    curpos--;
                    hideModulePlayBar();
                    NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                    if (AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    }
                    changeTopModuleStatus("none");
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                }
            }else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage"))
            {
                // Fetches the rights again. getMyRes then reloads the book config and rebuilds the
                // pages.
                getMyRes();
            }else if (action.equals("com.minobex.ns.ui.touch.stop.other.voice"))
            {
                // Stops the touch play audio and ends follow-read, so any other voice stops before
                // a new one starts.
                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                    NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                    hideGendu();
                    mTopTipGenduIv.setVisibility(View.INVISIBLE);
                    mGenduTv.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("com.minobex.ns.ui.touch.exit.wordm")) {
                hideWkView();
            } else if (action.equals("com.minobex.ns.ui.touch.dydt.webview")) {
                // Shows the overlay at once, then opens DTDTActivity with the url after 1.8 s and
                // hides the overlay.
                mDTDTView.setVisibility(View.VISIBLE);
                String url = intent.getStringExtra("url");
                dtdtTimer = new CountDownTimer(1800, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (dtdtTimer != null) {
                            dtdtTimer.cancel();
                        }
                        Intent intent=new Intent(AActivity.this,DTDTActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                        mDTDTView.setVisibility(View.GONE);
                    }
                };
                dtdtTimer.start();
            } else if (action.equals("com.minobex.ns.sdk.hide.all.dialog")) {
                exitWordOrKnowModule();
            }
            else if (action.equals("com.minobex.ns.sdk.module.change")) {
                // Stops touch audio and exits any open word or knowledge mode before entering the
                // requested one. Only the "keyword" and "knowlege" values change the tab and flag,
                // but the tab change is broadcast in every case.
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                exitWordOrKnowModule();
                String module = intent.getStringExtra("module");
                String name = intent.getStringExtra("name");
                if (module.equals("keyword")) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                        // The banner text combines a fixed prefix, the "name" extra and a fixed
                        // suffix. Tapping the banner runs exitWordOrKnowModule.
                        showExitView("退出" + name + "模式");
                    NewKBStandantPointAudioManager.getInstance().setWord(true);
                } else if (module.equals("knowlege")) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                        showExitView("退出" + name + "模式");
                    NewKBStandantPointAudioManager.getInstance().setKnow(true);
                }
                tabChangeBroadCast();
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {
                hideTouchPlayBar();
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.show")) {
                // Shows the touch play bar for the loader held by
                // DianduTouchAudioLoaderPlayBarManager. showTouchPlayBarLayout also starts playing
                // its first item.
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            } else if (action.equals("com.minobex.ns.ui.touch.stop.reread")) {
                // Ends reread from outside: returns to the POINT tab, clears statuses and queued
                // messages, and refreshes the fragments.
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                if (AActivity.this != null) {
                    Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                Intent pageNameIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(AActivity.this, pageNameIntent);
            } else if (action.equals("com.minobex.ns.ui.reread.module.playerbar.show")) {
                showModulePlayBar();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view")) {//查看动画，停止播放并隐藏播放栏
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                String playflashname =  intent.getStringExtra("playflashname");
                String audioname =  intent.getStringExtra("audioname");
                // The player opens only if a catalog entry with a video is found for the given
                // names. The module play mode is stopped in every case.
                RespBookCatalog currentCatelog = getCurrentCatelog(playflashname, audioname);
                if (currentCatelog != null && currentCatelog.getVideo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", currentCatelog);
                    UIHelper.showSimpleNoActonBar(AActivity.this, SimpleBackPage.TOUCH_ANI_PLAYER_OLD, bundle);
                }
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
            }else if (action.equals("com.minobex.ns.sdk.lanage")){

                // Shows the language panel. Relative image sources in the HTML are rewritten to
                // file URLs under the download folder and the book file name.
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }

                String lanTitleTv = intent.getStringExtra("title");
                String lanContext = intent.getStringExtra("cntext");
                mLanageView.setVisibility(View.VISIBLE);
                 mlanTitleTv.setText(lanTitleTv);
                 webView.setVisibility(View.VISIBLE);
                // An empty context leaves whatever the WebView showed before, although the panel
                // and title are still updated.
                if (!Judge.isEmpty(lanContext)) {
                    String str = ("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1," +
                            "minimum-scale=1, user-scalable=no,text/html; charset=utf-8\" http-equiv=\"content-type\">" +
                            "<style type=\"text/css\">" +
                            "* {background-color: #F7F8FA;line-height:32px;font-size:18px;font-weight: 400;color: #292929;}" +
                            "strong{font-weight: 600;}" +
                            "img{width:100% !important; height:auto !important;margin-top: 16px;}" +
                            "</style></head><body> "+lanContext+"</body></html>")
                            .replace("img src=\"","img src=\"file:///"+DlManager.getInstance().getDownLoadPath()+ File.separator+ UniNseSDK.getInstance().getFilename()+File.separator);
                    Log.e("xxx1234", str);
                    webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {
                // Reloads sort data once, only when online and when the book id does not contain
                // "sh".
                if (!hasReLoadSortData && NetworkUtils.isNetworkConnected(AActivity.this)&&!bookId.contains("sh")) {
                    initSortData(false);
                    hasReLoadSortData = true;
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {
                // Saves the eye-protection state again and reapplies it: the stored level when it
                // is on, 0 when it is off.
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                EyeProtectionController.getInstance().setProtectionLevel(getWindow(), EyeProtectionController.getInstance().isEyeProtectOn()?EyeProtectionController.getInstance().getProtectionLevel():0);
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {
                BaseAppContext.getInstance();
                // Speed index 0, 1 or 2, default 1. The icon and loader speed change only while
                // the touch play bar is visible, and a hidden bar picks up the new speed in
                // showTouchPlayBarLayout.
                int AudioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                if (touchPlayBarView.getVisibility() == View.VISIBLE) {
                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        if (AudioSpeed == 0) { //0.8倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                        } else if (AudioSpeed == 1) { //正常倍速 1.0 倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                        } else if (AudioSpeed == 2) { //1.2倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                        }
                    }else{
                        if (AudioSpeed == 0) { //0.8倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                        } else if (AudioSpeed == 1) { //正常倍速 1.0 倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                        } else if (AudioSpeed== 2) { //1.2倍
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                        }
                    }
                    if (audioLoader!=null){
                        audioLoader.changeAudioSpeed();
                    }
                }
            }
        }
    };
    
    /**
     * True while the user paused playback or is dragging the seek bar. The polling task in
     * startTimer skips its updates while it is set, so the bar does not jump under the finger.
     */
    public boolean isChanging = false;
    
    /**
     * Play state as the touch play bar sees it. showTouchPlayBarLayout sets it to true, and the
     * pause and seek handlers flip it.
     */
    public boolean isplay = false;
    
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    // Comes from startTimer's polling task, whose bundle holds the position in ms
                    // and both formatted times. The seek bar max is the duration in ms, so
                    // progress and position use the same unit.
                    long position = data.getLong("position");
                    mPlayBarSeekBar.setProgress((int) position);
                    currentTimeTv.setText(data.getString("currenttime"));
                    endTimerTv.setText(data.getString("endtime"));
                    break;
                case 2:
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                        // Sent 500 ms after a seek ends while paused, to pause again in case the
                        // seek restarted playback.
                        audioLoader.getMediaPlayer().pause();
                    }
                    break;
                case 3:
                    // Sent by initData 1.5 s after start. Nothing is sent when no pages are loaded
                    // yet.
                    if (pages != null && pages.size() > 0) {
                        NewBookPages pages1 = pages.get(curpos);
                        if (pages1 != null) {
                            Intent intent3 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.anim.view");
                            intent3.putExtra("pageno", pages1.getId());
                            UIHelper.sendBroadcast(AActivity.this, intent3);
                        }
                    }
                    break;
                default:
            }
        }
    };
    
    /**
     * Position in imageRes for the guide shown by showG. It wraps to 0 after the last image.
     */
    public int index = 0;
    
    public final int RC_EXTERNAL_RECORD = 1;
    
    /**
     * Score bands for colouring: below 30 red, 30 to 59 dark, 60 and above green. setSentence uses
     * the same bands and colours with literal values.
     */
    public final int low = 30;
    
    public final int high = 60;
    
    public final String lowHead = "<font color='#EE342B'>";
    
    public final String mediumHead = "<font color='#1F1F1F'>";
    
    public final String highHead = "<font color='#40DC85'>";
    
    public final String foot = "</font>";
    
    /**
     * Page name to pager index, filled by startDD. toPos uses it to jump to a page by its name.
     */
    public HashMap<String, Integer> pageIndexMap = new HashMap<>();
    
    /**
     * Download URL for the first module. It is built once and reused on later calls.
     */
    public String firstDownloadUrl = "";
    
    /**
     * Name of the page last seen in the exercise flow. onPageSelected compares with it to send a
     * page-end broadcast only when the page name changes.
     */
    public String oldTitle = "";
    
    /**
     * Toggled on each overshoot past the allowed range end in onPageSelected. When it was already
     * true the handler returns early and sends no end broadcast, so of two overshoots in a row
     * only the first sends one.
     */
    public boolean hasReadItenEnd = false;
    
    /**
     * Guide images in the order they are shown. showG starts at index 0 and steps through all
     * three.
     */
    public int[] imageRes = new int[]{R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};
    
    /**
     * Queue shared by getStringOpt and getStringWithSpan. Each fill must be consumed by the
     * matching restore before the next fill, because getStringOpt clears it first.
     */
    public Queue<String> spanList = new LinkedBlockingQueue<>();

    /**
     * Stops the progress timer and the speech evaluation session. cancelTimer also calls
     * SdkXSoe.stop before cancel runs.
     */
    private void cancel() {
        cancelTimer();

        if (SdkXSoe.getInstance() != null) {
            SdkXSoe.getInstance().cancel();
        }
    }

    /**
     * Compares the cached game icon digest with the current book's one.
     */
    private boolean checkDtdtResNeedUpdate() {
        // The cached book json is stored under the book id. With no cache, or when the cached json
        // has no icon digest, the icons count as stale.
        String cachedJson = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(cachedJson)) {
            return true;
        }
        NewBookJson cachedBook = JSON.parseObject(cachedJson, NewBookJson.class);
        if (cachedBook.getGameIcon() != null && cachedBook.getGameIcon().getIconPicZipMessageDigest() != null) {
            String cachedDigest = cachedBook.getGameIcon().getIconPicZipMessageDigest();
            String currentDigest = UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPicZipMessageDigest();
            // Only two present, equal digests report the icons as up to date. A null digest on
            // either side means an update.
            if (cachedDigest != null && currentDigest != null && cachedDigest.equals(currentDigest)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the word module is missing locally or its digest has changed.
     */
    private boolean checkWordResNeedUpdate() {
        // The word module lives in the wordModule folder under the download path and the book file
        // name, so it is fetched again whenever that folder is missing.
        String wordModulePath = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + "wordModule";
        if (!DlManager.getInstance().checkNewKbFileDownLoad(wordModulePath)) {
            return true;
        }
        // The digest comparison uses the book json cached under the book id. requestBookConfigData
        // writes that cache only when it is empty.
        String cachedJson = SPUtils.get(UniNseSDK.getInstance().getNewBookJson().getBookid());
        if (StringUtils.isEmpty(cachedJson)) {
            return true;
        }
        String cachedDigest = JSON.parseObject(cachedJson, NewBookJson.class).getWordModuleMessageDigest();
        String currentDigest = UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest();
        // Example: cached "abc" and current "abd" give true, and a null on either side also gives
        // true.
        return cachedDigest == null || currentDigest == null || !cachedDigest.equals(currentDigest);
    }

    /**
     * Builds the wordModule.zip URL for the current environment and starts the download through
     * NewDlManager. It returns null when the book file name is blank.
     */
    private DownloadTask createDownLoadTask() {
        String url = "";
        if (StringUtils.isEmpty(url)) {
            // Environment 2 uses the production folder, 1 the staging folder and anything else the
            // test folder. Each also selects its own host below.
            int envType = Constants.envType;
            String encryptDir;
            if (envType == 2) {
                encryptDir = "/digitalBookEncrypt";
            } else if (envType == 1) {
                encryptDir = "/digitalZipEncryptStag";
            } else {
                encryptDir = "/digitalZipEncrypt";
            }
            String filename = UniNseSDK.getInstance().getFilename();
            if (StringUtils.isBlank(filename)) {
                return null;
            }
            try {
                // UTF-8 encoding protects names with spaces or non-ASCII text. The one-argument
                // form is only a fallback that uses the platform default charset.
                filename = URLEncoder.encode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                filename = URLEncoder.encode(filename);
            }
            int envType1 = Constants.envType;
            if (envType1 == 2) {
                url = "https://files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            } else if (envType1 == 1) {
                url = "https://files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            } else {
                url = "http://staging.files.example" + encryptDir + "/" + filename + "/wordModule.zip";
            }
            // Constants.toEnvUrl may rewrite the built URL for the active environment before the
            // download starts.
            url = Constants.toEnvUrl(HttpUrl.get(url)).toString();
            Log.e("sdk_url", url);
        }
        return NewDlManager.getInstance().download(url, new NewDlManager.DlCallback() {
            @Override
            public void progress(String taskUrl, long soFarBytes, long totalBytes, int speed, int state) {
                // Logs the percentage. Example: 512 of 2048 bytes logs 25. With totalBytes 0 the
                // float division gives NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                Log.e("xxisnn", "" + (int) ((float) soFarBytes / totalBytes * 100.0F));
            }

            @Override
            public void success(long total) {
                // Store the new word module digest once the download is done
                NewBookJson bookJson = JSON.parseObject(SPUtils.get(UniNseSDK.getInstance().getNewBookListItemDetail().getResName()), NewBookJson.class);
                // The digest is cached under the resource name key, not the book id key that
                // checkWordResNeedUpdate reads, so the two can disagree.
                if (UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest() != null) {
                    bookJson.setWordModuleMessageDigest(UniNseSDK.getInstance().getNewBookJson().getWordModuleMessageDigest());
                    SPUtils.put(UniNseSDK.getInstance().getNewBookListItemDetail().getResName(), JSON.toJSONString(bookJson));
                }
            }

            @Override
            public void before() {
            }

            @Override
            public void downloaded() {
            }

            @Override
            public void downloading(int progress) {
            }

            @Override
            public void error(Throwable error) {
            }

            @Override
            public void pause() {
            }
        });
    }

    /**
     * Builds the pic.zip URL from the field bookId, not the SDK file name, and starts its
     * download. It returns null when bookId is blank.
     */
    private DownloadTask createPicTask() {
        int envType = Constants.envType;
        String encryptDir;
        if (envType == 2) {
            encryptDir = "/digitalBookEncrypt";
        } else if (envType == 1) {
            encryptDir = "/digitalZipEncryptStag";
        } else {
            encryptDir = "/digitalZipEncrypt";
        }
        // Every callback below is empty, so the download leaves no cached digest behind.
        String encodedBookId = this.bookId;
        if (StringUtils.isBlank(encodedBookId)) {
            return null;
        }
        try {
            encodedBookId = URLEncoder.encode(encodedBookId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedBookId = URLEncoder.encode(encodedBookId);
        }
        int envType1 = Constants.envType;
        String url;
        if (envType1 == 2) {
            url = "https://files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        } else if (envType1 == 1) {
            url = "https://files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        } else {
            url = "http://staging.files.example" + encryptDir + "/" + encodedBookId + "/pic.zip";
        }
        url = Constants.toEnvUrl(HttpUrl.get(url)).toString();
        Log.e("sdk_url", url);
        return NewDlManager.getInstance().download(url, new NewDlManager.DlCallback() {
            @Override
            public void before() {
            }

            @Override
            public void downloaded() {
            }

            @Override
            public void downloading(int progress) {
            }

            @Override
            public void error(Throwable error) {
            }

            @Override
            public void pause() {
            }

            @Override
            public void progress(String taskUrl, long soFarBytes, long totalBytes, int speed, int state) {
            }

            @Override
            public void success(long total) {
            }
        });
    }

    /**
     * Offline, the rights check is skipped and the book config is loaded from disk. Online, the
     * config load only happens after a response that contains "visiable", so a failed or
     * unexpected response never builds the pages.
     */
    private void getMyRes() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            requestBookConfigData();
            return;
        }
        try {
            NsApi.getMyBooks(this, new TextHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    // Stops once the handler reports that its owner has quit, before any view or
                    // field is touched.
                    if (isQuit()) return;
                    if (content != null) {
                        // A plain substring test on the raw response body decides whether it is
                        // parsed at all.
                        if (content.contains("visiable")) {
                            mMyRes = JSON.parseObject(content, RespMyBookList.class);
                            getVisiable(mMyRes);
                            getReadVisiable(mMyRes);
                            // isFree checks the POINT rights for bookId, and the default free
                            // module number comes from the list entry at POINT's index.
                            mFree = isFree(bookId);
                            mFreeModuleNo = (Integer) mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());

                            // Saved so other screens can read the same free state. onCreate resets
                            // both values to false and -1 before this fetch runs.
                            SharedPreferencesUtils.setBoolean(AActivity.this, "book_is_free", mFree);
                            SharedPreferencesUtils.setInt(AActivity.this, "book_module_no", mFreeModuleNo);
                            requestBookConfigData();
                            if (AActivity.this != null) {
                                UniNseSDK.getInstance().uploadPayActionLog(AActivity.this, true, content);

                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    // Only reports the failure to UniNseSDK's log upload. No retry is made and the
                    // pages are not loaded.
                    super.onFailure(statusCode, headers, content, error);
                    if (AActivity.this != null && error != null) {
                        try {
                            UniNseSDK.getInstance().uploadInitSdkActionLog(AActivity.this, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":" + "errordata:" + error.toString() + ":::" + error.getMessage());

                        } catch (Exception exception) {
                        }
                    }

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Hides tabs whose readvisiable flag is 0 and picks the tab to select. Indexes: 0 touch point,
     * 1 translate, 2 key words, and index 3 counts only toward the guide. Checks run key words,
     * then translate, then point, so each hidden tab falls back to a later visible one. Example:
     * [0,1,1,1] hides point and selects TRANSLATE.
     */
    private void getReadVisiable(RespMyBookList myres) {
        List<Integer> readvisiable = myres.getReadvisiable();
        if (readvisiable != null && readvisiable.size() >= 4) {
            // All four flags must be non-zero to allow the first-run guide.
            if (readvisiable.get(0) != 0 && readvisiable.get(1) != 0 && readvisiable.get(2) != 0 && readvisiable.get(3) != 0) {
                isHideGlide = false;
            } else {
                isHideGlide = true;
            }
            // Selecting LANGUAGE here can be overridden below, because the point branch sets the
            // final tab whenever point stays visible.
            if (readvisiable.get(2) == 0) {
                tvKeyworkds.setVisibility(View.GONE);
                if(tvLanguage.getVisibility()!=View.GONE){
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            // With translate hidden, key words are preferred and language comes next.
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
            // With point hidden, the first visible tab in the order translate, key words, language
            // is selected.
            if (readvisiable.get(0) == 0) {// 点读按钮状态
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
                // For one channel, some "sh" books with "_V2" in the id hide point even when it is
                // enabled, and start on TRANSLATE.
                if (bookId != null&&ChannelUtils.getChanel().equals("TIANJIN")&&bookId.contains("sh")&&bookId.contains("_V2")) {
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
        // Runs after the visibility checks, so for this channel and any "sh" book it overrides
        // whatever tab was chosen above.
        if (bookId != null&&ChannelUtils.getChanel().equals("WAIYANAI")&&bookId.contains("sh")) {
            tvPoint.setVisibility(View.GONE);
            hideModuleTitleView();
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
        }

    }

    /**
     * Needs at least six flags. When flag 0 is not 1, an authority broadcast carrying index 0 and
     * a fixed message is sent and the activity finishes.
     */
    private void getVisiable(RespMyBookList myres) {
        List<Integer> visiable = myres.getVisiable();
        if (visiable != null && visiable.size() >= 6) {
            if (visiable.get(0) != 1) {
                Intent intent = new Intent("com.minobex.ns.sdk.authority");
                intent.putExtra("indexId", 0);
                intent.putExtra("message", "\u70b9\u8bfb\u529f\u80fd\u65e0\u6743\u9650");
                UIHelper.sendBroadcast(AActivity.this, intent);
                finish();
            }

        }
    }

    /**
     * Cuts every tag out of resStr, puts each cut tag into the queue in order, and replaces it
     * with one placeholder character. Example: "a" wrapped in b tags becomes placeholder, a,
     * placeholder, and the queue holds the opening then the closing tag.
     */
    public static String getStringOpt(String resStr, Queue<String> queue) {
        queue.clear();
        String str = resStr;
        // Lazy match, so each tag ends at its own first closing angle bracket instead of spanning
        // to the last one.
        Pattern pattern = Pattern.compile("<.*?>");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            queue.add(matcher.group());
            // replaceFirst treats the tag text as a regular expression, and the matcher keeps
            // scanning the original string while str shrinks.
            str = str.replaceFirst(matcher.group(), "\u337f");
        }
        System.out.println(str);
        System.out.println(queue);
        return str;
    }

    /**
     * The inverse of getStringOpt: each placeholder, left to right, is replaced by the next tag
     * polled from the queue. More placeholders than queued tags would make poll return null.
     */
    public static String getStringWithSpan(String resStr, Queue<String> queue) {
        Pattern pattern = Pattern.compile("\u337f");
        String str = resStr;
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            str = str.replaceFirst(matcher.group(), queue.poll());
        }
        return str;
    }

    /**
     * Draws from 36 lowercase letters and digits. addBq uses 15 of them as the local id of a new
     * note.
     */
    public static String generateRandomString(int length) {
        String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }

    /**
     * Formats a millisecond value through DateUtils with the pattern mm:ss. The pattern has no
     * hour field, so only the minutes and seconds show.
     */
    private String formatTime(long time) {
        return DateUtils.format(new Date(time), "mm:ss");
    }

    /**
     * Reads the current page's json from disk and decrypts it. Example: jsonFile "modA/p1.json"
     * gives the folder modA and the file name MD5 of "p1.json" under the AES key. Returns null
     * when there are no pages or no json file name, and rethrows read or decrypt failures as
     * RuntimeException.
     */
    private NewPageJson getCurrPageParam() {
        int i = mViewPager.getCurrentItem();
        if (pages != null && pages.size() > 0) {
            String jsonFile = pages.get(i).getJsonFile();
            if (!StringUtils.isEmpty(jsonFile)) {
                String[] split = jsonFile.split("/");
                String STRnewage = split[split.length - 1];
                // The file on disk is named by the MD5 of its original name and the AES key, so
                // the AES key must be set before this runs.
                String newage = ResUNZip.MD5(STRnewage, UniNseSDK.getInstance().getAesKey());//文件名
                String newage1 = split[0]; // 资源包名称
                // Only the first path segment is used as the folder, unlike getFileName, which
                // keeps every folder.
                String dataFlies = DlManager.getInstance().getDownLoadPath() + File.separator + bookId + File.separator + split[0] + File.separator + newage;
                try {
                    // The decrypt key passed is the hashed name followed by the AES key.
                    String bookJsonData = UniNseSDK.getInstance().getBookJsonData(dataFlies, newage + UniNseSDK.getInstance().getAesKey());
                    NewPageJson pageBean = JSON.parseObject(bookJsonData, NewPageJson.class);
                    if (pageBean != null) {
                        pageBean.setModulename(newage1);
                        pageBean.setBookid(bookId);
                    }
                    return pageBean;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return null;
    }

    /**
     * Decrypts the file key into the AES key and stores it in UniNseSDK, then loads book.json from
     * disk when offline or from the network when online. Each path ends on the UI thread by
     * building the pages and catalog and checking the word and icon downloads. Any exception is
     * swallowed, so a failure just leaves the screen unbuilt.
     */
    private void requestBookConfigData(){
        Log.e("openbookx", "AA-->requestBookConfigData");
        String stringExtra = UniNseSDK.getInstance().getFileKey();
        String fileName = UniNseSDK.getInstance().getFilename();
        try {
            String decrypt = RSAEncryptUtil.getDecrypt(stringExtra, "YOUR_RSA_PRIVATE_KEY");
            UniNseSDK.getInstance().setAesKey(decrypt);
            // The local book.json is named by the MD5 of "book.json" and the decrypted key.
            String dlJsonFileName = ResUNZip.MD5("book.json",decrypt);
            String dlJsonFileFullPath = DlManager.getInstance().getDownLoadPath() + File.separator + fileName + File.separator + dlJsonFileName;
            File file = new File(dlJsonFileFullPath);
            //判断当前有没有网
            if (!NetworkUtils.isNetworkConnected(this)) {
                Log.d("openbookx", "requestBookConfigData1111");
                // An unreadable or unparsable file makes the method return without building
                // anything.
                if (file.exists()) {
                    Log.d("openbookx", "requestBookConfigData1222");
                    String bookjson = UniNseSDK.getInstance().getBookJsonData(dlJsonFileFullPath, dlJsonFileName+decrypt);
                    Log.d("openbookx", "requestBookConfigData-->bookjson " + bookjson);
                    NewBookJson newBookJson = null;
                    try {
                        newBookJson = JSON.parseObject(bookjson, NewBookJson.class);
                    } catch (Exception e) {
                        return;
                    }
                    Log.d("openbookx", "requestBookConfigData-->bookjson 解析成功");
                    UniNseSDK.getInstance().setNewBookJson(newBookJson);
                    // Only this branch skips the search dictionary and the extra downloads for the
                    // XINBIAOZHUNAPP channel. The other two branches run them for every channel.
                    if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        //处理词典相关
                        dealSearch(newBookJson);
                    }
                    //存bookjson
                    String bookJson = SPUtils.get(newBookJson.getBookid());
                    // The cache under the book id is written only when empty, so a newer json
                    // never replaces an older cached one. The digest checks compare against the
                    // old json.
                    if (StringUtils.isEmpty(bookJson)) {
                        SPUtils.put(newBookJson.getBookid(), bookjson);
                    }
                    // View building has to happen on the main thread, and the download checks run
                    // there after the pages and catalog exist.
                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                        @Override
                        public void doOnUI() throws IOException {
                            initPageViewWithTongbuxue();
                            intBookCatalogView();
                            if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                if (checkWordResNeedUpdate()) {
                                    updataWordModule();
                                }
                                if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                    String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                    // The icon zip is fetched again when the digest changed or
                                    // when the icon file is not on disk.
                                    if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                        createPicTask();
                                    }
                                }
                            }
                        }
                    });

                } else {
                    Log.e("openbookx", "requestBookConfigData33333");
                    // With no local file and no network, the string returned by getUSERID() is
                    // parsed as the book json.
                    String bookjson = UniNseSDK.getInstance().getUSERID();
                    Log.e("openbookx", "requestBookConfigData4444"+bookjson);
                    NewBookJson newBookJson = JSON.parseObject(bookjson, NewBookJson.class);
                    UniNseSDK.getInstance().setNewBookJson(newBookJson);
                    String bookJson = SPUtils.get(newBookJson.getBookid());
                    //处理词典相关
                    dealSearch(newBookJson);
                    if (StringUtils.isEmpty(bookJson)) {
                        //bookjson写入sp
                        SPUtils.put(newBookJson.getBookid(), bookjson);
                    }
                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                        @Override
                        public void doOnUI() throws IOException {
                            initPageViewWithTongbuxue();
                            intBookCatalogView();
                            if (checkWordResNeedUpdate()) {
                                updataWordModule();
                            }
                            if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                    createPicTask();
                                }
                            }
                        }
                    });
                }
            } else {
                // The response body is the book json. A failed request is ignored, so no pages are
                // built.
                UniNseSDK.getInstance().requestBookJsonUrl(this, fileName, dlJsonFileName, dlJsonFileName+decrypt, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String string = response.body().string();
                        Log.e("xnhh888",string);

                        // The raw json is also kept under a fixed preference key built from
                        // "book.json", separate from the per-book cache.
                        SPUtils.put("book.json" + "json", string);

                        NewBookJson newBookJson = null;
                        try {
                            newBookJson = JSON.parseObject(string, NewBookJson.class);
                            UniNseSDK.getInstance().setNewBookJson(newBookJson);
                            String bookJson = SPUtils.get(newBookJson.getBookid());
                            //处理词典相关
                            dealSearch(newBookJson);

                            // Same write-once rule as the offline branch.
                            if (StringUtils.isEmpty(bookJson)) {
                                //bookjson写入sp
                                SPUtils.put(newBookJson.getBookid(), string);
                            }
                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                @Override
                                public void doOnUI() throws IOException {
                                    initPageViewWithTongbuxue();
                                    intBookCatalogView();
                                    if (checkWordResNeedUpdate()) {
                                        updataWordModule();
                                    }
                                    if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                        String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                        if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                            createPicTask();
                                        }
                                    }
                                }
                            });
                        }catch (Exception e){
                        }
                    }
                });
            }
        } catch (Exception e1) {
        }
    }

    /**
     * 重新构建左侧对话框
     */
    private void intBookCatalogView()  {
        // Builds the settings dialog and the catalog list from the current book json. The side
        // panel is 70% of the screen width on tablets and 80% on phones. Example: a 1080 px phone
        // gives 864 px. Nothing happens while no book json is set.
        NewBookJson newBookJson = UniNseSDK.getInstance().getNewBookJson();
        if (newBookJson != null) {
            touchReadSettingDialog = new NewTouchReadSettingDialog(this, AActivity.this);
            dialogAdapter = new DialogAdapter(AActivity.this, 0, AActivity.this, "", newBookJson.getCatalog(),moduleView);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);//获取像素值
            int mScreenWidth  = dm.widthPixels;//获取手机的宽
            int mScreenHeight = dm.heightPixels;
            ViewGroup.LayoutParams layoutParams = moduleRealView.getLayoutParams();
            if (XAPPdeviceUtil.isTabletDevice(AActivity.this)) {
                layoutParams.width = (int) (mScreenWidth * 0.7);
            }else{
                layoutParams.width = (int) (mScreenWidth * 0.8);
            }
            layoutParams.height = mScreenHeight;
            moduleRealView.setLayoutParams(layoutParams);

            moduleRv.setLayoutManager(new LinearLayoutManager(this));
            moduleRv.setAdapter(dialogAdapter);

            moduleCloseView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    moduleView.setVisibility(View.GONE);
                }
            });
            // The adapter got the catalog in its constructor and gets it again here through
            // setItems.
            dialogAdapter.setItems(newBookJson.getCatalog());
        }
    }

    /**
     * Reports whether the page's module has index 0 in the book's resource map.
     * checkIsFreeAndDownLoad and onPageSelected let that module through without rights. A null
     * page, a missing map or an unknown module gives false.
     */
    private boolean isFirstModule(NewPageJson page ){
        if (page == null) {
            return false;
        }
        String modulename = page.getModulename();
        //查看第一个模块
        HashMap<String, NewResObj> resobj = UniNseSDK.getInstance().getNewBookJson().getResobj();
        boolean firstModule = false;
        if (resobj != null && resobj.size() > 0) {
            NewResObj newResObj = resobj.get(modulename);
            if (newResObj != null) {
                if (newResObj.getIndex() == 0) {
                    firstModule = true;
                }
            }
        }
        return firstModule;
    }

    /**
     * Stores a flag under "group_name": true when the name contains either of two fixed
     * grade-level markers. A null name writes nothing.
     */
    private void saveGroupName(String gname){
        if(gname!=null){
            boolean catlog=false;
            if(gname.contains("初中")||gname.contains("高中")){
                catlog=true;
            }else{
                catlog=false;

            }
            SharedPreferencesUtils.setBoolean(this,"group_name",catlog);
        }
    }

    /**
     * Removes commas from the resource name before asking NsData whether the POINT resources are
     * owned, using the rights response in mMyRes.
     */
    private boolean isFree(String resname ){
        return NsData.hasBookRes(StringUtils.replace(resname,",",""),mMyRes,StudyTypeEnum.POINT);
    }

    /**
     * Turns ASCII quote, question mark, exclamation mark and hyphen into typographic or full-width
     * forms, so words from the evaluator can match text written that way. Example: "don't" becomes
     * "don’t".
     */
    private String replaceText(String str){
        return str.replaceAll("\\'","’")
                .replaceAll("\\\"","“")
                .replaceAll("\\?","？")
                .replaceAll("\\!","！")
                .replaceAll("\\-","——");
    }

    /**
     * Syncs the bold border, translation, eye and note switches with their stored values, then
     * attaches listeners that save each change and broadcast it to the fragments. Each call
     * replaces the listeners set by the last call.
     */
    private void setToggleBtn(){
        BaseAppContext.getInstance();
        if( BaseApplication.get("KEY_TOUCH_BOLDER",true)){
            tbBolder.setChecked(true);
        }else{
            tbBolder.setChecked(false);
        }
        // The border and translation choices are stored in BaseApplication, so they also apply to
        // other books.
        tbBolder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                BaseAppContext.getInstance();
                BaseApplication.set("KEY_TOUCH_BOLDER",isChecked);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
                intent.putExtra("border",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });

        //翻译
        BaseAppContext.getInstance();
        if( BaseApplication.get("KEY_TRANS",false)){
            tbTrans.setChecked(true);
        }else{
            tbTrans.setChecked(false);
        }
        tbTrans.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                BaseAppContext.getInstance();
                BaseApplication.set("KEY_TRANS",isChecked);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
                intent.putExtra("trans",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });
        //护眼
        if(EyeProtectionController.getInstance().isEyeProtectOn()){
            tbEye.setChecked(true);
        }else{
            tbEye.setChecked(false);
        }
        //便签
        boolean isbianqianOn = SharedPreferencesUtils.getBoolean(this, "isbianqianOn", false);
        if(isbianqianOn){
            tbBq.setChecked(true);
        }else{
            tbBq.setChecked(false);
        }
        tbBq.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesUtils.setBoolean(AActivity.this,"isbianqianOn",isChecked);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip");
                intent.putExtra("isShowBq",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });

        //护眼
        tbEye.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The chosen level applies to the window right away. The broadcast lets other
                // listeners apply it too.
                EyeProtectionController.getInstance().saveEyeProtectOn(isChecked);
                EyeProtectionController.getInstance().setProtectionLevel(getWindow(), isChecked ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });
    }

    /**
     * Shows the exit banner with the given text. Tapping it runs exitWordOrKnowModule, which only
     * does something while a word or knowledge mode is on.
     */
    private void showExitView(String contents) {
        exitwordRl.setVisibility(View.VISIBLE);
        TextView exittv=exitwordRl.findViewById(R.id.tv_exit_word);
        exittv.setText(contents);
        exitwordRl.findViewById(R.id.touch_exit_word_rl).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                exitWordOrKnowModule();
            }
        });

    }

    /**
     * 录制波纹
     */
    private void showCenterWave() {
        // Starts the rotating animation on the centre record image. The close button and onDestroy
        // cancel it and clear it from the view.
        ImageRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.dynamic_anim_center);
        mRecordIv2.setBackgroundResource(R.mipmap.ic_dynamic_anim_center);
        mRecordIv2.startAnimation(ImageRotateAnimation);
    }

    /**
     * Fills the word panel from the manager's current word bean, closing follow-read first. Only
     * the first feature entry is shown: its phonetic audio, picture, explanation and examples. The
     * bean must already be in the manager, because it is used before any null check.
     */
    private void showWordView (){
        NewKbWordBean newKbWordBean = NewKBStandantPointAudioManager.getInstance().getNewKbWordBean();

        if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
            NewKBStandantPointAudioManager.getInstance().setGenDu(false);
            hideGendu();
        }
        wordRl.setVisibility(View.VISIBLE);
        wordRl.findViewById(R.id.word_close_btn).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                wordRl.setVisibility(View.GONE);
            }
        });
        // The phonetic play button is shown only when the first feature has a UK phonetic audio
        // path.
        if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0 && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio())){
            wordTitlePIv.setVisibility(View.VISIBLE);
        }else{
            wordTitlePIv.setVisibility(View.GONE);
        }
        wordTitlePIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0 && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio())) {
                    animation = (AnimationDrawable) wordTitlePIv.getDrawable();
                    String ukPhoneticAudio = newKbWordBean.getFeatureList().get(0).getUkPhoneticAudio();
                    String audioPath = getFileName(ukPhoneticAudio);
                    File file = new File(audioPath);
                    // The animation and playback happen only when the audio file is already on
                    // local storage. Nothing is fetched here.
                    if(file.exists()){
                        // Plays through the manager's word audio loader, and the completion
                        // callback stops the speaker animation.
                        animation.start();
                        NewKBStandantPointAudioManager.getInstance().getWordAudioloader().play(audioPath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if(animation != null) {
                                    animation.stop();
                                }
                            }
                        });
                    }
                }
            }
        });
        // A missing picture hides both the image and its frame. A picture path whose file is
        // absent leaves the old visibility unchanged.
        if(newKbWordBean != null && newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0){
            String pic = newKbWordBean.getFeatureList().get(0).getPic();
            if(StringUtils.isEmpty(pic)){
                picIv.setVisibility(View.GONE);
                rlPicIv.setVisibility(View.GONE);
            }else{
                String[] split = pic.split("/");
                String s = split[split.length - 1];
                // The picture is stored encrypted. Its MD5 name is passed to ResUNZip.getNewRes
                // along with the AES key to get the decoded bytes.
                String MD5Code = ResUNZip.MD5(s,UniNseSDK.getInstance().getAesKey());
                String picPath = getFileName(pic);
                File file = new File(picPath);
                if(file.exists()){
                    byte[] newRes = null;
                    try {
                        newRes = (byte[]) ResUNZip.getNewRes(picPath,UniNseSDK.getInstance().getAesKey(),"","","page",MD5Code);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    Bitmap bitmap = ImageUtils.Bytes2Bimap(newRes);
                    // Corners are rounded by 6 dp converted to pixels by dpToPx.
                    Glide.with(this).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(6)))).into(picIv);
                    picIv.setVisibility(View.VISIBLE);
                    rlPicIv.setVisibility(View.VISIBLE);
                }
            }
        }
        titleTv.setText(newKbWordBean.getWord());
        if(newKbWordBean.getFeatureList() != null && newKbWordBean.getFeatureList().size() > 0){

            // Shows the part of speech and phonetic sign joined as one line, or hides the line
            // when the joined text is empty.
            if(StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getFeature() + newKbWordBean.getFeatureList().get(0).getUkPhoneticSign())){
                oneTitleTv.setVisibility(View.GONE);
            }else{
                oneTitleTv.setText(newKbWordBean.getFeatureList().get(0).getFeature() + newKbWordBean.getFeatureList().get(0).getUkPhoneticSign());
                oneTitleTv.setVisibility(View.VISIBLE);
            }
            // The Chinese explanation is shown only when the example list is not null and the
            // explanation is not empty.
            if(newKbWordBean.getFeatureList().get(0).getExampleList() != null && !StringUtils.isEmpty(newKbWordBean.getFeatureList().get(0).getChExplain())){
                yiTv.setText(newKbWordBean.getFeatureList().get(0).getChExplain().trim());
                yiTv.setVisibility(View.VISIBLE);
                wordYIRl.setVisibility(View.VISIBLE);
            }else{
                yiTv.setVisibility(View.GONE);
                wordYIRl.setVisibility(View.GONE);
            }
            // With no examples the adapter gets an empty list and the examples block hides, so no
            // old examples remain.
            if(newKbWordBean.getFeatureList().get(0).getExampleList() != null && newKbWordBean.getFeatureList().get(0).getExampleList().size() > 0){
                wordLiAdapter.setAudioLoader(wordAudioLoader);
                wordLiAdapter.setStarBeans(newKbWordBean.getFeatureList().get(0).getExampleList(), bookId);
                wordLiAdapter.notifyDataSetChanged();
                wordLiRv.setVisibility(View.VISIBLE);
                wordRl.findViewById(R.id.rl_2).setVisibility(View.VISIBLE);
            }else{
                wordLiAdapter.setAudioLoader(wordAudioLoader);
                wordLiAdapter.setStarBeans(new ArrayList<>(), bookId);
                wordLiAdapter.notifyDataSetChanged();
                wordLiRv.setVisibility(View.GONE);
                wordRl.findViewById(R.id.rl_2).setVisibility(View.GONE);
            }
        }else{
            oneTitleTv.setText("");
            oneTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the note for the current page. If the last fetched list has a note for this page name,
     * its id and local id are sent so the server updates it. Otherwise a new 15-character local id
     * creates one. An empty content, as sent by the delete button, stores an empty note.
     */
    public void addBq(String content){
        NewBookPages tempBookPage = pages.get(curpos);
        RequestParams params = new RequestParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("bookId", UniNseSDK.getInstance().getFilename());
        params.put("labelContent", content);
        params.put("labelContentSimple", content);
        params.put("pageId", tempBookPage.getPageName());
        params.put("type", 1);
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        int position = 0;
        // When several entries match this page, the last one's ids are used.
        if(bqResultBean != null && bqResultBean.getData() != null && bqResultBean.getData().size() > 0){
            List<BqResultDataBean> data = bqResultBean.getData();
            for (int i = 0; i < data.size(); i++) {
                BqResultDataBean bqResultDataBean = data.get(i);
                if(!StringUtils.isEmpty(bqResultDataBean.getPage_id())){
                    if(bqResultDataBean.getPage_id().equals(tempBookPage.getPageName())){
                        params.put("id", bqResultDataBean.getId());
                        params.put("userLocalId", bqResultDataBean.getUser_local_id());
                        position = 1;
                    }
                }
            }
        }
        if(position == 0){
            params.put("userLocalId", generateRandomString(15));
        }
        int envType2 = Constants.envType;
        String urlstr = "";
        // Environment 0 uses the test host, 1 staging and anything else production. The same
        // mapping appears in addGendu and getQBlistByPage.
        if(envType2 == 0){
            urlstr = "http://testing.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }else if(envType2 == 1){
            urlstr = "https://staging.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }else{
            urlstr = "https://www.textbook.example/api/ebook/digital/textbook/v1/label/upsert";
        }

        // On success the red dot shows, the editor clears and the list is fetched again without
        // opening the panel. Failures only show a toast.
        NsApi.addBq(urlstr, params, new TextHandler(this){
            @Override
            public void onSuccess(int statuscode, Header[] headers, String responseString) {
                super.onSuccess(statuscode, headers, responseString);
                Log.e("xxxdahshua", responseString);
                bqRedTip.setVisibility(View.VISIBLE);
                editText.setText("");
                Toast.makeText(AActivity.this, "添加便签成功", Toast.LENGTH_SHORT).show();
                getQBlistByPage(false);
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, String errorString, Throwable throwable) {
                super.onFailure(statuscode, headers, errorString, throwable);
                Log.e("xxxdahshua", errorString + "");
                Toast.makeText(AActivity.this, "添加便签失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends the overall score, the audio URL and the raw result content for one sentence.
     * respVoiceRecord and its result must not be null, because both are dereferenced here. The
     * response is not used.
     */
    public void addGendu(String id, String content, RespVoiceRecord respVoiceRecord) {
        RequestParams params = new RequestParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("bookId", UniNseSDK.getInstance().getFilename());
        params.put("score", respVoiceRecord.getResult().getOverall());
        params.put("audio", respVoiceRecord.getAudioUrl());
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        params.put("resourceId", id);
        params.put("content", content);
        int envType2 = Constants.envType;
        String urlstr = "";
        if(envType2 == 0){
            urlstr = "http://testing.textbook.example/api/ebook/digital/follow_read/audio/save";
        }else if(envType2 == 1){
            urlstr = "https://staging.textbook.example/api/ebook/digital/follow_read/audio/save";
        }else{
            urlstr = "https://www.textbook.example/api/ebook/digital/follow_read/audio/save";
        }
        NsApi.addGendu(urlstr, params, new TextHandler(this){
            @Override
            public void onSuccess(int statuscode, Header[] headers, String responseString) {
                super.onSuccess(statuscode, headers, responseString);
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, String errorString, Throwable throwable) {
                super.onFailure(statuscode, headers, errorString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Shows both side wave images and starts their frame animations. Each AnimationDrawable is
     * taken from the background just set, so the two steps must stay in this order.
     */
    private void startRecordWave() {
        mGdLeftIv.setVisibility(View.VISIBLE);
        mGdRightIv.setVisibility(View.VISIBLE);

        mGdLeftIv.setBackgroundResource(R.drawable.dynamic_anim_left_reverse_sdk);
        mGdRightIv.setBackgroundResource(R.drawable.dynamic_anim_right_reverse_sdk);
        drawableLeft = (AnimationDrawable) mGdLeftIv.getBackground();
        drawableLeft.start();
        drawableRight = (AnimationDrawable) mGdRightIv.getBackground();
        drawableRight.start();
    }

    /**
     * Shows a saved follow-read result: stars, coloured sentence and a VoiceRecord for playback. A
     * null record or result resets the panel through refreshGenduView. The second argument is the
     * record as json, which hides the gendutext field of the same name.
     */
    private void showGenduResult(RespVoiceRecord respVoiceRecord, String gendutext) {
        if ((respVoiceRecord == null) || (respVoiceRecord.getResult() == null)) {
            refreshGenduView();
            return;
        }
        int overall = respVoiceRecord.getResult().getOverall();
        int pointCount = 0;
        // Score bands: 80 and above gives 5 stars, 60 to 79 gives 4, 45 to 59 gives 3, 30 to 44
        // gives 2, and anything lower gives 1. Example: 72 gives 4.
        if (overall >= 80) {
            mResultIv.setImageResource(R.drawable.result_five);
            pointCount = 5;
        } else if ((overall < 80) && (overall >= 60)) {
            mResultIv.setImageResource(R.drawable.result_four);
            pointCount = 4;
        } else if ((overall < 60) && (overall >= 45)) {
            mResultIv.setImageResource(R.drawable.result_three);
            pointCount = 3;
        } else if ((overall < 45) && (overall >= 30)) {
            mResultIv.setImageResource(R.drawable.result_two);
            pointCount = 2;
        } else {
            mResultIv.setImageResource(R.drawable.result_one);
            pointCount = 1;
        }
        // The badge is set but kept invisible here. The star row is what shows the score.
        mResultIv.setVisibility(View.INVISIBLE);
        List<StarBean> starBeans = new ArrayList<>();
        for (int i=0; i<pointCount; i++){
            starBeans.add(new StarBean(true));
        }
        genduStarAdapter.setStars(starBeans);
        genduStarAdapter.notifyDataSetChanged();
        starRv.setVisibility(View.VISIBLE);
        this.setRecordStatus(true);

        if (respVoiceRecord != null && respVoiceRecord.getResult() != null && respVoiceRecord.getResult().getWords() != null) {
            // The colour view gets the result json and the reference text, and colours each word
            // by its score.
            mColorGenduTitleTv.setVisibility(View.GONE);
            mColorGenduTitleTv.setVisibility(View.VISIBLE);
            mColorGenduTitleTv.setSentence(gendutext,this.gendutext);
        }

        // The record has an empty title, unlike a new evaluation, which stores the raw result in
        // the title.
        vr = new VoiceRecord();
        vr.setBookId(bookId);
        vr.setUnitName(respVoiceRecord.getRefText());
        vr.setUuid(cid);
        vr.setTitle("");
        vr.setType(StudyTypeEnum.SCENE.getCode());
        vr.setScore(respVoiceRecord.getResult().getOverall());
        vr.setPath(respVoiceRecord.getAudioUrl());
    }

    /**
     * Sets the top button states for "continueread", "reread", "singleread" or "none". Only the
     * first two select a button, and every known value closes follow-read through hideGendu. Any
     * other string changes nothing.
     */
    public void changeTopModuleStatus(String status) {
        if (status.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(true);

            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);

            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            genduButton.setSelected(false);
            continueReadButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);

            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        } else if (status.equals("none")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);

            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            genduButton.setSelected(false);
            mTopTipGenduIv.setVisibility(View.INVISIBLE);
            mGenduTv.setVisibility(View.VISIBLE);
            hideGendu();
        }
    }

    /**
     * Keeps the adapter and the page fragments on the same tab. The adapter gets the new type
     * directly so fragments it creates later start on it, and the broadcast updates the ones that
     * exist.
     */
    private void tabChangeBroadCast() {
        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }
        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(this, intent);
    }

    /**
     * 释放定时器
     */
    public void cancelTimer() {
        // Resets the ring and stops the evaluator, then sleeps 200 ms on the calling thread before
        // cancelling the timer. Errors are only printed.
        try {
            circleProgressBar.setProgress(0);
            SdkXSoe.getInstance().stop();
            Thread.sleep(200);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the reread start delay if one is pending. The field itself is kept.
     */
    public void cancelReReadTimer() {
        try {
            if (reReadTimer != null) {
                reReadTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放跟读定时器
     */
    public void cancelGenduTimer() {
        // Cancels the two-second badge-to-stars delay and sets it to null.
        if (mGenduTimer != null) {
            mGenduTimer.cancel();
            mGenduTimer = null;
        }
    }

    /**
     * Starts status 1 on the given page when checkIsFreeAndDownLoad allows it. Any running mode is
     * stopped first, and the manager then works out the start position itself.
     */
    public void dealReRead(NewPageJson pageParams) {

        if (!checkIsFreeAndDownLoad(pageParams)) {
            return;
        }
        // Clears pause first, so playback can start right after the mode switch.
        NewKBStandantPointAudioManager.getInstance().setPause(false);//重开暂停

        // Leaving reread refreshes the fragments. Leaving the single loop shows a toast.
        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
            Intent intent12 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(this, intent12);
        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
            Toast.makeText(AActivity.this, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
        }
        Intent intent12 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
        UIHelper.sendBroadcast(this, intent12);
        NewKBStandantPointAudioManager.getInstance().stopAllStatus();

        // The status and page must be set before checkStartPosForCointuneRead, which reads both.
        NewKBStandantPointAudioManager.getInstance().setStatus(1);
        NewKBStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
        NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
    }

    /**
     * Converts dp to pixels with the screen density. Example: 6 dp at density 2.0 gives 12 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Looks up the settings panel views once and wires them. The play interval is stored as whole
     * seconds, 0 to 10, under "intervalmoduletime". Each button disables itself at its bound and
     * enables the other.
     */
    public void findSetingView() {
        settingV = findViewById(R.id.touch_setting_view);
        setrootV = settingV.findViewById(R.id.set_root);
        tvLevel01 = settingV.findViewById(R.id.tvLevel01);
        tvLevel02 = settingV.findViewById(R.id.tvLevel02);
        tvLevel03 = settingV.findViewById(R.id.tvLevel03);
        tbBolder = settingV.findViewById(R.id.tb_show_touch_bolder);
        tbEye = settingV.findViewById(R.id.tb_show_touch_eye);
        tbTrans = settingV.findViewById(R.id.tb_show_trans);
        tbBq = settingV.findViewById(R.id.tb_show_touch_bianqian);
        tvCancel = settingV.findViewById(R.id.btn_cancel);
        rlGuide = settingV.findViewById(R.id.rl_guide);

        setrootV.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                settingV.setVisibility(View.GONE);
            }
        });
        rlGuide.setVisibility(View.VISIBLE);

        intervalTimeTv = settingV.findViewById(R.id.tv_interval_time);
        reduceModuleSettingButton = settingV.findViewById(R.id.iv_setting_reduce);
        addModuleSettingButton = settingV.findViewById(R.id.iv_setting_add);

        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            settingV.findViewById(R.id.r_bq).setVisibility(View.GONE);
            settingV.findViewById(R.id.v_bq).setVisibility(View.GONE);
        }

        // Shows the interval as coloured "nS" followed by "/10S" through setStyle.
        intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(AActivity.this,
                "intervalmoduletime", 0) + "S", "/10S")));

        // With no stored value the interval counts as 0, so the minus button starts disabled.
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 0) {
            reduceModuleSettingButton.setEnabled(false);
        }
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 10) {
            addModuleSettingButton.setEnabled(false);
        }
        try {
            UniNseSDK.getInstance().dotDatalog(AActivity.this,
                    "播放间隔时间",
                    "课文点读",
                    "间隔时间：" + SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 1));
        } catch (Exception e) {
            Log.d("log_error", String.valueOf(e.getMessage()));
        }
        reduceModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                int time = SharedPreferencesUtils.getInt(AActivity.this,
                        "intervalmoduletime", 0);
                // At 0 the click only disables the button. Otherwise it goes down one. Example: 1
                // becomes 0 and the minus button turns off.
                if (time == 0) {
                    reduceModuleSettingButton.setEnabled(false);
                    return;
                } else if (time > 0) {
                    time--;
                    addModuleSettingButton.setEnabled(true);
                    if (time == 0) {
                        reduceModuleSettingButton.setEnabled(false);
                    }
                } else {
                    reduceModuleSettingButton.setEnabled(false);
                }
                // The new value is saved before the label is redrawn and the log event is sent.
                SharedPreferencesUtils.setInt(AActivity.this, "intervalmoduletime", time);
                intervalTimeTv.setText(Html.fromHtml(setStyle(time + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(AActivity.this,
                            "播放间隔时间",
                            "课文点读",
                            "间隔时间：" + time);
                } catch (Exception e) {
                    Log.d("log_error", String.valueOf(e.getMessage()));
                }
            }
        });

        addModuleSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                int time = SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0);
                if (time == 10) {
                    addModuleSettingButton.setEnabled(false);
                    return;
                } else if (time < 10) {
                    time++;
                    reduceModuleSettingButton.setEnabled(true);
                    if (time == 10) {
                        addModuleSettingButton.setEnabled(false);
                    }
                } else {
                    addModuleSettingButton.setEnabled(false);
                }

                SharedPreferencesUtils.setInt(AActivity.this, "intervalmoduletime", time);
                intervalTimeTv.setText(Html.fromHtml(setStyle(time + "S", "/10S")));
                try {
                    UniNseSDK.getInstance().dotDatalog(AActivity.this,
                            "播放间隔时间",
                            "课文点读",
                            "间隔时间：" + time
                    );
                } catch (Exception e) {
                    Log.d("log_error", String.valueOf(e.getMessage()));
                }
            }
        });
        setSpeedBtn();
        setToggleBtn();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                settingV.setVisibility(View.GONE);
            }
        });
        // Marks the guide as seen and then shows it from its first image whatever was stored. p is
        // 1, so showGuide skips its first-open check.
        rlGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                BaseAppContext.getInstance().set("touch_first_open", true);
                showGuide(1);
                settingV.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Only acts while the word or knowledge mode is on: it clears both flags, hides both panels
     * and the exit banner, and returns to the POINT tab.
     */
    public void exitWordOrKnowModule() {
        if (NewKBStandantPointAudioManager.getInstance().isKnow || NewKBStandantPointAudioManager.getInstance().isWord) {
            NewKBStandantPointAudioManager.getInstance().setWord(false);
            NewKBStandantPointAudioManager.getInstance().setKnow(false);

            wordRl.setVisibility(View.GONE);
            knowRl.setVisibility(View.GONE);
            exitwordRl.setVisibility(View.GONE);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();
        }
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Shows the module download dialog and pauses playback when the page's module folder is
     * missing. synchronized keeps two page taps from checking and opening dialogs together. When
     * newPageJson is null, the catalog id comes from the current page.
     */
    public synchronized void checkDownload(NewPageJson newPageJson) {
        boolean bookResExist = false;

        String path = "";
        if (newPageJson != null) {
            // The module folder path is the download path, then the book file name, then the
            // module name.
            path = DlManager.getInstance().getDownLoadPath() + File.separator +
                    UniNseSDK.getInstance().getFilename() + File.separator +
                    newPageJson.getModulename();
        }

        // Without a page there is no path to check, so the download dialog is shown
        if (StringUtils.isEmpty(path)) {
            bookResExist = false;
        } else {
            bookResExist = DlManager.getInstance().checkNewKbFileDownLoad(path);
        }

        if (!bookResExist) {
            // The dialog's task name is the catalog title whose tag, or one of whose unit tags,
            // matches the page's catalog id.
            List<NewResBookCatalog> list = UniNseSDK.getInstance().getNewBookJson().getCatalog();
            NewBookPages pages = getCurrBookPages();
            String currentPageId = "";
            if (newPageJson != null) {
                currentPageId = newPageJson.getCatalogId();
            } else {
                currentPageId = pages.getCatalogId();
            }
            String taskName = "";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    NewResBookCatalog newResBookCatalog = list.get(i);
                    if (newResBookCatalog != null) {
                        if (newResBookCatalog.getBookTagId().equals(currentPageId)) {
                            taskName = newResBookCatalog.getTitle();
                            break;
                        } else {
                            if (newResBookCatalog != null && newResBookCatalog.getUnitInfo() != null && newResBookCatalog.getUnitInfo().size() > 0) {
                                List<NewUnitInfo> newUnitInfo = newResBookCatalog.getUnitInfo();
                                for (int j = 0; j < newUnitInfo.size(); j++) {
                                    NewUnitInfo unitInfo = newUnitInfo.get(j);
                                    if (unitInfo != null && unitInfo.getBookTagId().equals(currentPageId)) {//对上了
                                        taskName = newResBookCatalog.getTitle();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Fallback: after an entry fails to match, an empty name takes the last
                    // entry's title, and a later match replaces it. Example: entries A, B, C with
                    // the page in B. A sets C's title, then B matches and wins.
                    if (StringUtils.isEmpty(taskName)) {
                        taskName = list.get(list.size() - 1).getTitle();
                    }
                }

            }
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBookName(UniNseSDK.getInstance().getNewBookListItemDetail().getShowName());
            // The page's own module name is used first, then the module name from the page json.
            if (pages != null && !StringUtils.isEmpty(pages.getModuleName())) {
                bookInfo.setModuleName(pages.getModuleName());
            } else if (newPageJson != null) {
                bookInfo.setModuleName(newPageJson.getModulename());
            }

            bookInfo.setBookId(bookId);
            bookInfo.setTaskName(taskName);
            bookInfo.setLocalPath(UniNseSDK.getInstance().getNewBookListItemDetail().getResName());

            // A new dialog is built only when none exists or the old one is closed.
            if (newDownLoadDialog == null || (newDownLoadDialog != null && !newDownLoadDialog.isShowing())) {
                Log.e("abcdd","11111");
                newDownLoadDialog = new NewKbDownLoadDialog(AActivity
                        .this, bookInfo,
                        StudyTypeEnum.POINT);
                newDownLoadDialog.show();
            }
            // Pauses the module play mode and shows the play icon, so the user resumes by hand
            // after the download.
            NewKBStandantPointAudioManager.getInstance().setPause(true);

            if (modulelayAndPauseIv != null) {
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);

                } else {
                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                }
            }
        }
    }

    /**
     * Despite its name, this only checks rights: without rights it returns false for every module
     * except the first. For the TONGBUXUE channel coming from an exercise, it also sends the
     * no-pay broadcast. Callers stop their action on false.
     */
    public boolean checkIsFreeAndDownLoad(NewPageJson newPageJson) {
        Log.e("xxxxaaaasccc","ahshusuhs");

        if(!UniNseSDK.getInstance().hasPermission()&&!isFirstModule(newPageJson)){
            UniNseSDK.getInstance().setmCurentActivityContext(this);

            // Other channels, or TONGBUXUE when not from an exercise, just get false with no
            // prompt.
            if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                if (UniNseSDK.getInstance().isFromExercise) {
                    Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                    Intent daDuIntent = new Intent("com.minobex.ns.sdk.nopay");
                    daDuIntent.putExtra("goodId", "");
                    daDuIntent.putExtra("bookId", bookId);
                    UIHelper.sendBroadcast(this, daDuIntent);
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Refreshes the settings panel each time it opens: interval label, button bounds, speed and
     * toggles. onClick calls this just before showing the panel.
     */
    public void dealSettingStatus() {
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            settingV.findViewById(R.id.r_bq).setVisibility(View.GONE);
            settingV.findViewById(R.id.v_bq).setVisibility(View.GONE);
        }

        intervalTimeTv.setText(Html.fromHtml(setStyle(SharedPreferencesUtils.getInt(AActivity.this,
                "intervalmoduletime", 0) + "S", "/10S")));
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 0) {
            reduceModuleSettingButton.setEnabled(false);
        }
        if (SharedPreferencesUtils.getInt(AActivity.this, "intervalmoduletime", 0) == 10) {
            addModuleSettingButton.setEnabled(false);
        }

        setSpeedBtn();
        setToggleBtn();
    }

    /**
     * Loads the search dictionary for the first search entry in the book json. It decrypts the AES
     * key again and fetches the file whose name is the MD5 of the search file under that key.
     * SearchManager parses the response. Failures are only logged or swallowed.
     */
    public void dealSearch(NewBookJson newBookJson) {
        List<SearchItem> list = newBookJson.getSearchJsons();
        if (list != null && list.size() > 0) {
            String searchFile = list.get(0).getSearchJsonFile();
            String fileKey = UniNseSDK.getInstance().getFileKey();
            String rescode = UniNseSDK.getInstance().getFilename();
            try {
                String aesKey = RSAEncryptUtil.getDecrypt(fileKey, "YOUR_RSA_PRIVATE_KEY");
                UniNseSDK.getInstance().setAesKey(aesKey);
                // The token is both the file name to fetch and, with the key appended, the decrypt
                // key passed to requestBookJsonUrl.
                String token = ResUNZip.MD5(searchFile, aesKey);
                UniNseSDK.getInstance().requestBookJsonUrl(this, rescode, token, token + aesKey, new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.e("xxxdahshua", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String xx = response.body().string();
                        Log.e("xxxdahshua", xx);
                        SearchManager.getInstance().parseData(xx);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cancels the play bar polling timer and task and sets both to null. This is safe to call when
     * nothing is scheduled.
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
     * Returns the pages entry at the pager's current position, or null when no pages are loaded.
     */
    public NewBookPages getCurrBookPages() {
        int currentIndex = mViewPager.getCurrentItem();
        if(pages != null && pages.size() > 0){
            return pages.get(currentIndex);
        }
        return null;
    }

    /**
     * Returns the catalog title that owns the page at index, matched by the catalog tag or a unit
     * tag. Later matches replace earlier ones, and no match gives an empty string.
     */
    public String getCurrentModuleTitle(int index ){
        NewBookPages currentBookPages = pages.get(index);
        String bookTagId = currentBookPages.getCatalogId();
        String title="";
        List<NewResBookCatalog> bookCatalogs=   UniNseSDK.getInstance().getNewBookJson().getCatalog();
        if(bookCatalogs!=null && bookCatalogs.size()>0){
            for(int i=0;i< bookCatalogs.size();i++){
                NewResBookCatalog resBookCatalog  = bookCatalogs.get(i);
                if( resBookCatalog.getBookTagId().equals(bookTagId)){
                    title = resBookCatalog.getTitle();
                }
                List<NewUnitInfo> unitInfoList = resBookCatalog.getUnitInfo();
                if(unitInfoList != null && unitInfoList.size()>0){
                    for(int j=0;j< unitInfoList.size();j++){
                        NewUnitInfo newUnitInfo=  unitInfoList.get(j);
                        if( newUnitInfo.getBookTagId().equals(bookTagId)){
                            title = resBookCatalog.getTitle();
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * Like getCurrentModuleTitle, but returns the title of the matching unit. Catalog-level tags
     * are not checked.
     */
    public String getCurrentUnitTitle(int index ){
        NewBookPages currentBookPages = pages.get(index);
        String bookTagId = currentBookPages.getCatalogId();
        String title="";
        List<NewResBookCatalog> bookCatalogs=   UniNseSDK.getInstance().getNewBookJson().getCatalog();
        if(bookCatalogs!=null && bookCatalogs.size()>0){
            for(int i=0;i< bookCatalogs.size();i++){
                NewResBookCatalog resBookCatalog  = bookCatalogs.get(i);
                List<NewUnitInfo> unitInfoList = resBookCatalog.getUnitInfo();
                if(unitInfoList != null && unitInfoList.size()>0){
                    for(int j=0;j< unitInfoList.size();j++){
                        NewUnitInfo newUnitInfo=  unitInfoList.get(j);
                        if( newUnitInfo.getBookTagId().equals(bookTagId)){
                            title = newUnitInfo.getTitle();
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * Maps a relative resource path to its local file: the directories are kept
     * and the file name is replaced by its MD5 under the SDK's AES key.
     */
    public String getFileName(String path) {
        // Example: "img/a/b.png" becomes the download path, bookId, img, a, and then the MD5 name
        // of "b.png". A path without "/" sits straight under the bookId folder.
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        String fileName = "";
        String[] parts = path.split("/");
        if (parts != null && parts.length > 0) {
            String hashedName = ResUNZip.MD5(parts[parts.length - 1], UniNseSDK.getInstance().getAesKey());
            String dirPath = DlManager.getInstance().getDownLoadPath() + File.separator + bookId;
            for (int i = 0; i < parts.length - 1; i++) {
                dirPath = dirPath + File.separator + parts[i];
            }
            fileName = dirPath + File.separator + hashedName;
        }
        return fileName;
    }

    /**
     * Fetches every note for the book (empty pageId) and keeps the one whose page id equals the
     * current page name. The red dot shows only when that note has both full and short content.
     * The panel opens only when isTouch is true. The page is captured when the request is sent, so
     * a page change during the request does not affect the match.
     */
    public void getQBlistByPage(boolean isTouch){

        if(pages == null ) return;
      NewBookPages newBookPages= pages.get(curpos);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appKey", "YOUR_APP_KEY");
        requestParams.put("bookId", UniNseSDK.getInstance().getFilename());
        requestParams.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        requestParams.put("userId",UniNseSDK.getInstance().getId());
        // The empty pageId asks for the whole book, and the page filter happens on the client.
        requestParams.put("pageId","");
        int envType  = Constants.envType; // 0 test ;1 stag ; 2 prd
        String url  = "";
        if(envType == 0){ // test
            url = "http://testing.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }else if(envType == 1){ // stag
            url = "https://staging.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }else{
            url = "https://www.textbook.example/api/ebook/digital/textbook/v1/label/list_by_page";
        }
        ApiOkHttpClient.get(url  ,requestParams, new TextHandler(this){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A parse that yields null would fail on isSuccess. A response with isSuccess
                // false leaves the red dot unchanged.
                bqResultBean = JSON.parseObject(responseString,BqResultBean.class);
                Log.e("xxxdahshua",responseString);
                if(bqResultBean.isSuccess()){
                    List<BqResultDataBean> bqResultDataBeans = bqResultBean.getData();
                    BqResultDataBean bqResultDataBean = null;
                    if(bqResultDataBeans != null && bqResultDataBeans.size()>0){
                        for(int  i = 0;i<bqResultDataBeans.size();i++){
                            BqResultDataBean currentBqResultDataBean = bqResultDataBeans.get(i);
                             if(!StringUtils.isEmpty(currentBqResultDataBean.getPage_id())   )
                                if( currentBqResultDataBean.getPage_id().equals(newBookPages.getPageName())){
                                    bqResultDataBean=currentBqResultDataBean;
                                }
                        }
                        if(bqResultDataBean != null && !StringUtils.isEmpty(bqResultDataBean.getLabel_content()) && !StringUtils.isEmpty(bqResultDataBean.getLabel_content_simple()) ){
                            bqRedTip.setVisibility(View.VISIBLE);

                        }else{
                            bqRedTip.setVisibility(View.GONE);

                        }
                    }else{
                        bqRedTip.setVisibility(View.GONE);
                    }

                }

                // The spacer is hidden on every success before the panel might open.
                v2.setVisibility(View.GONE);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 只有是点击的时候才弹框，不然就静默
                        if(isTouch){

                            showBqResult();
                        }
                    }
                });

            }
        });

    }

    /**
     * Starts the load chain with getMyRes. 1.5 s later the handler asks the current page to show
     * its animation view. The error layout's retry also calls this.
     */
    public void initData() {

        getMyRes();
        Message msg = new Message();
        msg.what = 3;
        msg.setData(new Bundle());

        handler.sendMessageDelayed(msg, 1500);

    }

    /**
     * Turns the top buttons back on and takes the pages from the book json. XINBIAOZHUNAPP, or a
     * first module already on disk, builds the pager right away. Otherwise the first module's
     * _all.zip is downloaded, progress shows in mErrorLayout, and success calls startDD.
     */
    public void initPageViewWithTongbuxue( ) {
        boolean isFirst = false;
        isFirstDownLoad=false;
        isDownloadComplete=true;
        Log.d("openbookx","initPageViewWithTongbuxue");
        // Re-enables the buttons a failed earlier download turned off. It also hides the translate
        // entry when the book does not support translation.
        showTopTouchViewAble();
        NewBookJson newBookJson= UniNseSDK.getInstance().getNewBookJson();
        if(newBookJson != null){
            pages=  newBookJson.getPages();
            Log.d("openbookx","initPageViewWithTongbuxue" +pages.size());
        }else{
            Toast.makeText(this,"BookJson为空",Toast.LENGTH_SHORT).show();
        }

        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            startDD();
            return;

        }

            if(  pages != null && pages.size() > 0){
                String downPath = DlManager.getInstance().getDownLoadPath();
                String dirPath = downPath + File.separator + UniNseSDK.getInstance().getNewBookListItemDetail().getFileName();
                String    modulePath = pages.get(0).getModuleName();
                String path = dirPath + File.separator + modulePath;
                // checkFilePDownLoad2 on the first page's module folder decides whether a download
                // is needed.
                if(DlManager.getInstance().checkFilePDownLoad2(path)){
                    isFirst = true;
                }
            }

        if(isFirst){

            startDD();

            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The URL is built only when none was built before, so a retry reuses it.
                if(StringUtils.isEmpty(firstDownloadUrl)){
                    BookInfo bookInfo = new BookInfo();
                    if(pages != null && pages.size() >0 ){
                        bookInfo.setModuleName(pages.get(0).getModuleName());
                    }
                    bookInfo.setBookId(UniNseSDK.getInstance().getNewBookListItemDetail().getFileName());

                    String  path = "";
                    int envType  = Constants.envType; // 0 test ;1 stag ; 2 prd
                    if(envType == 2){
                        path="/digitalBookEncrypt";
                    }else if(envType == 1){
                        path="/digitalZipEncryptStag";
                    }else{
                        path="/digitalZipEncrypt";
                    }
                    // This local bookId is the book list item's file name, and it hides the field
                    // of the same name.
                    String 	bookId  = bookInfo.getBookId();
                    // Example: module "1_unit1" downloads "1_unit1_all.zip".
                    String    modulePath = bookInfo.getModuleName() + "_all.zip";
                    if(StringUtils.isBlank(bookId)){
                        return;
                    }
                    String encodeUrl = "";
                    try {
                        encodeUrl = URLEncoder.encode(bookId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        encodeUrl = URLEncoder.encode(bookId);
                    }

                    if(envType == 2){
                        firstDownloadUrl = "https://res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }else if(envType == 1){
                        firstDownloadUrl = "https://res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }else{
                        firstDownloadUrl = "http://test.res.textbook.example" + path + "/" + encodeUrl + "/" + modulePath;

                    }
                    firstDownloadUrl = Constants.toEnvUrl(HttpUrl.get(firstDownloadUrl)).toString();

                }

                Log.e("sdk_urlaaa",firstDownloadUrl);
                NewDlManager.getInstance().download(firstDownloadUrl, new NewDlManager.DlCallback() {

                    @Override
                    public void before() {

                    }

                    @Override
                    public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                        isDownloadComplete=false;
                        // State 0 shows download progress with a percent sign. Any other state
                        // shows the unzip progress as it is.
                        if(downloadState == 0){
                            mErrorLayout.setDataContent("下载中... " + progress+"%");

                        }else{
                            mErrorLayout.setDataContent("解压中... " + progress);
                        }
                    }

                    @Override
                    public void downloading(int max) {

                    }

                    @Override
                    public void downloaded() {

                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void success(long contentLength) {
                        // Builds the pager once the module zip is downloaded and unpacked.
                        startDD();
                    }

                    @Override
                    public void error(final Throwable e) {
                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                            @Override
                            public void doOnUI() throws IOException {
                                try {
                                    Log.e("sdk_error_data",String.valueOf(e.getMessage()));

                                    // On failure the retry view shows, the loading layout hides,
                                    // the top buttons are disabled and their labels greyed. Every
                                    // view is null-checked and any exception is swallowed.
                                    if(tryagainLL != null){
                                        tryagainLL.setVisibility(View.VISIBLE);
                                    }
                                    if(mErrorLayout != null){
                                        mErrorLayout.setVisibility(View.GONE);
                                    }
                                    if(translateButton != null){
                                        translateButton.setEnabled(false);
                                    }
                                    if(continueReadButton != null){
                                        continueReadButton.setEnabled(false);
                                    }
                                    if( genduButton != null) {
                                        genduButton.setEnabled(false);
                                    }
                                    if( reReadButton != null) {
                                        reReadButton.setEnabled(false);
                                    }

                                    if( moduleButton != null) {
                                        moduleButton.setEnabled(false);
                                    }

                                    if( settingButton != null) {
                                        settingButton.setEnabled(false);
                                    }
                                    if (null != AActivity.this && null != mTouchModuleTv) {
                                        mTouchModuleTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }

                                    if (null != AActivity.this && null != mTouchCotinueReadTv) {
                                        mTouchCotinueReadTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }
                                    if (null != AActivity.this && null != mTouchReReadTv) {
                                        mTouchReReadTv.setTextColor(getResources().getColor(R.color.touch_top_color));

                                    }
                                    if (null != AActivity.this && null != mTouchTopTranslateTv) {
                                        mTouchTopTranslateTv.setTextColor(getResources().getColor(R.color.touch_top_color));

                                    }
                                    if (null != AActivity.this && null != mTouchSettingTv) {
                                        mTouchSettingTv.setTextColor(getResources().getColor(R.color.touch_top_color));
                                    }

                                }catch (Exception e){

                                }

                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Downloads the sort data used by continuous read and reread. true forces the download, and
     * false downloads only when checkSortFileDownLoad says the file is missing. synchronized keeps
     * two requests from starting together. The callbacks only log.
     */
    public synchronized void initSortData(boolean isAwayCheck) {

        if(isAwayCheck){
            NsData.downLoadTouchSortResObjZip(this, bookId, new  DlSimpleCallback(){

                @Override
                public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                    super.progress(progress, downloadedSize, totalSize, fileCount, downloadState);
                }

                @Override
                public void downloaded() {
                    super.downloaded();
                }

                @Override
                public void success(long contentLength) {
                    super.success(contentLength);
                    TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                }

                @Override
                public void error(Throwable throwable) {

                    super.error(throwable);
                }
            });
        }else{
            try{
                if(!DlManager.getInstance(this).checkSortFileDownLoad(bookId)){
                    NsData.downLoadTouchSortResObjZip(this, bookId, new  DlSimpleCallback(){

                        @Override
                        public void progress(String progress, long downloadedSize, long totalSize, int fileCount, int downloadState) {
                            super.progress(progress, downloadedSize, totalSize, fileCount, downloadState);
                        }

                        @Override
                        public void success(long contentLength) {
                            super.success(contentLength);
                            TLog.log("sdk_module-->复读模式 连读模式 --> TouchLearnViewPageFragment ：initsortdata suc");
                        }

                        @Override
                        public void error(Throwable throwable) {

                            super.error(throwable);
                        }
                    });
                }
            }catch (Exception ex ){}

        }
    }

    /**
     * Hides the module play bar and reread tip, resets the top buttons, and ends the manager's
     * mode by setting status 0 and stopping its player. Errors are swallowed.
     */
    public void hideModulePlayBar() {
        try{

            if (null != moduleTouchPlayBarView) {
                moduleTouchPlayBarView.setVisibility(View.GONE);
            }
            if (null != tvReReadTitleTip) {
                tvReReadTitleTip.setVisibility(View.GONE);
            }

            changeTopModuleStatus("none");
            // The refresh broadcast goes out for every status except 1, so fragments redraw their
            // reread or loop marks.
            if(NewKBStandantPointAudioManager.getInstance().getStatus() !=1){
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(this,intent);
            }
            // Status 0 is set before the player is stopped, so anything that reads the status then
            // sees no active mode.
            NewKBStandantPointAudioManager.getInstance().setStatus(0);

            if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().stop();
            }
        }catch (Exception ex ){

        }

    }

    /**
     * Hides the catalog and search panels. When the search adapter exists, its results and the
     * search text are also cleared.
     */
    public void hideModuleAndSearch() {
        if (null != moduleView) {
            moduleView.setVisibility(View.GONE);

        }
        if (null != searchView) {
            searchView.setVisibility(View.GONE);

            if (null != newSearchAdapter) {
                newSearchAdapter.setData(new ArrayList<>());
                searchETView.setText("");
            }
        }
    }

    /**
     * Hides the continue-read, reread and translate entries, which are the modes that need the
     * point tab.
     */
    public void hideModuleTitleView() {
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    /**
     * Stops the polling timer before resetting and hiding the bar, so no late update moves the
     * seek bar again.
     */
    public void hideTouchPlayBar() {

        clearTimer();
        mPlayBarSeekBar.setProgress(0);
        touchPlayBarView.setVisibility(View.GONE);

    }

    /**
     * Hides and resets the follow-read panel. The touch loader is stopped and released only while
     * it is playing, so a paused loader is kept for reuse.
     */
    public void hideGendu() {
        touchGenduView.setVisibility(View.GONE);
        mResultIv.setVisibility(View.GONE);
        mRecordRl.setVisibility(View.GONE);
        mRecordRl2.setVisibility(View.VISIBLE);
        mColorGenduTitleTv.setText("");
        if(null!=audioLoader&&null!= audioLoader.getMediaPlayer()&& audioLoader.getMediaPlayer().isPlaying()){
            audioLoader.stop();
            audioLoader=null;
        }
    }

    public long getGenduTime(String text) {
        if (genduTime != 0) return genduTime;
        if (StringUtils.isEmpty(text)) return 0;
        String[] string = text.split(" ");
        return string.length * 1500;
    }

    /**
     * On tablets every lookup first sets the resource density for a 600-wide design through
     * AutoSizeCompat. Phones get the resources unchanged.
     */
    @Override
    public Resources getResources() {
        if (XAPPdeviceUtil.isTabletDevice(getBaseContext())) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 600, true);
            return super.getResources();
        }
        return super.getResources();
    }

    /**
     * Hides the language, knowledge and word panels. Only the views change, and the manager flags
     * are left set.
     */
    public void hideWkView() {

        mLanageView.setVisibility(View.GONE);
        knowRl.setVisibility(View.GONE);
        wordRl.setVisibility(View.GONE);
    }

    /**
     * The system back button only finishes, so it skips the back broadcast and log that
     * onTouchLearnBackPressed sends.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles the tabs and top buttons. It hides the keyboard first. Most buttons then stop or
     * pause the manager's current mode, close follow-read and panels, and switch mode. Statuses: 1
     * continuous read, 2 reread, 3 single loop.
     */
    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        KeyboardUtils2.hideActivityKeyboard(this);
        // Choosing the active tab again does nothing, and no log event is sent.
        if (v.getId() == R.id.tv_point) {
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();

            try {
                UniNseSDK.getInstance().dotDatalog(this, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        } else if (v.getId() == R.id.tv_translate) {
            // The translate tab ends the single loop and reread, closes word and knowledge panels,
            // and hides the page translation before switching.
            hideModuleAndSearch();
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            hideWkView();
            exitWordOrKnowModule();

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }

            // The translation is hidden even when the translate tab is already active, so tapping
            // it again still clears the overlay.
            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);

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
                UniNseSDK.getInstance().dotDatalog(this, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        } else if (v.getId() == R.id.tv_key_words) {
            // Same exit steps as the translate tab, except the word and knowledge panels are not
            // closed here.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);

            // Switching is wrapped in a try because the tab views are null-checked one by one.
            // Failures are swallowed.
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

            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(this, "重点词汇", "课文点读", bookId);

            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));

            }

        } else if (v.getId() == R.id.tv_language) {

            // The language tab follows the same exit steps before switching.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }

            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(this, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }

            Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            hidetranslate.putExtra("moduleshowtranslate", false);
            NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(this, hidetranslate);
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
                UniNseSDK.getInstance().dotDatalog(this, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }

        } else if (v.getId() == R.id.rl_module || v.getId() == R.id.tit_module) {
            // Opening the catalog is blocked while recording. Otherwise it pauses every player and
            // shows the play icons.
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            NewKBStandantPointAudioManager.getInstance().setPause(true);
            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            if (touchPlayBarView.getVisibility() == View.VISIBLE) {
                isplay = false;
                if (audioLoader != null) {
                    if (audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().pause();
                    }
                }
            }

            // While the loading layout reports loading, the catalog does not open, but playback
            // has already been paused above.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            int position = mViewPager.getCurrentItem();
            if (pages == null) return;
            // The adapter highlights the current page's catalog entry before the panel shows.
            String catalogId = pages.get(position).getCatalogId();//当前章节ID
            dialogAdapter.setCatalogId(catalogId);
            if (moduleView != null) {
                dialogAdapter.notifyDataSetChanged();
                moduleView.setVisibility(View.VISIBLE);
                hideWkView();
            }

        } else if (v.getId() == R.id.tit_setting) {
            // Settings follow the catalog's pause steps. dealSettingStatus then refreshes the
            // panel values before it opens.
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            KeyboardUtils2.hideActivityKeyboard(this);
            hideModuleAndSearch();
            // 设置
            NewKBStandantPointAudioManager.getInstance().setPause(true);
            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            hideWkView();
            dealSettingStatus();
            settingV.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.tit_re_read) {

            // The reread button is ignored while loading, and leaves continuous read first when
            // that is on.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            }

            // Stops and rewinds the single touch audio so it does not play over reread.
            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }

            hideModuleAndSearch();

            // Clears the manager's setLoadSun flag, and the press stops here while a recording is
            // running.
            NewKBStandantPointAudioManager.getInstance().setLoadSun(false);
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            //跟读模式已开启时
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                //关闭跟读模式
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
            }
            hideWkView();
            exitWordOrKnowModule();

            //退回。课件点读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                //继续点读
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                // Pressing reread during reread turns it off and returns to POINT.
                tabChangeBroadCast();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            } else {
                // Any other status turns reread on: the tab broadcast goes out first, then the
                // rights check for the current page.
                currentTouchTypeEnum = TouchTypeEnum.COTINUEREAD;
                tabChangeBroadCast();

                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader != null) {
                    if (audioLoader.getMediaPlayer() != null) {
                        audioLoader.getMediaPlayer().seekTo(0);
                        audioLoader.stop();
                        hideTouchPlayBar();
                    }
                }

                // getCurrPageParam can throw when the page json cannot be read, and can return
                // null, which isFirstModule treats as not first.
                boolean freeDownLoad = checkIsFreeAndDownLoad(getCurrPageParam());

                if (freeDownLoad) {
                    NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                    NewKBStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.VISIBLE);
                    changeTopModuleStatus("reread");    //复读
                    //开启复读
                    NewKBStandantPointAudioManager.getInstance().setStatus(2);
                    // Status 2 starts with setNeedClearStartAndEndPoint(false), and the fragments
                    // are then told to redraw and hide the translation.
                    NewKBStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                    UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview"));
                }
            }
        }
        //跟读
        else if (v.getId() == R.id.tit_gendu) {

            // Follow-read toggles only when not loading and not recording. Reread and continuous
            // read are ended before it turns on.
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            hideModuleAndSearch();
            hideWkView();
            exitWordOrKnowModule();

            //退回。课件点读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                //继续点读
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                // Ending reread first returns the tab to POINT and clears queued manager messages.
                tabChangeBroadCast();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                UIHelper.sendBroadcast(this, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
            }

            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                // Ending continuous read here does not broadcast a tab change.
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                NewKBStandantPointAudioManager.getInstance().removeMessage();
            }

            moduleTouchPlayBarView.setVisibility(View.GONE);
            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }

            changeTopModuleStatus("none");    //跟读

            // Follow-read only becomes active when a page later sends the gendu broadcast with a
            // sentence. Here it just switches the flag and the button.
            if (NewKBStandantPointAudioManager.getInstance().isGenDu()) {
                //关闭跟读模式
                mTopTipGenduIv.setVisibility(View.INVISIBLE);
                mGenduTv.setVisibility(View.VISIBLE);
                genduButton.setSelected(false);
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
            } else {
                //开启跟读模式
                NewKBStandantPointAudioManager.getInstance().setGenDu(true);
                mTopTipGenduIv.setVisibility(View.VISIBLE);
                mGenduTv.setVisibility(View.GONE);
                genduButton.setSelected(true);
            }

            try {
                UniNseSDK.getInstance().dotDatalog(this, "跟读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", String.valueOf(e.getMessage()));
            }
        } else if (v.getId() == R.id.tit_continue_read)  // 连读模式
        {
            // Continuous read toggles: status 1 turns it off and returns. Any other status stops
            // touch audio, reread and follow-read, sets status 1, and starts reading from the
            // current page.
            Log.e("txxx", System.currentTimeMillis() + "");
            if (mErrorLayout.isLoading()) {
                Toast.makeText(AActivity.this, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }
            // The bar is hidden again even when no loader existed.
            hideTouchPlayBar();

            hideModuleAndSearch();
            //录音的时候不能点击
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            hideWkView();
            exitWordOrKnowModule();
            //退出连读模式
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                // Turning continuous read off also clears queued manager messages.
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                NewKBStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            //退出复读模式
            tvReReadTitleTip.setVisibility(View.GONE);
            // The play bar shows and status 1 is set before the rights check in dealReRead. A
            // refused check leaves status 1 set with nothing playing.
            changeTopModuleStatus("continueread");
            showModulePlayBar();
            // 开启连读模式
            NewKBStandantPointAudioManager.getInstance().setStatus(1);
            if (audioLoader != null) {
                if (audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }

            // 退出跟读
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
                changeTopModuleStatus("none");
            }

            currentTouchTypeEnum = TouchTypeEnum.COTINUEREAD;
            // The page json is read from disk first, and only fetched when that gives null.
            NewPageJson lastPageJson = getCurrPageParam();
            if (lastPageJson != null) {
                dealReRead(lastPageJson);
            } else {

                NewBookPages bookPages = getCurrBookPages();
                Log.e("sdj_data", "getPageData");

                // The request uses the same name rules as getCurrPageParam: the MD5 of the file
                // name under the AES key, inside bookId and the first path segment.
                String jsonPath = bookPages.getJsonFile();
                if (StringUtils.isEmpty(jsonPath)) return;
                String[] arr = jsonPath.split("/");
                String fileName = arr[arr.length - 1];
                String filemd5Name = ResUNZip.MD5(fileName, UniNseSDK.getInstance().getAesKey());
                String jsonDirName = bookId + File.separator + arr[0];

                UniNseSDK.getInstance().requestPageJsonUrl(bookPages.getPageName(), jsonDirName, filemd5Name, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String vvv = response.body().string();
                        try {
                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                @Override
                                public void doOnUI() throws IOException {

                                    // Parsing runs on the UI thread, and a null parse result would
                                    // fail on setBookid.
                                    NewPageJson pageJson = JSON.parseObject(vvv, NewPageJson.class);
                                    pageJson.setBookid(bookId);

                                    List<NewPageClickRead> list = pageJson.getClickRead();
                                    boolean isHaveSr = false;
                                    // When any click-read entry has sr equal to 1, checkDownload
                                    // runs instead of starting playback.
                                    if (list!=null && list.size() != 0){
                                        for (int i=0;i<list.size();i++){
                                            if(list.get(i).getSr() == 1){
                                                isHaveSr = true;
                                            }
                                        }

                                        if(isHaveSr){
                                            checkDownload(pageJson);
                                            return;
                                        }else{
                                            dealReRead(pageJson);
                                            return;
                                        }

                                    }

                                    dealReRead(pageJson);
                                }
                            });
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

        }
        //翻译
        else if (v.getId() == R.id.tit_translate) {
            //录音的时候不能点击
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            hideModuleAndSearch();
            hideWkView();
            exitWordOrKnowModule();

            // Toggles the page translation. The manager flag, the top icon and the button state
            // change together, then the fragments are told by broadcast.
            if (NewKBStandantPointAudioManager.getInstance().isShowTranslate()) {
                Intent hidetranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
                hidetranslate.putExtra("moduleshowtranslate", false);
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
                mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
                translateButton.setSelected(false);
                UIHelper.sendBroadcast(this, hidetranslate);
            } else {
                //打开课文翻译
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(true);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                mTouchTopTranslateTv.setVisibility(View.GONE);
                translateButton.setSelected(true);
                Intent showtranslate = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
                showtranslate.putExtra("trans", "");
                UIHelper.sendBroadcast(this, showtranslate);
            }
        } else if (v.getId() == R.id.x_search) {
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }

            // Search pauses continuous read or reread and their queued steps, hides follow-read,
            // and shows the play icon before opening.
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                {//暂停连读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                {//暂停复读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            }

            // Only the follow-read panel hides here. The manager flag stays on.
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                hideGendu();
            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            showSearchView();

        } else if (v.getId() == R.id.tip) {
            if (NewKBStandantPointAudioManager.getInstance().isRecording()) {
                return;
            }
            // The note button pauses the same way as search, ends follow-read fully, then fetches
            // notes with isTouch true so the panel opens once they arrive.
            v2.setVisibility(View.GONE);
            mEditRl.setVisibility(View.GONE);
            mResultRl.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                {//暂停连读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                {//暂停复读
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                    NewKBStandantPointAudioManager.getInstance().setPause(true);
                }

            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                //退出跟读
                NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                hideGendu();
                changeTopModuleStatus("none");
            }
            getQBlistByPage(true);

        }

    }

    /**
     * A new adapter is built on the same pages and current tab, and the pager returns to the page
     * it showed, so fragments are recreated for the new layout. Play modes stop because their
     * views were rebuilt.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("sdkconfig", "fragment:" + newConfig.orientation);
        //切换布局的时候保存当前页面，重新加载Adapter，和Fragment
        int currentItem = mViewPager.getCurrentItem();
        if (mAdapter != null) {
            mAdapter = new NewTouchLearnViewPageAdapter(this, getSupportFragmentManager(), mViewPager, pages, null, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum, bookId);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem);
        }

        if (tvReReadTitleTip != null) {
            tvReReadTitleTip.setVisibility(View.GONE);
        }

        if (moduleTouchPlayBarView != null) {
            moduleTouchPlayBarView.setVisibility(View.GONE);
        }

        NewKBStandantPointAudioManager.getInstance().stopAllStatus();
        changeTopModuleStatus("none");
    }

    /**
     * Sets up everything before data loads: the theme before super, the channel and device layout,
     * view lookups, the receiver, button listeners and the manager reset. initData then starts the
     * load chain.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        UniNseSDK.getInstance().setmCurentActivityContext(this);
        XStatusBar.fullScreen(this);
        XStatusBar.setDarkStatusIcon(this, true);
        Log.d("openbookx","AA -->onCreate");
        UniNseSDK.getInstance().setShowSun(false);
        // The layout is chosen by channel and tablet, so any view looked up below must exist in
        // all four layouts.
        if(ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")){
            if (XAPPdeviceUtil.isTabletDevice(this)) {
                setContentView(R.layout.us_touch_learn_viewpage_fragment_new_lanscrope_xbz);
            } else {
                setContentView(R.layout.us_touch_learn_viewpage_fragment_new_xbz);
            }
        }else {
            if (XAPPdeviceUtil.isTabletDevice(this)) {
                setContentView(R.layout.us_touch_learn_viewpage_fragment_new_lanscrope);
            } else {
                setContentView(R.layout.us_touch_learn_viewpage_fragment_new);
            }
        }

        // Pan mode keeps the note editor above the keyboard without resizing the pager.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        touchVpRoot = findViewById(R.id.touch_vp_root);
        mErrorLayout = (EmptyLayout) this.findViewById(R.id.error_layout);
        mViewPager = (ViewPagerFixed) this.findViewById(R.id.pager);

        title = (TextView) this.findViewById(R.id.tv_title);

        tvPoint = (TextView) this.findViewById(R.id.tv_point);
        tvReReadTitleTip = (TextView) this.findViewById(R.id.re_read_title_tv);
        tvTranslate = (TextView) this.findViewById(R.id.tv_translate);
        tvKeyworkds = (TextView) this.findViewById(R.id.tv_key_words);
        tvLanguage = (TextView) this.findViewById(R.id.tv_language);
        titBack = (ImageView) this.findViewById(R.id.iv_back);
        titBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        titBack222 = (ImageView) this.findViewById(R.id.iv_back222);

        titBack222.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        guideRv = this.findViewById(R.id.touch_guide_view);
        dguideRv = this.findViewById(R.id.rv_guide);
        guideIv = this.findViewById(R.id.iv_image);
        bqTView = this.findViewById(R.id.touch_bq_view);

        // A growing keyboard shows the note spacer, and a shrinking one hides it.
        Keyboard4Utils.registerKeyboardHeightListener(AActivity.this, new Keyboard4Utils.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                Log.e("xxxaa1223111",height+" ");
                int dh = height-oldheight;
                Log.e("xxxaa1223222",dh+" ");
                if(dh<0){
                    bqTView.findViewById(R.id.v2).setVisibility(View.GONE);
                }else if(dh>0){
                    bqTView.findViewById(R.id.v2).setVisibility(View.VISIBLE);
                }
                oldheight = height;
            }
        } );

        // findSetingView runs before the other views because setToggleBtn and setSpeedBtn use its
        // views right away.
        findSetingView();
        wordYIRl = this.findViewById(R.id.rl_1);
        continueReadLL = (RelativeLayout) findViewById(R.id.ll_continue_read);
        genduLL = (RelativeLayout) findViewById(R.id.ll_gendu);
        wordRl = (RelativeLayout) findViewById(R.id.touch_word_view);
        exitwordRl = (RelativeLayout) findViewById(R.id.touch_module_exit_word_view);
        knowRl = (RelativeLayout) findViewById(R.id.touch_knowlege_view);
        reReadLL = (RelativeLayout) findViewById(R.id.ll_re_read);
        translateLL = (RelativeLayout) findViewById(R.id.ll_translate);
        tryagainLL = (LinearLayout) findViewById(R.id.touch_error_try_view);
        tryagainLL.setVisibility(View.GONE);
        bqRedTip = this.findViewById(R.id.red_tip);

        wordTitlePIv = (ImageView) findViewById(R.id.play_title_iv);
        wordLiPIv = (ImageView) findViewById(R.id.p_li_title_iv);
        picIv = (ImageView) findViewById(R.id.pic_iv);
        rlPicIv = findViewById(R.id.pic_iv_rssl);
        titleTv = (TextView) findViewById(R.id.title_tv);
        oneTitleTv = (TextView) findViewById(R.id.one_title_tv);
        yiTv = (TextView) findViewById(R.id.yi_tv);
        tryAgainRefleshBtn = (Button) findViewById(R.id.btn_try_again_reflesh);
        // Retry runs the load chain again only when online, and swaps the retry view for the
        // loading layout.
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (NetworkUtils.isNetworkConnected(AActivity.this)) {
                    getMyRes();
                    tryagainLL.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(AActivity.this, "无网络，请打开网络设置");
                }
            }
        });

        touchPlayBarView = (LinearLayout) findViewById(R.id.touch_playbar_view);
        mActionBar = findViewById(R.id.actionbar);
        moduleTouchPlayBarView = (RelativeLayout) findViewById(R.id.touch_module_playbar_view);
        mDTDTView = findViewById(R.id.touch_dtdt_view);
        mLanageView = findViewById(R.id.touch_lanage_view);
        moduleView = (RelativeLayout) findViewById(R.id.touch_module_view_new);
        moduleRealView = (RelativeLayout) findViewById(R.id.s_m_rl);

        moduleAllView = findViewById(R.id.module_empty_view);
        moduleAllView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                moduleView.setVisibility(View.GONE);
            }
        });

        moduleCloseView = (ImageView) moduleView.findViewById(R.id.btn_cancel);

        moduleRv = (RecyclerView) this.moduleView.findViewById(R.id.recyclerView);

        searchView = (RelativeLayout) findViewById(R.id.touch_search_view_new);
        searchRealRl = (RelativeLayout) findViewById(R.id.s_r_rl);

        searchETView = (EditText) this.findViewById(R.id.search_editText);
        scloseIv = (TextView) this.findViewById(R.id.s_close_v);
        searchTv = (TextView) this.findViewById(R.id.m_tv_search);
        searchTipIv = (ImageView) this.findViewById(R.id.iv_search_tip);
        searchRv = (RecyclerView) this.findViewById(R.id.search_recyclerView);
        // Closing search clears the query and hides the keyboard.
        scloseIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                searchView.setVisibility(View.GONE);
                searchETView.setText("");
                //隐藏软键盘
                KeyboardUtils2.hideActivityKeyboard(AActivity.this);
            }
        });

        webView = (WebView) this.findViewById(R.id.wb);
        kWebView = knowRl.findViewById(R.id.know_wb);
        mlanClose = (ImageView) this.findViewById(R.id.lan_close_btn);
        mlanClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                mLanageView.setVisibility(View.GONE);
            }
        });
        mlanTitleTv = this.findViewById(R.id.lan_title_tv);
        yuanwenTv = this.findViewById(R.id.tv_yuanwen);
        jiantouIv = this.findViewById(R.id.jiantou_iv);
        sv = this.findViewById(R.id.sv);

        currentTimeTv = (TextView) touchPlayBarView.findViewById(R.id.playerbar_start_timer_tv);
        endTimerTv = (TextView) touchPlayBarView.findViewById(R.id.playerbar_end_timer_tv);
        playAndPauseIv = (ImageView) touchPlayBarView.findViewById(R.id.playerbar_pauseandplay_btn);
        closePbIv = (ImageView) touchPlayBarView.findViewById(R.id.playerbar_close_btn);
        mPlayBarSeekBar = (SeekBar) touchPlayBarView.findViewById(R.id.playerbar_pb);
        // Passing null as the click listener leaves the bar with no click handling of its own.
        touchPlayBarView.setOnClickListener(null);
        mTopTipContinueReadIv = (ImageView) this.findViewById(R.id.iv_continue_read);
        mTopTipGenduIv = (ImageView) this.findViewById(R.id.iv_gendu);
        mTopTipReReadIv = (ImageView) this.findViewById(R.id.iv_re_read);
        mTopTipTranslateIv = (ImageView) this.findViewById(R.id.iv_translate);
        touchGenduView = (RelativeLayout) findViewById(R.id.touch_gendu_view);
        mCloseIv = (ImageView) touchGenduView.findViewById(R.id.close_btn);
        mGdLeftIv = (ImageView) this.findViewById(R.id.iv_left);
        mGdRightIv = (ImageView) this.findViewById(R.id.iv_right);
        mResultIv = (ImageView) touchGenduView.findViewById(R.id.result_iv);
        mYuanyinIv = (ImageView) touchGenduView.findViewById(R.id.yuanyin_iv);
        mRecordIv = (ImageView) touchGenduView.findViewById(R.id.record_iv);
        mRecordPlayIv = (ImageView) touchGenduView.findViewById(R.id.record_play_iv);
        mRecordIv2 = (ImageView) touchGenduView.findViewById(R.id.record_iv1);
        mColorGenduTitleTv = (SdkColorTextView) touchGenduView.findViewById(R.id.gendu_title_tv_color);

        mRecordRl = touchGenduView.findViewById(R.id.record_rl);
        mRecordRl2 = touchGenduView.findViewById(R.id.record_rl2);

        circleProgressBar = (CircleProgressBar) touchGenduView.findViewById(R.id.cp_progress);
        starRv = touchGenduView.findViewById(R.id.star_rv);
        starRv.setVisibility(View.GONE);
        starRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        genduStarAdapter = new GenduStarAdapter(this, new ArrayList<>());
        starRv.setAdapter(genduStarAdapter);

        wordLiRv = (RecyclerView) this.findViewById(R.id.li_rv);
        wordLiRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        wordLiAdapter = new WordLiAdapter(this, new ArrayList<>());
        wordLiRv.setAdapter(wordLiAdapter);

        mTouchModuleTv = (TextView) this.findViewById(R.id.tv_module);
        mTouchCotinueReadTv = (TextView) this.findViewById(R.id.tv_continue_read);
        mGenduTv = (TextView) this.findViewById(R.id.tv_gendu);
        mTouchReReadTv = (TextView) this.findViewById(R.id.tv_re_read);
        mTouchTopTranslateTv = (TextView) this.findViewById(R.id.tv_top_translate);
        mTouchSettingTv = (TextView) this.findViewById(R.id.tv_setting);
        modulelayAndPauseIv = (ImageView) moduleTouchPlayBarView.findViewById(R.id.module_playerbar_pauseandplay_btn);
        moduleClosePbIv = (ImageView) moduleTouchPlayBarView.findViewById(R.id.module_playerbar_close_btn);

        playerbarAudioSpeedIv = (ImageView) touchPlayBarView.findViewById(R.id.playerbar_audio_speed);
        playerbarListIv = (ImageView) touchPlayBarView.findViewById(R.id.playerbar_module);
        mRlModule = findViewById(R.id.rl_module);
        mRlModule.setOnClickListener(this);
        mSearch = findViewById(R.id.x_search);
        mTip = findViewById(R.id.tip);
        mSearch.setOnClickListener(this);
        mTip.setOnClickListener(this);

        mContentTv = bqTView.findViewById(R.id.tv_content);
        mEditRl = bqTView.findViewById(R.id.rl_edit);
        mResultRl = bqTView.findViewById(R.id.rl_bq_result);
        mbqrootRl = (TextView)this.findViewById(R.id.bq_root);
        mBQCloseIv = bqTView.findViewById(R.id.close_btn);
        mDeleteTv = bqTView.findViewById(R.id.tv_delete);
        mEditTv = bqTView.findViewById(R.id.tv_edit);
        editText = bqTView.findViewById(R.id.editText);
        countTv = bqTView.findViewById(R.id.edit_count);
        okTv = bqTView.findViewById(R.id.tv_bq_ok);
        v2 = bqTView.findViewById(R.id.v2);

        // The note button starts in the state stored by the settings switch.
        boolean isbq = SharedPreferencesUtils.getBoolean(this,"isbianqianOn",false);
        if(isbq){
            mTip.setVisibility(View.VISIBLE);
        }else{
            mTip.setVisibility(View.GONE);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Books opened from TONGBUXUE hide the catalog entry.
        if(UniNseSDK.getInstance().isFromTongBuXue()){
            mRlModule.setVisibility(View.GONE);
        }
        // Every action that mReceiver handles must be added here. Actions without a branch in the
        // receiver are ignored.
        IntentFilter intentFilter = new IntentFilter("com.minobex.ns.ui.study.ui.touch.playerbar.chanage");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.Tvpf.module.hide.translateview");
        intentFilter.addAction("com.minobex.ns.sdk.lanage");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.word");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.know");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
        intentFilter.addAction("com.minobex.ns.sdk.module.change");
        intentFilter.addAction("com.minobex.ns.ui.touch.stop.other.voice");
        intentFilter.addAction("com.minobex.ns.sdk.hide.allvoice");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.gendu");
        intentFilter.addAction("com.minobex.ns.ui.hide.gendu");
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.show");
        intentFilter.addAction("com.minobex.ns.ui.touch.playerbar.hide");
        intentFilter.addAction("com.minobex.ns.ui.touch.stop.reread");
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
        intentFilter.addAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip");
        intentFilter.addAction("com.minobex.ns.ui.touch.dydt.webview");
        intentFilter.addAction("com.minobex.ns.ui.touch.exit.wordm");
        intentFilter.addAction("com.minobex.ns.sdk.hide.all.dialog");
        // onDestroy unregisters the receiver from the same manager.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);

        // Replaces the finish listener set on titBack above.
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // When launched from the TONGBUXUE or exercise flows, back sends the middle-exit
                // broadcast and stops the modes instead of finishing.
                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    Intent intent = new Intent("com.minobex.ns.sdk.middleexit");
                    UIHelper.sendBroadcast(AActivity.this, intent);
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                } else {
                    // isFirstDownLoad picks between a plain finish and finishing through
                    // onTouchLearnBackPressed with the back broadcast.
                    if (!isFirstDownLoad) {
                        onTouchLearnBackPressed();
                    } else {
                        finish();
                    }
                }
            }
        });

        tvPoint.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvKeyworkds.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        findViewById(R.id.tit_module).setOnClickListener(this);
        findViewById(R.id.tit_setting).setOnClickListener(this);

        translateButton = (ImageButton) this.findViewById(R.id.tit_translate);
        continueReadButton = (ImageButton) this.findViewById(R.id.tit_continue_read);
        genduButton = (ImageButton) this.findViewById(R.id.tit_gendu);
        reReadButton = (ImageButton) this.findViewById(R.id.tit_re_read);
        moduleButton = (ImageButton) this.findViewById(R.id.tit_module);
        settingButton = (ImageButton) this.findViewById(R.id.tit_setting);
        genduButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        moduleButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        continueReadButton.setOnClickListener(this);
        reReadButton.setOnClickListener(this);

        // Tapping the error layout runs the whole load chain again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                initData();
            }
        });

        // Clears any status left from an earlier screen, because the manager is a singleton.
        NewKBStandantPointAudioManager.getInstance().setStatus(0);
        NewKBStandantPointAudioManager.getInstance().setMcontext(AActivity.this);
        UniNseSDK.getInstance().setFromAIUrl(false);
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

        // Default progress timer. Example: 600 ms left gives 60 in the 0 to 100 scale, so the ring
        // shows 40.
        timer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 每隔100毫秒运行一次
                long tio = millisUntilFinished * 100 / 1000;
                int i = (int) tio;
                circleProgressBar.setProgress(100 - i);
            }

            @Override
            public void onFinish() {
                cancelTimer();
            }
        };
        // NsData sets up the scoring engine before any follow-read starts.
        NsData.initSkEgn(this);

        // bookId and groupName are read from the launch extras.
        if (getIntent() != null) {
            bookId = getIntent().getExtras().getString("bookId");
            groupName = getIntent().getExtras().getString("groupName");
            if (StringUtils.isEmpty(bookId)) {
                bookId = UniNseSDK.getInstance().getFilename();
            }
        }

        startTime = System.currentTimeMillis();
        // The free flags are reset before getMyRes stores the real values, so other screens never
        // read values left from another book.
        SharedPreferencesUtils.setBoolean(this,"book_is_free",false);
        SharedPreferencesUtils.setInt(this,"book_module_no",-1);
        saveGroupName(groupName);

        try {
            UniNseSDK.getInstance().dotDatalog(this, "课文点读", "课文点读", bookId);
        } catch (Exception e) {
            Log.d("log_error", String.valueOf(e.getMessage()));
        }

        // initData must come after bookId is set, because the load chain and file paths use it.
        initData();

        setWebView(webView);
        // Applies the stored eye-protection level to this window.
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());//保存护眼值的状态
        EyeProtectionController.getInstance().setProtectionLevel(getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);

        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            mTip.setVisibility(View.GONE);
            mSearch.setVisibility(View.GONE);
            findViewById(R.id.ll_gendu).setVisibility(View.GONE);
            mActionBar.setBackground(getResources().getDrawable(R.drawable.bg_point_xinbiaozhun));
            // Without book rights, XINBIAOZHUNAPP hides follow-read, continue read, reread,
            // translate and settings.
            if (!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()) {
                findViewById(R.id.ll_gendu).setVisibility(View.GONE);
                findViewById(R.id.ll_continue_read).setVisibility(View.GONE);
                findViewById(R.id.ll_re_read).setVisibility(View.GONE);
                findViewById(R.id.ll_translate).setVisibility(View.GONE);
                findViewById(R.id.ll_setting).setVisibility(View.GONE);
            } else {
                // With book rights this test is always true, so the else branch below never runs.
                if (UniNseSDK.getInstance().getNewAppBuyVideoPermission() || UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()) {

                } else {
                    findViewById(R.id.ll_gendu).setVisibility(View.GONE);
                    findViewById(R.id.ll_continue_read).setVisibility(View.GONE);
                    findViewById(R.id.ll_re_read).setVisibility(View.GONE);
                    findViewById(R.id.ll_translate).setVisibility(View.GONE);
                    findViewById(R.id.ll_setting).setVisibility(View.GONE);
                }
            }
        } else {
            if (UniNseSDK.getInstance().isFromTongBuXue()) {
                mSearch.setVisibility(View.GONE);

            } else {
                mSearch.setVisibility(View.VISIBLE);
            }
            mActionBar.setBackground(getResources().getDrawable(R.drawable.bg_point));
        }
    }

    @Override
    public void onDestroy() {
        // Releases both shared play managers and clears the recording flag, so the next screen
        // starts clean, then stops the timers and the receiver.
        super.onDestroy();

        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        NewKBStandantPointAudioManager.getInstance().onDestroy();
        UniNseSDK.getInstance().setFromModuleChange(false);
        NewKBStandantPointAudioManager.getInstance().setRecording(false);

        if (ImageRotateAnimation != null) {
            ImageRotateAnimation.cancel();
            mRecordIv2.clearAnimation();
        }
        clearTimer();
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("ttdata", "onStop");
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void onTouchLearnBackPressed() {
        // The database is opened first if needed, the end time and back broadcast are sent, and
        // the activity finishes.
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(this);
        }
        endTime = System.currentTimeMillis();
        setActivityBack();
        finish();
        // The log is sent after finish, with a fixed event code and the book id.
        UIHelper.sendLog(this, "34000000", "", bookId);
    }

    /**
     * Sends the back broadcast with the book id and the start and end times, so the listener can
     * work out the reading time.
     */
    public void setActivityBack() {
        endTime = System.currentTimeMillis();
        saveModuleName();
        Intent intent = new Intent("com.minobex.ns.sdk.attivity.back");
        intent.putExtra("ACTIVITY_BACK", "32");
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);
        UIHelper.sendBroadcast(this, intent);
    }

    public void setSentence(TextView tv_sentence, String jsonString, String mPageContent) {
        try {
            if (!Judge.isEmpty(jsonString)) {
                SOEEvaluationResult result = JSON.parseObject(jsonString, SOEEvaluationResult.class);
                StringBuffer tmp = new StringBuffer();
                if (!Judge.isEmpty(mPageContent)) {
                    // Page content, with images removed, is preferred over the evaluator's
                    // reference text.
                    tmp.append(getStringOpt(HtmlUtils.removeImgTag(mPageContent), spanList));
                } else {
                    tmp.append(getStringOpt(result.refText, spanList));
                }
                if (!Judge.isEmpty(result.result)) {
                    if (!Judge.isEmpty(result.result.words)) {
                        //html 内容
                        String htmlContent = "";
                        int length = 0;
                        List<SOEEvaluationResult.EvaluationWord> words = result.result.words;
                        if (!Judge.isEmpty(words)) {

                            for (int i = 0; i < words.size(); i++) {
                                String word = words.get(i).word;
                                if (Judge.isEmpty(word)) {
                                    word = "";
                                }

                                double overall_score = 0;
                                if (!Judge.isEmpty(words.get(i).scores)) {
                                    overall_score = words.get(i).scores.overall;
                                }

                                // The search starts at length, which is 0 normally and 2 after a
                                // word was not found, so a miss skips the first two remaining
                                // characters for the next word.
                                int index = tmp.indexOf(word, length);
                                if (index != -1) {
                                    String html_left = tmp.substring(0, index);
                                    String html_search = tmp.substring(index, index + word.length());
                                    String color = "#1F1F1F";
                                    // Bands: below 30 red, 60 and above green, anything between
                                    // dark.
                                    if (overall_score < 30) {
                                        color = "#EE342B";
                                    } else if (overall_score >= 60) {
                                        color = "#40DC85";
                                    }
                                    String html_show = "<font color='" + color + "'>" + html_search + "</font>";
                                    StringBuffer replaced = new StringBuffer();
                                    replaced.append(tmp.subSequence(index + word.length(), tmp.length()));
                                    // The matched text and everything before it are consumed, so
                                    // the next word is searched only after it.
                                    tmp = replaced;
                                    htmlContent = htmlContent + "<font color='#40DC85'>" + html_left + "</font>" + html_show;
                                    length = 0;
                                } else {
                                    // A second try uses typographic punctuation, for words that
                                    // differ only in quotes or marks.
                                    word = replaceText(word);
                                    index = tmp.indexOf(word, length);
                                    if (index != -1) {
                                        String html_left = tmp.substring(0, index);
                                        String html_search = tmp.substring(index, index + word.length());
                                        String html_show = "<font color='#1F1F1F'>" + html_search + "</font>";
                                        if (overall_score < 30) {
                                            html_show = "<font color='#EE342B'>" + html_search + "</font>";
                                        } else if (overall_score >= 60) {
                                            html_show = "<font color='#40DC85'>" + html_search + "</font>";
                                        }
                                        StringBuffer replaced = new StringBuffer();
                                        replaced.append(tmp.subSequence(index + word.length(), tmp.length()));
                                        tmp = replaced;
                                        htmlContent = htmlContent + "<font color='#40DC85'>" + html_left + "</font>" + html_show;
                                        length = 0;
                                    } else {
                                        length = 2;
                                    }
                                }
                            }
                            // Text left after the last match is shown green.
                            if (!Judge.isEmpty(tmp)) {
                                htmlContent = htmlContent + "<font color='#40DC85'>" + tmp.toString() + "</font>";
                            }
                            // Newlines become HTML line breaks before the tags come back, so
                            // parseHtml keeps the line structure.
                            htmlContent = getStringWithSpan(htmlContent.replaceAll("\n", "<br/>"), spanList);
                            tv_sentence.setText(HtmlUtils.parseHtml(htmlContent));
                        } else {
                            tv_sentence.setText("");
                        }
                    } else {
                        tv_sentence.setText("");
                    }
                } else {
                    tv_sentence.setText("");
                }
            } else {
                tv_sentence.setText("");
            }

        } catch (Exception e) {
            tv_sentence.setText("");
        }
    }

    /**
     * Syncs the three speed choices with the stored index, 0, 1 or 2 with default 1, and wires
     * them to save the choice and send the change.sound broadcast. The receiver then updates the
     * play bar.
     */
    public void setSpeedBtn() {

        int KEY_DEFAULT_SPEED = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);

        tvLevel01.setSelected(KEY_DEFAULT_SPEED == 0);
        tvLevel02.setSelected(KEY_DEFAULT_SPEED == 1);
        tvLevel03.setSelected(KEY_DEFAULT_SPEED == 2);
        tvLevel01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // On API levels below 23 the 0 and 2 choices are refused with a toast. Choice 1 is
                // always allowed.
                if (Build.VERSION.SDK_INT < 23) {
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }
                tvLevel01.setSelected(true);
                tvLevel02.setSelected(false);
                tvLevel03.setSelected(false);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);

            }
        });
        tvLevel02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                tvLevel01.setSelected(false);
                tvLevel02.setSelected(true);
                tvLevel03.setSelected(false);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);
            }
        });
        tvLevel03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (Build.VERSION.SDK_INT < 23) {
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }
                tvLevel01.setSelected(false);
                tvLevel02.setSelected(false);
                tvLevel03.setSelected(true);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);
            }
        });
    }

    /**
     * 0 shows the result area with the replay control, and any other value shows the recording
     * area.
     */
    public void setGenduView(int type) {
        if (type == 0) {
            mRecordRl.setVisibility(View.VISIBLE);
            mRecordRl2.setVisibility(View.GONE);
            mResultIv.setVisibility(View.VISIBLE);
        } else {
            mRecordRl.setVisibility(View.GONE);
            mRecordRl2.setVisibility(View.VISIBLE);
            mResultIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true makes the recording playback button active with its coloured background, and false
     * greys it out and makes it unclickable.
     */
    public void setRecordStatus(boolean isRecording) {
        if (isRecording) {
            mRecordPlayIv.setBackground(getResources().getDrawable(R.drawable.bg_yuanyin));
            mRecordPlayIv.setImageResource(R.drawable.record_pause_hui);
            mRecordPlayIv.setClickable(true);
        } else {
            mRecordPlayIv.setBackground(getResources().getDrawable(R.drawable.bg_yuanyin_hui));
            mRecordPlayIv.setImageResource(R.drawable.record_pause);
            mRecordPlayIv.setClickable(false);
        }
    }

    /**
     * Resets the follow-read panel when there is no saved score: the plain sentence and result
     * area show, with no stars.
     */
    public void refreshGenduView() {
        setGenduView(0);
        setRecordStatus(false);
        mColorGenduTitleTv.setText(genduShowText);
        mColorGenduTitleTv.setVisibility(View.VISIBLE);
        mResultIv.setVisibility(View.INVISIBLE);
        starRv.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks for the saved follow-read audio of a resource. Production is the default URL, and
     * environments 0 and 1 replace it.
     */
    public void queryGendu(String resourceId, TextHandler handler) {
        RequestParams params = new RequestParams();
        params.put("appKey", "AISDK");
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        params.put("resourceId", resourceId);
        String url = "https://www.learning.example/api/ebook/digital/follow_read/audio/query";
        if (Constants.envType == 0) {//测试环境域名
            url = "http://testing.learning.example/api/ebook/digital/follow_read/audio/query";
        } else if (Constants.envType == 1) {//预发布环境
            url = "https://staging.learning.example/api/ebook/digital/follow_read/audio/query";
        }
        NsApi.queryGendu(url, params, handler);
    }

    /**
     * Plays one entry of the play bar manager's list. The local path comes from the book and
     * module names held there, and the shared loader is copied into audioLoader before start()
     * wires up the seek bar.
     */
    public void playPbItem(int position) {
        NewPageClickRead pageClickRead = (NewPageClickRead) DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioList().get(position);
        String path = UniNseSDK.getInstance().getFileName(DianduTouchAudioLoaderPlayBarManager.getInstance().getBookname(), DianduTouchAudioLoaderPlayBarManager.getInstance().getModulename(), pageClickRead.getFile());
        DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioPath(path);

        if (DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader() != null) {
            DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader().play(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
        // audioLoader must be set before start(), which reads the player's duration from it.
        audioLoader = DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader();
        start();

    }

    /**
     * Returns HTML in two colours: the first part in the channel's accent colour and the second
     * dark. Example: "3S" and "/10S" render as 3S in the accent colour and /10S dark.
     */
    public String setStyle(String Record, String RefTest) {
        String CHANNEL = ChannelUtils.getCHANNEL();
        if(CHANNEL.equals("XINBIAOZHUNAPP")){
            return "<font color='#FF7F00'>" + Record + "</font><font color='#12222E'>" + RefTest + "</font>";
        }else {
            return "<font color='#7263FF'>" + Record + "</font><font color='#12222E'>" + RefTest + "</font>";
        }

    }

    /**
     * 设置webview
     *
     * @param mWebView
     */

    public void setWebView(WebView mWebView) {

        // Sets up a WebView that shows local HTML: JavaScript with the "mobile" bridge, file
        // access for local images, no universal access from file URLs, a fixed background and
        // UTF-8. The language and knowledge panels both use it.
        mWebView.setWebViewClient(mClient);
        mWebView.addJavascriptInterface(new Mobile(), "mobile");
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setBackgroundColor(Color.parseColor("#fff7f8fa"));
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // From API 22 mixed content loads in compatibility mode.
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ClickTrackAgent.trackPageFinished(this, view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ClickTrackAgent.trackPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    /**
     * Colours words by score and joins them with spaces: 0 orange-red, 1 to 59 dark, 60 and above
     * green. A null list leaves the view unchanged.
     */
    public void setWordScoreColor(TextView tv, List<RespVoiceRecord.ResultBean.WordsBean> words) {
        if (words != null) {
            int size = words.size();
            String tempText = "";
            for (int i = 0; i < size; i++) {
                String color = "#40DC85";
                int score = words.get(i).getScores().getOverall();
                if (score == 0) {
                    color = "#ff4800";
                } else if (score > 0 && score < 60) {
                    color = "#1F1F1F";
                }
                tempText += "<font color='" + color + "'>" + words.get(i).getWord() + "</font>";
                if (i != size - 1) {
                    tempText += " ";
                }

            }
            Log.e("www123", tempText);
            tv.setText(Html.fromHtml(tempText));
        }
    }

    /**
     * Toggles the note panel and sets up its controls for the current page. A saved note opens in
     * result view, and no note opens the editor with the keyboard. Edits are limited to 300
     * characters. bqResultBean must be set, which is why getQBlistByPage calls this only after its
     * response.
     */
    public void showBqResult() {
        if (bqTView != null) {
            if (bqTView.getVisibility() == View.VISIBLE) {
                bqTView.setVisibility(View.GONE);
            } else {
                bqTView.setVisibility(View.VISIBLE);
            }
        }

        // Tapping outside closes the panel, hides the keyboard and clears the editor.
        mbqrootRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils2.hideSoftInput(editText);
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
                editText.setText("");
            }
        });

        mEditTv.setText("编辑便签内容");
        mEditTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils2.showSoftInput(editText);
                v2.setVisibility(View.VISIBLE);
                content = mContentTv.getText().toString();
                mEditRl.setVisibility(View.VISIBLE);
                mResultRl.setVisibility(View.GONE);
                // Counter example: a 12-character note shows 12 in the accent colour followed by
                // /300.
                String content = "<font color=#7263FF>" + AActivity.this.content.toString().length() + "</font> <font color=#ff1f1f1f>" + "/300</font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countTv.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    countTv.setText(Html.fromHtml(content));
                }
                editText.setText(AActivity.this.content);
            }
        });

        BqResultDataBean data1 = null;
        // A failed list response skips the choice between result view and editor, so the views
        // keep their earlier state.
        if (bqResultBean.isSuccess()) {
            NewBookPages page = pages.get(curpos);

            if (null != bqResultBean) {
                if (null != bqResultBean.getData() && bqResultBean.getData().size() > 0) {

                    //便签情况

                    List<BqResultDataBean> list = bqResultBean.getData();
                    for (int i = 0; i < list.size(); i++) {
                        BqResultDataBean data = list.get(i);
                        if (!StringUtils.isEmpty(data.getPage_id()) && data.getPage_id().equals(page.getPageName())) {
                            //找到当前页对应的对象;
                            data1 = data;
                        }
                    }
                }
            }

            // Only a note with both full and short content counts as existing.
            if (data1 != null && !StringUtils.isEmpty(data1.getLabel_content_simple()) && !StringUtils.isEmpty(data1.getLabel_content())) {
                mEditRl.setVisibility(View.GONE);
                mResultRl.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
            } else {
                KeyboardUtils2.showSoftInput(mEditTv);
                mEditRl.setVisibility(View.VISIBLE);
                mResultRl.setVisibility(View.GONE);
                mEditTv.setText("");
                mEditTv.setText("编辑便签内容");
                v2.setVisibility(View.VISIBLE);
            }
        }

        // Limits typing to 300 characters, which matches the counter.
        InputFilter[] filters = {new InputFilter.LengthFilter(300)};
        editText.setFilters(filters);

        mEditTv.setText("编辑便签内容");

        // Adds a watcher on every call, so each watcher updates the counter and spacer.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                v2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                v2.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                v2.setVisibility(View.VISIBLE);
                String content = "<font color=#7263FF>" + editable.toString().length() + "</font> <font color=#ff1f1f1f>" + "/300</font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countTv.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    countTv.setText(Html.fromHtml(content));
                }
            }
        });

        mContentTv.setMovementMethod(new ScrollingMovementMethod());
        if (data1 != null && !StringUtils.isEmpty(data1.getLabel_content_simple()) && !StringUtils.isEmpty(data1.getLabel_content())) {
            mContentTv.setText(data1.getLabel_content());
        }

        okTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (!NetworkUtils.isNetworkConnected(AActivity.this)) {
                    Toast.makeText(AActivity.this, "暂无网络，请联网", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils2.hideSoftInput(editText);
                String edittext = editText.getText().toString();
                // Saving needs a network and non-empty text. The panel closes before the upsert
                // reply comes back.
                if (StringUtils.isEmpty(edittext)) {
                    Toast.makeText(AActivity.this, "请输入便签内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                bqContent = edittext;
                addBq(bqContent);
                bqTView.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
            }
        });

        // Delete stores an empty note through the same upsert.
        mDeleteTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                addBq("");
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                KeyboardUtils2.hideSoftInput(editText);
                mEditTv.setText("编辑便签内容");
            }
        });

        mBQCloseIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils2.hideSoftInput(editText);
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
            }
        });
    }

    /**
     * Shows the three-image guide from the start. Tapping the image or its container moves
     * forward, and after the third image the guide hides and is marked as seen. Both listeners
     * share the index field.
     */
    public void showG() {
        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);

        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Example: index 2 becomes 3, which resets it to 0 and closes the guide.
                index++;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open", true);
                } else {
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });

        guideIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                index++;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open", true);
                } else {
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });
    }

    /**
     * Opens the follow-read panel for the sentence from the gendu broadcast. It plays the original
     * audio, asks for a saved score and wires record, play, replay and close. Without record
     * permission only the permission request runs.
     */
    public void showGenduView() {

        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {

            // A loader released by hideGendu is created again here.
            if (audioLoader == null) {
                audioLoader = new AudioLoader();
            }

            audioLoader.play(audiofilepath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (animation != null) {
                        animation.stop();
                    }
                }
            });
            mRecordIv.setImageResource(R.drawable.record);
            animation = (AnimationDrawable) mYuanyinIv.getDrawable();
            animation.start();
            circleProgressBar.setStatus(CircleProgressBar.Status.OnlyLoading);
            touchGenduView.setVisibility(View.VISIBLE);

            // Without a sentence or resource id there is nothing to query, so the panel shows
            // empty with a toast.
            if (StringUtils.isEmpty(gendutext) || StringUtils.isEmpty(cid)) {

                Toast.makeText(AActivity.this, "暂无跟读数据", Toast.LENGTH_SHORT).show();
                mResultIv.setVisibility(View.GONE);
                mColorGenduTitleTv.setText("");
                starRv.setVisibility(View.INVISIBLE);
                setGenduView(0);
            } else {
                //查询;
                queryGendu(cid, new TextHandler(AActivity.this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                        super.onFailure(statusCode, headers, responseString, error);
                        refreshGenduView();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        GenduBean bean = JSON.parseObject(responseString, GenduBean.class);
                        // Only a success flag, data present and code 0 count as a saved result.
                        // Anything else resets the panel.
                        if (bean.isSuccess() && bean.getData() != null && bean.getCode() == 0) {

                            respVoiceRecord = bean.getData().getContent();
                            if (respVoiceRecord != null) {

                                setGenduView(0);
                                mRecordPlayIv.setClickable(true);
                                showGenduResult(respVoiceRecord, JSON.toJSONString(respVoiceRecord));
                            }
                        } else {
                            refreshGenduView();
                        }
                    }
                });
            }

            // Tapping the centre image while recording shows the wave and stops the evaluator. The
            // SDK then delivers the result callback.
            mRecordIv2.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    showCenterWave();
                    if (SdkXSoe.getInstance() != null) {
                        SdkXSoe.getInstance().stop();
                    }
                }
            });

            // Close ends recording and follow-read, stops the timer, animations and evaluator, and
            // resets the top buttons.
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                    NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                    hideGendu();
                    changeTopModuleStatus("none");

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (animation != null) {
                        animation.stop();
                    }

                    if (SdkXSoe.getInstance() != null) {
                        SdkXSoe.getInstance().cancel();
                    }

                    if (ImageRotateAnimation != null) {
                        ImageRotateAnimation.cancel();
                        mRecordIv2.clearAnimation();
                    }

                    if (drawableLeft != null) {
                        drawableLeft.stop();
                    }

                    if (drawableRight != null) {
                        drawableRight.stop();
                    }
                }
            });

            // Recording checks permission again, stops the original audio if it is playing, then
            // switches to the recording view and calls startSoe with the evaluation text.
            mRecordIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    if (PermissionUtil.hasPermissions(AActivity.this, Manifest.permission.RECORD_AUDIO)) {

                        if (ImageRotateAnimation != null) {
                            ImageRotateAnimation.cancel();
                            mRecordIv2.clearAnimation();
                        }
                        // The centre image changes to the recording picture after its rotating
                        // animation is cleared.
                        mRecordIv2.setBackgroundResource(R.drawable.recording);
                        if (audioLoader != null) {
                            if (audioLoader.getMediaPlayer() != null) {
                                if (audioLoader.getMediaPlayer().isPlaying()) {
                                    audioLoader.stop();
                                    audioLoader = null;
                                }
                            }
                        }

                        if (animation != null) {
                            animation.stop();
                        }

                        setGenduView(1);
                        starRv.setVisibility(View.INVISIBLE);

                        mColorGenduTitleTv.setText(genduShowText);
                        startSoe(gendutext);

                    } else {
                        showPermissionDialog();
                    }
                }
            });

            // Toggles the original audio: pressing while it plays stops it, otherwise it plays
            // from the start with the speaker animation.
            mYuanyinIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {

                        if (animation != null) {
                            animation.stop();
                        }
                        audioLoader.stop();
                    } else {

                        animation = (AnimationDrawable) mYuanyinIv.getDrawable();
                        animation.start();
                        if (audioLoader == null) {
                            audioLoader = new AudioLoader();
                        }

                        audioLoader.play(audiofilepath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                animation.stop();
                            }
                        });
                    }
                }
            });
            // Plays the user's last recording from vr. With no recording the icon changes but
            // nothing plays.
            mRecordPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    //开始播放跟读录制;
                    if (audioLoader == null) {
                        audioLoader = new AudioLoader();
                    }

                    if (animation != null) {
                        animation.stop();
                    }

                    mRecordPlayIv.setImageResource(R.drawable.record_pause);
                    if (vr != null && !StringUtils.isEmpty(vr.getPath())) {
                        audioLoader.play(vr.getPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mRecordPlayIv.setImageResource(R.drawable.record_play);
                            }
                        });
                    }
                }
            });
        } else {
            showPermissionDialog();
        }
    }

    /**
     * p 0 shows the guide only on the first open. Any other value always shows it. Errors are only
     * logged.
     */
    public void showGuide(int p) {

        try {
            if (p == 0) {

                BaseAppContext.getInstance();
                if (!BaseApplication.get("touch_first_open", false)) {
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
     * Opens the knowledge panel with the manager's HTML. Relative image sources are rewritten to
     * local files under the download folder and book file name, as in the language panel. Empty
     * data leaves the earlier page in the WebView.
     */
    public void showKnowView() {
        String data = NewKBStandantPointAudioManager.getInstance().getKnowlegeData();

        knowRl.setVisibility(View.VISIBLE);

        View myView = knowRl.findViewById(R.id.know_close_iv);
        myView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                knowRl.setVisibility(View.GONE);
            }
        });

        TextView titleTv = knowRl.findViewById(R.id.lan_title_tv2);
        titleTv.setText("词句解析");

        // The knowledge WebView is set up on every call.
        setWebView(kWebView);

        if (!Judge.isEmpty(data)) {

            String webdata = "<html>" +
                    "<head><meta name=\"viewport\" " +
                    "content=\"width=device-width, initial-scale=1, " +
                    "maximum-scale=1,minimum-scale=1, " +
                    "user-scalable=no" +
                    ",text/html; charset=utf-8\" http-equiv=\"content-type\">" +
                    "<style type=\"text/css\">" +
                    "* {" +
                    "background-color: #F7F8FA;" +
                    "line-height:32px;" +
                    "font-size:18px;" +
                    "font-weight: 400;" +
                    "color: #292929;" +
                    "}" +
                    "strong{font-weight: 600;}" +
                    "img{" +
                    "width:100% !important; " +
                    "height:auto !important;" +
                    "margin-top: 16px;" +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body> " +
                    data +
                    "</body>" +
                    "</html>";

            // Point relative image sources at the local download folder
            String color = "file:///" + DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator;
            String val = "img src=\"";
            String newval = "img src=\"" + color;
            String newWebData = webdata.replace(val, newval);
            kWebView.loadDataWithBaseURL(null, newWebData, "text/html", "utf-8", null);
        }

    }

    /**
     * 单模块播放控制bar
     */
    public void showModulePlayBar(){
        // Shows the module play bar in its playing state and wires it. Play and pause resume or
        // pause status 1 or 2. Close ends any mode with a toast and returns to POINT.
        moduleTouchPlayBarView.setVisibility(View.VISIBLE);
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        }else {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }

        modulelayAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                //1.暂停继续
                if(NewKBStandantPointAudioManager.getInstance().isPause()){
                    //暂停中

                    if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                        //连读模式继续播放  恢复紧跟

                        NewPageJson currPageParam = getCurrPageParam();
                        // Resuming continuous read checks rights on the current page again, then
                        // restarts reading there. When rights are refused, the bar stays paused.
                        if(currPageParam != null){
                            if (checkIsFreeAndDownLoad(currPageParam)) {

                                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(AActivity.this, stopIntent);//停止播放
                                //playmode == 1 连读

                                NewKBStandantPointAudioManager.getInstance().setPause(false);
                                tvReReadTitleTip.setVisibility(View.GONE);
                                changeTopModuleStatus("continueread");
                                showModulePlayBar();
                                NewKBStandantPointAudioManager.getInstance().stopPlay();

                                NewKBStandantPointAudioManager.getInstance().setStatus(1);
                                NewKBStandantPointAudioManager.getInstance().setCurentPageParams(currPageParam);
                                NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                }else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }

                            }else {

                                NewKBStandantPointAudioManager.getInstance().setPause(true);
                                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                }else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        }else {

                            final NewBookPages currBookPages = getCurrBookPages();

                            Log.e("sdj_data" , "getPageData");
                            String jsonFile = currBookPages.getJsonFile();
                            if (StringUtils.isEmpty(jsonFile))
                                return;
                            // The page json is fetched when it cannot be read from disk, using the
                            // same MD5 name rule.
                            String[] fileNames = jsonFile.split("/");
                            //文件名MD5后是Json文件名
                            String fileNames_MD5 = ResUNZip.MD5(fileNames[fileNames.length - 1], UniNseSDK.getInstance().getAesKey());
                            String path = bookId + File.separator + fileNames[0];

                            Log.e("xxxxaaaasccc","555");
                            UniNseSDK.getInstance().requestPageJsonUrl(currBookPages.getPageName(), path, fileNames_MD5, new okhttp3.Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    e.toString();
                                }
                                @Override
                                public void onResponse(@NonNull Call call,
                                                       @NonNull Response response)throws IOException {
                                    final String s = response.body().string();
                                    try {
                                        ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                            @Override
                                            public void doOnUI() throws IOException {
                                                NewPageJson currPageParam = JSON.parseObject(s, NewPageJson.class);
                                                currPageParam.setBookid(bookId);
                                                if (checkIsFreeAndDownLoad(currPageParam)) {
                                                    Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                                    UIHelper.sendBroadcast(AActivity.this, stopIntent);//停止播放
                                                    //playmode == 1 连读

                                                    NewKBStandantPointAudioManager.getInstance().setPause(false);
                                                    tvReReadTitleTip.setVisibility(View.GONE);
                                                    changeTopModuleStatus("continueread");
                                                    showModulePlayBar();
                                                    NewKBStandantPointAudioManager.getInstance().stopPlay();

                                                    NewKBStandantPointAudioManager.getInstance().setStatus(1);
                                                    NewKBStandantPointAudioManager.getInstance().setCurentPageParams(currPageParam);
                                                    //判断playmode == 1 是否需要联网

                                                    boolean needUseAudioRecord = false;

                                                    // Any click-read entry with sr 1 makes the resume go
                                                    // through checkDownload and stay paused.
                                                    List<NewPageClickRead> clickRead = currPageParam.getClickRead();
                                                    if (clickRead != null && clickRead.size() != 0) {
                                                        for (int i = 0; i < clickRead.size(); i++) {
                                                            int sr = clickRead.get(i).getSr();
                                                            if (sr == 1) {
                                                                needUseAudioRecord = true;
                                                            }
                                                        }
                                                    }

                                                    // The download check runs after status 1 and the
                                                    // page were stored, so reading can resume after the
                                                    // download with another tap.
                                                    if (needUseAudioRecord) {
                                                        checkDownload(currPageParam);

                                                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                                        }else {
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                                        }
                                                    } else {
                                                        NewKBStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                                                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                                        }else {
                                                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                                        }

                                                    }

                                                } else {

                                                    NewKBStandantPointAudioManager.getInstance().setPause(true);

                                                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                                    }else {
                                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                                    }
                                                }

                                            }
                                        });
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });

                        }

                    }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){

                        // Reread resumes the manager's paused player where it stopped, instead of
                        // restarting the page.
                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().start();
                            NewKBStandantPointAudioManager.getInstance().setPause(false);
                        }
                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }

                    }
                }else {
                    // Pausing removes the manager's queued steps before pausing the player, so no
                    // next sentence starts during the pause.
                    if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1){
                        NewKBStandantPointAudioManager.getInstance().removeMessage();

                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        }

                    }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){
                        NewKBStandantPointAudioManager.getInstance().removeMessage();

                        if(NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null){
                            NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                            NewKBStandantPointAudioManager.getInstance().setPause(true);
                        }

                    }

                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    }else {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }

                }

            }
        });

        //2.关闭
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // The toast names the mode being left, and then every path returns to POINT and
                // stops all statuses.
                if(NewKBStandantPointAudioManager.getInstance().getStatus() == 1){
                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出连读模式", Toast.LENGTH_SHORT).show();

                    }
                }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 2){
                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                }else if(NewKBStandantPointAudioManager.getInstance().getStatus() == 3){

                    if(AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                    }
                }
                currentTouchTypeEnum = TouchTypeEnum.POINT;
                tabChangeBroadCast();
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
            }
        });
    }

    /**
     * Only XINBIAOZHUNAPP without book rights hides the continue-read, reread and translate
     * entries. It never shows them again.
     */
    public void showModuleTitleView(){
        //新标准app没有权限时，隐藏连读、复读、翻译
        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
            if(!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()){
                continueReadLL.setVisibility(View.GONE);
                reReadLL.setVisibility(View.GONE);
                translateLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for record permission. Both callbacks are empty, so the user has to tap again after
     * granting.
     */
    public void showPermissionDialog(){
        TotalPermission.getInstance().requestAudioRecordPermission(this, new TotalPermission.OnPermissionGranted() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onUserCancel() {

            }
        });
    }

    /**
     * Sizes the search panel like the catalog (70% width on tablets, 80% on phones, full height),
     * wires search, and shows it. The adapter is built again on each call, so results from before
     * are dropped.
     */
    public void showSearchView(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currentPageWidth = dm.widthPixels;
        int currentPageHeight = dm.heightPixels;

        ViewGroup.LayoutParams layoutParams = searchRealRl.getLayoutParams();
        if(XAPPdeviceUtil.isTabletDevice(this)){
            layoutParams.width = (int) (currentPageWidth * 0.7);
        }else {
            layoutParams.width = (int) (currentPageWidth * 0.8);
        }

        layoutParams.height = currentPageHeight;
        searchRealRl.setLayoutParams(layoutParams);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);

                String word = searchETView.getText().toString();
                if(StringUtils.isEmpty(word)){
                    searchRv.setVisibility(View.GONE);
                }else {
                    KeyboardUtils2.hideActivityKeyboard(AActivity.this);
                    // Searches the dictionary that dealSearch loaded. An empty query or no results
                    // hides the list.
                    List<SearchBeanTextInfo> alSearchBeanTextInfos = SearchManager.getInstance().search(word);
                    if(alSearchBeanTextInfos.size() == 0){
                        searchRv.setVisibility(View.GONE);
                    }else {
                        newSearchAdapter.setData(alSearchBeanTextInfos);
                        newSearchAdapter.setSword(word);
                        newSearchAdapter.notifyDataSetChanged();
                        searchRv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchRv.setLayoutManager(new LinearLayoutManager(this));

        newSearchAdapter = new NewSearchAdapter(this, this, searchView);

        searchRv.setAdapter(newSearchAdapter);

        searchTipIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                searchETView.setText("");
            }
        });

        searchETView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon shows only while the query is not empty.
                if (editable.length() > 0) {
                    searchTipIv.setVisibility(View.VISIBLE);
                } else {
                    searchTipIv.setVisibility(View.GONE);
                }
            }
        });

        if(searchView != null){
            searchView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enables the six top buttons and shows the translate entry only when the book's function
     * config has translate "1". For XINBIAOZHUNAPP without rights it stays hidden even then.
     */
    public void showTopTouchViewAble(){
        if(translateButton != null){
            translateButton.setEnabled(true);
        }
        if(continueReadButton != null){
            continueReadButton.setEnabled(true);
        }
        if(genduButton != null){
            genduButton.setEnabled(true);
        }
        if(reReadButton != null){
            reReadButton.setEnabled(true);
        }
        if(moduleButton != null){
            moduleButton.setEnabled(true);
        }
        if(settingButton != null) {
            settingButton.setEnabled(true);
        }

        // Without a book json or function config, the translate entry keeps its current
        // visibility.
        if(UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getFunctionConfig() != null){

            String translate = UniNseSDK.getInstance().getNewBookJson().getFunctionConfig().getTranslate();

            if(!StringUtils.isEmpty(translate) && translate.equals("1")){
                //新标准app没有购买时
                if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                    if(!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()){
                        translateLL.setVisibility(View.GONE);
                    }
                }

            }else {
                translateLL.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the touch play bar for the given loader. The speed icon and listeners are set, the
     * first list item plays, and its text fills the original-text view. The listeners read the
     * audioLoader parameter, not the field of the same name.
     */
    public void showTouchPlayBarLayout(AudioLoader audioLoader) {
        if (touchPlayBarView.getVisibility() != View.VISIBLE) {
            touchPlayBarView.setVisibility(View.VISIBLE);
        }
        // Starts in the playing state, so the polling task updates the bar at once.
        isChanging = false;
        //设置默认倍速
        int currentSpeed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
        // The stored speed picks the icon: 0 slow, 1 normal, 2 fast.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (currentSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
            } else if (currentSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
            } else if (currentSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
            }
        } else {
            if (currentSpeed == 0) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
            } else if (currentSpeed == 1) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
            } else if (currentSpeed == 2) {
                playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
            }

        }

        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            playAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }
        // 暂停和播放按钮的点击图片及事件处理
        playAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // Toggle: pausing sets isChanging so polling stops, and resuming clears it.
                if (isplay) { // 表示当前正在播放音频，然后就停止播放音频
                    isplay = false;
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null) {
                            audioLoader.getMediaPlayer().pause();
                        }
                    }
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        playAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                    isChanging = true;

                } else { // 播放暂停下来的音频
                    isplay = true;
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null){
                            audioLoader.getMediaPlayer().start();
                        }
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
        // 关闭音频播放图标的点击事件处理
        closePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // 停止播放音频的处理
                if (audioLoader != null) {
                    // Close rewinds, stops, stops polling and hides the bar, but only when the
                    // loader has a player.
                    if(audioLoader.getMediaPlayer()!=null){
                        audioLoader.getMediaPlayer().seekTo(0);
                        audioLoader.stop();
                        clearTimer();
                        mPlayBarSeekBar.setProgress(0);
                        touchPlayBarView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 点击切换音频倍速的处理
        playerbarAudioSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Speed cycles 0, 1, 2 and back to 0. Example: 2 stores 0 and shows the slow icon.
                // The loader then reads the new speed from storage.
                int currentSpeed = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    switch (currentSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10_xbz);
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08_xbz);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }

                } else {
                    switch (currentSpeed) {
                        case 0:
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_10);
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 1:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_12);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                        case 2:
                            BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                            playerbarAudioSpeedIv.setImageResource(R.drawable.ic_beisu_08);
                            if (audioLoader != null) {
                                audioLoader.changeAudioSpeed();
                            }
                            break;
                    }

                }
            }
        });

        //点击切换原文显示
        playerbarListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // Toggles the original-text view, arrow and scroll area together. The icon names
                // for the selected state differ between the two channel branches.
                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                    if (yuanwenTv.getVisibility() == View.VISIBLE) {
                        yuanwenTv.setVisibility(View.GONE);
                        jiantouIv.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        playerbarListIv.setSelected(false);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_xbz);
                    } else {
                        jiantouIv.setVisibility(View.VISIBLE);
                        yuanwenTv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.VISIBLE);
                        playerbarListIv.setSelected(true);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_seleted_xbz);
                    }
                } else {
                    if (yuanwenTv.getVisibility() == View.VISIBLE) {
                        yuanwenTv.setVisibility(View.GONE);
                        jiantouIv.setVisibility(View.GONE);
                        sv.setVisibility(View.GONE);
                        playerbarListIv.setSelected(false);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen_seleted);
                    } else {
                        jiantouIv.setVisibility(View.VISIBLE);
                        yuanwenTv.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.VISIBLE);
                        playerbarListIv.setSelected(true);
                        playerbarListIv.setImageResource(R.drawable.ic_yuanwen);
                    }

                }

            }
        });
        // The original text starts hidden each time the bar opens.
        sv.setVisibility(View.GONE);
        yuanwenTv.setVisibility(View.GONE);
        jiantouIv.setVisibility(View.GONE);

        mPlayBarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { // 开始拖动进度条
                // Dragging sets isChanging so polling does not fight the finger. Playback is
                // paused only if it was already paused.
                isChanging = true;
                if (!isplay) {
                    if (audioLoader != null) {
                        if(audioLoader.getMediaPlayer()!=null){
                            audioLoader.getMediaPlayer().pause();
                        }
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
            public void onStopTrackingTouch(SeekBar seekBar) { // 完成拖动进度条
                ClickTrackAgent.trackSeekBarStop(seekBar);
                // Seeks to the dropped position in ms. When paused, the seek is followed by a
                // pause now and another through the handler 500 ms later, in case the seek
                // restarted playback.
                if (audioLoader != null) {
                    if(audioLoader.getMediaPlayer()!=null){
                        audioLoader.getMediaPlayer().seekTo(mPlayBarSeekBar.getProgress());
                        if (!isplay) {
                            runOnUiThread(new Runnable() {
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
                            if (audioLoader != null) {
                                if(audioLoader.getMediaPlayer()!=null){
                                    audioLoader.getMediaPlayer().start();
                                }
                            }
                            isplay = true;
                        }
                    }
                }
            }
        });

        // isplay is set before playPbItem starts the first item.
        isplay = true;
        List<NewPageClickRead> audioList = DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioList();
        if (null != audioList && audioList.size() > 0) {
            playPbItem(0);
        }
        if (audioList != null && audioList.size() > 0) {
            //设置原文
            if (!StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                // The first item's audio text is shown as HTML, and with no text the original-text
                // button greys out and stops responding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    yuanwenTv.setText(Html.fromHtml(audioList.get(0).getAudioText(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    yuanwenTv.setText(Html.fromHtml(audioList.get(0).getAudioText()));
                }
            } else {
                yuanwenTv.setText("");
            }
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                if (StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                    playerbarListIv.setClickable(false);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_hui_xbz);
                } else {
                    playerbarListIv.setClickable(true);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_xbz);
                }
            } else {
                if (StringUtils.isEmpty(audioList.get(0).getAudioText())) {
                    playerbarListIv.setClickable(false);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen_hui);
                } else {
                    playerbarListIv.setClickable(true);
                    playerbarListIv.setImageResource(R.drawable.ic_yuanwen);
                }
            }
        }
    }

    /**
     * Asks before loading over a non-wifi network. Confirm sets the static flag and loads the book
     * config, and cancel closes the activity. The dialog is widened to the full screen width after
     * it is shown.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(this.getResources().getString(R.string.tip_not_wifi_confirm),
                (dialog, which) -> {
                    WIFI_TIP_DIALOG_SHOWED = true;
                    requestBookConfigData();
                    dialog.dismiss();
                });
        builder.setNegativeButton(this.getResources().getString(R.string.tip_not_wifi_cancel),
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                });
        // Back or an outside tap only dismisses, so the config never loads and the activity stays
        // open.
        builder.setOnCancelListener(DialogInterface::dismiss);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(p);

    }

    /**
     * Starts polling and resets the seek bar. When the loader has a player, the bar's max is set
     * to its duration and a completion listener hides the bar and stops polling.
     */
    public void start() {
        startTimer();
        mPlayBarSeekBar.setProgress(0);
        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        }
        if (audioLoader != null) {
            if (audioLoader.getMediaPlayer() != null) {
                // Duration is in ms, the same unit the polling messages use for progress.
                mPlayBarSeekBar.setMax(audioLoader.getMediaPlayer().getDuration());// 设置进度条最大值
                audioLoader.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        clearTimer();
                        mPlayBarSeekBar.setProgress(0);
                        touchPlayBarView.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * Builds the pager from pages: adapter, page name index, touch and page listeners, and the
     * restored position. It returns early without pages. It ends by clearing the loading layout
     * and possibly showing the guide.
     */
    public void startDD() {
        Log.d("openbookx", "startDD" + pages.size());
        // One page is kept on each side of the current one.
        mViewPager.setOffscreenPageLimit(1);

        if (pages == null || pages.size() == 0) {
            return;
        }
        Log.d("openbookx", "initPageViewWithTongbuxue" + pages.size());
        // The adapter starts on the current tab and with the free flags from getMyRes.
        mAdapter = new NewTouchLearnViewPageAdapter(AActivity.this, getSupportFragmentManager(), mViewPager, pages, null, mFree,mFreeModuleNo, groupName, currentTouchTypeEnum, bookId);
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                NewBookPages bookPage = pages.get(i);
                pageIndexMap.put(bookPage.getPageName(), i);
            }
        }
        mViewPager.setAdapter(mAdapter);
        // Lifting a finger on the pager pauses any active mode. Continuous read pauses its player,
        // reread with an end point set is ended, and the single loop is paused and stopped. The
        // touch is never consumed.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (NewKBStandantPointAudioManager.getInstance().getStatus() != 0) {
                        NewKBStandantPointAudioManager.getInstance().setPause(true);

                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            } else {
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            }
                            // 如果正在播放 那么需要暂停
                            if (NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                                if (NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                }
                            }
                        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2
                                && NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                            if (AActivity.this != null) {
                                Toast.makeText(AActivity.this, AActivity.this.getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                            }
                            hideModulePlayBar();
                            NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                            currentTouchTypeEnum = TouchTypeEnum.POINT;
                            tabChangeBroadCast();
                        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                            NewKBStandantPointAudioManager.getInstance().pauseAudioLoader();
                            NewKBStandantPointAudioManager.getInstance().stopPlay();
                        }
                    }
                }
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The new index is saved under a per-book key, so the book reopens on this page.
                curpos = i;
                BaseAppContext.getInstance();
                BaseApplication.set("touch_current_index_" + bookId, curpos);

                hideWkView();
                // Outside XINBIAOZHUNAPP, a page change loads notes when the setting is on and
                // closes the follow-read panel.
                if (!ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")) {
                    if (SharedPreferencesUtils.getBoolean(AActivity.this, "isbianqianOn", false)) {
                        getQBlistByPage(false);
                    }
                    if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isGenDu) {
                        hideGendu();
                    }
                }
                if (mLanageView.getVisibility() == View.VISIBLE) {
                    mLanageView.setVisibility(View.GONE);
                }
                /* 新页面不属于当前单词/知识模块时退出该模块 */
                if (NewKBStandantPointAudioManager.getInstance().isWord || NewKBStandantPointAudioManager.getInstance().isKnow) {
                    // Word or knowledge mode is kept only when one of its click-read entries
                    // belongs to the new page. Otherwise the mode ends.
                    NewPageJsonMenuItems newPageJsonMenuItems = NewKBStandantPointAudioManager.getInstance().getNewPageJsonMenuItems();
                    if (newPageJsonMenuItems != null) {
                        List<NewPageClickRead> list = newPageJsonMenuItems.getList();
                        if (list != null && list.size() > 0) {
                            boolean isHideProgress = false;
                            for (int index = 0; index < list.size(); index++) {
                                NewPageClickRead newPageClickRead = list.get(index);
                                if (!StringUtils.isEmpty(newPageClickRead.getPageId())) {
                                    if (newPageClickRead.getPageId().equals(pages.get(curpos).getId())) {
                                        isHideProgress = true;
                                    }
                                }
                            }
                            if (!isHideProgress) {
                                exitWordOrKnowModule();
                            }
                        }
                    }
                }
                bqRedTip.setVisibility(View.INVISIBLE);//切换翻页是隐藏变谦联
                // With no mode or the single loop active, the translation overlay is hidden on the
                // new page.
                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 0
                        || NewKBStandantPointAudioManager.getInstance().getStatus() == 3
                ) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                    UIHelper.sendBroadcast(AActivity.this, intent);
                }
                // In the exercise flow, reaching the last page sends the end broadcast with the
                // time, unit and module titles.
                if (UniNseSDK.getInstance().isFromExercise) {
                    if (i == mAdapter.getCount() - 1) {
                        Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                        intent.putExtra("time", System.currentTimeMillis() - startTime);
                        intent.putExtra("type", "diandu");
                        intent.putExtra("title", getCurrentUnitTitle(i));
                        intent.putExtra("moduletitle", getCurrentModuleTitle(i));
                        intent.putExtra("sourceType", "tongbuexercise");
                        UIHelper.sendBroadcast(AActivity.this, intent);
                    }

                    String newTitle = pages.get(curpos).getPageName();

                    // A change of page name sends another end broadcast and updates oldTitle. The
                    // first page seen only records its name.
                    if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle) && !newTitle.equals(oldTitle)) {
                        Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                        intent.putExtra("time", System.currentTimeMillis() - startTime);
                        intent.putExtra("type", "diandu");
                        intent.putExtra("title", getCurrentUnitTitle(i));
                        intent.putExtra("moduletitle", getCurrentModuleTitle(i));
                        intent.putExtra("sourceType", "tongbuexercise");
                        UIHelper.sendBroadcast(AActivity.this, intent);

                        oldTitle = newTitle;

                        // Without rights, a no-pay prompt goes out for modules after the first.
                        // The allowed range limits swiping.
                        if (!UniNseSDK.getInstance().hasPermission()) {

                            //无权限时重新给当前上下文环境赋值
                            UniNseSDK.getInstance().setmCurentActivityContext(AActivity.this);

                            //第一个模块不给弹框
                            if (!isFirstModule(getCurrPageParam())) {
                                if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                                    Intent intentNoPay = new Intent("com.minobex.ns.sdk.nopay");
                                    intentNoPay.putExtra("bookId", bookId);
                                    if (UniNseSDK.getInstance().isFromExercise) {
                                        intentNoPay.putExtra("sourceType", "tongbuexercise");
                                    } else {
                                        intentNoPay.putExtra("sourceType", "tongbuxue");
                                    }
                                    UIHelper.sendBroadcast(AActivity.this, intentNoPay);
                                }
                            }

                            int currpage = curpos;
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                // Range "3-8" gives start 3 and end 8. Pages at index 9 and above
                                // bounce back, and pages below index 4 set direction 1.
                                String startpage = range.substring(0, range.indexOf("-"));
                                String endpage = range.substring(range.indexOf("-") + 1, range.length());

                                NewBookPages simpleBooksPages = pages.get(curpos);

                                // Pages of modules whose name starts with "0_" are not bounced.
                                if (currpage >= Integer.valueOf(endpage) + 1) {
                                    if (simpleBooksPages.getModuleName().startsWith("0_")) {
                                        mViewPager.setAllowedSwipeDirection(0);
                                    } else {
                                        hideModulePlayBar();
                                        NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                                        mViewPager.setAllowedSwipeDirection(2);
                                        Log.e("xxstar", "onPageSelected");
                                        mViewPager.setCurrentItem(curpos - 1);

                                        // The flag alternates, so only every other overshoot
                                        // continues past this point.
                                        if (hasReadItenEnd) {
                                            hasReadItenEnd = false;
                                            return;
                                        }
                                        hasReadItenEnd = true;
                                    }
                                } else if (currpage < Integer.valueOf(startpage) + 1) {
                                    if (simpleBooksPages.getModuleName().startsWith("0_")) {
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
                        if (!StringUtils.isEmpty(newTitle)) {
                            oldTitle = newTitle;
                        }
                    }
                }
                // In the TONGBUXUE flow, when the page change did not come from a module jump, the
                // range from UniNseSDK limits the pages and overshooting sends the chapter-end
                // broadcast.
                if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        int currpage = curpos;
                        Log.e("sdkmessage", "onPageSelected:" + currpage);

                        String range = UniNseSDK.getInstance().getRange();
                        if (range != null && !StringUtils.isEmpty(range)) {
                            String startpage = range.substring(0, range.indexOf("-"));
                            String endpage = range.substring(range.indexOf("-") + 1, range.length());

                            if (currpage >= Integer.valueOf(endpage) + 1) {
                                hideModulePlayBar();
                                NewKBStandantPointAudioManager.getInstance().stopAllStatus();

                                mViewPager.setAllowedSwipeDirection(2);
                                mViewPager.setCurrentItem(curpos - 1);

                                endTime = System.currentTimeMillis();
                                int startpageIndex = Integer.valueOf(startpage);
                                int endpageIndex = Integer.valueOf(endpage);
                                // finishCount counts the pages in the range. Example: "3-8" gives
                                // 8 - 3 + 1 = 6.
                                int finishCount = endpageIndex - startpageIndex + 1;

                                if (hasReadItenEnd) {
                                    hasReadItenEnd = false;
                                    return;
                                } else {
                                    hasReadItenEnd = true;
                                }

                                Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                                intent.putExtra("time", System.currentTimeMillis() - startTime);
                                intent.putExtra("type", "diandu");
                                intent.putExtra("finishCount", finishCount);
                                if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                    intent.putExtra("sourceType", "tongbuxue");
                                } else if (UniNseSDK.getInstance().isFromExercise()) {
                                    intent.putExtra("sourceType", "tongbuexercise");
                                }
                                Log.e("sdkmessage", "发送当前章节点读结束广播:" + currpage + "---" + endpage);
                                UIHelper.sendBroadcast(AActivity.this, intent);
                            } else if (currpage < Integer.valueOf(startpage) + 1) {
                                mViewPager.setAllowedSwipeDirection(1);
                            } else {
                                mViewPager.setAllowedSwipeDirection(0);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // This local hides the field until it is copied back below.
        int curpos = 0;

        // For TONGBUXUE launches, a nonzero page from the SDK wins. Every other case restores the
        // saved per-book index, default 0.
        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
            if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                if (UniNseSDK.getInstance()
                        .getCurentPage() != 0) {
                    curpos = UniNseSDK.getInstance()
                            .getCurentPage();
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

        this.curpos = curpos;
        Log.e("xxstar", "onPageSelected");
        mViewPager.setCurrentItem(curpos);
        EmptyLayout empty_layout = mErrorLayout;
        if (empty_layout != null) {
            empty_layout.setErrorType(9);
        }
        // The guide is offered only when all reading tabs are enabled, and showGuide(0) still
        // skips it after the first open.
        if (!isHideGlide) {
            showGuide(0);
        }
    }

    /**
     * Records and scores the sentence. The timer fills the ring over the expected length, the wave
     * animates, and the manager's recording flag blocks other buttons until a result or error
     * arrives. Without permission only the permission request runs.
     */
    public void startSoe(String sentence) {
        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            long maxTime = getGenduTime(genduShowText);
            // The timer counts down over maxTime. A maxTime of 0 would make the division in onTick
            // fail.
            timer = new CountDownTimer(maxTime, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: maxTime 4500 with 1500 ms left gives 33, so the ring shows 67.
                    int degree = (int) (millisUntilFinished * 100 / maxTime);
                    circleProgressBar.setProgress(100 - degree);
                }

                @Override
                public void onFinish() {
                    showCenterWave();
                    cancelTimer();
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                }
            };
            timer.start();
            startRecordWave();
            NewKBStandantPointAudioManager.getInstance().setRecording(true);
            SdkXSoe.getInstance().updateUserInfo(SdkXSoeUserInfo.with("" + UniNseSDK.getInstance().getId()));
            // Asks the evaluator to record even at low volume, return sound intensity, produce
            // mp3, and include the request and audio URL in the result.
            HashMap<String, Object> param = new HashMap<>(10);
            param.put("forceRecord", true);
            param.put("needSoundIntensity", true);
            param.put("audioType", "mp3");
            param.put("needRequestParamsInResult", true);
            param.put("needAttachAudioUrlInResult", true);
            SdkXSoe.getInstance().start(this, SdkXEvaluationParam.with(sentence, 100, 4, 2, "", param, "3"), new SdkXSoeEvaluationCallback() {
                @Override
                public void success(String sessionId) {

                }

                @Override
                public void onEvaluationData(String result) {
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                    // A result is used unless it contains both "error" and "errId". Each accepted
                    // result is saved through addGendu before it is shown.
                    if (result != null && (!result.contains("error") || !result.contains("errId"))) {
                        respVoiceRecord = JSON.parseObject(result, RespVoiceRecord.class);
                        addGendu(cid, result, respVoiceRecord);
                        if (respVoiceRecord.getResult() != null) {
                            // Map the overall score to a result badge and a star count
                            int starNum = 5;
                            // Example: overall 45 falls in the third band and gives 3 stars.
                            if (respVoiceRecord.getResult().getOverall() >= 80) {
                                mResultIv.setImageResource(R.drawable.result_five);
                            } else if (respVoiceRecord.getResult().getOverall() < 80 && respVoiceRecord.getResult().getOverall() >= 60) {
                                mResultIv.setImageResource(R.drawable.result_four);
                                starNum = 4;
                            } else if (respVoiceRecord.getResult().getOverall() < 60 && respVoiceRecord.getResult().getOverall() >= 45) {
                                mResultIv.setImageResource(R.drawable.result_three);
                                starNum = 3;
                            } else if (respVoiceRecord.getResult().getOverall() < 45 && respVoiceRecord.getResult().getOverall() >= 30) {
                                mResultIv.setImageResource(R.drawable.result_two);
                                starNum = 2;
                            } else {
                                mResultIv.setImageResource(R.drawable.result_one);
                                starNum = 1;
                            }
                            List<StarBean> list = new ArrayList<>();
                            for (int i = 0; i < starNum; i++) {
                                list.add(new StarBean(true));
                            }
                            genduStarAdapter.setData(list);
                            genduStarAdapter.notifyDataSetChanged();
                            starRv.setVisibility(View.INVISIBLE);
                            mRecordIv.setImageResource(R.drawable.record);
                            // The badge shows for two seconds, then the star row replaces it.
                            mGenduTimer = new CountDownTimer(2000, 100) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    mResultIv.setVisibility(View.INVISIBLE);
                                    starRv.setVisibility(View.VISIBLE);
                                    cancelGenduTimer();
                                }
                            };
                            mGenduTimer.start();

                            mColorGenduTitleTv.setVisibility(View.VISIBLE);
                            // The sentence is coloured from the raw result and the reference text.
                            mColorGenduTitleTv.setSentence(result, gendutext);

                            vr = new VoiceRecord();
                            vr.setBookId(bookId);
                            vr.setUnitName(respVoiceRecord.getRefText());
                            vr.setUuid(cid);
                            vr.setTitle(result);
                            vr.setType(StudyTypeEnum.SCENE.getCode());
                            vr.setScore(respVoiceRecord.getResult().getOverall());
                            vr.setPath(respVoiceRecord.getAudioUrl());
                        }
                        // cancel() stops the timer and the evaluator, so the ring resets before
                        // the result view shows.
                        cancel();
                        setGenduView(0);
                        setRecordStatus(true);
                    }

                }

                @Override
                public void onVolumeChanged(int volume) {
                }

                @Override
                public void onEvaluationData(SOEEvaluationResult result) {

                }

                @SuppressLint("CheckResult")
                @Override
                public void error(SdkXSoeError e) {
                    Toast.makeText(AActivity.this, "error"+e.desc+e.code, Toast.LENGTH_SHORT).show();
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                }

            });
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Polls the touch loader every 500 ms from a background timer thread. When playing and not
     * held by isChanging, it sends the position and formatted times to the handler, which updates
     * the views on the main thread. Any earlier timer is cleared first.
     */
    public void startTimer() {
        clearTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Skipped while paused or dragging, so the handler gets no stale positions.
                if (isChanging) {
                    return;
                }
                if (audioLoader == null || audioLoader.getMediaPlayer() == null) {
                    return;
                }
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                try {
                    if (audioLoader.getMediaPlayer() != null) {
                        if (audioLoader.getMediaPlayer().isPlaying()) {
                            bundle.putString("currenttime", formatTime(audioLoader.getMediaPlayer().getCurrentPosition()));
                            bundle.putString("endtime", formatTime(audioLoader.getMediaPlayer().getDuration()));
                            bundle.putLong("position", audioLoader.getMediaPlayer().getCurrentPosition());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Ends reread with a toast, returns to the POINT tab and hides the module play bar, which also
     * sets status 0.
     */
    public void stopReReadModule() {
        Toast.makeText(this, "已退出复读模式", Toast.LENGTH_SHORT).show();
        currentTouchTypeEnum = TouchTypeEnum.POINT;
        tabChangeBroadCast();
        hideModulePlayBar();
    }

    /**
     * Asks the evaluator to stop recording. Both callbacks are empty, so the result still arrives
     * through the callback passed to start.
     */
    public void stopRecord() {
        SdkXSoe.getInstance().stop(new SdkXSoeCallback() {
            @Override
            public void success(String data) {

            }

            @Override
            public void error(SdkXSoeError e) {

            }
        });
    }

    /**
     * Object exposed to page JavaScript as "mobile" by setWebView. The private constructor is
     * still open to the enclosing activity.
     */
    public class Mobile {
        private Mobile() {
        }

        @JavascriptInterface
        public void onGetWebContentHeight(String message, final int height) {
            // Bridge calls arrive off the main thread, so the resize is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets webView to the screen width and the reported height in pixels. The
                    // message label is not used.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(XDensityUtils.getScreenWidth(),
                            height);
                    webView.setLayoutParams(p);
                }
            });
        }

    }

    public void saveModuleName() {

    }

    /**
     * Jumps the pager to the page with the given name, using the index built in startDD. Unknown
     * names and an empty index are ignored.
     */
    public void toPos(String title) {
        if (pageIndexMap == null || pageIndexMap.size() <= 0) {
            return;
        }
        if (pageIndexMap.containsKey(title)) {
            int index = pageIndexMap.get(title);
            mViewPager.setCurrentItem(index);
        }

    }

    /**
     * Starts the word module download. A blank book file name makes createDownLoadTask return null
     * and nothing starts.
     */
    public void updataWordModule() {
        createDownLoadTask();
    }

    private RespBookCatalog getCurrentCatelog(String unitId, String catalogId) {
        return null;
    }
}
