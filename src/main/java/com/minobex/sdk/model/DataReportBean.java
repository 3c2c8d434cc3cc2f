/*
 * Serializable record of seven report fields with plain getters and setters; toString renders it
 * as JSON through fastjson.
 */
package com.minobex.sdk.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class DataReportBean implements Serializable {
    public String type;
    public String unitName;
    public String action;
    public String moduleName;
    /**
     * A primitive long, so it defaults to 0 rather than null when never set.
     */
    public long studyTime;
    public String speedType;
    public String bookName;

    public String getAction() {
        return action;
    }

    public String getBookName() {
        return bookName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSpeedType() {
        return speedType;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public String getType() {
        return type;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * fastjson builds the JSON from the getters and public fields and leaves out null strings by
     * default, so an unset text field is absent while studyTime still appears, as 0 if unset.
     */
    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
