package com.minobex.ns.model.study;

/**
 * One phoneme entry of a word's feature; nothing reads its fields yet.
 */
public class NewKbWordFutureExomeBean {
}
