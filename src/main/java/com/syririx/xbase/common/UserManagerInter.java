/*
 * Callbacks that receive JSON for the sign-on, user-center and user records.
 */
package com.syririx.xbase.common;

public interface UserManagerInter {
    void onSaveOrUpdateSSOInfo(String ssojson);
    void onSaveOrUpdateUserCenterInfo(String userCenterJson);
    void onSaveOrUpdateUserInfo(String userinfo);
}
