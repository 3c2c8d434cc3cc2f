package com.minobex.ns.ui.study.ui.fm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the FM screen binds while it plays (the player itself is AudioPlayer.get()).
 */
public class PlayService extends Service {

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }
}
