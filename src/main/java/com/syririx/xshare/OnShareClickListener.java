package com.syririx.xshare;

/** Told which kind of share (ShareBean.TYPE_*) the user started. */
public interface OnShareClickListener {
    void onShareClick(int shareType);
}
