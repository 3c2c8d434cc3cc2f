package com.minobex.ns.ui;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.NewPageJsonMenuItems;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.ui.study.adapter.touch.NewTouchLearnViewPageAdapter;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import java.util.HashMap;
import java.util.List;

public class AActivity extends AppCompatActivity implements View.OnClickListener {

    public String groupName;

    public NewTouchLearnViewPageAdapter mAdapter;
    public ViewPagerFixed mViewPager;

    public HashMap<String, Integer> pageIndexMap;

    public int curpos = 0;
    public String bookId;
    public EmptyLayout mErrorLayout;

    public RelativeLayout mLanageView;
    public ImageView modulelayAndPauseIv;
    public ImageView bqRedTip;

    public long startTime;

    public long endTime;

    public boolean mFree = false;
    public int mFreeModuleNo = 0;

    public boolean isHideGlide = false;

    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    public List<NewBookPages> pages;

    public String oldTitle;

    public boolean hasReadItenEnd;

    /**
     * Builds the paged reader for the loaded book: indexes pages by name, wires touch and
     * page-change handling, then restores the saved or SDK-supplied start page. The log line reads
     * pages.size() before the empty check, so pages must already be non-null here.
     */
    public void startDD() {
        Log.d("openbookx", "startDD" + pages.size());
        mViewPager.setOffscreenPageLimit(1);

        // With no pages nothing is built, so mAdapter stays unset and no listeners are attached.
        if (pages == null || pages.size() == 0) {
            return;
        }
        Log.d("openbookx", "initPageViewWithTongbuxue" + pages.size());
        mAdapter = new NewTouchLearnViewPageAdapter(AActivity.this, getSupportFragmentManager(), mViewPager, pages, null, mFree,mFreeModuleNo, groupName, currentTouchTypeEnum, bookId);
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                NewBookPages bookPage = pages.get(i);
                // Later page names overwrite earlier ones, so with duplicate names the map keeps
                // the last index.
                pageIndexMap.put(bookPage.getPageName(), i);
            }
        }
        mViewPager.setAdapter(mAdapter);
        // Returning false leaves the event to the pager, so swiping still works while this handler
        // pauses or exits audio on finger lift.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (NewKBStandantPointAudioManager.getInstance().getStatus() != 0) {
                        NewKBStandantPointAudioManager.getInstance().setPause(true);

                        // Status 1: the play icon is shown and the player is paused only if it is
                        // actually playing.
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 1) {
                            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                            } else {
                                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                            }
                            // 如果正在播放 那么需要暂停
                            if (NewKBStandantPointAudioManager.getInstance().getAudioLoader() != null && NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer() != null) {
                                if (NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
                                    NewKBStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                                }
                            }
                        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2
                                && NewKBStandantPointAudioManager.getInstance().getEndParams() != null) {
                            if (AActivity.this != null) {
                                Toast.makeText(AActivity.this, AActivity.this.getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                            }
                            hideModulePlayBar();
                            NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                            currentTouchTypeEnum = TouchTypeEnum.POINT;
                            tabChangeBroadCast();
                        } else if (NewKBStandantPointAudioManager.getInstance().getStatus() == 3) {
                            NewKBStandantPointAudioManager.getInstance().pauseAudioLoader();
                            NewKBStandantPointAudioManager.getInstance().stopPlay();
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
            public void onPageSelected(int i) {
                curpos = i;
                BaseAppContext.getInstance();
                // The index is saved per book under this key; startDD reads the same key to reopen
                // on this page.
                BaseApplication.set("touch_current_index_" + bookId, curpos);

                hideWkView();
                if (!ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")) {
                    if (SharedPreferencesUtils.getBoolean(AActivity.this, "isbianqianOn", false)) {
                        getQBlistByPage(false);
                    }
                    if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isGenDu) {
                        hideGendu();
                    }
                }
                if (mLanageView.getVisibility() == View.VISIBLE) {
                    mLanageView.setVisibility(View.GONE);
                }
                /* 新页面不属于当前单词/知识模块时退出该模块 */
                if (NewKBStandantPointAudioManager.getInstance().isWord || NewKBStandantPointAudioManager.getInstance().isKnow) {
                    NewPageJsonMenuItems newPageJsonMenuItems = NewKBStandantPointAudioManager.getInstance().getNewPageJsonMenuItems();
                    if (newPageJsonMenuItems != null) {
                        List<NewPageClickRead> list = newPageJsonMenuItems.getList();
                        if (list != null && list.size() > 0) {
                            boolean isHideProgress = false;
                            for (int index = 0; index < list.size(); index++) {
                                NewPageClickRead newPageClickRead = list.get(index);
                                if (!StringUtils.isEmpty(newPageClickRead.getPageId())) {
                                    // Assumes curpos is within pages, which holds because
                                    // onPageSelected only reports adapter positions built from
                                    // pages.
                                    if (newPageClickRead.getPageId().equals(pages.get(curpos).getId())) {
                                        isHideProgress = true;
                                    }
                                }
                            }
                            if (!isHideProgress) {
                                exitWordOrKnowModule();
                            }
                        }
                    }
                }
                bqRedTip.setVisibility(View.INVISIBLE);//切换翻页是隐藏变谦联
                // The translate overlay is hidden only when no module audio is in the
                // paused-or-active states 1 or 2.
                if (NewKBStandantPointAudioManager.getInstance().getStatus() == 0
                        || NewKBStandantPointAudioManager.getInstance().getStatus() == 3
                ) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
                    UIHelper.sendBroadcast(AActivity.this, intent);
                }
                if (UniNseSDK.getInstance().isFromExercise) {
                    // Reaching the last page sends the end broadcast; duration is measured from
                    // startTime.
                    if (i == mAdapter.getCount() - 1) {
                        Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                        intent.putExtra("time", System.currentTimeMillis() - startTime);
                        intent.putExtra("type", "diandu");
                        intent.putExtra("title", getCurrentUnitTitle(i));
                        intent.putExtra("moduletitle", getCurrentModuleTitle(i));
                        intent.putExtra("sourceType", "tongbuexercise");
                        UIHelper.sendBroadcast(AActivity.this, intent);
                    }

                    String newTitle = pages.get(curpos).getPageName();

                    // A second end broadcast fires when the page name changes from the previous
                    // non-empty name, so each name-to-name change reports once; the first page
                    // visited only records its name.
                    if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle) && !newTitle.equals(oldTitle)) {
                        Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                        intent.putExtra("time", System.currentTimeMillis() - startTime);
                        intent.putExtra("type", "diandu");
                        intent.putExtra("title", getCurrentUnitTitle(i));
                        intent.putExtra("moduletitle", getCurrentModuleTitle(i));
                        intent.putExtra("sourceType", "tongbuexercise");
                        UIHelper.sendBroadcast(AActivity.this, intent);

                        oldTitle = newTitle;

                        if (!UniNseSDK.getInstance().hasPermission()) {

                            //无权限时重新给当前上下文环境赋值
                            UniNseSDK.getInstance().setmCurentActivityContext(AActivity.this);

                            //第一个模块不给弹框
                            if (!isFirstModule(getCurrPageParam())) {
                                if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                                    Intent intentNoPay = new Intent("com.minobex.ns.sdk.nopay");
                                    intentNoPay.putExtra("bookId", bookId);
                                    if (UniNseSDK.getInstance().isFromExercise) {
                                        intentNoPay.putExtra("sourceType", "tongbuexercise");
                                    } else {
                                        intentNoPay.putExtra("sourceType", "tongbuxue");
                                    }
                                    UIHelper.sendBroadcast(AActivity.this, intentNoPay);
                                }
                            }

                            int currpage = curpos;
                            // Range is "start-end" with zero-based page numbers, compared against
                            // curpos as number+1. With "2-5", curpos 6 or more is past the end and
                            // curpos below 3 is before the start. A range without "-" or with
                            // non-numeric parts throws here.
                            String range = UniNseSDK.getInstance().getRange();
                            if (range != null && !StringUtils.isEmpty(range)) {
                                String startpage = range.substring(0, range.indexOf("-"));
                                String endpage = range.substring(range.indexOf("-") + 1, range.length());

                                NewBookPages simpleBooksPages = pages.get(curpos);

                                // Past the end, pages in modules named "0_..." stay freely
                                // swipeable; others are pushed back one page with swiping limited
                                // to direction 2.
                                if (currpage >= Integer.valueOf(endpage) + 1) {
                                    if (simpleBooksPages.getModuleName().startsWith("0_")) {
                                        mViewPager.setAllowedSwipeDirection(0);
                                    } else {
                                        hideModulePlayBar();
                                        NewKBStandantPointAudioManager.getInstance().stopAllStatus();
                                        mViewPager.setAllowedSwipeDirection(2);
                                        Log.e("xxstar", "onPageSelected");
                                        // setCurrentItem re-enters onPageSelected synchronously.
                                        // hasReadItenEnd makes that nested call return early and
                                        // resets itself, so the bounce happens once and does not
                                        // loop.
                                        mViewPager.setCurrentItem(curpos - 1);

                                        if (hasReadItenEnd) {
                                            hasReadItenEnd = false;
                                            return;
                                        }
                                        hasReadItenEnd = true;
                                    }
                                } else if (currpage < Integer.valueOf(startpage) + 1) {
                                    if (simpleBooksPages.getModuleName().startsWith("0_")) {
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
                        if (!StringUtils.isEmpty(newTitle)) {
                            oldTitle = newTitle;
                        }
                    }
                }
                // The module-change flag suppresses this branch so the range limit and end
                // broadcast do not fire while switching modules.
                if (UniNseSDK.getInstance().isFromTongBuXue() && !UniNseSDK.getInstance().isFromModuleChange()) {
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        int currpage = curpos;
                        Log.e("sdkmessage", "onPageSelected:" + currpage);

                        String range = UniNseSDK.getInstance().getRange();
                        if (range != null && !StringUtils.isEmpty(range)) {
                            String startpage = range.substring(0, range.indexOf("-"));
                            String endpage = range.substring(range.indexOf("-") + 1, range.length());

                            if (currpage >= Integer.valueOf(endpage) + 1) {
                                hideModulePlayBar();
                                NewKBStandantPointAudioManager.getInstance().stopAllStatus();

                                mViewPager.setAllowedSwipeDirection(2);
                                // Same one-page bounce as above. The flag is checked after the
                                // bounce, so only the outer call goes on to send the end
                                // broadcast.
                                mViewPager.setCurrentItem(curpos - 1);

                                endTime = System.currentTimeMillis();
                                int startpageIndex = Integer.valueOf(startpage);
                                int endpageIndex = Integer.valueOf(endpage);
                                // Counts pages in the inclusive range, e.g. "2-5" gives 5 - 2 + 1
                                // = 4.
                                int finishCount = endpageIndex - startpageIndex + 1;

                                if (hasReadItenEnd) {
                                    hasReadItenEnd = false;
                                    return;
                                } else {
                                    hasReadItenEnd = true;
                                }

                                Intent intent = new Intent("com.minobex.ns.sdk.dianduend");
                                intent.putExtra("time", System.currentTimeMillis() - startTime);
                                intent.putExtra("type", "diandu");
                                intent.putExtra("finishCount", finishCount);
                                // isFromTongBuXue is already true in this branch, so sourceType is
                                // always "tongbuxue" here.
                                if (UniNseSDK.getInstance().isFromTongBuXue()) {
                                    intent.putExtra("sourceType", "tongbuxue");
                                } else if (UniNseSDK.getInstance().isFromExercise()) {
                                    intent.putExtra("sourceType", "tongbuexercise");
                                }
                                Log.e("sdkmessage", "发送当前章节点读结束广播:" + currpage + "---" + endpage);
                                UIHelper.sendBroadcast(AActivity.this, intent);
                            } else if (currpage < Integer.valueOf(startpage) + 1) {
                                mViewPager.setAllowedSwipeDirection(1);
                            } else {
                                mViewPager.setAllowedSwipeDirection(0);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // This local shadows the field until it is copied back below; the field was already set by
        // any earlier page selection.
        int curpos = 0;

        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
            if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
                // A non-zero page from the SDK wins; zero means none was given, so the per-book
                // saved index is used.
                if (UniNseSDK.getInstance()
                        .getCurentPage() != 0) {
                    curpos = UniNseSDK.getInstance()
                            .getCurentPage();
                } else {
                    BaseAppContext.getInstance();
                    curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
                }
            } else {
                BaseAppContext.getInstance();
                curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
            }
        } else {
            BaseAppContext.getInstance();
            curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
        }

        this.curpos = curpos;
        Log.e("xxstar", "onPageSelected");
        // When the target is the current item 0, no page-selected callback fires, so the saving
        // and range logic do not run for the first page.
        mViewPager.setCurrentItem(curpos);
        EmptyLayout empty_layout = mErrorLayout;
        if (empty_layout != null) {
            // Error type 9 is set once the pager is built.
            empty_layout.setErrorType(9);
        }
        if (!isHideGlide) {
            showGuide(0);
        }
    }


}
