/*
 * Shows one book's catalog entry as a swipeable pager of role cards. The first card stands for all
 * roles, and arrow buttons step through a group of sibling entries. The bundle supplies the book
 * id, the current entry and the group. initWidget binds the views, loads the flip animators and
 * enables the arrows. initData shows the "all" card at once, then fills in role cards from the
 * cache or a network request. Arrow clicks swap respBookCatalog and re-request. Page selection
 * relabels and resizes the goto button, which opens the player for the selected role.
 */
package com.minobex.ns.ui.study.ui.scene;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.minobex.ns.Constants;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.model.study.RespBookCatalog;
import com.minobex.ns.model.study.scene.RespScenePage;
import com.minobex.ns.model.study.touch.RespVideoWords;
import com.minobex.ns.service.AppOperator;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.service.NsData;
import com.minobex.ns.service.TextHandler;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.adapter.scene.ScenePagerAdapter;
import com.minobex.ns.ui.study.ui.fm.utils.ScreenUtils;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.Lists;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TLog;
import com.norvivel.core.widget.pagetransformerhelp.cardtransformer.AlphaAndScalePageTransformer;

import app.tracker.api.click.ClickTrackAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class SceneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The full cache key appends the current catalog title, so entries with equal titles share one
     * cached role list.
     */
    public static final String CACHE_KEY = "su_my_books_scene_";

    @Override
    public boolean lightStatusBar() {
        return true;
    }

    @Override
    public void toPos(int position) {

    }

    @Override
    public void toJh1StarPos(int position) {

    }

    public ViewPager viewPager;

    public String bookId;

    /**
     * The entry currently shown, replaced by arrow clicks with the element of respBookCatalogGroup
     * at overTurnPos.
     */
    public RespBookCatalog respBookCatalog;
    public List<RespBookCatalog> respBookCatalogGroup;

    public TextView leftBtn;
    public TextView tvName;
    public TextView rightBtn;
    public TextView gotoBtn;
    public RelativeLayout gotoBtnRl;
    public LinearLayout llContent;

    /**
     * Background drawables for the scene cards, indexed by page position. Index 0 is the "all"
     * card and index i is role i; roles past the end of the array wrap around to its start.
     */
    public final int[] mData = new int[]{R.drawable.su_scene_role_bg1, R.drawable.su_scene_role_bg2, R.drawable.su_scene_role_bg3, R.drawable.su_scene_role_bg4, R.drawable.su_scene_role_bg5,
            R.drawable.su_scene_role_bg3, R.drawable.su_scene_role_bg4, R.drawable.su_scene_role_bg5, R.drawable.su_scene_role_bg3, R.drawable.su_scene_role_bg4, R.drawable.su_scene_role_bg5};

    /**
     * Backs the adapter: element 0 is always the "all" card with an empty image, then one card per
     * role in role-list order.
     */
    public List<RespScenePage> respScenePages = Lists.newArrayList();
    public ScenePagerAdapter scenePagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_scene;
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            respBookCatalog = (RespBookCatalog) bundle.getSerializable("bookCatalog");
            respBookCatalogGroup = (List<RespBookCatalog>) bundle.getSerializable("bookCatalogGroup");
        }
    }

    @Override
    public void initWidget(View root) {
        viewPager = root.findViewById(R.id.cardViewPager);
        leftBtn = root.findViewById(R.id.top_left_btn);
        tvName = root.findViewById(R.id.top_center_text);
        rightBtn = root.findViewById(R.id.top_right_btn);
        gotoBtn = root.findViewById(R.id.goto_btn);
        gotoBtnRl = root.findViewById(R.id.goto_btn_rl);
        llContent = root.findViewById(R.id.ll_content);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        gotoBtn.setOnClickListener(this);

        // setOverTurnBtn(true) reads respBookCatalogGroup and respBookCatalog, so the bundle
        // values must already be set when the widgets are initialised.
        setAnimators();
        setCameraDistance();
        setOverTurnBtn(true);

        // Keeps three pages on each side of the current one alive, so neighbouring cards are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(3);
        // 左右两边的宽度
        int mPageMargin = 40;
        // The margin is in raw pixels, not dp.
        viewPager.setPageMargin(mPageMargin);
        viewPager.setPageTransformer(true, new AlphaAndScalePageTransformer());


    }

    @Override
    public void initData() {
        // respVideoWords is still null on the first pass, so buildHeader shows only the "all" card
        // until sendRequest finds role data.
        buildHeader();
        sendRequest();
    }

    public RespVideoWords respVideoWords;

    /**
     * Rebuilds the cards from respVideoWords. A role image path is the cid with "data.xml" removed
     * plus the image name: cid "a/b/data.xml" and image "r1.png" give "a/b/r1.png", which is
     * resolved with bookId by NsApi.getRoleResCdn.
     */
    private void buildHeader() {
        tvName.setText(respBookCatalog.getTitle());
        respScenePages.clear();
        respScenePages.add(new RespScenePage(mData[0], "", "all"));
        if (respVideoWords != null) {
            int i = 1;
            for (RespVideoWords.RoleListBean bean : respVideoWords.getRoleList()) {
                String path = StringUtils.replace(respVideoWords.getCid(), "data.xml", "");
                String img = bean.getImage();
                respScenePages.add(new RespScenePage(mData[i % mData.length], NsApi.getRoleResCdn(bookId, path + img), bean.getName()));
                i++;
            }
        }
        // The listener is removed before it is re-added, so repeated rebuilds leave exactly one
        // registration.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        scenePagerAdapter = new ScenePagerAdapter(respScenePages, mContext);
        viewPager.setAdapter(scenePagerAdapter);
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) fires no selection callback when the pager is already on page 0, so
        // the button text and position are set here directly.
        currentViewPagePos = 0;
        gotoBtn.setText("全部角色");
    }

    /**
     * Depends on the current respBookCatalog, so after an arrow click it names the newly selected
     * entry.
     */
    private String getCacheKey() {
        return CACHE_KEY + this.respBookCatalog.getTitle();
    }

    /**
     * A cache hit rebuilds the cards synchronously. Otherwise the entry's ct2 path is requested
     * with ".xml" replaced by ".json", for example "x/ct.xml" becomes "x/ct.json". On the network
     * path the title and cards change only when the response arrives.
     */
    private void sendRequest() {
        respVideoWords = (RespVideoWords) mCache.getAsObject(getCacheKey());
        if (respVideoWords != null) {
            buildHeader();
        } else {
            // Both values are captured for this request, so the response is checked against the
            // entry it was made for and cached under that entry's key.
            final RespBookCatalog requestCatalog = respBookCatalog;
            final String cacheKey = getCacheKey();

            NsApi.getVideoWords(mContext, bookId, StringUtils.replace(respBookCatalog.getCt2(), ".xml", ".json"), new TextHandler((Activity) mContext) {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    if (!isQuit()) {
                        // Reference comparison: if an arrow click has since switched entries, the
                        // late response is dropped without rebuilding or caching.
                        if (requestCatalog != respBookCatalog) return;
                        try {
                            respVideoWords = JSON.parseObject(content, RespVideoWords.class);
                            buildHeader();
                        } catch (Exception e) {

                        }
                        // The parsed value is copied into a final local, so the background write
                        // stores this response's data, kept for Constants.CACHE_TIME_30MIN.
                        final RespVideoWords data = respVideoWords;
                        AppOperator.runOnThread(new Runnable() {
                            @Override
                            public void run() {
                                mCache.put(cacheKey, data, com.minobex.ns.Constants.CACHE_TIME_30MIN);
                            }
                        });
                    } else {
                        // The response arrived after the screen began quitting, so this page's
                        // activity is closed.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Built from the rotate-in and rotate-out animators respectively; both run together on
     * llContent to flip the card.
     */
    public AnimatorSet mRightOutSet;
    public AnimatorSet mLeftInSet;

    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext,
                R.animator.view_rotate_in_anim);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mContext,
                R.animator.view_rotate_out_anim);

        // llContent stops taking clicks when the flip starts and becomes clickable again when the
        // other set ends.
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                llContent.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llContent.setClickable(true);
            }
        });
    }

    private void setCameraDistance() {
        // The distance is scaled by screen density, so density 3 gives 48000. A large camera
        // distance reduces perspective distortion while the view rotates.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        llContent.setCameraDistance(scale);
    }

    public void flipCard(View view) {
        // The targets are set on every call before both sets start at the same time.
        mRightOutSet.setTarget(llContent);
        mLeftInSet.setTarget(llContent);
        mRightOutSet.start();
        mLeftInSet.start();
    }

    /**
     * On init, finds the group index whose title matches the current entry; if none matches,
     * overTurnPos keeps its value. A one-entry group disables both arrows. Otherwise index 0
     * enables only right, the last index enables only left, and any index between enables both.
     * With a group of 3, index 1 enables both and index 2 enables only left.
     */
    private void setOverTurnBtn(boolean init) {
        if (init) {
            int i = 0;
            for (RespBookCatalog catalog : respBookCatalogGroup) {
                if (StringUtils.equals(respBookCatalog.getTitle(), catalog.getTitle())) {
                    overTurnPos = i;
                    break;
                }
                i++;
            }
            if (respBookCatalogGroup.size() == 1) {
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(false);
                return;
            }
        }

        if (overTurnPos == 0) {
            leftBtn.setEnabled(false);
            rightBtn.setEnabled(true);
        } else if (overTurnPos > 0 && overTurnPos < respBookCatalogGroup.size() - 1) {
            leftBtn.setEnabled(true);
            rightBtn.setEnabled(true);
        } else if (overTurnPos >= respBookCatalogGroup.size() - 1) {
            leftBtn.setEnabled(true);
            rightBtn.setEnabled(false);
        }
    }

    /**
     * overTurnPos indexes respBookCatalogGroup; currentViewPagePos is the selected pager page,
     * also read by the goto button.
     */
    public int overTurnPos = 0;
    public int currentViewPagePos = 0;

    @Override
    public void onClick(View v) {
        ClickTrackAgent.trackClick(v);
        super.onClick(v);
        if (v.getId() == R.id.top_left_btn) {
            // Order matters: move the index, update the arrows, switch the entry, request its
            // roles, then flip.
            if (!v.isEnabled()) return;
            overTurnPos--;
            setOverTurnBtn(false);
            this.respBookCatalog = respBookCatalogGroup.get(overTurnPos);
            sendRequest();
            flipCard(v);
        } else if (v.getId() == R.id.top_right_btn) {
            if (!v.isEnabled()) return;
            overTurnPos++;
            setOverTurnBtn(false);
            this.respBookCatalog = respBookCatalogGroup.get(overTurnPos);
            sendRequest();
            flipCard(v);
        } else if (v.getId() == R.id.goto_btn) {
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putSerializable("roleName", respScenePages.get(currentViewPagePos).getRoleName());
            // The "all" card is page 0, so it passes -1, and the first role passes 0.
            bundle.putInt("roleIndex", currentViewPagePos - 1);
            bundle.putSerializable("bookCatalog", respBookCatalog);
            UIHelper.showSimpleNoActonBar(mContext, SimpleBackPage.TOUCH_SCENE_PLAYER, bundle);
        }
    }

    /**
     * On selection the label is the role name cleaned by NsData.cleanKeywordText and HTML-decoded,
     * or the all-roles text for "all". It is then fitted to the button.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            TLog.log(state + ":state");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            TLog.log(position + ":position");
            String filterKeyword;
            gotoBtn.setTextSize(18);
            currentViewPagePos = position;
            RespScenePage respScenePage = respScenePages.get(position);
            filterKeyword = Html.fromHtml(NsData.cleanKeywordText(respScenePage.getRoleName())).toString();

            // "all" 显示为全部角色
            if (StringUtils.equals("all", respScenePage.getRoleName())) {
                filterKeyword = "全部角色";
            }


            float currentContentTypeColumnWidth = gotoBtn.getPaint().measureText(filterKeyword);
            float originBtnWidth = ScreenUtils.dp2px(mContext.getApplicationContext(), 217);
            float payBtnPadding = ScreenUtils.dp2px(mContext.getApplicationContext(), 104);


            // The 217dp button counts as wide enough when the text takes at most half of it, for
            // example at most 108.5dp. Sizes 18, 15 and 12 sp are tried in turn. If the text is
            // still too wide at 12, the container becomes the text width plus 104dp.
            if (originBtnWidth < currentContentTypeColumnWidth * 2) {
                gotoBtn.setTextSize(15);
                currentContentTypeColumnWidth = gotoBtn.getPaint().measureText(filterKeyword);
                if (originBtnWidth < currentContentTypeColumnWidth * 2) {
                    gotoBtn.setTextSize(12);
                    currentContentTypeColumnWidth = gotoBtn.getPaint().measureText(filterKeyword);
                    if (originBtnWidth < currentContentTypeColumnWidth * 2) {
                        ViewGroup.LayoutParams layoutParams = gotoBtnRl.getLayoutParams();
                        layoutParams.width = (int) (currentContentTypeColumnWidth + payBtnPadding);
                        gotoBtnRl.setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = gotoBtnRl.getLayoutParams();
                    layoutParams.width = (int) originBtnWidth;
                    gotoBtnRl.setLayoutParams(layoutParams);
                }

            } else {
                gotoBtn.setTextSize(18);
                ViewGroup.LayoutParams layoutParams = gotoBtnRl.getLayoutParams();
                layoutParams.width = (int) originBtnWidth;
                gotoBtnRl.setLayoutParams(layoutParams);
            }

            gotoBtn.setText(filterKeyword);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores the book id with the current entry's title under a process-level key and sends a
        // log event with the book id.
        if (mContext != null) {
            BaseAppContext.getInstance();
            BaseApplication.set("USER_PROCESS_CACHE_SCENE", bookId, respBookCatalog.getTitle());
            UIHelper.sendLog(mContext, "34000009", "", bookId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseAppContext.getInstance();
        // Records the resume time under the same code that onStop and onDestroy use for their log
        // events.
        BaseApplication.set("34000009", System.currentTimeMillis());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same event is sent here on every stop and again from onDestroy.
        UIHelper.sendLog(mContext, "34000009", "", bookId);
    }
}
