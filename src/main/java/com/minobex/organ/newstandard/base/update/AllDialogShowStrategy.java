package com.minobex.organ.newstandard.base.update;

import j.g.a.a.e.UpdateStrategy;

/** Every step of the update asks the user: the update dialog, the download progress, the install dialog. */
public class AllDialogShowStrategy implements UpdateStrategy {
    @Override
    public boolean isShowUpdateDialog(j.g.a.a.h.b update) {
        return true;
    }

    @Override
    public boolean isShowDownloadDialog(j.g.a.a.h.b update) {
        return true;
    }

    @Override
    public boolean isShowInstallDialog(j.g.a.a.h.b update) {
        return true;
    }
}
