/*
 * Holds server_time as an unparsed String plus a LinksBean list, so callers must parse the time
 * themselves. The accessors keep the underscore in the field name.
 */
package com.minobex.organ.newstandard.login.bean;

import java.util.List;

public class ServerTimeBean {

    public String server_time;
    public List<LinksBean> links;

    public List<LinksBean> getLinks() {
        return links;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setLinks(List<LinksBean> links) {
        this.links = links;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }



}
