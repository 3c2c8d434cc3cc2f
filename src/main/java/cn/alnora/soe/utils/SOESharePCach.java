/*
 * Static wrapper around one private SharedPreferences file named soe_component, with typed save,
 * load, remove and clear helpers. init must run first, because every other method reaches the file
 * through the stored Context and throws a NullPointerException without it. Writes use apply, so
 * the in-memory values change at once and reach disk in the background.
 */
package cn.alnora.soe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SOESharePCach {

    /**
     * Shared by every call and set only by init.
     */
    public static Context mContext;

    /**
     * 应用组件需要使用的SP的名字
     */
    public static final String SHARENAME = "soe_component";

    /**
     * 清除组件SP中的全部缓存
     */
    public static void cleanData() {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        // This also drops the stored device UUID, so the next getLocalUUID call creates and saves
        // a new one.
        edit.clear();
        edit.apply();
    }

    /**
     * 获取专属SP
     */
    public static SharedPreferences getSP() {
        // getSharedPreferences returns the same instance for the same name within a process, so
        // repeated calls here do not reopen the file.
        return mContext.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * The one-argument loaders fall back to false, 0.0f, 0, 0L and the empty string when the key
     * is absent.
     */
    public static Boolean loadBooleanCach(String key) {

        return loadBooleanCach(key, false);
    }

    public static Float loadFloatCach(String key) {

        return loadFloatCach(key, 0.0f);
    }

    public static int loadIntCach(String key) {

        return loadIntCach(key, 0);
    }

    public static Long loadLongCach(String key) {

        return loadLongCach(key, 0L);
    }

    public static String loadStringCach(String key) {

        return loadStringCach(key, "");
    }

    public static void removeShareCach(String key) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * The Boolean, Float and Long setters unbox their argument, so a null value throws a
     * NullPointerException before anything is written.
     */
    public static void saveBooleanCach(String key, Boolean value) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void saveFloatCach(String key, Float value) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public static void saveIntCach(String key, int value) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void saveLongCach(String key, Long value) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void saveStringCach(String key, String value) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Reading a key with a getter of a different type than it was saved with throws
     * ClassCastException.
     */
    public static Boolean loadBooleanCach(String key, boolean defValue) {
        SharedPreferences sp = getSP();
        return sp.getBoolean(key, defValue);
    }

    public static Float loadFloatCach(String key, float defValue) {
        SharedPreferences sp = getSP();
        return sp.getFloat(key, defValue);
    }

    public static int loadIntCach(String key, int defValue) {
        SharedPreferences sp = getSP();
        return sp.getInt(key, defValue);
    }

    public static Long loadLongCach(String key, long defValue) {
        SharedPreferences sp = getSP();
        return sp.getLong(key, defValue);
    }

    /**
     * Returns defValue only when the key is absent; a stored empty string comes back as it is.
     */
    public static String loadStringCach(String key, String defValue) {
        SharedPreferences sp = getSP();
        return sp.getString(key, defValue);
    }
}
