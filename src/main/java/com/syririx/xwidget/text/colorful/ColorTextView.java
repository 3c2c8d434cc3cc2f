/*
 * Colours scored reading results inside a TextView by building HTML font tags around words and
 * rendering them with Html.fromHtml. setSentence and setParam parse a JSON result into beans and
 * walk the reference text word by word, consuming it from the front. Each matched word is coloured
 * by its score, and any text skipped before it gets the high colour. Markup already in the
 * reference text is swapped for one-character placeholders by getStringOpt and restored by
 * getStringWithSpan through the shared spanList queue. setWord colours a single word as a whole.
 */
package com.syririx.xwidget.text.colorful;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.log.XLog;
import com.syririx.xwidget.text.colorful.bean.ParamBean;
import com.syririx.xwidget.text.colorful.bean.SentenceBean;
import com.syririx.xwidget.text.colorful.bean.WordBean;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorTextView extends AppCompatTextView {
    public static final String TAG = "ColorTextView";
    /**
     * Score bands used by every colouring branch: a score below low takes the low colour, a score
     * at or above high takes the high colour, and anything else takes the medium colour. For
     * example, 29 is low, 30 and 59 are medium, and 60 is high.
     */
    public int low = 30;
    public int high = 60;
    public String lowColor = "#F96d5f";
    public String mediumColor = "#403f41";
    public String highColor = "#09ce65";
    /**
     * The heads are built once from the colour fields at construction. Assigning a colour field
     * alone leaves its head unchanged, so the five-argument setSentence rebuilds each head
     * together with its colour.
     */
    public String lowHead = "<font color='" + lowColor + "'>";
    public String mediumHead = "<font color='" + mediumColor + "'>";
    public String highHead = "<font color='" + highColor + "'>";
    public String foot = "</font>";
    /**
     * Instance state shared by the two tag helpers. getStringOpt clears and refills it, and
     * getStringWithSpan drains it with poll, so each render must run them in that order on this
     * same queue.
     */
    public Queue<String> spanList = new LinkedBlockingQueue<>();

    public ColorTextView(Context context) {
        this(context, null);
    }

    // Replaces every HTML tag with a placeholder and keeps the tags, in order, in spanList
    public static String getStringOpt(String string, Queue<String> spanList) {
        spanList.clear();
        // The non-greedy pattern matches each tag on its own. For "<b>Hi</b>" it yields "<b>" and
        // "</b>" rather than one match spanning the whole string.
        Matcher matcher = Pattern.compile("<.*?>").matcher(string);
        while (matcher.find()) {
            spanList.add(matcher.group());
            // The matcher keeps scanning the original input while string is rewritten. The quoted
            // replaceFirst swaps the leftmost remaining copy of the tag, so "<b>Hi</b>" becomes
            // "￥Hi￥" with the queue holding [<b>, </b>].
            string = string.replaceFirst(Pattern.quote(matcher.group()), "￥");
        }
        System.out.println(string);
        System.out.println(spanList);
        return string;
    }

    // Puts the tags collected by getStringOpt back in place of the placeholders
    public static String getStringWithSpan(String string, Queue<String> spanList) {
        // The matcher walks the unmodified string, so it runs once per placeholder. Each pass
        // replaces the leftmost remaining placeholder with the next tag in FIFO order, so the nth
        // placeholder gets the nth recorded tag.
        Matcher matcher = Pattern.compile("￥").matcher(string);
        while (matcher.find()) {
            String span = spanList.poll();
            // quoteReplacement keeps any '$' or '\' inside a tag literal instead of treating it as
            // a group reference.
            string = string.replaceFirst(matcher.group(), Matcher.quoteReplacement(span));
        }
        return string;
    }

    public ColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setSentence(String result, String refText, String c1, String c2, String c3) {
        // A colour is accepted only when it contains '#' and is 7 or 9 characters long, such as
        // "#RRGGBB" or "#AARRGGBB". Otherwise the previous colour and head stay in use, and the
        // same rule applies to c2 and c3.
        if (!Judge.isEmpty(c1) && c1.contains("#") && (c1.length() == 7 || c1.length() == 9)) {
            lowColor = c1;
            lowHead = "<font color='" + lowColor + "'>";
        }
        if (!Judge.isEmpty(c2) && c2.contains("#") && (c2.length() == 7 || c2.length() == 9)) {
            mediumColor = c2;
            mediumHead = "<font color='" + mediumColor + "'>";
        }
        if (!Judge.isEmpty(c3) && c3.contains("#") && (c3.length() == 7 || c3.length() == 9)) {
            highColor = c3;
            highHead = "<font color='" + highColor + "'>";
        }
        setSentence(result, refText);
    }

    /**
     * Parses result as a SentenceBean and colours each word of the reference text by its overall
     * score. The method then sets the rendered HTML, or sets empty text when there is nothing to
     * colour or parsing throws.
     */
    public void setSentence(String result, String refText) {
        try {
            if (!Judge.isEmpty(result)) {
                SentenceBean bean = JSON.parseObject(result, SentenceBean.class);
                StringBuffer s = new StringBuffer();
                if (!Judge.isEmpty(refText)) {
                    // A non-empty refText argument takes priority over the one inside the JSON.
                    // Image tags are stripped first so they never become placeholders.
                    s.append(getStringOpt(HtmlUtils.removeImgTag(refText), spanList));
                } else {
                    s.append(getStringOpt(bean.getRefText(), spanList));
                }
                if (!Judge.isEmpty(bean.getResult())) {
                    if (!Judge.isEmpty(bean.getResult().getWords())) {
                        List<SentenceBean.ResultBean.WordsBean> words = bean.getResult().getWords();
                        if (!Judge.isEmpty(words)) {
                            // s always holds the reference text not yet consumed. Each match cuts
                            // everything up to the end of the word off its front, so later words
                            // are searched only after earlier ones.
                            int startPosition = 0;
                            String text = "";
                            for (int i = 0; i < words.size(); i++) {
                                String initialText = words.get(i).getWord();
                                if (Judge.isEmpty(initialText)) {
                                    initialText = "";
                                }
                                int totalScore = 0;
                                if (!Judge.isEmpty(words.get(i).getScores())) {
                                    totalScore = words.get(i).getScores().getOverall();
                                }
                                // Trace: with s "Hi, Tom!" and words Hi(80) and Tom(20), Hi is
                                // found at 0 and emitted in the high colour, leaving ", Tom!". Tom
                                // is then found at 2: ", " is emitted in the high colour and Tom
                                // in the low colour, leaving "!".
                                int index = s.indexOf(initialText, startPosition);
                                if (index != -1) {
                                    int endPosition = index + initialText.length();
                                    // Whatever lies before the word, such as spaces, punctuation
                                    // or placeholders, is emitted in the high colour, whatever the
                                    // word's score.
                                    String redText = s.substring(0, index);
                                    redText = highHead + redText + foot;
                                    String grayText = s.substring(index, endPosition);
                                    String greenText;
                                    if (totalScore < low) {
                                        greenText = lowHead + grayText + foot;
                                    } else if (totalScore >= high) {
                                        greenText = highHead + grayText + foot;
                                    } else {
                                        greenText = mediumHead + grayText + foot;
                                    }
                                    // The remainder replaces s and startPosition returns to 0,
                                    // because the next search starts fresh at the front of what is
                                    // left.
                                    s = new StringBuffer(s.subSequence(endPosition, s.length()));
                                    text += redText + greenText;
                                    startPosition = 0;
                                } else {
                                    // A second try with the typographic forms, for reference text
                                    // that uses curly quotes or full-width punctuation where the
                                    // scored word has ASCII.
                                    initialText = replaceText(initialText);
                                    index = s.indexOf(initialText, startPosition);
                                    if (index == -1) {
                                        // When the final word still cannot be found, all remaining
                                        // text is emitted in the high colour. s is emptied so the
                                        // flush after the loop does not emit it twice.
                                        if (i == words.size() - 1) {
                                            text += highHead + s + foot;
                                            s.setLength(0);
                                        } else {
                                            // An unmatched word consumes nothing. Later searches
                                            // begin at offset 2 of s until some word matches and
                                            // resets the offset to 0.
                                            startPosition = 2;
                                        }
                                        continue;
                                    }
                                    int endPosition = index + initialText.length();
                                    String redText = s.substring(0, index);
                                    redText = highHead + redText + foot;
                                    String grayText = s.substring(index, endPosition);
                                    String greenText;
                                    if (totalScore < low) {
                                        greenText = lowHead + grayText + foot;
                                    } else if (totalScore >= high) {
                                        greenText = highHead + grayText + foot;
                                    } else {
                                        greenText = mediumHead + grayText + foot;
                                    }
                                    s = new StringBuffer(s.subSequence(endPosition, s.length()));
                                    text += redText + greenText;
                                    startPosition = 0;
                                }
                            }
                            // Text after the last matched word, such as closing punctuation, is
                            // appended in the high colour.
                            if (!Judge.isEmpty(s)) {
                                text += highHead + s.toString() + foot;
                            }
                            // Newlines become <br/> because Html.fromHtml treats raw newlines as
                            // whitespace. This runs before the tags are restored, so newlines
                            // inside restored tags are left alone.
                            text = text.replaceAll("\n", "<br/>");
                            // The original markup is put back only after all colouring is done, so
                            // the word search never matched or split a tag.
                            text = getStringWithSpan(text, spanList);
                            Spanned sp = Html.fromHtml(text);
                            setText(sp);
                            return;
                        }
                    }
                }
            }
            // Reached when result is empty or when the bean has no result or no words.
            setText("");
        } catch (Exception e) {
            // Any failure, including a JSON parse error or a null bean field, is logged and clears
            // the view instead of propagating.
            XLog.e(TAG + " setSentence  " + e.getMessage());
            setText("");
        }
    }

    /**
     * Maps ASCII apostrophe, double quote, '?', '!' and '-' to ’, “, ？, ！ and —— respectively.
     * Because "-" becomes two characters, the matched length used for endPosition grows to match.
     */
    private String replaceText(String initialText) {
        return initialText
                .replaceAll("\\'", "’")
                .replaceAll("\\\"", "“")
                .replaceAll("\\?", "？")
                .replaceAll("\\!", "！")
                .replaceAll("\\-", "——");
    }

    /**
     * Colours the whole reference text with the single colour picked from the overall score. A
     * missing score counts as 0 and so gets the low colour, while a missing refText renders an
     * empty font tag.
     */
    public void setWord(String result) {
        try {
            if (!Judge.isEmpty(result)) {
                WordBean bean = JSON.parseObject(result, WordBean.class);

                String initialText = "";
                int totalScore = 0;
                if (!Judge.isEmpty(bean.getRefText())) {
                    initialText = bean.getRefText();
                }
                if (!Judge.isEmpty(bean.getResult())) {
                    totalScore = bean.getResult().getOverall();
                }
                String text;
                if (totalScore < low) {
                    text = lowHead + initialText + foot;
                } else if (totalScore >= high) {
                    text = highHead + initialText + foot;
                } else {
                    text = mediumHead + initialText + foot;
                }
                setText(Html.fromHtml(text));
            } else {
                setText("");
            }
        } catch (Exception e) {
            XLog.e(TAG + "  setWord  " + e.getMessage());
            setText("");
        }
    }

    /**
     * Same word-by-word colouring as setSentence, but over the details of every sentence in order,
     * against one shared remainder s. The offset and the consumed text carry across sentence
     * boundaries.
     */
    public void setParam(String result, String refText) {
        try {
            if (!Judge.isEmpty(result)) {
                ParamBean bean = JSON.parseObject(result, ParamBean.class);
                StringBuffer s = new StringBuffer();
                if (!Judge.isEmpty(refText)) {
                    s.append(getStringOpt(HtmlUtils.removeImgTag(refText), spanList));
                } else {
                    s.append(getStringOpt(bean.getRefText(), spanList));
                }
                if (!Judge.isEmpty(bean.getResult())) {
                    if (!Judge.isEmpty(bean.getResult().getSentences())) {
                        List<ParamBean.ResultBean.SentencesBean> sentences = bean.getResult().getSentences();
                        if (!Judge.isEmpty(sentences)) {
                            int startPosition = 0;
                            String text = "";
                            for (ParamBean.ResultBean.SentencesBean sentencesBean : sentences) {
                                if (!Judge.isEmpty(sentencesBean.getDetails())) {
                                    List<ParamBean.ResultBean.SentencesBean.DetailsBean> details = sentencesBean.getDetails();
                                    if (!Judge.isEmpty(details)) {
                                        for (int i = 0; i < details.size(); i++) {
                                            // Unlike setSentence, the score is read directly from
                                            // each detail.
                                            int totalScore = details.get(i).getOverall();
                                            String initialText = details.get(i).getWord();
                                            if (Judge.isEmpty(initialText)) {
                                                initialText = "";
                                            }

                                            int index = s.indexOf(initialText, startPosition);
                                            if (index != -1) {
                                                int endPosition = index + initialText.length();
                                                String redText = s.substring(0, index);
                                                redText = highHead + redText + foot;
                                                String grayText = s.substring(index, endPosition);
                                                String greenText;
                                                if (totalScore < low) {
                                                    greenText = lowHead + grayText + foot;
                                                } else if (totalScore >= high) {
                                                    greenText = highHead + grayText + foot;
                                                } else {
                                                    greenText = mediumHead + grayText + foot;
                                                }
                                                s = new StringBuffer(s.subSequence(endPosition, s.length()));
                                                text += redText + greenText;
                                                startPosition = 0;
                                            } else {
                                                initialText = replaceText(initialText);
                                                index = s.indexOf(initialText, startPosition);
                                                if (index == -1) {
                                                    // Only an unmatched final word of the last
                                                    // sentence flushes and clears the remaining text;
                                                    // earlier sentences go on searching s.
                                                    if (i == details.size() - 1 && sentencesBean == sentences.get(sentences.size() - 1)) {
                                                        text += highHead + s + foot;
                                                        s.setLength(0);
                                                    } else {
                                                        startPosition = 2;
                                                    }
                                                    continue;
                                                }
                                                int endPosition = index + initialText.length();
                                                String redText = s.substring(0, index);
                                                redText = highHead + redText + foot;
                                                String grayText = s.substring(index, endPosition);
                                                String greenText;
                                                if (totalScore < low) {
                                                    greenText = lowHead + grayText + foot;
                                                } else if (totalScore >= high) {
                                                    greenText = highHead + grayText + foot;
                                                } else {
                                                    greenText = mediumHead + grayText + foot;
                                                }
                                                s = new StringBuffer(s.subSequence(endPosition, s.length()));
                                                text += redText + greenText;
                                                startPosition = 0;
                                            }
                                        }
                                    }
                                }
                            }
                            // No leftover text is appended here. Text after the last matched word
                            // appears only when the last word of the last sentence fails to match
                            // and flushes s.
                            text = text.replaceAll("\n", "<br/>");
                            text = getStringWithSpan(text, spanList);
                            Spanned sp = Html.fromHtml(text);
                            setText(sp);
                            return;
                        }
                    }
                }
            }
            // Reached when result is empty or when the bean has no result or no sentences.
            setText("");
        } catch (Exception e) {
            XLog.e(TAG + " setParam  " + e.getMessage());
            setText("");
        }
    }
}
