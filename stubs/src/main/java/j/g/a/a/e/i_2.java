// Stand-in for the update-check library's InstallNotifier (obfuscated j.g.a.a.e.i_2; the library is not served):
// makes the "install" dialog after the download; its button calls sendToInstall().
package j.g.a.a.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class i_2 {
    private Context installContext;
    private File downloadedApk;

    /** Called by the download flow before create(): the checked APK to install. */
    public void attachApk(Context context, File apk) {
        this.installContext = context.getApplicationContext();
        this.downloadedApk = apk;
    }

    public abstract Dialog create(Activity activity);

    /** Hands the APK to the system installer (ACTION_VIEW). */
    public void sendToInstall() {
        if (downloadedApk == null) {
            throw new IllegalStateException("no APK has been downloaded yet");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri(installContext, downloadedApk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installContext.startActivity(intent);
    }

    /** content:// through the app's FileProvider when it declares one, else file://. */
    private static Uri apkUri(Context context, File apk) {
        String authority = context.getPackageName() + ".fileprovider";
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) != null) {
            return FileProvider.getUriForFile(context, authority, apk);
        }
        return Uri.fromFile(apk);
    }
}
