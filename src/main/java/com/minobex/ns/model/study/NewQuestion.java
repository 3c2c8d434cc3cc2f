/*
 * Holds a question's ct string plus a video reference and its display name, each with a direct
 * getter and setter.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so Java computes one from the class's
 * shape, and adding or removing a member changes it.
 */
public class NewQuestion implements Serializable {
    public String ct;
    public String video;
    public String videoShowName;

    public String getCt() {
        return ct;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoShowName() {
        return videoShowName;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }
}
