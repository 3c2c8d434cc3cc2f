package com.syririx.xbase;

import android.app.Application;

import java.util.HashMap;

/**
 * A module's configuration: the module sets itself up from it with the app and the settings the
 * x-modules share.
 */
public abstract class IConfig {

    public abstract void init(Application context, HashMap<String, Object> xConfigs);
}
