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

public class AppTouchLearnViewPageFragment extends BaseFragment {
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    public final static String BUNDLE_RES_OBJ = "bundle_res_obj";
    public final static String BUNDLE_PAGE_POS = "bundle_page_pos";
    public final static String BUNDLE_TOUCH_TYPE = "bundle_touch_type";
    public final static String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";
    public final static String BUNDLE_BOOK_CONFIG = "bundle_book_config";
    public final static String BUNDLE_PAGE_FREE = "bundle_page_free";
    public final static String BUNDLE_PAGE_FREEMODULENO = "bundle_page_free_no";
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public View touchVpRoot;
    public ViewPagerFixed mViewPager;
    public List<PageParams> pageParamsPointList;
    public List<RespBookCatalog> respBookCatalogList; //重要的显示知识点
    public RespBookConfig respBookConfig;
    public boolean isDownloadComplete = true;
    public AppTouchLearnViewPageAdapter mAdapter;
    public LinearLayout touchPlayBarView; // 点读跟读播放条
    public RelativeLayout moduleTouchPlayBarView; // 点读跟读播放条
    public RelativeLayout muluView;
    public String bookId; //（点读书编号）
    public String groupName;
    public RespMyBookList mMyRes;
    public JhExataRespBook jhExataRespBook;
    public ImageView guideIv;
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
    public TouchReadSettingDialog touchReadSettingDialog;
    public ModuleDialog moduleDialog;
    public ImageView playerbarAudioSpeedIv;
    public LinearLayout tryagainLL;
    public LinearLayout bootomLL;
    public RelativeLayout guideRv;
    public RelativeLayout dguideRv;
    public String oldTitle = "";
    public boolean isFirstDownLoad = false;
    public boolean mFree = false;
    public int mFreeModuleNo = 0; //免费内容的第一个课程编号
    public boolean isReadVisible = true;

    public int curpos = 0;
    public int startpos = 0;

    public long startTime;
    public long endTime;
    public int[] imageRes = {R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};
    public boolean isChanging = false;
    public boolean isplay = false;
    public boolean hasReadItenEnd = false;
    public int index = 0;

    public LocalBroadcastManager localBroadcastManager;
    public Timer mTimer;
    public TimerTask mTimerTask;
    public boolean isHideGlide = false;
    public boolean hasReLoadSortData = false;
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are matched by exact action string; a sender using any other string is
            // silently ignored.
            if (action.equals("com.minobex.ns.ui.touch.playerbar.show")) {
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.hide.xx.trans")) {
                NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                translateButton.setSelected(false);
                mTopTipTranslateIv.setVisibility(View.GONE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            } else if (action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                // When eye protection is off, level 0 is applied to the window.
                EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn() ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
            } else if (action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {
                hideTouchPlayBar();
            } else if (action.equals("com.minobex.ns.ui.reread.module.playerbar.show")) {
                showModulePlayBar();
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide")) {
                showGuide(1);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {
                // Module data is reloaded at most once per fragment instance. The flag is set only
                // after a reload starts, so offline or "sh" books may retry on a later broadcast.
                if (!hasReLoadSortData) {
                    if (!NetworkUtils.isNetworkConnected(mContext)) return;
                    if (bookId.contains("sh")) return;
                    initSortData(false);//重新加载模块数据
                    hasReLoadSortData = true;
                }
            } else if (action.equals("com.minobex.ns.activity.jump.next")) {
            } else if (action.equals("com.minobex.ns.ui.touch.point.nextpage")) {
                if (ChannelUtils.getChanel().equals("TONGBUXUE"))//判断当前是不是在同步训练中
                {
                    if (UniNseSDK.getInstance().isFromExercise()) {
                        // In exercise mode, page numbers from the range are counted without cover
                        // pages, so covers are subtracted from the pager index before comparing.
                        // With 2 cover pages and curpos 12, Older is 10.
                        int Older = curpos - respBookConfig.getCoverpages();
                        Log.e("pppp", curpos + "");
                        String range = UniNseSDK.getInstance().getRange();
                        if (range != null && !StringUtils.isEmpty(range)) {
                            // Takes the text after the first dash as the last allowed page; for a
                            // range "3-10" that is "10". A range with no dash yields the whole
                            // string, and non-numeric text makes Integer.valueOf throw.
                            String end = range.substring(range.indexOf("-") + 1, range.length());
                            // Reaching the end of the exercise range stops continuous reading here
                            // instead of turning the page.
                            if (Older >= Integer.valueOf(end)) {
                                hideModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                return;
                            }
                        }
                    }
                }
                // The page index is advanced first and then checked against the adapter count;
                // past the last page it is stepped back so curpos stays a valid index.
                curpos++;
                if (curpos < mAdapter.getCount()) {
                    mViewPager.setCurrentItem(curpos);
                    // Assumes pageParamsPointList has at least as many entries as the adapter has
                    // pages; otherwise get throws.
                    PageParams currPageParams = pageParamsPointList.get(curpos);
                    // Tells the page views which page to read next, both by book page number and
                    // by pager index.
                    Intent intent1 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                    intent1.putExtra("pageno", currPageParams.getPageNo());
                    intent1.putExtra("pagecurpos", curpos);
                    UIHelper.sendBroadcast(mContext, intent1);
                } else {
                    // Undo the increment so curpos keeps pointing at the last real page.
                    curpos--;
                    hideModulePlayBar();
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    if (mContext != null) {
                        Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound")) {
                // Zero is treated as "no start page set", so a reread start on the first page does
                // not move the pager.
                if (NewStandantPointAudioManager.getInstance().getStartReReadPos() != 0) {
                    mViewPager.setCurrentItem(NewStandantPointAudioManager.getInstance().getStartReReadPos());
                }
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {
                // Records the page the reread section begins on.
                NewStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);

                // The current page becomes the end of the reread section. The data is sorted
                // before jumping to the start page, so a start after the end still plays in page
                // order.
                NewStandantPointAudioManager.getInstance().setEndReReadPos(curpos);
                NewStandantPointAudioManager.getInstance().sortReReadData();
                NewStandantPointAudioManager.getInstance().jumpToStartReReadPage();
                NewStandantPointAudioManager.getInstance().setPause(false);
                // Playback is unpaused before starting, so a paused state from before does not
                // block the new reread.
                NewStandantPointAudioManager.getInstance().startReRead(1);
                showModulePlayBar();

            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clear.reread.change.sound")) {
                tvReReadTitleTip.setVisibility(View.GONE);
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view")) {
                // Without the extra, the module bar shows the pause icon, meaning playing.
                boolean ispausemodulestate = intent.getBooleanExtra("ispausemodulestate", false);
                if (modulelayAndPauseIv != null) {
                    if (ispausemodulestate) {
                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                        }
                        // Only the paused branch updates the manager; the playing branch changes
                        // the icon only.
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
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                moduleTouchPlayBarView.setVisibility(View.GONE);
                // Clears every top module button highlight after all reading is stopped.
                changeTopModuleStatus("none");
            } else if (action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.anim.detail.view")) {
                // Rewinds before stopping so the next play of this loader begins at the start.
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
     * Truncates rather than rounds; 10dp at density 2.75 gives 27, not 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The millisecond value is read as a date, so only minutes and seconds of the hour are shown;
     * 125000 ms shows "02:05", and times of an hour or more wrap around.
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

                case 1:
                    Bundle data = message.getData();
                    long position = data.getLong("position");
                    // Position is cast to int, so the seek bar max must use the same unit as the
                    // sender's position.
                    mPlayBarSeekBar.setProgress((int) position);
                    String currentTime = data.getString("currenttime");
                    currentTimeTv.setText(currentTime);
                    String endTime = data.getString("endtime");
                    endTimerTv.setText(endTime);

                    break;
                case 2:
                    // Assumes the audio loader and its player exist when this message arrives.
                    audioLoader.getMediaPlayer().pause();
                    break;
                case 3:
                    //通知知识点动画播放
                    if (pageParamsPointList != null && pageParamsPointList.size() > 0) {
                        // The list is checked only for being non-empty, not that curpos is inside
                        // it.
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
     * Matches on the video file name only; pointfileName is not used. The first matching catalog
     * wins, and null means no match or no catalog list.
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
     * Returns null instead of throwing when the list is missing or the position is past its end.
     * Negative positions are not checked.
     */
    private PageParams getCurrPageParam(int curpos) {
        return pageParamsPointList != null && pageParamsPointList.size() > curpos ? pageParamsPointList.get(curpos) : null;

    }
}
