/*
 * Route path under which BrowserActivity is registered through its @Route annotation.
 */
package com.syririx.xweb;

public interface XWebPath {
	String XWebController = "/browser/FLWebCommonVC";
}
