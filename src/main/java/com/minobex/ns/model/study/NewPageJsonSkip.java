package com.minobex.ns.model.study;

/**
 * One entry of a page json's "skip" list; the page reads no field of it yet.
 */
public class NewPageJsonSkip {
}
