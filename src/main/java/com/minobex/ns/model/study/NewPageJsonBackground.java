/*
 * Holds a page background's image file and display name, a PDF file reference, a version string
 * and integer width and height, all as public fields with direct accessors.
 */
package com.minobex.ns.model.study;

public class NewPageJsonBackground {
    public String file;
    public String fileShowName;
    /**
     * Independent of file: setting either one leaves the other as it was, so a background may
     * carry an image, a PDF, both or neither.
     */
    public String pdfFile;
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

    public String getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(String pdfFile) {
        this.pdfFile = pdfFile;
    }
}
