package com.syririx.xbase.mvp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, kept through the activity lifecycle callbacks, so the app can close
 * them all.
 */
public class XActivityStack implements Application.ActivityLifecycleCallbacks {
    public static final XActivityStack INSTANCE = new XActivityStack();
    public final List<Activity> activities = new ArrayList<>();

    public static XActivityStack getInstance() {
        return INSTANCE;
    }

    /** Finishes every open activity. */
    public void appExit() {
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    /** Finishes every open activity and ends the process. */
    public void appExitWithProcess() {
        appExit();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
