/*
 * Holds the app's configuration flags and version details as public fields with plain accessors,
 * so a JSON binder such as fastjson can fill it from a payload. AppConfigManager keeps one
 * instance of it.
 */
package com.syririx.xbase.common;

import com.alibaba.fastjson.annotation.JSONField;

public class AppConfig {
    public boolean showDictionary;

    /**
     * With fastjson, a JSON key named showV is also read into showVip, in addition to the field's
     * own name.
     */
    @JSONField(alternateNames = {"showV"})
    public boolean showVip;

    public VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public boolean isShowDictionary() {
        return showDictionary;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public void setShowDictionary(boolean showDictionary) {
        this.showDictionary = showDictionary;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public static class VersionInfo{
        public String url;
        public String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

}
