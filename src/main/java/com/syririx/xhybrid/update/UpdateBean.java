package com.syririx.xhybrid.update;

/**
 * The update settings XHybridComponent.init takes.
 */
public class UpdateBean {
}
