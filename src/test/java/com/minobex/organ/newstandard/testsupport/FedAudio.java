package com.minobex.organ.newstandard.testsupport;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone for tests: ShadowAudioRecord fed in real time (16 kHz mono 16-bit) with either a
 * voiced, syllable-modulated tone or silence.
 */
public final class FedAudio implements ShadowAudioRecord.AudioRecordSource {
    private final boolean speech;
    private long t;

    private FedAudio(boolean speech) {
        this.speech = speech;
    }

    public static void speech() {
        ShadowAudioRecord.setSource(new FedAudio(true));
    }

    public static void silence() {
        ShadowAudioRecord.setSource(new FedAudio(false));
    }

    private short next() {
        double s = t++ / 16000.0;
        return speech ? (short) (9000 * Math.sin(2 * Math.PI * 220 * s) * (0.6 + 0.4 * Math.sin(2 * Math.PI * 4 * s))) : 0;
    }

    private static void pace(int samples) {
        try {
            Thread.sleep(samples / 16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
        for (int i = 0; i < size; i++) {
            a[offset + i] = next();
        }
        pace(size);
        return size;
    }

    @Override
    public int readInByteArray(byte[] a, int offset, int size, boolean blocking) {
        size &= ~1;
        for (int i = 0; i < size; i += 2) {
            short s = next();
            a[offset + i] = (byte) s;
            a[offset + i + 1] = (byte) (s >> 8);
        }
        pace(size / 2);
        return size;
    }
}
