/*
 * Carries one learning-data report: book, module and unit names, a speed type, a study time, a
 * type and an action. Values go in through public fields or setters, and toString turns the whole
 * bean into a JSON string with fastjson.
 */
package com.minobex.ns.ui.study.ui.touch.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 学习数据上报
 */
public class DataReportBean implements Serializable {

    public String bookName;
    public String moduleName;
    public String unitName;
    public String speedType;
    /**
     * The only long field; it stays 0 when never set, so a report built without it still carries a
     * study time of 0.
     */
    public long studyTime;
    public String type;
    public String action;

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

    @NonNull
    @Override
    public String toString() {
        // fastjson builds the text from this bean's properties; under its default settings, String
        // fields that are null are left out of the output.
        return JSON.toJSONString(this);
    }
}
