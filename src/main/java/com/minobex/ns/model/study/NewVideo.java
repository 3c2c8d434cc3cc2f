/*
 * Serializable bean for one video: its reference string, display name and duration.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

/**新版通用资源书 封装视频的JavaBean
 */
public class NewVideo implements Serializable {
    public String video;
    /**
     * A boxed Long, so it can be null when no duration was supplied; unboxing it into a long in
     * that case throws a NullPointerException.
     */
    public Long vduration;
    public String videoShowName;

    public String getVideoShowName() {
        return videoShowName;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }

    public Long getVduration() {
        return vduration;
    }

    public String getVideo() {
        return video;
    }

    public void setVduration(Long vduration) {
        this.vduration = vduration;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
