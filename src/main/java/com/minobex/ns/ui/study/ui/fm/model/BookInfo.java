package com.minobex.ns.ui.study.ui.fm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A downloadable module of a book (table NseBookInfo, see BookInfoDao): its archive URL, local
 * path, size, download state (BookModuleStateEnum code) and version; downLoadType and viewMode
 * are only kept in memory.
 */
public class BookInfo implements Serializable {
    public Long id;
    public int taskId;
    public String taskName;
    public String bookId;
    public String moduleName;
    public String zipTag;
    public String state;
    public String url;
    public String localPath;
    public Long fileSize;
    public Integer pos = 0;
    public Date createTime;
    public int pageStartNo;
    public String bookName;
    public String fmUrl;
    public String ver;
    public Integer updated = 0;
    public int downLoadType;
    public int viewMode;
    // batch download: 1 downloading, 3 paused, 4 done; and the percent downloaded
    public int status;
    public int progress;

    public BookInfo() {
    }

    public BookInfo(Long id, int taskId, String taskName, String bookId, String moduleName, String zipTag,
                    String state, String url, String localPath, Long fileSize, Integer pos, Date createTime,
                    int pageStartNo, String bookName, String fmUrl, String ver, Integer updated) {
        this.id = id;
        this.taskId = taskId;
        this.taskName = taskName;
        this.bookId = bookId;
        this.moduleName = moduleName;
        this.zipTag = zipTag;
        this.state = state;
        this.url = url;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.pos = pos;
        this.createTime = createTime;
        this.pageStartNo = pageStartNo;
        this.bookName = bookName;
        this.fmUrl = fmUrl;
        this.ver = ver;
        this.updated = updated;
    }

    /** The unpacked folder: the archive path without ".zip". */
    public String getLocalPathWithoutExt() {
        return localPath == null ? null : localPath.replace(".zip", "");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getZipTag() {
        return zipTag;
    }

    public void setZipTag(String zipTag) {
        this.zipTag = zipTag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getPageStartNo() {
        return pageStartNo;
    }

    public void setPageStartNo(int pageStartNo) {
        this.pageStartNo = pageStartNo;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFmUrl() {
        return fmUrl;
    }

    public void setFmUrl(String fmUrl) {
        this.fmUrl = fmUrl;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

    public int getDownLoadType() {
        return downLoadType;
    }

    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
