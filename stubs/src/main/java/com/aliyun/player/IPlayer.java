// Stand-in for the Aliyun player SDK (not served): the player's listener types, as the app's
// player engine (com.syririx.xplayer.engines.XMediaAliyun) uses them.
package com.aliyun.player;

public interface IPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int code, String msg);
    }

    interface OnSubtitleDisplayListener {
        void onSubtitleExtAdded(int trackIndex, String url);

        void onSubtitleShow(int trackIndex, long id, String data);

        void onSubtitleHide(int trackIndex, long id);
    }
}
