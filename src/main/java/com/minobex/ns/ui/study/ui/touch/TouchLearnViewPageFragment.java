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

/**
 * Touch-reading page pager. It holds the current page position, the point-read and module play
 * bars, and the reread range, and it keeps them in step through local broadcasts.
 */
public class TouchLearnViewPageFragment extends BaseFragment {
    public static final String BUNDLE_TOUCH_TYPE = "bundle_touch_type";

    public static final String BUNDLE_PAGE_FREE = "bundle_page_free";//FREE模块传递
    public static final String BUNDLE_PAGE_FREEMODULENO = "bundle_page_free_no";//FREE模块中模块NO传递

    public static final String BUNDLE_PAGE_POS = "bundle_page_pos";

    public static final String BUNDLE_BOOK_CONFIG = "bundle_book_config";

    public static final String BUNDLE_RES_OBJ = "bundle_res_obj";

    public static final String BUNDLE_GROUP_NAME = "BUNDLE_GROUP_NAME";


    /**
     * Point reading is the mode until the bundle sets another type.
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    public RespBookConfig respBookConfig;
    public RespMyBookList mMyRes;//我的资源，里面包含了书本的具体信息

    public String groupName;


    public TextView title;
    public View touchVpRoot;
    public ViewPagerFixed mViewPager;


    public ImageView guideIv;

    public List<PageParams> pageParamsPointList;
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
    public NewDownLoadDialog newDownLoadDialog;



    public boolean mFree = false;//FREE模块传递
    public int mFreeModuleNo = 0;//FREE模块中moduleNo传递


    public ImageButton ivBack;//返回

    public TextView tvLanguage;//中英
    public TextView tvTranslate;//翻译
    public TextView tvPoint;//点读

    public ModuleDialog moduleDialog;//模块弹窗

    public String bookId;


    public TouchReadSettingDialog touchReadSettingDialog;//设置弹窗
    public ImageButton settingButton;//设置按钮
    public EmptyLayout mErrorLayout;//错误提示布局

    public ImageButton continueReadButton;//连读
    public ImageButton reReadButton;//复读
    public ImageButton translateButton;//翻译
    public ImageButton moduleButton;//模块
    public ImageButton singleReadButton;//单读


    public LinearLayout touchPlayBarView;//点读播放控制
    public ImageView modulelayAndPauseIv;//模块点读播放控制 播放暂停按钮

    public ImageView playAndPauseIv;//点读播放控制 播放暂停按钮
    public SeekBar mPlayBarSeekBar;//点读播放控制 进度条
    public TextView currentTimeTv;//点读播放控制 当前时间
    public TextView endTimerTv;//点读播放控制 结束时间
    public ImageView closePbIv;//点读播放控制 关闭的view
    public RelativeLayout moduleTouchPlayBarView;//模块播放播放控制
    public ImageView moduleClosePbIv;//模块播放播放控制 关闭view
    public AudioLoader audioLoader;//点读播放本地音频控制

    public LocalBroadcastManager localBroadcastManager;


    public TextView mTouchSingleReadTv;//单读
    public TextView mTouchCotinueReadTv;//连读
    public TextView mTouchReReadTv;//重读
    public TextView mTouchModuleTv;//模块
    public TextView mTouchSettingTv;//设置
    public TextView mTouchTopTranslateTv;//翻译


    public ImageView mTopTipSingleReadIv;//顶部单读
    public ImageView mTopTipTranslateIv;//顶部翻译
    public ImageView mTopTipContinueReadIv;//顶部连读
    public ImageView mTopTipReReadIv;//顶部复读

    public Timer mTimer;
    public TimerTask mTimerTask;

    public TouchLearnHorizantalViewPageAdapter mAdapter;

    public boolean isReadVisible = true;//是否能点读

    public boolean isHideGlide = false;
    public Button tryAgainRefleshBtn;
    public LinearLayout tryagainLL;

    public TextView tvReReadTitleTip;


    public TextView tvKeyworkds;

    public ImageView playerbarAudioSpeedIv;//播放速度


    public RelativeLayout dguideRv;
    public RelativeLayout guideRv;

    public long startTime;
    public long endTime;

    public RelativeLayout singleReadLL;
    public RelativeLayout continueReadLL;
    public RelativeLayout reReadLL;
    public RelativeLayout translateLL;


    public boolean hasReLoadSortData = false;
    /**
     * Static, so it is shared by every instance in the process and is never reset by this class.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;


    /**
     * Receives the touch-reading broadcasts, dispatched by action name. Each branch keeps curpos,
     * the pager and the play bars consistent with the audio manager's state.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
             if(action.equals("com.minobex.ns.ui.touch.playerbar.show")) {//显示播放控制
                boolean isNew = intent.getBooleanExtra("isnew",false);
                DianduTouchAudioLoaderPlayBarManager.getInstance().setNew(isNew);
                showTouchPlayBarLayout(DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader());
            }else if(action.equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {//刷新我的资源
                getMyRes();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye")) {//护眼
                // Saves the current eye-protection state again. The window level is 0 while
                // protection is off.
                EyeProtectionController.getInstance().saveEyeProtectOn(EyeProtectionController.getInstance().isEyeProtectOn());
                EyeProtectionController.getInstance().setProtectionLevel(getActivity().getWindow(), EyeProtectionController.getInstance().isEyeProtectOn()
                        ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
            }else if(action.equals("com.minobex.ns.ui.touch.playerbar.hide")) {//隐藏播放控制
                hideTouchPlayBar();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.gide")) {
                showGuide(1);
            }else if(action.equals("com.minobex.ns.ui.reread.module.playerbar.show")) {//显示模块点读播放控制
                showModulePlayBar();
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.sort.data.notexist")) {//排序音频不存在

                // The sort data is reloaded at most once per fragment, only when the network is up
                // and only for book ids without "sh". The flag is set only when a reload actually
                // starts, so a missed attempt can be retried by a later broadcast.
                if(!hasReLoadSortData && NetworkUtils.isNetworkConnected(mContext)){
                    if(!bookId.contains("sh")) {
                        initSortData(false);
                        hasReLoadSortData = true;
                    }
                }


            }else if(action.equals("com.minobex.ns.activity.jump.next")){
                //此处不处理
            }else if(action.equals("com.minobex.ns.ui.touch.point.nextpage")) {//下一页
                if (XAPPdeviceUtil.isLandscrope(context)) {
                    curpos += 1;
                    if (curpos < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(curpos);
                        // In landscape each pager item shows two pages, so the first page of item
                        // curpos is at index curpos * 2 in pageParamsPointList (item 3 starts at
                        // index 6). Portrait uses curpos directly.
                        PageParams pageParams = pageParamsPointList.get(curpos * 2);
                        // The next page is read only if it is free or its audio is downloaded.
                        // Otherwise continuous reading stops here instead of turning onto a page
                        // it cannot play.
                        if (checkIsFreeAndDownLoad(pageParams)) {
                            Intent broadIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                            broadIntent.putExtra("pageno", pageParams.getPageNo());
                            broadIntent.putExtra("pagecurpos",curpos);
                            UIHelper.sendBroadcast(mContext,broadIntent);
                        } else {//如果没有下载音频，停止连读
                            hideModulePlayBar();
                            NewStandantPointAudioManager.getInstance().stopAllStatus();
                        }
                    } else {
                        // Undo the increment so curpos still names the last valid item after
                        // reading runs past the end.
                        curpos -= 1;
                        //模块翻页到最后一页，停止
                        hideModulePlayBar();
                        NewStandantPointAudioManager.getInstance().stopAllStatus();
                        if (mContext != null) {
                            Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if(ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        if (UniNseSDK.getInstance().isFromExercise()) {
                            // In exercise mode only the part of the book inside the SDK range is
                            // read continuously. Cover pages are subtracted so the position counts
                            // from the first content page, e.g. curpos 7 with 2 cover pages gives
                            // 5.
                            int pageCurPos = curpos - respBookConfig.getCoverpages();//去掉封面

                            Log.e("pppp", curpos + "");
                            // The end page is the text after the first "-", so "3-12" gives 12.
                            // With no "-", indexOf returns -1 and the whole string is used as the
                            // end page. Reading stops without turning the page once the content
                            // position reaches that end.
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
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
                    // In portrait, curpos is advanced only after the exercise range check, so a
                    // stop at the range end leaves the current page unchanged.
                    curpos += 1;
                    if (curpos < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(curpos);
                        PageParams pageParams = pageParamsPointList.get(curpos);
                        Intent broadIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.nextpageread.view");
                        broadIntent.putExtra("pageno", pageParams.getPageNo());
                        broadIntent.putExtra("pagecurpos",curpos);
                        UIHelper.sendBroadcast(mContext,broadIntent);
                    } else {
                        // Undo the increment so curpos stays on the last page when continuous
                        // reading ends there.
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
                BaseAppContext.getInstance();
                // Speed is stored as an index: 0, 1 or 2, default 1. Each index has its own icon
                // per channel. Any other value leaves the icon as it was. The icon and the loader
                // change only while the point-read play bar is visible.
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
                // A stored start position of 0 is treated as "not set", so the pager is not moved
                // to page 0 here.
                if(NewStandantPointAudioManager.getInstance().getStartReReadPos() != 0){
                        mViewPager.setCurrentItem(NewStandantPointAudioManager.getInstance().getStartReReadPos());
                }
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.sound")) {

                    // The current page becomes the start of the reread range. The end is taken
                    // later from the end broadcast.
                    NewStandantPointAudioManager.getInstance().setStartReReadPos(curpos);
            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.restore.reread.change.end.sound")) {
                    // Order matters: store the end position, sort the reread data (portrait only),
                    // jump back to the start page, clear the pause flag, and only then start
                    // rereading and show its play bar.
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
                boolean ispause = intent.getBooleanExtra("ispausemodulestate",false);

                if(modulelayAndPauseIv != null){
                    if(ispause){
                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                        }
                        // Only the paused branch updates the manager's pause flag. Resuming leaves
                        // it to the sender.
                        NewStandantPointAudioManager.getInstance().setPause(true);
                    }else{
                        // This icon is always replaced below by the channel-specific pause icon.
                        modulelayAndPauseIv.setImageResource(R.drawable.iv_touch_pb_pause);

                        if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        }else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }

                }

            }else if(action.equals("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.clearall.read.sound")) {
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
                respBookCatalog1 = getCurrentCatelog(playflashname,audioName);
                // The animation page opens only when a catalog entry matching the flash and audio
                // names has a video. Module playback is stopped either way.
                if (respBookCatalog1 != null && respBookCatalog1.getVideo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", respBookCatalog1);
                    UniNseSDK.getInstance().setAnimname(respBookCatalog1.getTitle());
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_ANI_PLAYER_OLD, bundle);
                }

                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
            }
        }
    };





    /**
     * Message 1 refreshes the play bar from a Bundle ("position", "currenttime", "endtime").
     * Message 2 pauses the loader's player. Message 3 asks the current page to show its animation.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://刷新时间，播放进度
                    Bundle data = msg.getData();
                    // The position arrives as a long and is narrowed to int for the SeekBar.
                    mPlayBarSeekBar.setProgress((int) data.getLong("position"));
                    currentTimeTv.setText(data.getString("currenttime"));
                    endTimerTv.setText(data.getString("endtime"));
                    break;
                case 2://暂停播放
                    audioLoader.getMediaPlayer().pause();
                    break;
                case 3:
                    // curpos indexes the list directly here, as in portrait mode. Nothing is sent
                    // while the list is null or empty.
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
     * Guide images are shown in this order: 1, 3, 2.
     */
    public int[] imageRes = {R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};



    public boolean isChanging = false;

    public boolean isplay = false;


    public JhExataRespBook jhExataRespBook;


}
