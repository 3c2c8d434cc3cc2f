/*
 * Forms the leaf of the video catalog: one resource with video, pic, srt, srtCn and dataJson
 * strings, a display name and a long duration. No constructor or check fills them, so the strings
 * stay null and duration stays 0 until set.
 */
package com.minobex.ns.model.study;

public class AnimVideoCatelogListResource {
    public String dataJson;
    /**
     * Being a primitive long, a missing duration reads as 0, whereas NewAudio keeps its duration
     * as a Long that can be null.
     */
    public long duration;
    public String pic;
    public String srt;
    public String srtCn;
    public String video;
    public String videoShowName;

    public String getDataJson() {
        return dataJson;
    }

    public long getDuration() {
        return duration;
    }

    public String getPic() {
        return pic;
    }

    public String getSrt() {
        return srt;
    }

    public String getSrtCn() {
        return srtCn;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoShowName() {
        return videoShowName;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSrt(String srt) {
        this.srt = srt;
    }

    public void setSrtCn(String srtCn) {
        this.srtCn = srtCn;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }

}
