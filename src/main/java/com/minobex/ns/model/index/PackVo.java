/*
 * Groups a parent product with its child products, both as IndexVo; an IndexVo product row refers
 * to this through its packVo field.
 */
package com.minobex.ns.model.index;

import com.norvivel.core.utils.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * 商品模型
 *
 */
public class PackVo implements Serializable {

    public IndexVo product;
    /**
     * Starts as an empty list, so callers can add to it without a null check unless setPack
     * replaces it with null.
     */
    public List<IndexVo> pack = Lists.newArrayList();//子商品

    public List<IndexVo> getPack() {
        return pack;
    }

    public void setPack(List<IndexVo> pack) {
        this.pack = pack;
    }

    public IndexVo getProduct() {
        return product;
    }

    public void setProduct(IndexVo product) {
        this.product = product;
    }

}
