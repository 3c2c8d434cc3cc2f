package com.syririx.xbase.mvp;

import java.io.Serializable;

/**
 * Base of the beans that the backend's JSON is parsed into.
 */
public class BaseBean implements Serializable {
}
