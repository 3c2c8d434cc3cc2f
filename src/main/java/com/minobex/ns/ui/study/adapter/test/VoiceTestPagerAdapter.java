/*
 * Backs a ViewPager of voice-test pages and picks one of three layouts per item from its viewMode.
 * Mode 3 is a report page whose tap calls the fragment's toPos. Mode 4 is a score page showing the
 * average score of all mode-1 items, whose tap calls goRecord. Every other mode is a sentence page
 * with score-coloured words and two buttons: one plays the original audio, the other plays the
 * user's recording. All pages share one AudioLoader and two playing flags, so starting either kind
 * of playback stops whatever was playing on any page. destroyAudio frees the player when the host
 * is done with it.
 */
package com.minobex.ns.ui.study.adapter.test;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespVoiceRecord;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.test.VoiceTestFragment;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.SimpleToast;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class VoiceTestPagerAdapter extends PagerAdapter {
    public Context mContext;
    public List<RespVideoWords.SentenceListBean> mData;
    /**
     * Line count of the sentence text, shared by all pages and overwritten by each instantiateItem
     * and each posted measurement, so it only reflects the page handled most recently.
     */
    public int getLineCount = 0;

    public String mBookId;

    public RespBookCatalog mRespBookCatalog;

    /**
     * A single player for every page; restAudio stops it before each new playback, so only one
     * sound plays at a time.
     */
    public AudioLoader audioLoader;
/**
 * recordingSoundtrack is true while the user's recording plays and recordingSound while the
 * original audio plays; each click handler clears the other flag before starting its own sound.
 */
public boolean recordingSoundtrack,recordingSound;//播放中

    public VoiceTestFragment mFragment;

    /**
     * The list is kept by reference, so edits the fragment makes to its beans show up once pages
     * are rebuilt.
     */
    public VoiceTestPagerAdapter(List<RespVideoWords.SentenceListBean> mData, String mBookId, RespBookCatalog mRespBookCatalog, Context mContext, VoiceTestFragment mFragment) {
        this.mData = mData;
        this.mContext = mContext;
        this.mBookId = mBookId;
        this.mRespBookCatalog = mRespBookCatalog;
        audioLoader = new AudioLoader();
        this.mFragment = mFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The bean at this position decides which of the three layouts is inflated.
        final RespVideoWords.SentenceListBean sentenceListBean = mData.get(position);
//  viewMode 3-不完美报告 4-引导评分页
        if (sentenceListBean.getViewMode() == 3) {
            //不完美报告->us_voice_test_nocomplete_viewpager_item
            View container2 = LayoutInflater.from(container.getContext()).inflate(R.layout.us_voice_test_nocomplete_viewpager_item, container, false);
            LinearLayout ll_01 = container2.findViewById(R.id.ll_01);
            ll_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    mFragment.toPos();
                }
            });
            container.addView(container2);
            return container2;
        } else if (sentenceListBean.getViewMode() == 4) {
            //引导评分页->us_voice_test_score_viewpager_item
            View container2 = LayoutInflater.from(container.getContext()).inflate(R.layout.us_voice_test_score_viewpager_item, container, false);
            LinearLayout ll_04 = container2.findViewById(R.id.ll_04);
            TextView tv_01 = container2.findViewById(R.id.tv_01);
            TextView tv_rate1 = container2.findViewById(R.id.tv_rate1);
            TextView tv_rate2 = container2.findViewById(R.id.tv_rate2);
            TextView tv_rate3 = container2.findViewById(R.id.tv_rate3);
            // Integer average of the mode-1 scores; for example 80, 70 and 61 give 211 / 3 = 70.
            int sum = 0;
            int sum2 = 0;
            if (CollectionUtils.isNotEmpty(mData)) {
                for (RespVideoWords.SentenceListBean sentenceListBean2 : mData) {
                    if (sentenceListBean2.getViewMode() == 1) {
                        sum += sentenceListBean2.getScore();
                        sum2++;
                    }
                }
                sum = sum / sum2;
            }
            tv_01.setText(sum + "");
            // Lights one, two or three stars: 70 from the example above is at least 50 but under
            // 75, so two stars are selected.
            if (sum >= 75) {
                tv_rate1.setSelected(true);
                tv_rate2.setSelected(true);
                tv_rate3.setSelected(true);
            } else if (sum >= 50) {
                tv_rate1.setSelected(true);
                tv_rate2.setSelected(true);
                tv_rate3.setSelected(false);
            } else {
                tv_rate1.setSelected(true);
                tv_rate2.setSelected(false);
                tv_rate3.setSelected(false);
            }
            ll_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    mFragment.goRecord();
                }
            });
            container.addView(container2);
            return container2;
        } else {
            View container2 = LayoutInflater.from(container.getContext()).inflate(R.layout.us_voice_test_viewpager_item, container, false);
            final TextView tv_01 = container2.findViewById(R.id.tv_01);
            final TextView tv_02 = container2.findViewById(R.id.tv_02);
            final TextView tv_02_01 = container2.findViewById(R.id.tv_02_01);
            final TextView tv_03 = container2.findViewById(R.id.tv_03);
            final TextView tv_04 = container2.findViewById(R.id.tv_04);

            final LinearLayout ll_03 = container2.findViewById(R.id.ll_03);
            final LinearLayout ll_04 = container2.findViewById(R.id.ll_04);

            // A new sentence page starts with the original-audio button usable and the recording
            // button disabled until a score exists.
            setBtnState(tv_03, ll_03, 0);
            setBtnState(tv_04, ll_04, 1);
            // Uses the line count cached on the bean; 0 means it has not been measured yet, which
            // falls into the short-text branch below.
            getLineCount = mData.get(position).getLineCount();
            // Long sentences get smaller text: 6 or more lines use size 13, 3 to 5 lines use size
            // 18, shorter ones keep the layout's size.
            if (getLineCount >= 6) {
                tv_01.setTextSize(13);
                tv_01.setText(sentenceListBean.getNetText());
            } else if (getLineCount >= 3) {
                tv_01.setTextSize(18);
                tv_01.setText(sentenceListBean.getNetText());
            } else {
                tv_01.setText(sentenceListBean.getNetText());
                // Posting defers the measurement until the TextView has been laid out, so
                // getLineCount returns a real value; the result is cached on the bean so the next
                // instantiation takes the sized branches directly.
                tv_01.post(new Runnable() {
                    @Override
                    public void run() {
                        getLineCount = tv_01.getLineCount();
                        // A count of 0 means layout had not happened yet; it is not cached, so
                        // measurement is retried next time.
                        if (getLineCount != 0) {
                            mData.get(position).setLineCount(getLineCount);
                        }
                        if (getLineCount >= 6) {
                            tv_01.setTextSize(13);
                            tv_01.setText(sentenceListBean.getNetText());
                        } else if (getLineCount >= 3) {
                            tv_01.setTextSize(18);
                            tv_01.setText(sentenceListBean.getNetText());
                        }
                    }
                });
            }
            // When scored words exist, the plain text is replaced with HTML where each word is
            // coloured by its own overall score.
            List<RespVoiceRecord.ResultBean.WordsBean> words = sentenceListBean.getWords();

            if (words != null) {
                int len = words.size();
                StringBuffer span = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    String color = "";
                    //按单词得分着色
                    if (words.get(i).getScores().getOverall() >= 75) {
                        color = "#00d268";
                    } else if (words.get(i).getScores().getOverall() >= 50) {
                        color = "#02afff";
                    } else {
                        color = "#ff4800";
                    }
                    span.append("<font color='" + color + "'>" + words.get(i).getWord() + "</font>");
                    // Separates words with single spaces and adds none after the last word.
                    if (i != len - 1) {
                        span.append(" ");
                    }
                }
                // Sizing uses the field's value at this moment, that is, the cached count from
                // above, not the later posted measurement.
                if (getLineCount >= 6) {
                    tv_01.setTextSize(13);
                    tv_01.setText(Html.fromHtml(span.toString()));
                } else if (getLineCount >= 3) {
                    tv_01.setTextSize(18);
                    tv_01.setText(Html.fromHtml(span.toString()));
                } else {
                    tv_01.setText(Html.fromHtml(span.toString()));
                }
            }
            // Looked up once per page and captured by the original-audio handler to locate the
            // book's local audio files.
            final BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(mBookId, mRespBookCatalog.getPNumber());
            // A non-null score means the sentence has been evaluated, so the recording button is
            // enabled and the score gets one of three colours.
            if (sentenceListBean.getScore() != null) {
                tv_02.setText("您的评测: ");
                tv_02_01.setText(sentenceListBean.getScore() + "分");
                setBtnState(tv_04, ll_04, 0);
                if (sentenceListBean.getScore() >= 75) {
                    tv_02_01.setTextColor(mContext.getResources().getColor(R.color.score2));
                } else if (sentenceListBean.getScore() >= 50) {
                    tv_02_01.setTextColor(mContext.getResources().getColor(R.color.score1));
                } else {
                    tv_02_01.setTextColor(mContext.getResources().getColor(R.color.score0));
                }
            }

            ll_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    // Connectivity is required before any playback starts, even when the audio
                    // turns out to be stored locally.
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        SimpleToast.show(mContext, R.string.tip_no_internet);
                        return;
                    }

                    // No playback is allowed while the fragment is recording.
                    if (mFragment.recordStartFlag) {
                        SimpleToast.show(mContext, R.string.banned_during_review);
                        return;
                    }
                    // Reads the state stored by setBtnState: 1 (disabled) and 2 (already playing)
                    // make the tap a no-op, so tapping a playing button does not restart it.
                    int status = (int) ll_03.getTag();
                    if (status == 2 || status == 1) {
                        return;
                    }
                    try {
                        // If the recording was playing, its button is reset here, and restAudio
                        // below stops the sound and clears both flags.
                        if (recordingSoundtrack) {
                            setBtnState(tv_04, ll_04, 0);
                            recordingSoundtrack = false;
                        }
                        setBtnState(tv_03, ll_03, 2);
                        //重置audioloader
                        restAudio();
                        //读取本地音频文件
                        Object mp3Path = null;
                        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                        //申请音频焦点
                        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        // Resolves the expected local path of the sentence's sound file; if no
                        // file exists there, the CDN URL from NsApi is used instead.
                        mp3Path = ResUNZip.getRes(bookInfo.getLocalPathWithoutExt(), UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), mBookId, "any", "voiceaudio", sentenceListBean.getSoundFile());
                        if (!FileUtils.checkFilePathExists(mp3Path.toString())) {
                            //网络音频
                            mp3Path = NsApi.getVoiceResCdn(mBookId, sentenceListBean.getSoundFile());
                        }
                        TLog.log("mp3Path.toString()--->" + mp3Path.toString());
                        recordingSound = true;
                        // When playback finishes, the button returns to the tappable state and the
                        // flag is cleared.
                        audioLoader.play(mp3Path.toString(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setBtnState(tv_03, ll_03, 0);
                                recordingSound = false;
                            }
                        });
                    } catch (Exception e) {
                        // Any failure, such as a missing book record or a player error, puts the
                        // button back to tappable so the user can try again.
                        e.printStackTrace();
                        setBtnState(tv_03, ll_03, 0);
                    }
                    try {
                        // The analytics event is sent whatever the playback outcome, and its own
                        // failures are only logged.
                        UniNseSDK.getInstance().dotDatalog(mContext, "原音播放", "语音测评", mBookId);
                    } catch (Exception e) {
                        Log.d("log_error", String.valueOf(e.getMessage()));
                    }
                }
            });

            ll_04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    if (mFragment.recordStartFlag) {
                        SimpleToast.show(mContext, R.string.banned_during_review);
                        return;
                    }
                    int status = (int) ll_04.getTag();
                    if (status == 2 || status == 1) {
                        return;
                    }
                    // Without a recorded file path there is nothing to play, so the tap is ignored
                    // with no message.
                    if (StringUtils.isBlank(sentenceListBean.getRecordFilePath())) {
                        return;
                    }
                    try {
                        // Mirror of the original-audio handler: a running original playback has
                        // its button reset before the recording starts.
                        if (recordingSound) {
                            setBtnState(tv_03, ll_03, 0);
                            recordingSound = false;
                        }
                        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                        //申请音频焦点
                        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        setBtnState(tv_04, ll_04, 2);
                        restAudio();
                        recordingSoundtrack = true;
                        // Plays the user's recording from the path stored on the bean; on
                        // completion the button and flag are reset.
                        audioLoader.play(sentenceListBean.getRecordFilePath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setBtnState(tv_04, ll_04, 0);
                                recordingSoundtrack = false;
                            }
                        });
                        try {
                            UniNseSDK.getInstance().dotDatalog(mContext, "录音播放", "语音测评", mBookId);
                        } catch (Exception e) {
                            Log.d("log_error", String.valueOf(e.getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            container.addView(container2);
            return container2;
        }

    }

    //btn_status 0:可触摸 1：不可触摸 2：播放中
    private void setBtnState(TextView textView, LinearLayout linearLayout, int type) {
        // 0 shows the enabled speaker icon, 1 the disabled icon with both views disabled, and 2
        // the playing icon with the views still enabled.
        switch (type) {
            case 0:
                textView.setEnabled(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.su_voice_test_laba_enable, 0, 0, 0);
                linearLayout.setEnabled(true);
                break;
            case 1:
                textView.setEnabled(false);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.su_voice_test_laba, 0, 0, 0);
                linearLayout.setEnabled(false);
                break;
            case 2:
                textView.setEnabled(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.su_voice_test_playing, 0, 0, 0);
                linearLayout.setEnabled(true);
                break;
        }
        // The state is stored as a boxed Integer tag, which the click handlers cast back to int;
        // every sentence-page button gets a tag before its listener can fire.
        linearLayout.setTag(type);
    }

    /**
     * Stops and releases the shared player, for use when the hosting screen goes away; unlike
     * restAudio it does not clear the playing flags.
     */
    public void destroyAudio() {
        if (audioLoader != null) {
            audioLoader.stopAndRelease();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are only removed from the container and never reused; instantiateItem always
        // inflates a fresh view.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == o;
    }

    @Override
    public int getCount() {
        // One page per bean, including the report and score pages.
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new scores,
        // colours and button states appear.
        return POSITION_NONE;
    }
    public boolean isRecording() {
        // True while either the original audio or the user's recording is playing.
        return recordingSoundtrack||recordingSound;
    }

    public void restAudio() {
        if (audioLoader != null) {
            // Stops without releasing, so the same player can be reused; button icons are not
            // touched here, so callers reset them themselves.
            audioLoader.stop();
            recordingSoundtrack = false;
            recordingSound = false;
        }
    }
}
