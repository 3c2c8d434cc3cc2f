package recorder.api.util;

import recorder.api.constant.RecordConstants;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes 16 kHz mono 16-bit PCM as a WAV file: a 44-byte header is reserved on create and filled
 * with the final sizes on close.
 */
public class WavFileWriter {
    public static final int HEADER_SIZE = 44;

    public static RandomAccessFile createFile(String path) throws IOException {
        RandomAccessFile file = AdtsUtils.createFile(path);
        file.write(new byte[HEADER_SIZE]);
        return file;
    }

    public static void writeBytes(RandomAccessFile file, byte[] data, int offset, int length) throws IOException {
        file.write(data, offset, length);
    }

    public static void closeFile(RandomAccessFile file) {
        try {
            int dataSize = (int) (file.length() - HEADER_SIZE);
            int channels = RecordConstants.CHANNEL_MONO;
            int rate = RecordConstants.SAMPLE_RATE_16K;
            int blockAlign = channels * RecordConstants.BIT_DEPTH_16 / 8;
            file.seek(0);
            file.writeBytes("RIFF");
            file.writeInt(Integer.reverseBytes(dataSize + 36));
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) channels));
            file.writeInt(Integer.reverseBytes(rate));
            file.writeInt(Integer.reverseBytes(rate * blockAlign));
            file.writeShort(Short.reverseBytes((short) blockAlign));
            file.writeShort(Short.reverseBytes((short) RecordConstants.BIT_DEPTH_16));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes(dataSize));
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils2.closeQuietly(file);
    }
}
