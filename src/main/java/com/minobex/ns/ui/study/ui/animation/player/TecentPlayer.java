/*
 * Satisfies the JZ media interface with no behaviour: every control method does nothing, isPlaying
 * reports false and position and duration both report 0, so a player given this engine never
 * prepares or plays anything.
 */
package com.minobex.ns.ui.study.ui.animation.player;

import android.view.Surface;

import cn.jzvd.JZMediaInterface;

public class TecentPlayer extends JZMediaInterface {
    @Override
    public void prepare() {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void release() {

    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setVolume(float left, float right) {

    }

    @Override
    public void setSpeed(float speed) {

    }
}
