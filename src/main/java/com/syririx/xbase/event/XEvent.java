package com.syririx.xbase.event;

import org.greenrobot.eventbus.EventBus;

/**
 * An app-wide event, a type and its JSON payload, posted on EventBus.
 */
public class XEvent {
    public final String type;
    public final String json;

    public XEvent(String type, String json) {
        this.type = type;
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public static void post(String type, String json) {
        EventBus.getDefault().post(new XEvent(type, json));
    }
}
