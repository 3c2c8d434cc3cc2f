/*
 * User details held on the global UniTestConfig. The shorter factories fill the missing fields
 * with empty strings and vip 0.
 */
package com.alnora.unitest.model;

/**
 * 用于处理流程的相关用户信息
 */
public class UniTestUserInfo {
    /**
     * Taken as given by the factories; no range is checked.
     */
    public int vip;
    public String userId;
    public String classId;
    public String schoolId;
    public String regionCode;

    public static UniTestUserInfo with(String userId, String classId, String schoolId, String regionCode, int vip) {
        UniTestUserInfo info = new UniTestUserInfo();
        info.setUserId(userId);
        info.setClassId(classId);
        info.setSchoolId(schoolId);
        info.setRegionCode(regionCode);
        info.setVip(vip);
        return info;
    }

    /**
     * Delegates to the full form with empty schoolId and regionCode.
     */
    public static UniTestUserInfo with(String userId, String classId, int vip) {
        return with(userId, classId, "", "", vip);
    }

    /**
     * For example, with("u1") goes through the three-argument form and gives empty classId,
     * schoolId and regionCode, with vip 0.
     */
    public static UniTestUserInfo with(String userId) {
        return with(userId, "", 0);
    }

    public String getClassId() {
        return classId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
