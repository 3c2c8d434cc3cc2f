/*
 * Gives vibration and sound feedback through static Vibrator, MediaPlayer and Context fields that
 * only the constructor fills. An instance must therefore exist before any static method except
 * startAlarm runs. destroy stops and releases the shared player, and playvoid then fails silently
 * until the constructor runs again.
 */
package com.minobex.ns.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class TipHelper {


    public static Vibrator vibrator;
    public static MediaPlayer mediaPlayer;
    public static Context myContext;

    public TipHelper(Context context) {
        myContext = context;
        vibrator = (Vibrator) myContext.getSystemService(Context.VIBRATOR_SERVICE);
        mediaPlayer=new MediaPlayer();
    }

    /**
     * 使手机震动milliseconds毫秒
     *
     */
    public static void Vibrate(long milliseconds)
    {
        vibrator.vibrate(milliseconds);
    }

    /**
     * 使手机按照pattern的频率震动,
     *
     */
    public static void Vibrate(long[] pattern,boolean isRepeat)
    {
        // The second argument is the index to repeat from: 1 loops from pattern[1], so {0, 200,
        // 100} vibrates 200 ms, pauses 100 ms and repeats until cancel, while -1 plays the pattern
        // once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }


    public static void destroy(){
        vibrator.cancel();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    public static void  playvoid(int beep) {
        try {
            // reset returns the shared player to idle so each call may set a new data source.
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            Uri uri = null;
            if (beep != 1 && beep != 2) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            mediaPlayer.setDataSource(myContext, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // prepare() is synchronous, so playback starts right after it; the listener below is
            // attached only once preparing has finished.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {}
    }

    /**
     * 播放系统通知铃声,Ringtone是一个封装类
     *
     * @param context
     */
    public static void startAlarm(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(uri==null){
            return;
        }
        // A separate Ringtone object, so destroy does not stop it.
        Ringtone mRingtone = RingtoneManager.getRingtone(context, uri);
        mRingtone.play();
    }
}
