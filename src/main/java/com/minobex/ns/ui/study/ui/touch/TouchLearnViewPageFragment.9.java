package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;

import app.tracker.api.click.ClickTrackAgent;
import java.util.List;

public class TouchLearnViewPageFragment extends BaseFragment {

    public RespBookConfig respBookConfig;
    public JhExataRespBook jhExataRespBook;
    public List<RespBookCatalog> respBookCatalogList;
    public List<PageParams> pageParamsPointList;
    public ModuleDialog moduleDialog;
    public TouchReadSettingDialog touchReadSettingDialog;

    public ImageButton translateButton;
    public ImageButton continueReadButton;
    public ImageButton reReadButton;
    public ImageButton singleReadButton;
    public ImageButton moduleButton;
    public ImageButton settingButton;

    public RelativeLayout moduleTouchPlayBarView;
    public ImageView modulelayAndPauseIv;

    public RelativeLayout continueReadLL;
    public RelativeLayout reReadLL;
    public RelativeLayout singleReadLL;
    public RelativeLayout translateLL;

    public String bookId, groupName;
    public ViewPagerFixed mViewPager;

    public ImageView moduleClosePbIv;
    public TextView tvReReadTitleTip;

    public int curpos = 0;

    public void showMoDialog() {
        if (XAPPdeviceUtil.isLandscrope(mContext)) {
            // In landscape each pager item shows two book pages, so the item index is doubled
            // before the cover pages are subtracted. For example, item 5 with 2 cover pages gives
            // 5 * 2 - 2 = 8.
            int mCurrentPageNo = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages();
            List<RespBookCatalog> bookCatalogList;
            // "jh1_V" books build their catalog from the extra jh catalog as well, so
            // jhExataRespBook must be loaded before this is called.
            if (bookId.contains("jh1_V")) {
                bookCatalogList = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(),
                        this.respBookCatalogList, this.groupName);
            } else {
                bookCatalogList = NsData.buildBookCatalog(this.respBookCatalogList, this.groupName);
            }

            if (bookId.contains("jh1_V")) {
                // For "jh1_V" books a fixed 33 is added to the page number, and the result picks
                // one of two catalog searches. For example, item 1 with 2 cover pages gives 1 * 2
                // - 2 + 33 = 33, which is at most 34, so the first search runs.
                int realPageNo = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages() + 33;
                if (realPageNo <= 34) {
                    // Only the first 16 catalog entries are scanned here. get(i) runs before the
                    // size check, so the built catalog must hold at least 16 entries or this
                    // throws.
                    for (int i = 0; i < 16; i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (i <= bookCatalogList.size() - 2) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                            // The first entry whose page number is past the current page wins at
                            // once. Otherwise an entry matches when the next entry has a video and
                            // starts after this page, or, when the next entry has none, when
                            // either entry starts exactly on this page.
                            if (bookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (bookCatalog.getPNumber() <= realPageNo) {
                                if (nextBookCatalog.getVideo() != null) {
                                    if (nextBookCatalog.getPNumber() > realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                } else {
                                    if (nextBookCatalog.getPNumber() == realPageNo || bookCatalog.getPNumber() == realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // If no entry matched, entry 15 becomes the fallback title. This reads
                    // whatever title the dialog already held, so a title left from an earlier call
                    // stops the fallback.
                    if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                        moduleDialog.setMtitle(bookCatalogList.get(15).getTitle());
                    }

                } else {
                    // Above the threshold the added 33 is taken back off, so the search compares
                    // against the unshifted page number.
                    realPageNo = realPageNo - 33;
                    for (int i = 0; i < bookCatalogList.size(); i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        // Entries that carry a video are skipped, so only entries without one can
                        // set the title in this loop.
                        if (bookCatalog.getVideo() == null && (i <= bookCatalogList.size() - 2)) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                            if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                            }
                        }
                    }
                }

                // This search runs for every "jh1_V" book after the branch above, using realPageNo
                // as that branch left it. Whatever it sets replaces the title picked earlier.
                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                        if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }

            } else {
                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                        int currentPageNo = mCurrentPageNo;

                        // Bracket search: entry i covers pages from its own page number up to, but
                        // not including, the next entry's. The last entry is never examined as i,
                        // so a page at or past the last start keeps whatever title was last set.
                        if (bookCatalog.getPNumber() <= currentPageNo && nextBookCatalog.getPNumber() > currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }
            }

        } else {
            // In portrait each pager item is one page, so only the cover pages are subtracted. For
            // example, item 5 with 2 cover pages gives page 3.
            int mCurrentPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages();

            List<RespBookCatalog> bookCatalogList;
            if (bookId.contains("jh1_V")) {
                bookCatalogList = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(),
                        this.respBookCatalogList, this.groupName);
            } else {
                bookCatalogList = NsData.buildBookCatalog(this.respBookCatalogList, this.groupName);
            }

            if (bookId.contains("jh1_V")) {
                int realPageNo = mViewPager.getCurrentItem() - respBookConfig.getCoverpages() + 33;
                if (realPageNo <= 34) {
                    for (int i = 0; i < 16; i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (i <= bookCatalogList.size() - 2) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                            if (bookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (bookCatalog.getPNumber() <= realPageNo) {
                                if (nextBookCatalog.getVideo() != null) {
                                    if (nextBookCatalog.getPNumber() > realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                } else {
                                    if (nextBookCatalog.getPNumber() == realPageNo || bookCatalog.getPNumber() == realPageNo) {
                                        moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                        moduleDialog.setMtitle(bookCatalogList.get(15).getTitle());
                    }

                } else {
                    realPageNo = realPageNo - 33;
                    for (int i = 0; i < bookCatalogList.size(); i++) {
                        RespBookCatalog bookCatalog = bookCatalogList.get(i);
                        if (bookCatalog.getVideo() == null && (i <= bookCatalogList.size() - 2)) {
                            RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);

                            if (bookCatalog.getPNumber() <= realPageNo && nextBookCatalog.getPNumber() > realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                                break;
                            } else if (nextBookCatalog.getPNumber() >= realPageNo) {
                                moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                            }
                        }
                    }
                }

            } else {
                for (int i = 0; i < bookCatalogList.size(); i++) {
                    RespBookCatalog bookCatalog = bookCatalogList.get(i);
                    if (i <= bookCatalogList.size() - 2) {
                        RespBookCatalog nextBookCatalog = bookCatalogList.get(i + 1);
                        int currentPageNo = mCurrentPageNo;

                        if (bookCatalog.getPNumber() <= currentPageNo && nextBookCatalog.getPNumber() > currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i).getTitle());
                            break;

                        } else if (nextBookCatalog.getPNumber() >= currentPageNo) {
                            moduleDialog.setMtitle(bookCatalogList.get(i + 1).getTitle());
                        }
                    }
                }
            }
        }
        // The dialog is sized only after show(), once its window exists. Landscape docks it on the
        // right at 35% of the screen width and 85% of the height. Portrait docks it at the bottom
        // at full width and 55% of the height.
        if (moduleDialog != null) {
            moduleDialog.notifyAdapter();
            moduleDialog.show();
            Window dialogWindow = moduleDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
            if (XAPPdeviceUtil.isLandscrope(mContext)) {
                lp.width = (int) (d.widthPixels * 0.35); // 宽度为屏幕宽度的0.35倍
                lp.height = (int) (d.heightPixels * 0.85);
                dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                lp.width = d.widthPixels; // 宽度为屏幕宽度
                lp.height = (int) (d.heightPixels * 0.55);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            moduleDialog.getWindow().setAttributes(lp);
        }
    }


    /*********************
     * 显示底部模式播放栏
     **************/
    public void showModulePlayBar() {
        moduleTouchPlayBarView.setVisibility(View.VISIBLE);
        // The "XINBIAOZHUNAPP" channel uses its own icon set. Every icon change in this class
        // checks the channel in the same way.
        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
        } else {
            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
        }

        // A new click listener replaces the old one each time the bar is shown, so calling this
        // again from inside the handler is harmless.
        modulelayAndPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The audio manager's status selects the mode: 1 is continuous reading and 2 is
                // repeat, matching the toasts below. While paused, status 1 restarts reading from
                // a page, and status 2 only resumes the media player.
                if (NewStandantPointAudioManager.getInstance().isPause()) {
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        if (XAPPdeviceUtil.isLandscrope(mContext)) {

                            PageParams currPageParams = getCurrPageParam(curpos);
                            PageParams nextPageParams = getNextPageParam(curpos);

                            // Reading starts only when checkIsFreeAndDownLoad accepts the page.
                            // Otherwise the pause flag is still cleared, but the button shows the
                            // play icon.
                            if (checkIsFreeAndDownLoad(currPageParams)) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }
                                // The stop broadcast is sent before playback state is reset, so
                                // other players are stopped before continuous reading takes over
                                // audio.
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(mContext, intent);

                                NewStandantPointAudioManager.getInstance().setPause(false);
                                tvReReadTitleTip.setVisibility(View.GONE);
                                changeTopModuleStatus("continueread");
                                showModulePlayBar();
                                // stopPlay runs before the status and page are set, so the restart
                                // in checkStartPosForCointuneRead reads the new values.
                                NewStandantPointAudioManager.getInstance().stopPlay();
                                NewStandantPointAudioManager.getInstance().setStatus(1);

                                PageParams curentPageParams = NewStandantPointAudioManager.getInstance().getCurentPageParams();
                                // In landscape two pages are visible. The manager's current page
                                // is kept if it is either of them, so reading resumes where it was
                                // on this spread rather than jumping back to the left page.
                                if (curentPageParams.getRealNo() != currPageParams.getRealNo() &&
                                        curentPageParams.getRealNo() != nextPageParams.getRealNo()) {
                                    NewStandantPointAudioManager.getInstance().setCurentPageParams(currPageParams);
                                }

                                NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();

                            } else {
                                NewStandantPointAudioManager.getInstance().setPause(false);

                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        } else {
                            // In portrait the visible page always replaces the manager's current
                            // page before reading restarts.
                            PageParams pageParams = getCurrPageParam(curpos);
                            if (checkIsFreeAndDownLoad(pageParams)) {
                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                                }
                                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                                UIHelper.sendBroadcast(mContext, intent);

                                NewStandantPointAudioManager.getInstance().setPause(false);
                                tvReReadTitleTip.setVisibility(View.GONE);
                                changeTopModuleStatus("continueread");
                                showModulePlayBar();
                                NewStandantPointAudioManager.getInstance().stopPlay();
                                NewStandantPointAudioManager.getInstance().setStatus(1);
                                NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
                                NewStandantPointAudioManager.getInstance().checkStartPosForCointuneRead();
                            } else {
                                NewStandantPointAudioManager.getInstance().setPause(false);

                                if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                                } else {
                                    modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                                }
                            }
                        }
                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().start();
                        NewStandantPointAudioManager.getInstance().setPause(false);

                        if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause_xbz);
                        } else {
                            modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_pause);
                        }
                    }
                } else {
                    // The scheduled messages are removed before the player is paused, so a queued
                    // step cannot restart audio while paused.
                    if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                        NewStandantPointAudioManager.getInstance().setPause(true);

                    } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                        NewStandantPointAudioManager.getInstance().removeMessage();
                        NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
                        NewStandantPointAudioManager.getInstance().setPause(true);
                    }
                    // The play icon is set even when the status is neither 1 nor 2, so the button
                    // can show play without any player being paused.
                    if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
                    } else {
                        modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
                    }
                }
            }
        });


        // 关闭各种模式
        moduleClosePbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                // The toast names the mode being left: 1 continuous reading, 2 repeat, 3
                // single-sentence loop. Any other status closes the bar silently.
                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                // The bar is hidden before stopAllStatus, which resets the manager whatever the
                // status was.
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
            }
        });
    }


    /**
     * 显示模块标题TabView
     */
    public void showModuleTitleView() {
        continueReadLL.setVisibility(View.VISIBLE);
        reReadLL.setVisibility(View.VISIBLE);
        singleReadLL.setVisibility(View.VISIBLE);
        translateLL.setVisibility(View.VISIBLE);
    }

    public void showSettingDialog() {
        touchReadSettingDialog = new TouchReadSettingDialog(mContext, this);
        // curpos must be a valid index into pageParamsPointList, or this throws before the dialog
        // is shown.
        touchReadSettingDialog.setmPageNo(pageParamsPointList.get(curpos).getPageNo());
        touchReadSettingDialog.show();

        Window dialogWindow = touchReadSettingDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度为屏幕宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        touchReadSettingDialog.getWindow().setAttributes(lp);
    }

    /**
     * Re-enables every top toolbar button. Buttons not yet bound are null and are skipped.
     */
    public void showTopTouchViewAble() {
        if (translateButton != null) {
            translateButton.setEnabled(true);
        }

        if (continueReadButton != null) {
            continueReadButton.setEnabled(true);
        }

        if (reReadButton != null) {
            reReadButton.setEnabled(true);
        }

        if (singleReadButton != null) {
            singleReadButton.setEnabled(true);
        }

        if (moduleButton != null) {
            moduleButton.setEnabled(true);
        }

        if (settingButton != null) {
            settingButton.setEnabled(true);
        }

    }


}
