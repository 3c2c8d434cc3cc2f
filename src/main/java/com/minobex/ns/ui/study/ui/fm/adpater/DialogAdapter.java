package com.minobex.ns.ui.study.ui.fm.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minobex.ns.base.recycler.adapter.BaseRecyclerAdapter;
import com.minobex.ns.model.study.NewPageJsonMenuItems;
import com.minobex.sdkns.R;

/**
 * The items of a page region's menu (audio, video, notes...) in the pop-up a tap on the region
 * opens: one row with each item's name.
 */
public class DialogAdapter extends BaseRecyclerAdapter<NewPageJsonMenuItems> {

    public DialogAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.us_dialog_module_item, parent, false));
    }

    @Override
    public void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, NewPageJsonMenuItems item, int position) {
        ((ItemViewHolder) holder).title.setText(item.getName());
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
