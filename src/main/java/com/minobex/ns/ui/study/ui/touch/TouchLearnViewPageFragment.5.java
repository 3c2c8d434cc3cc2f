package com.minobex.ns.ui.study.ui.touch;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.manager.NewStandantPointAudioManager;
import com.minobex.ns.model.study.RespBookConfig;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.TouchTypeEnum;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.touch.TouchLearnHorizantalViewPageAdapter;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.ui.study.ui.touch.bean.DianduStringUtils;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.widget.EmptyLayout;
import com.minobex.ns.widget.ViewPagerFixed;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;

import cz.msebera.android.httpclient.Header;
import java.util.List;

// Sets up the page pager for a book: loads the book data, wires up the touch and page-change
// listeners, restores the starting page and shows the guide.
public class TouchLearnViewPageFragment extends BaseFragment {

	public String bookId;
	public long endTime;
	public String groupName;
	public TouchLearnHorizantalViewPageAdapter mAdapter;
	public EmptyLayout mErrorLayout;
	public ViewPagerFixed mViewPager;
	public ImageView modulelayAndPauseIv;
	public List<PageParams> pageParamsPointList;
	public RespBookConfig respBookConfig;
	public long startTime;
	// 点读类型
	public TouchTypeEnum currentTouchTypeEnum = TouchTypeEnum.POINT;
	public boolean isDownloadComplete = true;
	public int curpos = 0;
	public boolean isFirstDownLoad = false;
	public boolean mFree = false;
	public int mFreeModuleNo = 0;
	public boolean isHideGlide = false;
	public String oldTitle = "";
	public boolean hasReadItenEnd = false;

	public void initPageViewWithTongbuxue() {
		isFirstDownLoad = false;
		isDownloadComplete = true;
		BookInfo bookInfo = null;
		// Books "sh1" to "sh8" use the first row that the DAO returns for the book id, and every
		// other book uses the second row. An id with fewer rows than that throws here, before any
		// view is set up.
		if (bookId.equals("sh1") || bookId.equals("sh2") || bookId.equals("sh3") || bookId.equals("sh4") || bookId.equals("sh5") || bookId.equals("sh6") || bookId.equals("sh7") || bookId.equals("sh8")) {
			List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
			// This row supplies the position and start page that are read when a starting page is
			// passed in.
			bookInfo = bookInfoList.get(0);
		} else {
			List<BookInfo> bookInfoList = DBManager.get().getBookInfoDao().queryBookInfoByBookId(bookId);
			bookInfo = bookInfoList.get(1);
		}
		// Any id containing "jh1_V" takes the asynchronous path below, and this first call works
		// on whatever `DianduStringUtils.data` holds before the fetch.
		if (bookId != null && bookId.contains("jh1_V")) {
			initJh1Data();
		}
		showTopTouchViewAble();
		// The page list is built once, before the network call, and the success callback uses this
		// same list.
		pageParamsPointList = NsData.dealPageParams(respBookConfig, currentTouchTypeEnum);
		if (bookId != null && bookId.contains("jh1_V")) {
			try {
				// The anonymous handler can only capture an effectively final local, so the row is
				// copied here.
				final BookInfo finalBookInfo = bookInfo;
				// For jh1 books the whole pager setup happens only in `onSuccess`. On failure
				// nothing is attached, so the pager stays without an adapter.
				NsApi.getJH1(mContext, new TextHandler(mContext) {

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
						super.onFailure(i, headers, s, throwable);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						// The response text is stored before `initJh1Data` runs again, so that
						// second call sees the fetched data.
						DianduStringUtils.data = s;
						initJh1Data();
						// Up to four pages on each side of the current one are kept alive by the
						// pager.
						TouchLearnViewPageFragment.this.mViewPager.setOffscreenPageLimit(4);
						// The adapter is given the list, config and free-module settings current
						// at this moment. Changing them later does not reach it unless it is
						// rebuilt.
						mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree,
								mFreeModuleNo,groupName,currentTouchTypeEnum);
						mViewPager.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// This touch listener reacts only to the finger lifting. It returns false,
						// so the pager still receives the event and swipes keep working.
						mViewPager.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_UP) {
									// Status 0 means nothing needs stopping. Every other status
									// first marks the player as paused.
									if (NewStandantPointAudioManager.getInstance().getStatus()!=0){
										NewStandantPointAudioManager.getInstance().setPause(true);
										// For status 1 the button shows the play icon again, with
										// the XINBIAOZHUNAPP channel using its own drawable. The
										// media player is paused only if it is actually playing.
										if (NewStandantPointAudioManager.getInstance().getStatus()==1){
											if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
												modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
											} else {
												modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
											}
											if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()){
												NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
											}
										}
										else if (NewStandantPointAudioManager.getInstance().getStatus()==2 && NewStandantPointAudioManager.getInstance().getEndParams() != null){
											if (null != mContext) {
												Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
											}
											hideModulePlayBar();
											NewStandantPointAudioManager.getInstance().stopAllStatus();
										}else if (NewStandantPointAudioManager.getInstance().getStatus()==3){
											NewStandantPointAudioManager.getInstance().pauseAudioLoader();
											NewStandantPointAudioManager.getInstance().stopPlay();
										}
									}
								}
								return false;
							}
						});
						mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageSelected(int position) {
								// Only statuses 0 and 3 ask the touch page to hide its translation
								// on a page change.
								if (NewStandantPointAudioManager.getInstance().getStatus()==0
										||NewStandantPointAudioManager.getInstance().getStatus()==3){
									Intent intent = new Intent();
									intent.setAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
									UIHelper.sendBroadcast(mContext, intent);
								}
								// `curpos` is the pager index, including the cover pages. The
								// content page number is `curpos` minus the cover count. For
								// example, with 2 covers, index 5 is content page 3, and cover
								// indexes give a negative value.
								curpos = position;
								BaseAppContext.getInstance();
								// The pager index is saved per book under this key. The startup
								// code below reads it back when no page is passed in.
								BaseApplication.set("touch_current_index_" + bookId, curpos);
								BaseAppContext.getInstance();
								BaseApplication.set("touch_covercurrent_index_" + bookId, curpos - respBookConfig.getCoverpages());
								if (UniNseSDK.getInstance().isFromModuleChange()) { // 模块
									mViewPager.setAllowedSwipeDirection(0);
								}
								if (UniNseSDK.getInstance().isFromExercise) {
									// In exercise mode, reaching the last pager page sends two end
									// broadcasts in a row: first the earlier section's titles,
									// then the current ones.
									if (position == mAdapter.getCount() - 1) {
										Intent intent = new Intent();
										intent.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intent.putExtra("time", time);
										intent.putExtra("type", "diandu");
										String oldTitle = getFirstCurrentTitle();
										intent.putExtra("title", oldTitle);
										String oldModuleTitle = getNextCurrentModuleTitle();
										intent.putExtra("moduletitle", oldModuleTitle);
										intent.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intent);


										Intent intentStart = new Intent();
										intentStart.setAction("com.minobex.ns.sdk.dianduend");
										long timeStart = System.currentTimeMillis() - startTime;
										intentStart.putExtra("time", timeStart);
										intentStart.putExtra("type", "diandu");
										String newTitle = getCurrentTitle();
										intentStart.putExtra("title", newTitle);
										String newModuleTitle = getCurrentModuleTitle();
										intentStart.putExtra("moduletitle", newModuleTitle);
										intentStart.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentStart);
									}

									// `oldTitle` here is the field, not the locals of the same
									// name above. Broadcasts for a section change go out only when
									// both the old and new titles are non-empty and they differ.
									String newTitle = getCurrentTitle();
									if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
										if (!newTitle.equals(oldTitle)) { // 切换新的章节了
											// The "- 1" looks up the content page just before the
											// current one. That previous page's titles are
											// reported as finished.
											List<String> titleSize = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
											List<String> moduleSize = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
											// One broadcast per title is sent only when there is
											// more than one title and module and both lists have
											// the same length. Otherwise a single broadcast uses
											// the first and next-module titles.
											if (titleSize != null && titleSize.size() > 1 && moduleSize != null && moduleSize.size() > 1 && (moduleSize.size() == titleSize.size())) {
												for (int i = 0; i < titleSize.size(); i++) {
													Intent intentFinish = new Intent();
													intentFinish.setAction("com.minobex.ns.sdk.dianduend");
													long time = System.currentTimeMillis() - startTime;
													intentFinish.putExtra("time", time);
													intentFinish.putExtra("type", "diandu");
													intentFinish.putExtra("title", titleSize.get(i));
													intentFinish.putExtra("moduletitle", moduleSize.get(i));
													intentFinish.putExtra("sourceType", "tongbuexercise");
													// Only this per-title branch delays its broadcasts
													// by 1200 ms. The other branches send immediately.
													UIHelper.sendBroadcastDelayed(mContext, intentFinish, 1200);
												}

											} else { // 当前小节上一个最后一页视频点读完成
												Intent intentFinish = new Intent();
												intentFinish.setAction("com.minobex.ns.sdk.dianduend");
												long time = System.currentTimeMillis() - startTime;
												intentFinish.putExtra("time", time);
												intentFinish.putExtra("type", "diandu");
												String oldTitle = getFirstCurrentTitle();
												intentFinish.putExtra("title", oldTitle);
												String oldModuleTitle = getNextCurrentModuleTitle();
												intentFinish.putExtra("moduletitle", oldModuleTitle);
												intentFinish.putExtra("sourceType", "tongbuexercise");
												UIHelper.sendBroadcast(mContext, intentFinish);

											}

											// With no "- 1", this uses the current content page,
											// so these broadcasts report the section just entered.
											List<String> titleSize1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
											List<String> moduleSize1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
											if (titleSize1 != null && titleSize1.size() > 1 && moduleSize1 != null && moduleSize1.size() > 1 && (moduleSize1.size() == titleSize1.size())) {
												for (int i = 0; i < titleSize1.size(); i++) {
													Intent intentStart = new Intent();
													intentStart.setAction("com.minobex.ns.sdk.dianduend");
													long time = System.currentTimeMillis() - startTime;
													intentStart.putExtra("time", time);
													intentStart.putExtra("type", "diandu");
													intentStart.putExtra("title", titleSize1.get(i));
													intentStart.putExtra("moduletitle", moduleSize1.get(i));
													intentStart.putExtra("sourceType", "tongbuexercise");
													UIHelper.sendBroadcast(mContext, intentStart);
												}
											} else {
												Intent intentStart = new Intent();
												intentStart.setAction("com.minobex.ns.sdk.dianduend");
												long time = System.currentTimeMillis() - startTime;
												intentStart.putExtra("time", time);
												intentStart.putExtra("type", "diandu");
												String newTitle1 = getCurrentTitle();
												intentStart.putExtra("title", newTitle1);
												String newModuleTitle1 = getCurrentModuleTitle();
												intentStart.putExtra("moduletitle", newModuleTitle1);
												intentStart.putExtra("sourceType", "tongbuexercise");
												UIHelper.sendBroadcast(mContext, intentStart);
											}

											oldTitle = newTitle;
											// The DAO looks up the row by the page's start number.
											// The page-access check below is based on that row,
											// not on the one chosen at startup.
											BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, pageParamsPointList.get(curpos).getPageStartNo());
											// The access and range checks run only when the SDK
											// reports no permission.
											if (!UniNseSDK.getInstance().hasPermission()) {
												UniNseSDK.getInstance().setmCurentActivityContext(mContext);
												// For ids containing "sh", only pages whose zip tag
												// starts with "0_" are free. For other books,
												// positions above `mFreeModuleNo` are free only on
												// the TONGBUXUE channel.
												if (bookInfo.getBookId().contains("sh")) {
													if (!bookInfo.getZipTag().startsWith("0_")) {
														Intent intent1 = new Intent();
														intent1.setAction("com.minobex.ns.sdk.nopay");
														if (UniNseSDK.getInstance().isFromExercise) {
															intent1.putExtra("sourceType", "tongbuexercise");
														} else {
															intent1.putExtra("sourceType", "tongbuxue");
														}
														intent1.putExtra("bookId", respBookConfig.getBookid());
														UIHelper.sendBroadcast(mContext, intent1);
													}
												}else {
													if (bookInfo.getPos() > mFreeModuleNo && ChannelUtils.getChanel().equals("TONGBUXUE")) {
														Intent intent1 = new Intent();
														intent1.setAction("com.minobex.ns.sdk.nopay");
														intent1.putExtra("bookId", respBookConfig.getBookid());
														if (UniNseSDK.getInstance().isFromExercise) {
															intent1.putExtra("sourceType", "tongbuexercise");
														} else {
															intent1.putExtra("sourceType", "tongbuxue");
														}
														UIHelper.sendBroadcast(mContext, intent1);
													}
												}
												int currentPagex = curpos - respBookConfig.getCoverpages();
												String range = UniNseSDK.getInstance().getRange();
												if (range != null && !StringUtils.isEmpty(range)) {
													// The range must look like "start-end". For example,
													// "3-7" gives start 3 and end 7. A range with no "-"
													// or with non-numeric parts throws here.
													String cursubstring = range.substring(0, range.indexOf("-"));
													String endstring = range.substring(range.indexOf("-") + 1, range.length());
													PageParams mPageParams = pageParamsPointList.get(curpos);
													int currentpageNo = Integer.valueOf(endstring);
													// Page 8 or more with "3-7" counts as past the end.
													// A free "0_" page only sets swipe direction code 0.
													// Otherwise playback stops and the pager steps back
													// one page.
													if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
														if (mPageParams.getZipTag().startsWith("0_")) {
															mViewPager.setAllowedSwipeDirection(0);
														} else {
															hideModulePlayBar();
															NewStandantPointAudioManager.getInstance().stopAllStatus();
															mViewPager.setAllowedSwipeDirection(2);
															// `setCurrentItem` calls `onPageSelected` again for
															// the page before, which falls inside the range.
															mViewPager.setCurrentItem(curpos - 1);
															// The flag flips on each arrival past the end, so
															// only every other arrival continues past this
															// point.
															if (hasReadItenEnd) {
																hasReadItenEnd = false;
																return;
															}
															hasReadItenEnd = true;
														}
													} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
														if (mPageParams.getZipTag().startsWith("0_")) {
															mViewPager.setAllowedSwipeDirection(0);
														} else {
															mViewPager.setAllowedSwipeDirection(1);
														}
													} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
														mViewPager.setAllowedSwipeDirection(0);
													}
												}
											}
										} else {
											if (!StringUtils.isEmpty(newTitle)) {
												oldTitle = newTitle;
											}
										}

									} else if (!StringUtils.isEmpty(newTitle)) {
										oldTitle = newTitle;
									}
								}
								// This runs only in synchronous-study mode when the module-change
								// flag is off. It uses the same range rules as above, but sends
								// its own end broadcast.
								if (UniNseSDK.getInstance().isFromTongBuXue()) { // 同步学
									if (!UniNseSDK.getInstance().isFromModuleChange()) { //判断是否是模块
										int currentPagex = curpos - respBookConfig.getCoverpages();
										String range = UniNseSDK.getInstance().getRange();
										if (range != null && !StringUtils.isEmpty(range)) {
											String cursubstring = range.substring(0, range.indexOf("-"));
											String endstring = range.substring(range.indexOf("-") + 1, range.length());
											int currentpageNo = Integer.valueOf(endstring);
											if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
												hideModulePlayBar();
												NewStandantPointAudioManager.getInstance().stopAllStatus();
												mViewPager.setAllowedSwipeDirection(2);
												mViewPager.setCurrentItem(curpos - 1);
												endTime = System.currentTimeMillis();
												// This counts pages inclusive: "3-7" gives 7 - 3 + 1
												// = 5.
												int total = Integer.valueOf(endstring) - Integer.valueOf(cursubstring) + 1;
												if (hasReadItenEnd) {
													hasReadItenEnd = false;
													return;
												}
												// Because the flag toggles, the end broadcast goes
												// out on the first arrival past the end and is
												// skipped on the next one.
												hasReadItenEnd = true;
												Intent intent = new Intent();
												intent.setAction("com.minobex.ns.sdk.dianduend");
												intent.putExtra("time", System.currentTimeMillis() - startTime);
												intent.putExtra("type", "diandu");
												intent.putExtra("title", getCurrentTitle());
												intent.putExtra("moduletitle", getCurrentModuleTitle());
												intent.putExtra("finishCount", total);
												if (UniNseSDK.getInstance().isFromTongBuXue()) {
													intent.putExtra("sourceType", "tongbuxue");
												} else if (UniNseSDK.getInstance().isFromExercise()) {
													intent.putExtra("sourceType", "tongbuexercise");
												}
												Log.e("sdkmessage", "发送当前章节点读结束广播:" + currentPagex + "---" + endstring);
												UIHelper.sendBroadcast(mContext, intent);
											} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
												mViewPager.setAllowedSwipeDirection(1);
											} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
												mViewPager.setAllowedSwipeDirection(0);
											}
										}
									}

								}

							}

							@Override
							public void onPageScrollStateChanged(int state) {
								TLog.log(state + ":state");
							}
						});
						// Only on the TONGBUXUE channel, and only for study or exercise entry,
						// does a non-zero page passed in from the SDK take priority over the saved
						// index.
						if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
							if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
								if (UniNseSDK.getInstance().getCurentPage() != 0) {
									int pageNo = UniNseSDK.getInstance().getCurentPage();
									int pos = finalBookInfo.getPos();
									int pageStartNo = finalBookInfo.getPageStartNo();
									// The page passed in is a content page, so the cover count is
									// added to get the pager index. For example, page 4 with 2
									// covers gives index 6.
									curpos = pageNo + respBookConfig.getCoverpages();
								} else {
									BaseAppContext.getInstance();
									// If nothing is saved yet, the default is pager index 0, the
									// first cover.
									curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
								}
							} else {
								BaseAppContext.getInstance();
								curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
							}
						} else {
							BaseAppContext.getInstance();
							curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
						}
						// This selection fires `onPageSelected` with the listeners already
						// attached, so the range and title checks run for the starting page too.
						// `oldTitle` starts out empty, so no section broadcast goes out for that
						// first page.
						mViewPager.setCurrentItem(curpos);
						mErrorLayout.setErrorType(9);
						// The guide is shown after the first page is selected, unless
						// `isHideGlide` is set.
						if (!isHideGlide) {
							showGuide(0);
						}

					}
				});
			} catch (Exception e) {
			}

		} else {
			// The same setup as the jh1 success callback runs here synchronously, using data
			// already on hand.
			mViewPager.setOffscreenPageLimit(4);
			mAdapter = new TouchLearnHorizantalViewPageAdapter(mContext, getChildFragmentManager(), mViewPager, pageParamsPointList, respBookConfig, mFree,
					mFreeModuleNo,groupName,currentTouchTypeEnum);
			mViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// This is the same touch handling as the jh1 path. It returns false so the pager still
			// swipes.
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (NewStandantPointAudioManager.getInstance().getStatus() != 0) {
							NewStandantPointAudioManager.getInstance().setPause(true);
							if (NewStandantPointAudioManager.getInstance().getStatus() == 1) {
								if (ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
									modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play_xbz);
								} else {
									modulelayAndPauseIv.setImageResource(R.drawable.ic_pp_play);
								}
								if (NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().isPlaying()) {
									NewStandantPointAudioManager.getInstance().getAudioLoader().getMediaPlayer().pause();
								}
							} else if (NewStandantPointAudioManager.getInstance().getStatus() == 2 && NewStandantPointAudioManager.getInstance().getEndParams() != null) {
								if (null != mContext) {
									Toast.makeText(mContext, getResources().getString(R.string.tips_module_touch_out_reread), Toast.LENGTH_SHORT).show();
								}
								hideModulePlayBar();
								NewStandantPointAudioManager.getInstance().stopAllStatus();
							} else if (NewStandantPointAudioManager.getInstance().getStatus() == 3) {
								NewStandantPointAudioManager.getInstance().pauseAudioLoader();
								NewStandantPointAudioManager.getInstance().stopPlay();
							}
						}
					}
					return false;
				}
			});
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				// This is the same logic as the jh1 listener, with two differences: the per-title
				// broadcasts here are not delayed, and the study-mode end broadcast carries no
				// title or module title.
				@Override
				public void onPageSelected(int position) {
					if (NewStandantPointAudioManager.getInstance().getStatus() == 0
							|| NewStandantPointAudioManager.getInstance().getStatus() == 3) {
						Intent intent = new Intent();
						intent.setAction("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
						UIHelper.sendBroadcast(mContext, intent);
					}
					curpos = position;
					BaseAppContext.getInstance();
					BaseApplication.set("touch_current_index_" + bookId, curpos);
					BaseAppContext.getInstance();
					BaseApplication.set("touch_covercurrent_index_" + bookId, curpos - respBookConfig.getCoverpages());
					if (UniNseSDK.getInstance().isFromModuleChange()) { // 模块
						mViewPager.setAllowedSwipeDirection(0);
					}
					if (UniNseSDK.getInstance().isFromExercise) {
						if (position == mAdapter.getCount() - 1) {
							Intent intent = new Intent();
							intent.setAction("com.minobex.ns.sdk.dianduend");
							long time = System.currentTimeMillis() - startTime;
							intent.putExtra("time", time);
							intent.putExtra("type", "diandu");
							String oldTitle = getFirstCurrentTitle();
							intent.putExtra("title", oldTitle);
							String oldModuleTitle = getNextCurrentModuleTitle();
							intent.putExtra("moduletitle", oldModuleTitle);
							intent.putExtra("sourceType", "tongbuexercise");
							UIHelper.sendBroadcast(mContext, intent);


							Intent intentStart = new Intent();
							intentStart.setAction("com.minobex.ns.sdk.dianduend");
							long timeStart = System.currentTimeMillis() - startTime;
							intentStart.putExtra("time", timeStart);
							intentStart.putExtra("type", "diandu");
							String newTitle = getCurrentTitle();
							intentStart.putExtra("title", newTitle);
							String newModuleTitle = getCurrentModuleTitle();
							intentStart.putExtra("moduletitle", newModuleTitle);
							intentStart.putExtra("sourceType", "tongbuexercise");
							UIHelper.sendBroadcast(mContext, intentStart);
						}

						String newTitle = getCurrentTitle();
						if (!StringUtils.isEmpty(oldTitle) && !StringUtils.isEmpty(newTitle)) {
							if (!newTitle.equals(oldTitle)) { // 切换新的章节了
								List<String> titleSize = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
								List<String> moduleSize = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages() - 1);
								if (titleSize != null && titleSize.size() > 1 && moduleSize != null && moduleSize.size() > 1 && (moduleSize.size() == titleSize.size())) {
									for (int i = 0; i < titleSize.size(); i++) {
										Intent intentFinish = new Intent();
										intentFinish.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intentFinish.putExtra("time", time);
										intentFinish.putExtra("type", "diandu");
										intentFinish.putExtra("title", titleSize.get(i));
										intentFinish.putExtra("moduletitle", moduleSize.get(i));
										intentFinish.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentFinish);
									}

								} else { // 当前小节上一个最后一页视频点读完成
									Intent intentFinish = new Intent();
									intentFinish.setAction("com.minobex.ns.sdk.dianduend");
									long time = System.currentTimeMillis() - startTime;
									intentFinish.putExtra("time", time);
									intentFinish.putExtra("type", "diandu");
									String oldTitle = getFirstCurrentTitle();
									intentFinish.putExtra("title", oldTitle);
									String oldModuleTitle = getNextCurrentModuleTitle();
									intentFinish.putExtra("moduletitle", oldModuleTitle);
									intentFinish.putExtra("sourceType", "tongbuexercise");
									UIHelper.sendBroadcast(mContext, intentFinish);

								}

								List<String> titleSize1 = getCurrentTitleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
								List<String> moduleSize1 = getCurrentModuleSize(mViewPager.getCurrentItem() - respBookConfig.getCoverpages());
								if (titleSize1 != null && titleSize1.size() > 1 && moduleSize1 != null && moduleSize1.size() > 1 && (moduleSize1.size() == titleSize1.size())) {
									for (int i = 0; i < titleSize1.size(); i++) {
										Intent intentStart = new Intent();
										intentStart.setAction("com.minobex.ns.sdk.dianduend");
										long time = System.currentTimeMillis() - startTime;
										intentStart.putExtra("time", time);
										intentStart.putExtra("type", "diandu");
										intentStart.putExtra("title", titleSize1.get(i));
										intentStart.putExtra("moduletitle", moduleSize1.get(i));
										intentStart.putExtra("sourceType", "tongbuexercise");
										UIHelper.sendBroadcast(mContext, intentStart);
									}
								} else {
									Intent intentStart = new Intent();
									intentStart.setAction("com.minobex.ns.sdk.dianduend");
									long time = System.currentTimeMillis() - startTime;
									intentStart.putExtra("time", time);
									intentStart.putExtra("type", "diandu");
									String newTitle1 = getCurrentTitle();
									intentStart.putExtra("title", newTitle1);
									String newModuleTitle1 = getCurrentModuleTitle();
									intentStart.putExtra("moduletitle", newModuleTitle1);
									intentStart.putExtra("sourceType", "tongbuexercise");
									UIHelper.sendBroadcast(mContext, intentStart);
								}

								oldTitle = newTitle;
								BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(bookId, pageParamsPointList.get(curpos).getPageStartNo());
								if (!UniNseSDK.getInstance().hasPermission()) {
									UniNseSDK.getInstance().setmCurentActivityContext(mContext);
									if (bookInfo.getBookId().contains("sh")) {
										if (!bookInfo.getZipTag().startsWith("0_")) {
											Intent intent1 = new Intent();
											intent1.setAction("com.minobex.ns.sdk.nopay");
											if (UniNseSDK.getInstance().isFromExercise) {
												intent1.putExtra("sourceType", "tongbuexercise");
											} else {
												intent1.putExtra("sourceType", "tongbuxue");
											}
											intent1.putExtra("bookId", respBookConfig.getBookid());
											UIHelper.sendBroadcast(mContext, intent1);
										}
									}else {
										if (bookInfo.getPos() > mFreeModuleNo && ChannelUtils.getChanel().equals("TONGBUXUE")) {
											Intent intent1 = new Intent();
											intent1.setAction("com.minobex.ns.sdk.nopay");
											intent1.putExtra("bookId", respBookConfig.getBookid());
											if (UniNseSDK.getInstance().isFromExercise) {
												intent1.putExtra("sourceType", "tongbuexercise");
											} else {
												intent1.putExtra("sourceType", "tongbuxue");
											}
											UIHelper.sendBroadcast(mContext, intent1);
										}
									}
									int currentPagex = curpos - respBookConfig.getCoverpages();
									String range = UniNseSDK.getInstance().getRange();
									if (range != null && !StringUtils.isEmpty(range)) {
										String cursubstring = range.substring(0, range.indexOf("-"));
										String endstring = range.substring(range.indexOf("-") + 1, range.length());
										PageParams mPageParams = pageParamsPointList.get(curpos);
										int currentpageNo = Integer.valueOf(endstring);
										if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
											if (mPageParams.getZipTag().startsWith("0_")) {
												mViewPager.setAllowedSwipeDirection(0);
											} else {
												hideModulePlayBar();
												NewStandantPointAudioManager.getInstance().stopAllStatus();
												mViewPager.setAllowedSwipeDirection(2);
												mViewPager.setCurrentItem(curpos - 1);
												if (hasReadItenEnd) {
													hasReadItenEnd = false;
													return;
												}
												hasReadItenEnd = true;
											}
										} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
											if (mPageParams.getZipTag().startsWith("0_")) {
												mViewPager.setAllowedSwipeDirection(0);
											} else {
												mViewPager.setAllowedSwipeDirection(1);
											}
										} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
											mViewPager.setAllowedSwipeDirection(0);
										}
									}
								}
							} else {
								if (!StringUtils.isEmpty(newTitle)) {
									oldTitle = newTitle;
								}
							}

						} else if (!StringUtils.isEmpty(newTitle)) {
							oldTitle = newTitle;
						}
					}
					if (UniNseSDK.getInstance().isFromTongBuXue()) { // 同步学
						if (!UniNseSDK.getInstance().isFromModuleChange()) { //判断是否是模块
							// Unlike the jh1 listener, the study-mode range check here also
							// requires the TONGBUXUE channel.
							if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
								int currentPagex = curpos - respBookConfig.getCoverpages();
								Log.e("sdkmessage","onPageSelected:"+currentPagex);
								String range = UniNseSDK.getInstance().getRange();
								if (range != null && !StringUtils.isEmpty(range)) {
									String cursubstring = range.substring(0, range.indexOf("-"));
									String endstring = range.substring(range.indexOf("-") + 1, range.length());
									int currentpageNo = Integer.valueOf(endstring);
									// With range "3-7", content page 8 or beyond stops playback
									// and steps back one page. The flag below lets only every
									// other arrival send the end broadcast.
									if (currentPagex >= Integer.valueOf(endstring) + 1) { // 点读结束
										hideModulePlayBar();
										NewStandantPointAudioManager.getInstance().stopAllStatus();
										mViewPager.setAllowedSwipeDirection(2);
										mViewPager.setCurrentItem(curpos - 1);
										endTime = System.currentTimeMillis();
										int total = Integer.valueOf(endstring) - Integer.valueOf(cursubstring) + 1;
										if (hasReadItenEnd) {
											hasReadItenEnd = false;
											return;
										}
										hasReadItenEnd = true;
										Intent intent = new Intent();
										intent.setAction("com.minobex.ns.sdk.dianduend");
										intent.putExtra("time", System.currentTimeMillis() - startTime);
										intent.putExtra("type", "diandu");
										intent.putExtra("finishCount", total);
										if (UniNseSDK.getInstance().isFromTongBuXue()) {
											intent.putExtra("sourceType", "tongbuxue");
										} else if (UniNseSDK.getInstance().isFromExercise()) {
											intent.putExtra("sourceType", "tongbuexercise");
										}
										Log.e("sdkmessage", "发送当前章节点读结束广播:" + currentPagex + "---" + endstring);
										UIHelper.sendBroadcast(mContext, intent);
									} else if (currentPagex < Integer.valueOf(cursubstring) + 1) {
										mViewPager.setAllowedSwipeDirection(1);
									} else if (currentPagex > Integer.valueOf(cursubstring) && currentPagex < Integer.valueOf(endstring) + 1) {
										mViewPager.setAllowedSwipeDirection(0);
									}
								}
							}
						}

					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// The start page is restored the same way as in the jh1 path, but using the row chosen
			// at the top of this method.
			if (ChannelUtils.getChanel().equals("TONGBUXUE")) {
				if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
					if (UniNseSDK.getInstance().getCurentPage() != 0) {
						int pageNo = UniNseSDK.getInstance().getCurentPage();
						int pos = bookInfo.getPos();
						int pageStartNo = bookInfo.getPageStartNo();
						curpos = pageNo + respBookConfig.getCoverpages();
					} else {
						BaseAppContext.getInstance();
						curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
					}
				} else {
					BaseAppContext.getInstance();
					curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
				}
			} else {
				BaseAppContext.getInstance();
				curpos = BaseApplication.get("touch_current_index_" + bookId, 0);
			}
			// Selecting the page here also runs `onPageSelected` for the starting page.
			mViewPager.setCurrentItem(curpos);
			mErrorLayout.setErrorType(9);
			if (!isHideGlide){
				showGuide(0);
			}

		}

	}




}
