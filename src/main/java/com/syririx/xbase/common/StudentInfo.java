/*
 * Carries a student record of four strings and one int section value, each a public field with a
 * plain getter and setter.
 */
package com.syririx.xbase.common;

/**
 * 学生信息
 */
public class StudentInfo {

    public String regionCode;
    public String stuNumber;
    /**
     * Primitive int, so an unset section reads as 0 rather than null, unlike the string fields
     * beside it.
     */
    public int studySection;
    public String textbookId;
    public String textbookName;

    public String getRegionCode() {
        return regionCode;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    public int getStudySection() {
        return studySection;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setStuNumber(String stuNumber) {
        this.stuNumber = stuNumber;
    }

    public void setStudySection(int studySection) {
        this.studySection = studySection;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }
}
