// Stand-in for the update-check library's UpdateStrategy (real name unknown; the library is not served):
// which of the flow's dialogs are shown.
package j.g.a.a.e;

public interface UpdateStrategy {
    /** false: the download starts at once, without the CheckNotifier's dialog. */
    boolean isShowUpdateDialog(j.g.a.a.h.b update);

    /** false: the DownloadNotifier is not used, only the DownloadCallback. */
    boolean isShowDownloadDialog(j.g.a.a.h.b update);

    /** false: the APK goes to the installer at once, without the InstallNotifier's dialog. */
    boolean isShowInstallDialog(j.g.a.a.h.b update);
}
