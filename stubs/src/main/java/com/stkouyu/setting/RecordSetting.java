/*
 * Stand-in for the stkouyu cloud SDK (not served): one evaluation's request. Every setting goes
 * into the request JSON the engine echoes in its result; the engine reads coreType, refText, scale
 * and where the recording is saved.
 */
package com.stkouyu.setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class RecordSetting {
    public final JSONObject request = new JSONObject();
    public String recordFilePath;
    public String recordName;

    public RecordSetting(String coreType, String refText) {
        put("coreType", coreType);
        put("refText", refText);
    }

    public RecordSetting(String refText, int qType) {
        put("coreType", "problem.eval");
        put("refText", refText);
        put("qType", qType);
    }

    public RecordSetting(String refAudio) {
        put("coreType", "align.eval");
        put("refAudio", refAudio);
    }

    private void put(String key, Object value) {
        try {
            request.put(key, value instanceof List ? new JSONArray((List<?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setRecordFilePath(String path) { recordFilePath = path; }
    public void setRecordName(String name) { recordName = name; }
    public void setScale(int scale) { put("rank", scale); }
    public void setNeedSoundIntensity(boolean v) { put("soundIntensityEnable", v ? 1 : 0); }
    public void setNeedAttachAudioUrlInResult(boolean v) { put("attachAudioUrl", v ? 1 : 0); }
    public void setAudioType(String v) { put("audioType", v); }
    public void setSlack(double v) { put("slack", v); }
    public void setMode(String v) { put("mode", v); }
    public void setKeywords(String v) { put("keywords", v); }
    public void setKeypoints(String v) { put("keypoints", v); }
    public void setNegative_keypoints(String v) { put("negative_keypoints", v); }
    public void setNegativeReftext(String v) { put("negativeReftext", v); }
    public void setKeypoints_weight(double v) { put("keypoints_weight", v); }
    public void setAgegroup(int v) { put("agegroup", v); }
    public void setPrecision(double v) { put("precision", v); }
    public void setProtocol(String v) { put("protocol", v); }
    public void setMuteMusic(boolean v) { put("muteMusic", v); }
    public void setCoreProvideType(String v) { put("coreProvideType", v); }
    public void setForceRecord(boolean v) { put("forceRecord", v); }
    public void setSeek(int v) { put("seek", v); }
    public void setRef_length(int v) { put("ref_length", v); }
    public void setDict_type(String v) { put("dict_type", v); }
    public void setDict_dialect(String v) { put("dict_dialect", v); }
    public void setCustomized_lexicon(String v) { put("customized_lexicon", v); }
    public void setRealtime_feedback(int v) { put("realtime_feedback", v); }
    public void setDetect_nonscorable(int v) { put("detect_nonscorable", v); }
    public void setCustomized_pron(String v) { put("customized_pron", v); }
    public void setCompress(String v) { put("compress", v); }
    public void setMax_ogg_delay(int v) { put("max_ogg_delay", v); }
    public void setOutput_rawtext(int v) { put("output_rawtext", v); }
    public void setRefPinyin(String v) { put("refPinyin", v); }
    public void setDuration(int v) { put("duration", v); }
    public void setDurationInterval(int v) { put("durationInterval", v); }
    public void setServerTimeout(int v) { put("serverTimeout", v); }
    public void setVad_detction(int v) { put("vad_detection", v); }
    public void setAutoRetry(boolean v) { put("autoRetry", v); }
    public void setErrIds(List v) { put("errIds", v); }
    public void setNeedWordScoreInParagraph(boolean v) { put("needWordScoreInParagraph", v); }
    public void setNeedPhonemeOutputInWord(boolean v) { put("needPhonemeOutputInWord", v); }
    public void setNeedRequestParamsInResult(boolean v) { put("needRequestParamsInResult", v); }
    public void setNewParams(List v) { put("newParams", v); }
}
