package com.syririx.xplayer.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * What a player view plays: the qualities of one video, the one chosen, and how it is played
 * (play type 0: an engine stream whose qualities are its tracks; 1: a plain url or file).
 */
public class XDataSource {
    public final List<XQuality> qualityList = new ArrayList<>();
    public int currentUrlIndex;
    public int playType;
    public String title;

    /** A plain url or local file of one quality. */
    public XDataSource(String url, String title, String qualityTitle) {
        this.title = title;
        this.playType = 1;
        qualityList.add(new XQuality(qualityTitle, url, 0));
    }

    public List<XQuality> getQualityList() {
        return qualityList;
    }

    public int getPlayType() {
        return playType;
    }

    public String getCurrentUrl() {
        return qualityList.get(currentUrlIndex).url;
    }
}
