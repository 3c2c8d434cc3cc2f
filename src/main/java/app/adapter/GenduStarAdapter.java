package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.bean.StarBean;
import com.minobex.sdkns.R;

import java.util.List;

/**
 * The row of stars a follow-read score shows, one lit or dark star per StarBean.
 */
public class GenduStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<StarBean> stars;

    public GenduStarAdapter(Context context, List<StarBean> stars) {
        this.context = context;
        this.stars = stars;
    }

    public void setData(List<StarBean> stars) {
        this.stars = stars;
    }

    public void setStars(List<StarBean> stars) {
        setData(stars);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ImageView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(stars.get(position).isLight() ? R.drawable.ic_gendu_star_light : R.drawable.ic_gendu_star_dark);
    }

    @Override
    public int getItemCount() {
        return stars == null ? 0 : stars.size();
    }
}
