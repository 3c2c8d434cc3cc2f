/*
 * Analyses and converts 16-bit little-endian PCM audio. It gives two decibel-style loudness
 * figures based on mean absolute value, a 10·log10 level based on mean square, and conversions
 * between byte arrays and short arrays that both use little-endian order.
 */
package recorder.api.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmUtils {

    /**
     * 获取分贝数
     */
    public static double getDbLevel(byte[] data) {
        double db = 0;
        for (int i = 0; i < data.length; i += 2) {
            // Reads each pair of bytes as an unsigned little-endian 16-bit value.
            int value = (data[i] & 0xFF) + ((data[i + 1] & 0xFF) << 8);
            // Folds negative samples to a positive magnitude: 0xFFFF (−1) becomes 0, and 0x8000
            // becomes 0x7FFF.
            if (value >= 0x8000) value = 0xFFFF - value;
            db += Math.abs(value);
        }
        double averageValue = db / data.length / 2;
        // Adding 1 keeps the logarithm finite, so silence gives 0 dB instead of negative infinity.
        db = 20 * Math.log10(1 + averageValue);
        return db;
    }

    /**
     * 获取音量振幅
     */
    public static double getAmplitude(short[] data) {
        if (data == null) return 0;

        double sum = 0;
        for (short value : data) {
            sum += Math.abs(value);
        }

        // An empty array gives an average of 0 and therefore 0 dB.
        double averageValue = data.length > 0 ? sum / data.length : 0;
        return 20 * Math.log10(1 + averageValue);
    }

    // 字节数组转短整型数组
    public static short[] bytesToShorts(byte[] bytes) {
        if (bytes == null) return null;
        short[] shorts = new short[bytes.length / 2];
        // Any odd trailing byte is ignored because the short buffer only covers whole pairs.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(shorts);
        return shorts;
    }

    // 短整型数组转字节数组
    public static byte[] shortsToBytes(short[] shorts) {
        if (shorts == null) return null;
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().put(shorts);
        return bytes;
    }

    // 计算音量等级 (0-100)
    public static int getVolumeLevel(short[] audioData) {
        if (audioData == null) return 0;

        double sum = 0;
        for (short sample : audioData) {
            sum += sample * sample;
        }

        // Returns 10·log10 of the mean square plus 1; a constant full-scale −32768 signal gives
        // about 90, and silence gives 0.
        return audioData.length > 0
                ? (int) (10 * Math.log10(1 + sum / audioData.length))
                : 0;
    }


}
