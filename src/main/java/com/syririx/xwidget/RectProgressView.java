/*
 * Draws a rounded-rectangle outline around an image, either as an orange progress trace or as a
 * full gray border. onSizeChanged builds the closed outline path for the new size, measures its
 * length and starts a 3-second linear animation from 0 to 1 that invalidates on every frame.
 * onDraw either draws the whole gray path or cuts a leading piece of length mLength × mAnimValue ×
 * mPercent. setPercent and setGrayColor choose the mode.
 */
package com.syririx.xwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.syririx.xwidget.utils.XDensityUtils;

public class RectProgressView extends AppCompatImageView {
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * set when these colors are resolved.
     */
    public int DEFAULT_COLOR = ContextCompat.getColor(getContext(), R.color.color_FEBB00);
    public int GRAY_COLOR = ContextCompat.getColor(getContext(), R.color.color_E7E7E7);
    // 画笔宽度
    public int mLineWidth = XDensityUtils.dp2px(4);
    // 画笔弧度
    public int mRadius = XDensityUtils.dp2px(12);
    public Path mRectPath;
    public Path mDstPath;
    public Paint mPathPaint;
    /**
     * The drawing mode is chosen by comparing this color with DEFAULT_COLOR, so any value other
     * than DEFAULT_COLOR draws the full outline.
     */
    public int mPaintColor = DEFAULT_COLOR;
    public CornerPathEffect mPathEffect;
    public PathMeasure mPathMeasure;
    public float mLength;

    public float mAnimValue;
    public int mHalfLineWidth;
    /**
     * Starts at 0, so until setPercent is called the orange mode draws an empty segment.
     */
    public float mPercent;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mHalfLineWidth = mLineWidth / 2;
        // 初始化Path对象
        mRectPath = new Path();
        mDstPath = new Path();
        // 实例化 cornerPathEffect，并传入 mRadius，这样一会在 mPaint 中设置后，绘制的路径就会自动执行圆角效果
        mPathEffect = new CornerPathEffect(mRadius);
        // 初始化PathMeasure
        mPathMeasure = new PathMeasure();
        // 初始化mPathPaint，就是一些常规配置
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true); // 祛除锯齿
        mPathPaint.setStyle(Paint.Style.STROKE); // 绘制轮廓
        mPathPaint.setStrokeWidth(mLineWidth); // 设置轮廓宽度
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_item_white));
        // Insets the image by half the stroke width, the same offset the outline path uses, so the
        // stroke sits around the image edge.
        setPadding(mHalfLineWidth, mHalfLineWidth, mHalfLineWidth, mHalfLineWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

//         每次重新绘制的时候，都需要把之前保存的路径给重置，不然会被认为是两条路径的叠加，那么到时候在 canvas 上展示的动画就会有问题
        mDstPath.reset();
        mPathPaint.setColor(mPaintColor);
//         将 mPathEffect 设置到 mPaint
        mPathPaint.setPathEffect(mPathEffect);
        // In the orange mode the trace grows with the animation. In any other mode the whole
        // outline is drawn at once, ignoring mAnimValue and mPercent.
        if (mPaintColor == DEFAULT_COLOR) {
            // For example, a path 1000 px long at animation value 0.5 with percent 0.6 draws the
            // first 300 px. Before the first size change mLength is 0 and nothing appears.
            float segmentLength = mLength * mAnimValue * mPercent;
            // 借助 mPathMeasure，直接截取当前实时的路径。
            mPathMeasure.getSegment(0, segmentLength, mDstPath, true);
            // 根据绘制的路径，绘制我们想要的图形
            canvas.drawPath(mDstPath, mPathPaint);
        } else {
            canvas.drawPath(mRectPath, mPathPaint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectPath.reset();
        // The path starts at the lower end of the left edge and runs clockwise: up the left side,
        // across the top, down the right side and back along the bottom. A quarter arc turns each
        // corner, so the trace begins at the bottom-left.
        mRectPath.moveTo(mHalfLineWidth, h - mRadius);

        mRectPath.lineTo(mHalfLineWidth, mRadius);
        mRectPath.arcTo(new RectF(mHalfLineWidth, mHalfLineWidth, mRadius * 2, mRadius * 2), -180, 90, false);

        mRectPath.lineTo(w - mRadius, mHalfLineWidth);
        mRectPath.arcTo(new RectF(w - mRadius * 2, mHalfLineWidth, w - mHalfLineWidth, mRadius * 2), -90, 90, false);

        mRectPath.lineTo(w - mHalfLineWidth, h - mRadius);
        mRectPath.arcTo(new RectF(w - mRadius * 2, h - mRadius * 2, w - mHalfLineWidth, h - mHalfLineWidth), 0, 90, false);

        mRectPath.lineTo(mRadius, h - mHalfLineWidth);
        mRectPath.arcTo(new RectF(mHalfLineWidth, h - mRadius * 2, mRadius * 2, h - mHalfLineWidth), 90, 90, false);
        // 将Path与PathMeasure关联
        mPathMeasure.setPath(mRectPath, false);

        // 获取Path的总长度
        mLength = mPathMeasure.getLength();

        // A new animator is created and started on every size change, so each resize replays the
        // trace from 0 over 3000 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            mAnimValue = (float) animation.getAnimatedValue();
            // 实时刷新View
            invalidate();
        });
        valueAnimator.start();
    }

    public void setGrayColor() {
        // Sets percent to 1 and switches to gray; in gray mode onDraw draws the complete outline.
        mPercent = 1f;
        mPaintColor = GRAY_COLOR;
        invalidate();
    }

    /**
     * Percent scales the full path length, so 0.25 ends the trace a quarter of the way around the
     * outline once the animation reaches 1.
     */
    public void setPercent(float percent) {
        mPercent = percent;
        mPaintColor = DEFAULT_COLOR;
        invalidate();
    }

}
