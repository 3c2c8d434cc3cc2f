package com.minobex.ns.ui.study.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator for a download: the ring fills with the percent done, coloured by
 * the task's status.
 */
public class CircleProgressBar extends View {
    public enum Status {
        Waiting, Loading, OnlyLoading, Pause, UnZip, Finish, Error
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Status status = Status.Waiting;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(status == Status.Error ? Color.RED : status == Status.Finish ? Color.rgb(0, 160, 80) : Color.rgb(255, 130, 2));
        canvas.drawArc(oval, -90, status == Status.Finish ? 360 : progress * 3.6f, false, paint);
    }
}
