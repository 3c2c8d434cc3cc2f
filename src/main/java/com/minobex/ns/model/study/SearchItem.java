/*
 * Serializable holder of two strings, searchJsonFile and searchJsonMessageDigest, stored as given;
 * nothing here computes the digest or compares it with anything, and setting one never updates the
 * other.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class SearchItem implements Serializable {

    public String searchJsonFile;
    public String searchJsonMessageDigest;

    public String getSearchJsonFile() {
        return searchJsonFile;
    }

    public String getSearchJsonMessageDigest() {
        return searchJsonMessageDigest;
    }

    public void setSearchJsonFile(String searchJsonFile) {
        this.searchJsonFile = searchJsonFile;
    }

    public void setSearchJsonMessageDigest(String searchJsonMessageDigest) {
        this.searchJsonMessageDigest = searchJsonMessageDigest;
    }
}
