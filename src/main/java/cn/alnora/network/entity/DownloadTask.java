/*
 * Holds the state of one file download: source url, destination folder and name, size counters,
 * speed, progress, last error, a progress handler, a CompositeDisposable and a free-form tag.
 * Instances come from the nested Builder, whose setters return the builder so calls can chain.
 * build() copies every builder field into a new task. All fields on both classes are public and
 * mutable, so any code can also write them directly.
 */
package cn.alnora.network.entity;

import network.callback.DownloadHandler;

import io.reactivex.disposables.CompositeDisposable;

public class DownloadTask {

    public String url;

    // 属性
    public String destFileDir; // 文件下载对应的保存文件夹
    public String destFileName; // 文件下载对应的文件名称
    public long fileSize; // 文件总大小
    public long currentSize; // 下载的当前大小
    public long speed; // 下载速度
    /**
     * Stored as a float with no range check in this class.
     */
    public float progress; // 百分比
    public Throwable errorMsg;

    public DownloadHandler progressHandler;

    /**
     * Groups this download's subscriptions so they can be disposed together.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Opaque caller value that this class never reads.
     */
    public Object tag;


    /**
     * Returns an empty Builder: numeric fields start at 0 and references at null.
     */
    public static Builder build() {
        return new Builder();
    }

    /**
     * Copies the values of the primitive fields. The handler, disposable, error and tag are shared
     * references, so tasks built from one builder share those objects.
     */
    public DownloadTask(Builder builder) {
        this.progressHandler = builder.getProgressHandler();
        this.compositeDisposable = builder.getCompositeDisposable();
        this.destFileDir = builder.getDestFileDir();
        this.destFileName = builder.getDestFileName();
        this.url = builder.getUrl();
        this.errorMsg = builder.getErrorMsg();
        this.fileSize = builder.getFileSize();
        this.currentSize = builder.getCurrentSize();
        this.speed = builder.getSpeed();
        this.progress = builder.getProgress();
        this.tag = builder.getTag();
    }


    /**
     * Fields can be set directly or through the chained setters; nothing is validated before
     * build.
     */
    public static class Builder {


        public String url;

        // 属性
        public String destFileDir; // 文件下载对应的保存文件夹
        public String destFileName; // 文件下载对应的文件名称
        public long fileSize; // 文件总大小
        public long currentSize; // 下载的当前大小
        public long speed; // 下载速度
        public float progress; // 百分比
        public Throwable errorMsg;
        public Object tag;

        public DownloadHandler progressHandler;

        public DownloadHandler getProgressHandler() {
            return progressHandler;
        }

        public CompositeDisposable compositeDisposable;

        public CompositeDisposable getCompositeDisposable() {
            return compositeDisposable;
        }

        public Builder setCompositeDisposable(CompositeDisposable compositeDisposable) {
            this.compositeDisposable = compositeDisposable;
            return this;
        }

        public Builder setProgressHandler(DownloadHandler progressHandler) {
            this.progressHandler = progressHandler;
            return this;
        }


        public String getUrl() {
            return url;
        }

        public String getDestFileDir() {
            return destFileDir;
        }

        public String getDestFileName() {
            return destFileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getSpeed() {
            return speed;
        }

        public float getProgress() {
            return progress;
        }

        public Throwable getErrorMsg() {
            return errorMsg;
        }

        public Object getTag() {
            return tag;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDestFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder setDestFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
            return this;
        }

        public Builder setSpeed(long speed) {
            this.speed = speed;
            return this;
        }

        public Builder setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder setErrorMsg(Throwable errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Makes a new task each call, so later reassignments on the builder don't change tasks
         * that were already built.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }


    }
}
