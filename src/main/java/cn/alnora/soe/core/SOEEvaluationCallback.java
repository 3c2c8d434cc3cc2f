/*
 * Completion listener: success receives a record id, and error receives an SOEError.
 */
package cn.alnora.soe.core;

public interface SOEEvaluationCallback {
    void success(String recordId);

    void error(SOEError error);
}
