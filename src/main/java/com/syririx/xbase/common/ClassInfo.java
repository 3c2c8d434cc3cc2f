/*
 * Carries a class record as four string properties, each a public field with a plain getter and
 * setter and no validation or defaults, so every field starts as null.
 */
package com.syririx.xbase.common;

public class ClassInfo {

    public String classId;
    public String className;
    public String enrolYear;
    public String joinCode;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getEnrolYear() {
        return enrolYear;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEnrolYear(String enrolYear) {
        this.enrolYear = enrolYear;
    }

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }
}
