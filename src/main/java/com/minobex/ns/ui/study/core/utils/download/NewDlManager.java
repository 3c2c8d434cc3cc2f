/*
 * Downloads study resource archives with OkDownload into folders under the app's external storage,
 * unpacks them and reports each stage to a DlCallback. The constructor derives the root
 * downLoadPath, and the path helpers map a URL's second-to-last segment to a subfolder of that
 * root and its last segment to the archive name. The four download variants differ in target
 * folder, in whether they first skip a resource already on disk, and in how they extract:
 * NewUnZipTask, UnzipTask or UnzipUtil. Static helpers copy and delete folder trees.
 */
package com.minobex.ns.ui.study.core.utils.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.UnzipUtil;
import com.minobex.sdk.manager.NewStandantSdkForThirdManager;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class NewDlManager {
    /**
     * 第一阶段下载位置
     */
    public static final int RS_STATE_DOWNLOAD = 0;

    /**
     * 第二阶段解压位置
     */
    public static final int RS_STATE_UNZIP = 1;

    /**
     * Weak reference to the constructor's context, which is handed to the unzip tasks. It holds
     * null when the no-argument constructor or getInstance() created the instance, and it may be
     * cleared once the context is collected.
     */
    public WeakReference<Context> wr;
    /**
     * Absolute path of the external files folder. It stays null when neither application context
     * is available, and then downLoadPath and voiceRecordPath stay null too.
     */
    public String cachepath;
    /**
     * Root folder for every resource path this class builds. When it is null, string concatenation
     * turns it into the text "null", so getDownLoadLocPath gives "null/oe".
     */
    public String downLoadPath;
    /**
     * Folder for recorded voice files; getVoiceRecordLocFilePath appends <name>.wav to it.
     */
    public String voiceRecordPath;

    /**
     * Shared instance created by the first getInstance call; both getInstance methods read and set
     * it under the class lock.
     */
    public static NewDlManager dlManager;

    /**
     * Builds an instance with no context, so wr holds null and any unzip task started later
     * receives a null context.
     */
    public NewDlManager() {
        this(null);
    }

    /**
     * The paths come from BaseAppContext's application context, or from
     * NewStandantSdkForThirdManager's when the first is null. The given context is only kept
     * weakly in wr.
     */
    public NewDlManager(Context context) {
        wr = new WeakReference<>(context);
        File f = null;
        if (BaseAppContext.getInstance().getApplicationContext() != null) {
            f = BaseAppContext.getInstance().getApplicationContext().getExternalFilesDir(null);
        } else {
            if (NewStandantSdkForThirdManager.getInstance().getApplicationContext() != null) {
                f = NewStandantSdkForThirdManager.getInstance().getApplicationContext().getExternalFilesDir(null);
            }
        }
        // 资源存下载路径内部存储路径
        if (f != null) {
            cachepath = f.getAbsolutePath();
            // Every "files" in the path is replaced, not only the last segment. For example,
            // .../Android/data/pkg/files becomes .../Android/data/pkg/minobex-nse.
            downLoadPath = cachepath.replace("files", "minobex-nse");
            f = Environment.getDownloadCacheDirectory();
            // The record folder is the system download cache folder with "cache" replaced by an
            // empty string, followed by files/record. It is computed only when f was found, so it
            // is null in the same case as cachepath.
            voiceRecordPath = StringUtils.replace(f.getAbsolutePath(), "cache", "")
                    + File.separator + "files" + File.separator + "record";
        }
    }

    /**
     * Copies the contents of the oldPath folder into newPath, recursing so the whole tree is
     * reproduced. For example, /a/src/x.txt lands at /b/dst/x.txt and /a/src/sub/y at
     * /b/dst/sub/y. Nothing happens when oldPath does not exist.
     */
    public static void copyFile(String oldPath, String newPath) throws Exception {
        int byteread = 0;
        File oldfile = new File(oldPath);
        File newfile = new File(newPath);

        if (oldfile.exists()) {
            if (!newfile.exists()) {
                // mkdirs also creates missing parent folders, so newPath may be deeply nested.
                newfile.mkdirs();
            }
            FileInputStream inStream = null;
            FileOutputStream fs = null;
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            File[] lists = oldfile.listFiles();
            for (File file : lists) {
                if (file.isFile()) {
                    try {

                        inStream = new FileInputStream(file);

                        // Each file keeps its name in the target folder, and an existing file of
                        // that name is truncated and overwritten.
                        fs = new FileOutputStream(newfile + File.separator + file.getName());

                        bis = new BufferedInputStream(inStream);

                        bos = new BufferedOutputStream(fs);

                        byte[] buffer = new byte[1024];

                        // Copies in 1 KB chunks and flushes after each chunk, until read returns
                        // -1 at end of file.
                        while ((byteread = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, byteread);
                            bos.flush();
                        }
                        bos.close();
                        bis.close();
                        fs.close();
                        inStream.close();
                    } catch (Exception e) {
                        // 单个文件复制失败时跳过，继续复制其余文件
                    } finally {
                        if (bos != null) bos.close();
                        if (bis != null) bis.close();
                        if (fs != null) fs.close();
                        if (inStream != null) inStream.close();
                    }
                } else {
                    // Entries that are not plain files are copied by recursion into a subfolder of
                    // the target with the same name.
                    copyFile(file.getPath(), newfile + File.separator + file.getName());
                }
            }
        }
    }

    /**
     * Deletes every file and subfolder inside path but keeps path itself. The result is true only
     * when at least one subfolder was found. It is false for a missing path, for a plain file, and
     * for a folder holding only files, even though those files were deleted: a folder with a.txt
     * and sub/ returns true, while a folder with only a.txt returns false after deleting it.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // Subfolders are first emptied by recursion and then removed by delFolder, because
            // File.delete removes only an empty folder.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]); // 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]); // 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Removes folderPath together with its contents: delAllFile empties it, then delete removes
     * the now-empty folder. For a plain file, delAllFile returns false without touching it and
     * delete removes the file itself. Exceptions are printed and swallowed.
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the shared instance on first use, without a context; synchronized so two threads
     * cannot create two instances.
     */
    public static synchronized NewDlManager getInstance() {
        if (dlManager == null) {
            dlManager = new NewDlManager();
        }
        return dlManager;
    }

    /**
     * The context is used only when this call creates the instance. Once any getInstance call has
     * created it, a later context is ignored and wr keeps the first one.
     */
    public static synchronized NewDlManager getInstance(Context context) {
        if (dlManager == null) {
            dlManager = new NewDlManager(context);
        }
        return dlManager;
    }

    /***
     *
     * 检测资源是否需要更新
     * @param downLoadUrl  资源下载地址，倒数第二段为模块，最后一段为资源包名
     * @return 是否需要更新
     */
    public boolean checkBookResNeedUpdate(String downLoadUrl) {
        String urlArray[] = StringUtils.split(downLoadUrl, "/");
        String module = urlArray[urlArray.length - 2];
        String respName = urlArray[urlArray.length - 1];
        String bookId = respName.replace(".zip", "");
        // NsData supplies the stored version flag for the module and book. Only a non-null value
        // above 0 makes this method return true, so a book with no stored flag counts as up to
        // date.
        Integer verFlag = NsData.getBookResVerFlag(module, bookId);
        // 需要重新预下载资源
        if (verFlag != null && verFlag > 0) {
            return true;
        }
        return false;
    }

    /***
     * 检测该课程或者书籍的资源是否已经下载
     * @param downLoadUrl  资源下载地址
     * @return
     */
    public boolean checkFileDownLoad(String downLoadUrl) {
        // Checks for the extracted folder rather than the archive, using the archive path without
        // its extension: for .../oe/B12.zip it looks at downLoadPath/oe/B12.
        String downLoadPath = getDownLoadLocFilePath(downLoadUrl);
        String path = downLoadPath.substring(0, downLoadPath.lastIndexOf("."));
        File dir = new File(path);
        checkBookResNeedUpdate(downLoadUrl);
        // listFiles is null for a missing folder or a non-folder. The resource counts as present
        // only with two or more entries, so a folder holding a single entry is reported as not
        // downloaded.
        if (dir.listFiles() != null && dir.listFiles().length > 1)// 有文件夹
        {
            return true;
        }
        return false;
    }

    /**
     * 检测排序以及点击跟读是否解压
     *
     * @param module 模块 igz/oe/ee/fce
     * @return
     */
    public boolean checkSortFileDownLoad(String module) {
        // Module "oe" gives downLoadPath/oe/click_read_res/oeClickReadSort.
        String downLoadPath = getDownLoadPath() + File.separator + module + File.separator + "click_read_res" + File.separator + module
                + "ClickReadSort";
        File file = new File(downLoadPath);
        if (!file.exists()) {
            return false;
        }
        // The folder counts as unpacked only with more than 10 entries; an existing folder with 10
        // or fewer entries returns false.
        if (file.listFiles() != null && file.listFiles().length > 10) {
            return true;
        }
        return false;
    }

    /**
     * 删除该模块的下载文件及解压目录
     *
     * @param downLoadUrl
     */
    public void delAllFileWithModule(String downLoadUrl) {
        // Removes only this URL's resource: the archive at downLoadPath/<module>/<name>.zip and
        // its extracted folder, which is that path with ".zip" taken out (.../oe/B12.zip and
        // .../oe/B12). Other resources of the module stay.
        String downLoadPath = getDownLoadLocFilePath(downLoadUrl);
        File tmp = new File(downLoadPath);
        if (tmp.exists())
            tmp.delete();
        String path = StringUtils.replace(downLoadPath, ".zip", "");
        delFolder(path);

    }

    /**
     * @param downLoadUrl 下载地址
     * @param dirName     本地存放目录名
     * @param callback    下载回调
     * @return 已下载且无需更新时返回 null
     */
    public DownloadTask download(String downLoadUrl, String dirName, final DlCallback callback) {
        // Downloads into downLoadPath/<dirName> without extracting, using the last URL segment as
        // the file name. A resource whose extracted folder already exists and has no update flag
        // is skipped: null is returned and no callback method runs. Otherwise the callback gets
        // before at once, then progress, and downloaded only when the download ends as completed.
        // Other end causes are not reported, and success and error are never called by this
        // variant.
        TLog.log("下载地址：" + downLoadUrl);
        if (checkFileDownLoad(downLoadUrl) && !checkBookResNeedUpdate(downLoadUrl)) {
            return null;
        }
        if (callback != null) {
            callback.before();
        }
        String localPath = getNewDownLoadLocPath2(dirName);
        String downLoadPath = getDownLoadLocFilePath(downLoadUrl);
        String fileName = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
        // In OkDownload terms: progress callbacks arrive at most every 500 ms, an already complete
        // file is fetched again rather than passed because of false, the download uses one
        // connection, and the task has priority 10 in the queue.
        DownloadTask task = new DownloadTask.Builder(downLoadUrl, localPath, fileName)
                .setMinIntervalMillisCallbackProcess(500)//写入到本地缓冲区的缓冲大小
                .setPassIfAlreadyCompleted(false)//是否设置使用ifModifiedSince判断文件被修改过
                .setConnectionCount(1)//最大同时下载线程数
                .setPriority(10)//任务优先级
                .build();
        task.setTag(downLoadUrl);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Truncated whole percent: 512 of 2048 bytes gives 25. Because of the float
                // division, a totalLength of 0 gives 0 at offset 0 (NaN casts to 0) and
                // Integer.MAX_VALUE at any later offset.
                int progress = (int) ((currentOffset / (float) totalLength) * 100);
                Log.e("xxppxx", progress + ":1111");
                if (callback != null) {
                    // The percentage goes out as text in p, with the raw byte counts as progress
                    // and max, a fixed state value of 20, and RS_STATE_DOWNLOAD.
                    callback.progress(progress + "", currentOffset, totalLength, 20, RS_STATE_DOWNLOAD);
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchStart(task, blockIndex, contentLength);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                if (cause != null && cause.equals(EndCause.COMPLETED)) {
                    //下载完成
                    if (callback != null) {
                        callback.downloaded();
                    }
                }
            }


        });
        return task;
    }

    /**
     * @param downLoadUrl 下载地址
     * @param callback    下载回调
     * @return
     */
    public DownloadTask download(String downLoadUrl, final DlCallback callback) {
        // Always downloads; unlike the other variants, it does not check for an existing copy
        // first. The archive goes into the module folder downLoadPath/<module>, the same folder
        // that checkFileDownLoad and delAllFileWithModule use, and is extracted into finalPath.
        TLog.log("下载地址：" + downLoadUrl);
        if (callback != null) {
            callback.before();
        }
        final String localPath = getNewDownLoadLocPath(downLoadUrl);
        // The book's folder is made before the task starts: a book's module and word archives
        // download at once into it, and OkDownload fails the task whose own mkdirs loses that race.
        new File(localPath).mkdirs();
        String downLoadPath = getDownLoadLocFilePath(downLoadUrl);
        String fileName = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
        DownloadTask task = new DownloadTask.Builder(downLoadUrl, localPath, fileName)
                .setMinIntervalMillisCallbackProcess(500)//写入到本地缓冲区的缓冲大小
                .setPassIfAlreadyCompleted(false)//是否设置使用ifModifiedSince判断文件被修改过
                .setConnectionCount(1)//最大同时下载线程数
                .setPriority(10)//任务优先级
                .build();
        task.setTag(downLoadUrl);
        // The extraction target is the archive name without ".zip", then with every "_all" in the
        // whole path removed: .../oe/B12_all.zip is unpacked into .../oe/B12.
        String absoluteLocalPath = localPath + File.separator + fileName.replace(".zip", "");
        absoluteLocalPath = absoluteLocalPath.replace("_all", "");
        final String finalPath = absoluteLocalPath;
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                int progress = (int) ((currentOffset / (float) totalLength) * 100);
                Log.e("xxppxx", progress + ":22222");
                if (callback != null) {
                    callback.progress(progress + "", currentOffset, totalLength, 20, RS_STATE_DOWNLOAD);
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchStart(task, blockIndex, contentLength);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                Log.e("xxppxx", "taskEnd");
                // Any end other than COMPLETED, such as CANCELED or ERROR, goes to error with the
                // real cause, or with an Exception whose message is the cause name when OkDownload
                // gave no cause.
                if (cause != EndCause.COMPLETED) {
                    if (callback != null) {
                        callback.error(realCause != null ? realCause : new Exception(cause.name()));
                    }
                    return;
                }
                if (cause != null && cause.equals(EndCause.COMPLETED)) {

                    //下载完成
                    if (callback != null) {
                        callback.downloaded();
                    }
                    //zip文件则解压
                    try {
                        // Extraction runs only when ".zip" appears anywhere in the saved file's
                        // path. Any other file is reported at once as success(100) and left in
                        // place.
                        if (task.getFile().getAbsolutePath().contains(".zip")) {
                            // NewUnZipTask gets wr.get(), which is null when no context was kept
                            // or the context was collected. Its progress is forwarded with a fixed
                            // state value of 0 and RS_STATE_UNZIP, after downloaded has already
                            // been sent.
                            new NewUnZipTask(wr.get(), task.getFile().getAbsolutePath(), finalPath, new UnzipTask.UnzipCallback() {
                                @Override
                                public void progress(String p, int progress, int max) {
                                    Log.e("xxppxx", p + ":33333");
                                    if (callback != null) {
                                        callback.progress(p, progress, max, 0, RS_STATE_UNZIP);
                                    }
                                }

                                @Override
                                public void success(long size) {

                                    // The archive is deleted only after a successful unzip and
                                    // only when a callback was given; after an unzip error it
                                    // stays on disk.
                                    if (callback != null) {
                                        callback.success(size);

                                        String str = task.getFile().getAbsolutePath();
                                        Log.e("sdk_url", str);
                                        FileUtils.deleteFileWithPath(str);
                                    }
                                }

                                @Override
                                public void error(String e) {
                                    if (callback != null) {
                                        callback.error(new Exception(e));
                                    }
                                }
                            }).execute();
                        } else {
                            if (callback != null) {
                                callback.success(100);
                                Log.e("sdk_url", task.getFile().getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        // An exception while starting extraction is only logged. The callback has
                        // already received downloaded and gets neither success nor error.
                        e.printStackTrace();
                        TLog.e(getClass().getName(), "解压失败");
                    }
                }
            }


        });
        return task;
    }

    /**
     * @param downLoadUrl 下载地址
     * @param callback    下载回调
     * @return
     */
    public DownloadTask downloadForPatchDown(String downLoadUrl, final DlCallback callback) {
        // Skips in the same way as the dirName variant, returning null for a resource that is
        // already extracted and has no update flag. Compared with download(url, callback), it
        // passes an already complete file because of true, uses up to 3 connections, sends
        // downloading(0) at task start, and extracts with UnzipTask. End causes other than
        // COMPLETED are not reported.
        TLog.log("下载地址：" + downLoadUrl);

        if (checkFileDownLoad(downLoadUrl) && !checkBookResNeedUpdate(downLoadUrl)) {
            return null;
        }

        if (callback != null) {
            callback.before();
        }
        final String localPath = getDownLoadLocPath(downLoadUrl);
        String downLoadPath = getDownLoadLocFilePath(downLoadUrl);
        String fileName = downLoadPath.substring(downLoadPath.lastIndexOf("/") + 1);
        DownloadTask task = new DownloadTask.Builder(downLoadUrl, localPath, fileName)
                .setMinIntervalMillisCallbackProcess(500)//写入到本地缓冲区的缓冲大小
                .setPassIfAlreadyCompleted(true)//是否设置使用ifModifiedSince判断文件被修改过
                .setConnectionCount(3)//最大同时下载线程数
                .setPriority(10)//任务优先级
                .build();
        task.setTag(downLoadUrl);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                if (callback != null) {
                    callback.downloading(0);
                }
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                int progress = (int) ((currentOffset / (float) totalLength) * 100);
                if (callback != null) {
                    callback.progress(progress + "", currentOffset, totalLength, 20, RS_STATE_DOWNLOAD);
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchStart(task, blockIndex, contentLength);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                if (cause != null && cause.equals(EndCause.COMPLETED)) {
                    //下载完成
                    if (callback != null) {
                        callback.downloaded();
                    }
                    //解压zip文件
                    try {
                        // UnzipTask extracts into localPath itself, the module folder that also
                        // holds the archive.
                        new UnzipTask(wr.get(), task.getFile().getAbsolutePath(), localPath, new UnzipTask.UnzipCallback() {
                            @Override
                            public void progress(String p, int progress, int max) {
                                if (callback != null) {
                                    callback.progress(p, progress, max, 0, RS_STATE_UNZIP);
                                }
                            }

                            @Override
                            public void success(long size) {
                                if (callback != null) {
                                    callback.success(size);
                                    // Deletes by task.getFile().getAbsolutePath() here, while the other download deletes
                                    // by task.getFile(). It runs only when a callback is present.
                                    FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
                                }
                            }

                            @Override
                            public void error(String e) {
                                if (callback != null) {
                                    callback.error(new Exception(e));
                                }
                            }
                        }).execute();
                    } catch (Exception e) {
                        // Exceptions while starting extraction are only logged, so the callback
                        // hears nothing further after downloaded.
                        e.printStackTrace();
                        TLog.e(getClass().getName(), "解压失败");
                    }
                }
            }


        });
        return task;
    }

    /**
     * Downloads click-read sort data into downLoadPath/<module>/<URL module> under the fixed name
     * ClickReadSort.zip, then extracts it with UnzipUtil.decompressFile directly inside taskEnd.
     * The skip check at the top uses checkFileDownLoad, which derives its folder from the URL
     * alone.
     */
    public DownloadTask downloadforSort(String downLoadUrl, String module, final DlCallback callback) {

        TLog.log("下载地址：" + downLoadUrl);
        if (checkFileDownLoad(downLoadUrl) && !checkBookResNeedUpdate(downLoadUrl)) {
            // 已下载，检出是否有版本更新 checkBookResNeedUpdate
            return null;
        }

        if (callback != null) {
            callback.before();
        }
        // A URL .../ee/sort.zip with module "oe" is stored in downLoadPath/oe/ee.
        final String localPath = getSortDataDownLoadLocPath(downLoadUrl, module);
        // This path only feeds the log line below; the task's file is set by localPath and
        // fileName.
        String downLoadPath = getSortDownLoadLocFilePath(downLoadUrl, module);
        TLog.log("sdk_module-->download sortdata:path " + downLoadPath + ":::" + localPath);
        String fileName = "ClickReadSort.zip";
        // The task is built from a parent folder plus setFilename, so the saved file is
        // ClickReadSort.zip whatever the URL's last segment is.
        DownloadTask task = new DownloadTask.Builder(downLoadUrl, new File(localPath))
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(500)//写入到本地缓冲区的缓冲大小
                .setPassIfAlreadyCompleted(true)//是否设置使用ifModifiedSince判断文件被修改过
                .setConnectionCount(1)//最大同时下载线程数
                .setPriority(10)//任务优先级
                .build();
        task.setTag(downLoadUrl);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                Log.e("dddatas", blockCount + "");
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                Log.e("dddatas", currentOffset + "");
                int progress = (int) ((currentOffset / (float) totalLength) * 100);
                if (callback != null) {
                    callback.progress(progress + "", currentOffset, totalLength, 20, RS_STATE_DOWNLOAD);
                }
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                Log.e("dddatas", cause + "");
            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                super.fetchStart(task, blockIndex, contentLength);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                Log.e("dddatas", realCause + "");
                // Extraction and zip deletion run only for a completed download; other end causes
                // are reported as errors and the partial file is kept.
                if (cause != EndCause.COMPLETED) {
                    if (callback != null) {
                        callback.error(realCause != null ? realCause : new Exception(cause.name()));
                    }
                    return;
                }
                // downloaded is sent before extraction and no success call follows, so the
                // callback alone cannot show whether unpacking worked.
                if (callback != null) {
                    callback.downloaded();
                }
                try {
                    String absolutePath = task.getFile().getAbsolutePath();
                    UnzipUtil.decompressFile(localPath, absolutePath);
                    //解压成功删除zip包
                    TLog.log("sdk_module-->download sortdata suc :path :" + task.getFile().getAbsolutePath());
                    // Reached only when decompressFile returns without throwing; on an exception
                    // the zip stays on disk and the failure is only logged.
                    FileUtils.deleteFileWithPath(task.getFile().getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    TLog.e(getClass().getName(), "解压失败");
                }


            }


        });
        return task;
    }

    /**
     * 获取离线排序数据下载地址
     *
     * @param downLoadUrl
     * @param module
     * @return
     */
    public String getSortDownLoadLocFilePath(String downLoadUrl, String module) {
        // Gives downLoadPath/<second-to-last URL segment>/<last URL segment>, the same value as
        // getDownLoadLocFilePath; the module argument does not take part.
        String localPath = getDownLoadLocPath(downLoadUrl);
        return localPath + File.separator + StringUtils.substringAfterLast(downLoadUrl, "/");
    }

    public String getVoiceRecordPath() {
        return voiceRecordPath;
    }

    /**
     * recordName "r1" gives <voiceRecordPath>/r1.wav.
     */
    public String getVoiceRecordLocFilePath(String recordName) {
        return voiceRecordPath + File.separator + recordName + ".wav";
    }

    /**
     * 获取离线排序数据存放的路径
     *
     * @param downLoadUrl
     * @param module
     * @return
     */
    public String getSortDataDownLoadLocPath(String downLoadUrl, String module) {
        // The module argument comes first and the URL's second-to-last segment second: module "oe"
        // with .../ee/x.zip gives downLoadPath/oe/ee.
        String cmp[] = StringUtils.split(downLoadUrl, "/");
        String pathModule = cmp[cmp.length - 2];
        String localPath = downLoadPath + File.separator + module + File.separator + pathModule;
        return localPath;

    }

    /**
     * Cancels every task in the process-wide OkDownload dispatcher, including tasks started
     * outside this class. The instance and its paths stay usable.
     */
    public void release() {
        OkDownload.with().downloadDispatcher().cancelAll();
    }


    /**
     * Events arrive in this order, where a variant sends them: before, synchronously in the
     * download call; progress with RS_STATE_DOWNLOAD; downloaded; progress with RS_STATE_UNZIP;
     * then success or error. downloading is sent only by downloadForPatchDown at task start, and
     * pause is never called in this class.
     */
    public interface DlCallback {
        /**
         * 下载前
         */
        void before();

        /**
         * 进度
         *
         * @param p             描述 正在下载 或者 正在解压
         * @param progress      进度 min=0
         * @param max           max
         * @param progressState 进度状态 {@link #RS_STATE_DOWNLOAD} or {@link #RS_STATE_UNZIP}
         */
        void progress(String p, long progress, long max, int state, int progressState);

        /**
         * 读取成功
         *
         * @param size 返回文件大小
         */
        void success(long size);

        /**
         * 读取失败
         *
         * @param e 返回异常
         */
        void error(Throwable e);

        /**
         * zip文件下载中
         *
         * @param progress 进度
         */
        void downloading(int progress);

        /**
         * zip文件下载完毕
         */
        void downloaded();

        /***
         * 任务暂停
         */
        void pause();
    }


    public String getDownLoadPath() {
        return downLoadPath;
    }

    /**
     * Changes the root for every later path lookup and download; tasks already enqueued keep the
     * paths they were built with.
     */
    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    /**
     * .../oe/B12.zip maps to downLoadPath/oe/B12.zip, the archive location used by the checks and
     * by download(url, callback).
     */
    public String getDownLoadLocFilePath(String downLoadUrl) {
        String localPath = getDownLoadLocPath(downLoadUrl);
        return localPath + File.separator + StringUtils.substringAfterLast(downLoadUrl, "/");
    }

    /**
     * bookId "B12" gives downLoadPath/B12, directly under the root with no module folder.
     */
    public String getDownLoadLocPathByBookId(String bookId) {
        String localPath = downLoadPath + File.separator + bookId;
        return localPath;
    }

    /**
     * Returns the same module folder as getDownLoadLocPath: downLoadPath plus the URL's
     * second-to-last segment.
     */
    public String getNewDownLoadLocPath(String downLoadUrl) {
        String cmp[] = StringUtils.split(downLoadUrl, "/");
        String module = cmp[cmp.length - 2];
        String localPath = downLoadPath + File.separator + module;
        return localPath;

    }

    /**
     * .../res/oe/B12.zip gives downLoadPath/oe. The split must yield at least two parts, or the
     * index from the end is out of bounds.
     */
    public String getDownLoadLocPath(String downLoadUrl) {
        String cmp[] = StringUtils.split(downLoadUrl, "/");
        String module = cmp[cmp.length - 2];
        String localPath = downLoadPath + File.separator + module;
        return localPath;

    }

    /**
     * Used by download(url, dirName, callback): the folder is named by the caller instead of being
     * taken from the URL.
     */
    public String getNewDownLoadLocPath2(String dirName) {
        String localPath = downLoadPath + File.separator + dirName;
        return localPath;

    }
}
