package com.syririx.xplayer.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.syririx.xplayer.engines.XMediaAliyun;
import com.syririx.xplayer.utils.LogPlayer;
import com.syririx.xplayer.utils.XPlayerUtils;

import java.util.LinkedList;

/**
 * A video player view: plays the url of setSource through the Aliyun engine into a TextureView,
 * and moves itself onto the window's decor view for full screen (gotoFullscreen) and back
 * (gotoNormalCompletion), leaving a placeholder in the container it came from.
 */
public class XPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final String TAG = "XPlayer";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_AUTO_COMPLETE = 4;
    public static final int STATE_ERROR = 5;
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    /** The containers full-screen players came from, the latest last. */
    public static final LinkedList<ViewGroup> CONTAINER_LIST = new LinkedList<>();
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public Context mContext;
    public ViewGroup textureViewContainer;
    public TextureView textureView;
    public XMediaAliyun mediaInterface;
    public String url;
    public int playerState = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public int blockIndex;
    public ViewGroup.LayoutParams blockLayoutParams;
    public long gotoFullscreenTime;
    public long goBackFullScreenTime;

    public XPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSource(String url) {
        this.url = url;
    }

    public void startPlay() {
        LogPlayer.i(TAG, "startPlay " + url);
        reset();
        textureView = new TextureView(mContext);
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaInterface = new XMediaAliyun(this);
        onStatePreparing();
        mediaInterface.prepare(url);
    }

    public AliPlayer getAliPlayer() {
        return mediaInterface == null ? null : mediaInterface.getAliPlayer();
    }

    /** Plays on when paused, pauses when playing. */
    public void togglePlay() {
        if (playerState == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (playerState == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        } else if (playerState != STATE_PREPARING) {
            startPlay();
        }
    }

    public void reset() {
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
        playerState = STATE_IDLE;
    }

    public void onStatePreparing() {
        playerState = STATE_PREPARING;
    }

    /** The engine has the source ready; it starts playing next. */
    public void onPrepared() {
    }

    public void onStatePlaying() {
        playerState = STATE_PLAYING;
    }

    public void onStatePause() {
        playerState = STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        playerState = STATE_AUTO_COMPLETE;
    }

    public void onStateError(int code, String msg) {
        LogPlayer.i(TAG, "error " + code + " " + msg);
        playerState = STATE_ERROR;
    }

    public void gotoFullscreen() {
        gotoFullscreenTime = System.currentTimeMillis();
        ViewGroup parent = (ViewGroup) getParent();
        blockIndex = parent.indexOfChild(this);
        blockLayoutParams = getLayoutParams();
        parent.removeView(this);
        parent.addView(new View(mContext), blockIndex, blockLayoutParams);
        CONTAINER_LIST.add(parent);
        ViewGroup decor = (ViewGroup) XPlayerUtils.scanForActivity(mContext).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScreenFullscreen();
        XPlayerUtils.hideStatusBar(mContext);
        XPlayerUtils.setRequestedOrientation(mContext, FULLSCREEN_ORIENTATION);
        XPlayerUtils.hideSystemUI(mContext);
    }

    /** Back from full screen into the slot the player left. */
    public void gotoNormalCompletion() {
        goBackFullScreenTime = System.currentTimeMillis();
        ViewGroup decor = (ViewGroup) XPlayerUtils.scanForActivity(mContext).getWindow().getDecorView();
        decor.removeView(this);
        CONTAINER_LIST.getLast().removeViewAt(blockIndex);
        CONTAINER_LIST.getLast().addView(this, blockIndex, blockLayoutParams);
        CONTAINER_LIST.removeLast();
        setScreenNormal();
        XPlayerUtils.showStatusBar(mContext);
        XPlayerUtils.setRequestedOrientation(mContext, NORMAL_ORIENTATION);
        XPlayerUtils.showSystemUI(mContext);
    }

    public void setScreenNormal() {
        screen = SCREEN_NORMAL;
    }

    public void setScreenFullscreen() {
        screen = SCREEN_FULLSCREEN;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaInterface != null) {
            mediaInterface.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
