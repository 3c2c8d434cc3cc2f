package com.minobex.ns.ui;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xutilslib.Judge;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.KeyboardUtils;
import com.minobex.ns.alice.xsoe.SdkXSoe;
import com.minobex.ns.bean.BqResultBean;
import com.minobex.ns.bean.BqResultDataBean;
import com.minobex.ns.bean.GenduBean;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.model.study.NewBookPages;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.CircleProgressBar;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.VoiceRecord;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.permission.PermissionUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import app.tracker.api.click.ClickTrackAgent;
import async.http.client.header.HttpHeader;

import java.io.File;
import java.util.List;

public class AActivity extends AppCompatActivity implements View.OnClickListener {

    public String cid;
    public int index;
    //当前页码;
    public int curpos = 0;
    public BqResultBean bqResultBean;
    public String content;
    public List<NewBookPages> pages;
    public RecyclerView starRv;
    public TextView countTv;

    public RelativeLayout mEditRl, mResultRl, bqTView;

    public SdkColorTextView mColorGenduTitleTv;
    public WebView kWebView;
    public EditText editText;

    public TextView mDeleteTv, mEditTv, okTv, mContentTv;

    public String bqContent;
    public ImageView guideIv, mCloseIv, mRecordIv, mRecordIv2, mResultIv, mYuanyinIv, mRecordPlayIv, mBQCloseIv;
    public AnimationDrawable animation, drawableLeft, drawableRight;
    public CircleProgressBar circleProgressBar;

    public RespVoiceRecord respVoiceRecord;
    public VoiceRecord vr;
    public String audiofilepath;
    public String gendutext;
    public String genduShowText;

    public RelativeLayout touchGenduView;
    public RelativeLayout guideRv, knowRl;
    public RelativeLayout dguideRv;
    public CountDownTimer timer;

    public AudioLoader audioLoader;
    public int[] imageRes;
    public Animation ImageRotateAnimation;


    public TextView mbqrootRl;
    public View v2;

    /**
     * Each call flips the note panel between shown and hidden, then re-registers every listener,
     * replacing those from the previous call.
     */
    public void showBqResult() {
        if (bqTView != null) {
            if (bqTView.getVisibility() == View.VISIBLE) {
                bqTView.setVisibility(View.GONE);
            } else {
                bqTView.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the root area dismisses the panel and clears any unsaved edit text.
        mbqrootRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils.k(editText);
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
                editText.setText("");
            }
        });


        mEditTv.setText("编辑便签内容");
        mEditTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils.s(editText);
                v2.setVisibility(View.VISIBLE);
                // This copies the displayed note into the field, so editing starts from the saved
                // text rather than from an empty field.
                content = mContentTv.getText().toString();
                mEditRl.setVisibility(View.VISIBLE);
                mResultRl.setVisibility(View.GONE);
                // This builds the counter from the stored note's length, e.g. a 12-character note
                // shows a coloured "12" followed by "/300".
                String content = "<font color=#7263FF>" + AActivity.this.content.toString().length() + "</font> <font color=#ff1f1f1f>" + "/300</font>";
                // The flag-taking fromHtml overload exists only from API 24, so older devices use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countTv.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    countTv.setText(Html.fromHtml(content));
                }
                editText.setText(AActivity.this.content);
            }
        });

        BqResultDataBean data1 = null;
        // The current page's note is looked up only when the response reports success; otherwise
        // the edit and result panels keep whatever visibility they already had.
        if (bqResultBean.isSuccess()) {
            NewBookPages page = pages.get(curpos);

            if (null != bqResultBean) {
                if (null != bqResultBean.getData() && bqResultBean.getData().size() > 0) {

                    //便签情况

                    List<BqResultDataBean> list = bqResultBean.getData();
                    // Every entry is scanned without breaking out, so if several entries share the
                    // current page's name, the last one in the list wins.
                    for (int i = 0; i < list.size(); i++) {
                        BqResultDataBean data = list.get(i);
                        if (!StringUtils.isEmpty(data.getPage_id()) && data.getPage_id().equals(page.getPageName())) {
                            //找到当前页对应的对象;
                            data1 = data;
                        }
                    }
                }
            }

            // The saved note is shown only when both the simple and the full label content are
            // non-empty; otherwise the panel opens in edit mode with an empty prompt.
            if (data1 != null && !StringUtils.isEmpty(data1.getLabel_content_simple()) && !StringUtils.isEmpty(data1.getLabel_content())) {
                mEditRl.setVisibility(View.GONE);
                mResultRl.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
            } else {
                KeyboardUtils.s(mEditTv);
                mEditRl.setVisibility(View.VISIBLE);
                mResultRl.setVisibility(View.GONE);
                mEditTv.setText("");
                mEditTv.setText("编辑便签内容");
                v2.setVisibility(View.VISIBLE);
            }
        }

        // The 300-character cap must match the "/300" denominator in both counter strings, or the
        // counter would disagree with what can be typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(300)};
        editText.setFilters(filters);

        mEditTv.setText("编辑便签内容");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                v2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                v2.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                v2.setVisibility(View.VISIBLE);
                // The counter is recomputed from the whole editable after every change, so pasted
                // or deleted text is counted correctly, with a maximum of 300 because of the
                // filter.
                String content = "<font color=#7263FF>" + editable.toString().length() + "</font> <font color=#ff1f1f1f>" + "/300</font>";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countTv.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    countTv.setText(Html.fromHtml(content));
                }
            }
        });

        mContentTv.setMovementMethod(new ScrollingMovementMethod());
        // This uses the same condition as the panel switch above, so the text view is filled only
        // when the result panel is the one being shown.
        if (data1 != null && !StringUtils.isEmpty(data1.getLabel_content_simple()) && !StringUtils.isEmpty(data1.getLabel_content())) {
            mContentTv.setText(data1.getLabel_content());
        }

        // No network means nothing is sent; empty input is rejected before addBq is called.
        okTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (!NetworkUtils.isNetworkConnected(AActivity.this)) {
                    Toast.makeText(AActivity.this, "暂无网络，请联网", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.k(editText);
                String edittext = editText.getText().toString();
                if (StringUtils.isEmpty(edittext)) {
                    Toast.makeText(AActivity.this, "请输入便签内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                bqContent = edittext;
                addBq(bqContent);
                bqTView.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
            }
        });

        mDeleteTv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Deleting is done by saving an empty string as the note's content.
                addBq("");
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                KeyboardUtils.k(editText);
                mEditTv.setText("编辑便签内容");
            }
        });

        mBQCloseIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                KeyboardUtils.k(editText);
                bqTView.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                mEditTv.setText("编辑便签内容");
            }
        });
    }


    /**
     * The guide always restarts on the first image, and imageRes needs at least three entries.
     */
    public void showG() {
        guideRv.setVisibility(View.VISIBLE);
        guideIv.setImageResource(imageRes[0]);

        dguideRv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Each tap advances one image; after the third, the index resets to 0 and the
                // touch_first_open flag is stored, so showGuide(0) will not show the guide again.
                index++;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open", true);
                } else {
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });

        // The same logic as the background tap, so tapping either the image or the background
        // advances the guide.
        guideIv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                index++;
                if (index >= 3) {
                    index = 0;
                    guideRv.setVisibility(View.GONE);
                    BaseAppContext.getInstance();
                    BaseApplication.set("touch_first_open", true);
                } else {
                    guideIv.setImageResource(imageRes[index]);
                }
            }
        });
    }

    /**
     * Everything here, including the listener setup, runs only when RECORD_AUDIO is granted;
     * otherwise the permission dialog is shown.
     */
    public void showGenduView() {

        if (PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {


            if (audioLoader == null) {
                audioLoader = new AudioLoader();
            }

            // The reference audio starts playing automatically, and its animation stops when
            // playback completes.
            audioLoader.play(audiofilepath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (animation != null) {
                        animation.stop();
                    }
                }
            });
            mRecordIv.setImageResource(R.drawable.record);
            // This cast requires mYuanyinIv's drawable to be an AnimationDrawable.
            animation = (AnimationDrawable) mYuanyinIv.getDrawable();
            animation.start();
            circleProgressBar.setStatus(CircleProgressBar.Status.OnlyLoading);
            touchGenduView.setVisibility(View.VISIBLE);

            // Without both a text to read and a cid, no query is made and the view is reset to
            // state 0 with no result shown.
            if (StringUtils.isEmpty(gendutext) || StringUtils.isEmpty(cid)) {

                Toast.makeText(AActivity.this, "暂无跟读数据", Toast.LENGTH_SHORT).show();
                mResultIv.setVisibility(View.GONE);
                mColorGenduTitleTv.setText("");
                starRv.setVisibility(View.INVISIBLE);
                setGenduView(0);
            } else {
                //查询;
                queryGendu(cid, new TextHandler(AActivity.this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }


                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
                        super.onFailure(statusCode, headers, responseString, error);
                        refreshGenduView();
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        GenduBean bean = JSON.parseObject(responseString, GenduBean.class);
                        // A result is accepted only when success is true, data is non-null and the
                        // code is 0; anything else refreshes the view as a failure does.
                        if (bean.isSuccess() && bean.getData() != null && bean.getCode() == 0) {

                            respVoiceRecord = bean.getData().getContent();
                            // A null content leaves the view unchanged, with no refresh.
                            if (respVoiceRecord != null) {

                                setGenduView(0);
                                mRecordPlayIv.setClickable(true);
                                showGenduResult(respVoiceRecord, JSON.toJSONString(respVoiceRecord));
                            }
                        } else {
                            refreshGenduView();
                        }
                    }
                });
            }

            mRecordIv2.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    showCenterWave();
                    if (SdkXSoe.getInstance() != null) {
                        SdkXSoe.getInstance().stop();
                    }
                }
            });

            // Closing clears the recording and read-along flags, cancels the timer and the
            // evaluation, and stops every running animation, so nothing keeps going after the view
            // is hidden.
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    NewKBStandantPointAudioManager.getInstance().setRecording(false);
                    NewKBStandantPointAudioManager.getInstance().setGenDu(false);
                    hideGendu();
                    changeTopModuleStatus("none");

                    if (timer != null) {
                        timer.cancel();
                        // The timer is nulled so a later check can tell that no countdown is
                        // active.
                        timer = null;
                    }

                    if (animation != null) {
                        animation.stop();
                    }

                    if (SdkXSoe.getInstance() != null) {
                        SdkXSoe.getInstance().cancel();
                    }


                    if (ImageRotateAnimation != null) {
                        ImageRotateAnimation.cancel();
                        mRecordIv2.clearAnimation();
                    }


                    if (drawableLeft != null) {
                        drawableLeft.stop();
                    }

                    if (drawableRight != null) {
                        drawableRight.stop();
                    }
                }
            });

            mRecordIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    if (PermissionUtil.hasPermissions(AActivity.this, Manifest.permission.RECORD_AUDIO)) {

                        if (ImageRotateAnimation != null) {
                            ImageRotateAnimation.cancel();
                            mRecordIv2.clearAnimation();
                        }
                        mRecordIv2.setBackgroundResource(R.drawable.recording);
                        // Playback that is still running is stopped and the loader dropped, so the
                        // recording does not pick up the reference audio; the next play creates a
                        // new loader.
                        if (audioLoader != null) {
                            if (audioLoader.getMediaPlayer() != null) {
                                if (audioLoader.getMediaPlayer().isPlaying()) {
                                    audioLoader.stop();
                                    audioLoader = null;
                                }
                            }
                        }


                        if (animation != null) {
                            animation.stop();
                        }

                        // The view switches to the recording state before evaluation starts with
                        // the text to be read.
                        setGenduView(1);
                        starRv.setVisibility(View.INVISIBLE);


                        mColorGenduTitleTv.setText(genduShowText);
                        startSoe(gendutext);

                    } else {
                        showPermissionDialog();
                    }
                }
            });


            mYuanyinIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    // A tap while the reference audio is playing stops it; otherwise the tap
                    // restarts it from the file path.
                    if (audioLoader != null && audioLoader.getMediaPlayer() != null && audioLoader.getMediaPlayer().isPlaying()) {

                        if (animation != null) {
                            animation.stop();
                        }
                        audioLoader.stop();
                    } else {

                        animation = (AnimationDrawable) mYuanyinIv.getDrawable();
                        animation.start();
                        if (audioLoader == null) {
                            audioLoader = new AudioLoader();
                        }

                        audioLoader.play(audiofilepath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                animation.stop();
                            }
                        });
                    }
                }
            });
            mRecordPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    //开始播放跟读录制;
                    if (audioLoader == null) {
                        audioLoader = new AudioLoader();
                    }

                    if (animation != null) {
                        animation.stop();
                    }

                    mRecordPlayIv.setImageResource(R.drawable.record_pause);
                    // The user's recording is played only when a record with a non-empty path
                    // exists.
                    if (vr != null && !StringUtils.isEmpty(vr.getPath())) {
                        audioLoader.play(vr.getPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mRecordPlayIv.setImageResource(R.drawable.record_play);
                            }
                        });
                    }
                }
            });
        } else {
            showPermissionDialog();
        }
    }


    /**
     * With p == 0 the guide appears only until it has been completed once; any other value always
     * shows it. Exceptions are logged and swallowed.
     */
    public void showGuide(int p) {

        try {
            if (p == 0) {

                BaseAppContext.getInstance();
                if (!BaseApplication.get("touch_first_open", false)) {
                    showG();
                }
            } else {
                showG();
            }
        } catch (Exception e) {
            Log.e("data", "showguide");
        }

    }

    public void showKnowView() {
        // The knowledge data is read before the panel is built; when it is empty, the panel opens
        // without loading any page.
        String data = NewKBStandantPointAudioManager.getInstance().getKnowlegeData();

        knowRl.setVisibility(View.VISIBLE);

        View myView = knowRl.findViewById(R.id.know_close_iv);
        myView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                knowRl.setVisibility(View.GONE);
            }
        });

        TextView titleTv = knowRl.findViewById(R.id.lan_title_tv2);
        titleTv.setText("词句解析");

        setWebView(kWebView);


        if (!Judge.isEmpty(data)) {

            // The CSS fixes the font and background and stretches images to the full width; the
            // data is inserted unescaped into the body.
            String webdata = "<html>" +
                    "<head><meta name=\"viewport\" " +
                    "content=\"width=device-width, initial-scale=1, " +
                    "maximum-scale=1,minimum-scale=1, " +
                    "user-scalable=no" +
                    ",text/html; charset=utf-8\" http-equiv=\"content-type\">" +
                    "<style type=\"text/css\">" +
                    "* {" +
                    "background-color: #F7F8FA;" +
                    "line-height:32px;" +
                    "font-size:18px;" +
                    "font-weight: 400;" +
                    "color: #292929;" +
                    "}" +
                    "strong{font-weight: 600;}" +
                    "img{" +
                    "width:100% !important; " +
                    "height:auto !important;" +
                    "margin-top: 16px;" +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body> " +
                    data +
                    "</body>" +
                    "</html>";

            // Point relative image sources at the local download folder
            String color = "file:///" + DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator;
            String val = "img src=\"";
            String newval = "img src=\"" + color;
            String newWebData = webdata.replace(val, newval);
            // With a null base URL, relative links other than rewritten image sources do not
            // resolve against the local folder.
            kWebView.loadDataWithBaseURL(null, newWebData, "text/html", "utf-8", null);
        }

    }
}
