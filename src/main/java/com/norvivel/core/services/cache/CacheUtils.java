/*
 * Stores one Serializable object per file name in the app's private files directory using Java
 * serialization, and judges freshness by each file's last-modified time. The default age limit
 * depends on what TDevice.getNetworkType reports, and is taken from two public, non-final static
 * fields, so changing them affects later checks. All methods run synchronously; CacheManager calls
 * the read and save helpers from background tasks.
 */
package com.norvivel.core.services.cache;

import android.content.Context;

import com.norvivel.core.utils.TDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheUtils {
	
	public static long other_cache_time = 60 * 60 * 1000; // 60分钟

	public static long wifi_cache_time = 5 * 60 * 1000; // 5分钟

	public static boolean cacheExpired(Context context, String cachefile, Long cacheTime) {
		File data = context.getFileStreamPath(cachefile);
		if (!data.exists())
			return true;
		if (cacheTime == null) {
			// Without a caller value, a network type of 1 selects the shorter default, 300,000 ms,
			// and any other type selects 3,600,000 ms.
			cacheTime = (TDevice.getNetworkType() == 1 ? Long.valueOf(wifi_cache_time) : Long.valueOf(other_cache_time));
		} else {
			// Caller values are minutes: 10 becomes 600,000 ms.
			cacheTime = 1000L * 60L * cacheTime;
		}
		// A last-modified time in the future gives a negative age, so the file counts as fresh.
		long time = System.currentTimeMillis() - data.lastModified();
		if (time > cacheTime.longValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true whether or not a file existed or was removed.
	 */
	public static boolean delete(Context context, String cachefile) {
		File data = context.getFileStreamPath(cachefile);
		if (data.exists()) {
			data.delete();
		}
		return true;
	}

	public static boolean isCacheDataFailure(Context context, String cachefile) {
		boolean failure = false;
		File data = context.getFileStreamPath(cachefile);
		// Uses the same default limit as cacheExpired, but a missing file gives false here while
		// cacheExpired returns true.
		if ((data.exists()) && (System.currentTimeMillis() - data.lastModified() > (TDevice.getNetworkType() == 1 ? wifi_cache_time : other_cache_time)))
			failure = true;
		else if (!data.exists()) {
			failure = false;
		}
		return failure;
	}

	public static boolean isExistDataCache(Context context, String cachefile) {
		// A null context counts as no cache, so readObject returns null instead of throwing.
		if (context == null) {
			return false;
		} else {
			boolean exist = false;
			File data = context.getFileStreamPath(cachefile);
			if (data.exists())
				exist = true;
			return exist;
		}
	}

	public static Serializable readObject(Context context, String cachefile) {
		if (!isExistDataCache(context, cachefile))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(cachefile);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
			// no cache file, nothing to read
		} catch (Exception e) {
			e.printStackTrace();

			if (e instanceof InvalidClassException) {
				File data_file = context.getFileStreamPath(cachefile);
				// Removing a file whose stored class no longer matches stops every later read from
				// failing the same way.
				data_file.delete();
			}

		} finally {
			try {
				// If opening failed, the stream is still null and the resulting exception is
				// swallowed.
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public static boolean saveObject(Context context, Serializable ser, String cachefile) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Mode 0 is MODE_PRIVATE, which replaces any existing file with this name.
			fos = context.openFileOutput(cachefile, 0);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// The finally block still closes both streams before true is returned.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}
}
