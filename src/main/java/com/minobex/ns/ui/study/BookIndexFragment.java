/*
 * Shows a textbook's catalog as a three-column grid for one study type (animation, scene, test or
 * oral), blocks items the user has not paid for, and opens the matching player or exercise page on
 * tap. initData first registers the book through addBook. Once the book config is saved, it loads
 * the catalog and requests the user's resources. The catalog comes from a local catalog.json in
 * the XINBIAOZHUNAPP channel and from NsApi.getBookCatalog otherwise; the resources reply sets
 * free and freeModuleNo and pushes them into the adapter. NsData shapes the catalog per study
 * type, which is then copied, stripped of empty entries, optionally filtered by unitName, and
 * cached under a per-type key. A local broadcast and onResume re-run these requests, so the access
 * state is refreshed after the user leaves the page and comes back.
 */
package com.minobex.ns.ui.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.base.recycler.widget.RecyclerRefreshLayout;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBook;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.AppOperator;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.BookIndexAdapter;
import com.minobex.ns.ui.study.core.base.CommonCallback;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.DialogUtils;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdk.listener.AddBookListener;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 教材目录列表
 *
 */

public class BookIndexFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {

    /**
     * Base of the cache key; getCacheKey appends the study type code, so each study type caches
     * its own catalog list.
     */
    public static final String CACHE_KEY = "s_ani_index_04";
    public RecyclerView recyclerView;
    public BookIndexAdapter adapter;

    /**
     * Read from the "bookId" argument; used in the local download path, the DB page lookup, every
     * request and every bundle passed on.
     */
    public String bookId;

    /**
     * Filled from the "unitId" argument, but buildView matches it against item cname or title
     * text; null shows the whole catalog.
     */
    public String unitName;
    public String bookName;
    public String groupName;
    /**
     * 学习类型
     */
    public StudyTypeEnum studyTypeEnum;

    /**
     * 模块是否免费
     */
    public boolean free;
    /**
     * 示音模块的免费页
     */
    public int freeModuleNo;

    /**
     * 是否刷新
     */
    public boolean isRefresh = false;

    /**
     * Title-bar download button; hidden for TEST and ORAL, and its click goes through onClick to
     * downloadBook.
     */
    public ImageButton ivDownload;

    /**
     * mResult is the shaped catalog after NsData.removeEmptyData and is what the grid shows and
     * the cache stores; mSourceResult is a copy taken before that step, used by onItemClick to
     * group SCENE and ORAL items by unit.
     */
    public List<RespBookCatalog> mResult, mSourceResult;
    /**
     * Last parsed getMyBooks reply; assigned only when the reply text contains "visiable".
     */
    public RespMyBookList mMyRes;

    /**
     * Set on stop in the TONGBUXUE channel and before opening batch download; the next onResume
     * then calls requestMyRes (except in XINBIAOZHUNAPP) and clears it.
     */
    public boolean isResumeRequest = false;


    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_touch_ani_view;
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    /**
     * The same instance registers mReceiver in initWidget and unregisters it in onDestroy.
     */
    public LocalBroadcastManager localBroadcastManager;

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            unitName = bundle.getString("unitId");
            groupName = bundle.getString("groupName");
            studyTypeEnum = (StudyTypeEnum) bundle.getSerializable("studyType");
        }
    }

    @Override
    public void initData() {
        // In the TIANJIN channel a bookId containing "sh" gets the fixed title "看视频"; every other
        // case uses the study type's name.
        if (ChannelUtils.getChanel().equals("TIANJIN")) {
            if (bookId.contains("sh")) {
                titTitle.setText("看视频");
            } else {
                titTitle.setText(studyTypeEnum.getName());
            }
        } else {
            titTitle.setText(studyTypeEnum.getName());
        }

        // Loading waits on addBook: sendRequest and requestMyRes run only after
        // NsData.saveBookConfig calls back. If NsData has no RespBook for bookId, the failure
        // callback does nothing here.
        addBook(this.mContext, bookId, new AddBookListener() {
            @Override
            public void onSuccess() {
                sendRequest();
                requestMyRes();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void initWidget(View root) {
        //注册本地广播接收者
        IntentFilter filter = new IntentFilter("com.minobex.ns.ui.bookdetail.refresh.prevPage");
        // Registered through LocalBroadcastManager, so only refresh.prevPage intents sent inside
        // this app reach mReceiver, which then calls requestMyRes.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(mReceiver, filter);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        ivDownload = (ImageButton) root.findViewById(R.id.tit_download);
        ivDownload.setOnClickListener(this);

        // free and freeModuleNo are passed at their current values (false and 0 unless set
        // earlier); requestMyRes later updates the adapter through setAuthInfo.
        adapter = new BookIndexAdapter(mContext, bookId, studyTypeEnum, freeModuleNo, free, 0, this);
        adapter.setOnItemClickListener(this);

        // Three columns; the declared type is LinearLayoutManager because GridLayoutManager
        // extends it.
        LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // For SCENE, a groupName containing "高中" shows a toast and finishes the host activity; the
        // setup below still runs for this call.
        if (studyTypeEnum.equals(StudyTypeEnum.SCENE)) {
            if (groupName != null && groupName.contains("高中")) {
                SimpleToast.show(mContext, "没有此功能");
                ((Activity) mContext).finish();
            }
        }
        if (studyTypeEnum.equals(StudyTypeEnum.TEST) || studyTypeEnum.equals(StudyTypeEnum.ORAL)) {
            ivDownload.setVisibility(View.GONE);
        }
        // The title back arrow records the click and then takes the same exit path as the system
        // back key.
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                onBookIndexBackPressed();
            }
        });
        //设置为非跳转ai页面的来源
        UniNseSDK.getInstance().setFromAIUrl(false);
    }

    @Override
    public boolean onBackPressed() {
        onBookIndexBackPressed();
        return super.onBackPressed();
    }

    public void onBookIndexBackPressed() {
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        super.onClick(v);
        // The download starts only when a network connection is present; otherwise the tap does
        // nothing.
        if (v.getId() == R.id.tit_download) {
            //下载教材

            if (NetworkUtils.isNetworkConnected(mContext)) {
                downloadBook();
            }
        }
    }


    /**
     * Loads, shapes and shows the catalog. The source depends on the channel: XINBIAOZHUNAPP reads
     * the book's downloaded catalog.json synchronously, and every other channel fetches it through
     * NsApi.
     */
    private void sendRequest() {

        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            // The catalog file lives in the book's download folder returned by DlManager.
            String basePath = DlManager.getInstance().getDownLoadLocPathByBookId(bookId);
            File catalogFile = new File(basePath + "/catalog.json");
            // A missing catalog file finishes the activity and returns before the read below.
            if (!catalogFile.exists()) {
                Toast.makeText(mContext, "当前教材没有视频资源，请切换教材！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }

            String catalog = null;

            try {
                // An IOException is rethrown as RuntimeException outside the parse try block
                // below, so it propagates to the caller instead of ending the method quietly.
                catalog = ResUNZip.getLocalData(catalogFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            try {
                // Any parse or shaping error is caught below and ends the method, leaving
                // isRefresh and the adapter unchanged.
                mResult = JSON.parseArray(catalog, RespBookCatalog.class);

                switch (studyTypeEnum) {
                    case ANI:
                        mResult = NsData.buildBookCatalogForAni(bookId, mResult);
                        // An ANI catalog that is empty after shaping shows a toast and finishes
                        // the activity, but the code still goes on to build and cache the empty
                        // list.
                        if (mResult.size() == 0) {
                            Toast.makeText(mContext, "当前教材没有视频资源，请切换教材！", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                        break;
                    case SCENE:
                        mResult = NsData.buildBookCatalogForScene(bookId, mResult);
                        break;
                    case TEST:
                    case ORAL:
                        mResult = NsData.buildBookCatalogForTestAndOral(bookId, mResult);
                        break;
                    // Study types without a builder end with an empty list.
                    default:
                        mResult = Lists.newArrayList();
                        break;
                }

                // The copy is taken before NsData.removeEmptyData is applied to mResult, so unit
                // grouping in onItemClick works on the list as built.
                mSourceResult = Lists.newArrayList();
                mSourceResult.addAll(mResult);
                NsData.removeEmptyData(mResult);
                buildView();

                // The cache write runs on a worker thread so the UI thread does not wait on
                // storage; the key includes the study type code.
                AppOperator.runOnThread(new Runnable() {
                    @Override
                    public void run() {
                        mCache.put(getCacheKey(), (Serializable) mResult, Constants.CACHE_TIME_5MIN);
                    }
                });
            } catch (Exception e) {
                return;
            }

            // Ends the pull-refresh state set by onRefreshing and redraws the grid.
            isRefresh = false;
            adapter.notifyDataSetChanged();


        } else {
            // Remote path: shaping matches the local path, except that an empty ANI result does
            // not finish the page. isRefresh is cleared in onFinish whether the call succeeds or
            // fails.
            NsApi.getBookCatalog(mContext, bookId, new TextHandler(mContext) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorMsg, Throwable errorData) {
                    super.onFailure(statusCode, headers, errorMsg, errorData);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isRefresh = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    super.onSuccess(statusCode, headers, res);
                    // Views are updated only while the page has not quit.
                    if (!isQuit()) {

                        try {
                            mResult = JSON.parseArray(res, RespBookCatalog.class);

                            switch (studyTypeEnum) {
                                case ANI:
                                    mResult = NsData.buildBookCatalogForAni(bookId, mResult);
                                    break;
                                case SCENE:
                                    mResult = NsData.buildBookCatalogForScene(bookId, mResult);
                                    break;
                                case TEST:
                                case ORAL:
                                    mResult = NsData.buildBookCatalogForTestAndOral(bookId, mResult);
                                    break;
                                default:
                                    mResult = Lists.newArrayList();
                                    break;
                            }


                            mSourceResult = Lists.newArrayList();
                            mSourceResult.addAll(mResult);
                            NsData.removeEmptyData(mResult);
                            buildView();

                            AppOperator.runOnThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCache.put(getCacheKey(), (Serializable) mResult, Constants.CACHE_TIME_5MIN);
                                }
                            });
                        } catch (Exception e) {
                            // On a parse failure the error is logged and NsData.clearToken is
                            // called; an error during that step is logged as well.
                            try {
                                TLog.e(getClass().getName(), e.getMessage());
                                NsData.clearToken();
                            } catch (Exception xe) {
                                TLog.e(getClass().getName(), xe.getMessage());
                            }

                        }
                    } else {
                        // A reply received after the page quit finishes this page's own activity,
                        // if still attached, instead of updating views.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
        }

    }

    /**
     * Puts the catalog into the adapter, keeping only items of unitName when it is set. Example
     * with unitName "Unit 1": an item whose cname is "Unit 1" is kept and one with cname "Unit 10"
     * is not, because cname uses equals. An item with no cname is checked by title with contains,
     * so both "Unit 1 Hello" and "Unit 10 Go" are kept.
     */
    private void buildView() {

        List<RespBookCatalog> newDatas = new ArrayList<>();

        if (unitName != null) {
            for (int i = 0; i < mResult.size(); i++) {
                RespBookCatalog catalog = mResult.get(i);
                if (catalog.getCname() != null) {
                    if (catalog.getCname().equals(unitName)) {
                        newDatas.add(catalog);
                    }
                } else {
                    String huixue = catalog.getTitle();
                    if (huixue != null) {
                        if (huixue.contains(unitName)) {
                            newDatas.add(catalog);
                        }
                    }
                }
            }
            adapter.setItems(newDatas);
        } else {
            adapter.setItems(mResult);
        }
    }


    /**
     * A study type whose code is 2 gives "s_ani_index_04_2".
     */
    private String getCacheKey() {
        return CACHE_KEY + "_" + studyTypeEnum.getCode();
    }

    @Override
    public void onItemClick(final View v, int position, long itemId) {
        RespBookCatalog catalog = adapter.getItem(position);
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, catalog.getPNumber());
        Log.e("xxxxx11111", "11111");
        if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (!this.free) {
                // The SDK is given the current context before any pay prompt is raised.
                UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                if (bookInfo.getBookId().contains("sh")) {
                    if (!bookInfo.getZipTag().startsWith("0_")) {
                        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                            Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                            intent.putExtra("goodId", "");
                            intent.putExtra("bookId", "");
                            UIHelper.sendBroadcast(mContext, intent);
                        } else {
                            DialogUtils.showPayTip(mContext, bookInfo);
                        }
                        return;
                    }
                } else {
                    if (bookInfo.getPos() > freeModuleNo) {
                        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                            Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                            intent.putExtra("goodId", "");
                            intent.putExtra("bookId", "");
                            UIHelper.sendBroadcast(mContext, intent);
                        } else {
                            DialogUtils.showPayTip(mContext, bookInfo);
                        }
                        return;
                    }
                }

            }
        }


        if (catalog == null) {
            return;
        }

        // Only module items (view mode 6) open a player or exercise; other entries do nothing on
        // click.
        if (catalog.getViewMode() == RespBookCatalog.VIEW_MODE_MODULE_ITEM) {
            // Each study type gets its own bundle keys and target page.
            Bundle bundle = new Bundle();

            String vv = null;

            switch (studyTypeEnum) {
                case ANI:
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", catalog);
                    if (bookInfo != null) {
                        // ziptag is passed only when the DB has a record for this page.
                        bundle.putString("ziptag", bookInfo.getZipTag());
                    }

                    UniNseSDK.getInstance().setAnimname(catalog.getTitle());
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_ANI_PLAYER_OLD, bundle);


                    //看动画打点统计
                    try {
                        // Builds the analytics value from video, then ct2, then ct, joined by
                        // ":::". Example: video "a.mp4", ct2 "u1" and ct empty give "a.mp4:::u1",
                        // logged as bookId + "::" + that value. With no video, vv stays null.
                        if (catalog != null && !StringUtils.isEmpty(catalog.getVideo())) {
                            vv = catalog.getVideo();
                            if (!StringUtils.isEmpty(catalog.getCt2())) {
                                vv = vv + ":::" + catalog.getCt2();
                            }
                            if (!StringUtils.isEmpty(catalog.getCt())) {
                                vv = vv + ":::" + catalog.getCt();
                            }
                        }
                        UniNseSDK.getInstance().dotDatalog(getContext(), "视频播放", "看动画", bookId + "::" + vv);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }

                    break;
                case SCENE:
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", catalog);

                    // Groups the pre-filter catalog by unit and passes the list under the tapped
                    // item's pindex as bookCatalogGroup; the entry is null when the map has no
                    // such key.
                    Map<Integer, List<RespBookCatalog>> map = NsData.buildCatalogByUnit(mSourceResult);
                    List<RespBookCatalog> catalogs = map.get(catalog.getPindex());

                    bundle.putSerializable("bookCatalogGroup", (Serializable) catalogs);

                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_SCENE, bundle);


                    //情景对话打点统计
                    try {
                        if (catalog != null && !StringUtils.isEmpty(catalog.getVideo())) {
                            vv = catalog.getVideo();
                            if (!StringUtils.isEmpty(catalog.getCt2())) {
                                vv = vv + ":::" + catalog.getCt2();
                            }
                            if (!StringUtils.isEmpty(catalog.getCt())) {
                                vv = vv + ":::" + catalog.getCt();
                            }
                        }
                        // Same value as the ANI case, but joined to bookId with ":::" instead of
                        // "::".
                        UniNseSDK.getInstance().dotDatalog(getContext(), "视频播放", "情景对话", bookId + ":::" + vv);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }
                    break;
                case TEST:
                    bundle.putString("bookId", bookId);
                    bundle.putString("bookName", bookName);
                    bundle.putSerializable("bookCatalog", catalog);
                    // groupName is stored as a Serializable, so the receiving page must read it
                    // with getSerializable rather than getString.
                    bundle.putSerializable("groupName", groupName);
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_VOICE_TEST, bundle);
                    //语音测评打点统计
                    try {
                        UniNseSDK.getInstance().dotDatalog(getContext(), "点击语音测评", "语音测评", bookId);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }


                    break;
                case ORAL:
                    bundle.putString("bookId", bookId);
                    bundle.putSerializable("bookCatalog", catalog);
                    // Same unit grouping as SCENE, taken from mSourceResult.
                    Map<Integer, List<RespBookCatalog>> map1 = NsData.buildCatalogByUnit(mSourceResult);
                    List<RespBookCatalog> catalogs1 = map1.get(catalog.getPindex());

                    bundle.putSerializable("bookCatalogGroup", (Serializable) catalogs1);
                    UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_ORAL, bundle);
                    //口语练习打点统计
                    try {
                        UniNseSDK.getInstance().dotDatalog(getContext(), "点击口语练习", "口语练习", bookId);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefreshing() {

        // A pull refresh only sets the flag; the next sendRequest clears it.
        isRefresh = true;
    }

    @Override
    public void onLoadMore() {
    }


    /**
     * Adapter callbacks with no effect on this page.
     */
    @Override
    public void toPos(int pos) {
    }

    @Override
    public void toJh1StarPos(int pos) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the TONGBUXUE channel marks the page for a resources refresh when it comes back to
        // the front.
        if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
            isResumeRequest = true;
        }
    }

    @Override
    public void onResume() {
        // The catalog is reloaded on every resume; the resources request runs only when
        // isResumeRequest was set.
        sendRequest();
        if (isResumeRequest) {
            if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                requestMyRes();
            }

            isResumeRequest = false;
        }

        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除本地广播接收者
        if (mContext != null) {
            if (mReceiver != null) {
                localBroadcastManager.unregisterReceiver(mReceiver);
            }
        }

        if (adapter.downLoadProgressDialog != null) {
            adapter.downLoadProgressDialog.dismiss();
        }

    }

    /**
     * visiable is indexed by the study type's index. Access is allowed when the list is null,
     * shorter than 6, or holds 1 at that index. Example: index 3 with [1,1,1,0,1,1] reads 0, so an
     * authority broadcast goes out with indexId 3 and the message "情景对话功能无权限", and the activity
     * finishes. Indexes other than 2 to 5 get no message extra.
     */
    private void getVisiable(RespMyBookList bookList) {
        List<Integer> visiable = bookList.getVisiable();
        int index = studyTypeEnum.getIndex();
        if (visiable == null || visiable.size() < 6 || visiable.get(index) == 1) {
            //可访问
        } else {
            //不可访问
            //发送广播,不能访问的功能id ,提示信息
            Intent intent = new Intent("com.minobex.ns.sdk.authority");
            intent.putExtra("indexId", index);

            if (index == 2) {
                intent.putExtra("message", "看动画" + "功能无权限");
            }
            if (index == 3) {
                intent.putExtra("message", "情景对话" + "功能无权限");
            }
            if (index == 4) {
                intent.putExtra("message", "语音评测" + "功能无权限");
            }
            if (index == 5) {
                intent.putExtra("message", "口语练习" + "功能无权限");
            }

            UIHelper.sendBroadcast(mContext, intent);
            ((Activity) mContext).finish();

        }
    }

    /**
     * Confirming starts downloadBook and closes the dialog; cancelling only closes it. The width
     * is set to the display width after show, once the dialog window exists.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String str = getResources().getString(R.string.tips_not_wifi);
        builder.setMessage(str);
        String str_sure = getResources().getString(R.string.tip_not_wifi_confirm);
        String str_cancel = getResources().getString(R.string.tip_not_wifi_cancel);
        builder.setPositiveButton(str_sure, (dialog, which) -> {
            downloadBook();
            dialog.dismiss();
        });
        builder.setNegativeButton(str_cancel, (dialog, which) -> dialog.dismiss());
        builder.setOnCancelListener(DialogInterface::dismiss);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int width = window.getWindowManager().getDefaultDisplay().getWidth();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * On failure, with a context and a throwable, the status code and error text are sent through
     * uploadInitSdkActionLog; an exception there is swallowed. On success after quit, nothing
     * happens.
     */
    private void requestMyRes() {
        NsApi.getMyBooks(mContext, new TextHandler(mContext) {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);

                //统计
                if (mContext != null) {
                    if (throwable != null) {
                        try {
                            UniNseSDK.getInstance().uploadInitSdkActionLog(mContext, "ucenter/api/v1/user/hasapp.nse", "statusCode:" + i + ":errordata:" + throwable.toString() + ":::" + throwable.getMessage());
                        } catch (Exception e) {
                            return;
                        }

                    }
                }
            }

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                TLog.log("getMyRes-->" + s);
                if (isQuit()) {
                    return;
                }
                // Replies without "visiable" leave the access state unchanged. getVisiable may
                // finish the activity, but the steps below still run.
                if (s != null && s.contains("visiable")) {
                    mMyRes = JSON.parseObject(s, RespMyBookList.class);

                    getVisiable(mMyRes);
                    // Commas are stripped from bookId before the ownership check, and freeModuleNo
                    // comes from getDefaultX at the study type's index.
                    free = NsData.hasBookRes(StringUtils.replace(bookId, ",", ""), mMyRes, studyTypeEnum);
                    freeModuleNo = (Integer) mMyRes.getDefaultX().get(studyTypeEnum.getIndex());
                    adapter.setAuthInfo(free, freeModuleNo);
                    //统计
                    if (mContext != null) {
                        UniNseSDK.getInstance().uploadPayActionLog(mContext, true, s);
                    }
                }

            }
        });
    }

    /**
     * Without a login, a login broadcast is sent instead. When free, isResumeRequest is set so the
     * resources are refreshed on return, and batch download opens with the lowercase key "bookid".
     * Otherwise the same pay prompt as in onItemClick is shown.
     */
    public void downloadBook() {
        if (!BaseAppContext.getInstance().isLogin()) {
            UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.sdk.login"));
            return;
        }

        BookInfo bookInfo = new BookInfo();
        bookInfo.setBookId(bookId);
        bookInfo.setBookName(bookName);


        if (free) {
            isResumeRequest = true;

            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putSerializable("studyTypeEnum", studyTypeEnum);
            UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.BATCH_DOWNLOAD, bundle);

        } else {
            UniNseSDK.getInstance().setmCurentActivityContext(mContext);
            if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
                UniNseSDK.getInstance().setmCurentActivityContext(mContext);
                Intent intent = new Intent("com.minobex.ns.sdk.nopay");
                intent.putExtra("goodId", "");
                intent.putExtra("bookId", "");
                UIHelper.sendBroadcast(mContext, intent);
            } else {
                DialogUtils.showPayTip(mContext, bookInfo);
            }
        }
    }

    /**
     * Resolves the book through NsData and reports failure code "2001" when it is unknown; success
     * is reported only from the saveBookConfig callback.
     */
    private void addBook(final Context context, final String bookId, final AddBookListener addBookListener) {

        RespBook book = NsData.getBook(bookId);
        if (book != null) {
            NsData.saveBookConfig(context, book, new CommonCallback() {//加入书架回调
                @Override
                public void callbback() {
                    addBookListener.onSuccess();
                }
            });
        } else {
            addBookListener.onFailure("2001", "该书籍【" + bookId + "】不存在");
        }
    }

    /**
     * Reacts only to the refresh.prevPage action and re-reads the user's resources, which updates
     * free and freeModuleNo in the adapter.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.minobex.ns.ui.bookdetail.refresh.prevPage")) {
                requestMyRes();
            }

        }
    };


}
