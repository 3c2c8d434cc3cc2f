/*
 * Describes one audio item as a Serializable value: an audio reference, a display name and a boxed
 * Long duration that stays null until set, so null-check it before unboxing.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class NewAudio implements Serializable {
    public String audio;
    public String audioShowName;
    public Long duration;

    public String getAudio() {
        return audio;
    }

    public String getAudioShowName() {
        return audioShowName;
    }

    public Long getDuration() {
        return duration;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioShowName(String audioShowName) {
        this.audioShowName = audioShowName;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

}
