/*
 * Maps int values to pages, each with a title string resource and a fragment class, and finds a
 * page by its value. Some entries give the class directly. Others give a fully qualified name,
 * which is resolved when the enum initialises, and they keep a null clz if that name cannot be
 * found.
 */
package com.minobex.ns.model;

import com.minobex.ns.ui.study.ui.VoiceRecordFragment;
import com.minobex.ns.ui.study.ui.fm.FmFragment;
import com.minobex.ns.ui.study.ui.touch.AppTouchLearnViewPageFragment;
import com.minobex.ns.ui.study.ui.touch.TouchLearnViewPageFragment;
import com.minobex.sdkns.R;

public enum SimpleBackPage
{
    TOUCH_VIEW_NEW_PAGE(58, R.string.app_name, AppTouchLearnViewPageFragment.class),
    TOUCH_VIEW_PAGE(32, R.string.app_name, TouchLearnViewPageFragment.class),

    // 批量下载
    BATCH_DOWNLOAD(34, R.string.app_name, "com.minobex.ns.ui.study.ui.touch.NewBatchDownloadFragment"),
    TOUCH_FM(35, R.string.app_name, FmFragment.class),
    TOUCH_INDEX(36, R.string.app_name, "com.minobex.ns.ui.study.BookIndexFragment"),
    TOUCH_ANI_PLAYER(37, R.string.app_name, "com.minobex.ns.ui.study.ui.animation.player.NewPlayerFragment"),
    TOUCH_SCENE(40, R.string.app_name, "com.minobex.ns.ui.study.ui.scene.SceneFragment"),
    TOUCH_VOICE_TEST(41, R.string.app_name, com.minobex.ns.ui.study.ui.test.VoiceTestFragment.class),
    TOUCH_ORAL(42, R.string.app_name, com.minobex.ns.ui.study.ui.oral.OralFragment.class),
    TOUCH_SCENE_PLAYER(43, R.string.app_name, "com.minobex.ns.ui.study.ui.scene.SPlayerFragment"),
    VOICE_RECORD(44, R.string.app_name, VoiceRecordFragment.class),
    BOOK_CACHE(52, R.string.actionbar_title_my_fb, "com.minobex.ns.ui.study.ui.CacheFragment"),

    TOUCH_ANI_PLAYER_OLD(55, R.string.app_name, "com.minobex.ns.ui.study.ui.animation.PlayerFragment"),

    NEWTOUCH_ANI_PLAYER_OLD(56, R.string.app_name, "com.minobex.ns.ui.study.ui.animation.player.NewKbPlayerFragment"),
    NEW_KB_TOUCH_INDEX(60, R.string.app_name, "com.minobex.ns.ui.study.NewKBBookIndexFragment"),

    NEW_KB_TOUCH_ANI_PLAYER_OLD(61, R.string.app_name, "com.minobex.ns.ui.study.ui.animation.NewKKbPlayerFragment"),;

    /**
     * Public and settable, so changing a constant's field changes it for every user in the
     * process.
     */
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
     * A page by its fragment's class name, for the pages whose fragment is not built yet: clz stays
     * null until it is (the host activity then cannot make the page).
     */
    private SimpleBackPage(int value, int title, String clzName)
    {
        // Delegates first so value and title are set even when the class lookup below fails.
        this(value, title, (Class<?>) null);
        try {
            // Class.forName also initialises the class. Only ClassNotFoundException is caught, so
            // an error from loading or initialising the class escapes and stops SimpleBackPage
            // itself from initialising.
            this.clz = Class.forName(clzName);
        } catch (ClassNotFoundException e) {
            // not built yet
        }
    }

    /**
     * Scans constants in declaration order and returns the first match, or null: 52 returns
     * BOOK_CACHE after 11 misses, and 33 returns null. Values are unique as declared, but setValue
     * can make two equal, and then the earlier one wins.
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
