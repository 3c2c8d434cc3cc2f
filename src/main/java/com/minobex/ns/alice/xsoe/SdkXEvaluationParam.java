/*
 * Holds the inputs of one evaluation request, built through a chain of with overloads in which
 * each longer form calls a shorter one and then sets its extra fields. Fields not passed keep Java
 * defaults, 0 or null. quesType is read by SdkUSoeComponent to pick the recording time limit.
 */
package com.minobex.ns.alice.xsoe;

import java.util.HashMap;

public class SdkXEvaluationParam {
    public String fileName;
    public int rank;
    public int quesType;
    public String refText;
    public int scene;
    public String quesId;
    public String businessId;
    public String engine;
    public HashMap<String, Object> extraParam;

    /**
     * Base form that every other overload reaches; scene, quesId, fileName, engine and extraParam
     * stay unset.
     */
    public static SdkXEvaluationParam with(String refText, int rank, int quesType) {
        SdkXEvaluationParam param = new SdkXEvaluationParam();
        param.refText = refText;
        param.rank = rank;
        param.quesType = quesType;
        return param;
    }

    /**
     * Goes through the engine overload first, so all seven values end up set.
     */
    public static SdkXEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName, HashMap<String, Object> extraParam, String engine) {
        SdkXEvaluationParam param = with(refText, rank, quesType, scene, fileName, engine);
        param.extraParam = extraParam;
        return param;
    }

    public static SdkXEvaluationParam with(String refText, int rank, int quesType, int scene) {
        SdkXEvaluationParam param = with(refText, rank, quesType);
        param.scene = scene;
        return param;
    }

    /**
     * Leaves scene at 0, since it builds on the three-argument form rather than the scene form.
     */
    public static SdkXEvaluationParam with(String refText, int rank, int quesType, String quesId) {
        SdkXEvaluationParam param = with(refText, rank, quesType);
        param.quesId = quesId;
        return param;
    }

    public static SdkXEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName) {
        SdkXEvaluationParam param = with(refText, rank, quesType, scene);
        param.fileName = fileName;
        return param;
    }

    public static SdkXEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName, String engine) {
        SdkXEvaluationParam param = with(refText, rank, quesType, scene, fileName);
        param.engine = engine;
        param.fileName = fileName;
        return param;
    }

    /**
     * Same as the seven-argument form except that engine stays null.
     */
    public static SdkXEvaluationParam with(String refText, int rank, int quesType, int scene, String fileName, HashMap<String, Object> extraParam) {
        SdkXEvaluationParam param = with(refText, rank, quesType, scene, fileName);
        param.extraParam = extraParam;
        return param;
    }
}
