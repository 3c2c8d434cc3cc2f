/*
 * Draws text with an outline: each onDraw first paints the text as a stroke in the outline colour,
 * then restores fill style and the original colours and paints it again on top.
 */
package com.minobex.ns.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    public int mStrokeColor = Color.WHITE;
    public float mStrokeWidth = 0.5F;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A width of zero or less skips the outline pass, leaving one normal draw.
        if (mStrokeWidth > 0.0F) {
            Paint paint = this.getPaint();
            // Saved before setTextColor replaces it, so the full colour list, including per-state
            // colours, can be put back.
            ColorStateList textColor = this.getTextColors();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            this.setTextColor(mStrokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            this.setTextColor(textColor);
        }

        super.onDraw(canvas);
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }
}
