/*
 * Holds an access token and a refresh token, each with a long expiry value, plus account flags,
 * type codes, a nested UserBean of user details and a UserProfile. Every field is public and
 * paired with plain accessors, and fastjson reads the access token from either a token key or an
 * accessToken key.
 */
package com.syririx.xbase.common;

import com.alibaba.fastjson.annotation.JSONField;

public class UserCenterBean {

    /**
     * Explicitly set to 0, the same value an int field gets by default, so a bean whose id was
     * never set reads as 0.
     */
    public int id = 0;

    /**
     * Because alternateNames includes token, a payload that carries only a token key still fills
     * accessToken.
     */
    @JSONField(alternateNames = {"token", "accessToken"})
    public String accessToken;
    /**
     * Both expiry values are longs that read as 0 when absent; this class never compares them with
     * a clock.
     */
    public long accessTokenExpireTime;
    public boolean bindPhoneFlag;
    public int confirmFlag;
    public String schoolType;
    /**
     * An int here, while UserBean.userId is a String, so the two ids need conversion before they
     * can be compared.
     */
    public int userId;
    public int userType;
    public UserBean userResponse;
    /**
     * Exposed through getTeacher and setTeacher, so bean-based mappers see this property as
     * teacher.
     */
    public UserProfile teacher;

    public String refreshToken;
    public long refreshTokenExpireTime;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean firstLogin ;//区分选择教材后第一次从登录跳转到首页

    public boolean isFirstDevice() {
        return firstDevice;
    }

    public void setFirstDevice(boolean firstDevice) {
        this.firstDevice = firstDevice;
    }

    /**
     * Primitive boolean, false unless set; it is read through isFirstDevice, so bean mappers see
     * the property as firstDevice.
     */
    public boolean firstDevice ;

    public int teacherType;

    public int getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(int confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenExpireTime() {
        return accessTokenExpireTime;
    }

    public void setAccessTokenExpireTime(long accessTokenExpireTime) {
        this.accessTokenExpireTime = accessTokenExpireTime;
    }

    public boolean isBindPhoneFlag() {
        return bindPhoneFlag;
    }

    public void setBindPhoneFlag(boolean bindPhoneFlag) {
        this.bindPhoneFlag = bindPhoneFlag;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public UserBean getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(UserBean userResponse) {
        this.userResponse = userResponse;
    }

    public UserProfile getTeacher() {
        return teacher;
    }

    public void setTeacher(UserProfile teacher) {
        this.teacher = teacher;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpireTime() {
        return refreshTokenExpireTime;
    }

    public void setRefreshTokenExpireTime(long refreshTokenExpireTime) {
        this.refreshTokenExpireTime = refreshTokenExpireTime;
    }

    public int getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing UserCenterBean,
     * and code outside must create one with outer.new UserBean().
     */
    public class UserBean {

        public String username;
        public String mobile;
        public String nickName;
        /**
         * mobile and phone are independent strings; nothing copies one into the other.
         */
        public String phone;
        public String user;
        /**
         * Permissions are kept as one string, in the same shape as SSOBean.perms; nothing here
         * parses it.
         */
        public String perms;
        public String userId;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPerms() {
            return perms;
        }

        public void setPerms(String perms) {
            this.perms = perms;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
