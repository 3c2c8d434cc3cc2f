/*
 * Base SOE callback whose hooks are empty, so subclasses override only the ones they need.
 */
package com.alnora.unitest.callback;

import com.alnora.unitest.model.UniTestSoeError;

public abstract class UniTestSoeCallback {

    public void success(String uniId) {
    }

    public void error(UniTestSoeError soeError) {
    }

}
