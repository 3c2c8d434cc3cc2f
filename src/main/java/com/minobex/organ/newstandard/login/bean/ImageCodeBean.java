/*
 * Plain data holder for an image payload: three strings (image, encodeCaptha, type) and a list of
 * LinksBean entries. The fields are public, and each one also has a matching getter and setter.
 * toString prints every field, so a null field shows as null.
 */
package com.minobex.organ.newstandard.login.bean;

import java.util.List;

public class ImageCodeBean {

    public String image;
    public String encodeCaptha;
    public String type;
    public List<LinksBean> links;

    public String getEncodeCaptha() {
        return encodeCaptha;
    }

    public String getImage() {
        return image;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public String getType() {
        return type;
    }

    public void setEncodeCaptha(String encodeCaptha) {
        this.encodeCaptha = encodeCaptha;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but links is appended bare. A null list
        // prints as null, and a filled list prints through its own toString.
        return "ImageCodeBean{" +
                "image='" + image + '\'' +
                ", encodeCaptha='" + encodeCaptha + '\'' +
                ", type='" + type + '\'' +
                ", links=" + links +
                '}';
    }
}
