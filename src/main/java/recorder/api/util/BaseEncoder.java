/*
 * Stores the same sample rate, channel count, bit rate and input-size parameters as AacEncoder,
 * but its init and release have empty bodies and its encode returns null.
 */
package recorder.api.util;

public class BaseEncoder {
    public static final String TAG = "b";
    public int sampleRate;
    public int channelCount;
    public int bitrate;
    public int maxInputSize;
    public int sequence;

    public BaseEncoder(int sampleRate, int channelCount, int bitrate, int maxInputSize) {
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.maxInputSize = maxInputSize;
        this.channelCount = channelCount;
        initCodec();
    }

    private void initCodec() {
    }

    public void release() {

    }

    public byte[] encode(byte[] pcmData, int offset) {
        return null;
    }
}
