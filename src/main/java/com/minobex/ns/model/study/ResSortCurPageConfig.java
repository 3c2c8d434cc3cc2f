/*
 * Serializable wrapper holding one list of RespBookPageConfig.SrcClickReadBean entries, field for
 * field identical to ResSortBookPageConfig but a distinct type, so one cannot be assigned to the
 * other.
 */
package com.minobex.ns.model.study;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.minobex.ns.model.study
 */
public class ResSortCurPageConfig implements Serializable {

    public List<RespBookPageConfig.SrcClickReadBean> srClickRead;

    public List<RespBookPageConfig.SrcClickReadBean> getSrClickRead() {
        return srClickRead;
    }

    public void setSrClickRead(List<RespBookPageConfig.SrcClickReadBean> srClickRead) {
        this.srClickRead = srClickRead;
    }


}
