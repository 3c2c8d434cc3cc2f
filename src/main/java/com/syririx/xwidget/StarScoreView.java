/*
 * Plays a five-star rating animation. setScore picks filled or unfilled images for stars 2 to 5,
 * stores the score and calls anim1. Each entrance's end listener then starts the next star's
 * entrance and rotates the star that just landed. Every entrance moves a star from its current
 * offset to a target that is a fraction of screen width and height, and scales it from 0.1 to 1.
 * Stars 1 and 5, and stars 2 and 4, land mirrored about the centre star. The score field is read
 * by every listener, so it must be set before anim1 runs.
 */
package com.syririx.xwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syririx.xutilslib.manager.MediaPlayerMultiManager;
import com.syririx.xwidget.utils.XDensityUtils;

/**
 * 评星动画
 */

public class StarScoreView extends RelativeLayout {

    /**
     * The five stars, numbered left to right by where they land; star 1 always gets a filled
     * image, and stars 2 to 5 are filled only when the score reaches their number.
     */
    public ImageView mIvAnim1;
    public ImageView mIvAnim2;
    public ImageView mIvAnim3;
    public ImageView mIvAnim4;
    public ImageView mIvAnim5;
    /**
     * Backdrop image, hidden when a run starts and shown once the fifth star begins its entrance.
     */
    public ImageView mIv2;

    /**
     * Read by each end listener to choose between a multi-step swing and a single tilt; only
     * setScore writes it, just before the chain starts.
     */
    public int score = 0;
    /**
     * Landing offsets as fractions of screen size: y1 lifts the centre star, y2 the inner pair and
     * y3 the outer pair, while x1 and x2 shift the inner and outer pairs sideways. On a 1080 by
     * 1920 screen, star 1 ends near (-360, -144) px and star 3 near (0, -269) px.
     */
    public float y1 = 0.14018692f;
    public float y2 = 0.11682243f;
    public float y3 = 0.07476635f;
    public float x1 = 0.18518518f;
    public float x2 = 0.33333334f;
    /**
     * Milliseconds for each entrance.
     */
    public int startSpeed = 200;
    /**
     * AnimatorSet.setDuration applies this to every child, so a five-step swing at 300 ms lasts
     * 1500 ms.
     */
    public int shakeSpeed = 300;
    public StarScoreView(Context context) {
        this(context,null);
    }

    public StarScoreView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StarScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 第一颗 中星入场
     */
    private void anim1() {
        // Translation targets are single values, so they animate from the star's current offset.
        // Scale always runs 0.1 to 1.0, which leaves each star at scale 1 when its entrance ends;
        // setScore checks for that state.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mIvAnim1,"translationX",-XDensityUtils.getScreenWidth()*x2),
                ObjectAnimator.ofFloat(mIvAnim1,"translationY",-XDensityUtils.getScreenHeight()*y3),
                ObjectAnimator.ofFloat(mIvAnim1,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(mIvAnim1,"scaleY",0.1f,1.0f)
        );

        animatorSet.setDuration(startSpeed);
        animatorSet.start();

        //星星晃动
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Star 2 starts entering while star 1 swings, for any score, and settles at -35
                // degrees.
                anim2();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(
                        getRotateAnim(mIvAnim1,0,-70),
                        getRotateAnim(mIvAnim1,-70,-10),
                        getRotateAnim(mIvAnim1,-10,-50),
                        getRotateAnim(mIvAnim1,-50,-40),
                        getRotateAnim(mIvAnim1,-40,-35)
                );
                animatorSet.setDuration(shakeSpeed);
                animatorSet.start();
            }
        });
    }

    private void anim2() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mIvAnim2,"translationX",-XDensityUtils.getScreenWidth()*x1),
                ObjectAnimator.ofFloat(mIvAnim2,"translationY",-XDensityUtils.getScreenHeight()*y2),
                ObjectAnimator.ofFloat(mIvAnim2,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(mIvAnim2,"scaleY",0.1f,1.0f)
        );
        animatorSet.setDuration(startSpeed);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anim3();

                // Star 2 counts as earned from a score of 2 up. Either way it ends at -20 degrees:
                // earned in five steps, unearned in one.
                if (score>1){
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                            getRotateAnim(mIvAnim2,0,-50),
                            getRotateAnim(mIvAnim2,-50,20),
                            getRotateAnim(mIvAnim2,20,-40),
                            getRotateAnim(mIvAnim2,-40,-30),
                            getRotateAnim(mIvAnim2,-30,-20)
                    );
                    // This swing uses startSpeed for each step, so with the defaults it lasts 5 ×
                    // 200 = 1000 ms.
                    animatorSet.setDuration(startSpeed);
                    animatorSet.start();
                }else {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvAnim2,"rotation",0,-20);
                    objectAnimator.setDuration(shakeSpeed);
                    objectAnimator.start();
                }
            }
        });
    }

    private void anim3() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mIvAnim3,"translationX",0),
                ObjectAnimator.ofFloat(mIvAnim3,"translationY",-XDensityUtils.getScreenHeight()*y1),
                ObjectAnimator.ofFloat(mIvAnim3,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(mIvAnim3,"scaleY",0.1f,1.0f)
        );
        animatorSet.setDuration(startSpeed);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anim4();
                // Earned from a score of 3. An unearned centre star gets no rotation and stays
                // upright.
                if (score>2){
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                            getRotateAnim(mIvAnim3,0,35),
                            getRotateAnim(mIvAnim3,35,-25),
                            getRotateAnim(mIvAnim3,-25,15),
                            getRotateAnim(mIvAnim3,15,-10),
                            getRotateAnim(mIvAnim3,-10,0)
                    );
                    animatorSet.setDuration(shakeSpeed);
                    animatorSet.start();
                }

            }
        });
    }

    private void anim4() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mIvAnim4,"translationX",XDensityUtils.getScreenWidth()*x1),
                ObjectAnimator.ofFloat(mIvAnim4,"translationY",-XDensityUtils.getScreenHeight()*y2),
                ObjectAnimator.ofFloat(mIvAnim4,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(mIvAnim4,"scaleY",0.1f,1.0f)
        );
        animatorSet.setDuration(startSpeed);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anim5();

                // Mirrors star 2: earned from a score of 4, and it ends at +20 degrees either way.
                if (score>3){
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                            getRotateAnim(mIvAnim4,0,50),
                            getRotateAnim(mIvAnim4,50,-20),
                            getRotateAnim(mIvAnim4,-20,40),
                            getRotateAnim(mIvAnim4,40,30),
                            getRotateAnim(mIvAnim4,30,20)
                    );
                    animatorSet.setDuration(startSpeed);
                    animatorSet.start();
                }else {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvAnim4,"rotation",0,20);
                    objectAnimator.setDuration(shakeSpeed);
                    objectAnimator.start();
                }
            }
        });
    }

    /**
     * This is the last link: its end listener starts no further entrance, so the chain stops after
     * star 5 settles.
     */
    private void anim5() {
        //显示背景
        mIv2.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mIvAnim5,"translationX",XDensityUtils.getScreenWidth()*x2),
                ObjectAnimator.ofFloat(mIvAnim5,"translationY",-XDensityUtils.getScreenHeight()*y3),
                ObjectAnimator.ofFloat(mIvAnim5,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(mIvAnim5,"scaleY",0.1f,1.0f)
        );
        animatorSet.setDuration(startSpeed);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a score of 5 or more gives the full swing; the 35-degree end mirrors star
                // 1's -35.
                if (score>4){
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                            getRotateAnim(mIvAnim5,0,70),
                            getRotateAnim(mIvAnim5,70,10),
                            getRotateAnim(mIvAnim5,10,50),
                            getRotateAnim(mIvAnim5,50,40),
                            getRotateAnim(mIvAnim5,40,35)
                    );
                    animatorSet.setDuration(shakeSpeed);
                    animatorSet.start();
                }else {

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvAnim5,"rotation",0,35);
                    objectAnimator.setDuration(shakeSpeed);
                    objectAnimator.start();
                }
            }
        });
    }

    /**
     * The two int arguments are start and end angles in degrees, not coordinates.
     */
    private ObjectAnimator getRotateAnim(ImageView imageView, int x, int y){
        return ObjectAnimator.ofFloat(imageView,"rotation",x,y);
    }

    private void init(Context context) {
        // Inflates into this view itself, so each lookup below searches its children; setScore
        // uses all six views without null checks.
        View view = inflate(context,R.layout.view_star_score,this);

        mIv2 = view.findViewById(R.id.iv2);
        mIvAnim1 = view.findViewById(R.id.iv_anim1);
        mIvAnim2 = view.findViewById(R.id.iv_anim2);
        mIvAnim3 = view.findViewById(R.id.iv_anim3);
        mIvAnim4 = view.findViewById(R.id.iv_anim4);
        mIvAnim5 = view.findViewById(R.id.iv_anim5);

    }

    /**
     * Stars 2 to 5 get their images first, even when the early return below skips the animation.
     * For example, a score of 3 fills stars 2 and 3 and leaves 4 and 5 unfilled.
     */
    public void setScore(int score,String path) {
        if (score>1){
            mIvAnim2.setBackgroundResource(R.mipmap.ic_star_small);
        }else {
            mIvAnim2.setBackgroundResource(R.mipmap.ic_starun_small);
        }
        if (score>2){
            mIvAnim3.setBackgroundResource(R.mipmap.ic_star_big);
        }else {
            mIvAnim3.setBackgroundResource(R.mipmap.ic_starun_big);
        }
        if (score>3){
            mIvAnim4.setBackgroundResource(R.mipmap.ic_star_small);
        }else {
            mIvAnim4.setBackgroundResource(R.mipmap.ic_starun_small);
        }
        if (score>4){
            mIvAnim5.setBackgroundResource(R.mipmap.ic_star_middle);
        }else {
            mIvAnim5.setBackgroundResource(R.mipmap.ic_starun_middle);
        }

        // If all five stars are at full scale, a run has finished, so the call only refreshes
        // images and keeps the old score. If any star is still below full scale, the call restarts
        // from star 1.
        if (mIvAnim1.getScaleX() == 1 && mIvAnim2.getScaleX() == 1 && mIvAnim3.getScaleX() == 1 && mIvAnim4.getScaleX() == 1 && mIvAnim5.getScaleX() == 1){
            return;
        }

        this.score = score;

        mIv2.setVisibility(View.GONE);
        mIv2.setBackgroundResource(R.mipmap.bg_star_text);

        //第一颗会上入场
        mIvAnim1.setBackgroundResource(R.mipmap.ic_star_middle);
        anim1();

        // A null or empty path plays no sound; otherwise the sound starts along with the first
        // entrance.
        if (!TextUtils.isEmpty(path)){
            MediaPlayerMultiManager.play(path);
        }
    }
}
