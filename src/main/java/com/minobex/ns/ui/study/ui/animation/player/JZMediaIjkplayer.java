/*
 * Adapts an IjkMediaPlayer to the JZ video framework's media interface. prepare builds a fresh
 * player, applies buffering and probing options, registers this object for every player event and
 * starts asynchronous preparation; the engine then drives the UI through the callbacks below. Most
 * callbacks hop to the JZMediaManager main-thread handler and look up the current video view only
 * inside the posted task, so an event for a view that has since gone is dropped. start, isPlaying,
 * setSpeed, setSurface and setVolume dereference the player directly and so need prepare to have
 * run first; the other control methods check for null.
 */
package com.minobex.ns.ui.study.ui.animation.player;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JZMediaManager;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * IjkPlayer-backed media engine; every player callback is re-posted to the JZMediaManager main handler
 * and delivered to the current registry entry, if any.
 */
public class JZMediaIjkplayer extends JZMediaInterface implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener {

    /**
     * Replaced by a new instance on every prepare call and null until the first one, which the
     * null-checked methods below rely on.
     */
    public IjkMediaPlayer ijkMediaPlayer;

    @Override
    public void prepare() {
        ijkMediaPlayer = new IjkMediaPlayer();
        // All options are applied before the data source is set and preparation starts, so they
        // are in place for that preparation.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);//dns_cache_clear清除dns缓存
        // 1024 * 1024 * 3 is 3,145,728; the same figure is used for the size, frame and probe
        // options around it.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024 * 3 );//max-buffer-size :允许缓冲的最大字节数
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 1024 * 1024 * 3 );//min-frames：允许播放器工作的最小帧数
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-buffer-size", 1024 * 1024 * 3 );//min-buffer-size ：网络缓冲处理中允许的最小缓冲大小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"probesize", 1024 * 1024 * 3 );//probesize ：探测时可分析的数据大小
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,"packet-buffering", 1);//packet-buffering ：开启数据包缓冲，0=关闭，1=开启
        // Every listener points back at this object, so the callback methods below are the route
        // by which engine events reach the UI.
        ijkMediaPlayer.setOnPreparedListener(this);
        ijkMediaPlayer.setOnVideoSizeChangedListener(this);
        ijkMediaPlayer.setOnCompletionListener(this);
        ijkMediaPlayer.setOnErrorListener(this);
        ijkMediaPlayer.setOnInfoListener(this);
        ijkMediaPlayer.setOnBufferingUpdateListener(this);
        ijkMediaPlayer.setOnSeekCompleteListener(this);
        ijkMediaPlayer.setOnTimedTextListener(this);
        try {
            // The data source's current URL is passed as a string, so jzDataSource must be set
            // before prepare is called.
            ijkMediaPlayer.setDataSource(jzDataSource.getCurrentUrl().toString());
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; readiness arrives later through onPrepared.
            ijkMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An IOException is only printed: no error callback fires, so the UI is not told that
            // preparation never started.
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        ijkMediaPlayer.start();
    }

    @Override
    public void pause() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // Needs prepare to have run; unlike pause there is no null check here.
        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        // Seeks are forwarded whether playback is running or paused.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.seekTo(time);
        }
    }

    @Override
    public void release() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before the first prepare, so progress readers get a zero position instead of
        // failing.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer != null ? ijkMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSpeed(float speed) {
        ijkMediaPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Timed text events are received and dropped.
     */
    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int progress) {
        // Delivered to whichever view is current when the task runs on the main handler, not when
        // the engine reported it.
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().setBufferProgress(progress);
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback starts as soon as preparation finishes, without waiting for the UI.
        JZMediaIjkplayer.this.start();
        // Only URLs whose lowercase form contains mp3 notify the UI here, for example
        // .../Lesson1.MP3; other media reach the view's onPrepared through info code 3 in onInfo
        // instead.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")) {
            JZMediaManager.instance().mainThreadHandler.post(() -> {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onPrepared();
                }
            });
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                // Info code 3 becomes the view's onPrepared; every other code passes through with
                // its extra value.
                if (i == 3) {
                    JzvdMgr.getCurrentJzvd().onPrepared();
                } else {
                    JzvdMgr.getCurrentJzvd().onInfo(i, i1);
                }
            }
        });
        // Returns false, leaving the info event marked unhandled for the engine.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onError(i, i1);
            }
        });
        // Returns true, telling the engine the error has been handled.
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onAutoCompletion();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
        // Dimensions are read back from the player rather than taken from the width and height
        // arguments, and stored before the post so they are already set when the view's
        // onVideoSizeChanged runs.
        JZMediaManager.instance().currentVideoWidth = iMediaPlayer.getVideoWidth();
        JZMediaManager.instance().currentVideoHeight = iMediaPlayer.getVideoHeight();
        JZMediaManager.instance().mainThreadHandler.post(() -> {
            if (JzvdMgr.getCurrentJzvd() != null) {
                JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
            }
        });
    }
}
