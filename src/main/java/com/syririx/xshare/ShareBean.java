package com.syririx.xshare;

/** What a page shares: a link with title, description and thumbnail, or an image file. */
public class ShareBean {
    public static final int TYPE_WEB = 0;
    public static final int TYPE_IMAGE = 1;

    public int type;
    public String title;
    public String desc;
    public String url;
    public String imagePath;

    public static ShareBean createWebBean(String title, String desc, String url, String thumbPath) {
        ShareBean bean = new ShareBean();
        bean.type = TYPE_WEB;
        bean.title = title;
        bean.desc = desc;
        bean.url = url;
        bean.imagePath = thumbPath;
        return bean;
    }

    public static ShareBean createImageBean(String imagePath) {
        ShareBean bean = new ShareBean();
        bean.type = TYPE_IMAGE;
        bean.imagePath = imagePath;
        return bean;
    }
}
