package cn.alnora.soe.core;

/**
 * 评测模式
 */
public class SOEEvaluationMode {
    /**
     * Numbering starts at 1; -1 in coreType marks no mode.
     */
    public final static int WORD = 1; // 单词模式
    public final static int WORD_PRO = 2;// 单词模式（PRO）
    public final static int SENTENCE = 3;// 句子模式
    public final static int SENTENCE_PRO = 4;// 句子模式（PRO）
    public final static int PARAGRAPH = 5;// 段落模式
    public final static int OPEN = 6;// 开放评估
    public final static int CHOICE = 7;// 选择评估
    public final static int ALIGN = 8;// 语音匹配
    public final static int ASR = 9;// 识别模式
    public final static int ASR_EVAL = 10;// 识别+评估
}
