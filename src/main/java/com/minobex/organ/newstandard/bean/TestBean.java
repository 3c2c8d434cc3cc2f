/*
 * Pairs a display name with a View.OnClickListener. The only constructor takes both, and the
 * setters can replace either afterwards, with no null check on either.
 */
package com.minobex.organ.newstandard.bean;

import android.view.View;

import com.syririx.xbase.mvp.BaseBean;

public class TestBean extends BaseBean {
    public String name;
    public View.OnClickListener listener;

    public TestBean(String name, View.OnClickListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
