/*
 * Fills item views: images load through Glide or GlideManager, and text passes through a chain of
 * setTextView overloads that ends in the Spanned version. Smaller helpers colour titles by read
 * state, show dates and choose a badge style. Most helpers make their view visible before filling
 * it, so a view hidden earlier is shown again. The exceptions are setModel, which may hide its
 * view, setPubDate, which leaves it untouched for a null date, and setReadFlag, which changes only
 * the colour.
 */
package com.minobex.ns.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.glide.GlideManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Date;

public class ViewUtils {

    public static void setImageView(Context context, ImageView iv, String url) {
        iv.setVisibility(View.VISIBLE);
        // Glide binds the request to the given Context's lifecycle and loads url straight into iv
        // with no placeholder.
        Glide.with(context).load(url).into(iv);
    }

    /**
     * imgId is the placeholder of the options object, and those options are then applied to the
     * request.
     */
    public static void setImageView(Context context, ImageView iv, String url, int imgId) {
        iv.setVisibility(View.VISIBLE);

        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(imgId))
                .into(iv);
    }

    public static void setImageView(Context context, ImageView iv, int imgId) {
        iv.setVisibility(View.VISIBLE);
        // A drawable resource id goes through Glide as well, not through setImageResource.
        Glide.with(context)
                .load(imgId)
                .into(iv);
    }


    public static void setRoundImageView(ImageView iv, String url, int radius) {
        iv.setVisibility(View.VISIBLE);
        // Rounding is delegated to GlideManager, which receives the radius and
        // R.drawable.image_no.
        GlideManager.setRoundImage(iv, url, radius, R.drawable.image_no);
    }

    public static void setTextView(TextView tv, String text) {
        // One line, so the max-lines, spacing and ellipsis settings are left untouched.
        setTextView(tv, text, 1);

    }

    public static void setTextView(TextView tv, String text, int lines) {
        // When isNotBlank rejects the text, an empty SpannableString is set, so the view stays
        // visible but shows nothing instead of its previous text.
        if (StringUtils.isNotBlank(text))
            setTextView(tv, new SpannableString(text), lines);
        else
            setTextView(tv, new SpannableString(""), lines);
    }

    public static void setTextView(TextView tv, Spanned spanned, int lines) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(spanned);
        // Only counts above 1 change the layout: max lines, line spacing of 1 px extra times 1.2,
        // and an ellipsis at the end. With 1 or fewer lines, the earlier values stay as they were.
        if (lines > 1) {
            tv.setMaxLines(lines);
            tv.setLineSpacing(1f, 1.2f);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


    /**
     * 设置公用模块的标题
     *
     * @param tv
     * @param spanned   标题文本
     * @param lines     显示行数
     * @param textColor 标题颜色
     * @param textSize  标题尺寸
     */
    public static void setTextView(Context context, TextView tv, Spanned spanned, int lines, int textColor, int textSize) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(spanned);
        // textColor is a colour resource id resolved here to a colour value; textSize is taken in
        // sp, so 16 means 16 scaled pixels.
        int color = context.getResources().getColor(textColor);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Spacing is applied for every line count here, unlike in the three-argument overload.
        tv.setLineSpacing(1F, 1.2F);
        if (lines > 1) {
            tv.setMaxLines(lines);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * 新闻列表阅读标签
     *
     * @param context
     * @param tv
     * @param id
     * @param viewed
     */
    public static void setReadFlag(Context context, TextView tv, Long id, BaseAppContext.ReadState viewed) {
        // already(id) chooses between the read and unread title colours, which ThemeSwitchUtils
        // returns as resource ids.
        if (viewed.already(id)) {
            tv.setTextColor(context.getResources().getColor(ThemeSwitchUtils.getTitleReadedColor()));
        } else
            tv.setTextColor(context.getResources().getColor(ThemeSwitchUtils.getTitleUnReadedColor()));
    }

    /**
     * 设置显示时间
     *
     * @param tv
     * @param pubDate
     */
    public static void setPubDate(TextView tv, Date pubDate) {
        // A null date leaves the view's text and visibility as they were.
        if (pubDate != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.friendly_time(pubDate));
        }
    }


    /**
     * 设置文章性质标签
     *
     * @param context  上下文
     * @param tv       文章标签显示控件
     * @param modeText 文章标签内容
     */
    public static void setModel(Context context, TextView tv, String modeText) {
        // Hidden up front so that blank text leaves the badge hidden.
        tv.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(modeText)) {
            tv.setText(modeText);
            tv.setVisibility(View.VISIBLE);
            // Five labels are styled: 推广 and 置顶 get the blue background and colour, while 热, 荐 and
            // 活动 get the red ones; any other text hides the view again.
            switch (modeText) {
                case "推广":
                    tv.setBackgroundResource(R.drawable.news_item_mode_blue);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.news_item_mode_blue_color));
                    break;
                case "热":
                    tv.setBackgroundResource(R.drawable.news_item_mode_red);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.news_item_mode_red_color));
                    break;
                case "荐":
                    tv.setBackgroundResource(R.drawable.news_item_mode_red);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.news_item_mode_red_color));
                    break;
                case "活动":
                    tv.setBackgroundResource(R.drawable.news_item_mode_red);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.news_item_mode_red_color));
                    break;
                case "置顶":
                    tv.setBackgroundResource(R.drawable.news_item_mode_blue);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.news_item_mode_blue_color));
                    break;
                default:
                    tv.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 设置底部粗分隔线
     * @param cl_bottom_line
     */
    public static void setBottomLine(View cl_bottom_line) {
        // Only shows the view; hiding it is left to callers.
        cl_bottom_line.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右箭头
     * @param iv_right_arrow
     */
    public static void setRightArrow(View iv_right_arrow) {
        iv_right_arrow.setVisibility(View.VISIBLE);
    }
}
