/*
 * EvalResult subclass whose overrides only call the matching superclass setter, adding no logic of
 * their own. Code in this package fills result fields through these public overrides; error text
 * goes through setTextAsError with its error id.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

public class InnerEvalResult extends EvalResult {
    @Override
    public void setType(EvalResult.Type type) {
        super.setType(type);
    }

    @Override
    public void setTokenId(String tokenId) {
        super.setTokenId(tokenId);
    }

    @Override
    public void setRecFilePath(String recFilePath) {
        super.setRecFilePath(recFilePath);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
    }

    @Override
    public void setIsLast(boolean isLast) {
        super.setIsLast(isLast);
    }

    @Override
    public void setTextAsError(int errId, String error) {
        super.setTextAsError(errId, error);
    }
}
