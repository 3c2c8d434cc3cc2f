/*
 * Serializable record of one resource package: its index, path, digest, update time and zip size,
 * a parallel path, digest and size for the variant that includes video, and a hasUpdate flag. All
 * fields are public, so getters and setters are optional access paths over the same state.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

/**通用资源书资源包对象
 * @Package: com.minobex.ns.model.study
 */
public class NewResObj implements Serializable {
    public int index;
    public String moduleMessageDigest;
    public String modulePath;
    public long moduleUpdateTime;
    public String moduleWithVideoMessageDigest;
    public String moduleWithVideoPath;
    /**
     * Paired with moduleWithVideoPath and moduleWithVideoMessageDigest, and kept separate from
     * moduleZipSize, which pairs with modulePath and moduleMessageDigest.
     */
    public long moduleWithVideoSize;
    public long moduleZipSize;
    /**
     * Starts false and changes only through setHasUpdate or a direct field write; nothing in this
     * class compares moduleUpdateTime or the digests to set it.
     */
    public boolean hasUpdate = false;

    public int getIndex() {
        return index;
    }

    public String getModuleMessageDigest() {
        return moduleMessageDigest;
    }

    public String getModulePath() {
        return modulePath;
    }

    public long getModuleUpdateTime() {
        return moduleUpdateTime;
    }

    public String getModuleWithVideoMessageDigest() {
        return moduleWithVideoMessageDigest;
    }

    public String getModuleWithVideoPath() {
        return moduleWithVideoPath;
    }

    public long getModuleWithVideoSize() {
        return moduleWithVideoSize;
    }

    public long getModuleZipSize() {
        return moduleZipSize;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModuleMessageDigest(String moduleMessageDigest) {
        this.moduleMessageDigest = moduleMessageDigest;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public void setModuleUpdateTime(long moduleUpdateTime) {
        this.moduleUpdateTime = moduleUpdateTime;
    }

    public void setModuleWithVideoMessageDigest(String moduleWithVideoMessageDigest) {
        this.moduleWithVideoMessageDigest = moduleWithVideoMessageDigest;
    }

    public void setModuleWithVideoPath(String moduleWithVideoPath) {
        this.moduleWithVideoPath = moduleWithVideoPath;
    }

    public void setModuleWithVideoSize(long moduleWithVideoSize) {
        this.moduleWithVideoSize = moduleWithVideoSize;
    }

    public void setModuleZipSize(long moduleZipSize) {
        this.moduleZipSize = moduleZipSize;
    }
}
