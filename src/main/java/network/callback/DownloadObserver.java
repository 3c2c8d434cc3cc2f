/*
 * Writes a download ResponseBody to disk and reports its state through the task's progressHandler.
 * On subscribe it registers the Disposable with the task's CompositeDisposable and posts START.
 * onNext streams the body into a file with a temporary suffix, updating the task's speed, progress
 * and currentSize and posting PROGRESS along the way. It then renames the file to its final name
 * and posts COMPLETE. Any exception during writing or renaming, and any upstream error, is stored
 * in task.errorMsg and posted as ERROR.
 */
package network.callback;

import android.util.Log;

import cn.alnora.network.entity.DownloadTask;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class DownloadObserver implements Observer<ResponseBody> {

    public static final String TAG = "d";

    /**
     * Appended to destFileName for the file being written, so a partial download stays under a
     * separate name until the rename.
     */
    public static final String TEMP_SUFFIX = "_temp";

    public DownloadTask task;

    public DownloadObserver(DownloadTask downloadTask) {
        this.task = downloadTask;
    }


    @Override
    public void onSubscribe(Disposable d) {
        if (task.compositeDisposable != null) {
            task.compositeDisposable.add(d);
        }

        if (task.progressHandler != null) {
            task.progressHandler.postStatus(DownloadHandler.START, task);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {

        InputStream is = null;
        FileOutputStream fos = null;

        try {

            byte[] buf = new byte[2048];
            int len = 0;

            // OkHttp reports -1 when the length is unknown; progress is then negative, and no
            // PROGRESS status is posted.
            long contentLength = responseBody.contentLength();
            is = responseBody.byteStream();

            File parent = new File(task.destFileDir);
            if (!parent.exists())
                parent.mkdirs();

            File temp = new File(parent, task.destFileName + TEMP_SUFFIX);
            // Set before streaming, so that a PROGRESS dispatch can report it as the size.
            task.fileSize = contentLength;

            fos = new FileOutputStream(temp);

            long total = 0;
            long startTime = System.currentTimeMillis();
            float lastProgress = 0;

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);

                total += len;
                float progress = (float) total / contentLength;

                long end = System.currentTimeMillis();
                // Counts whole seconds since the start and clamps the value to 1 to avoid dividing
                // by zero; for example, 300000 bytes after 1.8 s gives seconds 1 and a speed of
                // 300000 bytes per second.
                long seconds = (end - startTime) / 1000;
                if (seconds == 0)
                    seconds = 1;
                long speed = total / seconds;

                // Posts only when the fraction has changed since the previous chunk, which limits
                // the messages sent to the main thread.
                if (progress > 0 && progress != lastProgress) {
                    task.speed = speed;
                    task.progress = progress;
                    task.currentSize = total;

                    if (task.progressHandler != null)
                        task.progressHandler.postStatus(DownloadHandler.PROGRESS, task);
                }
                lastProgress = progress;

            }
            fos.flush();
            /**
             * 下载完成，并把零时文件重命名为正式的文件名
             */
            File file = new File(parent, task.destFileName);
            // renameTo returns false instead of throwing, so the failure is turned into an
            // ErrorCodeException with code 20011, caught below and posted as ERROR.
            if (!temp.renameTo(file)) {
                //下载完成后，重命名失败，返回错误
                throw new ErrorCodeException(" download ad temp file rename fail : " + temp.getAbsolutePath(), 20011);

            }

            Log.d(TAG, " download ad rename succeed : " + file.getAbsolutePath());

            if (task.progressHandler != null) {
                task.progressHandler.postStatus(DownloadHandler.COMPLETE, task);
            }

        } catch (Exception e) {
            // Stores the Throwable itself on the task, where the ERROR listener can inspect it.
            task.errorMsg = e;

            if (task.progressHandler != null) {
                task.progressHandler.postStatus(DownloadHandler.ERROR, task);
            }
        } finally {
            // Runs on success and failure alike; an error while closing is only printed and does
            // not change the status already posted.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        task.errorMsg = e;

        if (task.progressHandler != null) {
            task.progressHandler.postStatus(DownloadHandler.ERROR, task);
        }
    }

    @Override
    public void onComplete() {

    }

}
