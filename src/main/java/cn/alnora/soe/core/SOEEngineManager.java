/*
 * Keeps at most one engine per integer engine type in a SparseArray and routes start, stop and
 * cancel to the engine registered for that type. When no engine is registered, it reports
 * NO_MATCH_ENGINE through the callback. An engine must be registered before calls for its type can
 * succeed, and unregister and destroy call each engine's destroy before dropping it. Static
 * helpers turn raw engine output into a result and pick a record directory from the engine type.
 */
package cn.alnora.soe.core;

import cn.alnora.soe.core.common.SOEConstant;
import android.content.Context;
import android.util.SparseArray;

import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.core.util.SOEFileUtils;
import cn.alnora.soe.core.util.SOEParseResultUtils;

public class SOEEngineManager {

    public SparseArray<SOEEngine> mEngineMap = new SparseArray<>();

    public static String getVersionName() {
        return "0.5.1";
    }

    /**
     * Parses raw data with a placeholder param (coreType -1, empty refText, rank 100), using the
     * parser for the given type. For example, type 2 (TAI) first turns the data into JSON with
     * fromJson. An unknown type, or any exception during parsing, yields null.
     */
    public static SOEEvaluationResult transformData(int engineType, String data) {
        SOEEvaluationResult evaluationResult = null;
        try {
            SOEEvaluationParam evaluationParam = new SOEEvaluationParam();
            evaluationParam.coreType = -1;
            evaluationParam.engineType = engineType;
            evaluationParam.refText = "";
            evaluationParam.rank = 100;
            if (engineType == SOEEngineType.ST) {
                evaluationResult = SOEParseResultUtils.parseSTResult(evaluationParam, data, null);
            } else if (engineType == SOEEngineType.CHI_VOX) {
                evaluationResult = SOEParseResultUtils.parseLanvaTiaResult(evaluationParam, data, null);
            } else if (engineType == SOEEngineType.TAI) {
                evaluationResult = SOEParseResultUtils.parseTAIResult(evaluationParam, SOEParseResultUtils.fromJson(data), null);
            } else if (engineType == SOEEngineType.CLIO) {
                evaluationResult = SOEParseResultUtils.parseClioResult(evaluationParam, data, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return evaluationResult;
    }

    /**
     * Maps the type to its engine name, so 0 gives the st directory, and returns null for any
     * other type such as -1.
     */
    public static String getEvaluationRecordDir(Context context, int engineType) {
        if (engineType == SOEEngineType.ST) {
            return SOEFileUtils.getRecordDir(context, SOEEngineName.ST);
        }
        if (engineType == SOEEngineType.CHI_VOX) {
            return SOEFileUtils.getRecordDir(context, SOEEngineName.CHI_VOX);
        }
        if (engineType == SOEEngineType.TAI) {
            return SOEFileUtils.getRecordDir(context, SOEEngineName.TAI);
        }
        if (engineType == SOEEngineType.CLIO) {
            return SOEFileUtils.getRecordDir(context, SOEEngineName.CLIO);
        }
        return null;
    }

    /**
     * Unlike stop and cancel, this method uses the callback without a null check, so the callback
     * must not be null when no engine is registered for the type.
     */
    public void start(int engineType, SOEEvaluationParam evaluationParam, final SOEStartEvaluationCallback callback) {
        SOEEngine engine = mEngineMap.get(engineType);
        if (null != engine) {
            engine.start(evaluationParam, callback);
        } else {
            callback.error(SOEError.error(SOEConstant.NO_MATCH_ENGINE, " no match engine ", engineType));
        }
    }

    public void stop(int engineType, SOEEvaluationCallback callback) {
        SOEEngine engine = mEngineMap.get(engineType);
        if (null != engine) {
            engine.stop(callback);
        } else if (null != callback) {
            callback.error(SOEError.error(SOEConstant.NO_MATCH_ENGINE, " no match engine ", engineType));
        }
    }

    public void cancel(int engineType, SOEEvaluationCallback callback) {
        SOEEngine engine = mEngineMap.get(engineType);
        if (null != engine) {
            engine.cancel(callback);
        } else if (null != callback) {
            callback.error(SOEError.error(SOEConstant.NO_MATCH_ENGINE, " no match engine ", engineType));
        }
    }

    /**
     * Keyed by the engine's own getType(), so a second engine of the same type replaces the first
     * one in the map.
     */
    public void register(SOEEngine engine) {
        mEngineMap.put(engine.getType(), engine);
    }

    public void unregister(int engineType) {
        SOEEngine engine = mEngineMap.get(engineType);
        if (null != engine) {
            engine.destroy();
            mEngineMap.remove(engineType);
        }
    }

    public void destroy() {
        for (int i = 0; i < mEngineMap.size(); i++) {
            SOEEngine item = mEngineMap.valueAt(i);
            if (null != item) {
                item.destroy();
            }
        }
        mEngineMap.clear();
    }
}
