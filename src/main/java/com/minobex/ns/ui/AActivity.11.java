package com.minobex.ns.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alnora.soe.core.SOEEvaluationResult;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.text.colorful.HtmlUtils;
import com.syririx.xwidget.utils.XDensityUtils;
import com.minobex.ns.Constants;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewPageClickRead;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.RequestParams;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.DianduTouchAudioLoaderPlayBarManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.SimpleToast;
import app.tracker.api.click.ClickTrackAgent;
import java.util.List;
import java.util.Queue;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView   tvLevel01;
    public TextView   tvLevel02;
    public TextView   tvLevel03;
    public RecyclerView starRv;
    public AudioLoader audioLoader;
    public SdkColorTextView mColorGenduTitleTv;

    public String genduShowText;//跟读时空格显示的文字

    public Animation ImageRotateAnimation;

    public Queue<String> spanList;

    public RelativeLayout mRecordRl;
    public ImageView mResultIv;
    public ImageView mRecordPlayIv;
    public RelativeLayout mRecordRl2;
    public ImageView mRecordIv2;

    public long startTime;
    public long endTime;
    public String bookId;
    public LocalBroadcastManager localBroadcastManager;

    @Override
    public void onDestroy() {
        super.onDestroy();



        DianduTouchAudioLoaderPlayBarManager.getInstance().destroy();
        NewKBStandantPointAudioManager.getInstance().onDestroy();
        UniNseSDK.getInstance().setFromModuleChange(false);
        NewKBStandantPointAudioManager.getInstance().setRecording(false);

        if (ImageRotateAnimation != null) {
            ImageRotateAnimation.cancel();
            mRecordIv2.clearAnimation();
        }
        clearTimer();
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("ttdata", "onStop");
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void onTouchLearnBackPressed() {
        if (DBManager.get().getBookInfoDao() == null) {
            DBManager.get().init(this);
        }
        endTime = System.currentTimeMillis();
        setActivityBack();
        finish();
        UIHelper.sendLog(this, "34000000", "", bookId);
    }

    public void setActivityBack() {
        endTime = System.currentTimeMillis();
        saveModuleName();
        Intent intent = new Intent("com.minobex.ns.sdk.attivity.back");
        intent.putExtra("ACTIVITY_BACK", "32");
        intent.putExtra("BOOK_ID", bookId);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);
        UIHelper.sendBroadcast(this, intent);
    }











    /**
     * Builds colored HTML from an evaluation result in JSON. Each scored word is looked for in
     * order in the remaining text: anything skipped before a match is shown green, and the match
     * gets a color for its score. When the JSON is empty, the result has no words, or any step
     * throws, the view is set to an empty string.
     */
    public void setSentence(TextView tv_sentence, String jsonString, String mPageContent) {
        try {
            if (!Judge.isEmpty(jsonString)) {
                SOEEvaluationResult result = JSON.parseObject(jsonString, SOEEvaluationResult.class);
                StringBuffer tmp = new StringBuffer();
                if (!Judge.isEmpty(mPageContent)) {
                    // When page content is given it is used instead of the result's own refText,
                    // with img tags removed first. getStringOpt also receives spanList, which is
                    // used again at the end by getStringWithSpan.
                    tmp.append(getStringOpt(HtmlUtils.removeImgTag(mPageContent), spanList));
                } else {
                    tmp.append(getStringOpt(result.refText, spanList));
                }
                if (!Judge.isEmpty(result.result)) {
                    if (!Judge.isEmpty(result.result.words)) {
                        //html 内容
                        String htmlContent = "";
                        int length = 0;
                        List<SOEEvaluationResult.EvaluationWord> words = result.result.words;
                        if (!Judge.isEmpty(words)) {

                            for (int i = 0; i < words.size(); i++) {
                                String word = words.get(i).word;
                                if (Judge.isEmpty(word)) {
                                    word = "";
                                }

                                double overall_score = 0;
                                if (!Judge.isEmpty(words.get(i).scores)) {
                                    overall_score = words.get(i).scores.overall;
                                }

                                // tmp only ever holds the part of the text not yet consumed, so
                                // each word is searched for after the previous match. Words
                                // therefore have to come in reading order, or later text is
                                // skipped.
                                int index = tmp.indexOf(word, length);
                                if (index != -1) {
                                    String html_left = tmp.substring(0, index);
                                    String html_search = tmp.substring(index, index + word.length());
                                    String color = "#1F1F1F";
                                    // Score bands: below 30 is red, 30 up to but not including 60
                                    // is dark grey, and 60 or more is green. For example, a score
                                    // of 45 gives #1F1F1F.
                                    if (overall_score < 30) {
                                        color = "#EE342B";
                                    } else if (overall_score >= 60) {
                                        color = "#40DC85";
                                    }
                                    String html_show = "<font color='" + color + "'>" + html_search + "</font>";
                                    StringBuffer replaced = new StringBuffer();
                                    // Everything up to the end of the match is dropped from tmp.
                                    // The next search then starts from the beginning of what is
                                    // left, which is why length goes back to 0.
                                    replaced.append(tmp.subSequence(index + word.length(), tmp.length()));
                                    tmp = replaced;
                                    htmlContent = htmlContent + "<font color='#40DC85'>" + html_left + "</font>" + html_show;
                                    length = 0;
                                } else {
                                    // If the raw word is not found, it is tried again after
                                    // replaceText, with the same score bands as above.
                                    word = replaceText(word);
                                    index = tmp.indexOf(word, length);
                                    if (index != -1) {
                                        String html_left = tmp.substring(0, index);
                                        String html_search = tmp.substring(index, index + word.length());
                                        String html_show = "<font color='#1F1F1F'>" + html_search + "</font>";
                                        if (overall_score < 30) {
                                            html_show = "<font color='#EE342B'>" + html_search + "</font>";
                                        } else if (overall_score >= 60) {
                                            html_show = "<font color='#40DC85'>" + html_search + "</font>";
                                        }
                                        StringBuffer replaced = new StringBuffer();
                                        replaced.append(tmp.subSequence(index + word.length(), tmp.length()));
                                        tmp = replaced;
                                        htmlContent = htmlContent + "<font color='#40DC85'>" + html_left + "</font>" + html_show;
                                        length = 0;
                                    } else {
                                        // When a word cannot be found even after replaceText, the
                                        // next word's search skips the first two characters of the
                                        // remaining text. The unmatched word itself is left
                                        // uncolored.
                                        length = 2;
                                    }
                                }
                            }
                            // Whatever is left after the last matched word is added in green, so
                            // the whole text is always shown.
                            if (!Judge.isEmpty(tmp)) {
                                htmlContent = htmlContent + "<font color='#40DC85'>" + tmp.toString() + "</font>";
                            }
                            // Newlines become <br/> before spans are applied, because HTML parsing
                            // would otherwise drop line breaks.
                            htmlContent = getStringWithSpan(htmlContent.replaceAll("\n", "<br/>"), spanList);
                            tv_sentence.setText(HtmlUtils.parseHtml(htmlContent));
                        } else {
                            tv_sentence.setText("");
                        }
                    } else {
                        tv_sentence.setText("");
                    }
                } else {
                    tv_sentence.setText("");
                }
            } else {
                tv_sentence.setText("");
            }

        } catch (Exception e) {
            tv_sentence.setText("");
        }
    }



    public void setSpeedBtn() {

        // The stored speed index is 0, 1 or 2, and it defaults to 1 when no value has been saved.
        // It selects one of the three level buttons.
        int KEY_DEFAULT_SPEED = BaseAppContext.getInstance().get("KEY_DEFAULT_SPEED", 1);

        tvLevel01.setSelected(KEY_DEFAULT_SPEED == 0);
        tvLevel02.setSelected(KEY_DEFAULT_SPEED == 1);
        tvLevel03.setSelected(KEY_DEFAULT_SPEED == 2);
        tvLevel01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // On API levels below 23, levels 0 and 2 show a toast and return without changing
                // the selection or the stored value. Level 1 has no such check, so it can always
                // be chosen.
                if (Build.VERSION.SDK_INT < 23) {
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }
                tvLevel01.setSelected(true);
                tvLevel02.setSelected(false);
                tvLevel03.setSelected(false);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 0);
                // Listeners of this action are expected to read KEY_DEFAULT_SPEED again, so the
                // value has to be stored before the broadcast is sent.
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);


            }
        });
        tvLevel02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                tvLevel01.setSelected(false);
                tvLevel02.setSelected(true);
                tvLevel03.setSelected(false);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 1);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);
            }
        });
        tvLevel03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                if (Build.VERSION.SDK_INT < 23) {
                    SimpleToast.show("您的手机操作系统版本过低，不支持此功能");
                    return;
                }
                tvLevel01.setSelected(false);
                tvLevel02.setSelected(false);
                tvLevel03.setSelected(true);
                BaseAppContext.getInstance().set("KEY_DEFAULT_SPEED", 2);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.change.sound");
                UIHelper.sendBroadcast(AActivity.this, intent);
            }
        });
    }

    /**
     * Exposed to page script as "mobile" by setWebView. Its only callback resizes the WebView to
     * the full screen width and the height the page reports.
     */
    public class Mobile {
        private Mobile() {}

        @JavascriptInterface
        public void onGetWebContentHeight(final String json, final int msg) {
            // JavascriptInterface methods are called on a WebView background thread, so the layout
            // change is posted to the UI thread. The json argument is not used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.setLayoutParams(new LinearLayout.LayoutParams(XDensityUtils.getScreenWidth(), msg));
                }
            });
        }
    }




    /**
     * Type 0 shows the first record layout and the result image. Any other value shows the second
     * record layout and hides the result image while keeping its space.
     */
    public void setGenduView(int type) {
        if (type == 0) {
            mRecordRl.setVisibility(View.VISIBLE);
            mRecordRl2.setVisibility(View.GONE);
            mResultIv.setVisibility(View.VISIBLE);
        } else {
            mRecordRl.setVisibility(View.GONE);
            mRecordRl2.setVisibility(View.VISIBLE);
            mResultIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While recording, the play button is active and clickable. Otherwise it shows the grey
     * background and clicks are turned off.
     */
    public void setRecordStatus(boolean isRecording) {
        if (isRecording) {
            mRecordPlayIv.setBackground(getResources().getDrawable(R.drawable.bg_yuanyin));
            mRecordPlayIv.setImageResource(R.drawable.record_pause_hui);
            mRecordPlayIv.setClickable(true);
        } else {
            mRecordPlayIv.setBackground(getResources().getDrawable(R.drawable.bg_yuanyin_hui));
            mRecordPlayIv.setImageResource(R.drawable.record_pause);
            mRecordPlayIv.setClickable(false);
        }
    }

    public void refreshGenduView() {
        setGenduView(0);
        setRecordStatus(false);
        mColorGenduTitleTv.setText(genduShowText);
        mColorGenduTitleTv.setVisibility(View.VISIBLE);
        // setGenduView(0) made the result image visible, and it is hidden again here. This leaves
        // only the title text visible until a new result arrives.
        mResultIv.setVisibility(View.INVISIBLE);
        starRv.setVisibility(View.INVISIBLE);
    }

    public void queryGendu(String resourceId, TextHandler handler) {
        RequestParams params = new RequestParams();
        params.put("appKey", "AISDK");
        params.put("ssoId", UniNseSDK.getInstance().getSsoOpenid());
        params.put("userId", UniNseSDK.getInstance().getId());
        params.put("resourceId", resourceId);
        String url = "https://www.learning.example/api/ebook/digital/follow_read/audio/query";
        // envType 0 picks the testing host and 1 picks staging. Any other value keeps the
        // production URL.
        if (Constants.envType == 0) {//测试环境域名
            url = "http://testing.learning.example/api/ebook/digital/follow_read/audio/query";
        } else if (Constants.envType == 1) {//预发布环境
            url = "https://staging.learning.example/api/ebook/digital/follow_read/audio/query";
        }
        NsApi.queryGendu(url, params, handler);
    }

    public void playPbItem(int position) {
        // position must be a valid index into the play bar's audio list, and that entry must be a
        // NewPageClickRead. Otherwise this line throws.
        NewPageClickRead pageClickRead = (NewPageClickRead) DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioList().get(position);
        String path = UniNseSDK.getInstance().getFileName(DianduTouchAudioLoaderPlayBarManager.getInstance().getBookname(), DianduTouchAudioLoaderPlayBarManager.getInstance().getModulename(), pageClickRead.getFile());
        DianduTouchAudioLoaderPlayBarManager.getInstance().setAudioPath(path);

        if (DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader() != null) {
            DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader().play(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
        // audioLoader is always taken from the manager, whether or not playback started above, so
        // it may be null here.
        audioLoader = DianduTouchAudioLoaderPlayBarManager.getInstance().getAudioLoader();
        start();


    }

    public String setStyle(String Record, String RefTest) {
        String CHANNEL = ChannelUtils.getCHANNEL();
        // getCHANNEL() must not return null, because equals is called on its result.
        if(CHANNEL.equals("XINBIAOZHUNAPP")){
            return "<font color='#FF7F00'>" + Record + "</font><font color='#12222E'>" + RefTest + "</font>";
        }else {
            return "<font color='#7263FF'>" + Record + "</font><font color='#12222E'>" + RefTest + "</font>";
        }

    }

    /**
     * 设置webview
     *
     * @param mWebView
     */

    public void setWebView(WebView mWebView) {

        // mClient is replaced by the WebViewClient set further down, so only the later client
        // takes effect.
        mWebView.setWebViewClient(mClient);
        mWebView.addJavascriptInterface(new Mobile(), "mobile");
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        // Pages loaded from file URLs may read other local files, but they may not reach other
        // origins.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.setBackgroundColor(Color.parseColor("#fff7f8fa"));
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Mixed-content mode is set only above API 21. Compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The tracking hooks run before the superclass callbacks, so each page start and
                // finish is recorded.
                ClickTrackAgent.trackPageFinished(this, view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ClickTrackAgent.trackPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });


    }

    /**
     * Word scores here use different bands from setSentence: exactly 0 is #ff4800, 1 to 59 is dark
     * grey, and 60 or more is green. Words are joined with single spaces. A null list leaves the
     * view unchanged.
     */
    public void setWordScoreColor(TextView tv, List<RespVoiceRecord.ResultBean.WordsBean> words) {
        if (words != null) {
            int size = words.size();
            String tempText = "";
            for (int i = 0; i < size; i++) {
                String color = "#40DC85";
                int score = words.get(i).getScores().getOverall();
                if (score == 0) {
                    color = "#ff4800";
                } else if (score > 0 && score < 60) {
                    color = "#1F1F1F";
                }
                tempText += "<font color='" + color + "'>" + words.get(i).getWord() + "</font>";
                if (i != size - 1) {
                    tempText += " ";
                }

            }
            Log.e("www123", tempText);
            tv.setText(Html.fromHtml(tempText));
        }
    }
}
