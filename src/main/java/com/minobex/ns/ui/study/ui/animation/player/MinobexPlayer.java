package com.minobex.ns.ui.study.ui.animation.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import com.minobex.ns.ui.UIHelper;

import app.callback.BasePlayerView;

/**
 * 播放器
 */
public class MinobexPlayer extends BasePlayerView{

    public MinobexPlayerListener minobexPlayerListener;
    public long temp;
    public Context context;


    public MinobexPlayer(Context context) {
        super(context);
        this.context=context;
    }

    public MinobexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }


    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (minobexPlayerListener != null) {
            minobexPlayerListener.onPlayOver();
            Log.e("playdadd111111","播放完毕。。。");
        } else {
            Log.e("playdadd22222","播放完毕。。。");

            //备用广播
            Intent intent=new Intent("com.minobex.ns.activity.video.play.next");
            UIHelper.sendBroadcast(context,intent);
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Progress is forwarded only when the position changed since the last tick, so repeated
        // ticks at the same position (for example while paused) reach the listener once.
        if (temp != position) {
            if (minobexPlayerListener != null) {
                minobexPlayerListener.onProgress(progress, position, duration);
            }
        }
        // Updated even when no listener is set, so a listener added later still gets deduplicated
        // ticks.
        temp = position;
    }

    public void setMinobexPlayerListener(MinobexPlayerListener minobexPlayerListener) {
        this.minobexPlayerListener = minobexPlayerListener;
    }

    public interface MinobexPlayerListener {
        void onProgress(int progress, long position, long duration);

        void onPlayOver();
    }

}
