/*
 * Callback that PerfectStarView runs once its effect has finished.
 */
package com.syririx.xwidget;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
