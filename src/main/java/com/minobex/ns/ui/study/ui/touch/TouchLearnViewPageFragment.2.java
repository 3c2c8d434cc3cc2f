package com.minobex.ns.ui.study.ui.touch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.touch.TouchLearnHorizantalViewPageAdapter;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.AppManager;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import cz.msebera.android.httpclient.Header;
import java.util.Date;
import java.util.List;

public class TouchLearnViewPageFragment extends BaseFragment {

    public String bookId;
    public String groupName;
    public RespBookConfig respBookConfig;
    public List<RespBookCatalog> respBookCatalogList;
    public RespMyBookList mMyRes;

    public JhExataRespBook jhExataRespBook;

    public ViewPagerFixed mViewPager;
    public TextView tvPoint;
    public TextView tvTranslate;
    public TextView tvKeyworkds;
    public TextView tvLanguage;
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    public TouchLearnHorizantalViewPageAdapter mAdapter;
    public ModuleDialog moduleDialog;
    public TouchReadSettingDialog touchReadSettingDialog;

    public ImageButton reReadButton;
    public ImageButton continueReadButton;
    public ImageButton singleReadButton;
    public TextView mTouchReReadTv;
    public TextView mTouchCotinueReadTv;
    public TextView mTouchSingleReadTv;
    public ImageView mTopTipReReadIv;
    public ImageView mTopTipContinueReadIv;
    public ImageView mTopTipSingleReadIv;


    public boolean mFree = false;
    public int mFreeModuleNo = 0;
    public List<PageParams> pageParamsPointList;

    public boolean isHideGlide = false;

    public String oldTitle = "";

    public boolean hasReadItenEnd = false;

    /**
     * Shows minutes and seconds only, so any hours part of the value is not shown.
     */
    private String formatTime(long data) {
        return DateUtils.format(new Date(data), "mm:ss");
    }

    /**
     * In landscape each pager item shows two book pages, so item n starts at list index 2n. For
     * example, item 3 maps to index 6. Returns null when the list is missing or too short.
     */
    private PageParams getCurrPageParam(int pageNum) {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            pageNum = pageNum * 2;
        }
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }

    /**
     * In landscape this is the right-hand page of item n, at index 2n + 1. For example, item 3
     * maps to index 7. Returns null past the end of the list.
     */
    private PageParams getNextPageParam(int pageNum) {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            pageNum = pageNum * 2 + 1;
        }
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }

    /**
     * Always uses the two-pages-per-item index 2n + 1, whatever the orientation. Returns null when
     * the list is missing or too short.
     */
    private PageParams getCurrRightPageParam(int pageNum) {
        pageNum = pageNum * 2 + 1;
        if (pageParamsPointList != null && pageParamsPointList.size() > pageNum) {
            return pageParamsPointList.get(pageNum);
        }
        return null;
    }


    /**
     * The flags are read by position: 0 is point, 1 is translate, 2 is keywords and 3 is language.
     * A value of 0 hides that tab. With fewer than four flags the tabs are left as they are, but
     * the WAIYANAI rule at the end still runs.
     */
    private void getReadVisiable(RespMyBookList respMyBookList) {
        List<Integer> readvisiable = respMyBookList.getReadvisiable();

        // The glide is hidden as soon as any one of the four flags is 0.
        if (readvisiable != null && readvisiable.size() >= 4) {
            if (readvisiable.get(0) != 0 && readvisiable.get(1) != 0 && readvisiable.get(2) != 0 && readvisiable.get(3) != 0) {
                isHideGlide = false;
            } else {
                isHideGlide = true;
            }
            // Tabs are hidden from last to first. Each later check can then ask whether a
            // following tab is still visible before it moves the selection there.
            if (readvisiable.get(3) == 0) {
                tvLanguage.setVisibility(View.GONE);
            }
            if (readvisiable.get(2) == 0) {
                tvKeyworkds.setVisibility(View.GONE);
                if (tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            if (readvisiable.get(1) == 0) {
                tvTranslate.setVisibility(View.GONE);
                if (tvKeyworkds.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                }

                if (tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            // When point is hidden, the selection falls to the first tab still visible, in the
            // order translate, keywords, language. If none of them is visible,
            // currentTouchTypeEnum keeps whatever an earlier branch set.
            if (readvisiable.get(0) == 0) {
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();

                if (tvTranslate.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);

                }
                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                    tvKeyworkds.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvLanguage.setSelected(false);
                    tvPoint.setSelected(false);
                }

                if (tvTranslate.getVisibility() == View.GONE && tvKeyworkds.getVisibility() == View.GONE && tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                    tvTranslate.setSelected(true);
                    tvPoint.setSelected(false);
                    tvKeyworkds.setSelected(false);
                }
            } else {

                // On TIANJIN, a bookId containing both "sh" and "_V2" starts on translate even
                // when point is allowed.
                if (bookId != null && ChannelUtils.getChanel().equals("TIANJIN")) {
                    if (bookId.contains("sh") && bookId.contains("_V2")) {
                        tvPoint.setVisibility(View.GONE);
                        hideModuleTitleView();
                        currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                        tvPoint.setSelected(false);
                        tvTranslate.setSelected(true);
                    } else {
                        tvPoint.setVisibility(View.VISIBLE);
                        showModuleTitleView();
                        currentTouchTypeEnum = TouchTypeEnum.POINT;
                        tvPoint.setSelected(true);
                        tvTranslate.setSelected(false);
                    }
                } else {
                    tvPoint.setVisibility(View.VISIBLE);
                    showModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.POINT;
                    tvPoint.setSelected(true);
                    tvTranslate.setSelected(false);
                }
                tvKeyworkds.setSelected(false);
                tvLanguage.setSelected(false);
            }
        }

        // This runs after the flag handling and overrides it. On WAIYANAI, any bookId containing
        // "sh" loses the point tab.
        if (bookId != null && ChannelUtils.getChanel().equals("WAIYANAI")) {
            if (bookId.contains("sh")) {
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();
                currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                tvPoint.setSelected(false);
                tvTranslate.setSelected(true);
            }
        }

    }

    /**
     * Needs at least six flags; with fewer, the permission check is skipped. Flag 0 must be
     * exactly 1 for point reading to be allowed.
     */
    private void getVisiable(RespMyBookList mRespMyBookList) {
        List<Integer> visiables = mRespMyBookList.getVisiable();
        if (visiables == null || visiables.size() < 6) {
            return;
        }
        if (visiables.get(0) != 1) {// 不可以点读
            // Sends a denial broadcast and then closes the host. This assumes mContext is an
            // Activity.
            Intent intent = new Intent("com.minobex.ns.sdk.authority");
            intent.putExtra("indexId", 0);
            intent.putExtra("message", "点读功能无权限");
            UIHelper.sendBroadcast(mContext, intent);
            ((Activity) mContext).finish();
        }
    }

    /**
     * The whole chain is: permissions, then book config, then catalog. Exceptions thrown while
     * sending the request are swallowed.
     */
    private void getMyRes() {
        try {
            NsApi.getMyBooks(mContext, new TextHandler(mContext) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable e) {
                    super.onFailure(statusCode, headers, errResponse, e);
                    if (null != mContext && null != e) {
                        try {
                            UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + e.toString() + ":::" + e.getMessage());
                        } catch (Exception mE) {
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The base handler runs only while the fragment is attached. The quit check
                    // below still decides whether parsing goes ahead.
                    if (isAdded()) {
                        super.onSuccess(statusCode, headers, responseString);
                    }
                    if (isQuit()) {
                        return;
                    }
                    if (responseString == null) {
                        return;
                    }
                    // A response without "visiable" is ignored, so no config request follows.
                    if (responseString.contains("visiable")) {
                        // mMyRes must be assigned before isFree, which reads it. The permission
                        // check also runs before the tab setup, so a denied book finishes first.
                        mMyRes = JSON.parseObject(responseString, RespMyBookList.class);
                        getVisiable(mMyRes);
                        getReadVisiable(mMyRes);
                        mFree = isFree(bookId);
                        // Assumes the default list has an entry at the point index.
                        mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                        // 是否是免费教材
                        SharedPreferencesUtils.setBoolean(
                                mContext, "book_is_free", mFree);
                        // 免费模块
                        SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                        // The config is requested only after the permissions are stored in
                        // preferences.
                        requestBookConfigData();
                        if (mContext != null) {
                            UniNseSDK.getInstance().uploadPayActionLog(mContext, true, responseString);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public int index = 0;

    // 只更新资源权限，不再请求教材配置
    private void getMyResForWaiYanAi() {
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errResponse, Throwable e) {
                super.onFailure(statusCode, headers, errResponse, e);
                if (null != mContext && null != e) {
                    try {
                        UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + e.toString() + ":::" + e.getMessage());
                    } catch (Exception mE) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (isAdded()) {
                    super.onSuccess(statusCode, headers, responseString);
                }
                if (isQuit()) {
                    return;
                }
                if (responseString == null) {
                    return;
                }
                if (responseString.contains("visiable")) {
                    mMyRes = JSON.parseObject(responseString, RespMyBookList.class);
                    getVisiable(mMyRes);
                    getReadVisiable(mMyRes);
                    mFree = isFree(bookId);
                    mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());
                    // 是否是免费教材
                    SharedPreferencesUtils.setBoolean(
                            mContext, "book_is_free", mFree);
                    // 免费模块
                    SharedPreferencesUtils.setInt(mContext, "book_module_no", mFreeModuleNo);
                }
            }
        });
    }

    /**
     * Commas are removed from the key before the lookup. For example, "a,b" becomes "ab".
     */
    private boolean isFree(String key) {

        key = StringUtils.replace(key, ",", "");
        return NsData.hasBookRes(key, mMyRes, StudyTypeEnum.POINT);
    }



    /**
     * On quit, the current activity is finished instead of parsing. A token-expired result clears
     * the token and skips the page and catalog setup.
     */
    private void requestBookConfigData() {

        NsApi.getBookConfig(mContext, bookId, new TextHandler(mContext) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (isQuit()) {
                    if (AppManager.getAppManager() != null) {
                        AppManager.getAppManager().finishActivity();
                    }
                    return;
                }
                try {
                    respBookConfig = JSON.parseObject(responseString, RespBookConfig.class);

                    if (StringUtils.equals(respBookConfig.getResult(), Constants.RES_TOKEN_EXPIRE)) {
                        NsData.clearToken();
                        return;
                    }

                    // The book info is stored before the page view is built from it.
                    RespBook book = NsData.getBook(bookId);
                    NsData.initBookInfoTable(bookId, book, responseString);
                    NsData.checkoutNeedUpdate(bookId, responseString);

                    // The page view is built before the catalog request. The catalog then reads
                    // the pager position that this step sets up.
                    if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                        initPageViewWithTongbuxue();
                    } else {
                        initPageView();
                    }

                    NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            if (isQuit()) {
                                return;
                            }
                            try {
                                // A catalog that fails to parse also clears the token.
                                respBookCatalogList = JSON.parseArray(responseString, RespBookCatalog.class);
                                intBookCatalogView();
                            } catch (Exception e) {
                                try {
                                    TLog.e(getClass().getName(), e.getMessage());
                                    NsData.clearToken();
                                } catch (Exception e1) {
                                    TLog.e(getClass().getName(), e1.getMessage());
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    TLog.e(getClass().getName(), e.getMessage());
                }

            }
        });
    }

    /**
     * curpage counts book pages without the cover pages. For example, pager item 5 with 2 cover
     * pages gives 4. This needs mViewPager and respBookConfig set first.
     */
    private void intBookCatalogView() {
        int curpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        List<RespBookCatalog> mCatalogs = null;
        // Books whose id contains "jh1_V" merge the extra catalog, so jhExataRespBook must already
        // be set.
        if (bookId.contains("jh1_V")) {
            mCatalogs = NsData.buildBookCatalogForJh1(bookId
                    , jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
        } else {
            mCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }
        String currentTitle = "";
        // If several entries share the page, the last one's title wins. If none match, the title
        // stays empty.
        for (int i = 0; i < mCatalogs.size(); i++) {
            if (mCatalogs.get(i).getPNumber() == curpage) {
                currentTitle = mCatalogs.get(i).getTitle();
            }
        }
        moduleDialog = new ModuleDialog(mContext, currentTitle, curpage, mCatalogs, TouchLearnViewPageFragment.this);
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, TouchLearnViewPageFragment.this);

    }

    /**
     * Matches only on the video mark. The first match wins, entries without a video are skipped,
     * and the result is null when nothing matches.
     */
    private RespBookCatalog getCurrentCatelog(String videoMark, String currentTitle) {
        RespBookCatalog currentBookCatalog = null;
        if (respBookCatalogList != null && respBookCatalogList.size() > 0) {
            for (int i = 0; i < respBookCatalogList.size(); i++) {
                //根据video来判断当前的module
                RespBookCatalog respBookCatalog = respBookCatalogList.get(i);
                if (respBookCatalog != null && respBookCatalog.getVideo() != null) {
                    if (respBookCatalog.getVideo().equals(videoMark)) {
                        currentBookCatalog = respBookCatalog;
                        break;
                    }
                }
            }
        }
        return currentBookCatalog;
    }


    /**
     * The three read modes are exclusive. The chosen one shows its tip image and hides its label,
     * while the others are unselected. An unknown runType changes nothing.
     */
    public void changeTopModuleStatus(String runType) {
        if (runType.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            continueReadButton.setSelected(true);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            // The single-read tip uses GONE, which gives up its layout space. The other two tips
            // use INVISIBLE, which keeps it.
            mTopTipSingleReadIv.setVisibility(View.GONE);
        } else if (runType.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);
        } else if (runType.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(true);
            mTopTipSingleReadIv.setVisibility(View.VISIBLE);
        } else if (runType.equals("none")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            reReadButton.setSelected(false);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);
        }
    }


    /**
     * "初中" must match exactly, while "高中" may appear anywhere. A null bookId is not checked here.
     */
    private boolean showLanguage(String bookId) {
        return StringUtils.equals("初中", bookId) || bookId.contains("高中");
    }

    /**
     * The adapter is updated before the broadcast, so listeners see the new type already applied.
     * The module title shows only on the point tab.
     */
    private void tabChangeBroadCast() {
        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }

        if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE
                || currentTouchTypeEnum == TouchTypeEnum.KEYWORDS
                || currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
            hideModuleTitleView();
        } else {
            showModuleTitleView();
        }

        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(mContext, intent);


    }

    /**
     * A null bookId leaves the stored flag unchanged. Otherwise the flag is true when the id
     * contains "初中" or "高中".
     */
    private void saveGroupName(String bookId) {
        if (bookId != null) {
            if (bookId.contains("初中") || bookId.contains("高中")) {
                SharedPreferencesUtils.setBoolean(mContext, "group_name", true);
            } else {
                SharedPreferencesUtils.setBoolean(mContext, "group_name", false);
            }
        }

    }

}
