package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.touch.AppTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import java.util.List;

public class AppTouchLearnViewPageFragment extends BaseFragment {
    public String bookId;
    public String groupName;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public AppTouchLearnViewPageAdapter mAdapter;
    public RespBookConfig respBookConfig;
    public boolean isDownloadComplete = true;
    public int curpos = 0;

    public List<PageParams> pageParamsPointList;
    public RelativeLayout continueReadLL;
    public LinearLayout touchPlayBarView;
    public ImageView modulelayAndPauseIv;
    public SeekBar mPlayBarSeekBar;
    public RelativeLayout moduleTouchPlayBarView;

    public long startTime;
    public long endTime;
    public boolean isFirstDownLoad = false; //标记第一次是否正在下载资源,如果第一次就正在下载资源,那不做任何业务

    public LinearLayout tryagainLL;
    public ViewPagerFixed mViewPager;
    public JhExataRespBook jhExataRespBook;

    public RelativeLayout translateLL;

    public ImageButton translateButton;

    public boolean mFree = false;
    public int mFreeModuleNo = 0;

    public ImageButton continueReadButton;
    public ImageButton singleReadButton;
    public ImageButton reReadButton;
    public ImageButton settingButton;

    public RelativeLayout reReadLL;
    public RelativeLayout singleReadLL;
    public TextView tvReReadTitleTip;

    public boolean isHideGlide = false;

    /**
     * 隐藏模块播放条
     */
    public void hideModulePlayBar(){
        // All failures here are swallowed, so a missing audio loader or player never stops the bar
        // from being hidden.
        try {
            if(moduleTouchPlayBarView != null){
                moduleTouchPlayBarView.setVisibility(View.GONE);
            }
            if(tvReReadTitleTip != null){
                tvReReadTitleTip.setVisibility(View.GONE);
            }

            changeTopModuleStatus("none");
            // The refresh broadcast is sent whenever the current status is not 1, and is skipped
            // while status 1 is active; status is then forced to 0 either way.
            if(NewStandantPointAudioManager.getInstance().getStatus() != 1){
                Intent refreshIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, refreshIntent);
            }
            NewStandantPointAudioManager.getInstance().setStatus(0);
            if(NewStandantPointAudioManager.getInstance().getAudioLoader() != null) {
                if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                    // The player is paused before it is stopped, and only when both loader and
                    // player exist.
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
        // These four views are used without null checks, so this must only run after they have
        // been bound.
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        singleReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    /**
     * 隐藏任务条
     */
    public void hideTouchPlayBar(){
        // The timer is cleared first so it cannot move the seek bar again after it has been reset
        // to zero.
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

        // startTime is the base for the elapsed time sent in the end broadcast.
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
            // If the exception has no message, getMessage() returns null and this line throws
            // inside the catch.
            Log.d("log_error",e.getMessage().toString());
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
        // Message 3 is posted 1.5 seconds after the config request, on the fragment's handler.
        handler.sendMessageDelayed(msg, 1500);

    }



    public void initJh1Data(){
        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);

        jhExataRespBook = JSON.parseObject(DianduStringUtils.data,JhExataRespBook.class);

        if(pageParamsPointList != null && pageParamsPointList.size() > 0){
            for (int i = 0; i < pageParamsPointList.size(); i++) {
                // Only the first page named "cover005" is removed; the break matters because
                // removing shifts later items down and the index would skip the next one. A page
                // with a null page number throws here.
                if(pageParamsPointList.get(i).getPageNo().equals("cover005")){
                    pageParamsPointList.remove(i);
                    break;
                }
            }
        }

        if(pageParamsPointList != null && pageParamsPointList.size() > 0){
            for (int i = 0; i < pageParamsPointList.size(); i++) {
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


        // The loop starts at index 28 and assumes the list is non-null; a null list throws here,
        // while a shorter list simply skips the loop. Only "BEFORE MODULE" pages whose number
        // contains "cover" are renamed, by position, for example index 30 becomes "cover031", and
        // their start number is set to -7.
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
        // Set before the download starts and cleared only in success; error leaves it true.
        isFirstDownLoad = true;
        BookInfo bookInfo;
        // The eight listed book ids take the first matching database record and every other book
        // takes the second. The query must return at least one record, or two for other books, or
        // get() throws before any download starts.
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
                        isFirstDownLoad = false;
                        // The callback can arrive after the fragment is detached, so it stops
                        // before touching views or the child fragment manager. isFirstDownLoad is
                        // cleared before this check so a detached fragment does not stay marked as
                        // downloading.
                        if (!isAdded()) {
                            return;
                        }

                        isDownloadComplete = true;
                        showTopTouchViewAble();
                        // The page list is rebuilt from the config, so changes made earlier by
                        // initJh1Data are not carried into the adapter.
                        pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);

                        // Four pages on each side of the current one are kept alive.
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

                        mViewPager.setOnTouchListener(new View.OnTouchListener(){

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction() == MotionEvent.ACTION_UP) {
                                    // Status 0 means nothing is playing and the touch passes
                                    // through untouched. Returning false always lets the pager
                                    // still handle the swipe.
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

                                            // In status 1 the audio loader and its player are read
                                            // without null checks, unlike in hideModulePlayBar.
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

                        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                // The translation overlay is hidden on page change only when idle
                                // or in single-sentence play (statuses 0 and 3).
                                if(NewStandantPointAudioManager.getInstance().getStatus() == 0 ||
                                        NewStandantPointAudioManager.getInstance().getStatus() == 3){
                                    Intent touchIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                                    UIHelper.sendBroadcast(mContext,touchIntent);

                                }

                                curpos = position;
                                String KEY_DIANDU_CURRENT_POSITION = "touch_current_index_" + bookId;
                                BaseAppContext.getInstance().set(KEY_DIANDU_CURRENT_POSITION, curpos);

                                if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                                    // The chapter is the pager position minus the cover page
                                    // count, for example position 7 with 3 cover pages is chapter
                                    // 4. Comparisons against the range below are all in chapter
                                    // terms.
                                    int currentChapter = curpos - respBookConfig.getCoverpages();
                                    Log.e("xxxreceiver","onPageSelected:"+currentChapter);


                                    String pageRange = UniNseSDK.getInstance().getRange();
                                    if(pageRange != null){
                                        if(!StringUtils.isEmpty(pageRange))
                                        {
                                            // The range must look like "start-end", for example
                                            // "2-5"; without a dash substring throws, and a
                                            // non-numeric part makes valueOf throw, inside a page
                                            // listener with no catch.
                                            String start = pageRange.substring(0,pageRange.indexOf("-"));
                                            String end = pageRange.substring(pageRange.indexOf("-")+1,pageRange.length());
                                            int endInt = Integer.valueOf(end).intValue();

                                            // With range "2-5", reaching chapter 6 ends reading
                                            // mode: the module is left, swiping is limited, the
                                            // pager steps back one page and an end broadcast
                                            // carries the time since startTime.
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
                                                // With range "2-5", chapter 2 or lower sets swipe
                                                // direction 1; chapters 3 to 5 set direction 0.
                                                // Position and direction come from the range start
                                                // alone.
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

                        if(!isHideGlide) {
                            showGuide(0);
                        }
                    }

                    @Override
                    public void progress(String filename, long sofarBytes, long totalBytes, int speed, int percent) {
                        // Any progress callback marks the download as not complete; only success
                        // sets it back.
                        isDownloadComplete = false;
                    }

                    @Override
                    public void error(Throwable throwable) {
                        try {
                            // A throwable with no message throws here; the surrounding catch
                            // swallows it, and the retry view and buttons are then left unchanged.
                            Log.e("sdk_error_data", throwable.getMessage().toString());

                            // On failure the retry view is shown and every mode button is
                            // disabled, so no mode can start without downloaded resources.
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
}
