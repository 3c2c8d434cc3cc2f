/*
 * A recording button with a centre icon, side wave animations, a hexagon progress ring and a
 * caption, moved through its states by the caller. initRecord shows the idle microphone with the
 * caller's click handler. startRecord spins the centre and reports onRecordStart. realStartRecord
 * shows the waves, runs a countdown that moves the ring and reports seconds, and lets a tap stop
 * early. finishUpload shows the upload spinner, and error shows a retry state.
 * OperationStateListener receives the start, progress and finish events, while isRecording covers
 * only the span from realStartRecord to a finish or an error.
 */
package com.minobex.ns.ui.study.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xwidget.SexangleView;
import com.syririx.xwidget.XToast;
import com.minobex.sdkns.R;

import com.syririx.xbase.utils.XNetworkUtils;
import app.tracker.api.click.ClickTrackAgent;

/**
 * 录音圆形波
 */

public class SDKDynamicView extends RelativeLayout {

    public SexangleView mSexangleView;
    public ImageView mLeftImageView;
    public ImageView mCenterImageView;
    public ImageView mRightImageView;
    /**
     * Loaded once in init and reused by startRecord and finishUpload; release and clearCenter
     * cancel it.
     */
    public Animation ImageRotateAnimation;
    public TextView mBottomTextView;

    // 录音开始结束 监听
    public OperationStateListener mListener;

    /**
     * realStartRecord sets it to true. It goes false on a tap to stop, on error, and on the last
     * tick when a listener exists.
     */
    public boolean isRecording = false;

    public SDKDynamicView(Context context) {
        this(context, null);
    }

    public SDKDynamicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDKDynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressLint("NewApi")
    public SDKDynamicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_view_sdk, this, true);
        mSexangleView = (SexangleView) findViewById(R.id.sex);
        mSexangleView.setRadius(dp2px(10));
        mSexangleView.setSexangleWidth(dp2px(7));
        mSexangleView.setShader(null);
        mSexangleView.setInterpolator(new LinearInterpolator());
        mCenterImageView = (ImageView) findViewById(R.id.iv_center);
        mRightImageView = (ImageView) findViewById(R.id.iv_right);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mBottomTextView = (TextView) findViewById(R.id.tv_bottom);
        mBottomTextView.setText("点击开始录音");

        ImageRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dynamic_anim_center);
    }

    // 初始化录音小话筒
    public void initRecord(View.OnClickListener onClickListener) {
        mLeftImageView.setVisibility(View.GONE);
        mRightImageView.setVisibility(View.GONE);
        mSexangleView.setProgress(0);
        mBottomTextView.setText("点击开始录音"); // 点击开始录音
        mCenterImageView.setClickable(true);
        // realStartRecord and error later replace this with their own handlers, so initRecord must
        // be called again to restore the caller's handler.
        mCenterImageView.setOnClickListener(onClickListener);
        mCenterImageView.setBackgroundResource(R.mipmap.ic_record);
        invalidate();
    }

    // 开始录音
    public void startRecord() {
        // Stays unclickable until realStartRecord or error makes the centre tappable again.
        mCenterImageView.setClickable(false);
        mCenterImageView.setBackgroundResource(R.mipmap.ic_dynamic_anim_center);
        mCenterImageView.startAnimation(ImageRotateAnimation);
        mBottomTextView.setText("");
        invalidate();
        if (mListener != null) {
            mListener.onRecordStart();
        }

    }

    // 结束录音
    public void finishUpload() {
        mLeftImageView.setVisibility(View.GONE);
        mRightImageView.setVisibility(View.GONE);
        mSexangleView.setProgress(0);
        mBottomTextView.setText("录音上传中"); // 录音上传中
        // Clearing before restarting makes the spin start over instead of continuing a running
        // rotation.
        mCenterImageView.clearAnimation();
        mCenterImageView.setClickable(false);
        mCenterImageView.setBackgroundResource(R.mipmap.ic_dynamic_anim_center);
        mCenterImageView.startAnimation(ImageRotateAnimation);
    }

    // 取消录音
    public void cancel() {
        // Runs the error path first, so after cancel the view sits in the retry state with the
        // timer stopped and the animations cancelled.
        error();
        mSexangleView.setProgress(0);
        release();
        waveEmpty();
        invalidate();

    }

    // 是否正在录音
    public boolean isRecording() {
        return isRecording;
    }

    // 进度更新
    public void realStartRecord(int maxSecond) {
        isRecording = true;
        // Removes the startRecord spinner and caption before the microphone icon and the waves go
        // up.
        clearCenter();

        mCenterImageView.setBackgroundResource(R.mipmap.ic_record);

        startRecordWave();

        // The countdown is started with a step of 10 and a total of maxSecond * 100 counts.
        // progress is count / maxSecond in integer division: with maxSecond 60, count 3000 gives
        // 50 and the last count, 5999, gives 99.
        RxTimerUtil.getInstance()
                .countDown(10L, maxSecond * 100, count -> {
                    int progress = (int) (count / maxSecond);
                    mSexangleView.setProgress(progress);
                    // The last count ends the recording, and onRecordFinish(true) marks that the
                    // limit was reached. isRecording is cleared only when a listener is set.
                    if (count == maxSecond * 100 - 1) {
                        if (mListener != null) {
                            isRecording = false;
                            mListener.onRecordFinish(true);
                        }
                        mCenterImageView.setClickable(false);
                        waveEmpty();
                    }
                    if (mListener != null) {
                        // Divides count + 1 by 100, so with maxSecond 60, count 99 reports second
                        // 1 and count 5999 reports second 60.
                        int second = (int) ((count + 1) / 100);
                        mListener.onProgress(second);
                    }
                    invalidate();
                });

        mBottomTextView.setText("点击结束录音");
        mCenterImageView.setClickable(true);
        // A tap during recording stops early: it reports onRecordFinish(false), resets the ring
        // and cancels the countdown through the same RxTimerUtil accessor that started it.
        mCenterImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (mListener != null) {
                    isRecording = false;
                    mListener.onRecordFinish(false);
                }
                mCenterImageView.setClickable(false);
                mSexangleView.setProgress(0);
                RxTimerUtil.getInstance().cancel();

            }
        });
        invalidate();
    }

    // 设置监听
    public void setOperationStateListener(OperationStateListener l) {
        this.mListener = l;
    }

    public void error() {
        isRecording = false;
        // Shows the toast only when the network is unavailable; the reset below runs either way.
        if (!XNetworkUtils.isAvailable()) {
            XToast.error("网络好像断开了,\\n 请检查网络连接");
        }
        mCenterImageView.clearAnimation();
        mLeftImageView.clearAnimation();
        mRightImageView.clearAnimation();
        waveEmpty();
        mSexangleView.setProgress(0);
        RxTimerUtil.getInstance().cancel();

        mCenterImageView.setBackgroundResource(R.mipmap.ic_voice);

        mBottomTextView.setText("点击重试");
        mCenterImageView.setClickable(true);
        // Retry goes back into startRecord when the network is available, or repeats this error
        // state otherwise.
        mCenterImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (!XNetworkUtils.isAvailable()) {
                    error();
                } else {
                    startRecord();
                }
            }
        });
    }

    /**
     * Stops the countdown and the centre and wave animations without changing the icons or the
     * caption.
     */
    public void release() {
        RxTimerUtil.getInstance().cancel();
        ImageRotateAnimation.cancel();
        mLeftImageView.clearAnimation();
        mRightImageView.clearAnimation();
    }

    private void clearCenter() {
        mBottomTextView.setText("");
        ImageRotateAnimation.cancel();
        mCenterImageView.clearAnimation();
        mCenterImageView.setBackgroundResource(0);
    }

    private void waveEmpty() {
        // Hides both waves and resets them to their first static frames.
        mLeftImageView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mLeftImageView.setBackgroundResource(R.mipmap.ic_anim_wave_left1);
        mRightImageView.setBackgroundResource(R.mipmap.ic_anim_wave_right1);
    }

    private void startRecordWave() {
        mLeftImageView.setVisibility(VISIBLE);
        mRightImageView.setVisibility(VISIBLE);
        mLeftImageView.setBackgroundResource(R.drawable.dynamic_anim_left_reverse_sdk);
        // The casts below need both backgrounds to be AnimationDrawable; any other drawable type
        // throws ClassCastException.
        mRightImageView.setBackgroundResource(R.drawable.dynamic_anim_right_reverse_sdk);
        ((AnimationDrawable) mLeftImageView.getBackground()).start();
        ((AnimationDrawable) mRightImageView.getBackground()).start();
    }

    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5, which truncates to 20, and
        // at density 1.5 it gives 15.5, which truncates to 15.
        return (int) (dp * scale + 0.5f);
    }

    // 录音开始 结束异步处理
    public static abstract class OperationStateListener {

        // 进度条
        public abstract void onProgress(int second);

        /**
         * isOver is true when the countdown reached its last count and false when the user tapped
         * to stop.
         */
        public abstract void onRecordFinish(boolean isOver);

        public abstract void onRecordStart();
    }
}
