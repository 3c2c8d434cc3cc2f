package com.minobex.ns.ui.study.ui.animation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.study.AnimVideoCatelog;
import com.minobex.ns.model.study.AnimVideoCatelogList;
import com.minobex.ns.model.study.AnimVideoCatelogListResource;
import com.minobex.ns.model.study.AnimVideoList;
import com.minobex.ns.model.study.touch.KbRespVideoWords;
import com.minobex.ns.service.NsApi;
import com.minobex.ns.ui.study.adapter.animation.NewKkbPlayerAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.ui.animation.player.JZMediaIjkplayer;
import com.minobex.ns.ui.study.ui.animation.player.MinobexPlayer;
import com.minobex.ns.widget.BetterRecyclerView;
import com.minobex.ns.widget.ToggleButton;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.util.List;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

/**
 * 新格式教材看动画 (page 61): plays the videos of a catalogue list in order from the book's
 * download folder, with the lines of the playing video (its dataJson, opened with the book's AES
 * key) under the player, the current line lit, and the translation switch.
 */
public class NewKKbPlayerFragment extends BaseFragment {
    public BetterRecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public NewKkbPlayerAdapter adapter;
    public MinobexPlayer jzvdStd;
    public ImageButton ivBack;
    public TextView titleTv;
    public ToggleButton mTranslateSwitch;
    public String bookId, unitId;
    public List<AnimVideoCatelogListResource> playlist;
    public int playIndex;
    public KbRespVideoWords respVideoWords;

    @Override
    public int getLayoutId() {
        return R.layout.us_fragment_ani_new_kkb;
    }

    @Override
    public void initStatusBarColor(Activity activity) {
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            unitId = bundle.getString("unitId");
        }
    }

    @Override
    public void initWidget(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        jzvdStd = root.findViewById(R.id.videoplayer);
        titleTv = root.findViewById(R.id.tv_title);
        ivBack = root.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getActivity().finish();
            }
        });
        if (!StringUtils.isEmpty(UniNseSDK.getInstance().getAnimname())) {
            titleTv.setText(UniNseSDK.getInstance().getAnimname());
        }
        adapter = new NewKkbPlayerAdapter(mContext, this, 0);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        mTranslateSwitch = root.findViewById(R.id.translate_switch);
        mTranslateSwitch.setToggleOff();
        mTranslateSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                adapter.setHasShowTranslate(on);
                adapter.notifyMyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // The catalogue hands its chosen list through the SDK; the SDK's unit entry names the
        // unit by its id in the book's animation list.
        AnimVideoCatelogList list = UniNseSDK.getInstance().getWalkManCatelogList();
        AnimVideoList all = UniNseSDK.getInstance().getAnimVideoList();
        if (!StringUtils.isEmpty(unitId) && all != null && all.getCatalog() != null) {
            for (AnimVideoCatelog catelog : all.getCatalog()) {
                if (catelog.getList() == null) {
                    continue;
                }
                for (AnimVideoCatelogList item : catelog.getList()) {
                    if (unitId.equals(item.getUnitId())) {
                        list = item;
                    }
                }
            }
        }
        if (list == null || CollectionUtils.isEmpty(list.getResource())) {
            Toast.makeText(mContext, "当前单元暂无资源", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        playlist = list.getResource();
        play(0);
    }

    /** A file of the book ("folder/name"): download folder/bookId/folder/MD5(name, key). */
    public String localFile(String path) {
        String[] split = path.split("/");
        String file = DlManager.getInstance().getDownLoadPath() + File.separator + bookId;
        for (int i = 0; i < split.length - 1; i++) {
            file = file + File.separator + split[i];
        }
        return file + File.separator + ResUNZip.MD5(split[split.length - 1], UniNseSDK.getInstance().getAesKey());
    }

    public void play(int index) {
        playIndex = index;
        AnimVideoCatelogListResource resource = playlist.get(index);
        if (jzvdStd.isCurrentPlay()) {
            jzvdStd.pause();
            jzvdStd.release();
        }
        jzvdStd.setUp(new JZDataSource(localFile(resource.getVideo())), 0);
        jzvdStd.setMinobexPlayerListener(new MinobexPlayer.MinobexPlayerListener() {
            @Override
            public void onPlayOver() {
                if (playIndex + 1 < playlist.size()) {
                    play(playIndex + 1);
                }
            }

            @Override
            public void onProgress(int progress, long position, long duration) {
                seekToRecycleView(position);
            }
        });
        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        loadWords(resource);
        jzvdStd.startButton.performClick();
    }

    /** The video's lines: its dataJson file, opened with its hashed name and the book's AES key. */
    public void loadWords(AnimVideoCatelogListResource resource) {
        respVideoWords = null;
        if (!StringUtils.isEmpty(resource.getDataJson())) {
            String path = localFile(resource.getDataJson());
            String key = new File(path).getName() + UniNseSDK.getInstance().getAesKey();
            String json = UniNseSDK.getInstance().getBookJsonData(path, key);
            if (!StringUtils.isEmpty(json)) {
                respVideoWords = JSON.parseObject(json, KbRespVideoWords.class);
            }
        }
        if (respVideoWords == null || CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            adapter.clear();
            return;
        }
        respVideoWords.getSentenceList().get(0).setSelected(1);
        adapter.setItems(respVideoWords.getSentenceList());
        linearLayoutManager.scrollToPosition(0);
    }

    /** Lights the line the position falls in and scrolls it, with the line before, into view. */
    public void seekToRecycleView(long time) {
        if (respVideoWords == null || CollectionUtils.isEmpty(respVideoWords.getSentenceList())) {
            return;
        }
        List<KbRespVideoWords.SentenceListBean> lines = respVideoWords.getSentenceList();
        for (int i = 0; i < lines.size(); i++) {
            KbRespVideoWords.SentenceListBean line = lines.get(i);
            if (time >= line.getStartDuration() && time <= line.getEndDuration()) {
                if (line.getSelected() == 1) {
                    return;
                }
                for (KbRespVideoWords.SentenceListBean other : lines) {
                    other.setSelected(0);
                }
                line.setSelected(1);
                adapter.notifyMyDataSetChanged();
                linearLayoutManager.scrollToPositionWithOffset(Math.max(i - 1, 0), 0);
                return;
            }
        }
    }

    public String getRoleImage(int position) {
        String cid = StringUtils.replace(respVideoWords.getCid(), "data.xml", "");
        return NsApi.getRoleRes(bookId, cid + respVideoWords.getRoleList().get(position).getImage());
    }

    @Override
    public boolean onBackPressed() {
        if (Jzvd.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jzvdStd != null) {
            jzvdStd.release();
        }
    }

    @Override
    public void toPos(int pos) {
    }

    @Override
    public void toJh1StarPos(int pos) {
    }
}
