/*
 * Fans analytics and logging calls out to every registered EventLogCallback held in one static set
 * shared by the whole process. Callers register delegates with init or addDelegate. Each page,
 * event, transfer, error and log method then loops over the set and forwards its arguments
 * unchanged. Until a delegate is added, or after release, these calls do nothing.
 */
package com.syririx.xbase.mvp.utils;

import android.content.Context;
import android.os.Bundle;

import com.syririx.xbase.EventLogCallback;
import com.syririx.xbase.event.EventCallback;
import com.syririx.xutilslib.Judge;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatisticsEventManager {

    /**
     * Created lazily by addDelegate and set to null by release. Because it is a HashSet, adding
     * the same callback twice keeps a single entry, and the forwarding order is not defined.
     */
    public static Set<EventLogCallback> delegates;

    /**
     * Same as addDelegate; delegates already registered are kept.
     */
    public static void init(EventLogCallback callback) {
        addDelegate(callback);
    }

    public static void addDelegate(EventLogCallback callback) {
        // Locked on the class so that two first registrations cannot each create a set and lose
        // one of the callbacks.
        synchronized (StatisticsEventManager.class) {
            if (Judge.isEmpty(delegates)) {
                delegates = new HashSet<>();
            }
            delegates.add(callback);
        }
    }

    /**
     * 页面统计
     * ++++++++++++++++++++++++++++++++++++++++++
     */
    public static void onPageStart(String activityName) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                // Delegates that Judge reports as empty are skipped without stopping the loop for
                // the others.
                if (Judge.isNotEmpty(callback)) callback.onPageStart(activityName);
            }
        }
    }

    public static void onPageEnd(String activityName) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                if (Judge.isNotEmpty(callback)) callback.onPageEnd(activityName);
            }
        }
    }

    /**
     * 事件统计
     * -------------------------------------------
     */
    public static void onEvent(Context context, String eventId, String eventLabel, String eventName) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                if (Judge.isNotEmpty(callback)) callback.onEvent(context, eventId, eventLabel, eventName);
            }
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                if (Judge.isNotEmpty(callback)) callback.onEvent(context, eventId, params);
            }
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                if (Judge.isNotEmpty(callback)) callback.onEvent(context, eventId, label);
            }
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback : delegates) {
                if (Judge.isNotEmpty(callback)) callback.onEvent(context, eventId);
            }
        }
    }

    /**
     * @param eventId 自定义的id 输入
     * @param params  输入参数
     * @param callback 输出
     */
    public static void eventTrans(String eventId,
                                  Bundle params, EventCallback callback) {
        if (Judge.isNotEmpty(delegates)) {
            // This is the only method that holds the set's own monitor while iterating. The
            // callback passed in is handed to every delegate, so with several delegates each one
            // receives it.
            synchronized (delegates) {
                for (EventLogCallback callback2 : delegates) {
                    if (Judge.isNotEmpty(callback2)) {
                        callback2.onEventTransfer(eventId, params, callback);
                    }
                }
            }
        }
    }

    /**
     * 记录错误日志
     */
    public static void onError(String tag,String error) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback2 : delegates) {
                if (Judge.isNotEmpty(callback2)) {
                    callback2.onError(tag,error);
                }
            }
        }
    }

    /**记录Log*/
    public static void onLog(String tag,String error) {
        if (Judge.isNotEmpty(delegates)) {
            for (EventLogCallback callback2 : delegates) {
                if (Judge.isNotEmpty(callback2)) {
                    callback2.onLog(tag,error);
                }
            }
        }
    }

    /**
     * 释放所有引用
     */
    public static void release() {
        if (Judge.isNotEmpty(delegates)) {
            // After clearing, the field is nulled so that the next addDelegate builds a fresh set.
            delegates.clear();
            delegates = null;
        }
    }
}
