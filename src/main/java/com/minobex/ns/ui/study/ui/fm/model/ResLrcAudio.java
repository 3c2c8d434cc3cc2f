/*
 * Holds one playlist entry, made of a lyric reference, an audio file name and a fallback display
 * name, plus a view-mode code for the list.
 */
package com.minobex.ns.ui.study.ui.fm.model;

import com.minobex.ns.model.Res;
import com.norvivel.core.utils.StringUtils;

public class ResLrcAudio extends Res {

    public static final int VIEW_MODE_PLAYLIST_ITEM = 1;

    public String lrc;

    public String audio;

    public String name;

    public int viewMode = VIEW_MODE_PLAYLIST_ITEM;

    public String getAudio() {
        return audio;
    }

    public String getLrc() {
        return lrc;
    }

    /**
     * The display name comes from the audio file name: "lesson1.mp3" gives "lesson1". The name
     * field is used only when audio is null or blank.
     */
    public String getName() {
        if (StringUtils.isNotBlank(audio)) {
            return StringUtils.removeEnd(audio, ".mp3");
        }

        return name;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
