/*
 * Static helpers that build and show the study module's dialogs. Most construct one dialog class
 * with the given book, study type and optional listener, call show() at once and return nothing,
 * so callers cannot dismiss those dialogs themselves. fmDownLoadConfirm instead returns its
 * NormalDialog, and showDownLoadProgress also keeps its dialog in a static field. The shared
 * colour and width scale here are read by other dialogs when they build their views.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;

import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.KeyWordsParams;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.norvivel.core.widget.flyco.dialog.widget.NormalDialog;
import com.norvivel.core.widget.flyco.dialog.listener.OnBtnClickL;

import java.util.List;
import java.util.Map;

/**
 * 创建基础的dialog
 */
public class DialogUtils {
    /**
     * Accent colour, used here for the confirm button text of fmDownLoadConfirm.
     */
    public static int mainColor = Color.parseColor("#ff8202");
    /**
     * Fraction of the screen width passed to widthScale by dialogs such as DownLoadDialog and
     * DownLoadProgressDialog. It is mutable, so a new value only affects dialogs created after the
     * change.
     */
    public static float dialog_width_scale = 0.75f;
    /**
     * Holds only the most recent dialog from showDownLoadProgress; each call overwrites it, and
     * the other progress helpers never set it.
     */
    public static DownLoadProgressDialog downLoadProgressDialog;

    /**
     * Shows a two-button confirmation that back and an outside tap cannot close, so the two
     * listeners are the only way out. Both must be non-null because they are invoked without
     * checks, and each receives the dialog so it can dismiss it.
     */
    public static NormalDialog fmDownLoadConfirm(Context context, String title, String content, OnDailogListener okBtnClickL, OnDailogListener cancelBtnClickL) {
        NormalDialog dialog = new NormalDialog(context);
        dialog.style(1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Button colours are given left then right: grey for the left button and the accent colour
        // for the right one.
        dialog.content(content).titleTextColor(Color.parseColor("#333333"))
                .cornerRadius(5).widthScale(dialog_width_scale).
                title(title).
                contentTextColor(Color.parseColor("#999999"))
                .contentTextSize(14)
                .btnTextColor(Color.parseColor("#999999"), mainColor).titleTextSize(18).show();
        // Listeners are also ordered left then right, so the left grey button runs cancelBtnClickL
        // and the right accent button runs okBtnClickL. Attaching them after show() still works
        // because clicks can only arrive later.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        cancelBtnClickL.callback(dialog);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        okBtnClickL.callback(dialog);
                    }
                });
        return dialog;
    }

    public static void show2DownLoadwithCallBack(Context context, BookInfo mBookInfo, String title, String audiourl, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        New2AppDownloadDialog mDialog = new New2AppDownloadDialog(context, mBookInfo,title,  audiourl, studyTypeEnum, onDailogListener);
        mDialog.show();
    }

    public static void show2NewAppDownLoadProgress(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        New2AppDownLoadProgressDialog downLoadProgressDialog = new New2AppDownLoadProgressDialog(context, mBookInfo, studyTypeEnum, onDailogListener);
        downLoadProgressDialog.show();
    }

    /**
     * Forwards to the three-argument showDownLoadwithCallBack, which shows a NewDownLoadDialog
     * with no listener.
     */
    public static void showDownLoad(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum) {
        showDownLoadwithCallBack(context, mBookInfo, studyTypeEnum);
    }

    public static void showDownLoadProgress(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        downLoadProgressDialog = new DownLoadProgressDialog(context, mBookInfo, studyTypeEnum, onDailogListener);
        downLoadProgressDialog.show();
    }

    public static void showDownLoadwithCallBack(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum) {
        NewDownLoadDialog mDialog = new NewDownLoadDialog(context, mBookInfo, studyTypeEnum);
        mDialog.show();
    }

    /**
     * This overload with a title and audio URL shows NewAppDownloadDialog, while
     * show2DownLoadwithCallBack with the same parameters shows New2AppDownloadDialog.
     */
    public static void showDownLoadwithCallBack(Context context, BookInfo mBookInfo, String title, String audiourl, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        NewAppDownloadDialog mDialog = new NewAppDownloadDialog(context, mBookInfo,title,  audiourl, studyTypeEnum, onDailogListener);
        mDialog.show();
    }
    public static void showKBDownLoadProgress(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        NewKbDownLoadProgressDialog downLoadProgressDialog = new NewKbDownLoadProgressDialog(context, mBookInfo, studyTypeEnum, onDailogListener);
        downLoadProgressDialog.show();
    }
    public static void showNewAppDownLoadProgress(Context context, BookInfo mBookInfo, StudyTypeEnum studyTypeEnum, OnDailogListener onDailogListener) {
        NewAppDownLoadProgressDialog downLoadProgressDialog = new NewAppDownLoadProgressDialog(context, mBookInfo, studyTypeEnum, onDailogListener);
        downLoadProgressDialog.show();
    }

    public static void showKeyWordsDialog(Context context, Map<String, String> keywords, String keywordStr, PageParams pageParams, String bookId, Anchor anchor) {
        KeyWordsDialog keyWordsDialog = new KeyWordsDialog(context, keywords, keywordStr, pageParams, bookId, anchor);
        keyWordsDialog.show();
    }

    public static void showKeyWordsOldDialog(Context context, List<KeyWordsParams> keywords, String keywordStr, PageParams pageParams, String bookId, Anchor anchor) {
        KeyWordsOldDialog keyWordsDialog = new KeyWordsOldDialog(context, keywords, keywordStr, pageParams, bookId, anchor);
        keyWordsDialog.show();
    }

    public static void showNewKeyWordsOldDialog(Context context, List<KeyWordsParams> keywords, String keywordStr, PageParams pageParams, String bookId, Anchor anchor) {
        NewKeyWordOldDialog keyWordsOldDialog = new NewKeyWordOldDialog(context, keywords, keywordStr, pageParams, bookId, anchor);
        keyWordsOldDialog.show();
    }

    public static void showLanguageDialog(Context context, String btnLeftText, String btnRightText, String tvLeftText, String tvRightText) {
        LanguageDialog languageDialog = new LanguageDialog(context, btnLeftText, btnRightText, tvLeftText, tvRightText);
        languageDialog.show();
    }

    public static void showPayTip(Context mContext, BookInfo mBookInfo) {
        PayTIpDialog payTIpDialog = new PayTIpDialog(mContext, mBookInfo);
        payTIpDialog.show();
    }

    public static void showSwitchTip(Context context) {
        OritionSwitchDialog switchDialog = new OritionSwitchDialog(context);
        switchDialog.show();
    }

    /**
     * The key listener is attached after show(). Returning true for KEYCODE_BACK consumes both the
     * press and the release of back, so back never closes this dialog, and every other key falls
     * through to the default handling.
     */
    public static void showWholeBookDownLoadOutDialog(Context context, StudyTypeEnum studyTypeEnum) {
        WholeBookDownloadOutDialog mDialog = new WholeBookDownloadOutDialog(context, studyTypeEnum);
        mDialog.show();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public static void showWholeBookDownloadDialog(Context context, BookInfo bookInfo, StudyTypeEnum studyTypeEnum) {
        WholeBookDownloadDialog mDialog = new WholeBookDownloadDialog(context, bookInfo, studyTypeEnum);
        mDialog.show();
    }

}
