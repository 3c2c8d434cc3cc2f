package app.core.lib.common.sdk.init;

import android.content.Context;
import android.os.Bundle;

import com.syririx.xbase.EventLogCallback;
import com.syririx.xbase.event.EventCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.logging.LogParamBuilder;
import app.logging.LogReporter;
import app.tracker.api.Tracker;

/**
 * The statistics delegate: pages and events go to the Tracker, errors and logs to the log service.
 */
public class TrackerEventLog implements EventLogCallback {

    @Override
    public void onPageStart(String pageName) {
        Tracker.onPageEnter(pageName, pageName.hashCode());
    }

    @Override
    public void onPageEnd(String pageName) {
        Tracker.onActivityPaused();
    }

    @Override
    public void onEvent(Context context, String eventId, String eventLabel, String eventName) {
        track(eventId, "label", eventLabel, "name", eventName);
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> params) {
        Tracker.trackEventJson(eventId, new JSONObject(params));
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        track(eventId, "label", label, null, null);
    }

    @Override
    public void onEvent(Context context, String eventId) {
        Tracker.trackEventNoData(eventId);
    }

    @Override
    public void onEventTransfer(String eventId, Bundle params, EventCallback callback) {
        Tracker.trackBundleEvent(eventId, params);
    }

    @Override
    public void onError(String tag, String error) {
        LogReporter.getInstance().report(tag, LogParamBuilder.create().errorLog(error).setLevel("error"));
    }

    @Override
    public void onLog(String tag, String log) {
        LogReporter.getInstance().report(tag, LogParamBuilder.create().paramLog(log));
    }

    private static void track(String eventId, String k1, String v1, String k2, String v2) {
        JSONObject data = new JSONObject();
        try {
            data.put(k1, v1);
            if (k2 != null) {
                data.put(k2, v2);
            }
        } catch (JSONException e) {
            return;
        }
        Tracker.trackEventJson(eventId, data);
    }
}
