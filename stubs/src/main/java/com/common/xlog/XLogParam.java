/*
 * Stand-in for the remote log-report SDK's entry (com.common.xlog, not served): one log record,
 * built fluently, sent as JSON by XLog.
 */
package com.common.xlog;

import com.alibaba.fastjson.JSONObject;

public class XLogParam {
    public final JSONObject fields = new JSONObject(true);
    public final JSONObject msg = new JSONObject(true);

    public static XLogParam getDefaultParam() {
        XLogParam p = new XLogParam();
        p.fields.put("time", System.currentTimeMillis());
        p.fields.put("level", "info");
        return p;
    }

    private XLogParam set(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public XLogParam setAppKey(String v) { return set("appKey", v); }
    public XLogParam setVersion(String v) { return set("version", v); }
    public XLogParam setUid(String v) { return set("uid", v); }
    public XLogParam setOpenId(String v) { return set("openId", v); }
    public XLogParam setAction(String v) { return set("action", v); }
    public XLogParam setLevel(String v) { return set("level", v); }
    public XLogParam setEnv(String v) { return set("env", v); }
    public XLogParam setDeviceId(String v) { return set("deviceId", v); }
    public XLogParam setChannel(String v) { return set("channel", v); }
    public XLogParam setOsVersion(String v) { return set("osVersion", v); }

    public XLogParam setMsg(String v) {
        msg.put("msg", v);
        return this;
    }

    public XLogParam addMsgValue(String key, Object value) {
        msg.put(key, value);
        return this;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject(true);
        o.putAll(fields);
        o.put("msg", msg.toJSONString());
        return o;
    }
}
