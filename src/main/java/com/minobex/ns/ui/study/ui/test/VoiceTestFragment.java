/*
 * Runs a spoken test over the sentences of one book unit, with one pager card per sentence plus a
 * trailing marker page. Data loads through sendRequest (cache, else network), then buildHeader
 * rebuilds respScenePages and the adapter, and insertRecord seeds database rows. Holding
 * recordView calls requestRecordaudio(true,true), which locks paging and starts both the countdown
 * and a UniTest evaluation of the current sentence. Releasing or tapping calls
 * requestRecordaudio(false,false), which stops them. The evaluation callback writes scores into
 * the sentence beans, and into the database only when the new score beats the stored one.
 */
package com.minobex.ns.ui.study.ui.test;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.swipe.StatusBarUtils;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.AppOperator;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.test.VoiceTestPagerAdapter;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.permission.PermissionFail;
import com.minobex.ns.utils.permission.PermissionSuccess;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.ns.widget.NoScrollViewPager;
import com.minobex.ns.widget.dialog.NsDialogHelp;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;
import com.norvivel.core.widget.pagetransformerhelp.cardtransformer.AlphaAndScalePageTransformer;
import com.alnora.unitest.UniTest;
import com.alnora.unitest.callback.UniTestSoeEvaluationCallback;
import com.alnora.unitest.model.UniTestEvaluationParam;
import com.alnora.unitest.model.UniTestSoeError;
import com.alnora.unitest.soe.UniSoe;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import pub.devrel.easypermissions.AfterPermissionGranted;

import java.util.List;

public class VoiceTestFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Prefix of the cache key; getCacheKey appends bookId and the catalog's audio value, so each
     * unit is cached under its own key.
     */
    public static final String CACHE_KEY = "su_my_books_test_voice2_";

    public NoScrollViewPager viewPager;
    public TextView tvName;
    public LinearLayout llRoot;
    public CircleProgressBar circleProgressBar;
    public View recordView;
    public String bookId;
    public String bookName;
    public String groupName;
    public RespBookCatalog respBookCatalog;
    public RespVideoWords respVideoWords;
    public VoiceTestPagerAdapter voiceTestPagerAdapter;
    /**
     * Pager pages: every sentence of respVideoWords, followed by one marker bean built with 3,
     * which is replaced by one built with 4 once every sentence has a recording.
     */
    public List<RespVideoWords.SentenceListBean> respScenePages = Lists.newArrayList();
    /**
     * Index of the selected page, set by onPageSelected; startTimer uses it to pick the sentence
     * to evaluate.
     */
    public int currentPos = 0;
    /**
     * Copy of currentPos taken when an evaluation starts, so the callback scores the sentence that
     * was recorded even if the page changes before the result arrives.
     */
    public int currentRecordPos = 0;
    public boolean recordStartFlag = false;
    public CountDownTimer timer;
    /**
     * The countdown length; recordTimef must hold the same value, or the progress computed in
     * onTick will not run from 0 to 100.
     */
    public long recordTime = 30000;//录制时长，单位：毫秒
    /**
     * Float copy of recordTime, used as the divisor in onTick so the division is not done in
     * integers.
     */
    public float recordTimef = 30000f;//录制时长，单位：毫秒
    /**
     * When true, onEvaluationData parses the result and then discards it; nothing in this class
     * sets it.
     */
    public boolean shortFlag;
    public final int RC_EXTERNAL_RECORD = 0x0001;
    public boolean isOnRationaleDenied=false;
    public  final int RECORD_AUDIO = 1;

    @Override
    public void initStatusBarColor(Activity activity) {
        StatusBarUtils.setStatusBarAllLightColor(activity, R.color.voice_test_action_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_voice_test;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            groupName = bundle.getString("groupName");
        }
    }

    @Override
    public void initWidget(View root) {
        llRoot = root.findViewById(R.id.ll_root);
        viewPager = root.findViewById(R.id.cardViewPager);
        tvName = root.findViewById(R.id.top_center_text);
        circleProgressBar = root.findViewById(R.id.cp_progress);
        recordView = root.findViewById(R.id.record_view);
        circleProgressBar.setStatus(CircleProgressBar.Status.OnlyLoading);
        // respBookCatalog comes from the "bookCatalog" extra in initBundle, so that extra must be
        // present before the widgets are built.
        titTitle.setText(respBookCatalog.getTitle());

        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(5);
        viewPager.setPageTransformer(true, new AlphaAndScalePageTransformer());
        // Runs once: the listener removes itself on its first callback, so the resize below
        // happens only after the first measured layout.
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //此处为得到高度后需要执行的操作,然后移除监听
                int finalHeightDp;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    llRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Example: a 600 dp root gives a 400 dp pager and a top margin of (600 - 400) / 2
                // + 100 = 200 dp. Roots of 400 dp or less keep their XML sizes.
                int dp = StringUtils.px2dip(llRoot.getMeasuredHeight());
                if (dp > 400) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    finalHeightDp = 400;
                    lp.height = StringUtils.dip2px(mContext, finalHeightDp);
                    viewPager.setLayoutParams(lp);

                    // Replaces llRoot's params with RelativeLayout ones, which assumes llRoot sits
                    // in a RelativeLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(llRoot.getLayoutParams());
                    params.setMargins(0, StringUtils.dip2px(mContext, ((dp - finalHeightDp) / 2 + 100)), 0, 0);
                    llRoot.setLayoutParams(params);
                }
            }
        });
        // Ticks every 100 ms. When the full recordTime runs out, onFinish calls cancelTimer, which
        // stops the evaluation just as a finger release would.
        timer = new CountDownTimer(recordTime, 100) {
            @Override
            public void onFinish() {
                cancelTimer();
            }

            @Override
            public void onTick(long l) {
                // l is the time remaining. Example: l = 22500 gives i = 75 and progress 25; at the
                // end the progress reaches 100.
                int i = (int) (l / recordTimef * 100);
                circleProgressBar.setProgress(100 - i);
            }
        };

        // Holding the button starts recording. Returning false leaves the long click unconsumed,
        // so the later release also delivers onClick, and the touch listener's ACTION_UP fires
        // too.
        recordView.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try{
                    UniNseSDK.getInstance().dotDatalog(mContext,"按住录音","语音测评",bookId);
                } catch (Exception e ){
                    Log.d("log_error",String.valueOf(e.getMessage()));
                }
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    TLog.log("changan");
                    requestRecordaudio(true,true); //长按

                } else {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                }

                return false;
            }
        });

        // A tap, or the click that follows a released long press, only stops recording. The second
        // stop is cheap, because cancelTimer skips the evaluator when the progress bar is already
        // hidden.
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    TLog.log("taiqi");
                    requestRecordaudio(false,false); //抬起

                } else {
                    SimpleToast.show(mContext, R.string.tip_no_internet);
                }
            }
        });

        // Returns false so the view still sees every event and can detect long presses and clicks.
        // Only ACTION_UP is acted on here.
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        TLog.log("taiqi");

                        requestRecordaudio(false,false); //抬起
                    } else {
                            SimpleToast.show(mContext, R.string.tip_no_internet);
                        }
                }
                return false;
            }
        });


    }

    @Override
    public void initData() {
        buildHeader();
        sendRequest();
    }

    /**
     * Called by initData before any data exists, then again after loading. With respVideoWords
     * null the pager gets an empty list. The page listener is removed before it is added again, so
     * repeated calls do not stack listeners.
     */
    private void buildHeader() {
        respScenePages.clear();
        if (respVideoWords != null) {
            for (RespVideoWords.SentenceListBean sentence : respVideoWords.getSentenceList()) {
                respScenePages.add(sentence);
            }
            // Trailing marker page. Its index equals the sentence count, which startTimer rejects.
            respScenePages.add(new RespVideoWords.SentenceListBean(3));
            setBookName();
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        voiceTestPagerAdapter = new VoiceTestPagerAdapter(respScenePages, bookId, respBookCatalog, mContext, this);
        viewPager.setAdapter(voiceTestPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    private void setBookName() {
        int finalSize = respVideoWords.getSentenceList().size();

        // Shows bookName then "current/total" with the current number in green. On the marker page
        // currentPos + 1 exceeds the total and is clamped: 5 sentences on page index 5 gives
        // "5/5".
        Spanned name = Html.fromHtml(bookName + " <font color= #0cb50c>" + (((currentPos + 1) > finalSize) ? finalSize : (currentPos + 1)) + "</font>/" + finalSize);
        tvName.setText(name);
    }

    private void sendRequest() {
        // A cache hit rebuilds the pages and returns. It skips both the network and insertRecord,
        // since those rows were seeded on the earlier load.
        respVideoWords = (RespVideoWords) mCache.getAsObject(getCacheKey());
        if (respVideoWords != null) {
            buildHeader();
            return;
        }
        // The unit's ct2 path is requested with ".xml" replaced by ".json". Casting mContext to
        // Activity requires the fragment to be hosted by an Activity.
        NsApi.getVideoWords(mContext, bookId, StringUtils.replace(respBookCatalog.getCt2(), ".xml", ".json"), new TextHandler((Activity) mContext) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // When isQuit() reports true, the response is dropped and the hosting activity is
                // finished.
                if (!isQuit()) {
                    try {
                        respVideoWords = JSON.parseObject(responseString, RespVideoWords.class);
                        buildHeader();
                        insertRecord();
                    } catch (Exception e) {
                    }
                    // The cache write is done on a background thread. Its lifetime is
                    // Constants.CACHE_TIME_5MIN.
                    AppOperator.runOnThread(new Runnable() {
                        @Override
                        public void run() {
                            mCache.put(getCacheKey(), respVideoWords, Constants.CACHE_TIME_5MIN);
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

    /**
     * Seeds one database row per sentence, keyed by book, unit title, TEST type and the sentence's
     * sound file, so that scores can later be compared. Nothing is inserted if any row already
     * exists for this book, unit and type.
     */
    private void insertRecord() {
        try {

            List<VoiceRecord> records = DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(), StudyTypeEnum.TEST.getCode());
            if (CollectionUtils.isNotEmpty(records)) {
                return;
            }

            List<VoiceRecord> voiceRecords = Lists.newArrayList();

            for (RespVideoWords.SentenceListBean s : respVideoWords.getSentenceList()) {
                VoiceRecord record = new VoiceRecord();
                record.setType(StudyTypeEnum.TEST.getCode());
                record.setUnitName(respBookCatalog.getTitle());
                record.setBookId(bookId);
                // A score of -1 means no attempt yet, so any non-negative overall score counts as
                // higher in onEvaluationData.
                record.setScore(-1);
                record.setTitle(s.getNetText());
                record.setUuid(s.getSoundFile());
                voiceRecords.add(record);
            }

            DBManager.get().getVoiceRecordDao().insertInTx(voiceRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the adapter's audio, stores the book id and unit title under the process cache key,
     * and sends the exit log. Nothing runs when mContext is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            voiceTestPagerAdapter.destroyAudio();
            BaseApplication.set("USER_PROCESS_CACHE_TEST", bookId, respBookCatalog.getTitle());
            UIHelper.sendLog(mContext, "34000008", "", bookId);
        }
    }

    /**
     * Opens the voice record page for this book and unit, with the study type fixed to TEST.
     */
    public void goRecord() {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putSerializable("studyType", StudyTypeEnum.TEST);
        bundle.putString("unitName", respBookCatalog.getTitle());
        UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.VOICE_RECORD, bundle);
    }

    /**
     * Returns true when every sentence has a recording path. Otherwise it stores the first blank
     * index in noCompleteIndex for toPos(). Example: paths set for sentences 0 and 1 and blank at
     * 2 gives false and noCompleteIndex = 2.
     */
    private boolean validComplete() {
        int i = 0;
        boolean result = true;
        for (RespVideoWords.SentenceListBean s : respVideoWords.getSentenceList()) {
            if (StringUtils.isBlank(s.getRecordFilePath())) {
                result = false;
                noCompleteIndex = i;
                break;
            }
            i++;
        }
        return result;
    }


    private void startTimer() {

        // On the marker page currentPos equals the sentence count, so there is nothing to
        // evaluate; a toast is shown instead.
        if (currentPos >= respVideoWords.getSentenceList().size()) {
            SimpleToast.show("评测内容为空");
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Takes transient audio focus with no listener before recording starts.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Any audio the adapter is playing is reset, and the cards are redrawn before recording
        // begins.
        if (voiceTestPagerAdapter.isRecording()) {
            voiceTestPagerAdapter.restAudio();
            voiceTestPagerAdapter.notifyDataSetChanged();
        }

        recordStartFlag = true;
        RespVideoWords.SentenceListBean s = respVideoWords.getSentenceList().get(currentPos);
        circleProgressBar.setVisibility(View.VISIBLE);
        timer.start();
        try {
            currentRecordPos = currentPos;
            UniTestEvaluationParam param = UniTestEvaluationParam.with(s.getNetText(), 100, 4);
            UniTest.soe().start(((Activity) mContext), param, new UniTestSoeEvaluationCallback() {

                @Override
                public void success(String data) {
                    super.success(data);

                }

                @Override
                public void error(UniTestSoeError error) {
                    super.error(error);
                    Log.e("soe_data", error.desc);
                }

                @Override
                public void onEvaluationData(final String data) {
                    Log.e("soe_data",data);
                    recordStartFlag = false;
                    // Results whose text contains "errId" are ignored, leaving the sentence's
                    // previous score in place.
                    if (StringUtils.contains(data, "errId")) {
                        return;
                    }
                    RespVoiceRecord record = JSON.parseObject(data, RespVoiceRecord.class);
                    if (shortFlag) return;
                    if (record.getResult() != null) {
                        RespVideoWords.SentenceListBean s = respVideoWords.getSentenceList().get(currentRecordPos);
                        s.setScore(record.getResult().getOverall());
                        s.setWords(record.getResult().getWords());
                        s.setRecordFilePath(record.getRecordLocalPath());
                        // On the recording that completes the set, the last page (the 3-marker) is
                        // swapped for a 4-marker. Later results repeat the swap, so the page count
                        // stays the same.
                        if (validComplete()) {
                            respScenePages.remove(respScenePages.size() - 1);
                            respScenePages.add(new RespVideoWords.SentenceListBean(4));
                        }
                        voiceTestPagerAdapter.notifyDataSetChanged();
                        // Looks up this sentence's seeded row by sound file. Example: stored -1
                        // and new 72 saves 72 and the new path; stored 80 and new 72 leaves the
                        // row unchanged.
                        VoiceRecord voiceRecord = DBManager.get().getVoiceRecordDao().queryScore(bookId, respBookCatalog.getTitle(), StudyTypeEnum.TEST.getCode(), s.getSoundFile());
                        if (voiceRecord != null && record.getResult().getOverall() > voiceRecord.getScore()) {
                            voiceRecord.setScore(record.getResult().getOverall());
                            voiceRecord.setPath(record.getRecordLocalPath());
                            DBManager.get().getVoiceRecordDao().update(voiceRecord);
                        }
                    }
                    recordStartFlag = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks paging on every call. A visible progress bar marks a recording in progress: only
     * then is it hidden, the evaluator stopped and the calling thread paused 200 ms. The timer is
     * cancelled in either case.
     */
    private void cancelTimer() {
        viewPager.setNoScroll(false);
        try {
            if (circleProgressBar.getVisibility() == View.VISIBLE) {
                circleProgressBar.setVisibility(View.GONE);
                UniSoe.getInstance().stop();
                Thread.sleep(200);
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Keeps currentPos and the title counter in step with the page, and resets any adapter
        // playback so audio does not continue on a card that is off screen.
        @Override
        public void onPageSelected(int p) {
            TLog.log(p + ":position");
            currentPos = p;
            setBookName();
            voiceTestPagerAdapter.restAudio();
            voiceTestPagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * First sentence without a recording, as found by the latest validComplete call; used by
     * toPos().
     */
    public int noCompleteIndex = 0;

    @Override
    public void toPos(int index) {

    }

    @Override
    public void toJh1StarPos(int index) {

    }

    /**
     * Jumps the pager to the first unrecorded sentence.
     */
    public void toPos() {
        viewPager.setCurrentItem(noCompleteIndex);
    }

    private String getCacheKey() {
        return CACHE_KEY + bookId + respBookCatalog.getAudio();
    }


    /**
     * Sends the same log on every stop, not only at destroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        UIHelper.sendLog(mContext, "34000008", "", bookId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the resume time under the same key used by the logs in onStop and onDestroy.
        BaseApplication.set("34000008", System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // PermissionUtil dispatches the result to the @PermissionSuccess or @PermissionFail
            // method matching the request code. Any exception it throws is discarded.
            PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
        }
    }

    @PermissionFail(requestCode = RECORD_AUDIO)
    private void grantPersmissionFail(){
            // Its confirm button opens this app's system settings page, where the user can grant
            // the microphone permission.
            Dialog dialog = NsDialogHelp.dialog(mContext, "温馨提示", "使用此功能，需要开启录音权限！", "去开启", "取消", new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    getAppDetailSettingIntent(mContext);
                }
            });
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Widens the dialog to the full display width.
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
            dialog.getWindow().setAttributes(lp);
    }
    @PermissionSuccess(requestCode = RECORD_AUDIO)
    private void grantPermissionSuccess(){

    }

    @AfterPermissionGranted(RECORD_AUDIO)
    public void requestRecordaudio(Boolean ishaveNet,Boolean ishave){
            if (PermissionUtil.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {
                if (ishaveNet) {
                    viewPager.setNoScroll(true);
                    if (UniSoe.getInstance().isInit()) {
                        UniSoe.getInstance().cancel();
                        startTimer();
                    }
                } else {
                    cancelTimer();
                }
            } else {
                if (ishave) {
                    showPermissionDialog();
                }
            }
    }

    public void showPermissionDialog(){
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage("使用此功能，需要开启录音权限！");
        builder.setPositiveButton("立即开启",  (dialog, which) ->{
            // The result of this request comes back through onRequestPermissionsResult with the
            // RECORD_AUDIO code.
            PermissionUtil.needPermission(this, RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
            dialog.dismiss();
        });

        builder.setNegativeButton("取消",  (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setOnCancelListener((DialogInterface dialog)-> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Width is changed after show(), once the dialog window exists, to stretch it to the
        // display width.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the system details page for this package so the user can grant the permission there.
     * API 9 and later use the APPLICATION_DETAILS_SETTINGS action; older releases target the
     * InstalledAppDetails activity. FLAG_ACTIVITY_NEW_TASK is added so it can start from any
     * context.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        startActivity(localIntent);
    }

}
