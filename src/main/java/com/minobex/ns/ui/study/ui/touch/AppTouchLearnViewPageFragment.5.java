package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.touch.AppTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import java.util.List;

// This file is an excerpt of a larger class: the touch learning page fragment. This part covers
// setting up the page view for the touch book, wiring the touch and page-change listeners, and
// broadcasting reading and exercise progress. It uses these members declared in other parts:
//   public List<String> getCurrentModuleSize(int i)
//   public String getCurrentModuleTitle()
//   public String getCurrentTitle()
//   public List<String> getCurrentTitleSize(int i)
//   public String getFirstCurrentTitle()
//   public String getNextCurrentModuleTitle()
//   public void hideModulePlayBar()
//   public void initJh1Data()
//   public void showGuide(int i)
//   public void showTopTouchViewAble()
public class AppTouchLearnViewPageFragment extends BaseFragment {

    public ViewPagerFixed mViewPager;
    public RespBookConfig respBookConfig;
    public AppTouchLearnViewPageAdapter mAdapter;

    public List<PageParams> pageParamsPointList;


    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;


    public boolean isDownloadComplete = true; //是否下载完成
    public int curpos = 0;


    public String bookId;
    public String groupName;
    public ImageView modulelayAndPauseIv;
    public boolean isFirstDownLoad = false;

    public boolean mFree = false;

    public int mFreeModuleNo = 0;

    public boolean isHideGlide = false;
    public long startTime;
    public long endTime;
    public String oldTitle = "";

    public boolean hasReadItenEnd = false;


    public void initPageViewWithTongbuxue() {
        isFirstDownLoad = false;
        isDownloadComplete = true;

        BookInfo bookinfo = null;

        // Books whose id is one of sh1 to sh8 take the first row returned for the id; every other
        // book takes the second, so the lookup must return at least two rows for those.
        if (bookId.equals("sh1") || bookId.equals("sh2") || bookId.equals("sh3") || bookId.equals("sh4") || bookId.equals("sh5") || bookId.equals("sh6") || bookId.equals("sh7") || bookId.equals("sh8")) {
            List<BookInfo> bookslistsh = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookinfo = bookslistsh.get(0);

        } else {
            List<BookInfo> bookslist = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
            bookinfo = bookslist.get(1);
        }


        // Runs before the adapter is built, so the top touch view is shown even if the setup below
        // throws.
        showTopTouchViewAble();

        //主要是根据respBookConfig 和currentTouchTypeEnum 处理成playparams
        pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);

        // Only book ids containing jh1_V load the starter data first; everything else goes to the
        // plain setup in the else branch.
        if (bookId != null && bookId.contains("jh1_V")) {
            try {
                // The starter archive is read from the folder bookId/0_7 under the download path,
                // and its text is stored in DianduStringUtils.data before initJh1Data reads it.
                String destFileDir = DlManager.getInstance(mContext).getDownLoadPath() + "/" + bookId + "/0_7";
                DianduStringUtils.data = (String) ResUNZip.getRes(destFileDir, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), bookId, "", "starter", "starter.json");
                initJh1Data();
                // Up to four pages on each side are kept alive, so their child fragments are not
                // torn down while the user swipes nearby.
                mViewPager.setOffscreenPageLimit(4);
                mAdapter = new AppTouchLearnViewPageAdapter(getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum);
                mViewPager.setAdapter(mAdapter);
                // The listener acts only on ACTION_UP and always returns false, so the ViewPager
                // still receives every touch and swiping keeps working.
                mViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Any status other than 0 pauses the audio manager first; the status
                            // checks after that decide what else gets stopped.
                            if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
                                NewStandantPointAudioManager.getInstance().setPause(true);
                                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                    // The play icon depends on the channel, so the pause button
                                    // looks right for that build.
                                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                    } else {
                                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                    }
                                    // The media player is paused only while it is playing, which
                                    // leaves a player that is already stopped as it is.
                                    if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                    }
                                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2 && NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                    // The toast is skipped when there is no context, but the play
                                    // bar is still hidden and every status is still stopped.
                                    if (mContext != null) {
                                        Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                                    }
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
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
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        TLog.log(state + ":state");
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The translation hide broadcast goes out only when the audio status is 0
                        // or 3.
                        if (NewStandantPointAudioManager.getInstance().getStatus() == 0 || NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                            Intent intent_hide = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                            UIHelper.sendBroadcast(mContext, intent_hide);
                        }
                        // The new position is stored under touch_current_index_ plus bookId before
                        // anything else runs, so the restore step at the end of setup reopens this
                        // page next time.
                        curpos = position;
                        BaseAppContext.getInstance().set("touch_current_index_" + bookId, curpos);


                        // In the module change flow the swipe direction is reset to 0 here; the
                        // range checks further down do not run in that flow.
                        if (UniNseSDK.getInstance().isFromModuleChange()) {
                            mViewPager.setAllowedSwipeDirection(0);
                        }

                        if (UniNseSDK.getInstance().isFromExercise) {
                            // Reaching the last adapter page sends two end broadcasts: one for the
                            // first title with the next module title, and one for the current
                            // title and module.
                            if (position == mAdapter.getCount() - 1) {
                                //说明是跳转到最后一页
                                Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                long endTime = System.currentTimeMillis();
                                // Each broadcast reports the time elapsed since startTime. For
                                // example, startTime 1000 and a current time of 61000 give 60000
                                // ms.
                                intent_hide.putExtra("time", endTime - startTime);
                                //带入类型是读书还是点读
                                intent_hide.putExtra("type", "diandu");
                                intent_hide.putExtra("title", getFirstCurrentTitle());
                                intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                intent_hide.putExtra("sourceType", "tongbuexercise");
                                UIHelper.sendBroadcast(mContext, intent_hide);

                                Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                long endTime1 = System.currentTimeMillis();
                                intent_hide1.putExtra("time", endTime1 - startTime);
                                //带入类型是读书还是点读
                                intent_hide1.putExtra("type", "diandu");
                                intent_hide1.putExtra("title", getCurrentTitle());
                                intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                intent_hide1.putExtra("sourceType", "tongbuexercise");
                                UIHelper.sendBroadcast(mContext, intent_hide1);

                            }
                            // A chapter change is counted only when both the old and new titles
                            // are non-empty and they differ; the first non-empty title only seeds
                            // oldTitle.
                            String newTitle = getCurrentTitle();
                            if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
                                if (!newTitle.equals(oldTitle)) {

                                    // Current item minus cover pages minus one is the content
                                    // index of the previous page. For example, with 2 cover pages
                                    // and item 10 it is 7; item 10 minus 2 is 8, the current
                                    // content page.
                                    List<String> _title = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                    List<String> _moduletitle = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                    // One broadcast per title is sent only when both lists have
                                    // more than one entry and the same length, so title j is
                                    // always paired with module title j. Otherwise a single
                                    // broadcast is sent.
                                    if (_title != null && _title.size() > 1 && _moduletitle != null && _moduletitle.size() > 1 && _moduletitle.size() == _title.size()) {
                                        for (int j = 0; j < _title.size(); j++) {
                                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                            long endTime = System.currentTimeMillis();
                                            intent_hide.putExtra("time", endTime - startTime);
                                            //带入类型是读书还是点读
                                            intent_hide.putExtra("type", "diandu");
                                            intent_hide.putExtra("title", _title.get(j));
                                            intent_hide.putExtra("moduletitle", _moduletitle.get(j));
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                            // This is the only loop that sends with a 1200 ms
                                            // delay; the other sends in this listener go out at
                                            // once.
                                            UIHelper.sendBroadcastDelayed(mContext, intent_hide, 1200);
                                        }
                                    } else {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", getFirstCurrentTitle());
                                        intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }


                                    List<String> _title1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                    List<String> _moduletitle1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                    if (_title1 != null && _title1.size() > 1 && _moduletitle1 != null && _moduletitle1.size() > 1 && _moduletitle1.size() == _title1.size()) {
                                        for (int j = 0; j < _title1.size(); j++) {
                                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                            long endTime = System.currentTimeMillis();
                                            intent_hide.putExtra("time", endTime - startTime);
                                            //带入类型是读书还是点读
                                            intent_hide.putExtra("type", "diandu");
                                            intent_hide.putExtra("title", _title1.get(j));
                                            intent_hide.putExtra("moduletitle", _moduletitle1.get(j));
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                            UIHelper.sendBroadcast(mContext, intent_hide);
                                        }
                                    } else {
                                        Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime1 = System.currentTimeMillis();
                                        intent_hide1.putExtra("time", endTime1 - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide1.putExtra("type", "diandu");
                                        intent_hide1.putExtra("title", getCurrentTitle());
                                        intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                        intent_hide1.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide1);
                                    }
                                    oldTitle = newTitle;
                                    // Without permission the page is held to the allowed range.
                                    // The range is parsed as start-end around the first dash, so
                                    // it must contain a dash and integers on both sides.
                                    if (!UniNseSDK.getInstance().hasPermission()) {
                                        UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                                        // This is the content page number with cover pages left
                                        // out. For example, curpos 9 with 2 cover pages gives 7.
                                        int preposition = curpos - respBookConfig.getCoverpages();
                                        String range = UniNseSDK.getInstance().getRange();
                                        if (range != null && !StringUtils.isEmpty(range)) {
                                            int start = range.indexOf("-");
                                            String pageStart = range.substring(0, start);
                                            String pageEnd = range.substring(start + 1, range.length());
                                            // Index curpos must lie within pageParamsPointList.
                                            // The list and the adapter are built from the same
                                            // page list, which keeps this aligned.
                                            PageParams currentPageParams = pageParamsPointList.get(curpos);
                                            // For example, with range 3-7, content pages 8 and
                                            // above count as past the end and pages below 4 count
                                            // as before the start.
                                            if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                                // Pages whose zip tag starts with 0_ are never
                                                // pushed back; only the swipe direction is reset to
                                                // 0.
                                                if (currentPageParams.getZipTag().startsWith("0_")) {
                                                    mViewPager.setAllowedSwipeDirection(0);
                                                } else {
                                                    hideModulePlayBar();
                                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                                    mViewPager.setAllowedSwipeDirection(2);
                                                    // Stepping back one page selects the previous page
                                                    // again and fires this listener once more for that
                                                    // page.
                                                    mViewPager.setCurrentItem(curpos - 1);
                                                    // The flag alternates on each overshoot. Here a
                                                    // second overshoot in a row returns early and skips
                                                    // the rest of this callback, including the tongbuxue
                                                    // range check below.
                                                    if (hasReadItenEnd) {
                                                        hasReadItenEnd = false;
                                                        return;
                                                    } else {
                                                        hasReadItenEnd = true;
                                                    }
                                                }
                                            } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                                if (currentPageParams.getZipTag().startsWith("0_")) {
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
                                    oldTitle = newTitle;
                                }
                            } else {
                                if (!StringUtils.isEmpty(newTitle)) {
                                    oldTitle = newTitle;
                                }
                            }


                        }


                        // In the tongbuxue flow, outside a module change, the same range decides
                        // the swipe direction, and the reader is pulled back when going past the
                        // end.
                        if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                            int preposition = curpos - respBookConfig.getCoverpages();
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                int start = range.indexOf("-");
                                String pageStart = range.substring(0, start);
                                String pageEnd = range.substring(start + 1, range.length());
                                if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                    mViewPager.setAllowedSwipeDirection(2);
                                    mViewPager.setCurrentItem(curpos - 1);
                                    endTime = System.currentTimeMillis();
                                    int pageStartInt = Integer.valueOf(pageStart).intValue();
                                    // finishCount is the number of pages in the range. For
                                    // example, range 3-7 gives 7 - 3 + 1 = 5.
                                    int count = Integer.valueOf(pageEnd) - pageStartInt + 1;
                                    // The end broadcast is sent only on every other overshoot,
                                    // because the flag flips each time the reader is pushed back.
                                    if (hasReadItenEnd) {
                                        hasReadItenEnd = false;
                                    } else {
                                        hasReadItenEnd = true;
                                        //发送广播

                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", getCurrentTitle());
                                        intent_hide.putExtra("moduletitle", getCurrentModuleTitle());
                                        intent_hide.putExtra("finishCount", count);
                                        // This branch is entered only when isFromTongBuXue is
                                        // true, so sourceType is always tongbuxue here.
                                        if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                            intent_hide.putExtra("sourceType", "tongbuxue");
                                        } else if (UniNseSDK.getInstance().isFromExercise()) {
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                        }

                                        Log.e("sdkmessage", "发送当前章节点读结束广播:" + preposition + "---" + pageEnd);

                                        UIHelper.sendBroadcast(mContext, intent_hide);


                                    }
                                } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                    mViewPager.setAllowedSwipeDirection(1);
                                } else {
                                    mViewPager.setAllowedSwipeDirection(0);
                                }
                            }

                        }


                    }
                });

                // Only the TONGBUXUE channel, arriving from tongbuxue or exercise with a non-zero
                // SDK page, starts at that page. All other cases resume at the stored index, which
                // defaults to 0.
                if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                    //如果是从同步学进来的，且跳过了模块，则从跳转的当前到的地方开始学习
                    if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                        if (UniNseSDK.getInstance().getCurentPage() != 0) {
                            int curenPage = UniNseSDK.getInstance().getCurentPage();
                            // These two getters are called, but their results are never used; the
                            // start page comes only from the SDK page plus the cover pages.
                            bookinfo.getPos();
                            bookinfo.getPageStartNo();
                            // For example, SDK page 5 with 2 cover pages opens adapter item 7.
                            curpos = curenPage + respBookConfig.getCoverpages();

                        } else {
                            curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                        }

                    } else {
                        curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                    }


                } else {
                    curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                }


                // Selecting the start item sets the position on the already-attached adapter,
                // after both listeners have been added.
                mViewPager.setCurrentItem(curpos);
                // The guide is shown only when isHideGlide is false.
                if (!isHideGlide) {
                    showGuide(0);
                }
            } catch (Exception e) {
                // setup failures are ignored
            }


        } else {
            // This branch mirrors the jh1 setup without the starter data, so changes to one setup
            // usually belong in the other as well.
            mViewPager.setOffscreenPageLimit(4);
            mAdapter = new AppTouchLearnViewPageAdapter(getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree, mFreeModuleNo, groupName, currentTouchTypeEnum);
            mViewPager.setAdapter(mAdapter);
            // As in the jh1 branch, returning false lets the ViewPager handle the swipe after the
            // audio has been paused or stopped.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override

                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
                            NewStandantPointAudioManager.getInstance().setPause(true);
                            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                                if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                    NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                }
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2 && NewStandantPointAudioManager.getInstance().getEndParams() != null) {
                                if (mContext != null) {
                                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                                }
                                hideModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                            } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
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
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 0 || NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        Intent intent_hide = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                        UIHelper.sendBroadcast(mContext, intent_hide);
                    }
                    // The position is saved before the checks below, so it is restored on the next
                    // setup even if one of them throws.
                    curpos = position;
                    BaseAppContext.getInstance().set("touch_current_index_" + bookId, curpos);


                    if (UniNseSDK.getInstance().isFromModuleChange()) {
                        mViewPager.setAllowedSwipeDirection(0);
                    }

                    if (UniNseSDK.getInstance().isFromExercise) {
                        if (position == mAdapter.getCount() - 1) {
                            //说明是跳转到最后一页
                            Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                            long endTime = System.currentTimeMillis();
                            intent_hide.putExtra("time", endTime - startTime);
                            //带入类型是读书还是点读
                            intent_hide.putExtra("type", "diandu");
                            intent_hide.putExtra("title", getFirstCurrentTitle());
                            intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                            intent_hide.putExtra("sourceType", "tongbuexercise");
                            UIHelper.sendBroadcast(mContext, intent_hide);

                            Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                            long endTime1 = System.currentTimeMillis();
                            intent_hide1.putExtra("time", endTime1 - startTime);
                            //带入类型是读书还是点读
                            intent_hide1.putExtra("type", "diandu");
                            intent_hide1.putExtra("title", getCurrentTitle());
                            intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                            intent_hide1.putExtra("sourceType", "tongbuexercise");
                            UIHelper.sendBroadcast(mContext, intent_hide1);

                        }
                        String newTitle = getCurrentTitle();
                        if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
                            if (!newTitle.equals(oldTitle)) {
                                //说明上一页的标题和这一页的标题不相等了，说明进入到下个章节了,需要发一个广播

                                List<String> _title = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                List<String> _moduletitle = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
                                if (_title != null && _title.size() > 1 && _moduletitle != null && _moduletitle.size() > 1 && _moduletitle.size() == _title.size()) {
                                    for (int j = 0; j < _title.size(); j++) {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", _title.get(j));
                                        intent_hide.putExtra("moduletitle", _moduletitle.get(j));
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        // Unlike the jh1 branch, these per-title broadcasts for
                                        // the previous page are sent at once, not delayed.
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }
                                } else {
                                    Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                    long endTime = System.currentTimeMillis();
                                    intent_hide.putExtra("time", endTime - startTime);
                                    //带入类型是读书还是点读
                                    intent_hide.putExtra("type", "diandu");
                                    intent_hide.putExtra("title", getFirstCurrentTitle());
                                    intent_hide.putExtra("moduletitle", getNextCurrentModuleTitle());
                                    intent_hide.putExtra("sourceType", "tongbuexercise");

                                    UIHelper.sendBroadcast(mContext, intent_hide);
                                }


                                List<String> _title1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                List<String> _moduletitle1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
                                if (_title1 != null && _title1.size() > 1 && _moduletitle1 != null && _moduletitle1.size() > 1 && _moduletitle1.size() == _title1.size()) {
                                    for (int j = 0; j < _title1.size(); j++) {
                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        intent_hide.putExtra("title", _title1.get(j));
                                        intent_hide.putExtra("moduletitle", _moduletitle1.get(j));
                                        intent_hide.putExtra("sourceType", "tongbuexercise");
                                        UIHelper.sendBroadcast(mContext, intent_hide);
                                    }
                                } else {
                                    Intent intent_hide1 = new Intent("com.minobex.ns.sdk.dianduend");
                                    long endTime1 = System.currentTimeMillis();
                                    intent_hide1.putExtra("time", endTime1 - startTime);
                                    //带入类型是读书还是点读
                                    intent_hide1.putExtra("type", "diandu");
                                    intent_hide1.putExtra("title", getCurrentTitle());
                                    intent_hide1.putExtra("moduletitle", getCurrentModuleTitle());
                                    intent_hide1.putExtra("sourceType", "tongbuexercise");
                                    UIHelper.sendBroadcast(mContext, intent_hide1);
                                }
                                oldTitle = newTitle;
                                if (!UniNseSDK.getInstance().hasPermission()) {
                                    UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                                    int preposition = curpos - respBookConfig.getCoverpages();
                                    String range = UniNseSDK.getInstance().getRange();
                                    if (range != null && !StringUtils.isEmpty(range)) {
                                        int start = range.indexOf("-");
                                        String pageStart = range.substring(0, start);
                                        String pageEnd = range.substring(start + 1, range.length());
                                        // Index curpos must lie within pageParamsPointList; the
                                        // adapter is built from the same list.
                                        PageParams currentPageParams = pageParamsPointList.get(curpos);
                                        if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                            if (currentPageParams.getZipTag().startsWith("0_")) {
                                                mViewPager.setAllowedSwipeDirection(0);
                                            } else {
                                                hideModulePlayBar();
                                                NewStandantPointAudioManager.getInstance().stopAllStatus();
                                                mViewPager.setAllowedSwipeDirection(2);
                                                mViewPager.setCurrentItem(curpos - 1);
                                                if (hasReadItenEnd) {
                                                    hasReadItenEnd = false;
                                                    // A second overshoot in a row returns early, which
                                                    // skips the tongbuxue range check below.
                                                    return;
                                                } else {
                                                    hasReadItenEnd = true;
                                                }
                                            }
                                        } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                            if (currentPageParams.getZipTag().startsWith("0_")) {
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
                                oldTitle = newTitle;
                            }
                        } else {
                            if (!StringUtils.isEmpty(newTitle)) {
                                oldTitle = newTitle;
                            }
                        }


                    }


                    if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                        // Here the tongbuxue range check also requires the TONGBUXUE channel,
                        // which the jh1 branch does not check.
                        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                            int preposition = curpos - respBookConfig.getCoverpages();
                            Log.e("sdkmessage", "onPageSelected:" + preposition);
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                int start = range.indexOf("-");
                                String pageStart = range.substring(0, start);
                                String pageEnd = range.substring(start + 1, range.length());
                                if (preposition >= Integer.valueOf(pageEnd) + 1) {
                                    hideModulePlayBar();
                                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                                    mViewPager.setAllowedSwipeDirection(2);
                                    mViewPager.setCurrentItem(curpos - 1);
                                    endTime = System.currentTimeMillis();
                                    int pageStartInt = Integer.valueOf(pageStart).intValue();
                                    // For example, range 3-7 gives a finishCount of 5.
                                    int count = Integer.valueOf(pageEnd) - pageStartInt + 1;
                                    if (hasReadItenEnd) {
                                        hasReadItenEnd = false;
                                    } else {
                                        hasReadItenEnd = true;
                                        //发送广播

                                        Intent intent_hide = new Intent("com.minobex.ns.sdk.dianduend");
                                        long endTime = System.currentTimeMillis();
                                        intent_hide.putExtra("time", endTime - startTime);
                                        //带入类型是读书还是点读
                                        intent_hide.putExtra("type", "diandu");
                                        // Unlike the jh1 branch, this end broadcast carries no
                                        // title or moduletitle extras.
                                        intent_hide.putExtra("finishCount", count);
                                        if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                            intent_hide.putExtra("sourceType", "tongbuxue");
                                        } else if (UniNseSDK.getInstance().isFromExercise()) {
                                            intent_hide.putExtra("sourceType", "tongbuexercise");
                                        }

                                        Log.e("sdkmessage", "发送当前章节点读结束广播:" + preposition + "---" + pageEnd);

                                        UIHelper.sendBroadcast(mContext, intent_hide);


                                    }
                                } else if (preposition < Integer.valueOf(pageStart) + 1) {
                                    mViewPager.setAllowedSwipeDirection(1);
                                } else {
                                    mViewPager.setAllowedSwipeDirection(0);
                                }
                            }

                        }


                    }


                }
            });

            // The start page is chosen the same way as in the jh1 branch: the SDK page plus cover
            // pages when it is non-zero, otherwise the stored index.
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                //如果是从同步学进来的，且跳过了模块，则从跳转的当前到的地方开始学习
                if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                    if (UniNseSDK.getInstance().getCurentPage() != 0) {
                        int curenPage = UniNseSDK.getInstance().getCurentPage();
                        bookinfo.getPos();
                        bookinfo.getPageStartNo();
                        curpos = curenPage + respBookConfig.getCoverpages();

                    } else {
                        curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                    }

                } else {
                    curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

                }


            } else {
                curpos = BaseAppContext.getInstance().get("touch_current_index_" + bookId, 0);

            }

            // The pager is set to the chosen item only after the adapter and both listeners are in
            // place.
            mViewPager.setCurrentItem(curpos);
            if (!isHideGlide) {
                showGuide(0);
            }
        }
    }


}
