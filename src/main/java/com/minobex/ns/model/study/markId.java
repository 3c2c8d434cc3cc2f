/*
 * Pairs a String markId with a primitive long duration that reads 0 until set, unlike the nullable
 * Long in WalkManCatelogListResource.
 */
package com.minobex.ns.model.study;

public class markId {
    public String markId;
    public long duration;

    public String getMarkId() {
        return markId;
    }

    public long getDuration() {
        return duration;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
