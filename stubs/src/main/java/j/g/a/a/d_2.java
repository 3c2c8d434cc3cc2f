// Stand-in for the update-check library's UpdateConfig (obfuscated j.g.a.a.d_2; the library is not served):
// the one global configuration that the app fills with its plug-ins before a check.
package j.g.a.a;

import j.g.a.a.e.DownloadNotifier;
import j.g.a.a.e.FileChecker;
import j.g.a.a.e.UpdateChecker;
import j.g.a.a.e.UpdateStrategy;

public class d_2 {
    private static final d_2 CONFIG = new d_2();

    private String url;
    private Class<? extends j.g.a.a.e.c_2> checkWorker;
    private j.g.a.a.e.m_2 updateParser;
    private j.g.a.a.e.i_2 installNotifier;
    private DownloadNotifier downloadNotifier;
    private j.g.a.a.e.a checkCallback;
    private FileChecker fileChecker;
    private j.g.a.a.e.d_2 downloadCallback;
    private UpdateChecker updateChecker;
    private UpdateStrategy updateStrategy;
    private j.g.a.a.e.b checkNotifier;

    /** getConfig */
    public static d_2 g() {
        return CONFIG;
    }

    /** url of the version check */
    public d_2 G(String url) {
        this.url = url;
        return this;
    }

    /** the CheckWorker class, instantiated for every check */
    public d_2 v(Class<? extends j.g.a.a.e.c_2> checkWorker) {
        this.checkWorker = checkWorker;
        return this;
    }

    public d_2 E(j.g.a.a.e.m_2 updateParser) {
        this.updateParser = updateParser;
        return this;
    }

    public d_2 B(j.g.a.a.e.i_2 installNotifier) {
        this.installNotifier = installNotifier;
        return this;
    }

    public d_2 x(DownloadNotifier downloadNotifier) {
        this.downloadNotifier = downloadNotifier;
        return this;
    }

    public d_2 s(j.g.a.a.e.a checkCallback) {
        this.checkCallback = checkCallback;
        return this;
    }

    public d_2 z(FileChecker fileChecker) {
        this.fileChecker = fileChecker;
        return this;
    }

    public d_2 w(j.g.a.a.e.d_2 downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public d_2 D(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
        return this;
    }

    public d_2 F(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return this;
    }

    public d_2 u(j.g.a.a.e.b checkNotifier) {
        this.checkNotifier = checkNotifier;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Class<? extends j.g.a.a.e.c_2> getCheckWorker() {
        return checkWorker;
    }

    public j.g.a.a.e.m_2 getUpdateParser() {
        return updateParser;
    }

    public j.g.a.a.e.i_2 getInstallNotifier() {
        return installNotifier;
    }

    public DownloadNotifier getDownloadNotifier() {
        return downloadNotifier;
    }

    public j.g.a.a.e.a getCheckCallback() {
        return checkCallback;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public j.g.a.a.e.d_2 getDownloadCallback() {
        return downloadCallback;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public UpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }

    public j.g.a.a.e.b getCheckNotifier() {
        return checkNotifier;
    }
}
