package com.syririx.xwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled in colour up to a percent (0 to 100), at once or animated.
 */
public class ColorProgress extends View {
    public float mPercent;
    public ValueAnimator mAnimator;
    public final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF mRect = new RectF();

    public ColorProgress(Context context) {
        this(context, null);
    }

    public ColorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E7E7E7"));
    }

    public void setCurProgressPercent(float percent) {
        release();
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setCurProgressPercentWithAnim(float percent) {
        release();
        mAnimator = ValueAnimator.ofFloat(mPercent, Math.max(0, Math.min(100, percent)));
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** Stops a running animation where it is. */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);
        float right = getWidth() * mPercent / 100f;
        if (right <= 0) {
            return;
        }
        mBarPaint.setShader(new LinearGradient(0, 0, Math.max(right, 1), 0,
                Color.parseColor("#FEBB00"), Color.parseColor("#FF7F00"), Shader.TileMode.CLAMP));
        mRect.set(0, 0, Math.max(right, h), h);
        canvas.drawRoundRect(mRect, r, r, mBarPaint);
    }
}
