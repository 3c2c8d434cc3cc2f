/*
 * Describes one module of a book by its int index, name, path, message digest and zip size, all
 * stored as given with no checks.
 */
package com.minobex.ns.model.study;

public class NewBookDetail {
    public int index;

    public String moduleMessageDigest;
    public String moduleName;
    public String modulePath;
    /**
     * The zip size is a String, not a number, so any size comparison must parse it first, and a
     * non-numeric value fails at that parse rather than here.
     */
    public String moduleZipSize;



    public int getIndex() {
        return index;
    }

    public String getModuleMessageDigest() {
        return moduleMessageDigest;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModulePath() {
        return modulePath;
    }

    public String getModuleZipSize() {
        return moduleZipSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModuleMessageDigest(String moduleMessageDigest) {
        this.moduleMessageDigest = moduleMessageDigest;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public void setModuleZipSize(String moduleZipSize) {
        this.moduleZipSize = moduleZipSize;
    }

}
