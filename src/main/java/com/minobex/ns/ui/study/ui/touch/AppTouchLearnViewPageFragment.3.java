package com.minobex.ns.ui.study.ui.touch;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import f.a.a.a.g_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppTouchLearnViewPageFragment extends BaseFragment {

    public String bookId;
    public ViewPagerFixed mViewPager;
    public RespBookConfig respBookConfig;
    public String groupName;
    public Timer mTimer;
    public TimerTask mTimerTask;
    public List<RespBookCatalog> respBookCatalogList;
    public JhExataRespBook jhExataRespBook;

    /**
     * Each field is nulled after cancel, so repeated calls do nothing extra. A cancelled Timer
     * cannot schedule again, so a new one has to be created before reuse.
     */
    public void clearTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    @Override
    public int getLayoutId() {
        // The channel check comes first. On that channel, tablets get the xbz layout, while phones
        // share app2 with every other channel.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                return R.layout.us_touch_learn_viewpage_fragment_app_xbz;
            } else {
                return R.layout.us_touch_learn_viewpage_fragment_app2;
            }
        }
        if (XAPPdeviceUtil.isTabletDevice(mContext)) {

            return R.layout.us_touch_learn_viewpage_fragment_app;
        } else {
            return R.layout.us_touch_learn_viewpage_fragment_app2;
        }
    }

    public String getBookId() {
        return this.bookId;
    }

    /**
     * 获取当前页面数 联动出当前所在的模块
     */
    public String getCurrentModuleTitle() {
        List<RespBookCatalog> respBookCatalogs = null;
        String titletemp = "";
        // currentpage removes the cover pages from the ViewPager index. For example, item 5 with 2
        // cover pages gives page 3.
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        // Books whose id contains "jh1_V" build their catalog from jhExataRespBook. If that field
        // is still null here, respBookCatalogs stays null and the method returns "".
        if (bookId.contains("jh1_V")) {
            if (jhExataRespBook != null) {
                respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
            }
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        if (respBookCatalogs != null && respBookCatalogs.size() != 0) {
            if (bookId.contains("jh1_V")) {
                // The jh1 path works from the raw ViewPager index, not currentpage, so cover pages
                // are not subtracted. For example, item 31 falls in the second branch and is
                // compared as 32.
                int pageNumber = mViewPager.getCurrentItem();


                // For item 29 or less, a catalog entry followed by a video entry counts as a match
                // when the page lies before the video's page. Without a video, the page has to
                // equal one of the two neighbouring page numbers.
                if (pageNumber <= 29) {
                    for (int j = 0; j < respBookCatalogs.size(); j++) {
                        RespBookCatalog obj = respBookCatalogs.get(j);

                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog obj2 = respBookCatalogs.get(j + 1);

                            if (obj.getPNumber() > pageNumber) {
                                // Earlier entries are rescanned on every match so the title comes
                                // from the nearest preceding view mode 5 entry, not from obj.
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (obj.getPNumber() <= pageNumber) {
                                if (obj2.getVideo() != null && obj2.getPNumber() > pageNumber) {
                                    for (int i = 0; i <= j; i++) {
                                        if (respBookCatalogs.get(i).getViewMode() == 5) {
                                            titletemp = respBookCatalogs.get(i).getTitle();
                                        }
                                    }
                                    break;
                                } else if (obj2.getVideo() == null && (obj2.getPNumber() == pageNumber || obj.getPNumber() == pageNumber)) {
                                    for (int i = 0; i <= j; i++) {
                                        if (respBookCatalogs.get(i).getViewMode() == 5) {
                                            titletemp = respBookCatalogs.get(i).getTitle();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {

                    pageNumber = pageNumber + 1;
                    for (int j = 0; j < respBookCatalogs.size(); j++) {
                        RespBookCatalog obj = respBookCatalogs.get(j);

                        // Video entries are skipped as the lower bound, but they can still serve
                        // as obj2 for the entry before them.
                        if (obj.getVideo() != null) {
                            continue;
                        }

                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                            if (obj.getPNumber() <= pageNumber && obj2.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        // This branch takes obj2's title while the other branches
                                        // take the i-th entry's title. The loop repeats the same
                                        // assignment for each view mode 5 entry before j.
                                        titletemp = obj2.getTitle();
                                    }
                                }
                                break;
                            } else if (obj2.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                            }
                        }


                    }
                }

            } else {
                // For non-jh1 books, the page lies in the range that starts at obj's page number
                // and ends before obj2's, and the module is the last view mode 5 entry up to j.
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog obj = respBookCatalogs.get(j);
                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                        if (obj.getPNumber() <= currentpage && obj2.getPNumber() > currentpage) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == 5) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }
                            }
                            break;
                        } else if (obj2.getPNumber() >= currentpage) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == 5) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }

                            }
                        }
                    }

                }
            }

            if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
                titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
            }

        }
        return titletemp;
    }

    /**
     * 获取当前页面数 联动出当前所在的标题
     */
    public String getCurrentTitle() {
        // The list starts empty rather than null. For a jh1 book with no jhExataRespBook, the
        // loops then do nothing and "" is returned.
        List<RespBookCatalog> respBookCatalogs = new ArrayList<>();
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
        String titletemp = "";


        if (bookId.contains("jh1_V")) {
            if (jhExataRespBook != null) {
                respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
            }
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);

        }


        if (bookId.contains("jh1_V")) {
            // Adding 33 and then subtracting it again returns to item minus cover pages. For
            // example, item 5 with 2 cover pages gives 36, which is above 29, and 36 - 33 = 3. The
            // first branch is reached only when item minus cover pages is -4 or less.
            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
            if (pageNumber <= 29) {
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog obj = respBookCatalogs.get(j);

                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                        if (obj.getPNumber() > pageNumber) {
                            titletemp = respBookCatalogs.get(j).getTitle();
                            break;
                        } else if (obj.getPNumber() <= pageNumber) {
                            if (obj2.getVideo() != null && obj2.getPNumber() > pageNumber) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            } else if (obj2.getVideo() == null && (obj2.getPNumber() == pageNumber || obj.getPNumber() == pageNumber)) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            }


                        }
                    }
                }
            } else {

                // Here pageNumber is back to the same value as currentpage.
                pageNumber = pageNumber - 33;

                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog obj = respBookCatalogs.get(j);

                    if (obj.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                            if (obj.getPNumber() <= pageNumber && obj2.getPNumber() > pageNumber) {
                                titletemp = respBookCatalogs.get(j).getTitle();
                                break;
                            } else if (obj2.getPNumber() >= pageNumber) {

                                // There is no break here, so the title keeps advancing to obj2
                                // while later catalog entries still lie at or after the page. The
                                // first bracketing pair breaks the loop.
                                titletemp = respBookCatalogs.get(j + 1).getTitle();
                            }
                        }


                    }


                }
            }


        } else {
            for (int j = 0; j < respBookCatalogs.size(); j++) {
                RespBookCatalog obj = respBookCatalogs.get(j);
                if (j <= respBookCatalogs.size() - 2) {
                    RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                    // A page belongs to entry j when it lies in j's page number up to, but not
                    // including, the next entry's page number. For example, with entries at pages
                    // 3 and 7, pages 3 through 6 map to the entry at 3.
                    if (obj.getPNumber() <= currentpage && obj2.getPNumber() > currentpage) {
                        titletemp = respBookCatalogs.get(j).getTitle();
                        break;
                    } else if (obj2.getPNumber() >= currentpage) {


                        titletemp = respBookCatalogs.get(j + 1).getTitle();


                    }
                }

            }
        }


        // The last catalog title is used when no range matched, for example past the final entry.
        if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
            titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
        }


        if (!StringUtils.isEmpty(titletemp)) {
            // Trimming happens after the fallback, so both the matched title and the fallback
            // title are trimmed.
            titletemp = titletemp.trim();
        }


        return titletemp;
    }

    /**
     * 获取当前页面数 联动出下一页所在的模块
     */
    public String getNextCurrentModuleTitle() {
        List<RespBookCatalog> respBookCatalogs = null;
        String titletemp = "";
        // One page earlier than getCurrentModuleTitle. With item 5 and 2 cover pages, this gives
        // 2. This value applies only to non-jh1 books.
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;
        if (bookId.contains("jh1_V")) {
            // This path reads jhExataRespBook directly, so it must already be set for jh1 books
            // before this is called.
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }
        if (bookId.contains("jh1_V")) {
            // The jh1 branch does not apply the extra minus one used for currentpage above.
            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;


            if (pageNumber <= 29) {
                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog obj = respBookCatalogs.get(j);

                    if (j <= respBookCatalogs.size() - 2) {
                        RespBookCatalog obj2 = respBookCatalogs.get(j + 1);

                        if (obj.getPNumber() > pageNumber) {
                            for (int i = 0; i <= j; i++) {
                                if (respBookCatalogs.get(i).getViewMode() == 5) {
                                    titletemp = respBookCatalogs.get(i).getTitle();
                                }
                            }
                            break;
                        } else if (obj.getPNumber() <= pageNumber) {


                            if (obj2.getVideo() != null && obj2.getPNumber() > pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (obj2.getVideo() == null && (obj2.getPNumber() == pageNumber || obj.getPNumber() == pageNumber)) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            } else {

                pageNumber = pageNumber - 33;


                for (int j = 0; j < respBookCatalogs.size(); j++) {
                    RespBookCatalog obj = respBookCatalogs.get(j);

                    if (obj.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= respBookCatalogs.size() - 2) {
                            RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                            if (obj.getPNumber() <= pageNumber && obj2.getPNumber() > pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                                break;
                            } else if (obj2.getPNumber() >= pageNumber) {
                                for (int i = 0; i <= j; i++) {
                                    if (respBookCatalogs.get(i).getViewMode() == 5) {
                                        titletemp = respBookCatalogs.get(i).getTitle();
                                    }
                                }
                            }
                        }
                    }

                }
            }


        } else {
            for (int j = 0; j < respBookCatalogs.size(); j++) {
                RespBookCatalog obj = respBookCatalogs.get(j);

                if (j <= respBookCatalogs.size() - 2) {
                    RespBookCatalog obj2 = respBookCatalogs.get(j + 1);
                    if (obj.getPNumber() <= currentpage && obj2.getPNumber() > currentpage) {
                        for (int i = 0; i <= j; i++) {
                            if (respBookCatalogs.get(i).getViewMode() == 5) {
                                titletemp = respBookCatalogs.get(i).getTitle();
                            }
                        }
                        break;
                    } else if (obj2.getPNumber() >= currentpage) {
                        for (int i = 0; i <= j; i++) {
                            if (respBookCatalogs.get(i).getViewMode() == 5) {
                                titletemp = respBookCatalogs.get(i).getTitle();
                            }
                        }
                    }
                }

            }
        }


        if (StringUtils.isEmpty(titletemp) && respBookCatalogs != null && respBookCatalogs.size() > 0){
            titletemp = respBookCatalogs.get(respBookCatalogs.size() - 1).getTitle();
        }

        return titletemp;
    }


    /**
     * 按当前页面数减去一页 联动出所在的标题
     */
    public String getFirstCurrentTitle() {
        List<RespBookCatalog> pages = new ArrayList<>();
        String titletemp = "";

        // The page is shifted back by one from getCurrentTitle: item 5 with 2 cover pages gives 2.
        // Only the non-jh1 branch uses it.
        int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1;

        if (bookId.contains("jh1_V")) {
            pages = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            pages = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }


        if (bookId.contains("jh1_V")) {

            // The jh1 branch uses the unshifted page: item minus cover pages plus 33, and then
            // minus 33 in the second branch.
            int pageNumber = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;

            if (pageNumber <= 29) {
                for (int j = 0; j < pages.size(); j++) {
                    RespBookCatalog obj = pages.get(j);


                    if (j <= pages.size() - 2) {
                        RespBookCatalog obj2 = pages.get(j + 1);

                        if (obj.getPNumber() > pageNumber) {
                            titletemp = pages.get(j).getTitle();
                            break;
                        } else if (obj.getPNumber() <= pageNumber) {
                            if (obj2.getVideo() != null && obj2.getPNumber() > pageNumber) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            } else if (obj2.getVideo() == null && (obj2.getPNumber() == pageNumber || obj.getPNumber() == pageNumber)) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            }


                        }
                    }
                }
            } else {

                pageNumber = pageNumber - 33;

                for (int j = 0; j < pages.size(); j++) {
                    RespBookCatalog obj = pages.get(j);

                    if (obj.getVideo() != null) {
                        continue;
                    } else {
                        if (j <= pages.size() - 2) {
                            RespBookCatalog obj2 = pages.get(j + 1);
                            if (obj.getPNumber() <= pageNumber && obj2.getPNumber() > pageNumber) {
                                titletemp = pages.get(j).getTitle();
                                break;
                            } else if (obj2.getPNumber() >= pageNumber) {

                                titletemp = pages.get(j + 1).getTitle();
                            }
                        }


                    }


                }
            }


        } else {
            for (int j = 0; j < pages.size(); j++) {
                RespBookCatalog obj = pages.get(j);
                if (j <= pages.size() - 2) {
                    RespBookCatalog obj2 = pages.get(j + 1);
                    if (obj.getPNumber() <= currentpage && obj2.getPNumber() > currentpage) {
                        titletemp = pages.get(j).getTitle();
                        break;
                    } else if (obj2.getPNumber() >= currentpage) {


                        titletemp = pages.get(j + 1).getTitle();


                    }
                }

            }
        }


        if (StringUtils.isEmpty(titletemp) && pages != null && pages.size() > 0){
            titletemp = pages.get(pages.size() - 1).getTitle();
        }

        if (!StringUtils.isEmpty(titletemp)) {
            titletemp = titletemp.trim();
        }



        return titletemp;
    }

    /**
     * 获取指定页面上的标题列表
     */
    public List<String> getCurrentTitleSize(int pageNumber) {
        List<RespBookCatalog> respBookCatalogs = null;
        List<String> mlist = new ArrayList<>();
        if (bookId.contains("jh1_V")) {
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        for (int m = 0; m < respBookCatalogs.size(); m++) {
            // Matching is exact on page number. Entries with a null title are dropped, and
            // duplicates are kept in catalog order.
            if (respBookCatalogs.get(m).getPNumber()==(pageNumber)&&respBookCatalogs.get(m).getTitle() != null) {
                mlist.add(respBookCatalogs.get(m).getTitle());
            }

        }
        return mlist;
    }

    /**
     * 获取指定页面上的模块标题列表
     */
    public List<String> getCurrentModuleSize(int pageNumber) {
        List<RespBookCatalog> respBookCatalogs = null;
        List<String> mlist = new ArrayList<>();
        if (bookId.contains("jh1_V")) {
            respBookCatalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName,false);
        } else {
            respBookCatalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
        }

        for (int m = 0; m < respBookCatalogs.size(); m++) {
            // This is the same as getCurrentTitleSize, but limited to view mode 5 entries.
            if (respBookCatalogs.get(m).getPNumber()==(pageNumber)&&respBookCatalogs.get(m).getViewMode()==5&&respBookCatalogs.get(m).getTitle() != null) {
                mlist.add(respBookCatalogs.get(m).getTitle());
            }

        }
        return mlist;
    }

    /**
     * 拉取点读排序配置，版本与缓存不同时刷新排序数据
     */
    public void getMySortData() {
        // The configuration is requested each time this method runs. initSortData receives true
        // only when the version differs or cannot be compared.
        NsApi.baseSortGet(mContext, "https://cdn.bookapp.example/nse/sdk/books/click_read_res/clickreadBookConfigure.json", null, new TextHandler(mContext) {
            @Override
            public void onFailure(int statusCode, g_2[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the cached sort data is kept and nothing is written to preferences.
                initSortData(false);
            }

            @Override
            public void onSuccess(int statusCode, g_2[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Versions are read from the new response and from the previously cached response
                // for this book. Both must be non-null and equal to skip the refresh.
                String myVer = getSortVer(responseString);
                String oldVer = getSortVer(SharedPreferencesUtils.getString(mContext, "diandusort" + bookId, ""));
                // If both bodies fail to parse, both versions are "", so they count as equal and
                // no refresh happens.
                if(myVer!=null&&oldVer!=null&&myVer.equals(oldVer)){//不需要刷新
                    initSortData(false);
                }else {
                    initSortData(true);
                }
                // The cache is written only after the comparison, so the comparison always sees
                // the previous response. Every successful body replaces the cached one, even when
                // versions are equal.
                SharedPreferencesUtils.setString(mContext, "diandusort" + bookId, responseString);

            }
        });
    }

    /**
     * Returns the "ver" field under the current bookId. Null or empty input returns "". The value
     * comes from getString, so this can return null when "ver" is absent.
     */
    public String getSortVer(String finaljson){
        String sortTXt="";
        if(finaljson==null){
            return sortTXt;
        }
        if(finaljson.equals("")){
            return sortTXt;
        }


        try {
            // A missing bookId object throws inside the try and leaves "" as the result.
            sortTXt= JSON.parseObject(finaljson).getJSONObject(bookId).getString("ver");
        }catch (Exception e){
            // 解析失败时返回空版本
        }
        return  sortTXt;
    }
}
