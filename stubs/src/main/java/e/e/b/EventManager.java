/*
 * Stand-in for the analytics SDK internals (e.e.*, not served): records the events it is given, with the session and the user they came in,
 * and hands each to the registered EventCallback2s. There is no collection server here: events
 * are kept, not sent.
 */
package e.e.b;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.tracker.api.ConfigCallback;
import app.tracker.api.ResultListener;
import app.tracker.api.Tracker;
import app.tracker.api.UriConfig;

public class EventManager implements Handler.Callback {
    public static volatile EventManager instance;

    public final SdkContext sdkContext;
    public final TrackerInstance trackerInstance;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Handler engineHandler = handler;
    public final List<SimpleEvent> events = new ArrayList<>();
    public volatile boolean engineStarted;
    public volatile boolean collectEnabled = true;
    public PickerSession pickerSession;
    public SdkIdentity session;
    public UriConfig uriConfig;

    /** Tells the config callbacks the stored config. */
    public final Runnable configTask;
    /** Tells the result listeners the device ids. */
    public final Runnable deviceTask;

    public EventManager(Application app, SdkContext sdkContext, TrackerInstance trackerInstance) {
        this.sdkContext = sdkContext;
        this.trackerInstance = trackerInstance;
        configTask = () -> {
            for (ConfigCallback callback : ConfigCallbacks.callbacks) {
                callback.onConfigReady(new ConfigCallback.ConfigResult(sdkContext.getAbConfig().toString()));
            }
        };
        deviceTask = () -> {
            for (ResultListener listener : EventBus.get().listeners) {
                listener.onDeviceIdChanged(trackerInstance.getDeviceId(), trackerInstance.getInstallId(), trackerInstance.getSsid());
            }
        };
        instance = this;
    }

    /** Records the event; dropped before init, while collection is off or when the filter refuses it. */
    public static void dispatch(SimpleEvent event) {
        EventManager manager = instance;
        if (manager == null || !manager.collectEnabled) {
            return;
        }
        EventFilter filter = Tracker.eventFilter;
        if (filter != null && !filter.allows(event.name)) {
            return;
        }
        synchronized (manager) {
            manager.isSessionActive(true);
            manager.session.touch();
            event.sessionId = manager.session.getSessionId();
            event.userUniqueId = manager.trackerInstance.header.optString("user_unique_id", null);
            manager.events.add(event);
        }
        EventCallbacks.get().deliver(event);
    }

    public synchronized List<SimpleEvent> events() {
        return new ArrayList<>(events);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            refresh(configTask);
            refresh(deviceTask);
        } else if (msg.what == 9) {
            pickerSession = (PickerSession) msg.obj;
        } else if (msg.what == 15) {
            Object[] update = (Object[]) msg.obj;
            if ((Boolean) update[0]) {
                trackerInstance.putParam("custom", null);
            }
            if (update[1] != null) {
                try {
                    putCustom(new JSONObject((String) update[1]));
                } catch (JSONException e) {
                    TrackerLog.log("header update", e);
                }
            }
        }
        return true;
    }

    public void setCollectEnabled(boolean enabled, Context context) {
        collectEnabled = enabled;
    }

    /** Merges the values into the header's custom part; an empty string removes a key. */
    private synchronized void putCustom(JSONObject values) {
        JSONObject custom = trackerInstance.header.optJSONObject("custom");
        custom = custom == null ? new JSONObject() : custom;
        try {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                custom.put(key, "".equals(value) ? null : value);
            }
        } catch (JSONException e) {
            TrackerLog.log("custom header", e);
        }
        trackerInstance.header.remove("custom");
        trackerInstance.putParam("custom", custom);
    }

    public void putCustomStringParams(JSONObject params) {
        putCustom(params);
    }

    public void putIntegerParams(JSONObject params) {
        putCustom(params);
    }

    public void putUserParams(JSONObject params) {
        putCustom(params);
    }

    public void clearParamInternal(JSONObject keys) {
        putCustom(keys);
    }

    /** Keeps the experiments: key -> {vid, val}. */
    public synchronized void putAbParams(JSONObject ab) {
        JSONObject all = sdkContext.getAbConfig();
        try {
            for (Iterator<String> keys = ab.keys(); keys.hasNext(); ) {
                String key = keys.next();
                all.put(key, ab.get(key));
            }
        } catch (JSONException e) {
            TrackerLog.log("ab params", e);
        }
        SpHelper.putString(sdkContext.prefs, "ab_configure", all.toString());
    }

    public void refresh(Runnable task) {
        handler.post(task);
    }

    public void handleUri(Uri uri) {
        trackerInstance.putParam("deep_link", uri == null ? null : uri.toString());
    }

    /** Whether a session is alive; renew starts one when none is. */
    public synchronized boolean isSessionActive(boolean renew) {
        boolean active = session != null && session.isActive();
        if (!active && renew) {
            session = new SdkIdentity();
            active = true;
        }
        return active;
    }

    /** A new user starts a new session. */
    public synchronized void setUserUniqueId(String userUniqueId) {
        if (trackerInstance.putParam("user_unique_id", userUniqueId)) {
            session = null;
        }
    }

    /** Nothing to send: events are kept. */
    public void realFlush(Object reason, boolean force) {
    }
}
