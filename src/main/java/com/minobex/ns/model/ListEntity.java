/*
 * A serializable type that exposes its items as a list of Result subtypes.
 */
package com.minobex.ns.model;

import com.norvivel.core.bean.Result;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Result> extends Serializable {
    public List<T> getList();
}
