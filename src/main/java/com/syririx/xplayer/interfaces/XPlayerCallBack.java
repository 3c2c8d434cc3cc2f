package com.syririx.xplayer.interfaces;

/**
 * What a player view reports to its screen: preparing done, the first start, progress, loading,
 * completion, errors and each change of state. Every hook does nothing unless overridden.
 */
public class XPlayerCallBack {
    public void onPrepared() {
    }

    public void onStart() {
    }

    public void onLoadingEnd() {
    }

    public void playProgress(long current, long duration) {
    }

    public void onCompletion() {
    }

    public void onError(int code, String msg) {
    }

    public void onPlayerState(int playerState) {
    }

    public void onAdsPlayStart() {
    }
}
