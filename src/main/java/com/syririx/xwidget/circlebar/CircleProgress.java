/*
 * Draws a 220-degree gauge: a light background arc, with a colored progress arc and a scaled thumb
 * icon at its moving end drawn on top. start() animates mProgress from 0 to a target and redraws
 * on each frame. onDraw treats mProgress as a percentage and turns it into the sweep angle, the
 * color band and the thumb position. An optional listener receives every animated value.
 */
package com.syririx.xwidget.circlebar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syririx.xwidget.R;
import com.syririx.xwidget.utils.XDensityUtils;

public class CircleProgress extends View {


    public Paint mRingPaint;
    public Paint mRingPaintBg;
    public float mStrokeWidth;
    public Paint mThumbPaint;
    public float mRingRadius;
    public int mRingColor;
    public int mRingBgColor;
    public int mXCenter;
    public int mYCenter;
    /**
     * True until the first onDraw, which puts the thumb at the bottom of the circle (center x,
     * center y + radius) instead of computing it from progress.
     */
    public boolean mFirst = true;
    public float mThumbHeight;
    public float mThumbWith;
    public Bitmap mThumbBitmap;
    public Point mThumbPoint;
    /**
     * Set by the animator in start(); onDraw maps 0 to 100 onto a 0 to 220 degree sweep, so values
     * above 100 sweep past the background arc.
     */
    public int mProgress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }



    private void initAttrs(Context context, AttributeSet attrs) {
        mStrokeWidth = XDensityUtils.dp2px(8.0F);
        mRingColor = Color.parseColor("#ff8a00");
        mRingBgColor = Color.parseColor("#f7f7f7");
        mThumbHeight = XDensityUtils.dp2px(22.0F);
        mThumbWith = XDensityUtils.dp2px(22.0F);
        // The stroke is centered on this radius, so adding half the stroke puts the ring's inner
        // edge exactly 71 dp from the center.
        mRingRadius = XDensityUtils.dp2px(71.0F) + mStrokeWidth / 2;
    }

    /**
     * Both ring paints use round caps so the arc ends are rounded; they differ only in color, and
     * onDraw replaces the progress paint's color on each draw.
     */
    private void initVariable() {
        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);
        mRingPaintBg.setStrokeCap(Paint.Cap.ROUND);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);

        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPoint = new Point();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        float angle = mProgress / 100.0F * 220.0F;//旋转的角度（0-220）
        // Adding 1.25 rad (about 71.6 degrees) and using (x - r·sin, y + r·cos) puts the thumb at
        // drawing angle angle + 161.6 degrees; for progress 50, angle is 110, so the thumb sits
        // near 271.6 degrees, at the top, just past the arc end at 160 + 110 = 270.
        double rotio = (angle / 180) * Math.PI + 1.25;//旋转的弧度
        if (mFirst) {
            mThumbPoint.x = getWidth() / 2;
            mThumbPoint.y = mYCenter + (int) mRingRadius;
            mFirst = false;
        } else {
            //x,y（X-r*sin(rotio)，y+r*cos(rotio)）
            mThumbPoint.x = (int) (mXCenter - mRingRadius * Math.sin(rotio));
            mThumbPoint.y = (int) (mYCenter + mRingRadius * Math.cos(rotio));
        }
        RectF oval = new RectF();  //用于定义的圆弧的形状和大小的界限
        oval.left = mXCenter - mRingRadius;
        oval.top = mYCenter - mRingRadius;
        oval.right = mXCenter - mRingRadius + mRingRadius * 2;
        oval.bottom = mYCenter - mRingRadius + mRingRadius * 2;
        // The background track starts at 160 degrees, measured clockwise from the right, and
        // sweeps 220 degrees to 20 degrees, which leaves the gap at the bottom.
        canvas.drawArc(oval, 160, 220, false, mRingPaintBg);
        // At zero progress neither the colored arc nor the thumb is drawn.
        if(mProgress>0) {//默认为0从0开始转转动 0度圆点就画到坐标（圆心x，圆心y+r）的位置
            // Below 60 is red, 60 to 79 is blue and 80 and up is green; ExerciseResultView colors
            // its text by the same thresholds.
            if (mProgress < 60) {
                mThumbBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_result_red)).getBitmap();
                mRingPaint.setColor(Color.parseColor("#ff7267"));
            } else if(mProgress < 80){
                mThumbBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_result_blue)).getBitmap();
                mRingPaint.setColor(Color.parseColor("#7263ff"));
            }else{
                mThumbBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_result_green)).getBitmap();
                mRingPaint.setColor(Color.parseColor("#67cf84"));
            }
            oval = new RectF();
            oval.left = mXCenter - mRingRadius;
            oval.top = mYCenter - mRingRadius;
            oval.right = mXCenter - mRingRadius + mRingRadius * 2;
            oval.bottom = mYCenter - mRingRadius + mRingRadius * 2;
            canvas.drawArc(oval, 160, angle, false, mRingPaint);
            // The resource bitmap is rescaled to 22 dp square on every draw, then centered on the
            // thumb point.
            mThumbBitmap = zoomImg(mThumbBitmap, (int) mThumbWith, (int) mThumbHeight);
            canvas.drawBitmap(mThumbBitmap, mThumbPoint.x - mThumbWith / 2, mThumbPoint.y - mThumbHeight / 2, mThumbPaint);
        }
    }


    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float angle, float x, float y) {
        Matrix matrix = new Matrix();
        int bitmapW, bitmapH;
        bitmapW = bitmap.getWidth() / 2;
        bitmapH = bitmap.getHeight() / 2;
        //将bitmap的中心和其中心重合
        matrix.postTranslate(-bitmapW, -bitmapH);  //图片起点与end重合
        matrix.postRotate(angle);                   //根据angle旋转
        matrix.postTranslate(x + bitmapW, y + bitmapH); //将中心移到x,y
        canvas.drawBitmap(bitmap, matrix, paint);
    }


    /**
     * Each run starts from 0 rather than from the current progress and eases in and out over 2000
     * ms. On each frame it stores the value, requests a redraw and notifies the listener.
     */
    public void start(int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(animation -> {
            mProgress = (int) animation.getAnimatedValue();
            postInvalidate();
            if(mListener!=null){
                mListener.onProgressChange(mProgress);
            }
        });
        valueAnimator.start();
    }

    /**
     * Scale factors are computed separately for each axis, so the result is exactly newWidth by
     * newHeight and the aspect ratio is not kept; the final true enables filtering.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    public OnPositionChangeListener mListener;

    public void setListener(OnPositionChangeListener listener){
        this.mListener = listener;
    }

    public interface OnPositionChangeListener {
        void onProgressChange(int position);
    }
}
