// Stand-in for ijkplayer's IjkMediaPlayer (not served: native FFmpeg player): plays through
// Android's MediaPlayer and hands its events on to the ijk listeners. Options are kept, not
// applied. There is no renderer, so the first start reports info 3 (video rendering start), as
// ijkplayer does when its first frame is shown.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnInfoListener onInfoListener;
    private boolean started;

    public void setOption(int category, String name, long value) {
        // the native engine's tuning options: Android's MediaPlayer has none of them
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mediaPlayer.setOnPreparedListener(mp -> l.onPrepared(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mediaPlayer.setOnCompletionListener(mp -> l.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener l) {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
        mediaPlayer.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mediaPlayer.setOnSeekCompleteListener(mp -> l.onSeekComplete(this));
    }

    public void setOnTimedTextListener(OnTimedTextListener l) {
        mediaPlayer.setOnTimedTextListener((mp, text) -> l.onTimedText(this, new IjkTimedText(text == null ? null : text.getText())));
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
        if (!started) {
            started = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mediaPlayer.seekTo((int) msec);
    }

    public void release() {
        mediaPlayer.release();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setSpeed(float speed) {
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        mediaPlayer.setPlaybackParams(params.setSpeed(speed));
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}
