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
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.ModuleDialog;
import com.minobex.ns.ui.study.core.widget.dialog.TouchReadSettingDialog;
import com.minobex.ns.ui.study.ui.touch.bean.JhExataRespBook;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import java.util.List;

public class TouchLearnViewPageFragment extends BaseFragment{

    /**
     * 书ID
     */
    public String bookId;
    public List<RespBookCatalog> respBookCatalogList;
    /**
     * 当前的点读状态
     */
    public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;

    public ModuleDialog moduleDialog;
    public TouchReadSettingDialog touchReadSettingDialog;
    public AudioLoader audioLoader;


    public ViewPagerFixed mViewPager;
    public String groupName;
    public EmptyLayout mErrorLayout;
    public int curpos = 0;
    public RespBookConfig respBookConfig;
    public TextView tvPoint, tvTranslate, tvKeyworkds, tvLanguage;
    public ImageView modulelayAndPauseIv, mTopTipTranslateIv, mTopTipReReadIv, mTopTipSingleReadIv;
    public ImageButton singleReadButton, reReadButton, translateButton;
    public RelativeLayout moduleTouchPlayBarView;
    public TextView mTouchTopTranslateTv, tvReReadTitleTip;
    public JhExataRespBook jhExataRespBook;



    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_point) {
            // Tapping the tab that is already selected returns before any broadcast or logging.
            if (currentTouchTypeEnum == TouchTypeEnum.POINT) {
                //已经选中状态点击无效
                return;
            }
            tvPoint.setSelected(true);
            tvTranslate.setSelected(false);
            tvLanguage.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            currentTouchTypeEnum = TouchTypeEnum.POINT;
            // The tab-change broadcast must follow the update of currentTouchTypeEnum, so that
            // listeners reading the mode see the new tab.
            tabChangeBroadCast();

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "点读模式", "课文点读", bookId);
            } catch (Exception e) {
                // Analytics failures are only logged so that a tab switch never fails because of
                // logging.
                Log.d("log_error", e.getMessage().toString());
            }

        }

        else if (view.getId() == R.id.tv_translate) {

            // Status 3 is the single-sentence loop, as the toast shows. Switching tabs hides its
            // play bar but does not stop the manager here.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                if (mContext != null) {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
                }
            }
            // Status 2 is reread mode. Switching tabs clears the reread tip and stops all manager
            // states.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);
                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            // Every tab switch below the point tab turns translation off and broadcasts the
            // hide-translation action, even when the tab is already selected. This keeps the
            // translate toggle in the top bar in step.
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);
            translateButton.setSelected(false);

            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            UIHelper.sendBroadcast(mContext, intent);

            // The early return comes after the translation reset on purpose, so tapping the
            // selected tab still hides translation.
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
                UniNseSDK.getInstance().dotDatalog(mContext, "翻译", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        }
        else if (view.getId() == R.id.tv_key_words)
        {
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);

                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);

            translateButton.setSelected(false);


            UIHelper.sendBroadcast(mContext, intent);
            // Unlike the other tabs, the keywords switch is wrapped so that any exception is
            // swallowed. The selection guards allow for views that are not yet bound.
            try {
                if (currentTouchTypeEnum == TouchTypeEnum.KEYWORDS) {
                    return;
                }
                if(tvPoint!=null) tvPoint.setSelected(false);
                if(tvTranslate!=null) tvTranslate.setSelected(false);
                if(tvLanguage!=null)tvLanguage.setSelected(false);
                if(tvKeyworkds!=null) tvKeyworkds.setSelected(true);
                tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
                tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_color));
                currentTouchTypeEnum = TouchTypeEnum.KEYWORDS;
                tabChangeBroadCast();
            }catch (Exception e)
            {

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "重点词汇", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }


        }
        else if (view.getId() == R.id.tv_language)
        {
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_singleread), Toast.LENGTH_SHORT).show();
            }
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {

                tvReReadTitleTip.setVisibility(View.GONE);

                mTopTipReReadIv.setVisibility(View.INVISIBLE);

                NewStandantPointAudioManager.getInstance().stopAllStatus();

                if (mContext != null)
                    Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            intent.putExtra("moduleshowtranslate", false);
            NewStandantPointAudioManager.getInstance().setShowTranslate(false);
            mTopTipTranslateIv.setVisibility(View.INVISIBLE);

            translateButton.setSelected(false);



            UIHelper.sendBroadcast(mContext, intent);
            if (currentTouchTypeEnum == TouchTypeEnum.LANGUAGE) {
                return;
            }
            tvPoint.setSelected(false);
            tvTranslate.setSelected(false);
            tvKeyworkds.setSelected(false);
            tvLanguage.setSelected(true);
            tvPoint.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvTranslate.setTextColor(getResources().getColor(R.color.sdk_main_text_color));
            tvLanguage.setTextColor(getResources().getColor(R.color.sdk_main_color));
            tvKeyworkds.setTextColor(getResources().getColor(R.color.sdk_main_text_color));

            currentTouchTypeEnum = TouchTypeEnum.LANGUAGE;
            tabChangeBroadCast();


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "语言知识", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }


        }
        else if(view.getId() == R.id.tit_module)
        {

            // Playback is paused before the loading check, so the audio stays paused even when the
            // catalog dialog is refused.
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            // The "XINBIAOZHUNAPP" channel uses its own play icon.
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

            // While the page is still loading, the catalog cannot be built, so the user is told to
            // wait.
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }


            if (XAPPdeviceUtil.isLandscrope(mContext)) {
                // In landscape each pager item shows two book pages, so the page index is the item
                // times two, less the cover pages. For example, item 10 with 2 cover pages gives
                // page 18.
                int i = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages(); //减去封面数
                List<RespBookCatalog> catalogs;

                // "jh1_V" books build their catalog from the extra jh data together with the
                // regular catalog list. All other books use the regular list only.
                if (bookId.contains("jh1_V")) {
                    catalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
                } else {
                    catalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
                }
                if (bookId.contains("jh1_V")) {
                    // For "jh1_V" books the page is shifted by 33 before it is matched against the
                    // catalog. Pages up to 34 are looked up in the first block of catalog entries,
                    // and any later page is shifted back before the general lookup.
                    int currentpage = mViewPager.getCurrentItem() * 2 - respBookConfig.getCoverpages()+33;
                    if (currentpage <= 34) {
                        // Only the first 16 catalog entries are scanned here. An entry counts as
                        // the match if its page number is already past the current page, or if the
                        // next entry starts after the current page.
                        for (int m = 0; m < 16; m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (current.getPNumber() <= currentpage) {
                                    // When the next entry has a video, the current entry covers
                                    // every page before the next one starts. When it has none,
                                    // only an exact page match on either entry selects the current
                                    // title.
                                    if (next.getVideo() != null && next.getPNumber() > currentpage) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    } else if (next.getVideo() == null && (next.getPNumber() == currentpage || current.getPNumber() == currentpage)) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                        // If nothing in the first 16 entries matched and no title is set yet, the
                        // title falls back to the entry at index 15.
                        if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                            moduleDialog.setMtitle(catalogs.get(15).getTitle());
                        }
                    } else {
                        // The 33 offset is removed again so the page lines up with catalog page
                        // numbers. Entries with a video are skipped in this scan.
                        currentpage = currentpage - 33;
                        for (int m = 0; m < catalogs.size(); m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (current.getVideo() != null) {
                                continue;
                            }
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                // An entry covers pages from its own page number up to, but not
                                // including, the next entry's page number. The later branch keeps
                                // moving the title forward without breaking, so the last entry
                                // that satisfies it wins.
                                if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (next.getPNumber() >= currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                                }
                            }

                        }
                    }
                    // This general scan runs after either jh1 branch has already set a title. If
                    // it finds a match it overwrites that title, using the page value as it stands
                    // after the branch.
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }

                } else {
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            // This is the same half-open range lookup using i. For example, with
                            // entries at pages 5 and 12, any i from 5 to 11 picks the first
                            // entry's title.
                            if (current.getPNumber() <= i && next.getPNumber() > i) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= i) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }
                }
            } else {
                // In portrait each pager item is one page, so only the cover pages are subtracted.
                // For example, item 7 with 2 covers gives page 5.
                int i = mViewPager.getCurrentItem() - respBookConfig.getCoverpages(); //减去封面数

                List<RespBookCatalog> catalogs;

                if (bookId.contains("jh1_V")) {
                    catalogs = NsData.buildBookCatalogForJh1(bookId, jhExataRespBook.getCatalog(), respBookCatalogList, groupName);
                } else {
                    catalogs = NsData.buildBookCatalog(respBookCatalogList, groupName);
                }

                if (bookId.contains("jh1_V")) {
                    // This is the same jh1 shift of 33 as in landscape, but without doubling the
                    // pager item.
                    int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages()+33;

                    if (currentpage <= 34) {
                        for (int m = 0; m < 16; m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (current.getPNumber() <= currentpage) {
                                    if (next.getVideo() != null && next.getPNumber() > currentpage) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    } else if (next.getVideo() == null && (next.getPNumber() == currentpage || current.getPNumber() == currentpage)) {
                                        moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                        break;
                                    }
                                }
                            }
                        }
                        if (StringUtils.isEmpty(moduleDialog.getMtitle())) {
                            moduleDialog.setMtitle(catalogs.get(15).getTitle());
                        }
                    } else {
                        currentpage = currentpage - 33;

                        for (int m = 0; m < catalogs.size(); m++) {
                            RespBookCatalog current = catalogs.get(m);
                            if (current.getVideo() != null) {
                                continue;
                            }
                            if (m <= catalogs.size() - 2) {
                                RespBookCatalog next = catalogs.get(m + 1);
                                if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                    break;
                                } else if (next.getPNumber() >= currentpage) {
                                    moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                                }
                            }

                        }
                    }
                }else if(bookId.contains("joinin"))
                {
                    // "joinin" books drop a further 2 pages after the covers. For example, item 9
                    // with 2 covers gives page 5.
                    int currentpage = mViewPager.getCurrentItem() - respBookConfig.getCoverpages(); //减去封面数-2
                    currentpage = currentpage-2;
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= currentpage && next.getPNumber() > currentpage) {
                                // For "joinin" books the page is passed along with the title.
                                moduleDialog.setMtitle(catalogs.get(m).getTitle(),currentpage);
                                break;
                            } else if (next.getPNumber() >= currentpage) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle(),currentpage);
                            }
                        }
                    }
                    // A page at or beyond the last entry's start never matches a half-open range,
                    // so the last entry's title is set explicitly. The size check keeps an empty
                    // list from reaching get(-1).
                    if(catalogs!=null&&catalogs.size()>0&&currentpage>=catalogs.get(catalogs.size()-1).getPNumber()){
                        moduleDialog.setMtitle(catalogs.get(catalogs.size()-1).getTitle(),currentpage);
                    }
                } else {
                    for (int m = 0; m < catalogs.size(); m++) {
                        RespBookCatalog current = catalogs.get(m);
                        if (m <= catalogs.size() - 2) {
                            RespBookCatalog next = catalogs.get(m + 1);
                            if (current.getPNumber() <= i && next.getPNumber() > i) {
                                moduleDialog.setMtitle(catalogs.get(m).getTitle());
                                break;
                            } else if (next.getPNumber() >= i) {
                                moduleDialog.setMtitle(catalogs.get(m + 1).getTitle());
                            }
                        }

                    }
                }
            }
            // Dialog sizing is applied after show(), once the window exists. In landscape the
            // dialog is 35% wide and 85% tall on the right; in portrait it is full width and 55%
            // tall at the bottom. For example, a 1080x1920 portrait screen gives 1080x1056.
            if (moduleDialog != null) {
                moduleDialog.notifyAdapter();
                moduleDialog.show();
                Window dialogWindow = moduleDialog.getWindow();
                // The transparent background and zero decor padding let the dialog's layout fill
                // the computed size.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
                if (XAPPdeviceUtil.isLandscrope(mContext)) {
                    lp.width = (int) (d.widthPixels * 0.35); // 宽度
                    lp.height = (int) (d.heightPixels * 0.85); // 高度
                    dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER);
                } else {
                    lp.width = d.widthPixels; // 宽度
                    lp.height = (int) (d.heightPixels * 0.55); // 高度
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }

                moduleDialog.getWindow().setAttributes(lp);
            }

            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "目录", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }


        }
        else if(view.getId()==R.id.tit_setting)
        {
            NewStandantPointAudioManager.getInstance().setPause(true);
            NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
            if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
            } else {
                modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
            }

           if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The settings dialog spans the full width at the bottom and keeps its own height.
            if (touchReadSettingDialog != null) {
                touchReadSettingDialog.show();
                Window dialogWindow = touchReadSettingDialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
                lp.width = d.widthPixels; // 宽度
                dialogWindow.setGravity(Gravity.BOTTOM);
                touchReadSettingDialog.getWindow().setAttributes(lp);
            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "设置", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        }
        else if(view.getId()==R.id.tit_single_read)
        {
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            // All three play modes need the sort file. If it is not downloaded, initSortData
            // starts the preparation and the tap ends there.
            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }

            // Tapping single read while it is already active turns it off and resets the top bar.
            // The pending messages are removed so the loop does not resume.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                changeTopModuleStatus("none");
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                if (mContext != null)
                    Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            // Any touch-read audio is rewound and stopped before a new mode starts, so two sources
            // never play at once.
            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);
            // A mode is entered only when the current page passes checkIsFreeAndDownLoad.
            if (checkIsFreeAndDownLoad(pageParams)) {

                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                }

                tvReReadTitleTip.setVisibility(View.GONE);
                // The refresh broadcast is skipped when leaving continuous read (status 1).
                if (NewStandantPointAudioManager.getInstance().getStatus() != 1) {
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mContext, intent);
                }

                // stopAllStatus clears the previous mode before setStatus, so the new status is
                // not wiped out.
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                NewStandantPointAudioManager.getInstance().setStatus(3);
                changeTopModuleStatus("singleread");
                moduleTouchPlayBarView.setVisibility(View.GONE);

            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "单句", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        }
        else if(view.getId()==R.id.tit_re_read)
        {
            if (mErrorLayout.isLoading()) {

                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }

            // Tapping reread while it is active exits it and restores the page view.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                tvReReadTitleTip.setVisibility(View.GONE);
                moduleTouchPlayBarView.setVisibility(View.GONE);
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);
                return;
            }
            moduleTouchPlayBarView.setVisibility(View.GONE);

            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);
            if (checkIsFreeAndDownLoad(pageParams)) {

                //退出连读和单句

                if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }

                NewStandantPointAudioManager.getInstance().stopAllStatus();
                // Reread starts unpaused. Its start and end points are kept rather than cleared.
                NewStandantPointAudioManager.getInstance().setPause(false);
                tvReReadTitleTip.setVisibility(View.VISIBLE);

                changeTopModuleStatus("reread");
                NewStandantPointAudioManager.getInstance().setStatus(2);
                NewStandantPointAudioManager.getInstance().setNeedClearStartAndEndPoint(false);
                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mContext, intent);

                // Entering reread also hides the translation view.
                Intent intent2 = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
                UIHelper.sendBroadcast(mContext, intent2);

            }
            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "复读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }

        }
        else if(view.getId()==R.id.tit_continue_read)
        {
            if (mErrorLayout.isLoading()) {
                if (mContext != null)
                    Toast.makeText(mContext, "请稍等，马上就好了.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DlManager.getInstance(mContext).checkSortFileDownLoad(bookId)) {
                initSortData(false);
                return;
            }
            // Tapping continuous read while it is active turns it off.
            if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
                hideModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                if (mContext != null)
                    Toast.makeText(mContext, "已退出连读模式", Toast.LENGTH_SHORT).show();
                changeTopModuleStatus("none");
                NewStandantPointAudioManager.getInstance().removeMessage();
                return;
            }

            if (audioLoader != null && audioLoader.getMediaPlayer() != null) {
                audioLoader.getMediaPlayer().seekTo(0);
                audioLoader.stop();
                hideTouchPlayBar();
            }
            PageParams pageParams = getCurrPageParam(curpos);

            if (checkIsFreeAndDownLoad(pageParams)) {

                if (NewStandantPointAudioManager.getInstance().getStatus() == 2) {
                    // On the back cover the reread exit also stops playback and clears the reread
                    // and single-read indicators, since there is no page left to read on.
                    if (pageParams != null && pageParams.getPageNo().contains("backcover")) {
                        if (mContext != null)
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                        Intent stopintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                        UIHelper.sendBroadcast(mContext, stopintent);

                        NewStandantPointAudioManager.getInstance().setPause(false);

                        tvReReadTitleTip.setVisibility(View.GONE);
                        mTopTipReReadIv.setVisibility(View.INVISIBLE);
                        reReadButton.setSelected(false);

                        mTopTipSingleReadIv.setVisibility(View.INVISIBLE);
                        singleReadButton.setSelected(false);

                        NewStandantPointAudioManager.getInstance().stopAllStatus();

                        if (mContext != null)

                            Toast.makeText(mContext, "已到最后一页，连读模式结束", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mContext != null)
                            Toast.makeText(mContext, "已退出复读模式", Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                    UIHelper.sendBroadcast(mContext, intent);


                } else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
                    if (mContext != null)
                        Toast.makeText(mContext, "已退出单句循环模式", Toast.LENGTH_SHORT).show();
                }
                //退出单句和复读
                Intent stopintent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.stopPlay");
                UIHelper.sendBroadcast(mContext, stopintent);
                NewStandantPointAudioManager.getInstance().setPause(false);
                tvReReadTitleTip.setVisibility(View.GONE);
                changeTopModuleStatus("continueread");
                showModulePlayBar();
                NewStandantPointAudioManager.getInstance().stopAllStatus();
                NewStandantPointAudioManager.getInstance().setStatus(1);
                NewStandantPointAudioManager.getInstance().setCurentPageParams(pageParams);
                NewStandantPointAudioManager.getInstance().StartPosForCointuneRead();
            }


            try {
                UniNseSDK.getInstance().dotDatalog(mContext, "连读", "课文点读", bookId);
            } catch (Exception e) {
                Log.d("log_error", e.getMessage().toString());
            }
        }else if(view.getId()==R.id.tit_translate) {

            Intent intent =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.hide.translateview");
            // The top translate button toggles the shared translation flag. The bottom translate
            // text is hidden while translation is shown and visible again when it is off.
            if (!NewStandantPointAudioManager.getInstance().isShowTranslate()) {
                NewStandantPointAudioManager.getInstance().setShowTranslate(true);
                mTopTipTranslateIv.setVisibility(View.VISIBLE);
                translateButton.setSelected(true);
                mTouchTopTranslateTv.setVisibility(View.GONE);

                intent.putExtra("moduleshowtranslate",true);
                try {
                    UniNseSDK.getInstance().dotDatalog(mContext, "翻译顶部", "课文点读", bookId);
                } catch (Exception e) {
                    Log.d("log_error", e.getMessage().toString());
                }

            }
            else{

                    intent.putExtra("moduleshowtranslate",false);
                    NewStandantPointAudioManager.getInstance().setShowTranslate(false);
                    mTopTipTranslateIv.setVisibility(View.INVISIBLE);
                    translateButton.setSelected(false);
                    mTouchTopTranslateTv.setVisibility(View.VISIBLE);
            }
            UIHelper.sendBroadcast(mContext,intent);


        }

    }

}
