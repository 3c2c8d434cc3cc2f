package com.minobex.organ.newstandard.base.update;

/**
 * The version query's answer, read with fastjson: {"appVersionInfo":{version, versionCode, url, record,
 * forceUpdate}}; record is the Base64 of the release notes, forceUpdate 1 means forced.
 */
public class CheckUpdateBean {
    private AppVersionInfoBean appVersionInfo;

    public AppVersionInfoBean getAppVersionInfo() {
        return appVersionInfo;
    }

    public void setAppVersionInfo(AppVersionInfoBean appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public static class AppVersionInfoBean {
        private String version;
        private int versionCode;
        private String url;
        private String record;
        private int forceUpdate;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
