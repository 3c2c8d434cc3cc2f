/*
 * Plain bean describing two related downloads for a file name: a walkman package and a watch-video
 * package, each with its JSON text, zip length and update time. It does not implement
 * Serializable, unlike most sibling model classes.
 */
package com.minobex.ns.model.study;

public class RelateWalkmanInfos {

    public String walkmanJson;
    public String watchvideoJson;
    public String fileName;
    /**
     * Update times are primitive longs and default to 0, while the zip lengths are boxed Longs
     * that default to null, so the two kinds of missing value differ.
     */
    public long walkmanUpdateTime;
    public Long walkmanZipLength;//随身听压缩包的大小
    public Long watchvideoZipLength;//看视频压缩包的大小
    public long watchvideoUpdateTime;


    public String getWalkmanJson() {
        return walkmanJson;
    }

    public void setWalkmanJson(String walkmanJson) {
        this.walkmanJson = walkmanJson;
    }

    public String getWatchvideoJson() {
        return watchvideoJson;
    }

    public void setWatchvideoJson(String watchvideoJson) {
        this.watchvideoJson = watchvideoJson;
    }

    /**
     * Returns the boxed value; unboxing a null result into a long throws NullPointerException.
     */
    public Long getWalkmanZipLength() {
        return walkmanZipLength;
    }

    public void setWalkmanZipLength(Long walkmanZipLength) {
        this.walkmanZipLength = walkmanZipLength;
    }

    public Long getWatchvideoZipLength() {
        return watchvideoZipLength;
    }

    public void setWatchvideoZipLength(Long watchvideoZipLength) {
        this.watchvideoZipLength = watchvideoZipLength;
    }

    public long getWalkmanUpdateTime() {
        return walkmanUpdateTime;
    }

    public void setWalkmanUpdateTime(long walkmanUpdateTime) {
        this.walkmanUpdateTime = walkmanUpdateTime;
    }

    public long getWatchvideoUpdateTime() {
        return watchvideoUpdateTime;
    }

    public void setWatchvideoUpdateTime(long watchvideoUpdateTime) {
        this.watchvideoUpdateTime = watchvideoUpdateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


}
