// Stand-in for the update-check library's Update model (obfuscated j.g.a.a.h.b; the library is not served):
// what the app's UpdateParser makes of the server's answer.
package j.g.a.a.h;

public class b {
    private String updateUrl;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private boolean forced;
    private boolean ignore;

    /** setUpdateUrl */
    public b l(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    /** setVersionCode */
    public b m(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /** setVersionName */
    public b n(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /** setUpdateContent */
    public b k(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    /** setForced */
    public b h(boolean forced) {
        this.forced = forced;
        return this;
    }

    /** setIgnore: true when this version is not to be offered */
    public b i(boolean ignore) {
        this.ignore = ignore;
        return this;
    }

    /** getUpdateContent */
    public String b() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isIgnore() {
        return ignore;
    }
}
