package com.minobex.ns.model.study;

/**
 * One phoneme of a new-format word (NewKbWordFutureBean.phoneme); nothing reads its fields.
 */
public class NewKbWordFutureExomeBean {
}
