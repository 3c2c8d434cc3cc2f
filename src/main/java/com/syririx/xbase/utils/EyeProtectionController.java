/*
 * Keeps eye-protection and reminder settings in the default SPUtils store and applies a filter
 * color to a window. setProtectionLevel turns a level into a tinted, partly transparent color laid
 * over the window's DecorView. startTimer schedules a runnable that posts an
 * EyeProtectionTimerEvent to the default EventBus after the saved number of minutes and then
 * reschedules itself, so the event repeats until cancleTimer removes it. The shared instance comes
 * from getInstance.
 */
package com.syririx.xbase.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Window;

import com.syririx.xbase.event.EyeProtectionTimerEvent;

import org.greenrobot.eventbus.EventBus;

public class EyeProtectionController {
    public static final String SP_KEY_EYES_PROTECTION_IS_ON = "protection_is_on";
    public static final String SP_KEY_EYES_PROTECTION_LEVEL = "protection_level";
    public static final String SP_KEY_EYES_CLOCK_IS_ON = "clock_is_on";
    public static final String SP_KEY_EYES_CLOCK_TIME = "clock_time";

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that first creates
     * the instance.
     */
    public Handler mHandler = new Handler();
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new EyeProtectionTimerEvent());
            //循环启动，再次开始
            startTimer();
        }
    };

    public static EyeProtectionController sInstance = null;

    public static EyeProtectionController getInstance() {
        if (sInstance == null) {
            synchronized (EyeProtectionController.class) {
                if (sInstance == null) {
                    sInstance = new EyeProtectionController();
                }
            }
        }
        return sInstance;
    }

    public void saveClockOn(boolean b) {
        SPUtils.save(SP_KEY_EYES_CLOCK_IS_ON, b);
    }

    public void saveClockTime(int min) {
        SPUtils.save(SP_KEY_EYES_CLOCK_TIME, min);
    }

    public void saveEyeProtectOn(boolean b) {
        SPUtils.save(SP_KEY_EYES_PROTECTION_IS_ON, b);
    }

    public void saveProtectionLevel(int level) {
        SPUtils.save(SP_KEY_EYES_PROTECTION_LEVEL, level);
    }

    public boolean isClockOn() {
        return SPUtils.get(SP_KEY_EYES_CLOCK_IS_ON, false);
    }

    public int getClockTime() {
        return SPUtils.get(SP_KEY_EYES_CLOCK_TIME, -1);
    }

    public boolean isEyeProtectOn() {
        return SPUtils.get(SP_KEY_EYES_PROTECTION_IS_ON, false);
    }

    public int getProtectionLevel() {
        // 25 is the level reported before any level has been saved.
        return SPUtils.get(SP_KEY_EYES_PROTECTION_LEVEL, 25);
    }

    // API 23及以上直接在DecorView上设置前景色作为过滤层
    public void setProtectionLevel(Window w, int level) {
        // Below API 23 the color is still computed but nothing is applied to the window.
        int Color = calculateFilterColor(level);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            w.getDecorView().setForeground(new ColorDrawable(Color));
        }
    }

    private int calculateFilterColor(int level) {
        // 级别限制在0~80之间，级别越高，过滤层越不透明
        if (level < 0) {
            level = 0;
        } else if (level > 80) {
            level = 80;
        }
        // Example: level 40 gives ratio 0.5, so alpha 90, red 105, green 95, blue 30; level 80
        // gives alpha 180 with color (10, 10, 0), and level 0 gives a fully transparent filter.
        float ratio = (float)level / 80f;
        int alpha = (int)(ratio * 180.0f);
        int red = (int)(200.0f - ratio * 190.0f);
        int green = (int)(180.0f - ratio * 170.0f);
        int blue = (int)(60.0f - ratio * (120.0f - 60.0f));
        return Color.argb(alpha, red, green, blue);
    }

    //开启定时器
    public void startTimer() {
        // Removing first means repeated calls leave a single pending run instead of stacking them.
        // The delay is minutes times 60000 ms, e.g. 20 minutes gives 1200000; an unsaved time
        // reads -1, and Handler treats the resulting negative delay as zero.
        cancleTimer();
        mHandler.postDelayed(mRunnable, getClockTime() * 60 * 1000);//延迟N分钟发送事件
    }

    //取消定时器
    public void cancleTimer() {
        mHandler.removeCallbacks(mRunnable);
    }
}
