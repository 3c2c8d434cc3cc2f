/*
 * Builds the 7-byte ADTS header that turns each raw AAC frame into a packet that can be played on
 * its own, and provides small RandomAccessFile helpers for writing the packets to disk. The
 * writeAdtsHeader method maps a MediaCodec profile and a sample rate to the header's object-type
 * and frequency-index fields and then packs the channel count and the full packet length. The
 * updateAdtsFrameLength method rewrites only the length-bearing bytes of a header that already
 * exists.
 */
package recorder.api.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AdtsUtils {

    /**
     * ADTS标准采样率表
     */
    public static final int SAMPLE_RATES[] = {96000, 88200, 64000, 48000, 44100,
            32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /*
     * 获取ADTS头中的profile信息
     *   0: Main profile
     *   1: Low Complexity profile(LC)
     *   2: Scalable Sampling Rate profile(SSR)
     *   3: future use
     */
    public static int getObjectType(int profile) {
        // MediaCodecInfo numbers AAC-LC as 2, while ADTS stores it as 1, hence the subtraction.
        return profile - 1;
    }

    /*
     * 获取ADTS头中的下标
     *   0: 96000 Hz
     *   1: 88200 Hz
     *   .
     *   7: 22050 Hz
     *   .
     *   11: 7350 Hz
     *   12: Reserved
     *   13: Reserved
     *   14: Reserved
     *   15: frequency is written explictly
     */
    public static int getSampleRateIndex(int sampleRate) {
        // A linear search over the table; 16000 gives index 8, and any rate not in the table falls
        // back to index 0.
        for (int i = 0; i < SAMPLE_RATES.length; ++i) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An existing file is deleted and then recreated empty by the "rw" open. Parent directories
     * are created only in the branch where the file did not exist.
     */
    public static RandomAccessFile createFile(String strFile) throws IOException {
        File file = new File(strFile);
        if (file.exists()) {
            // 存在则删除
            file.delete();
        } else {
            // 不存在则创建父目录
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // 创建文件
        return new RandomAccessFile(file, "rw");
    }


    public static void closeFile(RandomAccessFile mFileAccess) {
        FileUtils2.closeQuietly(mFileAccess);
    }

    public static void writeBytes(RandomAccessFile mFileAccess, byte[] aacOut, int offset, int length) throws IOException {
        mFileAccess.write(aacOut, offset, length);
    }

    /*
     * 写入7字节ADTS头
     * @param packet 存放ADTS头的数组
     * @param packetLen ADTS帧长度（包括ADTS头长度和AAC原始流长度）
     */
    public static void writeAdtsHeader(int profile, int sampleRate, int channel, byte[] packet, int packetLen) {
        int audio_object_type = getObjectType(profile);
        int sampling_freq_index = getSampleRateIndex(sampleRate);
        int channel_config = channel;

        // 初始化固定头部
        packet[0] = (byte) 0xFF;  // syncword固定12位1
        // The 0xF1 byte selects MPEG-4 with no CRC, which is why the header is exactly 7 bytes. In
        // byte 2, LC (1) at 16 kHz (index 8) in mono gives (1<<6)+(8<<2)+0 = 0x60.
        packet[1] = (byte) 0xF1;  // syncword(4) + ID(1) + layer(2) + protection_absent(1)

        // 组合profile、采样率下标与声道配置
        packet[2] = (byte) ((audio_object_type << 6) +
                (sampling_freq_index << 2) +
                (channel_config >> 2));

        // 写入完整帧长度（低13位）
        packet[3] = (byte) (((channel_config & 0x03) << 6) + (packetLen >> 11));
        // The 13-bit length spans bytes 3 to 5. For 307: 307>>11 = 0, (307&0x7FF)>>3 = 38, and
        // ((307&7)<<5)|0x1F = 0x7F. The 0x1F here together with 0xFC sets buffer fullness to
        // 0x7FF.
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 0x07) << 5) | 0x1F);
        // The low two bits are zero, which declares one raw AAC block in this frame.
        packet[6] = (byte) 0xFC;
    }

    // 重写ADTS头中的声道配置与帧长度
    public static void updateAdtsFrameLength(int channel, byte[] packet, int packetLen) {
        // Only bytes 3 to 5 are rewritten, so packet must already hold a header from
        // writeAdtsHeader; lengths above 8191 do not fit the 13-bit field.
        int channel_config = channel;

        packet[3] = (byte) (((channel_config & 0x03) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 0x07) << 5) + 0x1F);
    }


}
