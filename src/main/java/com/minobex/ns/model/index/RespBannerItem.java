package com.minobex.ns.model.index;

import java.io.Serializable;
import java.util.List;

/**
 * A banner as the server sends it: the image url (a full url, or a file name under the book
 * resources), its title, where a tap goes, and for the "funcbanner" entry the book banners in sub.
 */
public class RespBannerItem implements Serializable {
    public String title;
    public String url;
    public String goUrl;
    public List<Item> sub;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public List<Item> getSub() {
        return sub;
    }

    public static class Item implements Serializable {
        public String title;
        public String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
