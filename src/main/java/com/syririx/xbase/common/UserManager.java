/*
 * Keeps the signed-in session in one process-wide object. It holds the single-sign-on info, the
 * user-center info, the user profile, the current school and the VIP cards. Each is cached in a
 * field and persisted as a JSON string in SPUtils under its own key. Getters use the field first
 * and parse the stored string when the field is empty, so the data survives restarts; save methods
 * write both the field and storage. isLogin needs all three of the sign-on, user-center and user
 * records, and logout clears them between two events.
 */
package com.syririx.xbase.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.event.XEvent;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xutilslib.Judge;

import java.util.ArrayList;
import java.util.List;

public class UserManager implements UserManagerInter {
    public static volatile UserManager instance;
    public SchoolInfo currentSchool;
    public UserInfo currentUser;
    public UserInfo tempUser;

    public UserCenterBean centerBean;
    public SSOBean ssoBean;

    public UserManagerInter callBack;

    /**
     * Uses double-checked locking. The volatile field makes a fully built instance visible to
     * other threads once the second null check inside the lock passes.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }
    public List<VipCard> vipCardList;


    /**
     * Returns an empty string, not null, when not logged in. isLogin has already confirmed that
     * the user-center record is present before its token is read.
     */
    public String getAccessToken() {
        if (isLogin()) {
            return getUserCenter().getAccessToken();
        }
        return "";
    }

    /**
     * A stored record whose granting ticket is empty is treated as invalid: the key is blanked and
     * null is returned, so isLogin then fails. A parse error also blanks the key and returns null.
     */
    public SSOBean getSSOInfo() {
        if (Judge.isEmpty(ssoBean)) {
            String str = SPUtils.get("USER_SSOINFO", "");
            try {
                if (!Judge.isEmpty(str)) {
                    ssoBean = JSON.parseObject(str, SSOBean.class);
                }
                if (!Judge.isEmpty(ssoBean)) {
                    if (Judge.isEmpty(ssoBean.getGrantingTicket())) {
                        SPUtils.save("USER_SSOINFO", "");
                        ssoBean = null;
                    }
                }
            } catch (Exception e) {
                SPUtils.save("USER_SSOINFO", "");
                return null;
            }
        }
        return ssoBean;
    }

    public void saveSSOInfo(SSOBean bean) {
        if (bean == null) return;
        ssoBean = bean;
        SPUtils.save("USER_SSOINFO", JSON.toJSONString(ssoBean));
    }

    public void saveUserPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        SPUtils.save("USER_Mobile", phone);
    }

    /**
     * Returns a fixed placeholder text instead of JSON when not logged in. logout posts this value
     * with its first event.
     */
    public String getUserInfoJson() {
        if (isLogin()) {
            return JSON.toJSONString(currentUser);
        }
        return "未登录";
    }

    public String getOpenId() {
        if (Judge.isEmpty(getSSOInfo())) return "";
        return getSSOInfo().getOpenid();
    }

    public UserCenterBean getUserCenter() {
        if (Judge.isEmpty(centerBean)) {
            String str = SPUtils.get("USER_CENTERINFO", "");
            try {
                if (!Judge.isEmpty(str)) {
                    centerBean = JSON.parseObject(str, UserCenterBean.class);
                }
            } catch (Exception e) {
                SPUtils.save("USER_CENTERINFO", "");
                return null;
            }
        }
        return centerBean;
    }

    public int getStuId() {
        if (!Judge.isEmpty(getUser())) {
            return currentUser.getStuId();
        }
        return 0;
    }

    public void saveUserCenter(UserCenterBean bean) {
        if (bean == null) return;
        centerBean = bean;
        SPUtils.save("USER_CENTERINFO", JSON.toJSONString(centerBean));
    }

    public void saveCurrentSchool(SchoolInfo cls) {
        if (Judge.isEmpty(cls)) return;
        currentSchool = cls;
        SPUtils.save("USER_CURRENT_SCHOOL", JSON.toJSONString(currentSchool));
    }

    /**
     * Unlike the other getters, this rereads storage on every call, so a stored school replaces
     * the field each time. The field alone is returned only when the stored value is blank.
     */
    public SchoolInfo getCurrentSchool() {
        String scls = SPUtils.get("USER_CURRENT_SCHOOL", "");
        if (!Judge.isEmpty(scls)) {
            currentSchool = JSON.parseObject(scls, SchoolInfo.class);
        }
        return currentSchool;
    }

    public void saveUser(UserInfo user) {
        if (Judge.isEmpty(user)) return;
        currentUser = user;
        SPUtils.save("USER_USERINFO", JSON.toJSONString(currentUser));
    }

    public void setTempUser(UserInfo temp) {
        this.tempUser = temp;
    }

    public UserInfo getTempUser() {
        return tempUser;
    }

    public UserInfo getUser() {
        if (Judge.isEmpty(currentUser)) {
            String u = SPUtils.get("USER_USERINFO", "");
            if (!Judge.isEmpty(u)) {
                currentUser = JSON.parseObject(u, UserInfo.class);
            }
        }
        return currentUser;
    }

    public List<String> getTags() {
        if (Judge.isEmpty(currentUser)) {
            String u = SPUtils.get("USER_USERINFO", "");
            if (!Judge.isEmpty(u)) {
                currentUser = JSON.parseObject(u, UserInfo.class);
            }
        }
        if (Judge.isNotEmpty(currentUser)) {
            return currentUser.getTags();
        }
        return new ArrayList<>();
    }

    public String getUserPhone() {
        return SPUtils.get("USER_Mobile");
    }

    /**
     * Writes studentName, not realName, and then persists the whole user. It does nothing when no
     * user is stored.
     */
    public void updateName(String realname) {
        currentUser = getUser();
        if (currentUser != null) {
            currentUser.setStudentName(realname);
            saveUser(currentUser);
        }
    }

    /**
     * When no user is loaded, falls back to the grade stored by updateGrade, which writes it even
     * when there is no user.
     */
    public int getGradeInfo() {
        if (Judge.isEmpty(getUser())) {
            return SPUtils.get("USER_GRADE", 0);
        }
        return getUser().getGrade();
    }

    /**
     * Always reads the stored value, never the user's studySection.
     */
    public int getStudyPhase() {
        return SPUtils.get("USER_STUDY_PHASE", 0);
    }

    /**
     * Grade and phase go to their own keys first, so they persist even with no user. Each getUser
     * call returns the same cached object, so both setters change the object that is then saved.
     */
    public void updateGrade(int grade,int studyPhase) {
        SPUtils.save("USER_GRADE", grade);
        SPUtils.save("USER_STUDY_PHASE", studyPhase);
        if (Judge.isEmpty(getUser())) return;
        getUser().setGrade(grade);
        getUser().setStudySection(studyPhase);
        saveUser(getUser());
    }

    public boolean isLogin() {
        return Judge.isNotEmpty(getSSOInfo()) && !Judge.isEmpty(getUserCenter()) && !Judge.isEmpty(getUser());
    }

    public void login(UserInfo user) {
        saveUser(user);
    }

    /**
     * The first event is posted before anything is cleared, so it still carries the user JSON
     * while isLogin holds. The grade, study phase and VIP card keys are not cleared here.
     */
    public void logout() {
        XEvent.post("TYPE_LOGOUT",getUserInfoJson());
        SPUtils.save("USER_CENTERINFO", "");
        SPUtils.save("USER_USERINFO", "");
        SPUtils.save("USER_SSOINFO", "");
        SPUtils.save("USER_Mobile", "");
        SPUtils.save("USER_CURRENT_SCHOOL", "");
        centerBean = null;
        currentUser = null;
        currentSchool = null;
        ssoBean = null;
        XEvent.post("login_out", "");
    }

    /**
     * Calls SPUtils.clear but does not reset the cached fields, so the getters keep returning them
     * until logout or a save replaces them.
     */
    public void writeOff() {
        SPUtils.clear();
    }

    /**
     * Writes raw JSON to storage without touching the cached field, so a value already loaded into
     * memory keeps being returned until it is cleared or replaced.
     */
    @Override
    public void onSaveOrUpdateSSOInfo(String ssojson) {
        SPUtils.save("USER_SSOINFO", ssojson);
    }

    @Override
    public void onSaveOrUpdateUserCenterInfo(String userCenterJson) {
        SPUtils.save("USER_CENTERINFO", userCenterJson);
    }

    @Override
    public void onSaveOrUpdateUserInfo(String userinfo) {
        SPUtils.save("USER_USERINFO", userinfo);
    }
    /**
     * Copies the input into a new list rather than keeping the caller's list. Empty input leaves
     * an empty list and a blank stored value.
     */
    public void saveVipCard(List<VipCard> vipcard) {
        if (!Judge.isEmpty(vipcard)) {
            vipCardList = new ArrayList<VipCard>();
            vipCardList.addAll(vipcard);
            SPUtils.save("USER_VIP_CARD", JSON.toJSONString(vipcard));
        } else {
            vipCardList = new ArrayList<VipCard>();
            SPUtils.save("USER_VIP_CARD", "");
        }
    }
    /**
     * An empty cached list falls through to storage. A blank stored value gives a fresh empty list
     * that is not cached; otherwise the parsed list is cached and returned.
     */
    public List<VipCard> getVipCard() {
        if (!Judge.isEmpty(vipCardList)) {
            return vipCardList;
        }
        if (Judge.isEmpty(SPUtils.get("USER_VIP_CARD"))) {
            return new ArrayList<VipCard>();
        }
        vipCardList = JSON.parseArray(SPUtils.get("USER_VIP_CARD"), VipCard.class);
        return vipCardList;
    }

}
