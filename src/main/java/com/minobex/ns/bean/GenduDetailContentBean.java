/*
 * Holds audio, book id, resource id and score alongside one RespVoiceRecord, which can be reached
 * under two property names, content and data.
 */
package com.minobex.ns.bean;

import com.minobex.ns.model.study.RespVoiceRecord;

public class GenduDetailContentBean {

    public String audio;
    public String bookId;
    public RespVoiceRecord content;
    public String resourceId;
    public float score;

    public String getAudio() {
        return audio;
    }

    public String getBookId() {
        return bookId;
    }

    public RespVoiceRecord getContent() {
        return content;
    }

    /**
     * Returns the same field as getContent, so reads under either name give one value.
     */
    public RespVoiceRecord getData(){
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

    public void setContent(RespVoiceRecord content) {
        this.content = content;
    }

    /**
     * Writes the field behind setContent, so whichever of the two setters runs last wins.
     */
    public void setData(RespVoiceRecord data){
        this.content =data;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
