/*
 * Carries the user identity fields attached to evaluations. Each shorter with() overload fills
 * what it lacks and delegates to the five-argument form, so every factory path ends in one
 * construction step.
 */
package com.minobex.ns.alice.xsoe;

/**
 * 描述：用户信息
 **/

public class SdkXSoeUserInfo {

    public String userId;
    public String classId;
    public String schoolId;
    public String regionCode;
    /**
     * A plain int that the factories set to 0 unless the caller passes a value.
     */
    public int vip;

    public static SdkXSoeUserInfo with(String userId) {
        // Trace: with("u1") calls with("u1", "", 0), which calls with("u1", "", "", "", 0).
        return SdkXSoeUserInfo.with(userId, "", 0);
    }

    public static SdkXSoeUserInfo with(String userId, String classId, int vip) {
        return SdkXSoeUserInfo.with(userId, classId, "", "", vip);
    }

    public static SdkXSoeUserInfo with(String userId, String classId, String schoolId, String regionCode, int vip) {

        // Values pass through the setters unchanged with no checks, so a null userId stays null.
        SdkXSoeUserInfo xSoeUserInfo = new SdkXSoeUserInfo();

        xSoeUserInfo.setUserId(userId);
        xSoeUserInfo.setClassId(classId);
        xSoeUserInfo.setSchoolId(schoolId);
        xSoeUserInfo.setRegionCode(regionCode);
        xSoeUserInfo.setVip(vip);
        return xSoeUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
