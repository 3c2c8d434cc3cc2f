package com.minobex.ns.model.study.touch;

/**
 * What a tap on a point-read page does: read the region, continue reading, or show its key words,
 * translation or grammar.
 */
public enum TouchTypeEnum {
    POINT, COTINUEREAD, KEYWORDS, TRANSLATE, LANGUAGE
}
