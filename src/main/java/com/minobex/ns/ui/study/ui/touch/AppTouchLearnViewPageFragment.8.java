package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.syririx.xbase.event.XEvent;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.DataReportBean;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;

import app.tracker.api.click.ClickTrackAgent;

/**
 * Host fragment for the touch-learning pages: holds the top module buttons, the module play bar
 * and the first-open guide, and reports reading time and the last module when the user leaves.
 */
public class AppTouchLearnViewPageFragment extends BaseFragment  {
    public LocalBroadcastManager localBroadcastManager;

    public long startTime  ;
    public long endTime ;
    public String bookId;
    public int index=0;

    public ImageButton settingButton;
    public RelativeLayout continueReadLL;
    public RelativeLayout reReadLL;
    public RelativeLayout singleReadLL;
    public RelativeLayout translateLL;
    public TextView tvReReadTitleTip;
    public RelativeLayout moduleTouchPlayBarView ;
    public ImageView modulelayAndPauseIv;
    public ImageView moduleClosePbIv;

    public int curpos = 0;
    public RelativeLayout guideRv;
    public RelativeLayout dguideRv;
    public ImageView guideIv;
    public int[]imageRes={R.drawable.new_touch_guide_1, R.drawable.new_touch_guide_3, R.drawable.new_touch_guide_2};

    @Override
    public void onDestroy() {
        super.onDestroy();
        UniNseSDK.getInstance().setFromModuleChange(false);
        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        NewStandantPointAudioManager.getInstance().onDestroy();
        clearTimer();
        // The receiver is unregistered only when one was registered; localBroadcastManager must be
        // non-null whenever mReceiver is.
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        // Any failure while building or posting the report is swallowed, so teardown above it has
        // already run even when reporting fails.
        try {
            DataReportBean d = new DataReportBean();
            d.setAction("view_read_in");
            d.setBookName(bookId);
            // Study time runs from startTime, which this class never sets, so it stays 0 unless a
            // caller assigns it, and the reported value is then the raw current epoch time.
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
        try {
            DataReportBean d = new DataReportBean();
            d.setAction("view_read_in");
            d.setBookName(bookId);
            XEvent.post("point_data", d.toString());
        }catch (Exception e){

        }
        // Records the resume time under the same key that the back handler passes to
        // UIHelper.sendLog.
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
        // Initializes the database before saving, because setActivityBack reads the current page
        // params and writes the module cache.
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(mContext);
        }
        // endTime is set here and set again in setActivityBack, so the broadcast carries the later
        // value.
        endTime = System.currentTimeMillis();
        setActivityBack();
        ((Activity) mContext).finish();
        UIHelper.sendLog(mContext, "34000000", "", bookId);
    }


    /**
     * Keeps the current page's module name per book so a later session can return to it; nothing
     * is stored when there is no page for curpos.
     */
    public void saveModuleName(){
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
     * Steps through the three guide images on each tap of either view; after the third the guide
     * hides and touch_first_open is set so it is not shown again.
     */
    public void showG(){
        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);
        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // index is a field, not a local, so taps on both views advance one shared counter
                // and it is reset to 0 once the guide closes.
                index++;
                if(index>=3){
                    // Resetting index means a later showG call starts again at the first image,
                    // which is also shown explicitly at the top of showG.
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
    public void showGuide(int pos){
        try {
            // Only page 0 checks the first-open flag; any other position shows the guide every
            // time it is called.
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
     * Shows the play bar with the pause icon and binds the play/pause and close buttons. The
     * XINBIAOZHUNAPP channel uses its own icon set throughout.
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
                // When paused, status 1 is continuous reading and status 2 is repeat reading; each
                // resumes in its own way.
                if(NewStandantPointAudioManager.getInstance().isPause()){
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        PageParams pageParams = getCurrPageParam(curpos);
                        boolean  freeAndDownLoad = checkIsFreeAndDownLoad(pageParams);
                        // For status 1 on a free and downloaded page, continuous reading restarts
                        // from the current page: other playback is stopped by broadcast, the
                        // module state is reset, and the start position is recalculated.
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
                            // This re-binds both listeners and sets the pause icon, which replaces
                            // the play icon set just above.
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
                        // Repeat reading resumes the existing player in place. The pause flag is
                        // cleared only when a player exists, but the icon still changes.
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
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        // Pending queued messages are removed before pausing so a scheduled next
                        // step does not restart playback.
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
                    // The play icon is set even if there was no player to pause and the pause flag
                    // stayed false.
                    if(ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")){
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    }else{
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                }
            }
        });
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTrackAgent.trackClick(view);
                // The toast names the mode being exited; status 3 is single-sentence loop. Any
                // other status exits silently.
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
                // All module state is cleared after the bar is hidden, whatever the status was.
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

    public ImageButton translateButton;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public ImageButton singleReadButton;

    /**
     * Re-enables the top buttons; each is null-checked because they may not be bound yet.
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
}
