package com.minobex.ns.ui.study.ui.fm.service;

import com.minobex.ns.ui.study.ui.fm.model.Music;

/**
 * What the FM player tells the screen: a new track, start and pause, the position while playing,
 * buffering, and the end of a track (the listener answers whether playback may go on).
 */
public interface OnPlayerEventListener {

    void onChange(Music music);

    void onPlayerStart();

    void onPlayerPause();

    void onPublish(int progress);

    void onBufferingUpdate(int percent);

    boolean onPlayerCompleted(Music music);
}
