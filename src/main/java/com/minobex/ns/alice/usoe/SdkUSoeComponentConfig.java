package com.minobex.ns.alice.usoe;

/**
 * 描述：服务端测评（只录音上传）配置项
 **/
public class SdkUSoeComponentConfig {
    public String appKey;
    public String appSecret;
    public boolean debug;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
