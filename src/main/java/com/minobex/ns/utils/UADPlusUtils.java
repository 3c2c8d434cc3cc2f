/*
 * Declares an empty public class with no fields or methods.
 */
package com.minobex.ns.utils;

public class UADPlusUtils {
}
