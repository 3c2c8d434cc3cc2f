/*
 * Shared by the speech-engine stand-ins that record themselves: the microphone at 16 kHz mono
 * 16-bit through Android's AudioRecord, read on its own thread, each chunk handed to a listener
 * and kept for scoring. wav() writes what was recorded as a WAV file.
 */
package standin.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Mic {
    public interface Listener {
        /** One chunk of PCM and its level in dB (0 for silence). */
        void onChunk(byte[] chunk, int size, int volume);
    }

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private AudioRecord record;
    private Thread thread;
    private volatile boolean running;

    public synchronized boolean start(final int chunkBytes, final Listener listener) {
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(chunkBytes, AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        }
        record.startRecording();
        running = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[chunkBytes];
            while (running) {
                int n = record.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                synchronized (pcm) {
                    pcm.write(buffer, 0, n);
                }
                if (listener != null) {
                    listener.onChunk(buffer, n, level(buffer, n));
                }
            }
        }, "standin-mic");
        thread.start();
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops and returns everything recorded. */
    public synchronized byte[] stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            record.stop();
            record.release();
            thread = null;
        }
        synchronized (pcm) {
            return pcm.toByteArray();
        }
    }

    public static int level(byte[] data, int n) {
        double sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            sum += Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8)));
        }
        return (int) (20 * Math.log10(1 + sum / Math.max(1, n / 2)));
    }

    public static void wav(File file, byte[] pcm) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm);
        }
    }
}
