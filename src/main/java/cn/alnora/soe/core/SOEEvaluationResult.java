/*
 * Common shape into which each engine's output is converted: top-level record data, the request
 * parameters in params, and scores in result. The scores nest per-sentence and per-word detail
 * down to phonemes and stress. All numeric fields are boxed, so any score an engine does not
 * supply stays null.
 */
package cn.alnora.soe.core;

import java.util.List;

/**
 * 不同引擎转换后的结果
 */
public class SOEEvaluationResult {
    public String recordId;// 记录唯一id
    public String timestamp;// 录音时间
    public EvaluationResultParam params;
    public String refText;// 参考文本
    public EvaluationResultDetail result;
    // 原始数据
    public String rawDataStr;
    // 音频原文件
    public String recordLocalPath;
    // 音频上传地址
    public String audioUrl;
    // 命中后的音频路径
    public String audioSOEUrl;


    public static class EvaluationResultParam {
        public Integer engineType; // 引擎
        public Integer coreType; // 评测类型
        /**
         * Full score, with the same meaning as rank in SOEEvaluationParam.
         */
        public Integer rank; // 满分
        public Integer quesType;
        public Integer qType;
        public String userId;
        public String soeVersion;
        public Integer dispatchEngineType; // 调度引擎
        public Integer executeType; // 是否并发
    }

    public static class EvaluationResultDetail {
        public Double overall;
        public Double fluency;// 流畅度
        public Double integrity;// 完整度
        public Double pronunciation; // 发音
        public String recognition; // 识别结果
        public Double confidence; // 可信度
        public String duration; // 时长
        /**
         * Words may appear here directly and also inside each sentence, since EvaluationSentence
         * holds its own word list.
         */
        public List<EvaluationWord> words;
        public List<EvaluationSentence> sentences;

        /**
         * Stress at this level is a single Integer, unlike the per-word stress list in
         * EvaluationScore.
         */
        public Integer stress; // 重音
        public Integer pause; // 停顿
        public Double rhythm; // 韵律
        public Integer coherence; // 连贯性
        public Integer speed; // 语速
        public List<EvaluationKeypoint> keypoints; // 要点
    }

    // 单词
    public static class EvaluationWord {
        public String word;
        public String sep;
        public EvaluationScore scores;
        public List<EvaluationPhonic> phonics;
        public Double confidence;
    }

    // 音素
    public static class EvaluationPhonic {
        public String spell;
        public Double overall;
    }

    public static class EvaluationScore {
        public Double overall;
        public Double pronunciation;
        /**
         * Per-word stress is kept both as an Integer here and as a list of spelled entries with
         * their own scores below.
         */
        public Integer prominence; // 重音
        public List<EvaluationStress> stress;
    }

    // 重音
    public static class EvaluationStress {
        public Double overall;
        public String spell;
    }

    public static class EvaluationKeypoint {
        public String keypoint;
        public Double score;
    }

    // 句子
    public static class EvaluationSentence {
        public String sentence;
        public Double overall;
        public List<EvaluationWord> words;
    }
}
