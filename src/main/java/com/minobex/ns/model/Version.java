/*
 * Holds a reply with a code, a message and an optional Rs block of version details. It reads the
 * block's conpel, url and ver_code through shortcuts that return fixed fallbacks when rs is null.
 */
package com.minobex.ns.model;

import com.norvivel.core.bean.Entity;

public class Version extends Entity {
    public Rs rs;
    public int code;
    public String msg;
    /**
     * Fixed, so serialized forms are matched by this number rather than one computed from the
     * class shape.
     */
    public static final long serialVersionUID = 6431476674961977102L;

    public int getCode() {
        return code;
    }

    /**
     * Falls back to 1 when rs is null, whereas getVcode falls back to 0.
     */
    public int getConpel() {
        if (rs != null) return rs.getConpel();
        else return 1;
    }

    public String getMsg() {
        return msg;
    }

    public Rs getRs() {
        return rs;
    }

    /**
     * Returns null both when rs is null and when rs has no url.
     */
    public String getUpurl() {
        if (rs != null) return rs.getUrl();
        else return null;
    }

    public int getVcode() {
        if (rs != null) return rs.getVer_code();
        else return 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRs(Rs rs) {
        this.rs = rs;
    }

    /**
     * Serializable so it can be written with a serialized Version; it declares no
     * serialVersionUID, so its own is computed from its shape.
     */
    public static class Rs implements java.io.Serializable {

        public int conpel;
        public int ver_code;
        public String memo;
        public int id;
        public String version;
        public String url;

        public int getConpel() {
            return conpel;
        }

        public int getVer_code() {
            return ver_code;
        }

        public String getMemo() {
            return memo;
        }

        public int getId() {
            return id;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public void setConpel(int conpel) {
            this.conpel = conpel;
        }

        public void setVer_code(int ver_code) {
            this.ver_code = ver_code;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
