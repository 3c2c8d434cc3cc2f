package com.minobex.ns.model;

import com.minobex.ns.ui.study.BookIndexFragment;
import com.minobex.ns.ui.study.NewKBBookIndexFragment;
import com.minobex.ns.ui.study.ui.CacheFragment;
import com.minobex.ns.ui.study.ui.VoiceRecordFragment;
import com.minobex.ns.ui.study.ui.animation.NewKKbPlayerFragment;
import com.minobex.ns.ui.study.ui.animation.PlayerFragment;
import com.minobex.ns.ui.study.ui.animation.player.NewKbPlayerFragment;
import com.minobex.ns.ui.study.ui.animation.player.NewPlayerFragment;
import com.minobex.ns.ui.study.ui.fm.FmFragment;
import com.minobex.ns.ui.study.ui.oral.OralFragment;
import com.minobex.ns.ui.study.ui.scene.SPlayerFragment;
import com.minobex.ns.ui.study.ui.scene.SceneFragment;
import com.minobex.ns.ui.study.ui.test.VoiceTestFragment;
import com.minobex.ns.ui.study.ui.touch.AppTouchLearnViewPageFragment;
import com.minobex.ns.ui.study.ui.touch.NewBatchDownloadFragment;
import com.minobex.ns.ui.study.ui.touch.TouchLearnViewPageFragment;
import com.minobex.sdkns.R;

/**
 * Maps each page to a numeric value, a title string resource and a Fragment class. getPageByValue
 * looks pages up by value, so values must stay unique; with duplicates only the first entry in
 * declaration order would ever be found.
 */
public enum SimpleBackPage
{
    /**
     * Values are not in declaration order and have gaps, so never derive them from ordinal().
     */
    TOUCH_VIEW_NEW_PAGE(58, R.string.app_name, AppTouchLearnViewPageFragment.class),
    TOUCH_VIEW_PAGE(32, R.string.app_name, TouchLearnViewPageFragment.class),

    // 批量下载
    BATCH_DOWNLOAD(34, R.string.app_name, NewBatchDownloadFragment.class),
    TOUCH_FM(35, R.string.app_name, FmFragment.class),
    TOUCH_INDEX(36, R.string.app_name, BookIndexFragment.class),
    TOUCH_ANI_PLAYER(37, R.string.app_name, NewPlayerFragment.class),
    TOUCH_SCENE(40, R.string.app_name, SceneFragment.class),
    TOUCH_VOICE_TEST(41, R.string.app_name, VoiceTestFragment.class),
    TOUCH_ORAL(42, R.string.app_name, OralFragment.class),
    TOUCH_SCENE_PLAYER(43, R.string.app_name, SPlayerFragment.class),
    VOICE_RECORD(44, R.string.app_name, VoiceRecordFragment.class),
    BOOK_CACHE(52, R.string.actionbar_title_my_fb, CacheFragment.class),

    TOUCH_ANI_PLAYER_OLD(55, R.string.app_name, PlayerFragment.class),

    NEWTOUCH_ANI_PLAYER_OLD(56, R.string.app_name, NewKbPlayerFragment.class),
    NEW_KB_TOUCH_INDEX(60, R.string.app_name, NewKBBookIndexFragment.class),

    /**
     * The trailing comma before the semicolon is legal Java.
     */
    NEW_KB_TOUCH_ANI_PLAYER_OLD(61, R.string.app_name, NewKKbPlayerFragment.class),;

    public int value;
    public int title;
    public Class<?> clz;

    private SimpleBackPage(int value, int title, Class<?> clz)
    {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    /**
     * Linear scan over every constant; returns null when nothing matches, so callers must check
     * for null.
     */
    public static SimpleBackPage getPageByValue(int val)
    {
        for (SimpleBackPage page : SimpleBackPage.values())
        {
            if (page.getValue() == val)
                return page;
        }
        return null;
    }

    public Class<?> getClz()
    {
        return clz;
    }

    public int getTitle()
    {
        return title;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * These setters mutate a shared enum constant, so a change affects every user of that page for
     * the rest of the process.
     */
    public void setClz(Class<?> clz)
    {
        this.clz = clz;
    }

    public void setTitle(int title)
    {
        this.title = title;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
