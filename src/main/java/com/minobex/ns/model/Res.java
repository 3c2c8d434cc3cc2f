package com.minobex.ns.model;

import java.io.Serializable;

/**
 * Base of the SDK's answers: the result code the backend gives (e.g. Constants.RES_TOKEN_EXPIRE).
 */
public class Res implements Serializable {
    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
