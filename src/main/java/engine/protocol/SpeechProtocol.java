/*
 * Gathers the constants of a speech service protocol: signing and WebSocket endpoint addresses for
 * production and test, numeric error codes, WebSocket close codes, message-type numbers, and JSON
 * keys and command strings.
 */
package engine.protocol;

public class SpeechProtocol {
    public static final String SIG_URL = "https://speech.example/speech/proxy/sig";
    public static final String WSS_URL = "wss://speech.example/speech/proxy/wss";
    public static final String WSS_TEST_URL = "wss://test.speech.example/speech/proxy/wss";
    /**
     * Error codes group by name: 99000s for client faults, 99100s for parameter, audio and server
     * errors, 996xx for session state, 997xx for audio upload.
     */
    public static final int ERROR_SESSION_INIT = 99601;
    public static final int ERROR_SESSION_CLOSED = 99603;
    public static final int ERROR_AUDIO_UPLOAD = 99702;
    public static final int ERROR_PARAM = 99100;
    public static final int ERROR_AUDIO = 99101;
    public static final int ERROR_SERVER = 99102;
    public static final int ERROR_CLIENT_GENERAL = 99000;
    public static final int ERROR_CLIENT_INVALID_ARG = 99001;
    public static final int CLOSE_CODE_NORMAL = 1004;
    /**
     * 1006 is the WebSocket code for a connection lost without a close frame; it is reported
     * locally and never sent.
     */
    public static final int CLOSE_CODE_ABNORMAL = 1006;
    /**
     * Message types run 1 to 4, then 6; no constant uses 5.
     */
    public static final int MSG_TYPE_START = 1;
    public static final int MSG_TYPE_DATA = 2;
    public static final int MSG_TYPE_END = 3;
    public static final int MSG_TYPE_HEARTBEAT = 4;
    public static final int MSG_TYPE_RESULT = 6;
    public static final String KEY_MSG_TYPE = "msgType";
    public static final String MSG_STOP = "stop";
    public static final String MSG_CANCEL = "cancel";
    public static final String KEY_AUDIO_TYPE = "audioType";
    public static final String KEY_VAD_ENABLED = "vadEnabled";
    public static final String KEY_NS_ENABLED = "nsEnabled";
    public static final String KEY_AGC_ENABLED = "agcEnabled";
    public static final String CONNECTION_FAILURE_MESSAGE = " connection failure ";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_FINAL_RESULT = "finalResult";
    public static final String KEY_UUID = "uuid";
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
}
