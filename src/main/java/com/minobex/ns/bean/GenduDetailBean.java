/*
 * Holds an audio reference, book and resource ids, a float score and a nested
 * GenduDetailContentBean that carries the same four fields again along with a RespVoiceRecord.
 * Nothing here copies values between the two levels, so each level can hold different values.
 */
package com.minobex.ns.bean;

public class GenduDetailBean {

    public String audio;
    public String bookId;
    public GenduDetailContentBean content;
    public String resourceId;
    public float score;

    public String getAudio() {
        return audio;
    }

    public String getBookId() {
        return bookId;
    }

    public GenduDetailContentBean getContent() {
        return content;
    }

    public String getResourceId() {
        return resourceId;
    }

    public float getScore() {
        return score;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContent(GenduDetailContentBean content) {
        this.content = content;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
