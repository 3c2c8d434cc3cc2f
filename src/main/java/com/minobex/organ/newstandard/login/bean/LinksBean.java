package com.minobex.organ.newstandard.login.bean;

/**
 * One entry of the links list that the account backend's beans carry; nothing reads its fields.
 */
public class LinksBean {
}
