package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * The SDK's text-book list: groups (NewBookListItem) of books (NewBookListItemDetail); code 0 is
 * a good answer.
 */
public class NewBookList implements Serializable {
    public int code;
    public String msg;
    public List<NewBookListItem> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<NewBookListItem> getData() {
        return data;
    }

    public void setData(List<NewBookListItem> data) {
        this.data = data;
    }
}
