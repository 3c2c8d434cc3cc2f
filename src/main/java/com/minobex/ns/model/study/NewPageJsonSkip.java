package com.minobex.ns.model.study;

/**
 * An entry of a new-format page's "skip" list (NewPageJson); nothing reads its fields.
 */
public class NewPageJsonSkip {
}
