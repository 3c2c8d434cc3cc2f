/*
 * Draws a record-player style disc whose platter spins and whose handle swings in while playing
 * and swings back when paused. init picks one of four layouts by channel and by tablet check, then
 * looks up the disc, handle and cover views inside it. start and pause check isPlaying, switch the
 * animations and notify actionCallback. updatePLayState switches the same animations on a state
 * change but never calls the callback. Animations are loaded on first use and reused until release
 * drops them.
 */
package com.minobex.ns.ui.study.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdkns.R;

public class DiscView extends RelativeLayout {


    /**
     * Shared by start, pause, updatePLayState and isPlaying(). Each entry point compares against
     * it before animating, so repeated calls do nothing.
     */
    public boolean isPlaying = false;
    public Context mContext;

    public View mFlDisc;
    public Animation rotationAnim = null;
    public ImageView mIvHandle;
    public ImageView mIvPic;
    public Animation mHandleAnim;
    public View mRoot;
    public Animation mHandleAnim2;

    public DiscView(Context context) {
        this(context, null);
    }

    public DiscView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DiscView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        this.init();
    }

    public void init() {
        // Chooses among four layouts: the channel string selects the app variant or the default,
        // and the tablet check selects the pad variant within each.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_discview_pad_app_pad_u, null);
            } else {
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_discview_app, null);
            }
        } else {
            if (XAPPdeviceUtil.isTabletDevice(mContext)) {
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_discview_pad, null);
            } else {
                mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_discview, null);
            }
        }
        // The inflated root is added as the only child, so the lookups below search inside it.
        addView(mRoot);
        mFlDisc = mRoot.findViewById(R.id.fl_disc);
        mIvHandle = (ImageView) mRoot.findViewById(R.id.iv_handle);
        mIvPic = (ImageView) mRoot.findViewById(R.id.iv_pic);
    }


    public void updatePLayState(boolean isPlaying) {
        // Only a change of state animates, and the callback is not fired here, unlike in start and
        // pause.
        if (this.isPlaying != isPlaying) {
            this.isPlaying = isPlaying;
            if (isPlaying) {
                playState();
            } else {
                pauseState();
            }
        }

    }

    private void playState() {
        isPlaying = true;
        setDiscRotation();
        setHandleRotation();
    }

    private void pauseState() {
        isPlaying = false;
        mFlDisc.clearAnimation();
        setHandleRotationBack();
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setCover(Bitmap icon) {
        mIvPic.setImageBitmap(icon);
    }


    public void initNeedle(boolean isPlaying) {


    }

    /**
     * 开始播放
     */
    public void start() {
        // When already playing, it returns before animating or calling back, so onPlay fires once
        // per transition.
        if (isPlaying) {
            return;
        }
        isPlaying = true;
        playState();
        if (actionCallback != null) {
            actionCallback.onPlay();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        pauseState();
        if (actionCallback != null) {
            actionCallback.onPause();
        }
    }

    private void setDiscRotation() {
        // Loaded on the first play and kept; release sets it to null, so the next play loads it
        // again. Linear interpolation keeps the spin speed even, and fillAfter keeps the last
        // frame.
        if (rotationAnim == null) {
            rotationAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dynamic_anim_center_sound);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotationAnim.setInterpolator(interpolator);
            rotationAnim.setFillAfter(true);
        }
        // Clearing first drops any animation still attached, so the rotation restarts from its
        // beginning.
        mFlDisc.clearAnimation();
        mFlDisc.setAnimation(rotationAnim);
        rotationAnim.startNow();
    }

    private void setHandleRotation() {
        if (mHandleAnim2 == null) {
            mHandleAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.disc_handle_anim_rotation);
            LinearInterpolator interpolator = new LinearInterpolator();
            mHandleAnim2.setInterpolator(interpolator);
            // fillAfter holds the handle at its swung-in end angle while playing, and fillBefore
            // false keeps the start frame from being applied before the animation begins.
            mHandleAnim2.setFillAfter(true);
            mHandleAnim2.setFillBefore(false);
        }
        Log.e("XXXSHUH", "11111");
        mIvHandle.clearAnimation();
        mIvHandle.setAnimation(mHandleAnim2);
        mHandleAnim2.startNow();
    }

    private void setHandleRotationBack() {
        // The back swing is loaded once, and no fill flags are set on it here.
        if (mHandleAnim == null) {
            mHandleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.disc_handle_anim_rotation_back);
            LinearInterpolator interpolator = new LinearInterpolator();
            mHandleAnim.setInterpolator(interpolator);
        }
        Log.e("XXXSHUH", "22222");
        mIvHandle.clearAnimation();
        mIvHandle.setAnimation(mHandleAnim);
        mHandleAnim.startNow();
    }

    /**
     * Cancels and drops all three animations, so the next start or pause loads the resources
     * again.
     */
    public void release() {
        if (rotationAnim != null) {
            rotationAnim.cancel();
            rotationAnim = null;
        }

        if (mHandleAnim != null) {
            mHandleAnim.cancel();
            mHandleAnim = null;
        }
        if (mHandleAnim2 != null) {
            mHandleAnim2.cancel();
            mHandleAnim2 = null;
        }
    }

    /**
     * Optional listener for start and pause; when it is null, no one is notified.
     */
    public onActionCallback actionCallback;

    public interface onActionCallback {
        void onPlay();

        void onPause();

    }
}
