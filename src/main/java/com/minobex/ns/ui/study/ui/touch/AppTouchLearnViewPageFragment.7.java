package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syririx.xbase.event.XEvent;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.DataReportBean;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosting the paged touch-reading view. It handles the reading-mode tabs (point,
 * translate, key words, language) and the top toolbar (catalog, settings, single-sentence loop,
 * reread, continuous read, translate toggle). The audio manager status values used throughout are
 * 1 for continuous read, 2 for reread and 3 for single-sentence loop, matching the toasts shown
 * when each mode is left.
 */
public class AppTouchLearnViewPageFragment extends BaseFragment {
    public AudioLoader audioLoader;
    public String bookId;
    public String groupName;
    public JhExataRespBook jhExataRespBook;
    public ImageView mTopTipReReadIv;
    public ImageView mTopTipTranslateIv;
    public TextView mTouchReReadTv;
    public TextView mTouchTopTranslateTv;
    public ViewPagerFixed mViewPager;
    public ModuleDialog moduleDialog;
    public RelativeLayout moduleTouchPlayBarView;
    public ImageView modulelayAndPauseIv;
    public ImageButton reReadButton;
    public List<RespBookCatalog> respBookCatalogList;
    public RespBookConfig respBookConfig;
    public ImageButton singleReadButton;
    public TouchReadSettingDialog touchReadSettingDialog;
    public ImageButton translateButton;
    public TextView tvKeyworkds;
    public TextView tvLanguage;
    public TextView tvPoint;
    public TextView tvReReadTitleTip;
    public TextView tvTranslate;
    /**
     * The point-reading tab is the starting mode. Tapping it while it is already current returns
     * at once.
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
    /**
     * Page position passed to getCurrPageParam when checking whether the current page may enter a
     * playback mode.
     */
    public int curpos = 0;

    // Handles the reading-mode tabs and the top toolbar buttons.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_point) {
            // A repeated tap on the active tab returns early, so no tab broadcast and no analytics
            // event are sent.
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            tabChangeBroadCast();
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("点读");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tv_translate) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);
                mTouchReReadTv.setVisibility(View.VISIBLE);
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }
            // The translation overlay is reset before the early return below. Tapping this tab
            // therefore always clears the overlay, even when it is already the current tab.
            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            // The manager flag is cleared before the broadcast goes out. Receivers that read
            // isShowTranslate() then see the new value.
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);
            // The tab switch happens only after any single-sentence or reread state has been
            // handled above.
            if (currentTouchTypeEnum == TouchTypeEnum.TRANSLATE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(true);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            currentTouchTypeEnum = TouchTypeEnum.TRANSLATE;
            tabChangeBroadCast();
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("翻译");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tv_key_words) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                // Unlike the translate tab, this branch also stops all manager state when leaving
                // reread mode.
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }

            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);

            // The early return sits inside the try. The null checks let a tap arriving after the
            // views are released skip those views instead of failing.
            try {
                if (currentTouchTypeEnum == TouchTypeEnum.KEYWORDS) {
                    return;
                }
                if (tvPoint != null) {
                    tvPoint.setSelected(false);
                }
                if (tvTranslate != null) {
                    tvTranslate.setSelected(false);
                }
                if (tvLanguage != null) {
                    tvLanguage.setSelected(false);
                }
                if (tvKeyworkds != null) {
                    tvKeyworkds.setSelected(true);
                }
                currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                tabChangeBroadCast();
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("重点词汇");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "重点词汇", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tv_language) {
            //将单句模式退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            //将复读退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                tvReReadTitleTip.setVisibility(View.GONE);
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
                }
            }

            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            broadCastIntent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            translateButton.setSelected(false);
            UIHelper.sendBroadcast(mContext, broadCastIntent);
            // The translation overlay has already been reset above. Only the tab selection and the
            // report are skipped when this tab is current.
            if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvLanguage.setSelected(true);
            currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
            tabChangeBroadCast();
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_module");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("语言知识");
                XEvent.post("point_data", dataReportBean.toString());
                // Here the SDK log shares a try with the event post. If the post throws, this log
                // call is skipped.
                UniNseSDK.getInstance().dotDatalog(mContext, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        } else if (v.getId() == R.id.tit_module) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_catalog");
                dataReportBean.setBookName(bookId);
                dataReportBean.setModuleName(getCurrentModuleTitle());
                dataReportBean.setUnitName(getCurrentTitle());
                dataReportBean.setType("目录");
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            // Playback is paused and the play icon is shown before the catalog opens, so audio
            // does not keep running behind the dialog.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);//点击目录时调用
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            // Joinin books use the raw pager index. Other books subtract the cover pages, e.g.
            // pager item 5 with 2 cover pages gives 3.
            int currentItem;
            if (bookId.contains("joinin")) {
                currentItem = mViewPager.getCurrentItem();
            } else {
                currentItem = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();
            }

            // Starts empty. For a jh1 book with no jhExataRespBook it stays empty, the loops below
            // do nothing, and the size checks skip the last-entry fallback.
            List<RespBookCatalog> respBookCatalogList2 = new ArrayList<>();
            if (bookId.contains("jh1_V")) {
                if (jhExataRespBook != null) {
                    respBookCatalogList2 = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName, false);
                }
            } else {
                respBookCatalogList2 = NsData.buildBookCatalog(respBookCatalogList, groupName);
            }


            if (bookId.contains("jh1_V")) {
                int currentItems = mViewPager.getCurrentItem();
                // For jh1 books, items past 29 are matched with the item plus one, e.g. item 30 is
                // compared as 31. Lower items use the raw index with different rules.
                if (currentItems > 29) {
                    int curpos1 = currentItems + 1;
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        // Only entries without video are considered. The i <= size - 2 guard
                        // ensures that entry i + 1 exists.
                        if (bookCatalog.getVideo() == null && (i <= respBookCatalogList2.size() - 2)) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() <= curpos1 && bookCatalog2.getPNumber() > curpos1) {
                                moduleDialog.setMtitle(bookCatalog.getTitle(), curpos1);
                                break;
                            } else if (bookCatalog2.getPNumber() < curpos1) {
                                continue;
                            } else if (bookCatalog2.getPNumber() >= curpos1) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), curpos1);
                            }
                        }
                    }
                    // A position at or past the last entry's page number always takes the last
                    // entry's title, overriding any earlier match.
                    if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                        if (curpos1 >= bookCatalog.getPNumber()) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), curpos1);
                        }
                    }
                } else {
                    // Below the threshold, a match needs the current entry to start after the
                    // position, or to be followed by a video entry starting after it, or an exact
                    // page-number hit on either neighbour.
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        if (i <= respBookCatalogList2.size() - 2) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() > currentItems) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                break;
                            } else if (bookCatalog.getPNumber() <= currentItems) {
                                if (bookCatalog2.getVideo() != null && bookCatalog2.getPNumber() > currentItems) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                    break;
                                } else if (bookCatalog2.getVideo() == null) {
                                    if (bookCatalog2.getPNumber() == currentItems || bookCatalog.getPNumber() == currentItems) {
                                        moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItems);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (bookId.contains("joinin")) {
                // Joinin positions are shifted down by 2 before matching, e.g. pager item 7 is
                // compared as 5.
                int curpos1 = currentItem - 2;
                for (int i = 0; i < respBookCatalogList2.size(); i++) {
                    RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                    if (i <= respBookCatalogList2.size() - 2) {
                        RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                        if (bookCatalog.getPNumber() <= curpos1 && bookCatalog2.getPNumber() > curpos1) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), curpos1);
                            break;
                        } else if (bookCatalog2.getPNumber() < curpos1) {
                            continue;
                        } else if (bookCatalog2.getPNumber() >= curpos1) {
                            // In this fallback the title of the next entry is used, not the
                            // current one.
                            moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), curpos1);
                        }
                    }
                }
                if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                    RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                    if (curpos1 >= bookCatalog.getPNumber()) {
                        moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), curpos1);
                    }
                }
            } else {
                // Books whose id contains "sh" get a separate case for position 0 or below.
                if (bookId.contains("sh")) {
                    if (currentItem > 0) {
                        for (int i = 0; i < respBookCatalogList2.size(); i++) {
                            RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                            if (i <= respBookCatalogList2.size() - 2) {
                                RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                                if (bookCatalog.getPNumber() <= currentItem && bookCatalog2.getPNumber() > currentItem) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItem);
                                    break;
                                } else if (bookCatalog2.getPNumber() >= currentItem) {
                                    moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), currentItem);
                                }
                            }
                        }
                        if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                            RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                            if (currentItem >= bookCatalog.getPNumber()) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), currentItem);
                            }
                        }
                    } else {
                        // A position of 0 or less always shows the first catalog entry. This needs
                        // a non-empty catalog.
                        moduleDialog.setMtitle(respBookCatalogList2.get(0).getTitle(), currentItem);
                    }
                } else {
                    for (int i = 0; i < respBookCatalogList2.size(); i++) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(i);
                        if (i <= respBookCatalogList2.size() - 2) {
                            RespBookCatalog bookCatalog2 = respBookCatalogList2.get(i + 1);
                            if (bookCatalog.getPNumber() <= currentItem && bookCatalog2.getPNumber() > currentItem) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i).getTitle(), currentItem);
                                break;
                            } else if (bookCatalog2.getPNumber() >= currentItem) {
                                moduleDialog.setMtitle(respBookCatalogList2.get(i + 1).getTitle(), currentItem);
                            }
                        }
                    }
                    if (respBookCatalogList2 != null && respBookCatalogList2.size() > 0) {
                        RespBookCatalog bookCatalog = respBookCatalogList2.get(respBookCatalogList2.size() - 1);
                        if (currentItem >= bookCatalog.getPNumber()) {
                            moduleDialog.setMtitle(respBookCatalogList2.get(respBookCatalogList2.size() - 1).getTitle(), currentItem);
                        }
                    }
                }
            }
            // The dialog is sized after show() because its window attributes are adjusted in
            // place. For example, a 1920 px tall screen gives a 1248 px tall dialog (65%), at full
            // width, anchored to the bottom.
            if (null != moduleDialog) {
                moduleDialog.notifyAdapter();
                moduleDialog.show();
                Window dialogWindow = moduleDialog.getWindow();
                // The transparent background and zero decor padding let the dialog's own layout
                // fill the full screen width.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = (int) (dm.widthPixels);
                lp.height = (int) (dm.heightPixels * 0.65);
                dialogWindow.setGravity(Gravity.BOTTOM);
                moduleDialog.getWindow().setAttributes(lp);
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "目录", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tit_setting) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readSet");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            // As with the catalog, audio is paused before the settings dialog covers the page.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);//点击设置的时候调用
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }
            // Only the width and bottom gravity are set here, so the dialog keeps its own height.
            if (null != touchReadSettingDialog) {
                touchReadSettingDialog.show();
                Window dialogWindow = touchReadSettingDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = (int) (dm.widthPixels); // 宽度
                dialogWindow.setGravity(Gravity.BOTTOM);
                touchReadSettingDialog.getWindow().setAttributes(lp);
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "设置", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tit_single_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readSingle");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {
            }
            //如果单句模式已开启，退出单句模式
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                // Tapping single-sentence loop while it is active leaves the mode, refreshes the
                // page, clears pending manager messages and returns without logging.
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                changeTopModuleStatus("none");
                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, stopIntent);
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            } else {
                //进单句模式
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                // The mode is entered only when checkIsFreeAndDownLoad accepts the current page.
                // Otherwise nothing changes, but the tap is still logged below.
                if (checkIsFreeAndDownLoad(getCurrPageParam(curpos))) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    tvReReadTitleTip.setVisibility(View.GONE);
                    // The status is read before stopAllStatus resets it. The refresh broadcast is
                    // skipped when leaving continuous read.
                    if (NewStandantPointAudioManager.getInstance().getStatus() != 1)
                        UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    // Status 3 is set after stopAllStatus, so the cleared state cannot overwrite
                    // it.
                    NewStandantPointAudioManager.getInstance().setStatus(3);
                    changeTopModuleStatus("singleread");
                    moduleTouchPlayBarView.setVisibility(View.GONE);
                }
            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "单句", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tit_re_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readRepeat");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            //如果复读已开启，退出复读
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, stopIntent);
                return;
            } else {
                //复读进模式
                moduleTouchPlayBarView.setVisibility(View.GONE);
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }
                if (checkIsFreeAndDownLoad(getCurrPageParam(curpos))) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    // The pause flag is cleared so that reread starts playing at once.
                    NewStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.VISIBLE);
                    changeTopModuleStatus("reread");
                    NewStandantPointAudioManager.getInstance().setStatus(2);
                    // Entering reread keeps the stored start and end points instead of clearing
                    // them.
                    NewStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                    UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    // The overlay broadcast carries no "moduleshowtranslate" extra, unlike the
                    // other senders.
                    UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview"));
                }
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "复读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        } else if (v.getId() == R.id.tit_continue_read) {
            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readConstants");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
            //如果连读模式已开启，退出
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (null != mContext) {
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                }
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            } else {
                //连读模式
                tvReReadTitleTip.setVisibility(View.GONE);
                if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                    audioLoader.getMediaPlayer().seekTo(0);
                    audioLoader.stop();
                    hideTouchPlayBar();
                }

                PageParams currPageParams = getCurrPageParam(curpos);

                if (checkIsFreeAndDownLoad(currPageParams)) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        // If reread was active on the back cover, playback is stopped and the user
                        // is told continuous read has ended. The code then still continues into
                        // continuous mode below.
                        if (currPageParams != null && currPageParams.getPageNo().contains("backcover")) {
                            if (null != mContext) {
                                Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                            }
                            Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                            UIHelper.sendBroadcast(mContext, stopIntent);
                            NewStandantPointAudioManager.getInstance().setPause(false);
                            tvReReadTitleTip.setVisibility(View.GONE);
                            reReadButton.setSelected(false);
                            singleReadButton.setSelected(false);
                            NewStandantPointAudioManager.getInstance().stopAllStatus();
                            if (null != mContext) {
                                Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (null != mContext) {
                                Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                            }
                        }
                        UIHelper.sendBroadcast(mContext, new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view"));
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                        if (null != mContext) {
                            Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Any current playback is stopped before continuous read takes over.
                    Intent stopIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                    UIHelper.sendBroadcast(mContext, stopIntent);
                    NewStandantPointAudioManager.getInstance().setPause(false);
                    tvReReadTitleTip.setVisibility(View.GONE);
                    changeTopModuleStatus("continueread");
                    showModulePlayBar();
                    // Manager state is cleared before status 1 and the page params are stored, so
                    // the new mode starts from a clean state.
                    NewStandantPointAudioManager.getInstance().stopAllStatus();
                    NewStandantPointAudioManager.getInstance().setStatus(1);
                    // The page params must be set before checkStartPosForCointuneRead, which works
                    // out where continuous read resumes.
                    NewStandantPointAudioManager.getInstance().setCurentPageParams(currPageParams);
                    //处理断点逻辑
                    NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
                }
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "连读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        } else if (v.getId() == R.id.tit_translate) {
            Intent broadCastIntent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            // This toggles the translation overlay from the manager flag, not from the button's
            // selected state. The toggled value is sent in the broadcast below.
            if (!NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                NewStandantPointAudioManager.getInstance().setShowTranslate(true);
                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                mTouchTopTranslateTv.setVisibility(View.GONE);
                broadCastIntent.putExtra("moduleshowtranslate", true);
                try {
                    UniNseSDK.getInstance().dotDatalog(mContext, "翻译顶部", "课文点读", bookId);
                } catch (Exception e) {
                    Log.d("log_error", e.getMessage().toString());
                }
            } else {
                broadCastIntent.putExtra("moduleshowtranslate", false);
                NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                translateButton.setSelected(false);
                mTopTipTranslateIv.setVisibility(View.GONE);
                mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            }
            UIHelper.sendBroadcast(mContext, broadCastIntent);


            try {
                DataReportBean dataReportBean = new DataReportBean();
                dataReportBean.setAction("click_readTranslate");
                dataReportBean.setBookName(bookId);
                XEvent.post("point_data", dataReportBean.toString());
            } catch (Exception e) {

            }
        }
    }

}
