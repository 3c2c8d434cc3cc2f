/*
 * Carries three profile values, confirmFlag, schoolType and teacherType, as a plain bean with
 * public fields and matching getters and setters; none of its code reads or derives them.
 */
package com.syririx.xbase.common;

public class UserProfile {
    public int confirmFlag;
    public String schoolType;
    public int teacherType;

    public int getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(int confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public int getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }
}
