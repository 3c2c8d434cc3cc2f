/*
 * Extends the XPlayerStd player to record its last reported playback state and to customize
 * leaving fullscreen. Each state override calls the parent first, then stores a number in state
 * for getState. gotoNormalCompletion moves the view from the activity's decor view back into the
 * last container of XPlayer's shared CONTAINER_LIST, then restores normal screen, orientation and
 * system UI.
 */
package com.minobex.organ.newstandard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.syririx.xplayer.utils.XPlayerUtils;
import com.syririx.xplayer.views.XPlayer;
import com.syririx.xplayer.views.XPlayerStd;

public class VideoPlayView extends XPlayerStd {
    // 当前状态。0=>init,1=>preparing,2=>playing,3=>pause
    public int state = 0;
    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 0 until the first of the three state callbacks below runs, and after that whichever
     * of them ran last.
     */
    public int getState(){
        return state;
    }
    @Override
    public void gotoNormalCompletion() {
        goBackFullScreenTime = System.currentTimeMillis();

        ViewGroup vp = (ViewGroup) (XPlayerUtils.scanForActivity(mContext)).getWindow().getDecorView();
        // The view must leave the decor view first, since Android refuses to add a view that still
        // has a parent, and the addView below needs that.
        vp.removeView(this);
        textureViewContainer.removeView(textureView);

        // The placeholder at blockIndex is swapped for this view, then the last container is
        // removed so the next exit uses the one before it.
        XPlayer.CONTAINER_LIST.getLast().removeViewAt(blockIndex);
        XPlayer.CONTAINER_LIST.getLast().addView(this, blockIndex, blockLayoutParams);
        XPlayer.CONTAINER_LIST.removeLast();
        setScreenNormal();//去掉全屏配置
        XPlayerUtils.showStatusBar(mContext);//退出全屏后显示状态栏
        XPlayerUtils.setRequestedOrientation(mContext, XPlayer
                .NORMAL_ORIENTATION);
        XPlayerUtils.showSystemUI(mContext);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        state = 3;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        state = 2;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        state = 1;
    }
}
