package com.norvivel.core;

import android.app.Activity;

import com.syririx.xbase.mvp.utils.XActivityStack;

import java.util.List;

/**
 * The SDK's view of the host's activity stack (XActivityStack, which the host app registers).
 */
public class AppManager {
    public static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** Finishes the current (last started) activity. */
    public void finishActivity() {
        List<Activity> activities = XActivityStack.getInstance().activities;
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }
}
