package com.syririx.xplayer.beans;

/**
 * One quality of a video: its label, its url, and its track index on the engine.
 */
public class XQuality {
    public String title;
    public String url;
    public int index;

    public XQuality(String title, String url, int index) {
        this.title = title;
        this.url = url;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }
}
