package com.minobex.organ.newstandard.base.update;

import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import j.g.a.a.e.FileChecker;

/**
 * The downloaded file must be an APK (a zip with an AndroidManifest.xml) and, when the platform can read
 * its package info, of the version that was offered. A mismatch says "between" and "version", which the
 * download callbacks show as a version mismatch.
 */
public class CustomFileChecker implements FileChecker {
    @Override
    public void check(j.g.a.a.h.b update, File file) throws Exception {
        if (file == null || !file.isFile() || file.length() == 0) {
            throw new IOException("the downloaded file is empty: " + file);
        }
        boolean hasManifest;
        try (ZipFile zip = new ZipFile(file)) {
            hasManifest = zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            hasManifest = false;
        }
        if (!hasManifest) {
            throw new IOException("the downloaded file is not an apk: " + file.getName());
        }
        PackageInfo info = null;
        try {
            info = Utils.getApp().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        } catch (RuntimeException ignored) {
            // unreadable package info: only the zip check applies
        }
        if (info != null && info.versionName != null && update.getVersionName() != null
                && !info.versionName.equals(update.getVersionName())) {
            throw new IllegalStateException("mismatch between the apk version " + info.versionName
                    + " and the update version " + update.getVersionName());
        }
    }
}
