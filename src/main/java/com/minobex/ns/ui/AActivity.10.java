package com.minobex.ns.ui;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.KeyboardUtils;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.Keyboard4Utils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.ToastUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.utils.XMainActivityStatusBarUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import app.tracker.api.click.ClickTrackAgent;
import app.adapter.GenduStarAdapter;
import java.util.ArrayList;

public class AActivity extends AppCompatActivity implements View.OnClickListener {

    public EmptyLayout mErrorLayout;
    public View touchVpRoot;
    public RelativeLayout exitwordRl;
    public ViewPagerFixed mViewPager;
    public ImageButton translateButton;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public ImageButton genduButton;
    public ImageButton moduleButton;
    public ImageButton settingButton;
    public ImageView titBack;
    public ImageView titBack222;
    public TextView title;
    public TextView tvPoint;
    public TextView tvTranslate;
    public TextView tvKeyworkds;
    public TextView tvLanguage;
    public TextView tvReReadTitleTip;
    public LinearLayout tryagainLL;
    public Button tryAgainRefleshBtn;
    public LinearLayout touchPlayBarView;
    public RelativeLayout mActionBar;


    public boolean isFirstDownLoad = false;

    public RelativeLayout searchRealRl;
    public RelativeLayout searchView;
    public EditText searchETView;
    public TextView scloseIv;
    public TextView searchTv;
    public RecyclerView searchRv;
    public RelativeLayout knowRl;
    public RelativeLayout continueReadLL;
    public RelativeLayout reReadLL;
    public RelativeLayout translateLL;
    public RelativeLayout genduLL;
    public RelativeLayout moduleView;
    public RelativeLayout moduleRealView;
    public RelativeLayout guideRv;
    public RelativeLayout dguideRv;
    public ImageView guideIv;
    public WebView webView;
    public WebView kWebView;
    public RelativeLayout touchGenduView;
    public ImageView mCloseIv;
    public ImageView mResultIv;
    public ImageView mYuanyinIv;
    public ImageView mRecordIv;
    public ImageView mRecordPlayIv;
    public ImageView mRecordIv2;
    public SdkColorTextView mColorGenduTitleTv;
    public RelativeLayout mRecordRl;
    public RelativeLayout mRecordRl2;
    public CircleProgressBar circleProgressBar;
    public RecyclerView starRv;
    public GenduStarAdapter genduStarAdapter;
    public ImageView moduleCloseView;
    public RecyclerView moduleRv;
    public View moduleAllView;
    public RelativeLayout mLanageView;
    public TextView mlanTitleTv;
    public TextView yuanwenTv;
    public ImageView mlanClose;
    public ImageView jiantouIv;
    public ImageView wordTitlePIv;
    public ImageView wordLiPIv;
    public ImageView picIv;
    public ScrollView sv;
    public int oldheight = 0;
    public RecyclerView wordLiRv;
    public WordLiAdapter wordLiAdapter;
    public ImageView playAndPauseIv;
    public ImageView modulelayAndPauseIv;
    public ImageView closePbIv;
    public ImageView moduleClosePbIv;
    public TextView currentTimeTv;
    public TextView endTimerTv;
    public SeekBar mPlayBarSeekBar;
    public TextView titleTv;
    public TextView oneTitleTv;
    public TextView yiTv;
    public RelativeLayout wordYIRl;
    public RelativeLayout wordRl;
    public RelativeLayout rlPicIv;
    public TextView mTouchModuleTv;
    public TextView mTouchCotinueReadTv;
    public TextView mGenduTv;
    public TextView mTouchReReadTv;
    public TextView mTouchTopTranslateTv;
    public TextView mTouchSettingTv;
    public ImageView playerbarListIv;
    public ImageView playerbarAudioSpeedIv;
    public ImageView searchTipIv;
    public ImageView mTopTipContinueReadIv;
    public ImageView mTopTipGenduIv;
    public ImageView mTopTipReReadIv;
    public ImageView mTopTipTranslateIv;
    public ImageView mGdLeftIv;
    public RelativeLayout bqTView;
    public ImageView mGdRightIv;
    public RelativeLayout mDTDTView;
    public RelativeLayout mRlModule;

    public RelativeLayout moduleTouchPlayBarView;
    public RelativeLayout mEditRl;
    public RelativeLayout mResultRl;

    public TextView mContentTv;
    public TextView mDeleteTv;
    public TextView mEditTv;
    public EditText editText;
    public TextView countTv;
    public TextView okTv;
    public TextView mbqrootRl;
    public View v2;
    public ImageView mBQCloseIv;
    public ImageView bqRedTip;

    public RelativeLayout mSearch;
    public RelativeLayout mTip;

    public LocalBroadcastManager localBroadcastManager;
    public CountDownTimer timer;

    public long startTime;

    public String bookId;
    public String groupName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate. Otherwise the window decor is created
        // with the manifest theme and the action bar may still show.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        UniNseSDK.getInstance().setmCurentActivityContext(this);
        XMainActivityStatusBarUtil.fullScreen(this);
        XMainActivityStatusBarUtil.changeStatusColor(this, true);
        Log.d("openbookx","AA -->onCreate");
        UniNseSDK.getInstance().setShowSun(false);
        // The channel and device type together pick one of four layouts. Every later findViewById
        // assumes the chosen layout contains all of these ids. If an id is missing, the cast or
        // the setOnClickListener call fails with a NullPointerException.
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

        // With ADJUST_PAN the window is panned rather than resized when the keyboard opens. The
        // keyboard height listener below then handles showing the note input's spacer view itself.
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
        // This listener is replaced further down by a plain OnClickListener. Only that later one
        // takes effect for titBack.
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


        Keyboard4Utils.registerKeyboardHeightListener(AActivity.this, new Keyboard4Utils.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                Log.e("xxxaa1223111",height+" ");
                // The difference from the previous height tells opening from closing. A positive
                // value means the keyboard grew or appeared, and a negative value means it shrank
                // or closed. When the value is zero, visibility is left as it is.
                int dh = height-oldheight;
                Log.e("xxxaa1223222",dh+" ");
                if(dh<0){
                    // This is the same view that is later stored in v2. It is looked up here
                    // because the listener is registered before v2 is assigned.
                    bqTView.findViewById(R.id.v2).setVisibility(View.GONE);
                }else if(dh>0){
                    bqTView.findViewById(R.id.v2).setVisibility(View.VISIBLE);
                }
                // This must run after the comparison, because the next callback measures its
                // change against this height.
                oldheight = height;
            }
        } );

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
        tryAgainRefleshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // Reloading is tried only when the network is connected. The error layout is shown
                // again as the loading or placeholder state while getMyRes runs.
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
        // A tap on the empty area around the module panel closes it, acting like a tap outside a
        // dialog.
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
        scloseIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                searchView.setVisibility(View.GONE);
                // Clearing the text before the panel is reopened means a stale query is never
                // shown again.
                searchETView.setText("");
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(AActivity.this);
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
        // A null listener still makes the bar clickable. Taps on the play bar are then consumed
        // and do not fall through to the page underneath.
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
        // The star row stays hidden until a follow-read result is available, and the adapter
        // starts with an empty list.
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


        // The note tip entry appears only when the stored "isbianqianOn" flag is true, and it
        // defaults to hidden. The XINBIAOZHUNAPP channel hides it again further down, whatever the
        // flag says.
        boolean isbq = SharedPreferencesUtils.getBoolean(this,"isbianqianOn",false);
        if(isbq){
            mTip.setVisibility(View.VISIBLE);
        }else{
            mTip.setVisibility(View.GONE);
        }



        // Every action added below is delivered to mReceiver through the app-local broadcast bus
        // only. Adding an action here is what lets a new broadcast reach this screen.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if(UniNseSDK.getInstance().isFromTongBuXue){
            mRlModule.setVisibility(View.GONE);
        }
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
        // The receiver stays registered until it is explicitly unregistered. Without that, the
        // manager keeps a reference to this activity after it finishes.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);

        // This replaces the earlier back listener. When the screen was entered from TongBuXue or
        // an exercise, a middleexit broadcast is sent and playback is stopped instead of finishing
        // directly. Otherwise the normal back handling runs, unless this is the first download, in
        // which case the screen simply finishes.
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    Intent intent = new Intent("com.minobex.ns.sdk.middleexit");
                    UIHelper.sendBroadcast(AActivity.this, intent);
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                } else {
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


        // A tap on the error layout retries loading by calling initData again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                initData();
            }
        });

        // The point-audio manager is reset to status 0 and bound to this activity before any
        // content loads. Audio callbacks therefore refer to the current screen.
        NewKBStandantPointAudioManager.getInstance().setStatus(0);
        NewKBStandantPointAudioManager.getInstance().setMcontext(AActivity.this);
        UniNseSDK.getInstance().setFromAIUrl(false);
        // The module entry is hidden only for TongBuXue entry. The exercise branch and the default
        // branch both show it.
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


        // Fires onTick about every 100 ms for one second. The circular progress therefore fills
        // from near 0 up to 100.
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
                // onFinish does not always get a final tick at 0, so the bar can stop just short
                // of full. Any reset happens in cancelTimer.
                cancelTimer();
            }
        };
        NsData.initSkEgn(this);

        // getExtras() may return null even when getIntent() does not. That happens if the activity
        // is started without any extras, and then these lines throw.
        if (getIntent() != null) {
            bookId = getIntent().getExtras().getString("bookId");
            groupName = getIntent().getExtras().getString("groupName");
            // An empty or missing bookId from the intent falls back to the book id the SDK
            // currently holds.
            if (StringUtils.isEmpty(bookId)) {
                bookId = UniNseSDK.getInstance().getBookid();
            }
        }


        startTime = System.currentTimeMillis();
        // Reset on each entry, so the flags from a previously opened book do not carry over. -1
        // means no module is selected.
        SharedPreferencesUtils.setBoolean(this,"book_is_free",false);
        SharedPreferencesUtils.setInt(this,"book_module_no",-1);
        saveGroupName(groupName);

        // Failures while logging the visit are caught and only written to the debug log, so they
        // never block opening the book.
        try {
            UniNseSDK.getInstance().dotDatalog(this, "课文点读", "课文点读", bookId);
        } catch (Exception e) {
            Log.d("log_error", String.valueOf(e.getMessage()));
        }

        // Data loading starts only after bookId, groupName and the shared flags are set, because
        // initData may read them.
        initData();

        setWebView(webView);
        // Saves the current eye-protection state, then applies the saved level to this window, or
        // level 0 when protection is off.
        EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());//保存护眼值的状态
        EyeProtectionController.getInstance().setProtectionLevel(getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);

        // This uses getCHANNEL(), while the layout choice above uses getChanel(). The two branches
        // agree only when both calls return the same channel name.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            mTip.setVisibility(View.GONE);
            mSearch.setVisibility(View.GONE);
            findViewById(R.id.ll_gendu).setVisibility(View.GONE);
            mActionBar.setBackground(getResources().getDrawable(R.drawable.bg_point_xinbiaozhun));
            // Without the book permission, every study tool entry is hidden. In the else branch
            // the book permission is already true, so the inner condition always holds and its
            // hiding block never runs.
            if (!UniNseSDK.getUniNseSDK().getNewAppBuyBookPermission()) {
                findViewById(R.id.ll_gendu).setVisibility(View.GONE);
                findViewById(R.id.ll_continue_read).setVisibility(View.GONE);
                findViewById(R.id.ll_re_read).setVisibility(View.GONE);
                findViewById(R.id.ll_translate).setVisibility(View.GONE);
                findViewById(R.id.ll_setting).setVisibility(View.GONE);
            } else {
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
            // The search entry is hidden for TongBuXue entry on the non-XINBIAOZHUNAPP channels.
            if (UniNseSDK.getInstance().isFromTongBuXue) {
                mSearch.setVisibility(View.GONE);

            } else {
                mSearch.setVisibility(View.VISIBLE);
            }
            mActionBar.setBackground(getResources().getDrawable(R.drawable.bg_point));
        }
    }

}
