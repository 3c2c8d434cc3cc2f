/*
 * Holds one user's profile as a plain bean that fastjson fills from JSON and writes back to JSON.
 * UserManager stores it under its user key and reloads it on demand. Every field is public and
 * also has a getter and setter, so a value can be read or written either way. Several fields
 * accept alternate JSON key names, so payloads that spell a key differently still land in one
 * field. The only derived value is the password flag, which turns a string code into a boolean.
 */
package com.syririx.xbase.common;

import android.text.TextUtils;

import com.syririx.xbase.mvp.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserInfo extends BaseBean {
    public String name;
    public String headPortrait;

    /**
     * Gives true only when hasPwd is exactly "1". Null or empty gives false, and any other text,
     * such as "0" or "true", also gives false.
     */
    public boolean getHasPwd() {
        return TextUtils.isEmpty(hasPwd)?false:hasPwd.equals("1")?true:false;
    }

    /**
     * Takes the raw string code rather than a boolean, so this pair is not symmetric: a caller
     * that wants getHasPwd to report true must pass "1".
     */
    public void setHasPwd(String hasPwd) {
        this.hasPwd = hasPwd;
    }

    /**
     * Kept as the raw code from the payload; read it through getHasPwd to get its boolean meaning.
     */
    public String hasPwd;
    public int sex;
    public String regionCode;
    public int id;
    /**
     * UserManager.getGradeInfo reads this when a user is loaded, and falls back to a separately
     * stored grade otherwise.
     */
    public int grade;
    /**
     * fastjson's alternateNames lets a payload keyed "subject" or "subjectId" fill this same int
     * field, so either spelling is accepted when parsing.
     */
    @JSONField(alternateNames = {"subject", "subjectId"})
    public int subjectId;
    public String email;
    /**
     * Accepts "real_name", "realName" or "realname" when parsing. On output fastjson uses the
     * field's own name.
     */
    @JSONField(alternateNames = {"real_name", "realName", "realname"})
    public String realName;
    /**
     * May be null when the payload has no tags; UserManager.getTags passes this list on as is.
     */
    public List<String> tags;
    /**
     * Same alias handling, for "nickname" and "nickName".
     */
    @JSONField(alternateNames = {"nickname", "nickName"})
    public String nickName;
    /**
     * UserManager.updateGrade writes the study phase here together with grade.
     */
    public int studySection;
    public String textbookId;
    public int usableIntegrate;
    /**
     * The "sso_id" and "ssoId" aliases let a single-sign-on identifier land here as well, so the
     * field may hold either kind of id depending on the payload.
     */
    @JSONField(alternateNames = {"openid", "sso_id", "ssoId"})
    public String openid;
    public String bendOpenid;
    public int canReceiveIntegrate;
    public int initTag;
    public int isGradeCanChanged;
    public int type;
    public int tchId;
    public String username;
    /**
     * Merges "mobile", "phone" and "phoneNum" into one field. UserManager keeps a separate phone
     * copy under its own storage key, and this class does not update that copy.
     */
    @JSONField(alternateNames = {"mobile", "phone", "phoneNum"})
    public String mobile;
    public List<SchoolInfo> schools;
    public int orgId;
    public String orgName;
    public String productLine;
    public String studentName;
    public String studentHeadPortrait;
    public int bookType;
    /**
     * UserManager.getStuId returns this value, or 0 when no user is loaded.
     */
    public int stuId;
    public int userType;
    public String endTime;
    public boolean vip;
    public String stuNumber;
    /**
     * Nested student record that fastjson builds from the matching JSON object; it stays null when
     * the payload has none.
     */
    public StudentInfo student;
    public String userId;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String avatarUrl;

    public String getOrgName() {
        return orgName;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public StudentInfo getStudent() {
        return student;
    }

    public void setStudent(StudentInfo student) {
        this.student = student;
    }




    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    public void setStuNumber(String stuNumber) {
        this.stuNumber = stuNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getStudentHeadPortrait() {
        return studentHeadPortrait;
    }

    public void setStudentHeadPortrait(String studentHeadPortrait) {
        this.studentHeadPortrait = studentHeadPortrait;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getProductLine() {
        return productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getUsableIntegrate() {
        return usableIntegrate;
    }

    public void setUsableIntegrate(int usableIntegrate) {
        this.usableIntegrate = usableIntegrate;
    }

    public int getStudySection() {
        return studySection;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setStudySection(int studySection) {
        this.studySection = studySection;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String textbookName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<SchoolInfo> getSchools() {
        return schools;
    }

    public void setSchools(List<SchoolInfo> schools) {
        this.schools = schools;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Nested record filled from JSON in the same way as student; it is null when absent.
     */
    public TrialUserBean trialUser;

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getName() {
        return name;
    }

    /**
     * The parameter name differs from the field's name, but the method writes the name field.
     */
    public void setName(String UserName) {
        this.name = UserName;
    }



    public int getTchId() {
        return tchId;
    }

    public void setTchId(int tchId) {
        this.tchId = tchId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCompleteFlag() {
        return completeFlag;
    }

    public void setCompleteFlag(int completeFlag) {
        this.completeFlag = completeFlag;
    }

    public int completeFlag;

    public TrialUserBean getTrialUser() {
        return trialUser;
    }

    public void setTrialUser(TrialUserBean trialUser) {
        this.trialUser = trialUser;
    }

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getBendOpenid() {
        return bendOpenid;
    }

    public void setBendOpenid(String bendOpenid) {
        this.bendOpenid = bendOpenid;
    }

    public int getCanReceiveIntegrate() {
        return canReceiveIntegrate;
    }

    public void setCanReceiveIntegrate(int canReceiveIntegrate) {
        this.canReceiveIntegrate = canReceiveIntegrate;
    }

    public int getInitTag() {
        return initTag;
    }

    public void setInitTag(int initTag) {
        this.initTag = initTag;
    }

    public int getIsGradeCanChanged() {
        return isGradeCanChanged;
    }

    public void setIsGradeCanChanged(int isGradeCanChanged) {
        this.isGradeCanChanged = isGradeCanChanged;
    }
}
