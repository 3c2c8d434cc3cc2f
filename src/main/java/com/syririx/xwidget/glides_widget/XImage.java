package com.syririx.xwidget.glides_widget;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from urls into views through Glide.
 */
public class XImage {
    private static final XImage INSTANCE = new XImage();

    public static XImage getInstance() {
        return INSTANCE;
    }

    /** Shows the placeholder while loading and when the url is empty or fails. */
    public void load(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** The same, with the request's options (such as a transformation) applied. */
    public void load(ImageView view, String url, int placeholder, RequestOptions options) {
        Glide.with(view).load(url).apply(options).placeholder(placeholder).error(placeholder).into(view);
    }
}
