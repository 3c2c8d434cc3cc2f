/*
 * Stores one media item as a Serializable value: a file reference with a display name and a media
 * name, a cover picture path, a long duration and two text strings, videoText and videoCnText. It
 * declares no serialVersionUID, so Java serialization computes one from the class shape, and
 * adding or removing a field changes that value and stops older serialized forms from being read
 * back.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class ClickHotItem implements Serializable {
    public String coverPicPath;
    public long duration;
    public String file;
    public String fileShowName;
    public String mediaName;
    public String videoCnText;
    public String videoText;

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getFile() {
        return file;
    }

    public String getFileShowName() {
        return fileShowName;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getVideoCnText() {
        return videoCnText;
    }

    public String getVideoText() {
        return videoText;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileShowName(String fileShowName) {
        this.fileShowName = fileShowName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setVideoCnText(String videoCnText) {
        this.videoCnText = videoCnText;
    }

    public void setVideoText(String videoText) {
        this.videoText = videoText;
    }

}
