/*
 * Data holder for a trial-user record with twenty-one public fields, each paired with a getter and
 * setter that only read or write it. Nothing is validated or derived, so text fields and their
 * coded counterparts can disagree unless the source keeps them in step.
 */
package com.syririx.xbase.common;

public class TrialUserBean {

    /**
     * The numeric id is an int, while userId below is a String; the two are separate fields and
     * are never cross-checked.
     */
    public int id;
    public String phone;
    public String userId;
    /**
     * Primitive boolean that defaults to false, so a record missing this value reads as false.
     */
    public boolean trial;
    public String region;
    /**
     * Int code stored next to statusText; no mapping between the two exists here, so each must be
     * set on its own.
     */
    public int status;
    /**
     * The three long times default to 0 when absent; this class fixes neither their unit nor their
     * epoch.
     */
    public long expireTime;
    public long createTime;
    public long updateTime;
    public String statusText;
    public String regionText;
    public String areaText;
    public String cityText;
    public String provinceText;
    public String orgCode;
    public String orgName;
    public String provinceCode;
    public String cityCode;
    /**
     * Province and city each appear three ways: as int fields here, as the provinceCode and
     * cityCode strings, and as the provinceText and cityText labels. Setting one leaves the others
     * unchanged.
     */
    public int province;
    public int city;
    /**
     * Kept as a String rather than a boolean or a number, so callers must interpret its contents
     * themselves.
     */
    public String publishHomewk;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTrial() {
        return trial;
    }

    public String getRegion() {
        return region;
    }

    public int getStatus() {
        return status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getRegionText() {
        return regionText;
    }

    public String getAreaText() {
        return areaText;
    }

    public String getCityText() {
        return cityText;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public String getPublishHomewk() {
        return publishHomewk;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setRegionText(String regionText) {
        this.regionText = regionText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setPublishHomewk(String publishHomewk) {
        this.publishHomewk = publishHomewk;
    }
}
