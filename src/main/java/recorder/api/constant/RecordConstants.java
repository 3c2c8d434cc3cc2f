/*
 * Holds the shared audio settings used by recording: a 16 kHz mono sample rate, 16-bit depth, a 32
 * kbps bit rate, the 7-byte ADTS header size, a 100 ms interval, output file extensions and five
 * numeric error codes.
 */
package recorder.api.constant;

/**
 * 录制相关常量
 */
public class RecordConstants {
    public static final int SAMPLE_RATE_16K = 16000;
    public static final int CHANNEL_MONO = 1;

    public static final int BUFFER_SIZE = 32;
    public static final int BIT_RATE_32K = 32000;
    public static final int BIT_DEPTH_16 = 16;

    public static final int ADTS_HEADER_SIZE = 7;
    public static final int UPDATE_INTERVAL_MS = 100;

    public static final String WAV_EXTENSION = ".wav";
    public static final String MP3_EXTENSION = ".mp3";
    public static final String AAC_EXTENSION = ".aac";

    public static final int ERROR_CODE_1 = 99301;
    public static final int ERROR_CODE_2 = 99302;
    public static final int ERROR_CODE_3 = 99303;
    public static final int ERROR_CODE_4 = 99304;
    public static final int ERROR_CODE_5 = 99305;
}
