/*
 * Service that starts or cancels book downloads on request. Each command intent carries a
 * serialized BookInfo under "bookinfo" and a "status" flag, where true starts the download and
 * false cancels it. Downloads start through DlManager, and every state change is written to the
 * book's row through DBManager. Progress and completion are broadcast on an action ending with the
 * book's page start number. Started tasks are kept in downloadReceiverMap by zip tag so that a
 * later cancel command can find them.
 */
package com.minobex.ns.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.minobex.ns.model.study.BookModuleStateEnum;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;

import com.liulishuo.okdownload.DownloadTask;

import java.util.HashMap;

/**
 * 下载文件主要的Service
 */
public class FileDownLoadService extends Service {

    public Context mcontext;
    public SharedPreferences sharedPreferences;
    public DownloadTask task;


    public static final String TAG = "DownloadService";

    /**
     * Maps a zip tag to its running task. A second start with the same tag replaces the entry, and
     * entries are not removed here.
     */
    public HashMap<String, DownloadTask> downloadReceiverMap=new HashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: 下载开始");
        // A null intent carries no book, so nothing is started or cancelled.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final BookInfo bookInfo = (BookInfo) intent.getSerializableExtra("bookinfo");
        // With no "status" extra the command is treated as a start.
        Boolean start = intent.getBooleanExtra("status", true);
        sharedPreferences = getSharedPreferences("download", Context.MODE_PRIVATE);
            // The action suffix lets each book's receiver listen on its own action. The same
            // intent object is reused for every broadcast, so each send overwrites the previous
            // extras.
            final Intent rebackIntent = new Intent("com.minobex.nse.download" + bookInfo.getPageStartNo());

        if (start) {
            Log.e("xxshhju","service-->开始");

            DownloadTask downloadTask = DlManager.getInstance().downloadForPatchDown(bookInfo.getUrl(), new DlManager.DlCallback() {

                @Override
                public void before() {

                }

                @Override
                public void progress(String name, long progress, long max, int nodePercent, int percent) {
                    // The "percent" extra carries the name string and "speed" carries nodePercent;
                    // status 1 marks a progress update, while downloaded() sends status 4.
                    rebackIntent.putExtra("percent",name);
                    rebackIntent.putExtra("size",progress);

                    rebackIntent.putExtra("speed",nodePercent);
                    rebackIntent.putExtra("status",1);
                    rebackIntent.putExtra("totalSize", max);

                    sendBroadcast(rebackIntent);

                }

                @Override
                public void success(long size) {
                    // A successful download marks the book UNZIPPED and stores the final size, but
                    // sends no broadcast.
                    bookInfo.setState(BookModuleStateEnum.UNZIPPED.getCode());
                    bookInfo.setFileSize(size);
                    //下载成功更新数据库
                    DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.UNZIPPED);

                }


                @Override
                public void error(Throwable e) {
                    // A failed download is stopped: recorded as PAUSE, so the next tap starts it
                    // again.
                    bookInfo.setState(BookModuleStateEnum.PAUSE.getCode());
                    DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.PAUSE);
                }



                @Override
                public void pause() {
                    //暂停下载更新数据库
                    bookInfo.setState(BookModuleStateEnum.PAUSE.getCode());
                    DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.PAUSE);


                }

                @Override
                public void downloading(int nodePercent) {
                    Log.e("xxshhju","downloading");
                    //下载中连结数据库，传过去值
                    bookInfo.setState(BookModuleStateEnum.DOWNLOADING.getCode());
                    // The state is written to the database on each downloading callback.
                    DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.DOWNLOADING);



                }


                @Override
                public void downloaded() {

                    //下载完成更新数据库
                    bookInfo.setState(BookModuleStateEnum.DOWNLOADED.getCode());
                    DBManager.get().getBookInfoDao().updateDownloadTaskState(bookInfo, BookModuleStateEnum.DOWNLOADED);

                    rebackIntent.putExtra("status",4);
                    sendBroadcast(rebackIntent);


                }
            });
            // Stored so that a later cancel command with the same zip tag can reach this task.
            downloadReceiverMap.put(bookInfo.getZipTag(),downloadTask);



        } else {
            Log.e("xxshhju","service-->暂停");
            // The lookup only finds tasks started by this service instance under the same zip tag.
            DownloadTask downloadTask = downloadReceiverMap.get(bookInfo.getZipTag());
            downloadTask.cancel();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
