package com.norvivel.core.widget.pagetransformerhelp.cardtransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages beside the current one are shown smaller and fainter, as cards.
 */
public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    public static final float SCALE_MIN = 0.85f;
    public static final float ALPHA_MIN = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float off = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - SCALE_MIN) * off;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - ALPHA_MIN) * off);
    }
}
