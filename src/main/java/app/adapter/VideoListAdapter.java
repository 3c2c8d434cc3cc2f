/*
 * Binds video rows with a cover image, a name and a duration line, using formatSeconds to turn the
 * item's duration into clock-style text.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.unischool.fltrpxqh.R;

import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.minobex.organ.newstandard.bean.VideoListBean;

import java.util.Locale;

public class VideoListAdapter extends XRecyclerViewAdapter<VideoListBean> {

    public VideoListAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_video_list);
    }

    @Override
    public void bindData(XViewHolder xViewHolder, VideoListBean itemData, int position) {
        xViewHolder.setImageUrl(com.syririx.xweb.R.id.iv, itemData.getCoverUrl());
        xViewHolder.setText(com.syririx.xweb.R.id.tv, itemData.getVideoName());
        // The duration is divided by 1000 before formatting, so it is read as milliseconds. For
        // example, 95000 becomes 95 seconds and the text 时长：01:35秒.
        xViewHolder.setText(com.syririx.xweb.R.id.tv_time, "时长：" + formatSeconds(itemData.getDuration() / 1000) + "秒");
    }

    /**
     * Zero or a negative value gives 00:00, and under a minute gives only two-digit seconds, e.g.
     * 7 gives 07. Under an hour gives mm:ss, e.g. 95 gives 01:35. Anything longer gives hh:mm:ss,
     * e.g. 3725 gives 01:02:05.
     */
    public static String formatSeconds(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        if (seconds < 60) {
            return String.format(Locale.getDefault(), "%02d", seconds % 60);
        } else if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
    }
}
