package com.syririx.xwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A hexagon outline with rounded corners; a coloured stroke runs round it from the top corner up to
 * the progress (0 to 100), through the interpolator.
 */
public class SexangleView extends View {
    public float mProgress;
    public int mRadius;
    public int mSexangleWidth = 10;
    public Shader mShader;
    public Interpolator mInterpolator;
    public final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path mPath = new Path();
    public final Path mDst = new Path();

    public SexangleView(Context context) {
        this(context, null);
    }

    public SexangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.parseColor("#E7E7E7"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF7F00"));
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setSexangleWidth(int width) {
        mSexangleWidth = width;
        invalidate();
    }

    /** The progress stroke's shader; null draws it in plain colour. */
    public void setShader(Shader shader) {
        mShader = shader;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mSexangleWidth / 2f;
        mPath.reset();
        for (int i = 0; i <= 6; i++) {
            double a = Math.toRadians(-90 + 60 * i);
            float x = cx + (float) (r * Math.cos(a));
            float y = cy + (float) (r * Math.sin(a));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
        CornerPathEffect corners = mRadius > 0 ? new CornerPathEffect(mRadius) : null;
        mBgPaint.setStrokeWidth(mSexangleWidth);
        mBgPaint.setPathEffect(corners);
        canvas.drawPath(mPath, mBgPaint);

        float fraction = mProgress / 100f;
        if (mInterpolator != null) {
            fraction = mInterpolator.getInterpolation(fraction);
        }
        if (fraction <= 0) {
            return;
        }
        PathMeasure measure = new PathMeasure(mPath, false);
        mDst.reset();
        measure.getSegment(0, measure.getLength() * fraction, mDst, true);
        mPaint.setStrokeWidth(mSexangleWidth);
        mPaint.setPathEffect(corners);
        mPaint.setShader(mShader);
        canvas.drawPath(mDst, mPaint);
    }
}
