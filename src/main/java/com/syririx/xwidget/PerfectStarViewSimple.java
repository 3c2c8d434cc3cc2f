/*
 * Plays a star-burst overlay. A layout holds five stars, a center image (mIv) and a background
 * image (mIv1) inside the container mLl. start shows the container, stores the listener and
 * launches seven independent AnimatorSets at once: the center and background images scale up, and
 * each star grows while it flies outward. Only star 5's set has an end listener. It starts a
 * countdown, and on tick 9 back() shrinks every image and returns the stars to their resting
 * place. When back() finishes it hides the container and notifies mListener.
 */
package com.syririx.xwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syririx.xutilslib.RxTimerUtil;
import com.syririx.xutilslib.WeakRefRxTimer;
import com.syririx.xwidget.utils.XDensityUtils;

public class PerfectStarViewSimple extends RelativeLayout {
    public ImageView mStar1;
    public ImageView mStar2;
    public ImageView mStar3;
    public ImageView mStar4;
    public ImageView mStar5;
    public ImageView mIv;
    public ImageView mIv1;
    public LinearLayout mLl;
    /**
     * Stored by start and invoked without a null check when back() completes, so start needs a
     * non-null listener.
     */
    public OnAnimationEndListener mListener;
    /**
     * Milliseconds shared by the star sets, the background set and back(). animPerfect uses its
     * own fixed 600.
     */
    public int starShowTime = 500;
    /**
     * Each fraction is dp2px of a dp value divided by a fixed constant, later multiplied by the
     * live screen width or height. On a 2160 px wide screen, star 1's horizontal offset is
     * therefore twice dp2px(110). Stars 1 and 5 share x3/y3 mirrored left and right, stars 2 and 4
     * share x2/y2, and star 3 uses only y1.
     */
    public float x3 = XDensityUtils.dp2px(110) / 1080f;//星星1结束时水平方向的百分比
    public float y3 = XDensityUtils.dp2px(87) / 2140f;//星星1结束时垂直方向的百分比
    public float x2 = XDensityUtils.dp2px(61) / 1080f;//星星2结束时水平方向的百分比
    public float y2 = XDensityUtils.dp2px(102) / 2140f;//星星2结束时垂直方向的百分比
    public float y1 = XDensityUtils.dp2px(106) / 2140f;//星星3结束时垂直方向的百分比

    public PerfectStarViewSimple(Context context) {
        this(context, null);
    }

    public PerfectStarViewSimple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerfectStarViewSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly, so the findViewById
     * lookups below resolve against them.
     */
    private void init(Context c) {
        RelativeLayout.inflate(c, R.layout.lesson_perfect_star_simple, this);
        mStar1 = findViewById(R.id.iv1);
        mStar2 = findViewById(R.id.iv2);
        mStar3 = findViewById(R.id.iv3);
        mStar4 = findViewById(R.id.iv4);
        mStar5 = findViewById(R.id.iv5);
        mIv = findViewById(R.id.iv);
        mIv1 = findViewById(R.id.iv_bg);
        mLl = findViewById(R.id.ll);
    }

    /**
     * 取消动画
     */
    public void cancel() {
        // Hides the container only when it is visible; when it is already gone the call does
        // nothing.
        if (mLl.getVisibility() == VISIBLE) {
            mLl.setVisibility(GONE);
        }
    }

    /**
     * 开始动画
     */
    public void start(OnAnimationEndListener listener) {
        // Every animation below starts in the same frame and is not chained. Their relative timing
        // comes only from the durations: 500 ms for the stars and background, 600 ms for the
        // center image.
        mLl.setVisibility(VISIBLE);
        mListener = listener;
        animPerfect();
        animStar1();
        animStar2();
        animStar3();
        animStar4();
        animStar5();
        animBg();
    }

    private void animBg() {
        mIv1.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // Overshoots to 1.3 rather than 1, so the background ends larger than its laid-out size
        // until back() shrinks it to 0.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mIv1, "scaleX", 0f, 1.3f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mIv1, "scaleY", 0f, 1.3f);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
    }

    private void animPerfect() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mIv, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mIv, "scaleY", 0f, 1f);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        // The center image takes 600 ms, 100 ms longer than the stars, so it is still growing when
        // star 5's end listener fires.
        animatorSet.setDuration(600);
        animatorSet.start();
    }

    /**
     * 星星1动画
     * 放大并沿逆时针旋转30度
     */
    private void animStar1() {
        mStar1.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // ofFloat with a single value animates from the property's current value. Back() leaves
        // translation at 0, so each run normally starts from the resting position. Negative values
        // move the star left and up.
        ObjectAnimator objectAnimatorXT = ObjectAnimator.ofFloat(mStar1, "translationX", -x3 * XDensityUtils.getScreenWidth());
        ObjectAnimator objectAnimatorYT = ObjectAnimator.ofFloat(mStar1, "translationY", -y3 * XDensityUtils.getScreenHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mStar1, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mStar1, "scaleY", 0f, 1f);
        // Rotation is given an explicit start of 0 because back() never resets it; the star is
        // left rotated but scaled to 0.
        ObjectAnimator objectAnimatorR = ObjectAnimator.ofFloat(mStar1, "rotation", 0f, -30f);
        animatorSet.playTogether(objectAnimatorXT, objectAnimatorYT, objectAnimatorX, objectAnimatorY, objectAnimatorR);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
    }

    /**
     * 星星2动画
     * 放大并沿逆时针旋转20度
     */
    private void animStar2() {
        mStar2.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorXT = ObjectAnimator.ofFloat(mStar2, "translationX", -x2 * XDensityUtils.getScreenWidth());
        ObjectAnimator objectAnimatorYT = ObjectAnimator.ofFloat(mStar2, "translationY", -y2 * XDensityUtils.getScreenHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mStar2, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mStar2, "scaleY", 0f, 1f);
        ObjectAnimator objectAnimatorR = ObjectAnimator.ofFloat(mStar2, "rotation", 0f, -20f);
        animatorSet.playTogether(objectAnimatorXT, objectAnimatorYT, objectAnimatorX, objectAnimatorY, objectAnimatorR);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
    }

    /**
     * 星星3动画
     * 放大并垂直移动到目标位置
     */
    private void animStar3() {
        mStar3.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // Animating translationX to 0 keeps star 3 on its horizontal resting line, so it only
        // rises by y1 of the screen height.
        ObjectAnimator objectAnimatorXT = ObjectAnimator.ofFloat(mStar3, "translationX", 0f);
        ObjectAnimator objectAnimatorYT = ObjectAnimator.ofFloat(mStar3, "translationY", -y1 * XDensityUtils.getScreenHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mStar3, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mStar3, "scaleY", 0f, 1f);
        ObjectAnimator objectAnimatorR = ObjectAnimator.ofFloat(mStar3, "rotation", 0f, 0f);
        animatorSet.playTogether(objectAnimatorXT, objectAnimatorYT, objectAnimatorX, objectAnimatorY, objectAnimatorR);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
    }

    /**
     * 星星4动画
     * 放大并沿顺时针旋转20度
     */
    private void animStar4() {
        mStar4.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The mirror of star 2: the same distances, but a positive X and a positive angle send it
        // right and turn it clockwise.
        ObjectAnimator objectAnimatorXT = ObjectAnimator.ofFloat(mStar4, "translationX", x2 * XDensityUtils.getScreenWidth());
        ObjectAnimator objectAnimatorYT = ObjectAnimator.ofFloat(mStar4, "translationY", -y2 * XDensityUtils.getScreenHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mStar4, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mStar4, "scaleY", 0f, 1f);
        ObjectAnimator objectAnimatorR = ObjectAnimator.ofFloat(mStar4, "rotation", 0f, 20f);
        animatorSet.playTogether(objectAnimatorXT, objectAnimatorYT, objectAnimatorX, objectAnimatorY, objectAnimatorR);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
    }

    /**
     * 星星5动画
     * 放大并沿顺时针旋转30度
     */
    private void animStar5() {
        mStar5.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The mirror of star 1, using x3/y3 with a positive X offset and a 30 degree clockwise
        // turn.
        ObjectAnimator objectAnimatorXT = ObjectAnimator.ofFloat(mStar5, "translationX", x3 * XDensityUtils.getScreenWidth());
        ObjectAnimator objectAnimatorYT = ObjectAnimator.ofFloat(mStar5, "translationY", -y3 * XDensityUtils.getScreenHeight());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mStar5, "scaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mStar5, "scaleY", 0f, 1f);
        ObjectAnimator objectAnimatorR = ObjectAnimator.ofFloat(mStar5, "rotation", 0f, 30f);
        animatorSet.playTogether(objectAnimatorXT, objectAnimatorYT, objectAnimatorX, objectAnimatorY, objectAnimatorR);
        animatorSet.setDuration(starShowTime);
        // Only this set is watched. All star sets share starShowTime and start together, so its
        // end marks the end of the fly-out.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Here this refers to the anonymous AnimatorListenerAdapter, not the view, because
                // it sits inside the adapter's method.
                RxTimerUtil.getInstance().countDown(100, 10, new WeakRefRxTimer(this) {
                    @Override
                    public void next(long number) {
                        // The return animation is triggered only on tick 9; the other ticks are
                        // ignored.
                        if (number == 9) {
                            back();
                        }
                    }
                });
            }
        });
        animatorSet.start();
    }

    /**
     * Runs one combined 500 ms set. Each single-value animator starts from wherever its image
     * currently is, sending all five stars back to translation 0 and scaling them, the background
     * and the center image to 0.
     */
    private void back() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorXT1 = ObjectAnimator.ofFloat(mStar1, "translationX", 0f);
        ObjectAnimator objectAnimatorYT1 = ObjectAnimator.ofFloat(mStar1, "translationY", 0f);
        ObjectAnimator objectAnimatorXT2 = ObjectAnimator.ofFloat(mStar2, "translationX", 0f);
        ObjectAnimator objectAnimatorYT2 = ObjectAnimator.ofFloat(mStar2, "translationY", 0f);
        ObjectAnimator objectAnimatorXT3 = ObjectAnimator.ofFloat(mStar3, "translationX", 0f);
        ObjectAnimator objectAnimatorYT3 = ObjectAnimator.ofFloat(mStar3, "translationY", 0f);
        ObjectAnimator objectAnimatorXT4 = ObjectAnimator.ofFloat(mStar4, "translationX", 0f);
        ObjectAnimator objectAnimatorYT4 = ObjectAnimator.ofFloat(mStar4, "translationY", 0f);
        ObjectAnimator objectAnimatorXT5 = ObjectAnimator.ofFloat(mStar5, "translationX", 0f);
        ObjectAnimator objectAnimatorYT5 = ObjectAnimator.ofFloat(mStar5, "translationY", 0f);
        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(mStar1, "scaleX", 0f);
        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(mStar1, "scaleY", 0f);
        ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(mStar2, "scaleX", 0f);
        ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(mStar2, "scaleY", 0f);
        ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(mStar3, "scaleX", 0f);
        ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(mStar3, "scaleY", 0f);
        ObjectAnimator objectAnimatorX4 = ObjectAnimator.ofFloat(mStar4, "scaleX", 0f);
        ObjectAnimator objectAnimatorY4 = ObjectAnimator.ofFloat(mStar4, "scaleY", 0f);
        ObjectAnimator objectAnimatorX5 = ObjectAnimator.ofFloat(mStar5, "scaleX", 0f);
        ObjectAnimator objectAnimatorY5 = ObjectAnimator.ofFloat(mStar5, "scaleY", 0f);
        ObjectAnimator objectAnimatorX6 = ObjectAnimator.ofFloat(mIv1, "scaleX", 0f);
        ObjectAnimator objectAnimatorY6 = ObjectAnimator.ofFloat(mIv1, "scaleY", 0f);
        ObjectAnimator objectAnimatorX7 = ObjectAnimator.ofFloat(mIv, "scaleX", 0f);
        ObjectAnimator objectAnimatorY7 = ObjectAnimator.ofFloat(mIv, "scaleY", 0f);
        animatorSet.playTogether(objectAnimatorXT1, objectAnimatorYT1,
                objectAnimatorXT2, objectAnimatorYT2,
                objectAnimatorXT3, objectAnimatorYT3,
                objectAnimatorXT4, objectAnimatorYT4,
                objectAnimatorXT5, objectAnimatorYT5,
                objectAnimatorX1, objectAnimatorY1,
                objectAnimatorX2, objectAnimatorY2,
                objectAnimatorX3, objectAnimatorY3,
                objectAnimatorX4, objectAnimatorY4,
                objectAnimatorX5, objectAnimatorY5,
                objectAnimatorX6, objectAnimatorY6,
                objectAnimatorX7, objectAnimatorY7);
        animatorSet.setDuration(starShowTime);
        animatorSet.start();
        // When the set ends, the container is hidden first and then the caller's listener runs, so
        // the listener sees the overlay already gone.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLl.setVisibility(GONE);
                mListener.onAnimationEnd();
            }
        });
    }


}
