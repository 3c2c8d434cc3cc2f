/*
 * Shows search hits in a RecyclerView, one row per SearchBeanTextInfo with its text and a page
 * label, and turns a tap on a row into navigation to that page. When the search word sword is
 * empty, the text is rendered as HTML; otherwise matcherSearchTitle colors every case-insensitive
 * occurrence of the word. A tap hides the keyboard, moves the host AActivity to the page, may stop
 * playback by broadcast, and then broadcasts the page name and cid before hiding the searchRV
 * panel. The list and the word come in through the constructors or setters and are read again on
 * every bind.
 */
package com.minobex.ns.ui.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syririx.xwidget.OnMultiClickListener;
import app.util.KeyboardUtils2;
import com.minobex.ns.bean.SearchBeanTextInfo;
import com.minobex.ns.manager.NewKBStandantPointAudioManager;
import com.minobex.ns.ui.AActivity;
import com.minobex.ns.ui.UIHelper;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewSearchAdapter extends RecyclerView.Adapter<NewSearchAdapter.MyViewHolder> {
    public Context context;
    public RelativeLayout searchRV;
    /**
     * Starts as an empty list, so getItemCount returns 0 when the three-argument constructor is
     * used. setData swaps the reference but does not notify the adapter, so callers must trigger
     * the refresh themselves.
     */
    public List<SearchBeanTextInfo> data = new ArrayList<>();
    /**
     * Current search term: null or empty selects HTML rendering in onBindViewHolder, and any other
     * value selects plain text with highlighted matches.
     */
    public String sword;
    public AActivity activity;
    /**
     * Holds the latest delay timer created by a row tap, so that its onFinish can cancel it
     * through this field.
     */
    public CountDownTimer countDownTimer;

    public NewSearchAdapter(Context context, AActivity activity, RelativeLayout searchRV) {
        this.context = context;
        this.activity = activity;
        this.searchRV = searchRV;
    }

    public NewSearchAdapter(Context context, List<SearchBeanTextInfo> data, AActivity activity, RelativeLayout searchRV) {
        this.context = context;
        this.data = data;
        this.activity = activity;
        this.searchRV = searchRV;
    }

    public List<SearchBeanTextInfo> getData() {
        return data;
    }

    public String getSword() {
        return sword;
    }

    public void setData(List<SearchBeanTextInfo> data) {
        this.data = data;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // With a search word the text is not parsed as HTML, so any markup in getText shows
        // literally while the matches are colored.
        if (StringUtils.isEmpty(sword)) {
            // The Html.fromHtml form that takes a mode flag exists from API 24 on; older devices
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.textView.setText(Html.fromHtml(data.get(position).getText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.textView.setText(Html.fromHtml(data.get(position).getText()));
            }
            holder.pageView.setText("第" + data.get(position).getPageName() + "页");
        } else {
            SpannableString spannableString = matcherSearchTitle(data.get(position).getText(), sword);
            if (Build.VERSION.SDK_INT >= 24) {
                holder.textView.setText(spannableString);
            } else {
                holder.textView.setText(spannableString);
            }
            holder.pageView.setText("第" + data.get(position).getPageName() + "页");
        }

        //点击进入-视频
        holder.rl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Posting defers the work until the current click dispatch on the view's thread
                // has finished.
                v.post(new Runnable() {
                    @Override
                    public void run() {

                        KeyboardUtils2.hideActivityKeyboard(activity);
                        NewKBStandantPointAudioManager.getInstance().setSearch(true);
                        activity.toPos(data.get(position).getPageName());
                        // The stop-reread broadcast is sent before navigating only when the audio
                        // manager reports status 2.
                        if (NewKBStandantPointAudioManager.getInstance().getStatus() == 2) {
                            final Intent intent = new Intent("com.minobex.ns.ui.touch.stop.reread");
                            UIHelper.sendBroadcast(context, intent);
                        }
                        // In know or word mode the exit broadcast goes out first and the search
                        // broadcast waits for the 500 ms timer; in every other case it is sent at
                        // once.
                        if (NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isKnow() || NewKBStandantPointAudioManager.getmNewKBStandantPointAudioManager().isWord) {

                            final Intent intent0 = new Intent("com.minobex.ns.ui.touch.exit.wordm");
                            UIHelper.sendBroadcast(context, intent0);


                            // Runs for 500 ms with a 100 ms tick; onTick does nothing, so only
                            // onFinish has an effect.
                            countDownTimer = new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {

                                    if (countDownTimer != null)
                                        countDownTimer.cancel();

                                    // Carries pagename and cid for the tapped row, then hides the
                                    // results panel if one was supplied.
                                    final Intent intent = new Intent("com.minobex.ns.activity.video.search");
                                    intent.putExtra("pagename", data.get(position).getPageName());
                                    intent.putExtra("cid", data.get(position).getCid());
                                    UIHelper.sendBroadcast(context, intent);
                                    if (searchRV != null)
                                        searchRV.setVisibility(View.GONE);

                                }
                            };
                            countDownTimer.start();

                        } else {
                            final Intent intent = new Intent("com.minobex.ns.activity.video.search");
                            intent.putExtra("pagename", data.get(position).getPageName());
                            intent.putExtra("cid", data.get(position).getCid());
                            UIHelper.sendBroadcast(context, intent);
                            if (searchRV != null)
                                searchRV.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Both the text and the word are lowercased for matching, but the spans are set on a
     * SpannableString of the original text, so offsets found in the lowercased copy are applied to
     * the original. Matches do not overlap: for "aaa" and the word "aa" the matcher finds 0 to 2
     * and resumes at 2, so only the first two letters are colored; for "Hello World" and "o" it
     * colors 4 to 5 and 7 to 8.
     */
    public static SpannableString matcherSearchTitle(String string, String sword) {

        String searchString = string.toLowerCase();

        // the search word is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(sword.toLowerCase()));

        Matcher m = p.matcher(searchString);

        SpannableString result = new SpannableString(string);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#7263FF")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return result;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView pageView;
        public RelativeLayout rl;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            pageView = itemView.findViewById(R.id.tv_page);
            rl = itemView.findViewById(R.id.rl_item);
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}
