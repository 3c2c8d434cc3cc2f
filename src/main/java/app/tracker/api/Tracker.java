/*
 * Static facade over a set of SDK singletons that init builds in a fixed order: an SdkContext from
 * the config, a TrackerInstance holding the header params, an EventManager with its handlers and
 * tasks, and a LifecycleTracker. Most other methods read one of those static fields. While it is
 * null they return a neutral value (null, empty string, false, 0) or do nothing; otherwise they
 * delegate. Tracking calls turn their arguments into event objects, serialising JSON to strings,
 * and pass them to EventManager.dispatch. Several setters write through putParam and save to
 * shared preferences only when putParam returns true.
 */
package app.tracker.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.e.a.n.Monitor;
import e.e.a.p.NetworkClient;
import e.e.a.s.RequestCallback;
import e.e.b.AccountUtils;
import e.e.b.BlacklistFilter;
import e.e.b.ConfigCallbacks;
import e.e.b.DataEvent;
import e.e.b.DeviceIdResolver;
import e.e.b.EventBus;
import e.e.b.EventCallbacks;
import e.e.b.EventFilter;
import e.e.b.EventManager;
import e.e.b.LegacyProvider;
import e.e.b.LifecycleTracker;
import e.e.b.MonitorRegistry;
import e.e.b.NewUserModeHelper;
import e.e.b.PendingEvent;
import e.e.b.PickerSession;
import e.e.b.ProcessUtils;
import e.e.b.RequestDispatcher;
import e.e.b.SdkContext;
import e.e.b.SdkIdentity;
import e.e.b.SessionDispatcher;
import e.e.b.SimpleEvent;
import e.e.b.SpHelper;
import e.e.b.TrackerInstance;
import e.e.b.TrackerLog;
import e.e.b.WhitelistFilter;
import e.e.c.b.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {
    /**
     * Built once in init and null before that. Most getters test it before reading prefs or
     * config.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile SdkContext core;
    /**
     * Owns the header JSON that the id getters read. init creates it right after core and passes
     * core to it.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile TrackerInstance trackerInstance;
    /**
     * Not volatile, unlike core and trackerInstance. Methods that copy it into a local do the null
     * check and the call on that single read.
     */
    public static EventManager eventManager;
    /**
     * setEventFilter replaces this as a whole and stores null when no usable names remain.
     */
    public static volatile EventFilter eventFilter;
    public static volatile LifecycleTracker lifecycleTracker;
    /**
     * init sets this from the auto-start setting, and startEngine sets it to true. isInitialized
     * returns this flag, not whether init ran.
     */
    public static volatile boolean started;
    /**
     * In this class it is only written by setEnabled and only read by isEnabled.
     */
    public static boolean enabled = true;
    public static Application application;
    public static DataCallback dataCallback;
    /**
     * Null until setHttpMonitorPort is called. After that it takes precedence over the stored
     * preference.
     */
    public static Integer httpMonitorPort;

    public static final String defaultEventCategory = "event_v1";

    /**
     * Zero until init reaches its end, then 1.
     */
    public static int initState;

    /**
     * All members are static, so an instance carries no state; constructing one only writes a log
     * line.
     */
    public Tracker() {
        TrackerLog.log("U SHALL NOT PASS!", null);
    }

    public static String getSdkVersion() {
        return "6.2.2";
    }

    /**
     * Must be called after init, or it throws IllegalStateException. Turning the flag off also
     * passes null for the sim_serial_number param, so the header stops carrying the old serial.
     * That happens only if isSimSerialEnabled then returns false.
     */
    public static void setSimSerialEnabled(boolean simSerialEnabled) {
        if (trackerInstance == null) {
            throw new IllegalStateException("Applog还未init()");
        }
        TrackerInstance inst = trackerInstance;
        inst.simSerialEnabled = simSerialEnabled;
        if (!inst.isSimSerialEnabled()) {
            inst.putParam("sim_serial_number", null);
        }
    }

    /**
     * Runs at most once per process. The synchronized block together with the application check
     * makes concurrent or repeated calls return without rebuilding anything.
     */
    public static void init(@NonNull Context context, @NonNull AppConfig config) {
        synchronized (Tracker.class) {
            // application is the init guard. It is assigned before the other singletons, so a
            // second caller that gets past the lock sees it set and leaves.
            if (application != null) {
                return;
            }
            TrackerLog.init(context, config.getLogConfig());
            TrackerLog.log("Inited Begin", null);
            // The application context must be an Application, otherwise this cast throws
            // ClassCastException. In that case nothing else is built and a later call can try
            // again.
            application = (Application) context.getApplicationContext();
            // The order matters: each component is built from the ones created before it
            // (TrackerInstance takes core, EventManager takes both, LifecycleTracker takes the
            // lifecycle config).
            core = new SdkContext(application, config);
            trackerInstance = new TrackerInstance(application, core);
            eventManager = new EventManager(application, core, trackerInstance);
            lifecycleTracker = new LifecycleTracker(config.getLifecycleConfig());
            // The tracker is always created, so the manual onPageEnter and onActivityPaused calls
            // work even when automatic activity callbacks are off.
            if (config.isLifecycleEnabled()) {
                application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
            // Optional security helper, initialised by reflection when it is on the classpath
            try {
                Class<?> helperClass = Class.forName("com.bytedance.applog.metasec.AppLogSecHelper");
                Method m = helperClass.getDeclaredMethod("init", Context.class);
                m.setAccessible(true);
                // Every exception is swallowed, so a missing class or method leaves init to carry
                // on silently.
                m.invoke(null, context);
            } catch (Exception e) {
            }
            initState = 1;
            // With auto-start off, started stays false until startEngine runs, and isInitialized
            // reports false in the meantime.
            started = config.isAutoStart();
            TrackerLog.log("Inited End", null);
        }
    }

    public static boolean isLogEnabled() {
        // Returns false before init rather than throwing.
        if (trackerInstance != null) {
            return trackerInstance.logEnabled;
        }
        return false;
    }

    public static void setEnabled(boolean enabled) {
        app.tracker.api.Tracker.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing before init. The local copy keeps the null check and the call on one reference.
     */
    public static void setCollectEnabled(boolean enabled, Context context) {
        EventManager manager = eventManager;
        if (manager != null) {
            manager.setCollectEnabled(enabled, context);
        }
    }

    public static void setHttpMonitorPort(int portInner) {
        httpMonitorPort = portInner;
    }

    /**
     * An explicit port set through the setter takes precedence. Otherwise the stored
     * http_monitor_port preference is used, defaulting to 0, and the result is 0 before init.
     * Example: after setHttpMonitorPort(8080), this returns 8080 whatever the preference holds.
     */
    public static int getHttpMonitorPort() {
        Integer port = httpMonitorPort;
        if (port != null) {
            return port;
        }
        return core != null ? core.prefs.getInt("http_monitor_port", 0) : 0;
    }

    /**
     * Reads bav_monitor_rate from preferences. The result is 0 when the key is absent or core is
     * not yet built.
     */
    public static int getBavMonitorRate() {
        return core != null ? core.prefs.getInt("bav_monitor_rate", 0) : 0;
    }

    public static void registerEventCallback(EventCallback2 cb) {
        EventCallbacks.get().register(cb);
    }

    public static void unregisterEventCallback(EventCallback2 cb) {
        EventCallbacks.get().unregister(cb);
    }

    public static void setMonitor(Monitor monitor) {
        MonitorRegistry.instance.register(monitor);
    }

    public static void setLegacyProvider(LegacyProvider provider) {
    }

    /**
     * Ignored before init or when the key is empty. The single pair is wrapped in a map so it goes
     * through the same putParams path as setCustomParams.
     */
    public static void setCustomParam(String key, Object value) {
        if (trackerInstance != null && !TextUtils.isEmpty(key)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(key, value);
            trackerInstance.putParams(params);
        }
    }

    public static void setCustomParams(HashMap<String, Object> params) {
        if (trackerInstance != null) {
            trackerInstance.putParams(params);
        }
    }

    /**
     * Stored as the custom param touch_point, so it follows setCustomParam's rules (dropped before
     * init).
     */
    public static void setTouchPoint(String point) {
        setCustomParam("touch_point", point);
    }

    /**
     * Any running picker session is told to stop first. The new session class is then loaded by
     * name and built with the (EventManager, String) constructor from EventManager.instance. It is
     * posted to the manager's handler as message 9. Any failure, such as the class being absent,
     * is logged and swallowed; the old session has already been told to stop by then.
     */
    public static void startPicker(String domDumpType) {
        EventManager manager = eventManager;
        if (manager != null) {
            PickerSession session = manager.pickerSession;
            if (session != null) {
                session.setStop(true);
            }
            try {
                Constructor<?> constructor = Class.forName("com.bytedance.applog.picker.DomSender")
                        .getConstructor(EventManager.class, String.class);
                new HandlerThread("bd_tracker_d").start();
                manager.pickerSession = (PickerSession) constructor.newInstance(EventManager.instance, domDumpType);
                manager.handler.sendMessage(manager.handler.obtainMessage(9, manager.pickerSession));
            } catch (Exception e) {
                TrackerLog.log("U SHALL NOT PASS!", e);
            }
        }
    }

    /**
     * Skips silently when the manager or its handler is null, so the callback is not invoked from
     * here in that case.
     */
    public static void requestSettings(JSONObject headerCustomExtra, RequestCallback callback) {
        EventManager manager = eventManager;
        if (manager != null && manager.handler != null) {
            RequestDispatcher.dispatch(manager, 0, headerCustomExtra,
                    callback, manager.handler, false);
        }
    }

    /**
     * Differs from requestSettings only in passing mode 1 instead of 0 to
     * RequestDispatcher.dispatch.
     */
    public static void requestSettingsAsync(JSONObject headerCustomExtra, RequestCallback callback) {
        EventManager manager = eventManager;
        if (manager != null && manager.handler != null) {
            RequestDispatcher.dispatch(manager, 1, headerCustomExtra,
                    callback, manager.handler, false);
        }
    }

    /**
     * An empty category or tag drops the event with a log line. extJson is serialised here, so
     * later changes to the caller's JSONObject do not reach the queued event.
     */
    public static void trackEvent(@NonNull String category, @NonNull String tag,
                                  String label, long value, long extValue,
                                  JSONObject extJson) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(tag)) {
            TrackerLog.log("category or tag is empty", null);
            return;
        }
        PendingEvent event = new PendingEvent(category, tag, label, value,
                extValue, extJson != null ? extJson.toString() : null);
        EventManager.dispatch(event);
    }

    public static void trackEventNoData(@NonNull String event) {
        trackEventJson(event, null);
    }

    /**
     * A null or empty bundle sends the event with no data. If copying throws part way through, the
     * error is logged and the keys already copied are still sent. Example: a failure on the second
     * key sends an object holding only the first.
     */
    public static void trackBundleEvent(@NonNull String event, @Nullable Bundle data) {
        JSONObject jsonData = null;
        try {
            if (data != null && !data.isEmpty()) {
                jsonData = new JSONObject();
                for (String k : data.keySet()) {
                    jsonData.put(k, data.get(k));
                }
            }
        } catch (Throwable t) {
            TrackerLog.log("U SHALL NOT PASS!", t);
        }
        trackEventJson(event, jsonData);
    }

    /**
     * Every JSON and no-data tracking path in this class ends here. An empty name is logged and
     * dropped, and data is serialised to a string before dispatch.
     */
    public static void trackEventJson(@NonNull String event, @Nullable JSONObject data) {
        if (TextUtils.isEmpty(event)) {
            TrackerLog.log("event name is empty", null);
            return;
        }
        SimpleEvent customEvent = new SimpleEvent(event, false,
                data != null ? data.toString() : null);
        EventManager.dispatch(customEvent);
    }

    /**
     * At least one of appid or appName must be non-empty. The name becomes second_app_ plus the
     * event, e.g. pay becomes second_app_pay. The four second-app fields are added only when the
     * bundle has entries, so a null or empty bundle sends the renamed event with no data.
     */
    public static void trackSecondAppBundle(@NonNull String event, @Nullable Bundle data,
                                            @Nullable String appid, @Nullable String appName,
                                            @NonNull String productType) {
        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(appName)) {
            TrackerLog.log("both second appid and second app name is empty, return", null);
            return;
        }
        String specializedEvent = "second_app" + "_" + event;
        JSONObject jsonData = null;
        try {
            if (data != null && !data.isEmpty()) {
                jsonData = new JSONObject();
                for (String k : data.keySet()) {
                    jsonData.put(k, data.get(k));
                }

                jsonData.put("params_for_special", "second_app");
                jsonData.put("second_appid", appid);
                jsonData.put("second_appname", appName);
                jsonData.put("product_type", productType);
            }
        } catch (Throwable t) {
            TrackerLog.log("U SHALL NOT PASS!", t);
        }
        trackEventJson(specializedEvent, jsonData);
    }

    /**
     * Unlike the Bundle variant, this always attaches the four second-app fields, creating an
     * object when data is null. When data is supplied, those fields are written into the caller's
     * own JSONObject.
     */
    public static void trackSecondAppJson(@NonNull String event, @Nullable JSONObject data,
                                          @Nullable String appid, @Nullable String appName,
                                          @NonNull String productType) {
        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(appName)) {
            TrackerLog.log("both second appid and second app name is empty, return", null);
            return;
        }
        if (data == null) {
            data = new JSONObject();
        }
        String specializedEvent = "second_app" + "_" + event;
        try {
            data.put("params_for_special", "second_app");
            data.put("second_appid", appid);
            data.put("second_appname", appName);
            data.put("product_type", productType);
        } catch (Throwable t) {
            TrackerLog.log("U SHALL NOT PASS!", t);
        }
        trackEventJson(specializedEvent, data);
    }

    /**
     * Rejects an empty key and a null or empty value. Exceptions thrown while building or
     * dispatching the DataEvent are logged rather than propagated.
     */
    public static void trackEventData(@NonNull String key, @Nullable JSONObject value) {
        if (TextUtils.isEmpty(key) || value == null || value.length() <= 0) {
            TrackerLog.log("call onEventData with invalid params, return", null);
            return;
        }
        try {
            EventManager.dispatch(new DataEvent(key, value));
        } catch (Exception e) {
            TrackerLog.log("call onEventData get exception: ", e);
        }
    }

    public static void trackEventWithValues(String category, String tag, String label, long value, long extValue) {
        trackEvent(category, tag, label, value, extValue, null);
    }

    /**
     * Sends under the event_v1 category with the given name as the tag and no label or values.
     */
    public static void trackSimpleEvent(String event) {
        trackEvent(defaultEventCategory, event, null, 0, 0, null);
    }

    /**
     * The name becomes the tag and the second argument becomes the label. Example:
     * trackTaggedEvent("click", "home") sends category event_v1, tag click, label home.
     */
    public static void trackTaggedEvent(String event, String tag) {
        trackEvent(defaultEventCategory, event, tag, 0, 0, null);
    }

    /**
     * Does nothing before init or for a null or empty object.
     */
    public static void setCustomStringParams(JSONObject header) {
        if (eventManager == null) {
            return;
        }
        if (header == null || header.length() == 0) {
            return;
        }
        try {
            // When the type check returns false, the params are dropped with a logged error. When
            // it throws JSONException, the trace is printed and the params are still stored below.
            if (!AccountUtils.checkTypes(header,
                    new Class[]{String.class, Integer.class},
                    new Class[]{String.class})) {
                TrackerLog.log("only support String、Int、String Array！", new Exception());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventManager.putCustomStringParams(header);
    }

    /**
     * Same flow as setCustomStringParams, but the check is given only Integer as the value type
     * and no array type.
     */
    public static void setIntegerParams(JSONObject header) {
        if (eventManager == null) {
            return;
        }
        if (header == null || header.length() == 0) {
            return;
        }
        try {
            if (!AccountUtils.checkTypes(header,
                    new Class[]{Integer.class}, null)) {
                TrackerLog.log("only support Int", new Exception());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventManager.putIntegerParams(header);
    }

    /**
     * Passes the object to the manager without any type check; a null or empty object is ignored.
     */
    public static void setAbParams(JSONObject ab) {
        if (eventManager == null) {
            return;
        }
        if (ab == null || ab.length() == 0) {
            return;
        }
        eventManager.putAbParams(ab);
    }

    public static void setAbSdkVersion(String abSdkVersion) {
        if (trackerInstance != null) {
            trackerInstance.setAbSdkVersion(abSdkVersion);
        }
    }

    /**
     * Returns null before init, but an empty string once initialised and no version is found. With
     * abSdkVersionInHeader set, the value comes from the header's ab_sdk_version key; otherwise it
     * comes from the SdkContext.
     */
    public static String getAbSdkVersion() {
        if (trackerInstance != null) {
            TrackerInstance inst = trackerInstance;
            String version = "";
            if (inst.abSdkVersionInHeader) {
                version = inst.header.optString("ab_sdk_version", "");
            } else {
                SdkContext context = inst.sdkContext;
                if (context != null) {
                    version = context.getAbSdkVersion();
                }
            }
            return version;
        }
        return null;
    }

    @Nullable
    public static <T> T getAbTestValue(String key, T defaultValue) {
        if (trackerInstance != null) {
            TrackerInstance inst = trackerInstance;
            JSONObject abItem = inst.sdkContext.getAbConfig().optJSONObject(key);
            if (abItem != null) {
                String vid = abItem.optString("vid");
                Object value = abItem.opt("val");
                inst.addExposedVid(vid);
                // Report that this experiment value was read
                try {
                    JSONObject exposure = new JSONObject();
                    exposure.put("ab_sdk_version", vid);
                    trackEventJson("abtest_exposure", exposure);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    defaultValue = (T) value;
                }
            }
            return defaultValue;
        }
        return null;
    }

    /**
     * Each value is saved to preferences only when putParam returns true for it. If either
     * changed, both the config and device tasks are refreshed once. Example: same language with a
     * new region saves only app_region but still refreshes both tasks.
     */
    public static void setLanguageRegion(String language, String region) {
        EventManager manager = eventManager;
        if (manager != null) {
            TrackerInstance languageInst = manager.trackerInstance;
            boolean languageChanged = false;
            if (languageInst.putParam("app_language", language)) {
                SpHelper.putString(languageInst.sdkContext.prefs, "app_language", language);
                languageChanged = true;
            }
            TrackerInstance regionInst = manager.trackerInstance;
            boolean regionChanged = false;
            if (regionInst.putParam("app_region", region)) {
                SpHelper.putString(regionInst.sdkContext.prefs, "app_region", region);
                regionChanged = true;
            }
            if (languageChanged || regionChanged) {
                manager.refresh(manager.configTask);
                manager.refresh(manager.deviceTask);
            }
        }
    }

    public static AppConfig getConfig() {
        return core != null ? core.config : null;
    }

    /**
     * Unlike the other persisted params, this one is saved to customPrefs, and only when putParam
     * returns true.
     */
    public static void setAppTrack(JSONObject appTrack) {
        if (appTrack == null) {
            return;
        }
        if (trackerInstance != null) {
            TrackerInstance inst = trackerInstance;
            if (inst.putParam("app_track", appTrack)) {
                SdkContext context = inst.sdkContext;
                String value = appTrack.toString();
                SpHelper.putString(context.customPrefs, "app_track", value);
            }
        }
    }

    public static void handleUri(Uri uri) {
        EventManager manager = eventManager;
        if (manager != null) {
            manager.handleUri(uri);
        }
    }

    /**
     * 设置事件过滤列表
     *
     * @param filters 列表
     * @param white   是否为白名单
     */
    public static void setEventFilter(List<String> filters, boolean white) {
        // Blank names are dropped. If none remain, or the list is null or empty, the filter is set
        // to null, which clears any earlier filter. Example: ["", "a"] with white true gives a
        // whitelist of {a}.
        EventFilter filter = null;
        if (filters != null && !filters.isEmpty()) {
            HashSet<String> set = new HashSet<>();
            for (String i : filters) {
                if (!TextUtils.isEmpty(i)) {
                    set.add(i);
                }
            }
            if (!set.isEmpty()) {
                filter = white ? new WhitelistFilter(set, null) : new BlacklistFilter(set, null);
            }
        }
        app.tracker.api.Tracker.eventFilter = filter;
    }

    /**
     * uriConfig must be non-null because describe() is called for the log line. After the config
     * task is refreshed, the session check is run with true, but only when sync is enabled in the
     * config.
     */
    public static void setUriRuntime(UriConfig uriConfig) {
        if (eventManager != null) {
            TrackerLog.log("setUriRuntime " + uriConfig.describe(), null);
            EventManager manager = eventManager;
            manager.uriConfig = uriConfig;
            manager.refresh(manager.configTask);
            if (manager.sdkContext.config.isSyncEnabled()) {
                manager.isSessionActive(true);
            }
        }
    }

    public static void setTracerData(JSONObject tracerData) {
        if (trackerInstance != null) {
            trackerInstance.putParam("tracer_data", tracerData);
        }
    }

    /**
     * Writes a static on SdkIdentity, so it works before init and affects every session object.
     */
    public static void setSessionInterval(long interval) {
        SdkIdentity.sessionInterval = interval;
    }

    /**
     * Returns the static session interval as a decimal string.
     */
    public static String getSessionIdText() {
        return String.valueOf(SdkIdentity.sessionInterval);
    }

    /**
     * Reads EventManager.instance rather than this class's eventManager field. Returns null when
     * either the manager or its session is absent.
     */
    public static String getCurrentSessionId() {
        EventManager manager = EventManager.instance;
        if (manager != null) {
            SdkIdentity session = manager.session;
            if (session != null) {
                return session.getSessionId();
            }
        }
        return null;
    }

    /**
     * Asks the manager with false, whereas setUriRuntime passes true. Returns false before init.
     */
    public static boolean isSessionActive() {
        EventManager manager = eventManager;
        if (manager != null) {
            return manager.isSessionActive(false);
        }
        return false;
    }

    public static void setUserUniqueId(String userUniqueId) {
        EventManager manager = eventManager;
        if (manager != null) {
            manager.setUserUniqueId(userUniqueId);
        }
    }

    /**
     * Ignored before init or when the alias is empty.
     */
    public static void setStoreAlias(String alias) {
        if (trackerInstance != null && !TextUtils.isEmpty(alias)) {
            trackerInstance.setStoreAlias(alias);
        }
    }

    public static void setUserParams(JSONObject header) {
        if (eventManager == null) {
            return;
        }
        if (header == null || header.length() == 0) {
            return;
        }

        eventManager.putUserParams(header);
    }

    /**
     * The key is sent as a one-entry object whose value is an empty string. clearParamInternal
     * takes a JSON object rather than a bare key.
     */
    public static void clearParam(String key) {
        if (eventManager == null) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventManager.clearParamInternal(o);
    }

    /**
     * The account is written to the log before being handed to the tracker instance.
     */
    public static void setAccount(Account account) {
        if (trackerInstance != null) {
            TrackerLog.log("setAccount " + account, null);
            trackerInstance.setAccount(account);
        }
    }

    /**
     * Writes into the caller's map, adding only ids that are non-empty. Existing entries under the
     * same keys are overwritten, and the rest of the map is untouched. Before init every getter
     * returns an empty string, so nothing is added.
     */
    public static void putIdentifiers(Map<String, String> params) {
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        String iid = getInstallId();
        if (!TextUtils.isEmpty(iid)) {
            params.put("install_id", iid);
        }
        String oid = getOpenUdid();
        if (!TextUtils.isEmpty(oid)) {
            params.put("openudid", oid);
        }
        String cid = getClientUdid();
        if (!TextUtils.isEmpty(cid)) {
            params.put("clientudid", cid);
        }
    }

    /**
     * Before init this returns an immutable empty map, so callers must not add to it. Otherwise it
     * returns a new mutable map whose x-tt-dt is the stored device_token, or empty when absent.
     */
    public static Map<String, String> getDeviceTokenHeaders() {
        if (core == null) {
            return Collections.emptyMap();
        }
        String token = core.prefs.getString("device_token", "");
        Map<String, String> headers = new HashMap<>();
        headers.put("x-tt-dt", token != null ? token : "");
        return headers;
    }

    public static LegacyProvider getLegacyProvider() {
        return null;
    }

    /**
     * Has no null check, so calling it before init throws NullPointerException.
     */
    public static NetworkClient getNetworkClient() {
        return core.config.getNetworkClient();
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Needs init first, since trackerInstance is dereferenced directly. It returns the sim-serial
     * flag.
     */
    public static boolean isUserDataReady() {
        return trackerInstance.isSimSerialEnabled();
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    /**
     * True only when isInitialized is true, ProcessUtils reports support, and the provider class
     * can be loaded by name.
     */
    public static boolean hasDeviceParamsProvider() {
        if (!isInitialized()) {
            return false;
        }
        if (!ProcessUtils.isSupported()) {
            return false;
        }
        try {
            Class.forName("com.bytedance.applog.manager.newuser.DeviceParamsProvider");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Needs eventManager to be non-null once started is false. When init set started from
     * auto-start, this returns at once. The engineStarted check ensures message 1 reaches the
     * engine handler at most once.
     */
    public static void startEngine() {
        if (!started) {
            started = true;
            EventManager manager = eventManager;
            if (!manager.engineStarted) {
                manager.engineStarted = true;
                manager.engineHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * False before init, since getConfig returns null until core exists.
     */
    public static boolean isIpEnabled() {
        return getConfig() != null && getConfig().isIpEnabled();
    }

    public static DataCallback getDataCallback() {
        return dataCallback;
    }

    public static void setDataCallback(DataCallback dataCallback) {
        app.tracker.api.Tracker.dataCallback = dataCallback;
    }

    public static boolean isEventLogAllowed() {
        return getConfig() != null && getConfig().isEventLogAllowed();
    }

    public static void addResultListener(ResultListener listener) {
        EventBus.get().addListener(listener);
    }

    public static void removeResultListener(ResultListener listener) {
        EventBus.get().removeListener(listener);
    }

    /**
     * Clears the EventBus listener list directly, which drops every listener added through
     * addResultListener at once.
     */
    public static void clearEventCache() {
        EventBus.get().listeners.clear();
    }

    public static void setHeaderProvider(HeaderProvider headerProvider) {
        DeviceIdResolver.headerProvider = headerProvider;
    }

    public static void setDeviceParams(Context context,
                                       Map<String, String> deviceParamsMap,
                                       boolean enableBackgroundAnr,
                                       DeviceParamsCallback deviceParamsCallback) {
        // Before init the headers argument is null rather than an empty object.
        DeviceIdResolver.resolveDeviceParams(context, trackerInstance != null ? trackerInstance.getHeaders() : null, enableBackgroundAnr, deviceParamsMap, deviceParamsCallback);
    }

    /**
     * Skips when the context is null or ProcessUtils reports no support. The enabled flag is set
     * before shouldSave is asked whether to persist.
     */
    public static void setNewUserMode(Context context, boolean enable) {
        if (context != null && ProcessUtils.isSupported()) {
            NewUserModeHelper helper = NewUserModeHelper.getInstance(context);
            helper.enabled = enable;
            if (helper.shouldSave()) {
                String payload;
                try {
                    payload = helper.buildPayload();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A payload that fails to build falls back to an empty string, so the stored
                    // value is then just the prefix.
                    payload = "";
                }
                Context appContext = helper.contextRef.get();
                String userData = "newUserModeUtil:" + payload;
                // Persist the mode in the account's user data
                try {
                    AccountManager manager = AccountManager.get(appContext);
                    Account account = AccountUtils.getAccount(appContext);
                    // Without an AccountManager or an account, only a warning is logged and the
                    // mode is not stored. Any throwable from the account calls is printed and
                    // swallowed.
                    if (manager != null && account != null) {
                        manager.setUserData(account, "new_user_mode_account", userData);
                    } else {
                        DebugLog.warn("NewUserModeUtil", "OnEncryptToAccount: failed");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads udid from the header JSON, defaulting to an empty string both before init and when the
     * key is absent.
     */
    public static String getUdid() {
        if (trackerInstance != null) {
            return trackerInstance.header.optString("udid", "");
        }
        return "";
    }

    public static String resolveDeviceId(Context context, String did, boolean enableBackgroundAnr,
                                         DeviceParamsCallback callback) {
        return DeviceIdResolver.resolveDeviceId(context, trackerInstance != null ?
                trackerInstance.getHeaders() : null, did, enableBackgroundAnr, callback);
    }

    /**
     * Returns null before init, not defaultValue. After init the lookup in the header JSON is
     * delegated to DeviceIdResolver.optValue.
     */
    public static <T> T getHeaderValue(String key, T defaultValue, Class<T> type) {
        if (trackerInstance != null) {
            return DeviceIdResolver.optValue(trackerInstance.header, key, defaultValue, type);
        }
        return null;
    }

    /**
     * This and the id getters below return an empty string before init, never null.
     */
    public static String getDeviceId() {
        return trackerInstance != null ? trackerInstance.getDeviceId() : "";
    }

    public static String getInstallId() {
        return trackerInstance != null ? trackerInstance.getInstallId() : "";
    }

    public static String getSsid() {
        return trackerInstance != null ? trackerInstance.getSsid() : "";
    }

    public static String getAid() {
        return trackerInstance != null ? trackerInstance.header.optString("aid", "") : "";
    }

    public static String getCustomUdid() {
        return trackerInstance != null ? trackerInstance.getCustomUdid() : "";
    }

    public static String getOpenUdid() {
        return trackerInstance != null ? trackerInstance.header.optString("openudid", "") : "";
    }

    public static String getClientUdid() {
        return trackerInstance != null ? trackerInstance.header.optString("clientudid", "") : "";
    }

    public static void onPageEnter(String pageId, int tabHost) {
        if (lifecycleTracker != null) {
            lifecycleTracker.onPageEnter(pageId, tabHost);
        }
    }

    public static void onActivityPaused() {
        if (lifecycleTracker != null) {
            lifecycleTracker.onActivityPaused(null);
        }
    }

    /**
     * Non-activity contexts are ignored. For an activity, its class name is the page id and its
     * identity hash code is the tab host value.
     */
    public static void onContextResumed(Context context) {
        if (context instanceof Activity) {
            onPageEnter(context.getClass().getName(), context.hashCode());
        }
    }

    public static void onContextPaused(Context context) {
        if (context instanceof Activity) {
            onActivityPaused();
        }
    }

    public static boolean isInitialized() {
        return started;
    }

    @Nullable
    public static JSONObject getHeaderJson() {
        if (trackerInstance == null) {
            TrackerLog.log("U SHALL NOT PASS!",
                    new RuntimeException("init come first"));
            return null;
        }
        return trackerInstance.getHeaders();
    }

    /**
     * Returns the SdkContext's AB config, or a new empty object before init.
     */
    public static JSONObject getHeaderInfo() {
        EventManager manager = eventManager;
        return manager == null ? new JSONObject() : manager.sdkContext.getAbConfig();
    }

    public static void flush() {
        EventManager manager = eventManager;
        if (manager != null) {
            // Flushes through realFlush with a null first argument and true; nothing happens
            // before init.
            manager.realFlush(null, true);
        }
    }

    @AnyThread
    public static void setConfigCallback(@Nullable ConfigCallback configCallback) {
        ConfigCallbacks.register(configCallback);
    }

    public static void removeConfigCallback(@Nullable ConfigCallback configCallback) {
        ConfigCallbacks.unregister(configCallback);
    }

    /**
     * Any pending message 15 is removed before posting, so only the latest reset/header pair stays
     * queued. The payload is an Object[] holding a Boolean and the header string.
     */
    public static void postUpdateMessage(boolean reset, String header) {
        EventManager manager = eventManager;
        if (manager != null) {
            manager.handler.removeMessages(15);
            manager.handler.obtainMessage(15, new Object[]{reset, header}).sendToTarget();
        }
    }

    public static void registerSessionListener(EventListener2 cb) {
        SessionDispatcher.get().register(cb);
    }

    public static void unregisterSessionListener(EventListener2 cb) {
        SessionDispatcher.get().unregister(cb);
    }

    /**
     * The new value is saved to preferences only when putParam returns true. Before init the call
     * does nothing.
     */
    public static void setGoogleAid(String googleAid) {
        if (trackerInstance != null) {
            TrackerInstance inst = trackerInstance;
            boolean changed = inst.putParam("google_aid", googleAid);
            if (changed) {
                SpHelper.putString(inst.sdkContext.prefs, "google_aid", googleAid);
            }
        }
    }

    /**
     * Same flow as setGoogleAid, under the user_agent key.
     */
    public static void setUserAgent(String userAgent) {
        if (trackerInstance != null) {
            TrackerInstance inst = trackerInstance;
            boolean changed = inst.putParam("user_agent", userAgent);
            if (changed) {
                SpHelper.putString(inst.sdkContext.prefs, "user_agent", userAgent);
            }
        }
    }
}
