/*
 * Loads a book's modules, shows them in a three-column grid and drives their downloads through
 * FileDownLoadService intents that carry a "bookinfo" extra and a boolean "status" extra.
 * buildData keeps one record per distinct zip tag, as in BatchDownloadFragment, and registers a
 * DownloadReceiver for each kept module, listening on "com.minobex.nse.download" plus its start
 * page. Those receivers update the shared mResult items and refresh single cells. Tapping a cell
 * starts or pauses that module. The title button either starts every module or cancels all
 * OkDownload tasks. The static downloadTaskHashMap, keyed by BookInfo id, lets a receiver find the
 * DownloadTask to cancel or forget.
 */
package com.minobex.ns.ui.study.ui.touch;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.FileDownLoadService;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.adapter.touch.NewBatchDownloadAdapter;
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

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.DownloadTask;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：批量下载
 */
public class NewBatchDownloadFragment  extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    public static final String CACHE_KEY = "s_download_04";
    public NewBatchDownloadAdapter adapter;

    public List<BookInfo> mResult;
    public String bookId;
    public RecyclerView recyclerView;
    public EmptyLayout emptyLayout;
    public  boolean isRefresh=false;
    public ImageButton downLoadAllBtn;
    public boolean isALlDownload = false;
    public StudyTypeEnum studyTypeEnum;
    public boolean isResetDown = false;


    /**
     * Matches each broadcast to the item whose start page is in the action name
     * ("com.minobex.nse.download" plus the page number), then updates that item and refreshes its
     * cell. Status 1 carries progress, 3 pauses, and 4 removes the task.
     */
    public  class  DownloadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scans every item, so each item whose start page matches the action is updated.
            for(int i=0;i<mResult.size();i++){
                BookInfo info=mResult.get(i);
                if(intent.getAction().equals("com.minobex.nse.download"+info.getPageStartNo())){
                    long size=intent.getLongExtra("size",0);
                    long totalSize=intent.getLongExtra("totalSize",0);
                    String percent=intent.getStringExtra("percent");
                    int status=intent.getIntExtra("status",0);
                    // A percent value containing "%" causes the whole broadcast to be ignored, so
                    // only bare numbers reach the progress update.
                    if(percent!=null&&percent.contains("%")){
                        return;
                    }
                    // Example: action "com.minobex.nse.download12", status 1, percent "40" and
                    // size 2048 give the page-12 item progress 40, file size 2048 and status 1.
                    if(status==1){
                        // 更新进度
                        info.setProgress(Integer.valueOf(percent));
                        info.setFileSize(size);
                        info.setStatus(1);
                    }
                    if(status==4){
                        // 移除任务
                        info.setStatus(4);
                        // Forgets the finished or removed task so later lookups by this id find
                        // nothing.
                        downloadTaskHashMap.remove(info.getId());
                    }
                    if(status==3){
                        // 暂停任务
                        DownloadTask task =  downloadTaskHashMap.get(info.getId());
                        task.cancel();
                        info.setStatus(3);
                    }
                    // Positions line up because buildView hands this same mResult list to the
                    // adapter.
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * One receiver per kept module, keyed by the record's own zip tag and filled in buildData.
     */
    public HashMap<String,DownloadReceiver> downloadReceiverMap=new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_batch_download_view;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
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
        // Restores the saved flag so the icon matches the state left by an earlier session.
        isALlDownload = SharedPreferencesUtils.getBoolean(mContext, "batch_download_flag", false);
        if (isALlDownload) {
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_downloading);
        } else {
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_download);
        }
        adapter = new NewBatchDownloadAdapter(mContext, this, 0);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        sendRequest();
    }

    @Override
    public void onClick(View view) {
        ClickTrackAgent.trackClick(view);
        super.onClick(view);
        // No network shows a toast. On Wi-Fi the flag toggles at once. On mobile data, stopping
        // toggles at once, but starting needs confirmation from showWifiDialog.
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

        BookInfo bookInfo=adapter.getItem(position);
        // The record is re-read from the database to get its current state rather than relying on
        // the adapter item's copy; the service still receives the adapter item.
        BookInfo book=DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookInfo.getBookId(),bookInfo.getPageStartNo());
        Log.e("xxshhju",book.getState());
        // A downloading module gets status false and is marked PAUSE in the database here. Any
        // other state gets status true, and the database is not touched.
        if(BookModuleStateEnum.DOWNLOADING.getCode().equals(book.getState())){
            Log.e("xxshhju","暂停");
            Intent intent=new Intent(mContext,FileDownLoadService.class);
            intent.putExtra("bookinfo",bookInfo);
            intent.putExtra("status",false);
            getActivity().startService(intent);
            DBManager.get().getBookInfoDao().updateDownloadTaskState(book,BookModuleStateEnum.PAUSE);
        }else{
            Log.e("xxshhju","开始");
            Intent intent=new Intent(mContext,FileDownLoadService.class);
            intent.putExtra("bookinfo",bookInfo);
            intent.putExtra("status",true);
            getActivity().startService(intent);
        }
    }

    private void buildView() {
        // The adapter takes mResult itself, which receivers rely on when refreshing cells by
        // index.
        adapter.setItemsx(mResult);
    }

    /**
     * Same filtering as BatchDownloadFragment: negative start pages and repeated zip tags are
     * skipped, and entries without a local record at that start page are dropped. The difference
     * is that each kept module also gets a broadcast receiver.
     */
    private void buildData(List<Map<String, String>> dataList) {
        mResult = Lists.newArrayList();
        List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
        List<String> tmp = Lists.newArrayList();
        for (Map<String, String> m : dataList) {
            // A missing or non-numeric "start" throws here, and the catch in onSuccess then
            // abandons the rest of the build.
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

            BookInfo params = getParams(bookInfoList, start);
            if (params == null) {
                continue;
            }
            params.setModuleName(m.get("moduleName"));
            params.setViewMode(4);
            mResult.add(params);

            IntentFilter intentFilter=new IntentFilter();
            DownloadReceiver receiver=new DownloadReceiver();
            intentFilter.addAction("com.minobex.nse.download"+params.getPageStartNo());
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
            mContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            downloadReceiverMap.put(params.getZipTag(),receiver);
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
            // A blank body leaves mResult, the adapter and the layout as they were.
            if (StringUtils.isNotBlank(responseString)) {
                try {
                    emptyLayout.setVisibility(View.GONE);
                    RespBookConfig bookConfig = JSON.parseObject(responseString, RespBookConfig.class);
                    List<Map<String, String>> dataList = NsData.getModuleObj(bookConfig);
                    buildData(dataList);
                    buildView();
                    // Runs only after the list is built and handed to the adapter; any exception
                    // from parsing or building skips this cache write and is only logged.
                    mCache.put(CACHE_KEY, (Serializable) NewBatchDownloadFragment.this.mResult, Constants.CACHE_TIME_30MIN);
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
     * Turning off cancels every task in OkDownload's dispatcher, not only those for this book.
     * Turning on sends one start intent per module.
     */
    public void allTaskExecute() {
        if (isALlDownload) {
            isALlDownload = false;
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_download);
            OkDownload.with().downloadDispatcher().cancelAll();
        } else {
            // Before the first successful response there is nothing to start, so the flag, icon
            // and saved preference stay unchanged.
            if (mResult == null) {
                return;
            }
            isALlDownload = true;
            downLoadAllBtn.setImageResource(R.drawable.title_bar_batch_downloading);
            for(int i=0;i<mResult.size();i++){
                BookInfo info=mResult.get(i);
                Intent intent=new Intent(mContext,FileDownLoadService.class);
                intent.putExtra("bookinfo",info);
                intent.putExtra("status",true);
                getActivity().startService(intent);
            }
        }
        // Saved after either branch so the next initWidget restores the same icon.
        SharedPreferencesUtils.setBoolean(mContext, "batch_download_flag", isALlDownload);

        // Redraws every cell, since all modules may have changed state at once.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toPos(int pos) {

    }

    @Override
    public void toJh1StarPos(int moduleNamePos) {

    }

    public boolean getAllDownload() {
        return isALlDownload;
    }

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirming calls allTaskExecute, which starts every module because onClick only reaches this
     * dialog while the flag is off. Cancelling or backing out just dismisses it. After show() the
     * window width is set to the display width.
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

    /**
     * Static, so it lasts for the process and is shared by every instance. DownloadReceiver looks
     * tasks up here by BookInfo id to cancel them on status 3 and removes them on status 4.
     */
    public static HashMap<String, DownloadTask> downloadTaskHashMap=new HashMap<>();

}
