package com.minobex.ns.bean;

/**
 * One star of a follow-read score: lit or not.
 */
public class StarBean {
    public boolean light;

    public StarBean(boolean light) {
        this.light = light;
    }

    public boolean isLight() {
        return light;
    }
}
