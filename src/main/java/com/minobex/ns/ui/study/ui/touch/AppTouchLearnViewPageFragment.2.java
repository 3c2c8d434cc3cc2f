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
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.touch.AppTouchLearnViewPageAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.norvivel.core.AppManager;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import http.client.core.model.HttpHeader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppTouchLearnViewPageFragment extends BaseFragment  {

    public ImageView mTopTipContinueReadIv;
    public ImageView mTopTipReReadIv;
    public ImageView mTopTipSingleReadIv;
    public ViewPagerFixed mViewPager;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public ImageButton singleReadButton;

    public TextView mTouchCotinueReadTv;
    public TextView mTouchReReadTv;
    public TextView mTouchSingleReadTv;
    public TextView tvPoint;
    public TextView tvTranslate;
    public TextView tvKeyworkds;
    public TextView tvLanguage;

    public AppTouchLearnViewPageAdapter mAdapter;

    public TouchReadSettingDialog touchReadSettingDialog;
    public ModuleDialog moduleDialog;

    public String bookId;
    public List<RespBookCatalog> respBookCatalogList;
    public RespBookConfig respBookConfig;

    public TouchTypeEnum currentTouchTypeEnum=TouchTypeEnum.POINT;

    public JhExataRespBook jhExataRespBook;
    public String groupName;

    public RespMyBookList mMyRes;
    public boolean mFree = false;//是否是免费的
    public int mFreeModuleNo = 0;
    public boolean isHideGlide = false;

    private void getMyRes() {
        try {
            NsApi.getMyBooks(mContext, new TextHandler(mContext) {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    if (AppTouchLearnViewPageFragment.this.mContext != null) {
                        if (error != null)
                            try {
                                UniNseSDK.getInstance().uploadInitSdkActionLog(AppTouchLearnViewPageFragment.this.mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + statusCode + ":errordata:" + error.toString() + ":::" + error.getMessage());
                            } catch (Exception e) {

                            }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {

                    // The base success handling runs only while the fragment is attached, but the
                    // rest of this method still runs when it is detached unless isQuit stops it.
                    if (isAdded()) {
                        super.onSuccess(statusCode, headers, response);
                    }
                    if (isQuit()) { return;}

                    // Only bodies containing "visiable" are parsed; anything else, null included,
                    // leaves mMyRes, the free flags and the book config untouched, so
                    // requestBookConfigData never runs.
                    if (response == null || !response.contains("visiable")){ return;}

                    mMyRes = JSON.parseObject(response, RespMyBookList.class);

                    //获取visiable权限
                    getVisiable(mMyRes);

                    //获取readvisiable权限
                    getReadVisiable(mMyRes);

                    mFree = isFree(bookId);
                    // The free module number is the entry of the default list at the POINT study
                    // type index; a default list shorter than that index throws here, before the
                    // flags are saved or the config is requested.
                    mFreeModuleNo = mMyRes.getDefaultX().get(StudyTypeEnum.POINT.getIndex());

                    SharedPreferencesUtils.setBoolean(AppTouchLearnViewPageFragment.this.mContext, "book_is_free", mFree);
                    SharedPreferencesUtils.setInt(AppTouchLearnViewPageFragment.this.mContext, "book_module_no", mFreeModuleNo);

                    // The book config is requested only after mMyRes, mFree and mFreeModuleNo are
                    // set, so code reached from it sees this user's access data.
                    requestBookConfigData();
                    if (AppTouchLearnViewPageFragment.this.mContext != null) {
                        UniNseSDK.getInstance().uploadPayActionLog(AppTouchLearnViewPageFragment.this.mContext, true, response);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void getReadVisiable(RespMyBookList mMyRes) {
        List<Integer> visiables = mMyRes.getReadvisiable();
        // A readvisiable list that is null or has fewer than four entries skips every tab change
        // below, so the tabs keep their previous visibility and selection; only the channel check
        // at the end still applies.
        if (visiables != null && visiables.size() >= 4) {
            // The guide is hidden when any one of the four read permissions is 0, and shown only
            // when all four are non-zero.
            if (visiables.get(0) == 0 || visiables.get(1) == 0 || visiables.get(2) == 0 || visiables.get(3) == 0) {
                isHideGlide = true;
            } else {
                isHideGlide = false;
            }
            // The checks run from the last entry to the first because each fallback tab is picked
            // by looking at whether the tab after it is already GONE. For example, with 0 at
            // indexes 0 and 1 and 1 at indexes 2 and 3, the order is: language stays visible,
            // keywords stays visible, translate is hidden and keywords is selected, point is
            // hidden and keywords is selected again.
            if (visiables.get(3) == 0) { //点读语言无权限
                tvLanguage.setVisibility(View.GONE);
            }
            if (visiables.get(2) == 0) { //重难点无权限
                tvKeyworkds.setVisibility(View.GONE);
                if (tvLanguage.getVisibility() != View.GONE) {
                    currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
                    tvLanguage.setSelected(true);
                }
            }
            if (visiables.get(1) == 0) { //中文无权限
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
            if (visiables.get(0) == 0) { //点读无权限
                tvPoint.setVisibility(View.GONE);
                hideModuleTitleView();
                // When point is hidden, the selection falls back to the first tab still visible,
                // in the order translate, keywords, language. If all four are hidden,
                // currentTouchTypeEnum keeps whatever an earlier check set.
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
                // On the TIANJIN channel, a book whose id contains both "sh" and "_V2" starts on
                // the translate tab even when point reading is allowed.
                if (bookId != null && ChannelUtils.getChanel().equals("TIANJIN") && bookId.contains("sh") && bookId.contains("_V2")) {
                    tvPoint.setVisibility(View.GONE);
                    hideModuleTitleView();
                    currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
                    tvPoint.setSelected(false);
                    tvTranslate.setSelected(true);
                }else {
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
        // This check runs whatever the readvisiable list holds and comes last, so on the WAIYANAI
        // channel any book id containing "sh" always ends on the translate tab.
        if (bookId != null && ChannelUtils.getChanel().equals("WAIYANAI") && bookId.contains("sh")) {
            tvPoint.setVisibility(View.GONE);
            hideModuleTitleView();
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
        }
    }

    private void getVisiable(RespMyBookList mMyRes) {
        List<Integer> visiables = mMyRes.getVisiable();
        // A visiable list that is null or has fewer than six entries is treated as no restriction
        // and returns without checking anything.
        if (visiables == null || visiables.size() < 6) { return;}
        // Any value other than 1 at index 0, not only 0, counts as no permission. The broadcast is
        // sent first and then the host activity is finished, so mContext must be an Activity.
        if (visiables.get(0) != 1) { //点读无权限
            Intent intent = new Intent("com.minobex.ns.sdk.authority");
            intent.putExtra("indexId", 0);
            intent.putExtra("message", "点读功能无权限");
            UIHelper.sendBroadcast(mContext, intent);
            ((Activity) mContext).finish();
        }
    }

    private boolean showLanguage(String groupName) {
        // groupName must not be null here unless it equals "初中"; the contains call on the
        // right-hand side throws otherwise.
        return StringUtils.equals("初中", groupName) || groupName.contains("高中");
    }

    public void changeTopModuleStatus(String menu) {
        if (menu.equals("continueread")) {
            mTopTipContinueReadIv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.GONE);
            continueReadButton.setSelected(true);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);

            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.VISIBLE);


            reReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);

        } else if (menu.equals("reread")) {
            mTopTipReReadIv.setVisibility(View.VISIBLE);
            mTouchReReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(true);
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);

            mTouchSingleReadTv.setVisibility(View.VISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);

            continueReadButton.setSelected(false);
            singleReadButton.setSelected(false);
            mTopTipSingleReadIv.setVisibility(View.GONE);

        } else if (menu.equals("singleread")) {
            mTopTipContinueReadIv.setVisibility(View.INVISIBLE);
            mTouchCotinueReadTv.setVisibility(View.VISIBLE);
            continueReadButton.setSelected(false);
            mTopTipReReadIv.setVisibility(View.INVISIBLE);
            mTouchReReadTv.setVisibility(View.VISIBLE);
            mTouchSingleReadTv.setVisibility(View.GONE);
            reReadButton.setSelected(false);
            singleReadButton.setSelected(true);
            mTopTipSingleReadIv.setVisibility(View.VISIBLE);
        } else if (menu.equals("none")) {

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


    private void requestBookConfigData() {
        // A cached book_res_package.json in the book's download folder is used in place of a
        // network request. The catalog step later needs catalog.json in the same folder.
        String path = DlManager.getInstance().getDownLoadLocPathByBookId(bookId) + "/book_res_package.json";
        File file = new File(path);
        if (!file.exists()) {
            NsApi.getBookConfig(mContext, bookId, new TextHandler(mContext) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }


                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    // When the fragment is quitting, the current activity is finished instead of
                    // simply returning.
                    if (isQuit()) {
                        AppManager.getAppManager().finishActivity();
                        return;
                    }
                    try {
                        respBookConfig = JSON.parseObject(response, RespBookConfig.class);

                        RespBook book = NsData.getBook(bookId);
                        NsData.initBookInfoTable(bookId, book, response);

                        if(ChannelUtils.getChanel().equals("TONGBUXUE") || ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")){
                            initPageViewWithTongbuxue();
                        }else {
                            initPageView();
                        }

                        String basePath = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
                        File catalog = new File(basePath + "/catalog.json");

                        String catalogStr = null;
                        try {
                            // On the network path, catalog.json is read without first checking
                            // that it exists; a read failure becomes a RuntimeException, which the
                            // outer catch then logs.
                            catalogStr = ResUNZip.getLocalData(catalog);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        try {
                            respBookCatalogList = JSON.parseArray(catalogStr, RespBookCatalog.class);

                            if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                                UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                            }

                             intBookCatalogView();


                        } catch (Exception e) {
                            TLog.e(getClass().getName(), e.getMessage());
                            NsData.clearToken();
                        }

                } catch (Exception e){
                TLog.e(getClass().getName(), e.getMessage());
            }
        }
    })
    ;

    } else

    {

        String catalogStr = null;
        try {
            catalogStr = ResUNZip.getLocalData(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {

            respBookConfig = JSON.parseObject(catalogStr, RespBookConfig.class);

            // A cached config whose result is the token-expired code clears the token and stops,
            // so the page view and catalog are never built.
            if (StringUtils.equals(respBookConfig.getResult(), Constants.RES_TOKEN_EXPIRE)) {
                NsData.clearToken();
                return;
            }
            RespBook book;
            // Book ids containing "joinin" get a new book with a fixed group name in place of the
            // stored book record.
            if (bookId.contains("joinin")) {
                book = new RespBook();
                book.setGroupName("剑桥英语joinin");
            } else {
                book = NsData.getBook(bookId);
            }
            NsData.initBookInfoTable(bookId, book, catalogStr);

            // The page view is built before the catalog is loaded, because intBookCatalogView
            // reads the pager's current item and respBookConfig.
            if(ChannelUtils.getChanel().equals("TONGBUXUE") || ChannelUtils.getChanel().equals("XINBIAOZHUNAPP")){
                initPageViewWithTongbuxue();
            }else {
                initPageView();
            }

            String basePath = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
            File catalog = new File(basePath + "/catalog.json");

            if (catalog.exists()) {
                String catalogStrz = null;
                try {
                    catalogStrz = ResUNZip.getLocalData(catalog);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                try {
                    respBookCatalogList = JSON.parseArray(catalogStrz, RespBookCatalog.class);

                    if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                        UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                    }

                    intBookCatalogView();


                } catch (Exception e) {
                    TLog.e(getClass().getName(), e.getMessage());
                    NsData.clearToken();
                }

            } else {
                NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        if (isQuit()) { return;}
                        try {
                            respBookCatalogList = JSON.parseArray(response, RespBookCatalog.class);

                            if(respBookCatalogList != null && respBookCatalogList.size() > 0) {
                                UniNseSDK.getInstance().setRespBookCatalogList(respBookCatalogList);
                            }

                            intBookCatalogView();


                        } catch (Exception e) {
                            try {
                                TLog.e(getClass().getName(), e.getMessage());
                                NsData.clearToken();
                            } catch (Exception ex) {
                                TLog.e(getClass().getName(), ex.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            TLog.e(AppTouchLearnViewPageFragment.class.getName(), e.getMessage());
        }

    }
}

    private void intBookCatalogView() {

        // The catalog page number is the pager position minus the cover pages. For example, item 5
        // with 2 cover pages gives page 3, and items inside the cover give a negative number.
        int cuerrentPage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        List<RespBookCatalog> result;
        // Book ids containing "jh1_V" need jhExataRespBook to be set already, because its catalog
        // is merged with the downloaded one.
        if (bookId.contains("jh1_V")) {
            result = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName, true);
        } else {
            result = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        String title = "";
        // When more than one entry has the current page number, the last match gives the title. No
        // match leaves the title empty.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getPNumber() == cuerrentPage) {
                title = result.get(i).getTitle();
            }
        }
        // Both dialogs are created again each time the catalog loads, and the earlier instances
        // are replaced.
        moduleDialog = new ModuleDialog(mContext,title, cuerrentPage, result, this);
        moduleDialog.setBookid(bookId);
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, this);
    }

    private boolean isFree(String bookId) {
        // Commas are removed from the book id before looking up the POINT resource permission.
        String book = StringUtils.replace(bookId, ",", "");

        return NsData.hasBookRes(book, mMyRes, StudyTypeEnum.POINT);
    }

    private void saveGroupName(String groupName) {
        if (groupName != null) {
            // This stores only whether the group name contains "初中" or "高中", not the name itself;
            // a null name leaves the earlier value in place.
            SharedPreferencesUtils.setBoolean(mContext, "group_name", groupName.contains("初中") || groupName.contains("高中"));
        }
    }

    private void tabChangeBroadCast() {

        if (mAdapter != null) {
            mAdapter.setTouchTypeEnum(currentTouchTypeEnum);
        }
        // Language, keywords and translate always hide the module title. Point shows it only for
        // book ids without "sh", matching the channel rules that hide point for such books.
        if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE || currentTouchTypeEnum == TouchTypeEnum.KEYWORDS || currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
            hideModuleTitleView();
        } else {
            if (!bookId.contains("sh")) {
                showModuleTitleView();
            }
        }
        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.change");
        // The type is attached as a serializable enum, so receivers must read it back with the
        // same enum type.
        intent.putExtra("touchType", currentTouchTypeEnum);
        UIHelper.sendBroadcast(mContext, intent);

    }

}
