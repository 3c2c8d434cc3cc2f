package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.NewDownLoadDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import f.a.a.a.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TouchLearnViewPageFragment extends BaseFragment {

    public NewDownLoadDialog newDownLoadDialog;
    public TextView tvReReadTitleTip;
    public RelativeLayout continueReadLL, reReadLL, singleReadLL, translateLL, moduleTouchPlayBarView;
    public ViewPagerFixed mViewPager;
    public SeekBar mPlayBarSeekBar;
    public LinearLayout touchPlayBarView;
    public Timer mTimer;
    public TimerTask mTimerTask;

    //无权限时可使用的最大模块序号
    public int mFreeModuleNo = 0;
    public  String bookId, groupName;
    public JhExataRespBook jhExataRespBook;
    public List<RespBookCatalog> respBookCatalogList;
    public RespBookConfig respBookConfig;

    @Override
    public int getLayoutId() {
        return R.layout.us_touch_learn_viewpage_fragment;
    }

    /**
     * 获取指定页码上的所有标题
     */
    public List<String> getCurrentTitleSize(int currentIndex) {
        List<RespBookCatalog> catalogList = null;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        List<String> currentTitleList = new ArrayList<>();
        for (int i = 0; i < catalogList.size(); i++) {
            RespBookCatalog respBookCatalog = catalogList.get(i);
            if (respBookCatalog.getPNumber() == currentIndex) {
                if (respBookCatalog.getTitle() == null)
                    continue;
                currentTitleList.add(respBookCatalog.getTitle());
            }
        }
        return currentTitleList;
    }

    /**
     * 获取指定页码上 viewMode 为 5 的模块标题
     */
    public List<String> getCurrentModuleSize(int currentIndex) {
        List<RespBookCatalog> catalogList = null;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        List<String> currentTitleList = new ArrayList<>();
        for (int i = 0; i < catalogList.size(); i++) {
            RespBookCatalog respBookCatalog = catalogList.get(i);
            if (respBookCatalog.getPNumber() == currentIndex) {
                if (respBookCatalog.getViewMode() != 5 || respBookCatalog.getTitle() == null)
                    continue;
                currentTitleList.add(respBookCatalog.getTitle());
            }
        }
        return currentTitleList;
    }

    /**
     * 前进前找值的范围
     */
    public String getCurrentTitle() {
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            // For jh1_V books the pager position is shifted by 33 before matching. With item 10
            // and 2 cover pages this gives 41, which is above 29 and falls to the second branch,
            // where 33 is taken off again and the search runs on 8.
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    // Only indexes up to size - 2 are looked at, so that i + 1 stays in range. The
                    // last entry is never the current one here, only the next one.
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            titleStr = catalogList.get(i).getTitle();
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            // A next entry with a video ends the current range only once its page
                            // is past the current page. A next entry without a video needs an
                            // exact page match on either side.
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // This branch matches on the page index without the 33 offset, and skips catalog
                // entries that carry a video.
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            // An entry is chosen when its page number is at or below the current
                            // page and the next entry starts after it. With entries on pages 3, 7
                            // and 12 and current page 8, this picks the entry on page 7.
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                titleStr = catalogList.get(i).getTitle();
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                titleStr = catalogList.get(i + 1).getTitle();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        titleStr = catalogList.get(i).getTitle();
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        titleStr = catalogList.get(i + 1).getTitle();
                    }
                }
            }
        }

        // If no range matched, or the list was empty of titles, the last catalog entry's title is
        // used. It is trimmed only when it is non-empty.
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        if (!StringUtils.isEmpty(titleStr))
            titleStr = titleStr.trim();
        return titleStr;

    }


    /**
     * 后退后找值的范围
     */
    public String getFirstCurrentTitle() {
        List<RespBookCatalog> catalogList = null;
        // The index is one less than in getCurrentTitle, so going back reads the range of the
        // previous page. The jh1_V branch below still uses the unshifted pager position.
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }
        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            titleStr = catalogList.get(i).getTitle();
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    titleStr = catalogList.get(i).getTitle();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                titleStr = catalogList.get(i).getTitle();
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                titleStr = catalogList.get(i + 1).getTitle();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        titleStr = catalogList.get(i).getTitle();
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        titleStr = catalogList.get(i + 1).getTitle();
                    }
                }
            }
        }
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();

        if (!StringUtils.isEmpty(titleStr))
            titleStr = titleStr.trim();

        return titleStr;
    }


    //判断是否免费而且下载
    public boolean checkIsFreeAndDownLoad(PageParams pageParams) {

        // A null page means nothing needs checking, so the touch goes ahead.
        if (pageParams == null) return true;

        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(), pageParams.getPageStartNo());

        // Without SDK permission, only modules whose position is no greater than mFreeModuleNo may
        // open. With the default of 0, only position 0 is free.
        if (!UniNseSDK.getInstance().hasPermission() && bookInfo.getPos() > mFreeModuleNo) {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);


            //点读和同步学渠道发无权限广播
            if (ChannelUtils.getChanel().equals("TONGBUXUE") && UniNseSDK.getInstance().isFromExercise) {
                Log.e("sdkmessage", "点读 点击  无权益 发 NOPAY 广播");
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("goodId", "");
                intent.putExtra("bookId", bookId);
                UIHelper.sendBroadcast(mContext, intent);
            }
            return false;
        }
        // Even for allowed modules, a file that is not downloaded opens the download dialog and
        // blocks the action. The dialog is kept in newDownLoadDialog.
        if (!DlManager.getInstance(mContext).checkFileDownLoad(bookInfo.getUrl())) {
            this.newDownLoadDialog = new NewDownLoadDialog(mContext, bookInfo, StudyTypeEnum.POINT);
            this.newDownLoadDialog.show();
            return false;
        }
        return true;
    }

    public void hideTouchPlayBar() {
        // The timer is stopped before the progress is reset, so a pending tick cannot move the
        // seek bar again after it is hidden.
        clearTimer();
        mPlayBarSeekBar.setProgress(0);
        touchPlayBarView.setVisibility(View.GONE);
    }

    public void hideModulePlayBar() {
        // Any exception is swallowed, so the views are hidden even when the audio player is not
        // set up. Steps after the failing one are skipped.
        try {
            if (moduleTouchPlayBarView != null)
                moduleTouchPlayBarView.setVisibility(View.GONE);
            if (tvReReadTitleTip != null)
                tvReReadTitleTip.setVisibility(View.GONE);

            // After the top module state is reset, the touch learn fragment is told to refresh its
            // view through a broadcast.
            changeTopModuleStatus("none");
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
            UIHelper.sendBroadcast(mContext, intent);

            // The status is set to 0 before the media player is paused and stopped.
            NewStandantPointAudioManager.getInstance().setStatus(0);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().stop();
        } catch (Exception e) {
        }

    }

    /**
     * The Timer and its TimerTask are both cancelled and set to null, so a later start can tell
     * that none is running. Calling this twice is harmless.
     */
    public void clearTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private static final String SORT_DATA_URL = "https://cdn.reader-res.example/nse/sdk/books/click_read_res/clickreadBookConfigure.json";

    public void getMySortData() {
        NsApi.baseSortGet(mContext, SORT_DATA_URL, null, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, g_2[] headers, String response, Throwable error) {
                super.onFailure(statusCode, headers, response, error);
                initSortData(false);
            }

            @Override
            public void onSuccess(int statusCode, g_2[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                // The remote ver is compared with the ver from the last response cached for this
                // book. Any difference, or a missing value, triggers a full re-parse.
                String backVer = getSortVer(response);
                String currentVer = getSortVer(SharedPreferencesUtils.getString(mContext, "diandusort" + bookId, ""));
                //服务器端的rev和总口的rev是否一致 如果不一致 重新解析
                if (backVer == null || currentVer == null || !backVer.equals(currentVer)) {
                    initSortData(true);
                } else {
                    initSortData(false);
                }
                // The response is cached after the decision, so the next call compares against
                // this one. A failed request leaves the cache unchanged and uses the existing sort
                // data.
                SharedPreferencesUtils.setString(mContext, "diandusort" + bookId, response);
            }
        });
    }

    /**
     * This reads the "ver" field of the object keyed by bookId. Null, empty or unparsable input,
     * or a missing book key, all give an empty string.
     */
    public String getSortVer(String sortJson) {
        if (sortJson == null) return "";
        if (sortJson.equals("")) return "";
        try {
            JSONObject jsonObject = JSON.parseObject(sortJson);
            return jsonObject.getJSONObject(bookId).getString("ver");
        } catch (Exception e) {
            return "";
        }
    }

    public String getBookId() {
        return bookId;
    }


    /**
     * This hides all four module title buttons together.
     */
    public void hideModuleTitleView() {
        continueReadLL.setVisibility(View.GONE);
        reReadLL.setVisibility(View.GONE);
        singleReadLL.setVisibility(View.GONE);
        translateLL.setVisibility(View.GONE);
    }

    /**
     * 当前页所在模块的标题（取 viewMode 为 5 的条目）
     */
    public String getCurrentModuleTitle() {
        List<RespBookCatalog> catalogList = null;
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            // Once the range is found, this scans from the start up to i and keeps
                            // the last viewMode 5 entry. That gives the module heading that opens
                            // the page's section rather than the page's own entry.
                            for (int m = 0; m <= i; m++) {
                                if(catalogList.get(m).getViewMode() == 5){
                                    titleStr = catalogList.get(m).getTitle();
                                }
                            }
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == 5){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == 5){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == 5){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                // Unlike the enclosing-pair case this does not break, so later
                                // iterations can overwrite the module title.
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == 5){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == 5){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == 5){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                    }
                }
            }
        }

        // If no module heading was found, this falls back to the last catalog entry's title,
        // whatever its viewMode, and leaves it untrimmed.
        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        return titleStr;

    }

    /**
     * 下一页找值的范围
     *  (后退按钮  上一页  前进按钮以正常index拿值  ，后退按钮和上一页index多减1)
     */
    public String getNextCurrentModuleTitle() {
        List<RespBookCatalog> catalogList = null;
        // The index is reduced by one, as in getFirstCurrentTitle. Per the note above, the back
        // button and previous page use this, and the forward button uses getCurrentModuleTitle.
        int currentIndex = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (this.bookId.contains("jh1_V")) {
            catalogList = NsData.buildBookCatalogForJh1(this.bookId,jhExataRespBook.getCatalog(),respBookCatalogList, groupName);
        } else {
            catalogList = NsData.buildBookCatalog(this.respBookCatalogList, groupName);
        }

        String titleStr = "";
        if (this.bookId.contains("jh1_V")) {
            int currentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (currentPageNo <= 29) {
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (i <= catalogList.size() - 2) {
                        RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                        if (respBookCatalog.getPNumber() > currentPageNo) {
                            for (int m = 0; m <= i; m++) {
                                if(catalogList.get(m).getViewMode() == 5){
                                    titleStr = catalogList.get(m).getTitle();
                                }
                            }
                            break;
                        } else if (respBookCatalog.getPNumber() <= currentPageNo) {
                            if (nextRespBookCatalog.getVideo() != null) {
                                if (nextRespBookCatalog.getPNumber() > currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == 5){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;

                                }
                            } else {
                                if (nextRespBookCatalog.getPNumber() == currentPageNo || respBookCatalog.getPNumber() == currentPageNo) {
                                    for (int m = 0; m <= i; m++) {
                                        if(catalogList.get(m).getViewMode() == 5){
                                            titleStr = catalogList.get(m).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                currentPageNo = currentPageNo - 33;
                for (int i = 0; i < catalogList.size(); i++) {
                    RespBookCatalog respBookCatalog = catalogList.get(i);
                    if (respBookCatalog.getVideo() == null) {
                        if (i <= catalogList.size() - 2) {
                            RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                            if (respBookCatalog.getPNumber() <= currentPageNo && nextRespBookCatalog.getPNumber() > currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == 5){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                                break;
                            } else if (nextRespBookCatalog.getPNumber() >= currentPageNo) {
                                for (int m = 0; m <= i; m++) {
                                    if(catalogList.get(m).getViewMode() == 5){
                                        titleStr = catalogList.get(m).getTitle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                RespBookCatalog respBookCatalog = catalogList.get(i);
                if (i <= catalogList.size() - 2) {
                    RespBookCatalog nextRespBookCatalog = catalogList.get(i + 1);
                    if (respBookCatalog.getPNumber() <= currentIndex && nextRespBookCatalog.getPNumber() > currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == 5){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                        break;
                    } else if (nextRespBookCatalog.getPNumber() >= currentIndex) {
                        for (int m = 0; m <= i; m++) {
                            if(catalogList.get(m).getViewMode() == 5){
                                titleStr = catalogList.get(m).getTitle();
                            }
                        }
                    }
                }
            }
        }

        if (StringUtils.isEmpty(titleStr) && catalogList != null && catalogList.size() > 0)
            titleStr = catalogList.get(catalogList.size() - 1).getTitle();
        return titleStr;

    }
}
