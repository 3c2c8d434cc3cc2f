package com.minobex.organ.newstandard.base.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.File;

import j.g.a.a.e.DownloadNotifier;
import j.g.a.a.e.d_2;

/** Shows the APK download's progress as a notification, removed when the download ends. */
public class NotificationDownloadCreator implements DownloadNotifier {
    private static final String CHANNEL = "app_update";
    private static final int ID = 0x7570;

    @Override
    public d_2 create(j.g.a.a.h.b update, Context context) {
        final Context app = context.getApplicationContext();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载 " + update.getVersionName())
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        return new d_2() {
            @Override
            public void onDownloadStart() {
                manager.notify(ID, builder.setProgress(100, 0, true).build());
            }

            @Override
            public void onDownloadProgress(long current, long total) {
                manager.notify(ID, builder.setProgress(100, (int) (current * 100 / total), false).build());
            }

            @Override
            public void onDownloadComplete(File file) {
                manager.cancel(ID);
            }

            @Override
            public void onDownloadError(Throwable throwable) {
                manager.cancel(ID);
            }
        };
    }
}
