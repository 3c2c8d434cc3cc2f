/*
 * Describes an icon resource with an iconPic string, a zip reference, that zip's message digest
 * and its size; NewBookJson holds it as gameIcon.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;

public class GameIcon implements Serializable {
    public String iconPic;
    public String iconPicZip;
    public String iconPicZipMessageDigest;
    /**
     * A boxed Long, so an unset size is null, not 0, and unboxing it without a null check throws
     * NullPointerException.
     */
    public Long iconPicZipSize;

    public String getIconPic() {
        return iconPic;
    }

    public String getIconPicZip() {
        return iconPicZip;
    }

    public String getIconPicZipMessageDigest() {
        return iconPicZipMessageDigest;
    }

    public Long getIconPicZipSize() {
        return iconPicZipSize;
    }

    public void setIconPic(String iconPic) {
        this.iconPic = iconPic;
    }

    public void setIconPicZip(String iconPicZip) {
        this.iconPicZip = iconPicZip;
    }

    public void setIconPicZipMessageDigest(String iconPicZipMessageDigest) {
        this.iconPicZipMessageDigest = iconPicZipMessageDigest;
    }

    public void setIconPicZipSize(Long iconPicZipSize) {
        this.iconPicZipSize = iconPicZipSize;
    }
}
