/*
 * Wraps a native engine handle held in a CommonSdk. create builds the engine on a background
 * thread and reports through CreateCallback; after that, start, feed, stop and cancel go through
 * at most one current Eval under the instance lock, and destroy cancels that Eval and deletes the
 * native engine once. Static helpers read the device ID, provision and serial number through
 * AIEngine native calls, passing the JSON config in a byte buffer that the native side overwrites
 * with a JSON reply. A serial number got this way is cached in a per-appKey file and served from
 * there on later calls, and most calls append entries to the LogUpper singleton.
 */
package com.lanvatia.aiengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdk;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.aiengine.inner.LogUpper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class Engine {

    public static final String LOG_TAG = "lanvatia";

    /**
     * Called on the background thread that create starts, not on the caller's thread; at most one
     * of the two methods runs, and only when a callback was given.
     */
    public static interface CreateCallback {
        public void onSuccess(@NonNull Engine engine);
        public void onFail(@NonNull RetValue err);
    } // /CreateCallback

    /**
     * Its version string is sent to the native side by create before any engine exists.
     */
    public static final SdkInfo sdkInfo = SdkInfo.singleton();

    /**
     * aiengine_new runs on this in the constructor and aiengine_delete in destroy; OPT and the
     * provision and serial-number helpers pass its cEngine() handle to native calls.
     */
    public final CommonSdk mInnerEgn = new CommonSdk();
    /**
     * Read and set under the instance lock in destroy so that aiengine_delete runs only once;
     * isDestroyed reads it without the lock.
     */
    public boolean mDestroyed = false;
    /**
     * Set only after an Eval's start returns errId 0, and cleared by cancel and destroy; stop
     * leaves it set, so start checks isStopped and isTerminated before replacing it.
     */
    public Eval _curEval = null;

    /**
     * Together with the lock below, makes the LogUpper preset run at most once per process.
     */
    public static boolean _LogUpperDidPreset = false;
    public static final Object _LogUpperPresetLock = new Object();

    /**
     * Sets LogUpper's app key from cfg's "appKey" when present, then its device ID, only on the
     * first call; the check and the flag are set under the lock, so later calls do nothing even
     * when they bring a different appKey.
     */
    public static void _LogUpperPresetOnce(@NonNull Context context, JSONObject cfg) {
        LogUpper logUpper = LogUpper.singleton();
        synchronized (_LogUpperPresetLock) {
            if (!_LogUpperDidPreset) {
                try {
                    if (cfg != null && cfg.has("appKey")) {
                        String appKey = cfg.getString("appKey");
                        logUpper.setAppKey(appKey);
                    }
                } catch (JSONException _e_) {}
                // May be null when the native query fails; it is passed on unchanged.
                String devID = Engine.getDeviceId(context);
                logUpper.setDeviceId(devID);
                // Set even when cfg had no appKey, so an appKey given in a later create is never
                // applied.
                _LogUpperDidPreset = true;
            }
        }
    } // /_LogUpperPresetOnce

    /**
     * Builds, without creating anything on disk, the per-appKey cache file path: the app's
     * external files directory when external storage is mounted, otherwise the internal files
     * directory. It returns null for a null or blank appKey or when neither directory is
     * available. The key is trimmed first, so "  k1 " and "k1" share one file.
     */
    public static File _getSerialNumberSaveFile(@NonNull Context context, String appKey) {
        File _serialNumberSaveFile = null;
        if (appKey != null && !(appKey = appKey.trim()).isEmpty()) {
            File dir = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                dir = context.getExternalFilesDir(null);
            // getExternalFilesDir can still return null while storage is mounted, hence this
            // fallback.
            if (dir == null)
                dir = context.getFilesDir();
            if (dir != null) {
                String filename = "lanvatia_serial_number_" + appKey + ".txt";
                _serialNumberSaveFile = new File(dir, filename);
            }
        }
        AILog.i(LOG_TAG, "serialNumber file: "
                + (_serialNumberSaveFile != null ? _serialNumberSaveFile.getAbsolutePath() : null));
        return _serialNumberSaveFile;
    } // /_getSerialNumberSaveFile

    public static class OPT {

        /**
         * The native call writes into a 64-byte buffer, and a non-negative rc is taken as the
         * number of bytes to decode, so rc 0 yields an empty string; a negative rc yields null.
         */
        public static String getWifiMAC(@NonNull Context context, Engine engine) {
            if (engine == null)
                throw new NullPointerException("param 'engine' should not null");
            byte[] outMAC = new byte[64];
            int rc = AIEngine.aiengine_opt(engine.innerEgn().cEngine(), AIEngine.AIENGINE_OPT_GET_MAC_ADDR, outMAC, outMAC.length);
            if (rc >= 0)
                return FUN.bytesToUTF8String(outMAC, rc);
            return null;
        } // /getWifiMAC

    } // /OPT

    /**
     * Sends the indented config JSON to the native side with the serial-number option and parses
     * its reply. Failures return an object holding only "error" instead of throwing, and null only
     * when putting that key itself fails. A null engine sends handle 0L. Unlike
     * _innerGetSerialNumber, it neither reads nor writes the cache and logs nothing to LogUpper.
     */
    public static JSONObject _innerGetProvision(Context context, Engine engine, JSONObject _cfg) {
        JSONObject ret = new JSONObject();

        if (_cfg == null) {
            AILog.e(LOG_TAG, "reProvision: error, the 'input' is null");
            try {
                ret.put("error", "the 'input' is null");
            } catch (JSONException _e_) {
                return null;
            }
            return ret;
        }

        String cfg = null;
        try {
            cfg = _cfg.toString(2);
        } catch (JSONException _e_) {
            AILog.e(LOG_TAG, "reProvision: error, encode 'input' to string fail");
            try {
                ret.put("error", "encode 'input' to string fail");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }
        byte[] cfg_buf = cfg.getBytes(FUN.UTF8_CHARSET);

        // The array is both input and output: the config is copied to its start, the rest stays
        // zero, and the native side writes its reply into the same array, bounded by out.length.
        byte[] out = new byte[Math.max(4096, cfg_buf.length)];
        Arrays.fill(out, (byte) 0);
        System.arraycopy(cfg_buf, 0, out, 0, cfg_buf.length);
        int rc = AIEngine.aiengine_opt(engine != null ? engine.innerEgn().cEngine() : 0L,
                AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, out, out.length);
        // rc of zero or below counts as failure, so an empty reply with rc 0 is reported here.
        if (rc <= 0) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() rc: " + rc);
            try {
                ret.put("error", "aiengine_opt() rc: " + rc);
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }
        // Decodes the smaller of rc and FUN.strLen(out, out.length); for example rc 300 with
        // strLen 120 decodes 120 bytes, then trims whitespace.
        cfg = new String(out, 0, Math.min(rc, FUN.strLen(out, out.length)), FUN.UTF8_CHARSET).trim();
        if (cfg.isEmpty()) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() output empty");
            try {
                ret.put("error", "aiengine_opt() output empty");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }
        try {
            // The reply replaces ret entirely, so its keys are returned as sent, including any
            // "error" key of its own.
            ret = new JSONObject(cfg);
        } catch (JSONException _e_) {
            AILog.e(LOG_TAG, "reProvision: error, aiengine_opt() output invalid json: " + cfg);
            try {
                ret.put("error", "aiengine_opt() output invalid json");
            } catch (JSONException e2) {
                return null;
            }
            return ret;
        }
        return ret;
    } // /_innerGetProvision

    /**
     * Returns {"serialNumber": ...} from the cached file for cfg's appKey when that file holds a
     * non-empty value; otherwise it queries the native side as _innerGetProvision does. A
     * serialNumber in the reply, other than one fixed value, is saved for the next call. Each
     * exit, including the null returns from a failing put, appends the result to LogUpper under
     * "Engine.getSerialNumber_ret" through the finally blocks.
     */
    public static JSONObject _innerGetSerialNumber(Context context, Engine engine, JSONObject _cfg) {
        LogUpper.singleton().append("Engine.getSerialNumber", _cfg != null ? _cfg.toString() : "null");
        JSONObject ret = new JSONObject();

        if (_cfg == null) {
            AILog.e(LOG_TAG, "getSerialNumber: error, the 'input' is null");
            try {
                ret.put("error", "the 'input' is null");
            } catch (JSONException _e_) {
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }

        // When cfg has no appKey it stays null, so the cache file path is null and both the lookup
        // and the save below are skipped.
        String appKey = null;
        try {
            appKey = _cfg.getString("appKey");
        } catch (JSONException e) { e.printStackTrace(); }

        String serialNumber = _readSavedSerialNumber(context, appKey);
        if (serialNumber != null && !serialNumber.isEmpty()) {
            try {
                ret.put("serialNumber", serialNumber);
                AILog.i(LOG_TAG, "getSerialNumber: " + ret.toString());
            } catch (JSONException _e_) {
                AILog.e(LOG_TAG, "getSerialNumber: JSONException " + _e_.getMessage());
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }

        String cfg = null;
        try {
            cfg = _cfg.toString(2);
        } catch (JSONException _e_) {
            AILog.e(LOG_TAG, "getSerialNumber: error, encode 'input' to string fail");
            try {
                ret.put("error", "encode 'input' to string fail");
            } catch (JSONException e2) {
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }
        byte[] cfg_buf = cfg.getBytes(FUN.UTF8_CHARSET);

        // The extra byte keeps at least one zero after the config even when the config is longer
        // than 4096 bytes.
        byte[] out = new byte[Math.max(4096, cfg_buf.length + 1)];
        Arrays.fill(out, (byte) 0);
        System.arraycopy(cfg_buf, 0, out, 0, cfg_buf.length);
        int rc = AIEngine.aiengine_opt(engine != null ? engine.innerEgn().cEngine() : 0L,
                AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, out, out.length);
        // a negative rc must not become a negative string length
        LogUpper.singleton().append("aiengine_opt_ret", new String(out, 0, Math.max(0, Math.min(rc, FUN.strLen(out, out.length))), FUN.UTF8_CHARSET));
        // rc 0 is a failure even though the decoded reply was already logged above.
        if (rc <= 0) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() rc: " + rc);
            try {
                ret.put("error", "aiengine_opt() rc: " + rc);
            } catch (JSONException e2) {
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }
        cfg = new String(out, 0, Math.min(rc, FUN.strLen(out, out.length)), FUN.UTF8_CHARSET).trim();
        if (cfg.isEmpty()) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() output empty");
            try {
                ret.put("error", "aiengine_opt() output empty");
            } catch (JSONException e2) {
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }
        try {
            ret = new JSONObject(cfg);
        } catch (JSONException _e_) {
            AILog.e(LOG_TAG, "getSerialNumber: error, aiengine_opt() output invalid json: " + cfg);
            try {
                ret.put("error", "aiengine_opt() output invalid json");
            } catch (JSONException e2) {
                return null;
            } finally {
                LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
            }
            return ret;
        }

        try {
            if (ret.has("serialNumber")) {
                serialNumber = ret.getString("serialNumber");
                // A reply carrying this exact value is returned but never cached, so the next call
                // queries the native side again.
                if (serialNumber != null && !serialNumber.equals("59e9-e290-2ee6-0048-4ba0")) {
                    File saveFile = _getSerialNumberSaveFile(context, appKey);
                    if (saveFile != null) {
                        try {
                            // A failed save is only logged; the parsed reply is still returned.
                            FUN.saveStringFile(saveFile, serialNumber);
                        } catch (IOException e) {
                            AILog.e(LOG_TAG, "save serialNumber fail: " + e.getMessage());
                        }
                    } else {
                        AILog.e(LOG_TAG, "save serialNumber fail: file is null");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.i(LOG_TAG, "getSerialNumber: " + ret.toString());
        LogUpper.singleton().append("Engine.getSerialNumber_ret", ret.toString());
        return ret;
    } // /_innerGetSerialNumber

    /**
     * Runs the native device-ID query and discards its output, but only when the API level is
     * below M or READ_PHONE_STATE is granted; otherwise nothing is called. The deprecated
     * engine-less calls run it before their native call with handle 0L.
     */
    public static void forceCommonSdkPreGetDeviceId(@NonNull Context context) {
        boolean hasReadPBPermission = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            hasReadPBPermission = true;
        }
        if (hasReadPBPermission)
            AIEngine.aiengine_get_device_id(new byte[128], context);
    }

    /**
     * rc 0 means success, and the ID is decoded up to FUN.strLen of the 128-byte buffer; any other
     * rc is logged and gives null.
     */
    public static String getDeviceId(@NonNull Context context) {
        byte[] outDevID = new byte[128];
        Arrays.fill(outDevID, (byte) 0);
        int rc = AIEngine.aiengine_get_device_id(outDevID, context);
        if (rc == 0) {
            String devID = new String(outDevID, 0, FUN.strLen(outDevID, outDevID.length), FUN.UTF8_CHARSET);
            AILog.i(LOG_TAG, "getDeviceId: " + devID);
            return devID;
        }
        AILog.e(LOG_TAG, "getDeviceId: aiengine_get_device_id() rc: " + rc);
        return null;
    } // /getDeviceId

    @Deprecated
    @SuppressWarnings("deprecation")
    public static JSONObject getProvision(Context context, JSONObject _cfg) {
        forceCommonSdkPreGetDeviceId(context);
        return _innerGetProvision(context, null, _cfg);
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public static JSONObject getSerialNumber(Context context, JSONObject _cfg) {
        forceCommonSdkPreGetDeviceId(context);
        return _innerGetSerialNumber(context, null, _cfg);
    }

    /**
     * Requires an engine, throwing NullPointerException otherwise, so its native handle is used.
     */
    public static JSONObject getProvision(Context context, Engine engine, JSONObject _cfg) {
        if (engine == null)
            throw new NullPointerException("param 'engine' should not null");
        return _innerGetProvision(context, engine, _cfg);
    }

    public static JSONObject getSerialNumber(Context context, Engine engine, JSONObject _cfg) {
        if (engine == null)
            throw new NullPointerException("param 'engine' should not null");
        return _innerGetSerialNumber(context, engine, _cfg);
    }

    /**
     * Returns true when there is nothing to delete (blank appKey, no directory, or no file) and
     * false only when the delete fails; afterwards the next getSerialNumber for that key queries
     * the native side.
     */
    public static boolean clearSavedSerialNumber(@NonNull Context context, String appKey) {
        AILog.i(LOG_TAG, "clearSavedSerialNumber of appKey: " + appKey);
        File saveFile = _getSerialNumberSaveFile(context, appKey);
        if (saveFile != null && saveFile.exists())
            return saveFile.delete();
        return true;
    }

    /**
     * Returns what FUN.readStringFile yields, or null when there is no file or the read throws
     * IOException.
     */
    public static String _readSavedSerialNumber(@NonNull Context context, String appKey) {
        String ret = null;
        File saveFile = _getSerialNumberSaveFile(context, appKey);
        if (saveFile != null && saveFile.exists()) {
            try {
                ret = FUN.readStringFile(saveFile);
            } catch (IOException e) {
                AILog.e(LOG_TAG, "_readSavedSerialNumber fail: " + e.getMessage());
            }
        }
        AILog.i(LOG_TAG, "saved serialNumber: " + ret);
        return ret;
    } // /_readSavedSerialNumber

    /**
     * On the calling thread it logs the config, presets LogUpper and sends the SDK version with
     * handle 0L; it then constructs the Engine on a new thread and reports there. Only
     * ErrIdException reaches onFail: for example a null cfg gives a null cfgText, so the
     * constructor throws errId 900002 and onFail receives it.
     */
    public static void create(@NonNull final Context context,
                              @NonNull final JSONObject cfg,
                              final CreateCallback callback) {
        final String cfgText = cfg != null ? cfg.toString() : null;
        AILog.i(LOG_TAG, "Engine.create(): " + cfgText);
        Engine._LogUpperPresetOnce(context, cfg);
        LogUpper.singleton().append("Engine.create", cfgText != null ? cfgText : "null");
        byte[] version = sdkInfo.version.getBytes(Charset.forName("UTF-8"));
        AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_SET_VERSION_WRAP, version, version.length);
        new Thread(new Runnable() { /// 非主线程
            @Override
            public void run() {
                try {
                    // The device ID is read and logged under the same label before and after
                    // construction, so both readings appear in LogUpper.
                    byte[] outDevID = new byte[128];
                    AIEngine.aiengine_get_device_id(outDevID, context);
                    String devID = new String(outDevID, 0, FUN.strLen(outDevID, outDevID.length), FUN.UTF8_CHARSET);
                    LogUpper.singleton().append("Before Engine.create", "deviceid :" + devID);
                    // Throws ErrIdException for a null context or cfg text, which is caught below.
                    Engine engine = new Engine(context, cfgText);
                    AILog.i(LOG_TAG, "create engine success <" + engine.hashCode() + ">");
                    LogUpper.singleton().append("Engine.create_cb", "ok");
                    outDevID[0] = 0;
                    AIEngine.aiengine_get_device_id(outDevID, context);
                    devID = new String(outDevID, 0, FUN.strLen(outDevID, outDevID.length), FUN.UTF8_CHARSET);
                    LogUpper.singleton().append("Before Engine.create", "deviceid :" + devID);
                    if (callback != null)
                        callback.onSuccess(engine);
                } catch (ErrIdException err) {
                    RetValue ret = RetValue.err(err.errId, err.error, err.getCause());
                    AILog.e(LOG_TAG, "create engine fail: " + ret.toString());
                    LogUpper.singleton().append("Engine.create_cb", ret.toString());
                    if (callback != null)
                        callback.onFail(ret);
                }
            }
        }).start();
    } // /create

    public boolean isDestroyed() { return mDestroyed; }

    /**
     * With a current Eval, only that Eval is cancelled and cleared; with none, the native side is
     * told to cancel everything. Afterwards feed and stop return 900005 until a start succeeds.
     */
    public void cancel() {
        AILog.i(LOG_TAG, "Engine.cancel()");
        LogUpper.singleton().append("Engine.cancel", null);
        synchronized (this) {
            if (_curEval != null) {
                (_curEval).cancel();
                _curEval = null;
            } else {
                mInnerEgn.aiengine_cancel_all();
            }
            LogUpper.singleton().append("Engine.cancel_ret", null);
        }
    } // /cancel

    @NonNull
    public RetValue feed(@NonNull byte[] datas, int len) {
        AILog.i(LOG_TAG, "Engine.feed()");
        synchronized (this) {
            if (_curEval == null)
                return RetValue.err(900005, "don't call 'feed' before start ok");
            return (_curEval).feed(datas, len);
        }
    } // /feed

    /**
     * Idempotent: the first call cancels the current Eval before deleting the native engine, and
     * later calls only log. LogUpper is flushed on every call.
     */
    public void destroy() {
        AILog.i(LOG_TAG, "Engine.destroy()");
        LogUpper.singleton().append("Engine.destroy", null);
        synchronized (this) {
            if (!mDestroyed) {
                AILog.i(LOG_TAG, "destroy engine <" + this.hashCode() + ">");
                if (_curEval != null) {
                    (_curEval).cancel();
                    _curEval = null;
                }
                mInnerEgn.aiengine_delete();
                mDestroyed = true;
            }
            LogUpper.singleton().append("Engine.destroy_ret", null);
            LogUpper.singleton().flush();
        }
    } // /destroy

    @Override
    public void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    } // /finalize

    /**
     * Rejects with 900005 while the current Eval is neither stopped nor terminated. A null
     * audioSrc defaults to OuterFeed, giving EvalByFeed; InnerRecorder gives EvalByRecord; any
     * other subtype gives 900002. The new Eval becomes current only when its start returns errId
     * 0, so a failed start leaves the previous one in place.
     */
    @NonNull
    public RetValue start(@NonNull Context context,
                          @NonNull AudioSrc audioSrc,
                          @NonNull StringBuilder tokenId,
                          @NonNull JSONObject param,
                          @NonNull EvalResultListener listener) {
        AILog.i(LOG_TAG, "Engine.start()");
        LogUpper.singleton().append("Engine.start", param != null ? param.toString(): "null");
        synchronized (this) {
            if (_curEval != null && !(_curEval).isStopped() && !(_curEval).isTerminated()) {
                RetValue err = RetValue.err(900005, "don't call 'start' repeatedly");
                LogUpper.singleton().append("Engine.start_ret", err.toString());
                return err;
            }
            Eval eval = null;
            if (audioSrc == null)
                audioSrc = new AudioSrc.OuterFeed();
            if (audioSrc instanceof AudioSrc.OuterFeed)
                eval = new EvalByFeed(this);
            else if (audioSrc instanceof AudioSrc.InnerRecorder)
                eval = new EvalByRecord(this, (AudioSrc.InnerRecorder) audioSrc);
            else {
                RetValue err = RetValue.err(900002, "the argument 'audioSrc' is in invalid type");
                LogUpper.singleton().append("Engine.start_ret", err.toString());
                return err;
            }
            RetValue ret = eval.start(context, tokenId, param, listener);
            if (ret.errId != 0) {
                LogUpper.singleton().append("Engine.start_ret", ret.toString());
                return ret;
            }
            _curEval = eval;
            LogUpper.singleton().append("Engine.start_ret", "ok " + tokenId.toString());
            return ret;
        }
    } // /start

    @NonNull
    public RetValue stop() {
        AILog.i(LOG_TAG, "Engine.stop()");
        LogUpper.singleton().append("Engine.stop", null);
        synchronized (this) {
            if (_curEval == null) {
                RetValue ret = RetValue.err(900005, "don't call 'stop' before start ok");
                LogUpper.singleton().append("Engine.stop_ret", ret.toString());
                return ret;
            }
            RetValue ret = (_curEval).stop();
            if (ret.errId != 0) {
                LogUpper.singleton().append("Engine.stop_ret", ret.toString());
                return ret;
            }
            LogUpper.singleton().append("Engine.stop_ret", "ok");
            return ret;
        }
    } // /stop

    public CommonSdk innerEgn() {
        return mInnerEgn;
    }

    /**
     * Reached only through create; after the null checks, aiengine_new receives the config as
     * text.
     */
    private Engine(@NonNull Context context, @NonNull String cfg) throws ErrIdException {
        if (context == null)
            throw ErrIdException.e(900002, "the argument 'context' is null");
        if (cfg == null)
            throw ErrIdException.e(900002, "the argument 'cfg' is null");
        mInnerEgn.aiengine_new(cfg, context);
    } // /constructor

    /**
     * Both log-file accessors delegate to AILog unchanged.
     */
    public static File getLogFile() {
        return AILog.getLogFile();
    }

    public static boolean setLogFile(@NonNull File f) {
        return AILog.setLogFile(f);
    }
} // /Engine
