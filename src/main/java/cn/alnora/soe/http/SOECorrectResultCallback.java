/*
 * Receives either the list of evaluation results or a single error from a result request.
 */
package cn.alnora.soe.http;

import cn.alnora.soe.core.SOEError;
import cn.alnora.soe.core.SOEEvaluationResult;

import java.util.List;

public interface SOECorrectResultCallback {

    void success(List<SOEEvaluationResult> results);

    void error(SOEError error);
}
