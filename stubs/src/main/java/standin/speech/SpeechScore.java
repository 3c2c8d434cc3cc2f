/*
 * Shared by the speech-engine stand-ins (stkouyu, Tencent TAI, the native Lanvatia AIEngine and the
 * test-side Clio socket): scores 16 kHz mono 16-bit PCM against a reference text. The frames are
 * shared out over the words by their length; a word scores by how much of its share is voiced and
 * how loud, so silence scores 0 and steady voiced sound up to the full rank.
 */
package standin.speech;

import java.util.ArrayList;
import java.util.List;

public final class SpeechScore {
    public final String[] words;
    public final double[] wordScores;
    public final double overall;
    /** Voiced share of the whole recording, times rank. */
    public final double fluency;
    /** Share of words scoring at least 60% of rank, times rank. */
    public final double integrity;
    public final long durationMs;

    private SpeechScore(String[] words, double[] wordScores, double overall, double fluency, double integrity, long durationMs) {
        this.words = words;
        this.wordScores = wordScores;
        this.overall = overall;
        this.fluency = fluency;
        this.integrity = integrity;
        this.durationMs = durationMs;
    }

    /** Words by spaces; a text without spaces in a non-Latin script is taken character by character. */
    public static String[] words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.trim().split("\\s+")) {
            String word = w.replaceAll("[\\p{Punct}\\p{IsPunctuation}]", "");
            if (word.isEmpty()) {
                continue;
            }
            if (word.codePointAt(0) > 0x2E80) {
                for (char c : word.toCharArray()) {
                    out.add(String.valueOf(c));
                }
            } else {
                out.add(word);
            }
        }
        return out.toArray(new String[0]);
    }

    public static SpeechScore of(byte[] pcm, int length, String refText, double rank) {
        int frames = length / 640; // 20 ms frames
        double[] rms = new double[frames];
        int voicedTotal = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * 640; i < f * 640 + 640; i += 2) {
                int s = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
                sum += (double) s * s;
            }
            rms[f] = Math.sqrt(sum / 320);
            if (rms[f] > 300) {
                voicedTotal++;
            }
        }
        String[] words = words(refText == null ? "" : refText);
        int letters = 0;
        for (String w : words) {
            letters += w.length();
        }
        double[] scores = new double[words.length];
        double sum = 0;
        int good = 0;
        int start = 0;
        int used = 0;
        for (int w = 0; w < words.length; w++) {
            used += words[w].length();
            int end = letters == 0 ? frames : (int) ((long) frames * used / letters);
            int voiced = 0;
            double loud = 0;
            for (int f = start; f < end; f++) {
                if (rms[f] > 300) {
                    voiced++;
                    loud += rms[f];
                }
            }
            int n = Math.max(1, end - start);
            double loudness = voiced == 0 ? 0 : Math.min(1, loud / voiced / 1500);
            scores[w] = round(rank * voiced / n * loudness);
            sum += scores[w];
            if (scores[w] >= 0.6 * rank) {
                good++;
            }
            start = end;
        }
        double overall = words.length == 0 ? 0 : round(sum / words.length);
        double fluency = frames == 0 ? 0 : round(rank * voicedTotal / frames);
        double integrity = words.length == 0 ? 0 : round(rank * good / words.length);
        return new SpeechScore(words, scores, overall, fluency, integrity, length / 32);
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
