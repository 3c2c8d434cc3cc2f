/*
 * Defines string constants for user-related entries; each value is spelled exactly like its
 * constant's name.
 */
package com.syririx.xbase.common;

public class Constants {
    //用户信息
    public static final String USER_CENTERINFO = "USER_CENTERINFO"; //本应用自己的登录信息
    public static final String USER_K12CENTERINFO = "USER_K12CENTERINFO"; //中央服务登陆加密信息
    public static final String USER_SSOINFO = "USER_SSOINFO";
    public static final String USER_USERINFO = "USER_USERINFO";
    public static final String USER_GRADE = "USER_GRADE";
    public static final String USER_VIP_CARD = "USER_VIP_CARD";
    public static final String USER_Mobile = "USER_Mobile";

    /**
     * Like the others, this value equals the constant name, so renaming the constant alone leaves
     * the string value unchanged.
     */
    public static final String USER_CURRENT_SCHOOL = "USER_CURRENT_SCHOOL";

    public static final String USER_STUDY_PHASE = "USER_STUDY_PHASE";
}
