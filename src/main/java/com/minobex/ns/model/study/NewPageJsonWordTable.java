package com.minobex.ns.model.study;

/**
 * One entry of a page json's "wordTable" list; the page reads no field of it yet.
 */
public class NewPageJsonWordTable {
}
