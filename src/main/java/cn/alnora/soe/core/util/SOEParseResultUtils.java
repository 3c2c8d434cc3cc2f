/*
 * Converts oral-evaluation responses from several scoring engines into one SOEEvaluationResult
 * tree of params, overall scores and optional word, sentence, phonic and keypoint lists. Three
 * parsers take a JSON string and differ mainly in key names and nesting: parseLanvaTiaResult,
 * parseClioResult and parseSTResult. The fourth parser, parseTAIResult, takes a
 * TAIOralEvaluationRet object instead. fromJson and toJson convert that SDK object to and from
 * JSON, and parseTAIResult uses toJson to fill rawDataStr. Every parser copies rank from the
 * request param, sets a numeric engineType (1 for the first two, 0 for parseSTResult, 2 for
 * parseTAIResult), and creates a list only when its source array is present.
 */
package cn.alnora.soe.core.util;

import android.text.TextUtils;

import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;

import com.tencent.taisdk.TAIOralEvaluationPhoneInfo;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so no state is kept between calls.
 */
public class SOEParseResultUtils {


    /**
     * 补全录音地址的协议头和后缀，已存在时不重复添加
     */
    public static String convertAudioUrl(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            return audioUrl;
        }

        String scheme = audioUrl.startsWith("http") ? "" : "http://";
        String suffix = audioUrl.endsWith(".mp3") || audioUrl.endsWith(".wav") ? "" : ".mp3";

        String rs = scheme.concat(audioUrl).concat(suffix);
        return rs;
    }


    /**
     * Rebuilds a TAIOralEvaluationRet from JSON in the shape toJson writes. Missing numbers read
     * as 0.0, missing strings as "" and missing booleans as false. Any exception, including
     * malformed JSON, is caught and makes the method return null rather than a partial object.
     */
    public static TAIOralEvaluationRet fromJson(String data) {
        try {
            JSONObject dataJo = new JSONObject(data);
            TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
            ret.audioUrl = dataJo.optString("audioUrl");
            ret.sessionId = dataJo.optString("sessionId");
            // The 0.0f default is a float literal widened to double, so absent or non-numeric
            // scores become exactly 0.0.
            ret.pronAccuracy = dataJo.optDouble("pronAccuracy", 0.0f);
            ret.pronFluency = dataJo.optDouble("pronFluency", 0.0f);
            ret.pronCompletion = dataJo.optDouble("pronCompletion", 0.0f);
            ret.suggestedScore = dataJo.optDouble("suggestedScore", 0.0f);
            //words
            JSONArray wordsJa = dataJo.optJSONArray("words");
            // Without a "words" array the method returns here and never assigns ret.words; toJson
            // omits that key when the list is empty.
            if (wordsJa == null) {
                return ret;
            }
            ret.words = new ArrayList<>();
            for (int i = 0; i < wordsJa.length(); i++) {
                // A non-object element yields null here, and the next line then throws; the catch
                // turns that into a null result for the whole parse.
                JSONObject wjo = wordsJa.optJSONObject(i);
                TAIOralEvaluationWord word = new TAIOralEvaluationWord();
                word.word = wjo.optString("word");
                word.beginTime = wjo.optInt("beginTime");
                word.endTime = wjo.optInt("endTime");
                word.matchTag = wjo.optInt("matchTag");
                word.pronAccuracy = wjo.optDouble("pronAccuracy", 0.0f);
                word.pronFluency = wjo.optDouble("pronFluency", 0.0f);
                // The word is added before its phoneInfos are filled; because the list holds the
                // same reference, the phones added below still appear in the result.
                ret.words.add(word);

                //And phoneInfos
                JSONArray phoneInfosJa = wjo.optJSONArray("phoneInfos");
                // toJson always writes a phoneInfos array, possibly empty, so data from toJson
                // reaches this continue only when the key was removed.
                if (phoneInfosJa == null) {
                    continue;
                }
                word.phoneInfos = new ArrayList<>();
                for (int j = 0; j < phoneInfosJa.length(); j++) {
                    JSONObject pijo = phoneInfosJa.optJSONObject(j);
                    TAIOralEvaluationPhoneInfo phoneInfo = new TAIOralEvaluationPhoneInfo();
                    phoneInfo.beginTime = pijo.optInt("beginTime");
                    phoneInfo.endTime = pijo.optInt("endTime");
                    phoneInfo.pronAccuracy = pijo.optDouble("pronAccuracy", 0.0f);
                    // optBoolean defaults to false, so a missing stress flag reads the same as an
                    // explicit false.
                    phoneInfo.detectedStress = pijo.optBoolean("detectedStress");
                    phoneInfo.stress = pijo.optBoolean("stress");
                    phoneInfo.phone = pijo.optString("phone");
                    word.phoneInfos.add(phoneInfo);
                }
            }
            return ret;
        } catch (Exception e) {
            // The error is only printed; the caller sees the null returned below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析 LanvaTia 评测回传结果
     *
     * @param from         请求 LanvaTia 时的参数
     * @param data         LanvaTia 接口回传的 数据
     * @param localAudioFp 评测时提交的 录音文件路径
     */
    public static SOEEvaluationResult parseLanvaTiaResult(SOEEvaluationParam from, String data, String localAudioFp) throws JSONException {
        // Malformed data throws JSONException to the caller. A missing "result" object leaves
        // dataJo_result null, and the dereference further down then throws NullPointerException
        // instead, so "result" is a precondition.
        JSONObject dataJo = new JSONObject(data), dataJo_result = dataJo.optJSONObject("result"),
                dataJo_params = dataJo.optJSONObject("params");
        SOEEvaluationResult re = new SOEEvaluationResult();
        SOEEvaluationResult.EvaluationResultParam param = new SOEEvaluationResult.EvaluationResultParam();
        SOEEvaluationResult.EvaluationResultDetail result = new SOEEvaluationResult.EvaluationResultDetail();
        // The same code as parseClioResult, so engineType alone does not tell these two sources
        // apart.
        param.engineType = 1;//评测类型标识
        // from must be non-null; coreType, rank and refText are read from it without checks.
        param.coreType = from.coreType;
        param.rank = from.rank;

        JSONObject dataJo_result_fluency = dataJo_result.optJSONObject("fluency");
        if (dataJo_result_fluency != null) {
            // This fluency and speed can be overwritten below when "details" is an object with its
            // own fluency; pause is read only here.
            result.fluency = dataJo_result_fluency.optDouble("overall", 0);
            result.speed = dataJo_result_fluency.optInt("speed", 0);
            result.pause = dataJo_result_fluency.optInt("pause", 0);
        }
        JSONObject dataJo_result_rhythm = dataJo_result.optJSONObject("rhythm");
        if (dataJo_result_rhythm != null) {
            result.rhythm = dataJo_result_rhythm.optDouble("overall", 0);//节奏分
        }

        // Absent scores become 0 rather than null, so a missing score reads the same as a real
        // zero.
        result.integrity = dataJo_result.optDouble("integrity", 0);
        result.pronunciation = dataJo_result.optDouble("pron", 0);//音准得分
        result.overall = dataJo_result.optDouble("overall", 0);

        // optString returns "" when "rec" is absent, so recognition is never null from this
        // parser.
        result.recognition = dataJo_result.optString("rec");//识别内容
        //置信度
        if (!dataJo_result.isNull("conf")) {
            // isNull is true both for an absent key and for JSON null, so confidence stays unset
            // in either case; the align block relies on this to decide whether to fall back.
            result.confidence = dataJo_result.optDouble("conf", 0);
        }
        //音频时长
        if (!dataJo_result.isNull("wavetime")) {
            // The value is copied as text with no unit conversion, unlike parseSTResult, which
            // multiplies by 1000.
            result.duration = dataJo_result.optString("wavetime");
        }

        re.rawDataStr = data;
        re.params = param;
        re.result = result;
        re.refText = from.refText;
        re.recordId = dataJo.optString("recordId");//评测操作ID
        // If "audioUrl" is absent, optString gives "" and convertAudioUrl returns "" unchanged.
        re.audioUrl = convertAudioUrl(dataJo.optString("audioUrl"));//录音文件的网络地址
        re.recordLocalPath = localAudioFp;
        if (dataJo_params != null) {
            JSONObject dataJo_params_app = dataJo_params.optJSONObject("app");
            // timestamp is set only when params.app.timestamp exists and is not JSON null;
            // otherwise re.timestamp keeps its default.
            if (dataJo_params_app != null && !dataJo_params_app.isNull("timestamp")) {
                re.timestamp = dataJo_params_app.optString("timestamp");
            }
        }
        //计算 句子、单词、音素 得分
        JSONArray dataJa_result_align = dataJo_result.optJSONArray("align");
        // optJSONArray and optJSONObject each return null when the value has the other type, so at
        // most one of these two "details" readings is non-null. That choice selects either the
        // keyword branch or the per-word and sentence branch.
        JSONArray dataJa_result_details = dataJo_result.optJSONArray("details");
        JSONObject dataJo_result_details_2 = dataJo_result.optJSONObject("details");//负责处理 关键词评测结果
        if (dataJo_result_details_2 != null) {
            JSONObject dataJo_result_details_2_fluency = dataJo_result_details_2.optJSONObject("fluency");//流利度
            if (dataJo_result_details_2_fluency != null) {
                // Runs after the top-level fluency read, so for object-shaped details this "score"
                // wins over fluency.overall.
                result.fluency = dataJo_result_details_2_fluency.optDouble("score", 0);
                result.speed = dataJo_result_details_2_fluency.optInt("speed", 0);//语速
            }
            if (!dataJo_result_details_2.isNull("keywords")) {
                JSONObject dataJo_result_details_2_keywords = dataJo_result_details_2.optJSONObject("keywords");//单独处理 关键词评测结果
                if (dataJo_result_details_2_keywords != null) {
                    JSONArray dataJa_result_details_2_keywords_item_info = dataJo_result_details_2_keywords.optJSONArray("item_info");//关键词评测结果数据
                    if (dataJa_result_details_2_keywords_item_info != null) {
                        // Created only when item_info is an array; an empty array still gives an
                        // empty, non-null keypoints list.
                        result.keypoints = new ArrayList<>();
                        for (int i = 0; i < dataJa_result_details_2_keywords_item_info.length(); i++) {
                            // A non-object item yields null and the next line throws
                            // NullPointerException out of the method.
                            JSONObject dataJa_result_details_2_keywords_item_info_chid = dataJa_result_details_2_keywords_item_info.optJSONObject(i);//关键词单条 数据
                            SOEEvaluationResult.EvaluationKeypoint keypoint = new SOEEvaluationResult.EvaluationKeypoint();
                            keypoint.keypoint = dataJa_result_details_2_keywords_item_info_chid.optString("char");//关键词
                            // hit_conf is the keypoint score; a missing value becomes 0.
                            keypoint.score = dataJa_result_details_2_keywords_item_info_chid.optDouble("hit_conf", 0);//关键词得分
                            result.keypoints.add(keypoint);
                        }
                    }
                }
            }
        }
        if (dataJa_result_align != null && dataJa_result_align.length() > 0)//设置单词评测
        {
            if (result.confidence == null) {
                // The fallback applies only when conf was absent and align has entries. Example:
                // no "conf", "overall" 82 and two align items give confidence 82.0.
                result.confidence = dataJo_result.optDouble("overall", 0);
            }
            for (int i = 0; i < dataJa_result_align.length(); i++) {
                JSONObject dataJo_result_align_child = dataJa_result_align.optJSONObject(i);
                // Non-object align entries are skipped here, unlike the details loop below, where
                // such an entry throws.
                if (dataJo_result_align_child != null) {
                    // words is created lazily, so it stays null when neither align nor details
                    // contributes. Both loops append to the same list, with align entries first.
                    if (result.words == null) {
                        result.words = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                    word.word = dataJo_result_align_child.optString("txt");
                    // Align scores go to confidence and scores stays null, while words from
                    // details get scores.overall and no confidence; readers must handle both
                    // forms.
                    word.confidence = dataJo_result_align_child.optDouble("score", 0);
                    word.sep = dataJo_result_align_child.optString("sep");
                    result.words.add(word);
                }
            }
        }
        if (dataJa_result_details != null && dataJa_result_details.length() > 0)//设置 句子、单词、音素 评测
        {
            for (int i = 0; i < dataJa_result_details.length(); i++) {
                JSONObject dataJo_result_details_child = dataJa_result_details.optJSONObject(i);
                // One entry can carry both "char" and "text" and is then added both as a word and
                // as a sentence. A non-object entry is null here and throws.
                if (!dataJo_result_details_child.isNull("char"))//设置 单词、音素 评测
                {
                    if (result.words == null) {
                        result.words = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                    word.word = dataJo_result_details_child.optString("char");//单词
                    word.scores = new SOEEvaluationResult.EvaluationScore();
                    word.scores.overall = dataJo_result_details_child.optDouble("score", 0);//得分
                    result.words.add(word);
                    JSONArray dataJa_result_details_child_stress = dataJo_result_details_child.optJSONArray("stress");//重音词
                    if (dataJa_result_details_child_stress != null) {
                        // Only created when the entry has a stress array; otherwise
                        // word.scores.stress keeps its default.
                        word.scores.stress = new ArrayList<>();
                        for (int s = 0; s < dataJa_result_details_child_stress.length(); s++) {
                            SOEEvaluationResult.EvaluationStress stress = new SOEEvaluationResult.EvaluationStress();//重音词
                            JSONObject dataJo_result_details_child_phrase_chid = dataJa_result_details_child_stress.optJSONObject(s);
                            stress.spell = dataJo_result_details_child_phrase_chid.optString("char");//音节
                            stress.overall = dataJo_result_details_child_phrase_chid.optDouble("score", 0);//重读词的得分
                            word.scores.stress.add(stress);
                        }
                    }
                    JSONArray dataJa_result_details_child_phone = dataJo_result_details_child.optJSONArray("phone");//音标
                    //音素得分
                    if (dataJa_result_details_child_phone != null) {
                        // Phonics come from "phone" items, with "char" as the spell and "score" as
                        // the value.
                        word.phonics = new ArrayList<>();
                        for (int j = 0; j < dataJa_result_details_child_phone.length(); j++) {
                            SOEEvaluationResult.EvaluationPhonic phonic = new SOEEvaluationResult.EvaluationPhonic();
                            JSONObject dataJa_result_details_child_phone_chid = dataJa_result_details_child_phone.optJSONObject(j);
                            phonic.spell = dataJa_result_details_child_phone_chid.optString("char");//音标
                            phonic.overall = dataJa_result_details_child_phone_chid.optDouble("score", 0);//单个音标得分
                            word.phonics.add(phonic);
                        }
                    }
                }
                // Sentence entries are appended in array order, interleaved with word entries only
                // in the sense that both come from the same loop.
                if (!dataJo_result_details_child.isNull("text"))//设置 句子评测
                {
                    if (result.sentences == null) {
                        result.sentences = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationSentence sentence = new SOEEvaluationResult.EvaluationSentence();
                    sentence.sentence = dataJo_result_details_child.optString("text");//句子
                    sentence.overall = dataJo_result_details_child.optDouble("score", 0);//得分
                    result.sentences.add(sentence);
                    // Sentence words come from this entry's own "words" array, unlike
                    // parseClioResult, which reads a shared top-level array.
                    JSONArray dataJa_result_details_child_words = dataJo_result_details_child.optJSONArray("words");//句子中的单词
                    if (dataJa_result_details_child_words != null) {
                        sentence.words = new ArrayList<>();
                        for (int s = 0; s < dataJa_result_details_child_words.length(); s++) {
                            SOEEvaluationResult.EvaluationWord sWord = new SOEEvaluationResult.EvaluationWord();
                            JSONObject dataJo_result_details_child_phrase_chid = dataJa_result_details_child_words.optJSONObject(s);
                            sWord.word = dataJo_result_details_child_phrase_chid.optString("text");//句子中的单词
                            sWord.scores = new SOEEvaluationResult.EvaluationScore();
                            sWord.scores.overall = dataJo_result_details_child_phrase_chid.optDouble("score", 0);//单个单词得分
                            sentence.words.add(sWord);
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * 解析 Clio 评测回传结果
     *
     * @param from         请求 Clio 时的参数
     * @param data         Clio 接口回传的 数据
     * @param localAudioFp 评测时提交的 录音文件路径
     */
    public static SOEEvaluationResult parseClioResult(SOEEvaluationParam from, String data, String localAudioFp) throws JSONException {
        // Same flow as parseLanvaTiaResult, but Clio uses different key names: completeness,
        // accuracy, total, uuid, url, word and lab.
        JSONObject dataJo = new JSONObject(data), dataJo_result = dataJo.optJSONObject("result"),
                dataJo_params = dataJo.optJSONObject("params");
        SOEEvaluationResult re = new SOEEvaluationResult();
        SOEEvaluationResult.EvaluationResultParam param = new SOEEvaluationResult.EvaluationResultParam();
        SOEEvaluationResult.EvaluationResultDetail result = new SOEEvaluationResult.EvaluationResultDetail();
        // Same code as parseLanvaTiaResult; parseSTResult uses 0 and parseTAIResult uses 2.
        param.engineType = 1;//评测类型标识
        param.coreType = from.coreType;
        param.rank = from.rank;

        JSONObject dataJo_result_fluency = dataJo_result.optJSONObject("fluency");
        if (dataJo_result_fluency != null) {
            result.fluency = dataJo_result_fluency.optDouble("overall", 0);
            // No pause and no recognition text are read in this parser, so those fields keep their
            // defaults.
            result.speed = dataJo_result_fluency.optInt("speed", 0);//语速
        }
        JSONObject dataJo_result_rhythm = dataJo_result.optJSONObject("rhythm");
        if (dataJo_result_rhythm != null) {
            result.rhythm = dataJo_result_rhythm.optDouble("overall", 0);//节奏分
        }

        // Missing keys give 0, so an absent completeness reads as a zero integrity score.
        result.integrity = dataJo_result.optDouble("completeness", 0);
        result.pronunciation = dataJo_result.optDouble("accuracy", 0);//音准得分
        result.overall = dataJo_result.optDouble("total", 0);

        //置信度
        if (!dataJo_result.isNull("conf")) {
            result.confidence = dataJo_result.optDouble("conf", 0);
        }
        //音频时长
        if (!dataJo_result.isNull("wavetime")) {
            result.duration = dataJo_result.optString("wavetime");
        }
        // When wavetime is missing or empty, the duration is measured from the local recording.
        // Only a positive result is stored, so a zero or negative value leaves duration unset.
        if (TextUtils.isEmpty(result.duration)) {
            long duration = SOEAudioDurationUtils.getDurationForFile(localAudioFp);
            if (duration > 0) {
                result.duration = String.valueOf(duration);
            }
        }

        re.rawDataStr = data;
        re.params = param;
        re.result = result;
        re.refText = from.refText;
        // An absent uuid gives "" through optString, never null.
        re.recordId = dataJo.optString("uuid");//评测操作ID
        re.audioUrl = convertAudioUrl(dataJo.optString("url"));//录音文件的网络地址
        re.recordLocalPath = localAudioFp;
        if (dataJo_params != null) {
            JSONObject dataJo_params_app = dataJo_params.optJSONObject("app");
            if (dataJo_params_app != null && !dataJo_params_app.isNull("timestamp")) {
                re.timestamp = dataJo_params_app.optString("timestamp");
            }
        }

        //计算 句子、单词、音素 得分
        JSONArray dataJa_result_align = dataJo_result.optJSONArray("align");
        JSONArray dataJa_result_details = dataJo_result.optJSONArray("details");
        JSONObject dataJo_result_details_2 = dataJo_result.optJSONObject("details");//负责处理 关键词评测结果
        if (dataJo_result_details_2 != null) {
            JSONObject dataJo_result_details_2_fluency = dataJo_result_details_2.optJSONObject("fluency");//流利度
            if (dataJo_result_details_2_fluency != null) {
                result.fluency = dataJo_result_details_2_fluency.optDouble("score", 0);
                result.speed = dataJo_result_details_2_fluency.optInt("speed", 0);//语速
            }
            if (!dataJo_result_details_2.isNull("keywords")) {
                JSONObject dataJo_result_details_2_keywords = dataJo_result_details_2.optJSONObject("keywords");//单独处理 关键词评测结果
                if (dataJo_result_details_2_keywords != null) {
                    JSONArray dataJa_result_details_2_keywords_item_info = dataJo_result_details_2_keywords.optJSONArray("item_info");//关键词评测结果数据
                    if (dataJa_result_details_2_keywords_item_info != null) {
                        result.keypoints = new ArrayList<>();
                        for (int i = 0; i < dataJa_result_details_2_keywords_item_info.length(); i++) {
                            JSONObject dataJa_result_details_2_keywords_item_info_chid = dataJa_result_details_2_keywords_item_info.optJSONObject(i);//关键词单条 数据
                            SOEEvaluationResult.EvaluationKeypoint keypoint = new SOEEvaluationResult.EvaluationKeypoint();
                            keypoint.keypoint = dataJa_result_details_2_keywords_item_info_chid.optString("char");//关键词
                            keypoint.score = dataJa_result_details_2_keywords_item_info_chid.optDouble("hit_conf", 0);//关键词得分
                            result.keypoints.add(keypoint);
                        }
                    }
                }
            }
        }
        if (dataJa_result_align != null && dataJa_result_align.length() > 0)//设置单词评测
        {
            // Same fallback as in parseLanvaTiaResult: it reads the "overall" key, not "total", so
            // with no "overall" key confidence becomes 0.
            if (result.confidence == null) {
                result.confidence = dataJo_result.optDouble("overall", 0);
            }
            for (int i = 0; i < dataJa_result_align.length(); i++) {
                JSONObject dataJo_result_align_child = dataJa_result_align.optJSONObject(i);
                if (dataJo_result_align_child != null) {
                    if (result.words == null) {
                        result.words = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                    // Unlike parseLanvaTiaResult, no "sep" is read for align words.
                    word.word = dataJo_result_align_child.optString("txt");
                    word.confidence = dataJo_result_align_child.optDouble("score", 0);
                    result.words.add(word);
                }
            }
        }
        if (dataJa_result_details != null && dataJa_result_details.length() > 0)//设置 句子、单词、音素 评测
        {
            for (int i = 0; i < dataJa_result_details.length(); i++) {
                JSONObject dataJo_result_details_child = dataJa_result_details.optJSONObject(i);
                // The word entry is keyed by "word" here; an entry carrying both "word" and "text"
                // becomes both a word and a sentence.
                if (!dataJo_result_details_child.isNull("word"))//设置 单词、音素 评测
                {
                    if (result.words == null) {
                        result.words = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                    word.word = dataJo_result_details_child.optString("word");//单词
                    word.scores = new SOEEvaluationResult.EvaluationScore();
                    word.scores.overall = dataJo_result_details_child.optDouble("score", 0);//得分
                    result.words.add(word);
                    JSONArray dataJa_result_details_child_stress = dataJo_result_details_child.optJSONArray("stress");//重音词
                    if (dataJa_result_details_child_stress != null) {
                        word.scores.stress = new ArrayList<>();
                        for (int s = 0; s < dataJa_result_details_child_stress.length(); s++) {
                            SOEEvaluationResult.EvaluationStress stress = new SOEEvaluationResult.EvaluationStress();//重音词
                            JSONObject dataJo_result_details_child_phrase_chid = dataJa_result_details_child_stress.optJSONObject(s);
                            stress.spell = dataJo_result_details_child_phrase_chid.optString("char");//音节
                            stress.overall = dataJo_result_details_child_phrase_chid.optDouble("score", 0);//重读词的得分
                            word.scores.stress.add(stress);
                        }
                    }
                    JSONArray dataJa_result_details_child_phone = dataJo_result_details_child.optJSONArray("phone");//音标
                    //音素得分
                    if (dataJa_result_details_child_phone != null) {
                        word.phonics = new ArrayList<>();
                        for (int j = 0; j < dataJa_result_details_child_phone.length(); j++) {
                            SOEEvaluationResult.EvaluationPhonic phonic = new SOEEvaluationResult.EvaluationPhonic();
                            JSONObject dataJa_result_details_child_phone_chid = dataJa_result_details_child_phone.optJSONObject(j);
                            // Phonic spellings come from "lab", while stress syllables above still
                            // use "char".
                            phonic.spell = dataJa_result_details_child_phone_chid.optString("lab");//音标
                            phonic.overall = dataJa_result_details_child_phone_chid.optDouble("score", 0);//单个音标得分
                            word.phonics.add(phonic);
                        }
                    }
                }
                if (!dataJo_result_details_child.isNull("text"))//设置 句子评测
                {
                    if (result.sentences == null) {
                        result.sentences = new ArrayList<>();
                    }
                    SOEEvaluationResult.EvaluationSentence sentence = new SOEEvaluationResult.EvaluationSentence();
                    sentence.sentence = dataJo_result_details_child.optString("text");//句子
                    sentence.overall = dataJo_result_details_child.optDouble("score", 0);//得分
                    result.sentences.add(sentence);
                    // word_details is read from the top-level result, not from this sentence
                    // entry, so every sentence gets its own full copy of all those words. For
                    // example, two sentence entries and three word_details items give two lists of
                    // three words each.
                    JSONArray dataJa_result_details_child_words = dataJo_result.optJSONArray("word_details");//句子中的单词
                    if (dataJa_result_details_child_words != null) {
                        sentence.words = new ArrayList<>();
                        for (int s = 0; s < dataJa_result_details_child_words.length(); s++) {
                            SOEEvaluationResult.EvaluationWord sWord = new SOEEvaluationResult.EvaluationWord();
                            JSONObject dataJo_result_details_child_phrase_chid = dataJa_result_details_child_words.optJSONObject(s);
                            sWord.word = dataJo_result_details_child_phrase_chid.optString("word");//句子中的单词
                            sWord.scores = new SOEEvaluationResult.EvaluationScore();
                            sWord.scores.overall = dataJo_result_details_child_phrase_chid.optDouble("score", 0);//单个单词得分
                            sentence.words.add(sWord);
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * 解析 声听评测回传结果
     *
     * @param from         请求 声听 时的参数
     * @param data         回传 声听 接口的 数据
     * @param localAudioFp 评测时提交的 录音文件路径
     */
    public static SOEEvaluationResult parseSTResult(SOEEvaluationParam from, String data, String localAudioFp) throws JSONException {
        JSONObject dataJo = new JSONObject(data), dataJo_result = dataJo.optJSONObject("result"),
                dataJo_params = dataJo.optJSONObject("params");
        //声听：评测结果 解析
        SOEEvaluationResult re = new SOEEvaluationResult();
        SOEEvaluationResult.EvaluationResultParam param = new SOEEvaluationResult.EvaluationResultParam();
        SOEEvaluationResult.EvaluationResultDetail result = new SOEEvaluationResult.EvaluationResultDetail();
        // 0 marks this parser's results.
        param.engineType = 0;//评测类型标识
        param.coreType = from.coreType;
        param.rank = from.rank;
        // qType is copied only when extraParam holds an Integer under "qType"; a Long or a String
        // such as "3" is ignored and param.qType keeps its default.
        if (from.extraParam != null && from.extraParam.size() > 0) {
            Object qType_obj = from.extraParam.get("qType");//题目类型
            if (qType_obj instanceof Integer) {
                int qTyep = (int) qType_obj;
                param.qType = qTyep;//题目类型
            }
        }

        // Here the scores are flat numbers directly under result, not nested objects as in the
        // other JSON parsers.
        result.fluency = dataJo_result.optDouble("fluency", 0);
        result.integrity = dataJo_result.optDouble("integrity", 0);
        result.pronunciation = dataJo_result.optDouble("pronunciation", 0);
        result.rhythm = dataJo_result.optDouble("rhythm", 0);
        result.overall = dataJo_result.optDouble("overall", 0);

        result.recognition = dataJo_result.optString("recognition");//识别内容
        // stress, speed and coherence are read as ints, so a fractional value is truncated by
        // optInt.
        result.stress = dataJo_result.optInt("stress", 0);//重音
        result.speed = dataJo_result.optInt("speed", 0);//语速
        result.coherence = dataJo_result.optInt("coherence", 0);//连贯度
        // confidence stays unset when the key is absent or JSON null, so callers can tell a
        // missing value from 0.
        if (!dataJo_result.isNull("confidence")) {
            result.confidence = dataJo_result.optDouble("confidence", 0);
        }
        //音频时长（单位：秒），转为毫秒
        if (!dataJo_result.isNull("duration")) {
            // Seconds become whole milliseconds by truncation: 2.5678 gives 2567.8, stored as
            // "2567". A non-numeric value makes optDouble return NaN, which casts to 0 and stores
            // "0".
            result.duration = String.valueOf((long) (dataJo_result.optDouble("duration") * 1000.0));
        }

        re.rawDataStr = data;
        re.params = param;
        re.result = result;
        // refText is taken from the response here, not from the request as in the other parsers.
        re.refText = dataJo.optString("refText");
        re.recordId = dataJo.optString("recordId");//评测操作ID
        re.audioUrl = convertAudioUrl(dataJo.optString("audioUrl"));//录音文件的网络地址
        re.recordLocalPath = localAudioFp;
        if (dataJo_params != null) {
            JSONObject dataJo_params_app = dataJo_params.optJSONObject("app");
            if (dataJo_params_app != null && !dataJo_params_app.isNull("timestamp")) {
                re.timestamp = dataJo_params_app.optString("timestamp");
            }
        }

        //声听：句子
        JSONArray dataJa_ret_sentences = dataJo_result.optJSONArray("sentences");
        // An empty sentences array leaves result.sentences unset rather than creating an empty
        // list.
        if (dataJa_ret_sentences != null && dataJa_ret_sentences.length() > 0) {
            result.sentences = new ArrayList<>();
            for (int i = 0; i < dataJa_ret_sentences.length(); i++) {
                SOEEvaluationResult.EvaluationSentence sentence = new SOEEvaluationResult.EvaluationSentence();
                JSONObject dataJo_ret_sentences_chid = dataJa_ret_sentences.optJSONObject(i);
                sentence.overall = dataJo_ret_sentences_chid.optDouble("overall", 0);//得分
                sentence.sentence = dataJo_ret_sentences_chid.optString("sentence");//句子
                result.sentences.add(sentence);
                JSONArray dataJa_ret_sentences_chid_override_word_score_details = dataJo_ret_sentences_chid.optJSONArray("details");//句子中的单词
                // A sentence's words list is created only for a non-empty details array; each
                // item's "overall" becomes scores.overall.
                if (dataJa_ret_sentences_chid_override_word_score_details != null && dataJa_ret_sentences_chid_override_word_score_details.length() > 0) {
                    sentence.words = new ArrayList<>();
                    for (int s = 0; s < dataJa_ret_sentences_chid_override_word_score_details.length(); s++) {
                        SOEEvaluationResult.EvaluationWord sWord = new SOEEvaluationResult.EvaluationWord();
                        JSONObject dataJo_word_score_details_child = dataJa_ret_sentences_chid_override_word_score_details.optJSONObject(s);
                        sWord.word = dataJo_word_score_details_child.optString("word");//句子中的单词
                        sWord.scores = new SOEEvaluationResult.EvaluationScore();
                        sWord.scores.overall = dataJo_word_score_details_child.optDouble("overall", 0);//单个单词得分
                        sentence.words.add(sWord);
                    }
                }
            }
        }

        //声听：单词得分
        JSONArray dataJa_ret_word_score_details = dataJo_result.optJSONArray("word_score_details");
        // This list survives only when neither "words" nor "details" exists below, because that
        // branch assigns a new list to result.words.
        if (dataJa_ret_word_score_details != null && dataJa_ret_word_score_details.length() > 0) {
            result.words = new ArrayList<>();
            for (int i = 0; i < dataJa_ret_word_score_details.length(); i++) {
                JSONObject dataJo_ret_word_score_details_child = dataJa_ret_word_score_details.optJSONObject(i);
                SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                word.scores = new SOEEvaluationResult.EvaluationScore();
                word.word = dataJo_ret_word_score_details_child.optString("word");//单词
                word.scores.overall = dataJo_ret_word_score_details_child.optDouble("overall", 0);//得分
                result.words.add(word);
            }
        }

        //声听：关键词
        JSONArray dataJa_ret_keypoints = dataJo_result.optJSONArray("keypoints");
        if (dataJa_ret_keypoints != null && dataJa_ret_keypoints.length() > 0) {
            result.keypoints = new ArrayList<>();
            for (int i = 0; i < dataJa_ret_keypoints.length(); i++) {
                JSONObject dataJa_ret_keypoints_chid = dataJa_ret_keypoints.optJSONObject(i);
                SOEEvaluationResult.EvaluationKeypoint keypoint = new SOEEvaluationResult.EvaluationKeypoint();
                keypoint.keypoint = dataJa_ret_keypoints_chid.optString("keypoint");//关键词
                keypoint.score = dataJa_ret_keypoints_chid.optDouble("score", 0);//关键词得分
                result.keypoints.add(keypoint);
            }
        }

        //声听：单词、音素
        JSONArray dataJa_result_details = dataJo_result.optJSONArray("words");
        // The "words" array takes priority, and "details" is used only when "words" is missing or
        // not an array.
        if (dataJa_result_details == null) {
            dataJa_result_details = dataJo_result.optJSONArray("details");//声听 旧数据结构
        }
        if (dataJa_result_details == null) {
            // The early return keeps everything parsed so far, including any word_score_details
            // words.
            return re;
        }
        result.words = new ArrayList<>();//显示所有评测单词
        for (int i = 0; i < dataJa_result_details.length(); i++) {
            SOEEvaluationResult.EvaluationWord checkWord = new SOEEvaluationResult.EvaluationWord();
            JSONObject dataJo_result_details_chid = dataJa_result_details.optJSONObject(i);
            // Every entry becomes a word even without scores or phonics; a non-object entry is
            // null here and throws.
            checkWord.word = dataJo_result_details_chid.optString("word");//单词
            // Per-word confidence is set only when present, so it can stay null for some words and
            // not others.
            if (!dataJo_result_details_chid.isNull("confidence")) {
                checkWord.confidence = dataJo_result_details_chid.optDouble("confidence", 0);
            }
            result.words.add(checkWord);

            // Scores are a nested object here; without it checkWord.scores stays unset.
            JSONObject dataJo_result_details_chid_scores = dataJo_result_details_chid.optJSONObject("scores");
            if (dataJo_result_details_chid_scores != null) {
                checkWord.scores = new SOEEvaluationResult.EvaluationScore();
                checkWord.scores.overall = dataJo_result_details_chid_scores.optDouble("overall", 0);//得分
                checkWord.scores.pronunciation = dataJo_result_details_chid_scores.optDouble("pronunciation", 0);

                // Prominence is read as an int; stress below is a separate list of syllable
                // scores.
                checkWord.scores.prominence = dataJo_result_details_chid_scores.optInt("prominence", 0);//重音词
                JSONArray dataJa_result_details_chid_phrase = dataJo_result_details_chid_scores.optJSONArray("stress");//重音词
                if (dataJa_result_details_chid_phrase != null) {
                    checkWord.scores.stress = new ArrayList<>();
                    for (int s = 0; s < dataJa_result_details_chid_phrase.length(); s++) {
                        SOEEvaluationResult.EvaluationStress stress = new SOEEvaluationResult.EvaluationStress();//重音词
                        JSONObject dataJo_result_details_chid_phrase_chid = dataJa_result_details_chid_phrase.optJSONObject(s);
                        // Stress items use "overall" and "spell", not the "score" and "char" keys
                        // of the other parsers.
                        stress.overall = dataJo_result_details_chid_phrase_chid.optDouble("overall", 0);//重读词的得分
                        stress.spell = dataJo_result_details_chid_phrase_chid.optString("spell");//音节
                        checkWord.scores.stress.add(stress);
                    }
                }
            }

            JSONArray dataJa_result_details_chid_phonics = dataJo_result_details_chid.optJSONArray("phonics");//音标
            //音素得分
            if (dataJa_result_details_chid_phonics != null) {
                // Phonics are created only when a "phonics" array exists; "overall" and "spell"
                // map as for stress.
                checkWord.phonics = new ArrayList<>();
                for (int j = 0; j < dataJa_result_details_chid_phonics.length(); j++) {
                    SOEEvaluationResult.EvaluationPhonic phonic = new SOEEvaluationResult.EvaluationPhonic();
                    JSONObject dataJa_result_details_chid_phone_chid = dataJa_result_details_chid_phonics.optJSONObject(j);
                    phonic.overall = dataJa_result_details_chid_phone_chid.optDouble("overall", 0);//单个音标得分
                    phonic.spell = dataJa_result_details_chid_phone_chid.optString("spell");//音标
                    checkWord.phonics.add(phonic);
                }
            }

        }
        return re;
    }

    /**
     * 解析 腾讯云评测回传结果
     *
     * @param from  请求 腾讯云 时的参数
     * @param data  回传 腾讯云 接口的 数据
     * @param audio 评测时使用的 录音文件路径
     */
    public static SOEEvaluationResult parseTAIResult(SOEEvaluationParam from, TAIOralEvaluationRet data, String audio) {
        // A null SDK result returns null, while the JSON parsers throw on bad input instead.
        if (data == null) {
            return null;
        }
        //腾讯云：评测结果 解析
        SOEEvaluationResult re = new SOEEvaluationResult();
        SOEEvaluationResult.EvaluationResultParam param = new SOEEvaluationResult.EvaluationResultParam();
        SOEEvaluationResult.EvaluationResultDetail result = new SOEEvaluationResult.EvaluationResultDetail();
        // The request coreType goes to quesType here, so param.coreType is not set by this parser.
        param.quesType = from.coreType;
        param.engineType = 2;//评测类型标识
        param.rank = from.rank;
        // Only fluency and integrity are scaled by rank; pronunciation and overall are copied
        // unscaled. For example, pronFluency 0.8 with rank 100 gives 80.0, while pronAccuracy
        // stays as the SDK reported it.
        result.fluency = data.pronFluency * from.rank;
        result.integrity = data.pronCompletion * from.rank;
        result.pronunciation = data.pronAccuracy;

        result.overall = data.suggestedScore;

        // rawDataStr is rebuilt with toJson, so it is null whenever toJson fails, and fromJson can
        // turn it back into the SDK object.
        re.rawDataStr = toJson(data);
        re.params = param;
        re.result = result;
        re.refText = from.refText;
        re.recordId = data.sessionId;
        re.audioUrl = data.audioUrl;
        re.recordLocalPath = audio;
        // The duration is measured from the local file; a zero or negative measurement leaves it
        // unset.
        if (TextUtils.isEmpty(result.duration)) {
            long duration = SOEAudioDurationUtils.getDurationForFile(audio);
            if (duration > 0) {
                result.duration = String.valueOf(duration);
            }
        }

        //计算 句子、单词、音素 得分
        if (data.words != null && data.words.size() != 0)//设置 句子、单词、音素 评测
        {
            // coreType 5 treats each SDK word entry as a sentence scored by pronAccuracy, and no
            // words or phonics are built. Any other value builds words and phonics instead.
            if (from.coreType == 5) //按句子评测，无需设置 单词、音素
            {
                result.sentences = new ArrayList<>();
                for (int i = 0; i < data.words.size(); i++) {
                    TAIOralEvaluationWord dW = data.words.get(i);
                    SOEEvaluationResult.EvaluationSentence sentence = new SOEEvaluationResult.EvaluationSentence();
                    sentence.sentence = dW.word;
                    sentence.overall = dW.pronAccuracy;
                    result.sentences.add(sentence);
                }
            } else//设置 单词、音素
            {
                result.words = new ArrayList<>();
                for (int i = 0; i < data.words.size(); i++) {
                    TAIOralEvaluationWord dW = data.words.get(i);
                    SOEEvaluationResult.EvaluationWord word = new SOEEvaluationResult.EvaluationWord();
                    word.word = dW.word;
                    // confidence and scores.overall both take pronAccuracy; the entry's fluency,
                    // timing and matchTag are not carried over.
                    word.confidence = dW.pronAccuracy;
                    word.scores = new SOEEvaluationResult.EvaluationScore();
                    word.scores.overall = dW.pronAccuracy;
                    result.words.add(word);

                    // A null phoneInfos leaves phonics unset, while an empty list gives an empty
                    // phonics list.
                    if (dW.phoneInfos != null)//音素得分
                    {
                        word.phonics = new ArrayList<>();
                        for (int j = 0; j < dW.phoneInfos.size(); j++) {
                            TAIOralEvaluationPhoneInfo dWP = dW.phoneInfos.get(j);
                            SOEEvaluationResult.EvaluationPhonic phonic = new SOEEvaluationResult.EvaluationPhonic();
                            // Only the phone text and its accuracy are kept; the stress flags are
                            // dropped.
                            phonic.spell = dWP.phone;
                            phonic.overall = dWP.pronAccuracy;
                            word.phonics.add(phonic);
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * Writes the same keys that fromJson reads, so the two round-trip the fields listed here. Any
     * exception makes it return null; for example, JSONObject.put rejects NaN or infinite doubles.
     */
    public static String toJson(TAIOralEvaluationRet ret) {
        try {
            JSONObject dataJo = new JSONObject();
            JSONArray jaWords = new JSONArray();
            dataJo.put("audioUrl", ret.audioUrl);
            dataJo.put("sessionId", ret.sessionId);
            dataJo.put("pronAccuracy", ret.pronAccuracy);
            dataJo.put("pronFluency", ret.pronFluency);
            dataJo.put("pronCompletion", ret.pronCompletion);
            dataJo.put("suggestedScore", ret.suggestedScore);

            // Null or empty words end the JSON without a "words" key, so fromJson then leaves
            // ret.words unassigned.
            if (ret.words == null || ret.words.size() == 0) {
                return dataJo.toString();
            }

            for (int i = 0; i < ret.words.size(); i++) {
                TAIOralEvaluationWord word = ret.words.get(i);
                JSONObject jo = new JSONObject();
                jo.put("beginTime", word.beginTime);
                jo.put("endTime", word.endTime);
                jo.put("pronAccuracy", word.pronAccuracy);
                jo.put("pronFluency", word.pronFluency);
                jo.put("matchTag", word.matchTag);
                jo.put("word", word.word);
                // The phoneInfos array is written for every word even when empty, so fromJson then
                // gives an empty list rather than leaving it unset.
                JSONArray jaWordsPhoneInfos = new JSONArray();
                if (word.phoneInfos != null && word.phoneInfos.size() > 0) {
                    for (int j = 0; j < word.phoneInfos.size(); j++) {
                        TAIOralEvaluationPhoneInfo info = word.phoneInfos.get(j);
                        JSONObject jopi = new JSONObject();
                        jopi.put("beginTime", info.beginTime);
                        jopi.put("endTime", info.endTime);
                        jopi.put("pronAccuracy", info.pronAccuracy);
                        jopi.put("detectedStress", info.detectedStress);
                        jopi.put("phone", info.phone);
                        jopi.put("stress", info.stress);
                        jaWordsPhoneInfos.put(jopi);
                    }
                }
                jo.put("phoneInfos", jaWordsPhoneInfos);
                jaWords.put(jo);
            }
            dataJo.put("words", jaWords);

            return dataJo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
