/*
 * Wraps an Android MediaCodec AAC-LC encoder that takes 16-bit PCM chunks and turns each encoded
 * frame into a standalone ADTS packet. The constructor configures and starts the codec
 * immediately. After that, each encode call queues one PCM chunk, drains every output buffer that
 * is ready and passes each packet to the registered EncodeListener. The release method stops the
 * codec and clears it, after which encode does nothing.
 */
package recorder.api.util;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
    public static final String TAG = "a";

    public static final int ADTS_HEADER_SIZE = 7;
    /**
     * The dequeue timeout is in microseconds, so each dequeue waits at most 0.2 ms.
     */
    public static final int TIMEOUT_US = 200;

    public int sampleRate;
    public int channelCount;
    public int bitrate;
    public int maxInputSize;
    public MediaCodec codec;
    public MediaCodec.BufferInfo bufferInfo;

    public AacEncoder(int sampleRate, int channelCount, int bitrate, int maxInputSize) {
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.maxInputSize = maxInputSize;
        this.channelCount = channelCount;
        initCodec();
    }

    /**
     * If createEncoderByType throws IOException, the exception is only printed and codec stays
     * null, so encode and release then return at once.
     */
    private void initCodec() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                    sampleRate,
                    channelCount
            );
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            bufferInfo = new MediaCodec.BufferInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (codec == null) return;
        // The codec is stopped before it is released, and codec is then set to null so that a
        // repeated release or a late encode call becomes a no-op.
        codec.stop();
        codec.release();
        codec = null;
    }

    public void encode(byte[] pcmData) {
        if (codec == null) return;

        // If no input buffer becomes free within the timeout, this chunk is not queued, but
        // already finished output is still drained below. The chunk is queued with presentation
        // time 0 and no flags.
        int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
        if (inIndex >= 0) {
            ByteBuffer inputBuffer = codec.getInputBuffer(inIndex);
            inputBuffer.clear();
            inputBuffer.put(pcmData);
            inputBuffer.limit(pcmData.length);
            codec.queueInputBuffer(inIndex, 0, pcmData.length, 0, 0);
        }

        // Loops until dequeueOutputBuffer returns a negative status, so one call can emit several
        // packets or none.
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        while (outIndex >= 0) {
            int outSize = bufferInfo.size;
            // The header's frame length includes the header itself; for example, a 300-byte AAC
            // frame becomes a 307-byte packet.
            int adtsSize = outSize + ADTS_HEADER_SIZE;
            ByteBuffer outputBuffer = codec.getOutputBuffer(outIndex);
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

            byte[] aacData = new byte[adtsSize];
            AdtsUtils.writeAdtsHeader(
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                    sampleRate,
                    channelCount,
                    aacData,
                    adtsSize
            );
            // Copies the encoded payload into the packet directly after the 7 header bytes.
            outputBuffer.get(aacData, ADTS_HEADER_SIZE, outSize);
            outputBuffer.position(bufferInfo.offset);
            // Codec-config buffers carry setup data rather than audio, so they are skipped and
            // only real frames reach the listener; with no listener set, the output is discarded.
            if (encodeListener != null && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                encodeListener.onEncoded(aacData);
            }

            // The buffer must be returned to the codec before the next dequeue, or the codec runs
            // out of output buffers.
            codec.releaseOutputBuffer(outIndex, false);
            outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        }
    }

    public EncodeListener encodeListener;

    public void setEncodeListener(EncodeListener encodeListener) {
        this.encodeListener = encodeListener;
    }

    public interface EncodeListener {
        void onEncoded(byte[] bytes);
    }
}
