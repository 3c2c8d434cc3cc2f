package com.minobex.ns.ui.study.ui;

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
 * The hexagon ring around the record button: a grey outline whose stroke fills clockwise from
 * the top as the progress (0 to 100) grows. radius rounds the corners, sexangleWidth is the
 * stroke width; a shader, when set, paints the filled part.
 */
public class SDKSexangleView extends View {

    public int radius;
    public int sexangleWidth = 10;
    public Shader shader;
    public Interpolator interpolator;
    public int progress;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SDKSexangleView(Context context) {
        this(context, null);
    }

    public SDKSexangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#e6e6e6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#20b36e"));
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSexangleWidth(int sexangleWidth) {
        this.sexangleWidth = sexangleWidth;
        invalidate();
    }

    public void setShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f - sexangleWidth / 2f;
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Path path = new Path();
        for (int i = 0; i <= 6; i++) {
            double angle = Math.toRadians(-90 + 60 * i);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        CornerPathEffect corners = radius > 0 ? new CornerPathEffect(radius) : null;
        trackPaint.setStrokeWidth(sexangleWidth);
        trackPaint.setPathEffect(corners);
        canvas.drawPath(path, trackPaint);
        if (progress <= 0) {
            return;
        }
        float fraction = progress / 100f;
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        PathMeasure measure = new PathMeasure(path, false);
        Path done = new Path();
        measure.getSegment(0, measure.getLength() * fraction, done, true);
        progressPaint.setStrokeWidth(sexangleWidth);
        progressPaint.setPathEffect(corners);
        progressPaint.setShader(shader);
        canvas.drawPath(done, progressPaint);
    }
}
