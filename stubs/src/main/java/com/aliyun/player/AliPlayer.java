// Stand-in for the Aliyun player SDK (not served): plays a url through Android's MediaPlayer and
// reports prepared, completion and errors to the listeners set; external SRT subtitles are read
// from their file or url and each cue is shown and hidden as the playing position passes it.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPlayer implements IPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public OnErrorListener onErrorListener;
    public OnSubtitleDisplayListener onSubtitleDisplayListener;
    private static final Pattern CUE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)[^\\n]*\\n([\\s\\S]*?)(?:\\n\\s*\\n|$)");
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Each added subtitle track: its cues as {start, end} in ms with their text. */
    private final List<List<long[]>> tracks = new ArrayList<>();
    private final List<List<String>> texts = new ArrayList<>();
    private int selectedTrack = -1;
    private int shownCue = -1;
    private boolean released;

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what, "play error " + what + "/" + extra);
            return true;
        });
    }

    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void prepare() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(-1, "no source");
            }
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void setSpeed(float speed) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /** A plain url has one stream: its only track is the one playing. */
    public void selectTrack(int index) {
    }

    public void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        onSubtitleDisplayListener = listener;
    }

    /** Reads the SRT file or url, then reports the new track's index. */
    public void addExtSubtitle(String url) {
        new Thread(() -> {
            List<long[]> cues = new ArrayList<>();
            List<String> lines = new ArrayList<>();
            try (InputStream in = new File(url).isFile() ? new FileInputStream(url) : new URL(url).openStream()) {
                String srt = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
                Matcher m = CUE.matcher(srt);
                while (m.find()) {
                    cues.add(new long[]{ms(m, 1), ms(m, 5)});
                    lines.add(m.group(9).trim());
                }
            } catch (IOException | RuntimeException e) {
                return;
            }
            main.post(() -> {
                if (released) {
                    return;
                }
                tracks.add(cues);
                texts.add(lines);
                if (onSubtitleDisplayListener != null) {
                    onSubtitleDisplayListener.onSubtitleExtAdded(tracks.size() - 1, url);
                }
            });
        }).start();
    }

    private static long ms(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    public void selectExtSubtitle(int trackIndex, boolean select) {
        selectedTrack = select ? trackIndex : -1;
        tick();
    }

    /** Shows the cue the position is in, hiding the one before, ten times a second. */
    private final Runnable ticker = this::tick;

    private void tick() {
        main.removeCallbacks(ticker);
        if (released || selectedTrack < 0 || onSubtitleDisplayListener == null) {
            return;
        }
        List<long[]> cues = tracks.get(selectedTrack);
        long position = mediaPlayer.getCurrentPosition();
        int cue = -1;
        for (int i = 0; i < cues.size(); i++) {
            if (position >= cues.get(i)[0] && position < cues.get(i)[1]) {
                cue = i;
            }
        }
        if (cue != shownCue) {
            if (shownCue >= 0) {
                onSubtitleDisplayListener.onSubtitleHide(selectedTrack, shownCue);
            }
            shownCue = cue;
            if (cue >= 0) {
                onSubtitleDisplayListener.onSubtitleShow(selectedTrack, cue, texts.get(selectedTrack).get(cue));
            }
        }
        main.postDelayed(ticker, 100);
    }
}
