/*
 * Plain bean pairing one audio reference with its lyric or subtitle file, each with a separate
 * display name; unlike the neighboring resource beans it does not implement Serializable.
 */
package com.minobex.ns.model.study;

/**新版通用资源书 封装随身听中音频和字幕对象的JavaBean
 */
public class NewWalkMan {
    public String audioShowName;
    public String audio;
    /**
     * Holds the subtitle reference; lrcShowName is its display label, independent of
     * audioShowName.
     */
    public String lrc;
    public String lrcShowName;

    public String getAudio() {
        return audio;
    }

    public String getAudioShowName() {
        return audioShowName;
    }

    public String getLrc() {
        return lrc;
    }

    public String getLrcShowName() {
        return lrcShowName;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioShowName(String audioShowName) {
        this.audioShowName = audioShowName;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public void setLrcShowName(String lrcShowName) {
        this.lrcShowName = lrcShowName;
    }
}
