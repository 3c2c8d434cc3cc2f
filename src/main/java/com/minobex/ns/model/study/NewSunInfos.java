/*
 * Serializable container grouping a unit's audio, question and video lists, each typed by its own
 * bean class; any of the three stays null until set, and the setters store the given list
 * reference as is.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**新版通用资源书单元的 视频，音频，习题
 */
public class NewSunInfos implements Serializable {
    public List<NewAudio> audio;
    public List<NewQuestion> question;
    public List<NewVideo> video;

    public List<NewAudio> getAudio() {
        return audio;
    }

    public List<NewQuestion> getQuestion() {
        return question;
    }

    public List<NewVideo> getVideo() {
        return video;
    }

    public void setAudio(List<NewAudio> audio) {
        this.audio = audio;
    }

    public void setQuestion(List<NewQuestion> question) {
        this.question = question;
    }

    public void setVideo(List<NewVideo> video) {
        this.video = video;
    }
}
