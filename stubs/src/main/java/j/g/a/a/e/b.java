// Stand-in for the update-check library's CheckNotifier (obfuscated j.g.a.a.e.b; the library is not served):
// makes the "new version" dialog; its button starts the download through sendDownloadRequest().
package j.g.a.a.e;

import android.app.Activity;
import android.app.Dialog;

import j.g.a.a.ApkDownloader;

public abstract class b {
    // private, so that they do not shadow the callers' names inside their anonymous subclasses
    private j.g.a.a.h.b pendingUpdate;
    private Activity shownOn;

    /** Called by the check flow before create(): the update this notifier offers. */
    public void attachUpdate(j.g.a.a.h.b update, Activity activity) {
        this.pendingUpdate = update;
        this.shownOn = activity;
    }

    public abstract Dialog create(Activity activity);

    /** Downloads the offered update's APK (again, on a retry). */
    public void sendDownloadRequest() {
        if (pendingUpdate == null) {
            throw new IllegalStateException("no update has been offered yet");
        }
        ApkDownloader.start(shownOn, pendingUpdate);
    }
}
