/*
 * Groups three lists for one fragment. data holds name and value string pairs, while horizList and
 * list share the MyItemBean element type. No field has an initializer, so all three are null until
 * set.
 */
package com.minobex.organ.newstandard.bean;

import com.syririx.xbase.mvp.BaseBean;

import java.util.List;

public class FragmentItemBean extends BaseBean {

    public List<CodeBean> data;
    public List<MyItemBean> horizList;
    public List<MyItemBean> list;

    public List<CodeBean> getData() {
        return data;
    }

    public void setData(List<CodeBean> data) {
        this.data = data;
    }

    public List<MyItemBean> getHorizList() {
        return horizList;
    }

    public void setHorizList(List<MyItemBean> horizList) {
        this.horizList = horizList;
    }

    public List<MyItemBean> getList() {
        return list;
    }

    public void setList(List<MyItemBean> list) {
        this.list = list;
    }

    /**
     * A plain pair of strings; neither field is checked or defaulted here, so either may be null.
     */
    public static class CodeBean {

        public String name;
        public String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
