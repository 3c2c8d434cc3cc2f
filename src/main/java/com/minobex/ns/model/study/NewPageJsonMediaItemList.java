/*
 * Describes one media item: a name, a file and its display name, an lrc reference with its own
 * display name, a duration, an audio text and an audioCnText string. Despite the List in its name,
 * it holds a single item, not a collection. Each public field has a getter and setter that pass
 * values straight through.
 */
package com.minobex.ns.model.study;

public class NewPageJsonMediaItemList {
    public String mediaName;
    public String file;
    public String fileShowName;
    public String lrc;
    public String lrcShowName;
    /**
     * Held as a long with no unit set here, and zero is both the default and a possible real
     * value.
     */
    public long duration;
    public String audioText;
    public String audioCnText;

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileShowName() {
        return fileShowName;
    }

    public void setFileShowName(String fileShowName) {
        this.fileShowName = fileShowName;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getLrcShowName() {
        return lrcShowName;
    }

    public void setLrcShowName(String lrcShowName) {
        this.lrcShowName = lrcShowName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public String getAudioCnText() {
        return audioCnText;
    }

    public void setAudioCnText(String audioCnText) {
        this.audioCnText = audioCnText;
    }
}
