/*
 * Parameters for one evaluation, built through overloaded with factories. Each factory calls a
 * shorter one and adds a field. Anything not passed keeps its default: 0 for ints and null for
 * objects.
 */
package com.alnora.unitest.model;

import java.util.HashMap;

public class UniTestEvaluationParam {

    public String refText;
    public int rank;
    public int quesType;
    public int scene;
    public String fileName;
    public String quesId;
    public String businessId;
    public HashMap<String, Object> extraParam;

    /**
     * Sets only refText, rank and quesType. scene, fileName, quesId, businessId and extraParam
     * stay at their defaults.
     */
    public static UniTestEvaluationParam with(String refText, int rank, int quesType) {
        UniTestEvaluationParam param = new UniTestEvaluationParam();
        param.refText = refText;
        param.rank = rank;
        param.quesType = quesType;
        return param;
    }

    public static UniTestEvaluationParam with(String refText, int rank, int quesType, int scene) {
        UniTestEvaluationParam param = with(refText, rank, quesType);
        param.scene = scene;
        return param;
    }

    public static UniTestEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName) {
        UniTestEvaluationParam param = with(refText, rank, quesType, scene);
        param.fileName = fileName;
        return param;
    }

    public static UniTestEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName, HashMap<String, Object> extraParam) {
        UniTestEvaluationParam param = with(refText, rank, quesType, scene, fileName);
        param.extraParam = extraParam;
        return param;
    }

    /**
     * Branches off the three-argument form, so scene stays 0 and fileName stays null. For example,
     * with("apple", 1, 2, "q7") sets only those four fields.
     */
    public static UniTestEvaluationParam with(String refText, int rank, int quesType, String quesId) {
        UniTestEvaluationParam param = with(refText, rank, quesType);
        param.quesId = quesId;
        return param;
    }

}
