package com.syririx.xwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syririx.xwidget.utils.XDensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart: one axis per dimension on a polygon grid, the dimensions' percents (0 to 1) drawn
 * as a filled polygon when shown, and a text outside each corner.
 */
public class SimplePolygonView extends View {
    public List<Float> mDimPercentages = new ArrayList<>();
    public List<String> mOutterTexts = new ArrayList<>();
    public boolean mPolygonShowDim;
    public final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimplePolygonView(Context context) {
        this(context, null);
    }

    public SimplePolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.parseColor("#E7E7E7"));
        mDimPaint.setColor(Color.parseColor("#99FEBB00"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(XDensityUtils.dp2px(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDimPercentages(List<Float> dimPercentages) {
        mDimPercentages = dimPercentages == null ? new ArrayList<Float>() : dimPercentages;
        invalidate();
    }

    public void setPolygonShowDim(boolean show) {
        mPolygonShowDim = show;
        invalidate();
    }

    public void setOutterTexts(List<String> outterTexts) {
        mOutterTexts = outterTexts == null ? new ArrayList<String>() : outterTexts;
        invalidate();
    }

    private float[] corner(int i, int n, float r) {
        double a = Math.toRadians(-90 + 360.0 * i / n);
        return new float[]{getWidth() / 2f + (float) (r * Math.cos(a)), getHeight() / 2f + (float) (r * Math.sin(a))};
    }

    private Path polygon(int n, float r, List<Float> scales) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float[] p = corner(i, n, scales == null ? r : r * Math.max(0, Math.min(1, scales.get(i))));
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = Math.max(mDimPercentages.size(), mOutterTexts.size());
        if (n < 3) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f - mTextPaint.getTextSize() * 2;
        for (int level = 1; level <= 4; level++) {
            canvas.drawPath(polygon(n, r * level / 4, null), mGridPaint);
        }
        for (int i = 0; i < n; i++) {
            float[] p = corner(i, n, r);
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, p[0], p[1], mGridPaint);
        }
        if (mPolygonShowDim && mDimPercentages.size() == n) {
            canvas.drawPath(polygon(n, r, mDimPercentages), mDimPaint);
        }
        for (int i = 0; i < mOutterTexts.size(); i++) {
            float[] p = corner(i, n, r + mTextPaint.getTextSize());
            canvas.drawText(mOutterTexts.get(i), p[0], p[1] + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
