/*
 * A RelativeLayout that inflates its own layout and drives a voice-recording control through a
 * series of states. initRecord prepares the record button. startRecord runs a countdown with a
 * wave animation. recognise spins the center icon while scoring. recogniseSuccess and showScore
 * then show the outcome with star rows and a count of remaining attempts. error, pause and the
 * cancel methods fall back to a retry state. Each state swaps the center icon's background and
 * click listener, and reports its transitions through an optional OperationStateListener.
 */
package com.syririx.xwidget;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xbase.utils.XNetworkUtils;

import app.tracker.api.click.ClickTrackAgent;

public class DynamicView extends RelativeLayout {


    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SexangleView mSexangleView;
    public ImageView mLeftImageView, mRightImageView, mCenterImageView, mIvNext, mIvReply, mIvMask;
    public LinearLayout mLlStar1, mLlStar2, mLlStar3, mLlStar4, mLlStar5;
    public TextView mBottomTextView;
    /**
     * Remaining recording attempts. initRecord sets it to 10 and each showScore call spends one,
     * so after the tenth score the center button is disabled and the mask is shown.
     */
    public int retryTime = 0;
    /**
     * Set true by startRecord and false by error, pause, the stop click or the end of the
     * countdown. The last two clear it only when a listener is attached.
     */
    public boolean isRecording = false;

    /**
     * Optional. Every callback site checks it for null, so the view works without one but then
     * reports nothing.
     */
    public OperationStateListener mListener;
    /**
     * Loaded once in init and reused by each recognise call; clearCenter and release cancel it.
     */
    public Animation ImageRotateAnimation;

    @SuppressLint("NewApi")
    public DynamicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void init() {
        // Attaches the inflated layout directly to this view, so every findViewById below searches
        // those children. The layout must contain each id looked up here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_view, this, true);
        mSexangleView = findViewById(R.id.sex);
        mSexangleView.setRadius(dp2px(10));
        mSexangleView.setSexangleWidth(dp2px(7));
        mSexangleView.setShader(null);
        mSexangleView.setInterpolator(new LinearInterpolator());
        mCenterImageView = findViewById(R.id.iv_center);
        mRightImageView = findViewById(R.id.iv_right);
        mLeftImageView = findViewById(R.id.iv_left);
        mBottomTextView = findViewById(R.id.tv_bottom);
        mBottomTextView.setText("点击开始录音");
        mIvNext = findViewById(R.id.iv_next);
        mIvReply = findViewById(R.id.iv_reply);
        mLlStar1 = findViewById(R.id.ll_star1);
        mLlStar2 = findViewById(R.id.ll_star2);
        mLlStar3 = findViewById(R.id.ll_star3);
        mLlStar4 = findViewById(R.id.ll_star4);
        mLlStar5 = findViewById(R.id.ll_star5);
        mIvMask = findViewById(R.id.iv_mask);
        ImageRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dynamic_anim_center);
    }

    /**
     * Resets the center to a blank state: empty label, rotation stopped and background removed
     * (resource id 0). The caller then sets the next icon.
     */
    private void clearCenter() {
        mBottomTextView.setText("");
        ImageRotateAnimation.cancel();
        mCenterImageView.clearAnimation();
        mCenterImageView.setBackgroundResource(0);
    }

    /**
     * Ends in the retry state. error() installs the retry label and click handler, which stay in
     * place, and then progress, timer and waves are reset.
     */
    public void cancel() {
        error();
        mSexangleView.setProgress(0);
        release();
        waveEmpty();
        invalidate();
    }

    /**
     * 读题停止动画
     */
    public void cancelForRead() {
        error();
        // Differs from cancel only in switching the label back to the start prompt; the retry
        // click handler installed by error() is kept.
        mBottomTextView.setText("点击开始录音");
        mSexangleView.setProgress(0);
        release();
        waveEmpty();
        invalidate();
    }

    /**
     * The network check here only decides whether to show the toast. The click handler checks
     * again: it re-enters error() while still offline, and otherwise asks the listener to restart.
     */
    public void error() {
        isRecording = false;
        if (!XNetworkUtils.isAvailable()) {
            XToast.error(StringUtils.getString(R.string.check_network));
        }
        mCenterImageView.clearAnimation();
        mLeftImageView.clearAnimation();
        mRightImageView.clearAnimation();
        waveEmpty();
        mCenterImageView.setBackgroundResource(R.mipmap.ic_voice);
        mBottomTextView.setText("点击重试");
        mCenterImageView.setClickable(true);
        mCenterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (!XNetworkUtils.isAvailable()) {
                    error();
                } else {
                    if (mListener != null) {
                        mListener.onReStart();
                    }
                }
            }
        });
    }

    /**
     * Final state: hides the waves and action buttons and disables the center icon. Nothing here
     * re-enables it, so initRecord is needed to record again.
     */
    public void finishUpload() {
        mLeftImageView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mIvReply.setVisibility(GONE);
        mIvNext.setVisibility(GONE);
        mSexangleView.setProgress(0);
        mBottomTextView.setText("评分完成");
        mCenterImageView.setBackgroundResource(R.mipmap.ic_recognise_success);
        mCenterImageView.setClickable(false);
    }

    /**
     * Resets to the initial record state and refills retryTime. The passed listener becomes the
     * center icon's click action.
     */
    public void initRecord(OnClickListener recordListener) {
        retryTime = 10;
        mLlStar1.setVisibility(GONE);
        mLlStar2.setVisibility(GONE);
        mLlStar3.setVisibility(GONE);
        mLlStar4.setVisibility(GONE);
        mLlStar5.setVisibility(GONE);
        mIvMask.setVisibility(GONE);
        mLeftImageView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mIvReply.setVisibility(GONE);
        mIvNext.setVisibility(GONE);
        mSexangleView.setProgress(0);
        mBottomTextView.setText("点击开始录音");
        mCenterImageView.setClickable(true);
        mCenterImageView.setOnClickListener(recordListener);
        mCenterImageView.setBackgroundResource(R.mipmap.ic_record);
        invalidate();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Like error() but without the network toast; it also cancels the timer and resets progress.
     * The retry handler is the same.
     */
    public void pause() {
        isRecording = false;
        mCenterImageView.clearAnimation();
        release();
        mSexangleView.setProgress(0);
        waveEmpty();
        mCenterImageView.setBackgroundResource(R.mipmap.ic_voice);
        mBottomTextView.setText("点击重试");
        mCenterImageView.setClickable(true);
        mCenterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (!XNetworkUtils.isAvailable()) {
                    error();
                } else {
                    if (mListener != null) {
                        mListener.onReStart();
                    }
                }
            }
        });
        invalidate();
    }

    /**
     * Uses the forward wave frames for playback, while startRecordWave uses the reverse frames.
     */
    public void playMp3Anim() {
        clearCenter();
        mCenterImageView.setBackgroundResource(R.mipmap.ic_voice);
        startVoiceWave();
        invalidate();
    }

    /**
     * The rotation keeps running until recogniseSuccess, or another caller of clearCenter or
     * release, stops it.
     */
    public void recognise(int scoreMode) {
        if (mListener != null) {
            mListener.onRecogniseStart();
        }
        mCenterImageView.setBackgroundResource(R.mipmap.ic_dynamic_anim_center);
        mCenterImageView.startAnimation(ImageRotateAnimation);
        mBottomTextView.setText("正在评分");
        invalidate();
    }

    /**
     * Stops the scoring rotation first, so the icon is already static when the listener receives
     * the result string.
     */
    public void recogniseSuccess(String result) {
        //识别成功
        clearCenter();
        mCenterImageView.setBackgroundResource(R.mipmap.ic_voice);
        mBottomTextView.setText("评分完成");
        if (mListener != null) {
            mListener.onRecogniseFinish(result);
        }
        mSexangleView.setProgress(0);
        invalidate();
    }

    /**
     * Stops everything time-based. This includes the shared RxTimerUtil instance that drives the
     * startRecord countdown, the scoring rotation and the side wave animations.
     */
    public void release() {
        RxTimerUtil.getInstance().cancel();
        ImageRotateAnimation.cancel();
        mLeftImageView.clearAnimation();
        mRightImageView.clearAnimation();
    }

    public void setOperationStateListener(OperationStateListener l) {
        this.mListener = l;
    }

    public void showFiveStarView() {
        mLlStar5.setVisibility(VISIBLE);
    }

    /**
     * Spends one attempt, shows the next and reply buttons, and picks one star row from percent.
     */
    public void showScore(int percent, final OnClickListener onNextListener, final OnClickListener onReplyListener, final OnClickListener onRecordListener) {
        retryTime--;
        mLeftImageView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mIvNext.setVisibility(VISIBLE);
        mIvNext.setOnClickListener(onNextListener);
        mIvReply.setVisibility(VISIBLE);
        mIvReply.setOnClickListener(onReplyListener);
        // Bands: below 30 shows row 1, 30 to 44 row 2, 45 to 59 row 3, and 60 to 79 row 4; for
        // example, 52 shows only row 3. A value of 80 or more hides all five rows here;
        // showFiveStarView is the separate call that reveals row 5.
        if (percent < 30) {
            mLlStar1.setVisibility(VISIBLE);
            mLlStar2.setVisibility(GONE);
            mLlStar3.setVisibility(GONE);
            mLlStar4.setVisibility(GONE);
            mLlStar5.setVisibility(GONE);
        } else if (percent < 45) {
            mLlStar1.setVisibility(GONE);
            mLlStar2.setVisibility(VISIBLE);
            mLlStar3.setVisibility(GONE);
            mLlStar4.setVisibility(GONE);
            mLlStar5.setVisibility(GONE);
        } else if (percent < 60) {
            mLlStar1.setVisibility(GONE);
            mLlStar2.setVisibility(GONE);
            mLlStar3.setVisibility(VISIBLE);
            mLlStar4.setVisibility(GONE);
            mLlStar5.setVisibility(GONE);
        } else if (percent < 80) {
            mLlStar1.setVisibility(GONE);
            mLlStar2.setVisibility(GONE);
            mLlStar3.setVisibility(GONE);
            mLlStar4.setVisibility(VISIBLE);
            mLlStar5.setVisibility(GONE);
        } else {
            mLlStar1.setVisibility(GONE);
            mLlStar2.setVisibility(GONE);
            mLlStar3.setVisibility(GONE);
            mLlStar4.setVisibility(GONE);
            mLlStar5.setVisibility(GONE);
        }
        // With retryTime at 10 after initRecord, the first score leaves 9 and offers another
        // recording. The tenth score reaches 0 and locks the button under the mask.
        if (retryTime != 0) {
            mBottomTextView.setText("还有" + retryTime + "次录音机会");
            mCenterImageView.setClickable(true);
            mCenterImageView.setOnClickListener(onRecordListener);
        } else {
            mIvMask.setVisibility(VISIBLE);
            mBottomTextView.setText("重录机会用完啦");
            mCenterImageView.setClickable(false);
        }
    }

    /**
     * 开始录音
     */
    public void startRecord(int seconds) {
        // Set first, so isRecording() already reports true when the listener's onRecordStart runs.
        isRecording = true;
        clearCenter();
        mCenterImageView.setBackgroundResource(R.mipmap.ic_record);
        if(mListener != null){
            mListener.onRecordStart();
        }
        startRecordWave();
        // Progress is the tick divided by seconds, so for seconds = 10 (1000 ticks) tick 500 shows
        // 50. The tick equal to seconds * 100 - 1, here 999, counts as time up and reports
        // onRecordFinish(true).
        RxTimerUtil.getInstance().countDown(11L, seconds * 100, l -> {
            mSexangleView.setProgress(l / seconds);
            if (l == seconds * 100 - 1) {
                //录音时间到，自动结束录音
                if (mListener != null) {
                    isRecording = false;
                    mListener.onRecordFinish(true);
                }
                // Disabling the button after time is up stops the stop handler below from sending
                // a second finish report.
                mCenterImageView.setClickable(false);
                waveEmpty();
            }
            invalidate();
        });
        // The click listener is replaced after the countdown starts, so a tap now stops the
        // recording instead of starting it.
        mBottomTextView.setText("点击结束录音");
        mCenterImageView.setClickable(true);
        mCenterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (mListener != null) {
                    isRecording = false;
                    //正常点击停止录音
                    mListener.onRecordFinish(false);
                }
                mCenterImageView.setClickable(false);
                mSexangleView.setProgress(0);
                // Cancelling the timer here keeps the time-up branch from also firing
                // onRecordFinish(true).
                RxTimerUtil.getInstance().cancel();
            }
        });
        invalidate();
    }

    private void startRecordWave() {
        mLlStar1.setVisibility(GONE);
        mLlStar2.setVisibility(GONE);
        mLlStar3.setVisibility(GONE);
        mLlStar4.setVisibility(GONE);
        mLlStar5.setVisibility(GONE);
        mIvReply.setVisibility(GONE);
        mIvNext.setVisibility(GONE);
        mLeftImageView.setVisibility(VISIBLE);
        mRightImageView.setVisibility(VISIBLE);
        mLeftImageView.setBackgroundResource(R.drawable.dynamic_anim_left_reverse);
        mRightImageView.setBackgroundResource(R.drawable.dynamic_anim_right_reverse);
        // Both casts need the drawables to be animation lists; a plain image resource would throw
        // ClassCastException here.
        final AnimationDrawable leftAnim = (AnimationDrawable) mLeftImageView.getBackground();
        leftAnim.start();
        final AnimationDrawable rightAnim = (AnimationDrawable) mRightImageView.getBackground();
        rightAnim.start();
    }

    private void startVoiceWave() {
        mLeftImageView.setVisibility(VISIBLE);
        mRightImageView.setVisibility(VISIBLE);
        mLeftImageView.setBackgroundResource(R.drawable.dynamic_anim_left);
        mRightImageView.setBackgroundResource(R.drawable.dynamic_anim_right);
        final AnimationDrawable leftAnim = (AnimationDrawable) mLeftImageView.getBackground();
        leftAnim.start();
        final AnimationDrawable rightAnim = (AnimationDrawable) mRightImageView.getBackground();
        rightAnim.start();

    }

    /**
     * Hides the waves and resets them to a static first frame, so the next start begins from a
     * clean image.
     */
    private void waveEmpty() {
        mLeftImageView.setVisibility(GONE);
        mRightImageView.setVisibility(GONE);
        mLeftImageView.setBackgroundResource(R.mipmap.ic_anim_wave_left1);
        mRightImageView.setBackgroundResource(R.mipmap.ic_anim_wave_right1);
    }

    /**
     * Callbacks for the recording cycle. onReStart and onRecogniseStart default to no-ops; the
     * other three must be implemented.
     */
    public static abstract class OperationStateListener {
        public void onReStart() {
        }

        public abstract void onRecordStart();

        /**
         * @param isCompletion 是否是超时自动结束录音
         */
        public abstract void onRecordFinish(boolean isCompletion);

        public void onRecogniseStart() {
        }

        /**
         * Receives the result string passed to recogniseSuccess, unchanged.
         */
        public abstract void onRecogniseFinish(String jsonStr);
    }
}
