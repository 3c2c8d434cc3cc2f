package com.norvivel.core.widget.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class GlideManager {

    /** Loads url into the view, cropped and with corners of radius dp, showing placeholder until then. */
    public static void setRoundImage(ImageView view, String url, int radius, int placeholder) {
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new GlideRoundTransform(view.getContext(), radius)).into(view);
    }
}
