/*
 * Receives native engine callbacks, turns each message into an EvalResult and forwards it to a
 * relay, then detaches itself once the engine signals the end of a stream. run() picks a converter
 * by message type: toJson for JSON messages, toBin for binary ones and toOther for anything else.
 * Each converter fills an InnerEvalResult with tokenId, isLast, type, text and data. The
 * converters record end of stream in the shared mEof flag. After delivering the result, run()
 * checks that flag and, if it is set, drops the relay and removes this callback from the
 * AIEngineCallbackTable given at construction. All of this runs under mRunLock, so the messages
 * for one callback are handled one at a time.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.EvalResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AIEngineCallback implements AIEngine.aiengine_callback {

    /**
     * Registry this callback removes itself from once mEof is set; removing it there also calls
     * clearRelay().
     */
    public final AIEngineCallbackTable mTable;
    /**
     * Serializes run() calls, so that conversion, delivery and the mEof check for one message
     * finish before the next message starts.
     */
    public final Object mRunLock = new Object();
    /**
     * Set by the converters when a message ends the stream: any binary message, a non-zero eof or
     * a non-zero errId. A JSON message with eof 0 sets it back to false. It is volatile so that
     * other threads see the current value.
     */
    public volatile boolean mEof = false;
    /**
     * Receiver of converted results. It is volatile and may be null, because clearRelay() can null
     * it from another thread while run() is active.
     */
    public volatile CommonSdkCallback mRelay;

    // constructor --------------------------------------------------------------------------------
    public AIEngineCallback(CommonSdkCallback relay, AIEngineCallbackTable table) {
        mRelay = relay;
        mTable = table;
    }

    // m/cs ---------------------------------------------------------------------------------------
    public void clearRelay() {
        AILog.i("lanvatia", "AIEngineCallback.clearRelay()");
        mRelay = null;
    }


    // facade -------------------------------------------------------------------------------------
    @Override
    public int run(byte[] tokenIdBuff, int type, byte[] data, int size) {
        // The token id arrives as raw bytes. A null buffer gives a null tokenId, which is passed
        // on to the result and to the log lines.
        final String tokenId = (tokenIdBuff != null) ? FUN.bytesToUTF8String(tokenIdBuff) : null;
        AILog.n("lanvatia", "AIEngine.aiengine_callback tokenId=" + tokenId + " type=" + type + " size=" + size);

        final EvalResult result;

        synchronized (mRunLock) {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                // One-element array used as an out parameter, so that toJson can hand back the
                // parsed JSONObject along with the result. The slot stays null when the payload is
                // empty or is not JSON.
                JSONObject[] val = new JSONObject[]{null};
                result = toJson(tokenId, data, size, val);
                // Only the final JSON message is logged to LogUpper. For example,
                // {"eof":1,"uuid":"a1"} logs "<tokenId> [RESULT] recordId: a1". Intermediate
                // messages are delivered to the relay but are not logged there.
                if (result.isLast()) {
                    EvalResult.Type resultType = result.type();
                    if (resultType == EvalResult.Type.RESULT) {
                        JSONObject r = val[0];
                        String recordId = getRecordId(r);
                        LogUpper.singleton().append("aiengine_result_cb", tokenId + " [RESULT] recordId: " + (recordId == null ? "null" : recordId));
                    } else if (resultType == EvalResult.Type.ERROR) {
                        LogUpper.singleton().append("aiengine_result_cb", tokenId + " [ERROR] " + result.text());
                    }
                }
            } else if (type == AIEngine.AIENGINE_MESSAGE_TYPE_BIN) {
                result = toBin(tokenId, data, size);
                LogUpper.singleton().append("aiengine_result_cb", tokenId + " [BIN] " + size);
            } else {
                result = toOther(tokenId, data, size);
                LogUpper.singleton().append("aiengine_result_cb", tokenId + " [OTHER] " + size);
            }

            // Snapshot of the field: clearRelay() from another thread between this test and the
            // call cannot null the local copy.
            final CommonSdkCallback relay = mRelay;
            if (relay != null) {
                relay.onResult(result);
            }

            // Checked after delivery, so the last result still reaches the relay before the relay
            // is dropped and the callback leaves the table.
            if (mEof) {
                AILog.i("lanvatia", "mEof == true");
                mRelay = null;
                mTable.remove(this);
            }
        }

        // Returns 0 whatever the message contained.
        return 0;
    }

    /**
     * Returns the "uuid" value if that key is present, otherwise the "recordId" value, otherwise
     * null. The empty if bodies exist only for the assignments in their conditions. A
     * JSONException from getString leaves recordId null.
     */
    public static String getRecordId(JSONObject jsonObject) {
        String recordId = null;

        if (jsonObject != null) {
            try {
                if (jsonObject.has("uuid") && (recordId = jsonObject.getString("uuid")) != null) {
                }
                else if (jsonObject.has("recordId") && (recordId = jsonObject.getString("recordId")) != null) {
                }
            } catch (JSONException unused) {
            }
        }
        return recordId;
    }

    // util ---------------------------------------------------------------------------------------
    private InnerEvalResult toBin(final String tokenId, byte[] data, int size) {
        // Binary messages are always final: isLast is true and mEof is set, so the callback
        // detaches after one binary payload. The data is copied to exactly size bytes, or is an
        // empty array when data is null or size is not positive.
        final InnerEvalResult result = new InnerEvalResult();

        // tokenId
        result.setTokenId(tokenId);
        // isLast
        result.setIsLast(true);
        // type
        result.setType(EvalResult.Type.BIN);
        // text
        result.setText(null);
        // data
        result.setData((data != null && size > 0) ? Arrays.copyOf(data, size) : new byte[0]);
        // recFilePath
        result.setRecFilePath(null);
        // mEof
        mEof = true;
        // ok
        return result;
    }

    /**
     * Follows the same rules as toJson, with two differences. It keeps the raw bytes in data as
     * well as the decoded text. Text that is not JSON, or JSON with no known marker, stays UNKNOWN
     * rather than becoming RESULT.
     */
    private InnerEvalResult toOther(final String tokenId, byte[] data, int size) {
        final InnerEvalResult result = new InnerEvalResult();

        // tokenId
        result.setTokenId(tokenId);
        // isLast
        result.setIsLast(false);
        // type
        result.setType(EvalResult.Type.UNKNOWN);
        // text
        result.setText(null);
        // data
        result.setData(null);
        // recFilePath
        result.setRecFilePath(null);

        // An empty payload gives a non-final UNKNOWN result with empty text and empty data, and
        // leaves mEof unchanged.
        if (data == null || size <= 0) {
            AILog.e("lanvatia", "AIEngine.aiengine_callback: result is null or empty");
            // text
            result.setText("");
            // data
            result.setData(new byte[0]);
            // ok
            return result;
        }

        // text
        final String text = FUN.bytesToUTF8String(data, size);
        AILog.n("lanvatia", "AIEngine.aiengine_callback: " + text);
        result.setText(text);
        // data
        result.setData(Arrays.copyOf(data, size));

        // parse json; non-json text is returned as is
        final JSONObject json;

        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return result;
        }

        if (json.has("eof")) {
            try {
                // Any non-zero integer counts as end of stream, for example 1 or -1. A value that
                // getInt cannot read throws and is only logged, so isLast and mEof keep their
                // previous values.
                boolean eof = (0 != json.getInt("eof"));
                result.setIsLast(eof);
                mEof = eof;
            } catch (JSONException e) {
                AILog.e("lanvatia", e.getMessage());
            }
        }

        int errId = 0;
        if (json.has("errId")) {
            try {
                errId = json.getInt("errId");
            } catch (JSONException e) {
                AILog.e("lanvatia", e.getMessage());
            }
        }

        // A non-zero errId overrides eof. The result becomes a final ERROR, and mEof is forced
        // true even when eof was 0.
        if (errId != 0) {
            // type
            result.setIsLast(true);
            result.setType(EvalResult.Type.ERROR);
            // mEof
            mEof = true;
            // ok
            return result;
        }

        // The VAD and sound-intensity checks come after the error check, so a message carrying
        // both errId and vad_status is reported as ERROR. For these types, isLast still follows
        // any eof field.
        if (json.has("vad_status")) {
            // type
            result.setType(EvalResult.Type.VAD);
            return result;
        }

        if (json.has("sound_intensity")) {
            // type
            result.setType(EvalResult.Type.SOUND_INTENSITY);
            return result;
        }

        // JSON without errId, vad_status or sound_intensity stays UNKNOWN here, whereas toJson
        // classes it as RESULT.
        return result;
    }

    private InnerEvalResult toJson(final String tokenId, byte[] data, int size, JSONObject[] out_oJson) {
        final InnerEvalResult result = new InnerEvalResult();
        int errId = 0;

        // tokenId
        result.setTokenId(tokenId);
        // isLast
        result.setIsLast(false);
        // type
        result.setType(EvalResult.Type.UNKNOWN);
        // text
        result.setText(null);
        // data
        result.setData(null);
        // recFilePath
        result.setRecFilePath(null);

        // An empty JSON payload is reported as RESULT with empty text, but isLast stays false. So
        // run() does not log it, and mEof is not touched.
        if (data == null || size <= 0) {
            AILog.e("lanvatia", "AIEngine.aiengine_callback: result is null or empty");
            // type
            result.setType(EvalResult.Type.RESULT);
            // text
            result.setText("");
            // ok
            return result;
        }

        // text
        final String text = FUN.bytesToUTF8String(data, size);
        result.setText(text);

        // parse json and ret
        final JSONObject json;
        try {
            if (out_oJson != null && out_oJson.length > 0) {
                // Cleared first, so that a parse failure leaves null in the caller's slot rather
                // than an earlier object.
                out_oJson[0] = null;
            }
            json = new JSONObject(text);
            if (out_oJson != null && out_oJson.length > 0) {
                out_oJson[0] = json;
            }
        } catch (JSONException e) {
            // Text that cannot be parsed is still passed on as a non-final RESULT whose text holds
            // the raw string.
            AILog.e("lanvatia", "AIEngine.aiengine_callback: not valid json: " + text);
            // type
            result.setType(EvalResult.Type.RESULT);
            // ok
            return result;
        }

        AILog.n("lanvatia", "AIEngine.aiengine_callback: " + text);

        if (json.has("eof")) {
            try {
                boolean eof = (0 != json.getInt("eof"));
                // isLast
                result.setIsLast(eof);
                // mEof
                AIEngineCallback.this.mEof = eof;
            } catch (JSONException e) {
                AILog.e("lanvatia", e.getMessage());
            }
        }

        if (json.has("errId")) {
            try {
                errId = json.getInt("errId");
            } catch (JSONException e) {
                AILog.e("lanvatia", e.getMessage());
            }
        }

        if (errId != 0) {
            // isLast
            result.setIsLast(true);
            // type
            result.setType(EvalResult.Type.ERROR);
            // mEof
            AIEngineCallback.this.mEof = true;
            // ok
            return result;
        }

        if (json.has("vad_status")) {
            // type
            result.setType(EvalResult.Type.VAD);
            // ok
            return result;
        }

        if (json.has("sound_intensity")) {
            // type
            result.setType(EvalResult.Type.SOUND_INTENSITY);
            // ok
            return result;
        }

        // regular json, possible json result
        // type
        result.setType(EvalResult.Type.RESULT);
        // Worked case: {"eof":1,"score":80} has no errId, vad_status or sound_intensity. It ends
        // here as a final RESULT and sets mEof, so run() logs it and detaches the callback.
        return result;
    }
}
