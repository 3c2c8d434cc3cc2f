/*
 * Holds a page background's file reference, display name, version string and integer width and
 * height, each a public field with a direct getter and setter.
 */
package com.minobex.ns.model.study;

public class NewPageBackground {
    public String file;
    public String fileShowName;
    /**
     * Width and height are plain ints with no check that they are positive, and an unset size
     * reads as zero.
     */
    public int height;
    public String version;
    public int width;

    public String getFile() {
        return file;
    }

    public String getFileShowName() {
        return fileShowName;
    }

    public int getHeight() {
        return height;
    }

    public String getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileShowName(String fileShowName) {
        this.fileShowName = fileShowName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
