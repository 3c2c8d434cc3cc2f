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
import com.minobex.ns.ui.study.adapter.touch.TouchLearnHorizantalViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.download.DlSimpleCallback;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.ClickReadInfoBean;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment downloads a book's touch-read resources, then pages through them and keeps the
 * swipe and playback state in sync with the current page.
 */
public class TouchLearnViewPageFragment extends BaseFragment {



    public ImageView modulelayAndPauseIv;//暂停播放大图标
    public ViewPagerFixed mViewPager;
    public String bookId;
    public String groupName;

    public RespBookConfig respBookConfig;
    public List<PageParams> pageParamsPointList;

    public EmptyLayout mErrorLayout;


    public TouchLearnHorizantalViewPageAdapter mAdapter;

    public JhExataRespBook jhExataRespBook;
    public ImageButton translateButton;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public ImageButton singleReadButton;
    public ImageButton moduleButton;
    public ImageButton settingButton;

    public long startTime;
    public long endTime;

    public LinearLayout tryagainLL;

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            groupName= bundle.getString("groupName");
        }
        startTime=System.currentTimeMillis();
        // Free status and the module number are reset on every open, so a previous book's values
        // never carry over.
        SharedPreferencesUtils.setBoolean(mContext,"book_is_free",false);
        SharedPreferencesUtils.setInt(mContext,"book_module_no",-1);
        saveGroupName(groupName);
        try {
            // A failure in the SDK logging call is only logged, so opening the page continues.
            UniNseSDK.getInstance().dotDatalog(mContext, "课文点读", "课文点读", bookId);
        }catch(Exception ex){
            Log.d("log_error", String.valueOf(ex.getMessage()));
        }
    }


    @Override
    public void initData() {
        super.initData();

        getMyRes();

        // Book ids containing "sh" skip getMySortData. A null bookId also skips it.
        if(bookId!=null&&!bookId.contains("sh")) {
            getMySortData();
        }

        Message message = new Message();
        message.what = 3;
        message.setData(new Bundle());
        // Message 3 is posted with a 1500 ms delay, so it is handled after getMyRes has started.
        handler.sendMessageDelayed(message,1500);

    }

    /**
     * This rebuilds pageParamsPointList by placing the click-read pages from
     * DianduStringUtils.data after the first five pages.
     */
    public void initJh1Data(){

        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);

        jhExataRespBook = JSON.parseObject(DianduStringUtils.data,JhExataRespBook.class);
        List<PageParams> newParams = new ArrayList<>();

        // Precondition: pageParamsPointList must hold at least five pages, or get(i) throws
        // IndexOutOfBoundsException. The first five pages are kept in their original order.
        for (int i = 0;i<=4;i++){
            newParams.add(i,pageParamsPointList.get(i));
        }

        // Each click-read entry is inserted after those five pages. Its page number starts at 6
        // and is padded to three digits: entry 0 gives "cover006" and entry 4 gives "cover010".
        List<ClickReadInfoBean> list = jhExataRespBook.getClickReadInfos();
        for(int i = 0;i< list.size();i++){
            PageParams param = new PageParams();
            param.setBgUrl(list.get(i).getPageImg());
            param.setModuleName("Star");
            if((i+6)<10){
                param.setPageNo("cover00"+(i+6));
            }else {
                param.setPageNo("cover0"+(i+6));
            }

            param.setBookId("jh1_V2");
            param.setPageStartNo(-7);
            param.setZipTag("0_7");


            // The insert index i+5 always equals the current list size, so this appends in order.
            newParams.add(i+5,param);
        }

        // The remaining original pages, from index 5 on, go after the inserted pages. For example,
        // with 8 original pages and 3 entries, size is 8 here and originals 5..7 land at 8..10,
        // for 11 pages in total.
        int size = newParams.size();
        for (int i = 5;i<pageParamsPointList.size();i++){

            newParams.add(i-5+size,pageParamsPointList.get(i));

        }

        int tempsize1 = newParams.size();
        pageParamsPointList = newParams;




    }
    public int curpos = 0;
    public boolean isDownloadComplete = true;


    public boolean isFirstDownLoad = false;
    /**
     * This downloads the book's resource zip and, on success, builds the pager, restores the last
     * page and wires up the touch and page listeners.
     */
    public void initPageView() {

        isFirstDownLoad = true;
        BookInfo bookInfoItem;
        // The "sh1".."sh8" books use the first row returned for the id and every other book uses
        // the second. A book that isn't sh1..sh8 needs at least two rows, or get(1) throws.
        if (bookId.equals("sh1")||bookId.equals("sh2")||bookId.equals("sh3")||bookId.equals("sh4")||bookId.equals("sh5")||bookId.equals("sh6")||bookId.equals("sh7")||bookId.equals("sh8")) {
            bookInfoItem = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId).get(0);
        } else {
            bookInfoItem = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId).get(1);
        }


        BookInfo finalBookInfoItem = bookInfoItem;
        // The download and its callbacks are started from the UI thread, because the callbacks
        // update views directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NsData.downLoadTouchResObjZip(mContext,finalBookInfoItem,new DlSimpleCallback() {
                    @Override
                    public void progress(String progress, long total, long current, int type,int fromcache) {
                        isDownloadComplete = false;
                        // A fromcache value of 0 means a download, shown as a percentage. Any
                        // other value means unpacking, shown without a percent sign.
                        if(fromcache==0) {
                            mErrorLayout.setDataContent("下载中... " + progress + "%");
                        }
                        else {
                            mErrorLayout.setDataContent("解压中... " +progress);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        // On failure, the retry layout replaces the progress layout and every top
                        // button is disabled. The null checks cover views that have not been bound
                        // yet.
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
                        // The flag is cleared before the isAdded check, so it is reset even when
                        // the fragment has already been detached.
                        isFirstDownLoad = false;
                        // The view setup below touches child fragments and resources, which need
                        // the fragment to still be attached.
                        if (!isAdded()) return;
                        isDownloadComplete = true;

                        showTopTouchViewAble();

                        // The page list is rebuilt from the current config and touch type after
                        // every download, replacing any earlier list.
                        pageParamsPointList = NsData.dealPageParams(respBookConfig,currentTouchTypeEnum);





                        // Four pages are kept alive on each side of the current one, which makes
                        // nearby pages faster to show but uses more memory.
                        mViewPager.setOffscreenPageLimit(4);
                        mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(),
                                mViewPager, pageParamsPointList, respBookConfig,mFree,mFreeModuleNo,groupName,currentTouchTypeEnum);
                        mViewPager.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        mViewPager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction()==MotionEvent.ACTION_UP){
                                    // Any non-zero playback status is halted when the finger lifts
                                    // during a swipe. Status 2 is left only when end params are
                                    // set.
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
                                // Returning false leaves the event to the ViewPager, so swiping
                                // still works after playback is paused or stopped here.
                                return false;
                            }
                        });

                        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {

                                if(NewStandantPointAudioManager.getInstance().getStatus()== 0||
                                        NewStandantPointAudioManager.getInstance().getStatus()==3){
                                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                                        UIHelper.sendBroadcast(mContext,intent);
                                }


                                curpos = position;
                                BaseAppContext context = BaseAppContext.getInstance();
                                BaseApplication.set("touch_current_index_"+bookId,curpos);
                                // Two indices are stored per book: the raw pager index, used to
                                // restore the position on the next open, and the same index minus
                                // the cover page count.
                                BaseApplication.set("touch_covercurrent_index_"+bookId,curpos-respBookConfig.getCoverpages());
                                if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                                    int currentpos = curpos-respBookConfig.getCoverpages();
                                    Log.e("xxxreceiver","onPageSelected:"+currentpos);
                                    String range = UniNseSDK.getInstance().getRange();
                                    if(range!=null){
                                        if(!StringUtils.isEmpty(range)){
                                            // The range is expected as "start-end", with both
                                            // sides parsed as integers and compared against the
                                            // page index minus the cover pages. A range with no
                                            // "-" or with non-numeric parts throws here.
                                            String startrange = range.substring(0,range.indexOf("-"));
                                            String endrange = range.substring(range.indexOf("-")+1,range.length());
                                            int end = Integer.valueOf(endrange).intValue();
                                            // Example: range "3-7" with 2 cover pages. Selecting
                                            // pager index 10 gives currentpos 8, which is at least
                                            // 7+1, so continuous reading ends and the pager steps
                                            // back one page. Index 4 gives currentpos 2, which is
                                            // below 3+1, so direction 1 is set. Anything in
                                            // between sets 0.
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
                                                // Stepping back to curpos-1 fires onPageSelected
                                                // again for the previous page, which then resets the
                                                // swipe direction through the branches below.
                                                mViewPager.setCurrentItem(curpos-1);
                                                endTime=System.currentTimeMillis();
                                                Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                                                // The reported time runs from initBundle, where
                                                // startTime is set, to now.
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
                        if(ChannelUtils.getChanel().equals("TONGBUXUE")){
                            // A non-zero page from the SDK takes priority over the saved index. It
                            // counts content pages only, so the cover page count is added to get
                            // the pager index.
                            if(UniNseSDK.getInstance().getCurentPage()!=0)
                            {
                                current = UniNseSDK.getInstance().getCurentPage();
                                int pos = finalBookInfoItem.getPos();
                                int coverstart = finalBookInfoItem.getPageStartNo();
                                current = current + respBookConfig.getCoverpages();
                            }else{
                                // With no SDK page, the last index saved in onPageSelected is
                                // restored, defaulting to 0 for a book not opened before.
                                current = (Integer) BaseApplication.get("touch_current_index_"+bookId,0);
                            }

                        }else {
                            current = (Integer) BaseApplication.get("touch_current_index_"+bookId,0);
                        }
                        curpos = current;
                        mViewPager.setCurrentItem(curpos);
                        mErrorLayout.setErrorType(9);
                        // The guide is shown only when isHideGlide is false.
                        if(isHideGlide)return;
                        showGuide(0);


                    }
                });
            }
        });


    }

    public boolean isHideGlide = false;



    public boolean mFree = false;
    public int mFreeModuleNo = 0;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;




}
