/*
 * Celebration overlay: start shows the container, pops a centre image, fans five stars out from
 * their layout spots into a spread above, switches six lights on in steps, flickers them, and
 * grows and sways six shine images. Every animator is started in one pass from start, and start
 * delays alone set the order. Only the chain from the sixth light reaches back, which pulls the
 * stars home, fades the lights, hides the container and calls the listener. cancel only hides the
 * container.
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

import com.syririx.xwidget.utils.XDensityUtils;

public class PerfectStarView extends RelativeLayout {
    /**
     * Container for the effect; start shows it, back and cancel hide it.
     */
    public LinearLayout mLl;
    public ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
    public ImageView mLight1, mLight2, mLight3, mLight4, mLight5, mLight6;
    public ImageView mIv;
    public ImageView mShine1, mShine2, mShine3, mShine4, mShine5, mShine6;

    /**
     * Stored by start and called by back when the closing animation ends, about 3.16 s after
     * start.
     */
    public OnAnimationEndListener mListener;

    /**
     * Duration in ms of each star animation and of back.
     */
    public int starShowTime = 300;
    /**
     * Star n begins 80 × (n − 1) ms after start, so star 5 runs from 320 to 620 ms.
     */
    public int starShowTimeDelayBase = 80;
    /**
     * Light n switches on 60 × n ms after start, so light 6 comes on at 360 ms, which sets off the
     * second flicker group.
     */
    public int lightShowDelayBase = 60;

    // (110，99) (61,116) (120)
    public float x3 = XDensityUtils.dp2px(110) / 1080f;
    /**
     * Each offset is dp2px of a distance divided by a fixed 1080 or 2140, later multiplied by the
     * current screen width or height; if dp2px(110) gave 330, x3 would be about 0.306 and on a
     * 1440-px-wide screen star 1 would move about 440 px left. These are computed once per view,
     * at construction.
     */
    public float y3 = XDensityUtils.dp2px(99) / 2140f;
    public float x2 = XDensityUtils.dp2px(61) / 1080f;
    public float y2 = XDensityUtils.dp2px(116) / 2140f;
    public float y1 = XDensityUtils.dp2px(120) / 2140f;

    public PerfectStarView(Context context) {
        this(context, null);
    }

    public PerfectStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerfectStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the layout and returns this view, so each lookup below
        // searches the whole inflated tree.
        View v = inflate(context, R.layout.lesson_perfect_star, this);

        mStar1 = v.findViewById(R.id.iv1);
        mStar2 = v.findViewById(R.id.iv2);
        mStar3 = v.findViewById(R.id.iv3);
        mStar4 = v.findViewById(R.id.iv4);
        mStar5 = v.findViewById(R.id.iv5);

        mLight1 = v.findViewById(R.id.light1);
        mLight2 = v.findViewById(R.id.light2);
        mLight3 = v.findViewById(R.id.light3);
        mLight4 = v.findViewById(R.id.light4);
        mLight5 = v.findViewById(R.id.light5);
        mLight6 = v.findViewById(R.id.light6);

        mIv = v.findViewById(R.id.iv);

        mShine1 = v.findViewById(R.id.shine1);
        mShine2 = v.findViewById(R.id.shine2);
        mShine3 = v.findViewById(R.id.shine3);
        mShine4 = v.findViewById(R.id.shine4);
        mShine5 = v.findViewById(R.id.shine5);
        mShine6 = v.findViewById(R.id.shine6);

        mLl = v.findViewById(R.id.ll);
    }

    private void animPerfect() {
        // The centre image grows from nothing to full size over 600 ms with no delay, alongside
        // the first stars.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mIv, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mIv, "scaleY", 0.f, 1f)
        );
        set.setDuration(600);
        set.start();
    }

    private void animStar1() {
        mStar1.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Translations give only an end value, so they start from the star's current offset, which
        // back resets to zero; star 1 moves up and left by the x3 and y3 fractions while growing
        // and tilting to −30°, from 0 to 300 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(mStar1, "translationX", -x3 * XDensityUtils.getScreenWidth()),
                ObjectAnimator.ofFloat(mStar1, "translationY", -y3 * XDensityUtils.getScreenHeight()),
                ObjectAnimator.ofFloat(mStar1, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar1, "scaleY", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar1, "rotation", 0.f, -30f)
        );
        set.setDuration(starShowTime);
        set.start();
    }

    private void animStar2() {
        mStar2.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Star 2 takes the nearer left spot given by x2 and y2, tilting to −20°, from 80 to 380
        // ms.
        set.playTogether(
                ObjectAnimator.ofFloat(mStar2, "translationX", -x2 * XDensityUtils.getScreenWidth()),
                ObjectAnimator.ofFloat(mStar2, "translationY", -y2 * XDensityUtils.getScreenHeight()),
                ObjectAnimator.ofFloat(mStar2, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar2, "scaleY", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar2, "rotation", 0.f, -20f)
        );
        set.setDuration(starShowTime);
        set.setStartDelay(starShowTimeDelayBase);
        set.start();
    }

    private void animStar3() {
        mStar3.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Star 3 moves straight up by y1, built from 120 dp against 116 and 99 dp for the side
        // stars, with no tilt, from 160 to 460 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(mStar3, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar3, "translationY", -y1 * XDensityUtils.getScreenHeight()),
                ObjectAnimator.ofFloat(mStar3, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar3, "scaleY", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar3, "rotation", 0.f, 0f)
        );
        set.setDuration(starShowTime);
        set.setStartDelay(starShowTimeDelayBase * 2);
        set.start();
    }

    private void animStar4() {
        mStar4.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Star 4 mirrors star 2 to the right, tilting to +20°, from 240 to 540 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(mStar4, "translationX", x2 * XDensityUtils.getScreenWidth()),
                ObjectAnimator.ofFloat(mStar4, "translationY", -y2 * XDensityUtils.getScreenHeight()),
                ObjectAnimator.ofFloat(mStar4, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar4, "scaleY", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar4, "rotation", 0.f, 20f)
        );
        set.setDuration(starShowTime);
        set.setStartDelay(starShowTimeDelayBase * 3);
        set.start();
    }

    private void animStar5() {
        mStar5.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Star 5 mirrors star 1 to the right, tilting to +30°, from 320 to 620 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(mStar5, "translationX", x3 * XDensityUtils.getScreenWidth()),
                ObjectAnimator.ofFloat(mStar5, "translationY", -y3 * XDensityUtils.getScreenHeight()),
                ObjectAnimator.ofFloat(mStar5, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar5, "scaleY", 0.f, 1f),
                ObjectAnimator.ofFloat(mStar5, "rotation", 0.f, 30f)
        );
        set.setDuration(starShowTime);
        set.setStartDelay(starShowTimeDelayBase * 4);
        set.start();
    }

    private void animLight1() {
        // A 1 ms fade acts as a switch: light 1 appears at 60 ms, and lights 2 to 6 follow in 60
        // ms steps.
        Animator anim = ObjectAnimator.ofFloat(mLight1, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase);
        anim.start();
    }

    private void animLight2() {
        Animator anim = ObjectAnimator.ofFloat(mLight2, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase * 2);
        anim.start();
    }

    private void animLight3() {
        Animator anim = ObjectAnimator.ofFloat(mLight3, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase * 3);
        anim.start();
        // Added after start, the listener still hears the end because the 180 ms delay has not yet
        // run; at about 181 ms lights 1 to 3 begin flickering.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Delays of 1, 300 and 150 ms put the three flickers out of step.
                shineLight(mLight1, 1, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                shineLight(mLight2, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                shineLight(mLight3, 150, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
            }
        });
    }

    private void animLight4() {
        Animator anim = ObjectAnimator.ofFloat(mLight4, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase * 4);
        anim.start();
    }

    private void animLight5() {
        Animator anim = ObjectAnimator.ofFloat(mLight5, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase * 5);
        anim.start();
    }

    private void animLight6() {
        Animator anim = ObjectAnimator.ofFloat(mLight6, "alpha", 0f, 1f);
        anim.setDuration(1);
        anim.setStartDelay(lightShowDelayBase * 6);
        anim.start();
        // At about 361 ms lights 4 to 6 begin flickering with delays of 300, 1 and 150 ms.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shineLight(mLight4, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
                // Only light 5's flicker ends the effect: it runs from about 362 to 2862 ms, then
                // back takes 300 ms more.
                shineLight(mLight5, 1, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        back();
                    }
                });
                shineLight(mLight6, 150, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });

            }
        });
    }

    private void shineLight(ImageView light, int delay, AnimatorListenerAdapter l) {
        // Seven evenly spaced keyframes give three dips to 30% over 2500 ms, about 417 ms per
        // step; the listener is added before start so its end is not missed.
        Animator anim = ObjectAnimator.ofFloat(light, "alpha", 1f, 0.3f, 1f, 0.3f, 1f, 0.3f, 1f);
        anim.setDuration(2500);
        anim.setStartDelay(delay);
        anim.addListener(l);
        anim.start();
    }

    private void animShine1() {
        animShine(mShine1);
        // animShine and this set start together on different properties: the shine grows over the
        // first 1000 ms while alpha and rotation run 3500 ms, five rotation values giving four 875
        // ms swings and six alpha values five 700 ms steps.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                // 0.3 - 1f - 0.5f - 1f - 0.7f - 1f
                ObjectAnimator.ofFloat(mShine1, "alpha", 0.3f, 1f, 0.5f, 1f, 0.7f, 1f),
                ObjectAnimator.ofFloat(mShine1, "rotation", -30f, 30f, -15f, 15f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine2() {
        // Same pattern as shine 1 with its own keyframes; rotation ends at 0° here as in every
        // shine.
        animShine(mShine2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                // 1f - 0.6f - 0.3f - 1f - 0.7f - 1f
                ObjectAnimator.ofFloat(mShine2, "alpha", 1f, 0.6f, 0.3f, 1f, 0.7f, 1f),
                ObjectAnimator.ofFloat(mShine2, "rotation", 20f, -30f, 15f, -5f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine3() {
        animShine(mShine3);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                // 0.4 - 1f - 1f - 0.9f - 0.2f - 1f
                ObjectAnimator.ofFloat(mShine3, "alpha", 0.4f, 1f, 1f, 0.9f, 0.2f, 1f),
                ObjectAnimator.ofFloat(mShine3, "rotation", 0f, -30f, 25f, -15f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine4() {
        animShine(mShine4);
        AnimatorSet set = new AnimatorSet();
        // 0.8 - 0.3 - 1f - 1f - 0.2f - 1f
        set.playTogether(
                ObjectAnimator.ofFloat(mShine4, "alpha", 0.8f, 0.3f, 1f, 1f, 0.2f, 1f),
                ObjectAnimator.ofFloat(mShine4, "rotation", 45f, -10f, -15f, 25f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine5() {
        // Unlike the other shines, shine 5's alpha ends at 0.2, so it is left dim when the set
        // finishes.
        animShine(mShine5);
        AnimatorSet set = new AnimatorSet();
        // 0.3 - 1f - 0.3f - 1f - 0.9f - 0.2f
        set.playTogether(
                ObjectAnimator.ofFloat(mShine5, "alpha", 0.3f, 1f, 0.3f, 1f, 0.9f, 0.2f),
                ObjectAnimator.ofFloat(mShine5, "rotation", -30f, 30f, -15f, 15f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine6() {
        animShine(mShine6);
        AnimatorSet set = new AnimatorSet();
        // 0.1 - 1f - 0.8f - 0.2f - 1f - 1f
        set.playTogether(
                ObjectAnimator.ofFloat(mShine6, "alpha", 0.1f, 1f, 0.8f, 0.2f, 1f, 1f),
                ObjectAnimator.ofFloat(mShine6, "rotation", 30f, -30f, 15f, -15f, 0f)
        );
        set.setDuration(3500);
        set.start();
    }

    private void animShine(ImageView mShine) {
        // Scale only, from 0 to 1 over 1000 ms, so the callers' alpha and rotation sets run beside
        // it without touching the same properties.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mShine, "scaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(mShine, "scaleY", 0.f, 1f)
        );
        set.setDuration(1000);
        set.start();
    }

    private void back() {
        // Single-value animators start from current values, so the stars slide home from their
        // spread spots and shrink to nothing together while the lights fade from full to zero, all
        // in 300 ms; rotation is not reset here, but start sets it afresh each run.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mStar1, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar1, "translationY", 0f),
                ObjectAnimator.ofFloat(mStar2, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar2, "translationY", 0f),
                ObjectAnimator.ofFloat(mStar3, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar3, "translationY", 0f),
                ObjectAnimator.ofFloat(mStar4, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar4, "translationY", 0f),
                ObjectAnimator.ofFloat(mStar5, "translationX", 0f),
                ObjectAnimator.ofFloat(mStar5, "translationY", 0f),

                ObjectAnimator.ofFloat(mStar1, "scaleX", 0f),
                ObjectAnimator.ofFloat(mStar1, "scaleY", 0f),
                ObjectAnimator.ofFloat(mStar2, "scaleX", 0f),
                ObjectAnimator.ofFloat(mStar2, "scaleY", 0f),
                ObjectAnimator.ofFloat(mStar3, "scaleX", 0f),
                ObjectAnimator.ofFloat(mStar3, "scaleY", 0f),
                ObjectAnimator.ofFloat(mStar4, "scaleX", 0f),
                ObjectAnimator.ofFloat(mStar4, "scaleY", 0f),
                ObjectAnimator.ofFloat(mStar5, "scaleX", 0f),
                ObjectAnimator.ofFloat(mStar5, "scaleY", 0f),

                ObjectAnimator.ofFloat(mLight1, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLight2, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLight3, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLight4, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLight5, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLight6, "alpha", 1f, 0f)
        );
        set.setDuration(starShowTime);
        set.start();
        // Added after start yet still fires when the set ends 300 ms later; it hides the
        // container, then calls the listener.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLl.setVisibility(GONE);
                mListener.onAnimationEnd();
            }
        });
    }

    public void cancel() {
        // Only the container is hidden; animators already running keep going, and the chain
        // through light 5 still reaches back and the listener.
        if (mLl.getVisibility() == VISIBLE) {
            mLl.setVisibility(GONE);
        }
    }

    /**
     * 开始动画
     */
    public void start(OnAnimationEndListener l) {
        // The container is shown and the listener stored before anything runs, since back reads
        // the listener at the very end.
        mLl.setVisibility(VISIBLE);
        mListener = l;
        animPerfect();

        // All star, light and shine animators start in this one pass; their start delays, not the
        // call order, set the sequence.
        animStar1();
        animStar2();
        animStar3();
        animStar4();
        animStar5();

        animLight1();
        animLight2();
        animLight3();
        animLight4();
        animLight5();
        animLight6();

        animShine1();
        animShine2();
        animShine3();
        animShine4();
        animShine5();
        animShine6();
    }
}
