package com.minobex.ns.bean;

import java.io.Serializable;

/**
 * One downloadable part of a new-format book: the archive path (name), its size, the folder it
 * unpacks to (filename) and whether the user chose it.
 */
public class DlBean implements Serializable {
    public String name;
    public long size;
    public String filename;
    public boolean download;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
