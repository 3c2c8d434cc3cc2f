/*
 * Route path constants; XHybridController is the route that XHybridActivity registers under.
 */
package com.syririx.xhybrid;

public interface XHybridPath {
    String XHybridController = "/xhybrid/XHybridController";
    String XHybridProvider = "/xhybrid/provider";
}
