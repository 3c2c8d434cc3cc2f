package com.minobex.ns.widget.banner;

import java.io.Serializable;

/**
 * One slide of a banner: the image url, its title, the url a tap opens, and two optional extras
 * (a description and a tag) that the index rows leave null.
 */
public class BannerItem implements Serializable {
    public String imageUrl;
    public String title;
    public String goUrl;
    public String des;
    public String tag;

    public BannerItem(String imageUrl, String title, String goUrl, String des, String tag) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.goUrl = goUrl;
        this.des = des;
        this.tag = tag;
    }
}
