package com.minobex.ns.bean;

import java.util.List;

/**
 * Answer of the sticky-note list of a page: {success, data: the notes}.
 */
public class BqResultBean {
    public boolean success;
    public List<BqResultDataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<BqResultDataBean> getData() {
        return data;
    }
}
