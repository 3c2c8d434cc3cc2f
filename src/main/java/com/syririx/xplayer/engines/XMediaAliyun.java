package com.syririx.xplayer.engines;

import android.view.Surface;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.syririx.xplayer.views.XPlayer;

/**
 * The player engine over the Aliyun player: plays one url and reports to its XPlayer.
 */
public class XMediaAliyun {
    public final XPlayer player;
    public AliPlayer aliPlayer;

    public XMediaAliyun(XPlayer player) {
        this.player = player;
    }

    public AliPlayer getAliPlayer() {
        return aliPlayer;
    }

    public void prepare(String url) {
        release();
        aliPlayer = AliPlayerFactory.createAliPlayer(player.getContext());
        aliPlayer.setOnPreparedListener(() -> {
            player.onPrepared();
            aliPlayer.start();
            player.onStatePlaying();
        });
        aliPlayer.setOnCompletionListener(player::onStateAutoComplete);
        aliPlayer.setOnErrorListener(player::onStateError);
        aliPlayer.setDataSource(url);
        aliPlayer.prepare();
    }

    public void start() {
        if (aliPlayer != null) {
            aliPlayer.start();
        }
    }

    public void pause() {
        if (aliPlayer != null) {
            aliPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (aliPlayer != null) {
            aliPlayer.seekTo(position);
        }
    }

    public long getDuration() {
        return aliPlayer == null ? 0 : aliPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return aliPlayer == null ? 0 : aliPlayer.getCurrentPosition();
    }

    public void setSpeed(float speed) {
        if (aliPlayer != null) {
            aliPlayer.setSpeed(speed);
        }
    }

    /** Switches the playing stream to the quality track of that index. */
    public void setTrackInfo(int index) {
        if (aliPlayer != null) {
            aliPlayer.selectTrack(index);
        }
    }

    public void setSurface(Surface surface) {
        if (aliPlayer != null) {
            aliPlayer.setSurface(surface);
        }
    }

    public void release() {
        if (aliPlayer != null) {
            aliPlayer.release();
            aliPlayer = null;
        }
    }
}
