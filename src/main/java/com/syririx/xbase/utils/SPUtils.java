/*
 * Wraps MMKV key-value stores, caching one wrapper per file name in a static map so every lookup
 * of a name shares the same MMKV instance. initialize must run first: it sets up MMKV once and
 * registers the default file. The static put, save, get, remove, clear and contains helpers all
 * act on that default store through getInstance(). Each put/save pair performs the same write, and
 * each getter returns the given default when the key is absent.
 */
package com.syririx.xbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SPUtils {
    /**
     * Keyed by file name; the first caller for a name fixes the mode its MMKV instance is opened
     * with, and later calls with a different mode receive that same instance.
     */
    public static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();

    /**
     * Name the no-argument getInstance overloads look up; an empty or null name passed to
     * initialize is stored here as an empty string.
     */
    public static String defaultName;

    public static boolean isInit = false;

    public static void initialize(Context context, String defaultFileName) {
        // Later calls are ignored, so the first context and default name passed in stay in effect.
        if (!isInit) {
            MMKV.initialize(context);
            isInit = true;
            if (!TextUtils.isEmpty(defaultFileName)) {
                defaultName = defaultFileName;
            } else {
                defaultName = "";
            }
            // With a non-empty name, e.g. "app", the entry is created here through the
            // one-argument constructor, so getInstance() later finds "app" in the map and returns
            // it instead of opening the file with mode 0.
            if (!SP_UTILS_MAP.containsKey(defaultFileName)) {
                SP_UTILS_MAP.put(defaultFileName,
                        new SPUtils(defaultName));

            }
        }
    }

    public final MMKV mmkv;

    /**
     * 获取SPUtils的实例对象
     * @return
     */
    public static SPUtils getInstance() {
        return getInstance(defaultName, 0);
    }

    /**
     * 获取SPUtils的实例对象
     * @param mode 实例所在进程的模式类型
     * @return
     */
    public static SPUtils getInstance(int mode) {
        return getInstance(defaultName, mode);
    }

    /**
     * 获取SPUtils的实例对象
     * @param fileName 文件名
     * @return
     */
    public static SPUtils getInstance(String fileName) {
        // A bare name uses mode 2, while the no-argument overloads pass 0; whichever call reaches
        // a name first decides the mode.
        return getInstance(fileName, 2);
    }

    /**
     * 获取SPUtils的实例对象
     * @param fileName 文件名
     * @param mode 实例所在进程的模式类型
     * @return
     */
    public static SPUtils getInstance(String fileName, int mode) {
        // A miss is re-checked under the class lock before a wrapper is created and stored, so
        // only one thread creates the entry for a given name.
        SPUtils utils = SP_UTILS_MAP.get(fileName);
        if (utils == null) {
            synchronized (SPUtils.class) {
                utils = SP_UTILS_MAP.get(fileName);
                if (utils == null) {
                    utils = new SPUtils(fileName, mode);
                    SP_UTILS_MAP.put(fileName, utils);
                }
            }
        }
        return utils;
    }

    public SPUtils(String fileName) {
        // Opens the file with the same mode that getInstance(String) passes.
        mmkv = MMKV.mmkvWithID(fileName, 2);
    }

    public SPUtils(String fileName, int mode) {
        mmkv = MMKV.mmkvWithID(fileName, mode);
    }

    /**
     * 保存字符串数据
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        mmkv.putString(key, value);
    }

    /**
     * 保存字符串数据
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        mmkv.putString(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void putFloat(String key, float value) {
        mmkv.putFloat(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void saveFloat(String key, float value) {
        mmkv.putFloat(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void putLong(String key, long value) {
        mmkv.putLong(key, value);
    }

    /**
     * 保存数值型数据
     * @param key
     * @param value
     */
    public void saveLong(String key, long value) {
        mmkv.putLong(key, value);
    }

    /**
     * 保存布尔型数据
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    /**
     * 保存布尔型数据
     * @param key
     * @param value
     */
    public void saveBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    /**
     * 保存Set<String>集合
     * @param key
     * @param value
     */
    public void saveStringSet(String key, Set<String> value) {
        mmkv.putStringSet(key, value);
    }

    /**
     * 获取字符串数据
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

    /**
     * 获取字符串数据
     * @param key
     * @return
     */
    public String getString(String key) {
        // Absent keys read as an empty string rather than null.
        return mmkv.getString(key, "");
    }

    /**
     * 获取数值型数据
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }

    /**
     * 获取数值型数据
     * @param key
     * @param defaultValue
     * @return
     */
    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    /**
     * 获取数值型数据
     * @param key
     * @param defaultValue
     * @return
     */
    public float getFloat(String key, float defaultValue) {
        return mmkv.getFloat(key, defaultValue);
    }

    /**
     * 获取布尔型数据
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    /**
     * 获取Set<String>集合
     * @param key
     * @param defaultValue
     * @return
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return mmkv.getStringSet(key, defaultValue);
    }

    /**
     * 判断key是否存在
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        // Reports false instead of throwing when no MMKV instance was obtained; the other instance
        // methods call mmkv directly.
        if (mmkv != null) {
            return mmkv.contains(key);
        }
        return false;
    }

    /**
     * 删除相对应的值
     * @param key
     */
    public void removeData(String key) {
        mmkv.remove(key);
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        // Clears every key in this wrapper's file only; other files held in the map are untouched.
        mmkv.clear();
    }

    /**
     * Each static helper resolves the default store on every call, so initialize must have run
     * before any of them is used.
     */
    public static void put(String key, String value) {
        SPUtils.getInstance().putString(key, value);
    }

    public static void save(String key, String value) {
        SPUtils.getInstance().saveString(key, value);
    }

    public static void put(String key, float value) {
        SPUtils.getInstance().putFloat(key, value);
    }

    public static void save(String key, float value) {
        SPUtils.getInstance().saveFloat(key, value);
    }

    public static void put(String key, int value) {
        SPUtils.getInstance().putInt(key, value);
    }

    public static void save(String key, int value) {
        SPUtils.getInstance().saveInt(key, value);
    }

    public static void put(String key, long value) {
        SPUtils.getInstance().putLong(key, value);
    }

    public static void save(String key, long value) {
        SPUtils.getInstance().saveLong(key, value);
    }

    public static void put(String key, boolean value) {
        SPUtils.getInstance().putBoolean(key, value);
    }

    public static void save(String key, boolean value) {
        SPUtils.getInstance().saveBoolean(key, value);
    }

    public static void remove(String key) {
        SPUtils.getInstance().removeData(key);
    }

    /**
     * Wipes the default file, including every EyeProtectionController setting stored there.
     */
    public static void clear() {
        SPUtils.getInstance().clearAll();
    }

    public static boolean contains(String key) {
        return SPUtils.getInstance().containsKey(key);
    }

    public static String get(String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }

    public static String get(String key) {
        return SPUtils.getInstance().getString(key);
    }

    /**
     * Java picks the overload from the default's type, e.g. get(key, 25) makes an int read and
     * get(key, false) a boolean read, so the default literal decides which typed read is made.
     */
    public static boolean get(String key, boolean defaultValue) {
        return SPUtils.getInstance().getBoolean(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return SPUtils.getInstance().getInt(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    public static float get(String key, float defaultValue) {
        return SPUtils.getInstance().getFloat(key, defaultValue);
    }
}
