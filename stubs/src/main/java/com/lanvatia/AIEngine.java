/*
 * Stand-in for the Lanvatia native engine's Java face (the JNI library is not served): engines
 * made from a config with appKey, secretKey and an existing provision file; a started session
 * collects the fed audio and, on stop, scores it against the request's reference text
 * (standin.speech.SpeechScore) and sends one final JSON result to the session's callback from the
 * engine's own thread.
 */
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.speech.SpeechScore;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;
    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;
    public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 3;
    public static final int AIENGINE_OPT_GET_MAC_ADDR = 4;
    public static final int AIENGINE_OPT_SET_VERSION_WRAP = 5;

    public interface aiengine_callback {
        int run(byte[] tokenId, int type, byte[] data, int size);
    }

    private static final class Session {
        final String tokenId;
        final JSONObject request;
        final aiengine_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        Session(String tokenId, JSONObject request, aiengine_callback callback) {
            this.tokenId = tokenId;
            this.request = request;
            this.callback = callback;
        }
    }

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Long, String> ENGINES = new ConcurrentHashMap<>();
    private static volatile int lastErrorCode;
    private static volatile String lastErrorText = "";

    private static int fail(int code, String text) {
        lastErrorCode = code;
        lastErrorText = text;
        return -1;
    }

    public static long aiengine_new(String cfg, Context context) {
        try {
            JSONObject c = new JSONObject(cfg);
            if (c.optString("appKey").isEmpty() || c.optString("secretKey").isEmpty()) {
                fail(60001, "appKey and secretKey are required");
                return 0;
            }
            if (!new File(c.optString("provision")).isFile()) {
                fail(60002, "provision file not found: " + c.optString("provision"));
                return 0;
            }
            long handle = NEXT.getAndIncrement();
            ENGINES.put(handle, c.optString("appKey"));
            return handle;
        } catch (Exception e) {
            fail(60000, "invalid config: " + e.getMessage());
            return 0;
        }
    }

    public static int aiengine_delete(long engine) {
        SESSIONS.remove(engine);
        return ENGINES.remove(engine) == null ? fail(60010, "no such engine") : 0;
    }

    public static int aiengine_start(long engine, String param, byte[] tokenId, aiengine_callback callback, Object userData) {
        if (!ENGINES.containsKey(engine)) {
            return fail(60010, "no such engine");
        }
        try {
            JSONObject request = new JSONObject(param).getJSONObject("request");
            String id = UUID.randomUUID().toString().replace("-", "");
            byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(idBytes, 0, tokenId, 0, Math.min(idBytes.length, tokenId.length - 1));
            SESSIONS.put(engine, new Session(id, request, callback));
            return 0;
        } catch (Exception e) {
            return fail(60020, "invalid param: " + e.getMessage());
        }
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        Session s = SESSIONS.get(engine);
        if (s == null) {
            return fail(60030, "not started");
        }
        synchronized (s.audio) {
            s.audio.write(data, 0, size);
        }
        return 0;
    }

    public static int aiengine_stop(long engine) {
        final Session s = SESSIONS.remove(engine);
        if (s == null) {
            return fail(60030, "not started");
        }
        new Thread(() -> {
            byte[] result = result(s).getBytes(StandardCharsets.UTF_8);
            s.callback.run(s.tokenId.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_JSON, result, result.length);
        }, "aiengine-result").start();
        return 0;
    }

    public static int aiengine_cancel(long engine) {
        SESSIONS.remove(engine);
        return 0;
    }

    private static String result(Session s) {
        try {
            Object ref = s.request.opt("refText");
            String text = ref instanceof JSONObject
                    ? ((JSONObject) ref).getJSONArray("lm").getJSONObject(0).optString("text") : String.valueOf(ref);
            byte[] pcm;
            synchronized (s.audio) {
                pcm = s.audio.toByteArray();
            }
            SpeechScore score = SpeechScore.of(pcm, pcm.length, text, s.request.optDouble("rank", 100));
            JSONArray details = new JSONArray();
            for (int i = 0; i < score.words.length; i++) {
                details.put(new JSONObject().put("char", score.words[i]).put("score", score.wordScores[i]));
            }
            JSONObject result = new JSONObject()
                    .put("overall", score.overall).put("pron", score.overall).put("integrity", score.integrity)
                    .put("fluency", new JSONObject().put("overall", score.fluency))
                    .put("wavetime", score.durationMs).put("details", details);
            return new JSONObject().put("tokenId", s.tokenId).put("recordId", s.tokenId).put("eof", 1)
                    .put("params", new JSONObject().put("request", s.request)
                            .put("app", new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))))
                    .put("result", result).toString();
        } catch (Exception e) {
            return "{\"eof\":1,\"errId\":60040,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
    }

    public static int aiengine_opt(long engine, int opt, byte[] data, int size) {
        String out;
        if (opt == AIENGINE_OPT_GET_VERSION) {
            out = "{\"version\":\"2.0.8\"}";
        } else if (opt == AIENGINE_OPT_GET_MODULES) {
            out = "[\"cloud\"]";
        } else if (opt == AIENGINE_OPT_SET_VERSION_WRAP) {
            return 0;
        } else {
            return fail(60050, "option not supported: " + opt);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, size - 1);
        System.arraycopy(bytes, 0, data, 0, n);
        return n;
    }

    public static int aiengine_get_device_id(byte[] out, Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] bytes = String.valueOf(id).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, out.length - 1);
        System.arraycopy(bytes, 0, out, 0, n);
        out[n] = 0;
        return 0;
    }

    public static int aiengine_get_last_error_code() {
        return lastErrorCode;
    }

    public static String aiengine_get_last_error_text() {
        return lastErrorText;
    }
}
