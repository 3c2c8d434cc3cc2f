/*
 * Holds one menu media entry: a long duration, a file reference with its display name, and a media
 * name, all public and read or written directly by the accessors.
 */
package com.minobex.ns.model.study;

public class NewPageMenuItemList {

    /**
     * Defaults to zero, and no unit or range is set here.
     */
    public long duration;
    public String file;
    public String fileShowName;
    public String mediaName;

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
}
