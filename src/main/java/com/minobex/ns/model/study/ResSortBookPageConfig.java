/*
 * Serializable wrapper around a list of RespBookPageConfig.SrcClickReadBean entries; it has the
 * same shape as ResSortCurPageConfig, and the list is null until set.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.minobex.ns.model.study
 */
public class ResSortBookPageConfig implements Serializable {

    public List<RespBookPageConfig.SrcClickReadBean> srClickRead;

    public List<RespBookPageConfig.SrcClickReadBean> getSrClickRead() {
        return srClickRead;
    }

    public void setSrClickRead(List<RespBookPageConfig.SrcClickReadBean> srClickRead) {
        this.srClickRead = srClickRead;
    }


}
