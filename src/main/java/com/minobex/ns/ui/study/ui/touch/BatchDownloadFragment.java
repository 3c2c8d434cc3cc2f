/*
 * Fetches the module list for bookId from the server and keeps one local BookInfo record for each
 * distinct zip tag whose start page matches. It then caches that list for 30 minutes and lets the
 * title button toggle a "batch download" flag that persists across sessions. The steps run in
 * order: initBundle supplies bookId, initWidget restores the flag and sets up the grid, initData
 * sends the request, and catalogHandler.onSuccess builds mResult. On mobile data, turning the flag
 * on first goes through a confirmation dialog.
 */
package com.minobex.ns.ui.study.ui.touch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.utils.http.TextHttpResponseHandler;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 类描述：批量下载
 */
public class BatchDownloadFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Key under which the built module list is stored in mCache; NewBatchDownloadFragment uses the
     * same key string.
     */
    public static final String CACHE_KEY = "s_download_04";
    /**
     * Modules for this book, replaced with a fresh list on every successful response; null until
     * the first one arrives.
     */
    public List<BookInfo> mResult;

    public String bookId;
    public RecyclerView recyclerView;
    public EmptyLayout emptyLayout;
    public  boolean isRefresh=false;
    public ImageButton downLoadAllBtn;
    /**
     * In-memory copy of the "batch_download_flag" preference; loaded in initWidget and written
     * back on every toggle in allTaskExecute.
     */
    public boolean isALlDownload = false;
    public StudyTypeEnum studyTypeEnum;
    public boolean isResetDown = false;

    public BatchDownloadFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_batch_download_view;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Without a bundle, bookId and studyTypeEnum stay null.
        if (bundle != null) {
            bookId = bundle.getString("bookid");
            studyTypeEnum = (StudyTypeEnum) bundle.getSerializable("studyTypeEnum");
        }
    }

    @Override
    public void initWidget(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
        emptyLayout = (EmptyLayout) parentView.findViewById(R.id.error_layout);
        downLoadAllBtn = parentView.findViewById(R.id.tit_download);
        downLoadAllBtn.setOnClickListener(this);
        // Restores the saved flag so the button icon matches the state left by an earlier session.
        isALlDownload = SharedPreferencesUtils.getBoolean(mContext, "batch_download_flag", false);
        if (isALlDownload) {
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_downloading);
        } else {
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_download);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData() {
        sendRequest();
    }

    @Override
    public void onClick(View view) {
        ClickTrackAgent.trackClick(view);
        super.onClick(view);
        // No network shows a toast. On Wi-Fi the flag toggles at once. On mobile data, turning it
        // off toggles at once, but turning it on needs confirmation from showWifiDialog.
        if (view.getId() == R.id.tit_download) {
            if (NetworkUtils.isNetworkConnected(mContext)) {//判断网络
                if (NetworkUtils.isMobileType(mContext)) {//不是wifi
                    if (isALlDownload) { //  实际上是在下载
                        allTaskExecute();//取消任务
                    } else {
                        showWifiDialog();//提示网络
                    }
                } else {
                    allTaskExecute();
                }
            } else {
                SimpleToast.show(mContext, R.string.tip_no_internet);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
    }

    @Override
    public void toPos(int pos) {

    }

    @Override
    public void toJh1StarPos(int moduleNamePos) {

    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    private void buildView() {
    }

    /**
     * Example: entries {start -1}, {start 5, tag a}, {start 9, tag a} and {start 12, tag b}, with
     * local records at pages 5 and 20. The first is skipped as negative and the third as a
     * repeated tag. Tag b is marked seen but has no record at page 12, so it is dropped. The
     * result holds only the page-5 record.
     */
    private void buildData(List<Map<String, String>> dataList) {
        mResult = Lists.newArrayList();
        List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
        List<String> tmp = Lists.newArrayList();
        for (Map<String, String> m : dataList) {
            // A missing or non-numeric "start" throws here, and the catch in onSuccess then
            // abandons the whole build.
            int start = Integer.valueOf(m.get("start"));
            if (start < 0) {
                continue;
            }
            String ziptag = m.get("ziptag");
            if (tmp.contains(ziptag)) {
                continue;
            }
            // The tag is recorded before the record lookup, so a later entry with the same tag is
            // skipped even if this one finds no record.
            tmp.add(ziptag);

            // The database record itself is renamed and added to mResult.
            BookInfo params = getParams(bookInfoList, start);
            if (params == null) {
                continue;
            }
            params.setModuleName(m.get("moduleName"));
            params.setViewMode(4);
            mResult.add(params);
        }
    }

    /**
     * Linear search returning the first record whose page start number equals start, or null when
     * none does.
     */
    private BookInfo getParams(List<BookInfo> result, int start) {
        for (BookInfo params : result) {
            if (start == params.getPageStartNo()) {
                return params;
            }
        }
        return null;
    }

    private void sendRequest() {
        NsApi.getBookConfig(mContext, bookId, catalogHandler);
    }

    public TextHttpResponseHandler catalogHandler = new TextHttpResponseHandler() {

        @Override
        public void onFinish() {
            super.onFinish();
            emptyLayout.setErrorType(4);
        }

        @Override
        public void onSuccess(int code, Header[] headers, String responseString) {
            // A blank body leaves mResult and the layout as they were.
            if (StringUtils.isNotBlank(responseString)) {
                try {
                    emptyLayout.setVisibility(View.GONE);
                    RespBookConfig bookConfig = JSON.parseObject(responseString, RespBookConfig.class);
                    List<Map<String, String>> dataList = NsData.getModuleObj(bookConfig);
                    buildData(dataList);
                    buildView();
                    // Runs only after buildData succeeds; any exception from parsing or building
                    // skips the cache write and is only logged.
                    mCache.put(CACHE_KEY, (Serializable) BatchDownloadFragment.this.mResult, Constants.CACHE_TIME_30MIN);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    TLog.e(getClass().getName(), e1.getMessage());
                }
            }
        }

        @Override
        public void onFailure(int code, Header[] headers, String responseString, Throwable error) {

        }
    };

    /**
     * Flips the flag, swaps the icon to match and saves the new value; in this class no download
     * work is started or stopped.
     */
    public void allTaskExecute() {
        if (isALlDownload) {
            isALlDownload = false;
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_download);
        } else {
            isALlDownload = true;
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_downloading);
        }
        SharedPreferencesUtils.setBoolean(mContext, "batch_download_flag", isALlDownload);
    }

    public boolean getAllDownload() {
        return isALlDownload;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirming calls allTaskExecute, which turns the flag on, because onClick only reaches this
     * dialog while the flag is off. Cancelling or backing out just dismisses the dialog. After
     * show() the window width is set to the display width.
     */
    public void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(mContext.getResources().getString(R.string.tip_not_wifi_confirm), (dialog, which) -> {
            allTaskExecute();
            dialog.dismiss();
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.tip_not_wifi_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setOnCancelListener(DialogInterface::dismiss);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        alertDialog.getWindow().setAttributes(lp);
    }
}
