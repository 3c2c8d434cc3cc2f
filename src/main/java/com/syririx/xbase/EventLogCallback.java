package com.syririx.xbase;

import android.content.Context;
import android.os.Bundle;

import com.syririx.xbase.event.EventCallback;

import java.util.Map;

/**
 * A statistics delegate registered with StatisticsEventManager: pages, events, errors and logs.
 */
public interface EventLogCallback {
    void onPageStart(String activityName);

    void onPageEnd(String activityName);

    void onEvent(Context context, String eventId, String eventLabel, String eventName);

    void onEvent(Context context, String eventId, Map<String, String> params);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId);

    void onEventTransfer(String eventId, Bundle params, EventCallback callback);

    void onError(String tag, String error);

    void onLog(String tag, String log);
}
