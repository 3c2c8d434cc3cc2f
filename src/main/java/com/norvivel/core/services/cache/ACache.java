package com.norvivel.core.services.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache of Serializable objects, each kept for a time in seconds.
 */
public class ACache {
    public static final Map<String, ACache> instances = new HashMap<>();
    public final File dir;

    public ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(System.currentTimeMillis() + saveTimeSeconds * 1000L);
            out.writeObject(value);
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /** The object kept under key, or null when there is none or its time is over. */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
