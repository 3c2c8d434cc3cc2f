/*
 * Collects tagged log messages as CSV rows and uploads them in batches in the background. append()
 * builds a row from a timestamp, fixed device and SDK columns, the app key, user id, device id,
 * tag and message, and adds it to the buffer under the buffer's lock. Once 20 rows are waiting,
 * they are moved out in groups and passed to submitLogs. An idle thread, started by enabled
 * appends, wakes every 2.5 s and calls flush() when no submit happened in the last 5 s, so
 * leftovers are still sent. Uploads run on one single-thread executor with up to three attempts.
 */
package com.lanvatia.aiengine.inner;

import android.os.Build;

import com.lanvatia.aiengine.SdkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUpper {
    /**
     * Only append() checks this; turning it off stops new rows, but buffered rows are still
     * flushed by the idle thread.
     */
    public volatile boolean mEnable = false;
    /**
     * The three id fields hold values already quoted by their setters and are pasted into rows as
     * they are.
     */
    public String mAppKey = "";
    public String mUserId = "";
    public String mDeviceId = "";
    public final String mDeviceName;
    public final String mOsName;
    public final String mOsVersion;
    public final String mCpu;
    public final String mSdkWrapVersion;
    public final String mCommonSdkVersion;
    public static LogUpper _instance = null;
    public final int BATCH_NUM = 20;
    /**
     * Milliseconds from the monotonic nanoTime clock, so wall clock changes do not affect the 5 s
     * idle check; written by submitLogs and the idle thread.
     */
    public volatile long mLastSubmit = System.nanoTime() / 1000000L;
    public final ArrayList<String> mBufferQueue = new ArrayList<>();

    public LogUpper() {
        // Device columns are quoted once here because they do not change while the process runs.
        mDeviceName = CSV.Quote(Build.BRAND + " " + Build.MODEL);
        mOsName = CSV.Quote("Android");
        mOsVersion = CSV.Quote(Build.VERSION.RELEASE);
        StringBuilder sb = new StringBuilder();
        // Below API 21 the CPU column is CPU_ABI plus CPU_ABI2 when that is non-empty; otherwise
        // all SUPPORTED_ABIS are joined with commas, e.g. arm64-v8a and armeabi-v7a give
        // arm64-v8a,armeabi-v7a.
        if (Build.VERSION.SDK_INT < 21) {
            //API level 21 以下
            //noinspection deprecation
            sb = new StringBuilder(Build.CPU_ABI);
            //noinspection deprecation
            String abi2 = Build.CPU_ABI2;
            if (abi2 != null && !abi2.isEmpty()) {
                sb.append(",");
                //noinspection deprecation
                sb.append(Build.CPU_ABI2);
            }
        } else {
            //API level 21 及以上
            //noinspection deprecation
            String[] abis = Build.SUPPORTED_ABIS;
            for (int i = 0; i < abis.length; i++) {
                if (i == 0) {
                    sb.append(abis[i]);
                } else {
                    sb.append(",");
                    sb.append(abis[i]);
                }
            }
        }
        mCpu = CSV.Quote(sb.toString());
        SdkInfo sdkInfo = SdkInfo.singleton();
        mSdkWrapVersion = CSV.Quote("android-" + sdkInfo.version);
        mCommonSdkVersion = CSV.Quote(sdkInfo.commonSdkVersion);
    }

    public Thread mIdleThread = null;
    public final Object mSingletonLockOfUpThread = new Object();

    /**
     * Lazily creates and starts the idle thread with a double check under
     * mSingletonLockOfUpThread; the thread loops until interrupted, then flushes one last time and
     * exits.
     */
    private Thread getIdleThread() {
        if (mIdleThread == null) {
            synchronized (mSingletonLockOfUpThread) {
                if (mIdleThread == null) {
                    mIdleThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                try {
                                    Thread.sleep(2500);
                                }
                                catch (InterruptedException e) {
                                    flush();
                                    return;
                                }
                                long now = System.nanoTime() / 1000000L;
                                // Skips the flush while the last submit is under 5000 ms old: with
                                // mLastSubmit at 10000, a wake at 12500 skips and a wake at 15000
                                // flushes.
                                if (now - mLastSubmit < 1000 * 5) {
                                    continue;
                                }
                                mLastSubmit = now;
                                flush();
                            }
                        }
                    });
                    mIdleThread.start();
                }
            }
        }
        return mIdleThread;
    }

    public ExecutorService mUploadExecutor = null;

    private ExecutorService getUploadExecutor() {
        if (mUploadExecutor == null) {
            synchronized (mSingletonLockOfUpThread) {
                if (mUploadExecutor == null) {
                    // One worker thread, so uploads run one at a time in the order they were
                    // submitted.
                    mUploadExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return mUploadExecutor;
    }

    public static LogUpper singleton() {
        if (_instance == null) {
            synchronized (LogUpper.class) {
                if (_instance == null) {
                    _instance = new LogUpper();
                }
            }
        }
        return _instance;
    }

    private void startIdleThreadOnce() {
        getIdleThread();
    }

    private void submitLogs(ArrayList<String> logs) {
        if (logs == null || logs.size() <= 0) {
            return;
        }
        // Resetting the timestamp makes the idle thread wait another 5 s before its next flush.
        mLastSubmit = System.nanoTime() / 1000000L;
        getUploadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                LogUpTask task = new LogUpTask(logs);
                boolean ret = true;
                // Allows three attempts with 3 s pauses between them: failures take leftCount from
                // 3 to 2 to 1, and the third failure reaches 0 and stops. The rows are cleared
                // whether or not any attempt succeeded.
                int leftCount = 3;
                do {
                    ret = task.upload();
                    if (ret || --leftCount <= 0) {
                        break;
                    }
                    //提交失败，稍后重新尝试
                    try {
                        Thread.sleep(1000 * 3);
                    }
                    catch (InterruptedException e) {
                    }
                }
                while (true);
                logs.clear();
            }
        });
    }

    public void append(String tagName, String message) {
        if (!mEnable) {
            return;
        }
        if (message == null) {
            message = "";
        }
        String formateFmt = "yyyy-MM-dd HH:mm:ss.SSS";
        // A new SimpleDateFormat is made per call, so concurrent appends share no formatter; the
        // time is local with milliseconds.
        String sTime = new SimpleDateFormat(formateFmt).format(new Date(System.currentTimeMillis()));
        if (tagName == null) {
            tagName = "";
        }
        tagName = CSV.Quote(tagName);
        message = CSV.Quote(message);
        // device/app columns, reserved empty columns, then tag and message
        String line = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,,,,,,,,,,,,,,,,,,,,,%s,%s",
            CSV.Quote(sTime),
            mDeviceName,
            mOsName,
            mOsVersion,
            mCpu,
            mSdkWrapVersion,
            mCommonSdkVersion,
            mAppKey,
            mUserId,
            mDeviceId,
            tagName,
            message
            );
        synchronized (mBufferQueue) {
            mBufferQueue.add(line);
            // Only whole groups of BATCH_NUM are taken here; a remainder, e.g. 5 of 25 rows, stays
            // buffered for a later append or flush.
            if (mBufferQueue.size() >= BATCH_NUM) {
                ArrayList<String> temp = new ArrayList<>(BATCH_NUM);
                while (mBufferQueue.size() >= BATCH_NUM) {
                    temp.clear();
                    for (int i = 0; i < BATCH_NUM; ++i) {
                        temp.add(mBufferQueue.remove(0));
                    }
                    submitLogs(temp);
                }
            }
        }
        // Every enabled append ensures the idle thread exists; only the first call creates it.
        startIdleThreadOnce();
    }

    /**
     * Drains the whole buffer, including a short last group: 45 rows go out as 20, 20 and 5.
     */
    public void flush() {
        synchronized (mBufferQueue) {
            if (mBufferQueue.size() > 0) {
                ArrayList<String> temp = new ArrayList<>(BATCH_NUM);
                while (mBufferQueue.size() > 0) {
                    temp.clear();
                    for (int i = 0; i < BATCH_NUM; ++i) {
                        if (mBufferQueue.size() <= 0) {
                            break;
                        }
                        temp.add(mBufferQueue.remove(0));
                    }
                    submitLogs(temp);
                }
            }
        }
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Like the other id setters, this turns null into an empty string and stores the value
     * CSV-quoted.
     */
    public void setAppKey(String appKey) {
        if (appKey == null) {
            appKey = "";
        }
        appKey = CSV.Quote(appKey);
        this.mAppKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        deviceId = CSV.Quote(deviceId);
        this.mDeviceId = deviceId;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public void setUserId(String userId) {
        if (userId == null) {
            userId = "";
        }
        userId = CSV.Quote(userId);
        this.mUserId = userId;
    }
}
