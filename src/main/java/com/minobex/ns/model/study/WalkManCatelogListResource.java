/*
 * Leaf of the walkman tree: an audio string and an lrc string, each with its own show name, plus a
 * duration.
 */
package com.minobex.ns.model.study;

public class WalkManCatelogListResource {

    /**
     * A boxed Long, so it is null until set, and unboxing it, as in long d = r.getDuration(),
     * throws NullPointerException; markId.duration is a primitive and reads 0 instead.
     */
    public Long duration;
    public String audio;
    public String audioShowName;
    public String lrc;
    public String lrcShowName;

    public Long getDuration() {
        return duration;
    }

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

    public void setDuration(Long duration) {
        this.duration = duration;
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
