/*
 * Builds a fixed help panel: it inflates layout_help into itself and fills ten text views with
 * string resources rendered as HTML. The one- and two-argument constructors chain to the
 * three-argument one, so initViews runs exactly once per instance whichever constructor is used.
 * The looked-up views stay reachable as public fields, so callers can change their text or style
 * afterwards.
 */
package com.minobex.organ.newstandard.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.minobex.organ.newstandard.R;

public class HelpLayout extends LinearLayout {

    public TextView step1Text;
    public TextView step21Text;
    public TextView step22Text;
    public TextView step31Text;
    public TextView step32Text;
    public TextView step4Text;
    public TextView step5Text;
    public TextView step6Text;
    public TextView step71Text;
    public TextView step72Text;

    public HelpLayout(Context context) {
        this(context, null);
    }

    public HelpLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this as root and attachToRoot true, the layout's views become children of this
        // LinearLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_help, this, true);
        step1Text = findViewById(R.id.info_tv1);
        step21Text = findViewById(R.id.info_tv21);
        step22Text = findViewById(R.id.info_tv22);
        step31Text = findViewById(R.id.info_tv31);
        step32Text = findViewById(R.id.info_tv32);
        step4Text = findViewById(R.id.info_tv4);
        step5Text = findViewById(R.id.info_tv5);
        step6Text = findViewById(R.id.info_tv6);
        step71Text = findViewById(R.id.info_tv71);
        step72Text = findViewById(R.id.info_tv72);

        // Every id looked up above must exist in layout_help; a missing one leaves its field null
        // and setHelpText then throws.
        setHelpText(step1Text, R.string.help_info_step1);
        setHelpText(step21Text, R.string.help_info_step21);
        setHelpText(step22Text, R.string.help_info_step22);
        setHelpText(step31Text, R.string.help_info_step31);
        setHelpText(step32Text, R.string.help_info_step32);
        setHelpText(step4Text, R.string.help_info_step4);
        setHelpText(step5Text, R.string.help_info_step5);
        setHelpText(step6Text, R.string.help_info_step6);
        setHelpText(step71Text, R.string.help_info_step71);
        setHelpText(step72Text, R.string.help_info_step72);
    }

    private void setHelpText(TextView textView, @StringRes int resId) {
        // Html.fromHtml turns tags in the resource text into styled spans, so the strings can
        // carry markup that shows as formatting rather than as literal tags.
        textView.setText(Html.fromHtml(getResources().getString(resId)));
    }

}
