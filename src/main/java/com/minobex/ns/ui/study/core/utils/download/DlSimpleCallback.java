/*
 * Implements each DlManager.DlCallback method with an empty body, so a subclass overrides only the
 * events it needs and the rest are ignored.
 */
package com.minobex.ns.ui.study.core.utils.download;

public class DlSimpleCallback implements DlManager.DlCallback {

    @Override
    public void before() {

    }

    @Override
    public void progress(String p, long progress, long max, int state, int progressState) {

    }

    @Override
    public void success(long size) {

    }

    @Override
    public void error(Throwable e) {

    }

    @Override
    public void downloading(int progress) {

    }

    @Override
    public void downloaded() {

    }

    @Override
    public void pause() {

    }
}
