/*
 * Turns a speech-evaluation JSON result into colored HTML text. Each scored word found in the
 * sentence is wrapped in one of three font tags chosen by its overall score, and text between and
 * after matched words gets the high-score tag. getStringOpt first swaps HTML tags for a
 * placeholder character and queues them in spanList, so word search runs on plain text.
 * getStringWithSpan then restores them in the same order before the result is parsed and shown.
 */
package com.minobex.ns.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.alnora.soe.core.SOEEvaluationResult;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xwidget.text.colorful.HtmlUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkColorTextView extends AppCompatTextView {
    public final static String TAG = "ColorTextView";
    /**
     * Score bands: a score below 30 uses lowHead, 60 or more uses highHead, and anything between,
     * such as 45, uses mediumHead.
     */
    public final int low = 30;
    public final int high = 60;
    public final String lowHead = "<font color='#EE342B'>";
    public final String mediumHead = "<font color='#1F1F1F'>";
    public final String highHead = "<font color='#40DC85'>";
    public final String foot = "</font>";


    /**
     * Holds the tags stashed by getStringOpt in order of appearance; each call clears it first, so
     * it holds only the latest sentence's tags.
     */
    public final Queue<String> spanList = new LinkedBlockingQueue<>();


    public static String getStringOpt(String str, Queue<String> spanList) {
        spanList.clear();
        String newStr = str;
        Pattern pattern = Pattern.compile("<.*?>");  //匹配html标签
        Matcher matcher = pattern.matcher(str);
        // The non-greedy pattern takes each tag on its own, and tags are replaced left to right.
        // So "a<b>c</b>" yields two placeholders and a queue of <b> then </b>, and the queue order
        // matches the placeholder order.
        while (matcher.find()) {
            spanList.add(matcher.group());
            newStr = newStr.replaceFirst(matcher.group(), "\u337f");
        }
        System.out.println(newStr);
        System.out.println(spanList);
        return newStr;
    }

    public static String getStringWithSpan(String str, Queue<String> spanList) {
        Pattern pattern = Pattern.compile("\u337f");  //匹配占位符
        Matcher matcher = pattern.matcher(str);
        String newStr = str;
        // Each placeholder found takes the next queued tag, so tags come back in their original
        // order.
        while (matcher.find()) {
            newStr = newStr.replaceFirst(matcher.group(), spanList.poll());
        }
        return newStr;
    }


    public SdkColorTextView(Context context) {
        this(context, null);
    }

    public SdkColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps straight quotes, ?, ! and - for full-width or typographic forms, for a second search
     * when a word is not found as given.
     */
    private String replaceText(String text) {
        return text
                .replaceAll("\\'", "’")
                .replaceAll("\\\"", "“")
                .replaceAll("\\?", "？")
                .replaceAll("\\!", "！")
                .replaceAll("\\-", "——");

    }

    public void setSentence(String ali, String sentence) {
        try {
            if (!Judge.isEmpty(ali)) {
                SOEEvaluationResult result = JSON.parseObject(ali, SOEEvaluationResult.class);
                StringBuffer aliSb = new StringBuffer();
                StringBuffer clearSb = new StringBuffer();
                String finalStr = ""; //最终生成的
                if (!Judge.isEmpty(sentence)) {
                    aliSb.append(getStringOpt(HtmlUtils.removeImgTag(sentence),spanList));
                    // getStringOpt runs twice on the same text; the second call clears and refills
                    // spanList, so it holds one set of tags.
                    clearSb.append(getStringOpt(HtmlUtils.removeImgTag(sentence),spanList));
                } else {
                    aliSb.append(getStringOpt(result.refText, spanList));
                    clearSb.append(getStringOpt(result.refText, spanList));
                }

                //把整个句子转为小写，方便后面查找
                for (int sbi = 0; sbi < clearSb.length(); sbi++) {
                    // Lowercasing one char at a time keeps clearSb the same length as aliSb. An
                    // index found in clearSb therefore cuts aliSb at the same place, and the
                    // output keeps its original case.
                    clearSb.setCharAt(sbi, Character.toLowerCase(clearSb.charAt(sbi)));
                }

                if (!Judge.isEmpty(result.result) && !Judge.isEmpty(result.result.words)) {
                    List<SOEEvaluationResult.EvaluationWord> wordList = result.result.words;
                    if (!Judge.isEmpty(wordList)) {
                        double score;
                        String word;
                        int findStart = 0;
                        for (int j = 0; j < wordList.size(); j++) {
                            word = wordList.get(j).word;
                            if (Judge.isEmpty(word)) word = "";
                            if (!Judge.isEmpty(wordList.get(j).scores)) {
                                score = wordList.get(j).scores.overall;
                            } else {
                                // Missing scores count as 0, which falls in the low band.
                                score = 0;
                            }
                            word = word.toLowerCase();
                            int wordCharIndex = clearSb.indexOf(word, findStart);
                            if (wordCharIndex != -1) {
                                int wordEnd = wordCharIndex + word.length();
                                String greenLeftWord = aliSb.substring(0, wordCharIndex);
                                String thisWord = aliSb.substring(wordCharIndex, wordEnd);
                                if (score < low) {
                                    thisWord = lowHead + thisWord + foot;
                                } else if (score >= high) {
                                    thisWord = highHead + thisWord + foot;
                                } else {
                                    thisWord = mediumHead + thisWord + foot;
                                }

                                // Both buffers are cut past the word and findStart is reset, so
                                // the next word is searched from the start of the remainder. For
                                // example, with remainder "hello, world" and "world" found at 7,
                                // "hello, " goes out in the high-score tag, followed by the scored
                                // word, and both buffers end up empty.
                                aliSb = new StringBuffer(aliSb.subSequence(wordEnd, aliSb.length()));
                                clearSb = new StringBuffer(clearSb.subSequence(wordEnd, clearSb.length()));
                                finalStr += highHead + greenLeftWord + foot + thisWord;
                                findStart = 0;
                                continue;
                            }
                        //原词找不到时，替换标点后再找一次
                        String replacedWord = replaceText(word);
                            int res = clearSb.indexOf(replacedWord,findStart);
                            if (res == -1) {
                                // When the word is still not found, it is left uncolored and stays
                                // in the buffers, and the next word is searched from index 2 of
                                // the remainder.
                                findStart = 2;
                            } else {
                                int end = res + replacedWord.length();
                                String greenLeftWord = aliSb.substring(0, res);
                                String thisWord = aliSb.substring(res, end);

                                if (score < low) {
                                    thisWord = lowHead + thisWord + foot;
                                } else if (score >= high) {
                                    thisWord = highHead + thisWord + foot;
                                } else {
                                    thisWord = mediumHead + thisWord + foot;
                                }
                                aliSb = new StringBuffer(aliSb.subSequence(end, aliSb.length()));
                                clearSb = new StringBuffer(clearSb.subSequence(end, clearSb.length()));
                                //拼上绿色
                                finalStr += highHead + greenLeftWord + foot + thisWord;
                                findStart = 0;
                            }
                        }
                        //过完所有词之后，aliSb剩下的就是绿色字
                            if (!Judge.isEmpty(aliSb)) {
                                finalStr += highHead + aliSb.toString() + foot;
                            }

                        //将\n转为<br/>
                        finalStr = finalStr.replaceAll("\n", "<br/>");

                        // Tags are restored only after the font tags and <br/> are added; those
                        // contain no placeholder, so each placeholder still matches its own
                        // stashed tag.
                        finalStr = getStringWithSpan(finalStr,spanList);
                        setText(HtmlUtils.parseHtml(finalStr));
                    } else {
                        setText("");
                    }
                } else {
                    setText("");
                }
            } else {
                setText("");
            }
        } catch (Exception e) {
            // Any failure, such as JSON that does not parse, is logged and leaves the view empty,
            // as the empty-input branches above do.
            XLog.e("ColorTextView setSentence  " + e.getMessage());
            setText("");
        }
    }
}
