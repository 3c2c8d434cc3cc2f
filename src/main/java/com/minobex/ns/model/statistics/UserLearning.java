/*
 * Groups seven long counters, an overall allTime and six named activity fields, all starting at 0
 * and filled only through setters or direct field access.
 */
package com.minobex.ns.model.statistics;

public class UserLearning {
    /**
     * Nothing in this class keeps allTime in step with the other six fields. Each field is set on
     * its own, so a total is only correct if the code filling them makes it so.
     */
    public long allTime;
    public long cr;
    public long studyF;
    public long selfRead;
    public long audio;
    public long recitation;
    public long conversation;

    public long getAllTime() {
        return allTime;
    }

    public long getAudio() {
        return audio;
    }

    public long getConversation() {
        return conversation;
    }

    public long getCr() {
        return cr;
    }

    public long getRecitation() {
        return recitation;
    }

    public long getSelfRead() {
        return selfRead;
    }

    public long getStudyF() {
        return studyF;
    }

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }

    public void setAudio(long audio) {
        this.audio = audio;
    }

    public void setConversation(long conversation) {
        this.conversation = conversation;
    }

    public void setCr(long cr) {
        this.cr = cr;
    }

    public void setRecitation(long recitation) {
        this.recitation = recitation;
    }

    public void setSelfRead(long selfRead) {
        this.selfRead = selfRead;
    }

    public void setStudyF(long studyF) {
        this.studyF = studyF;
    }
}
