package com.minobex.ns.ui;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.minobex.ns.bean.BqResultBean;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.adapter.DialogAdapter;
import com.minobex.ns.ui.study.adapter.NewSearchAdapter;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.NewKbDownLoadDialog;
import com.minobex.ns.ui.study.core.widget.dialog.NewTouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.suke.widget.SwitchButton;
import app.tracker.api.click.ClickTrackAgent;
import app.adapter.StarAdapter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity also listens for clicks on its own views through View.OnClickListener.
 */
public class AActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * These are bundle key strings. Any code that reads the same extras must use the identical
     * value, so renaming a value silently breaks that match.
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
     * This is static, so it is shared by every instance of this activity. It keeps its value for
     * as long as the process lives, not just for one screen.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED;

    public String groupName;
    public List<NewBookPages> pages;
    /**
     * Both positions start at 0, the first page, until they are set from outside.
     */
    public int curpos = 0;
    public int startpos = 0;
    public NewTouchLearnViewPageAdapter mAdapter;
    public EmptyLayout mErrorLayout;
    public CountDownTimer timer;
    public NewKbDownLoadDialog newDownLoadDialog;
    /**
     * This starts true, so the state before any download counts as complete, while isFirstDownLoad
     * starts false.
     */
    public boolean isDownloadComplete = true;
    public boolean isFirstDownLoad = false;

    public RespMyBookList mMyRes;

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
     * The touch mode starts as POINT until something else assigns it.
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
    public long genduTime;
    public CountDownTimer dtdtTimer;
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

    public StarAdapter genduStarAdapter;
    public View titleEmptyView;
    public TextView searchTv;
    public WebView kWebView;
    public String bookId;
    public String cid;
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
    /**
     * This is a bundle key like those at the top of the class. Its value is the same as its name,
     * unlike the lower-case keys.
     */
    public static final String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";

    public String audiofilepath;
    /**
     * This starts at 0, so any first height compared against it will differ.
     */
    public int oldheight = 0;
    public VoiceRecord vr;
    public RespVoiceRecord respVoiceRecord;
    public Animation ImageRotateAnimation;

    public Timer mTimer;
    public TimerTask mTimerTask;

    public CountDownTimer mGenduTimer;

    /**
     * Reading visibility starts true, while the guide-hiding flag below starts false.
     */
    public boolean isReadVisible = true;
    public View v2;
    public WebView webView;

    public ImageView mGdLeftIv;
    public ImageView mGdRightIv;

    public CountDownTimer reReadTimer;
    public boolean isHideGlide = false;
    public RelativeLayout touchGenduView;
    public LocalBroadcastManager localBroadcastManager;

    public String content;

    /**
     * This starts false until the sort data has been reloaded once.
     */
    public boolean hasReLoadSortData = false;

    public RelativeLayout mSearch;
    public View touchVpRoot;

    /**
     * This is final and created with the activity, so a single client instance serves any WebView
     * it is assigned to.
     */
    public final WebViewClient mClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("isowesa", "1123334");
            // This reloads the whole view for every reported error, not just when the main page
            // fails. The error is logged first, and super is called before the reload.
            view.reload();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The tracking hook is called before super, so it sees the page start before the
            // default handling runs. Keep this order if the hooks are moved.
            ClickTrackAgent.trackPageStarted(this, view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Unlike onPageStarted, super is not called here. The tracking hook runs before the
            // height queries are injected.
            ClickTrackAgent.trackPageFinished(this, view, url);
            // Ask the page to report each height measure back through the JS bridge
            for (int i = 0; i < getHeightJs.length; i++) {
                // Each expression is sent twice: quoted as a label and unquoted so the page
                // evaluates it. For "document.body.scrollHeight" the URL becomes
                // javascript:mobile.onGetWebContentHeight("document.body.scrollHeight",document.body.scrollHeight).
                // An expression containing a double quote would break this string.
                view.loadUrl("javascript:mobile.onGetWebContentHeight(\"" + getHeightJs[i] + "\"," + getHeightJs[i] + ")");
            }
        }
    };
    /**
     * The client above reads this array only when a page finishes loading, long after
     * construction. So declaring it after mClient is harmless. Five entries mean five loadUrl
     * calls for every finished page, and adding an entry adds one more call.
     */
    public final String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight", "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight"};
    public CircleProgressBar circleProgressBar;

    public ImageView mBQCloseIv;

    /**
     * Both default to false and 0, used when no value is supplied for them.
     */
    public boolean mFree = false;
    public int mFreeModuleNo = 0;

    public AnimationDrawable drawableLeft;
    public AnimationDrawable drawableRight;

    public BqResultBean bqResultBean;


}
