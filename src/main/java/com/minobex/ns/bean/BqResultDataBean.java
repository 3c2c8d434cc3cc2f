/*
 * Holds one label record: the same label, code, page and user fields as BqRequestBean plus an id,
 * creation time, position, status and version. Names here use underscores where BqRequestBean uses
 * camel case, and the accessors follow the same underscored names. No shared type or conversion
 * links the two classes, so moving values between them means copying each field by name.
 */
package com.minobex.ns.bean;

public class BqResultDataBean {

    /**
     * Kept as a String with no parsing, so any time format passes through unchanged.
     */
    public String create_time;
    /**
     * id, status, user_id and version are primitives and read 0 when never set, unlike the String
     * fields, which read null.
     */
    public long id;
    public String label_content;
    public String label_content_simple;
    public String manual_code;
    public String natural_code;
    public String page_id;
    /**
     * Also a plain String; nothing here splits or validates it.
     */
    public String position;
    public int status;
    public long user_id;
    public String user_local_id;
    public int version;

    public String getCreate_time() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public String getLabel_content() {
        return label_content;
    }

    public String getLabel_content_simple() {
        return label_content_simple;
    }

    public String getManual_code() {
        return manual_code;
    }

    public String getNatural_code() {
        return natural_code;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_local_id() {
        return user_local_id;
    }

    public int getVersion() {
        return version;
    }


    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel_content(String label_content) {
        this.label_content = label_content;
    }

    public void setLabel_content_simple(String label_content_simple) {
        this.label_content_simple = label_content_simple;
    }

    public void setManual_code(String manual_code) {
        this.manual_code = manual_code;
    }

    public void setNatural_code(String natural_code) {
        this.natural_code = natural_code;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_local_id(String user_local_id) {
        this.user_local_id = user_local_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
