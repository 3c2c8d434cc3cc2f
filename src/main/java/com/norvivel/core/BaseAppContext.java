package com.norvivel.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvivel.core.base.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The study SDK's context inside the host app: the host's application context, the SDK user
 * ("login") that a successful SDK init gives, and the read marks of the SDK's lists.
 */
public class BaseAppContext extends BaseApplication {
    public static final String KEY_LOGIN_UID = "sdk_login_uid";
    public static BaseAppContext instance;
    public static final Map<String, ReadState> readStates = new HashMap<>();

    public static synchronized BaseAppContext getInstance() {
        if (instance == null) {
            instance = new BaseAppContext();
            instance.attachBaseContext(BaseApplication.context());
        }
        return instance;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginUid());
    }

    public String getLoginUid() {
        return get(KEY_LOGIN_UID, "");
    }

    public void setLoginUid(String uid) {
        set(KEY_LOGIN_UID, uid);
    }

    /** Forgets the SDK user, e.g. when the backend says the token expired or at logout. */
    public void cleanInitInfo() {
        getPreferences().edit().remove(KEY_LOGIN_UID).apply();
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value kept in the SDK's preferences under the given key, or null. */
    public String getProperty(String key) {
        return get(key, null);
    }

    public static synchronized ReadState getReadState(String name) {
        ReadState state = readStates.get(name);
        if (state == null) {
            state = new ReadState(name);
            readStates.put(name, state);
        }
        return state;
    }

    /** The ids of a list's items the user has opened, kept across starts. */
    public static class ReadState {
        public final String name;
        public final Set<String> ids;

        public ReadState(String name) {
            this.name = "read_state_" + name;
            ids = new HashSet<>(context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getStringSet(this.name, new HashSet<String>()));
        }

        public synchronized void put(long id) {
            ids.add(String.valueOf(id));
            getPreferences().edit().putStringSet(name, new HashSet<>(ids)).apply();
        }

        public synchronized boolean already(Long id) {
            return id != null && ids.contains(String.valueOf(id));
        }
    }
}
