package com.minobex.ns.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xutilslib.Judge;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.activity.DTDTActivity;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;

import java.io.File;
import java.util.List;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout touchPlayBarView;
    public RelativeLayout moduleTouchPlayBarView;
    public ImageView modulelayAndPauseIv;
    public RelativeLayout mTip;
    public WebView webView;
    public TextView mlanTitleTv;
    public ImageView mResultIv;
    public  AudioLoader audioLoader;
    public String audiofilepath;
    public String cid;
    public long genduTime;
    public String gendutext;
    public String genduShowText;
    public String bookId;
    public RelativeLayout mLanageView;
    public NewTouchLearnViewPageAdapter mAdapter;
    public CountDownTimer dtdtTimer;
    public SdkColorTextView mColorGenduTitleTv;
    public RelativeLayout mDTDTView;
    public TextView tvReReadTitleTip;
    public TextView mGenduTv;
    public TextView mTouchTopTranslateTv;
    public CountDownTimer reReadTimer;
    public ImageView playerbarAudioSpeedIv;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public int curpos = 0;
    public List<NewBookPages> pages;
    public ImageButton translateButton;
    public ViewPagerFixed mViewPager;
    public ImageView mTopTipTranslateIv;
    public ImageView mTopTipGenduIv;
    public boolean hasReLoadSortData = false;

    /**
     * Single receiver that switches on the action string; each branch touches views, so it must be
     * registered only while this activity's views exist. Unknown actions fall through with no
     * effect.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() may be null, and action.equals(...) would then throw; every broadcast
            // sent here must carry an action.
            String action = intent.getAction();
            if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound")) {//开始连读跳转页面
                mViewPager.setCurrentItem(NewKBStandantPointAudioManager.getInstance().getStartReReadPos());
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {//记录复读起始页
                // The current page becomes the reread start, which the start.reread branch later
                // jumps back to.
                NewKBStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
            }  else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {//结束连读跳转页面
                tvReReadTitleTip.setVisibility(View.GONE);
                // The end page is recorded before sorting and jumping, because sortReReadData and
                // jumpToStartReReadPage work from both recorded positions.
                NewKBStandantPointAudioManager.getInstance().setEndReReadPos(curpos);
                NewKBStandantPointAudioManager.getInstance().sortReReadData();
                NewKBStandantPointAudioManager.getInstance().jumpToStartReReadPage();
                NewKBStandantPointAudioManager.getInstance().setPause(false);//连读开启暂停不显示
                // Start playback 300 ms after jumping to the start page, which gives the page
                // change time to settle first; the 100 ms tick does nothing.
                reReadTimer = new CountDownTimer(300, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // The timer cancels itself before starting playback, so a later
                        // cancelReReadTimer call finds nothing still pending.
                        cancelReReadTimer();
                        // Restart only when the manager reports status 2 at the moment the delay
                        // runs out; any other status leaves playback idle.
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            NewKBStandantPointAudioManager.getInstance().startReRead(1);
                        }
                    }
                };
                reReadTimer.start();
                showModulePlayBar();
                // The anchor broadcast goes out only when the reread range spans more than one
                // page.
                if (NewKBStandantPointAudioManager.getInstance().getStartReReadPos() != NewKBStandantPointAudioManager.getInstance().getEndReReadPos()) {
                    Intent anchor = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.anchor");
                    UIHelper.sendBroadcast(AActivity.this, anchor);
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound")) {//隐藏复读提示
                tvReReadTitleTip.setVisibility(View.GONE);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.Tvpf.module.hide.translateview")) {
                NewKBStandantPointAudioManager.getInstance().setShowTranslate(false);
                mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
                translateButton.setSelected(false);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.word")) {
                NewKBStandantPointAudioManager.getInstance().setWord(true);
                showWordView();
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.zd.know")) {
                NewKBStandantPointAudioManager.getInstance().setKnow(true);
                showKnowView();
            }
            else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.gendu"))
            {
                gendutext = intent.getStringExtra("text");
                genduShowText = intent.getStringExtra("showtext");
                audiofilepath = intent.getStringExtra("filepath");
                cid = intent.getStringExtra("cid");
                // The voice time defaults to 0 when the sender omits "voicetime".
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
                // The tip shows by default when the extra is absent.
                boolean isShowBq = intent.getBooleanExtra("isShowBq",true);
                if (isShowBq) {
                    mTip.setVisibility(View.VISIBLE);
                } else {
                    mTip.setVisibility(View.GONE);
                }
            }else if (action.equals("com.minobex.ns.sdk.hide.allvoice"))
            {
                // Rewind to 0 before stopping so the next play starts at the beginning; the null
                // checks skip this when no clip was ever loaded.
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view"))
            {
                boolean ispausemodulestate = intent.getBooleanExtra("ispausemodulestate",false);
                if (modulelayAndPauseIv!=null) {
                    // The "XINBIAOZHUNAPP" channel uses its own icon set, and both paths mark the
                    // manager paused only for the paused state.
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
                    // curpos is advanced before the bounds check, so on the last page it briefly
                    // equals getCount() and is stepped back by curpos-- in the else branch.
                    // Example: 5 pages, curpos 4 becomes 5, fails 5 < 5, returns to 4.
                    curpos++;
                if (curpos < mAdapter.getCount()) {
                    Log.e("xxxadahuh", "viewpagefragment跳转到下一个");
                    Log.e("xxstar", "INTENT_ACTION_POINT_NEXTPAGE:" + curpos);
                    mViewPager.setCurrentItem(curpos);
                    // pages is indexed with the same curpos as the adapter, so pages must hold at
                    // least mAdapter.getCount() entries or this throws.
                    NewBookPages newBookPages = pages.get(curpos);
                    Intent pageNameIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                    pageNameIntent.putExtra("pageno", newBookPages.getId());
                    pageNameIntent.putExtra("pagecurpos", curpos);
                    UIHelper.sendBroadcast(AActivity.this, pageNameIntent);
                } else {
                    // Running past the last page ends continuous reading: the mode resets to POINT
                    // and every reading status and pending message is cleared.
                    currentTouchTypeEnum = TouchTypeEnum.POINT;
                    tabChangeBroadCast();
                    curpos--;
                    hideModulePlayBar();
                    NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                    // The activity reference is never null here, so the toast always shows.
                    if (AActivity.this != null) {
                        Toast.makeText(AActivity.this, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    }
                    changeTopModuleStatus("none");
                    NewKBStandantPointAudioManager.getInstance().removeMessage();
                }
            }else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage"))
            {
                getMyRes();
            }else if (action.equals("com.minobex.ns.ui.touch.stop.other.voice"))
            {
                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                // Dictation mode is left only if it was active, and its top-bar indicator is
                // restored to the plain text state.
                if (NewKBStandantPointAudioManager.getInstance().isGenDu) {
                    NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                    hideGendu();
                    mTopTipGenduIv.setVisibility(View.INVISIBLE);
                    mGenduTv.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("com.minobex.ns.ui.touch.exit.wordm")) {
                hideWkView();
            } else if (action.equals("com.minobex.ns.ui.touch.dydt.webview")) {
                mDTDTView.setVisibility(View.VISIBLE);
                String url = intent.getStringExtra("url");
                // The dictation page opens 1800 ms after the overlay appears, and the overlay is
                // hidden once the activity starts. A second broadcast before then replaces
                // dtdtTimer, but the earlier timer still fires.
                dtdtTimer = new CountDownTimer(1800, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs only after the countdown has ended, so this cancel has no
                        // further effect on the current timer.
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
                if (audioLoader!=null&&audioLoader.getMediaPlayer()!=null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                exitWordOrKnowModule();
                String module = intent.getStringExtra("module");
                String name = intent.getStringExtra("name");
                // module is compared without a null check, so the sender must always put the
                // "module" extra. Values other than "keyword" and "knowlege" leave the mode
                // unchanged but still send the tab-change broadcast.
                if (module.equals("keyword")) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                        showExitView("退出" + name + "模式");
                    NewKBStandantPointAudioManager.getInstance().setWord(true);
                } else if (module.equals("knowlege")) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                        showExitView("退出" + name + "模式");
                    NewKBStandantPointAudioManager.getInstance().setKnow(true);
                }
                // Sent on every module change, so listeners always see the current mode even when
                // neither module matched.
                tabChangeBroadCast();
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {
                hideTouchPlayBar();
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.show")) {
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            } else if (action.equals("com.minobex.ns.ui.touch.stop.reread")) {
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
                RespBookCatalog currentCatelog = getCurrentCatelog(playflashname, audioname);
                // The animation page opens only when a matching catalog entry with a video is
                // found, but playback is stopped and the bar hidden in every case.
                if (currentCatelog != null && currentCatelog.getVideo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", currentCatelog);
                    UIHelper.showSimpleNoActonBar(AActivity.this, SimpleBackPage.TOUCH_ANI_PLAYER_OLD, bundle);
                }
                hideModulePlayBar();
                NewKBStandantPointAudioManager.getInstance().stopAllStatus();
            }else if (action.equals("com.minobex.ns.sdk.lanage")){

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
                // With empty content the panel still shows, but the WebView keeps whatever it
                // loaded last.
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
                    // A null base URL is passed here, which is why the image paths must already be
                    // absolute file URLs.
                    webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {
                // The sort data is reloaded at most once per activity, only while online and only
                // for book ids without "sh". bookId must be set before this runs.
                if (!hasReLoadSortData && NetworkUtils.isNetworkConnected(AActivity.this)&&!bookId.contains("sh")) {
                    initSortData(false);
                    hasReLoadSortData = true;
                }
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {
                // The current eye-protection state is stored back as it is. Level 0 is applied to
                // the window when protection is off.
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                EyeProtectionController.getInstance().setProtectionLevel(getWindow(), EyeProtectionController.getInstance().isEyeProtectOn()?EyeProtectionController.getInstance().getProtectionLevel():0);
            }else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound")) {
                BaseAppContext.getInstance();
                // The stored speed index is 0, 1 or 2, meaning 0.8x, 1.0x or 1.2x, and defaults to
                // 1. Any other value keeps the current icon.
                int AudioSpeed = BaseApplication.get("KEY_DEFAULT_SPEED", 1);
                // The icon and playback speed change only while the touch play bar is visible;
                // otherwise the new speed is left for later playback.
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





}
