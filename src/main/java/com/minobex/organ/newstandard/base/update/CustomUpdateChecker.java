package com.minobex.organ.newstandard.base.update;

import android.text.TextUtils;

import j.g.a.a.e.UpdateChecker;

/**
 * A new version is one that the parser did not mark as ignored (the parser marks it when the installed
 * version is not older) and that names a version and a download url.
 */
public class CustomUpdateChecker implements UpdateChecker {
    @Override
    public boolean check(j.g.a.a.h.b update) {
        return !update.isIgnore()
                && !TextUtils.isEmpty(update.getVersionName())
                && !TextUtils.isEmpty(update.getUpdateUrl());
    }
}
