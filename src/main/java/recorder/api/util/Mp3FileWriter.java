package recorder.api.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the MP3 frames the LAME encoder returns straight into the file.
 */
public class Mp3FileWriter {

    public static RandomAccessFile createFile(String path) throws IOException {
        return AdtsUtils.createFile(path);
    }

    public static void writeBytes(RandomAccessFile file, byte[] data, int offset, int length) throws IOException {
        file.write(data, offset, length);
    }

    public static void closeFile(RandomAccessFile file) {
        FileUtils2.closeQuietly(file);
    }
}
