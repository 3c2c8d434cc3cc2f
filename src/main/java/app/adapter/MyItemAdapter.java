/*
 * Binds each entry of a simple icon-and-label list. The label goes into tv, and the icon url is
 * loaded into iv through XImage with the standard placeholder drawable passed to the loader.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.unischool.fltrpxqh.R;

import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.syririx.xwidget.glides_widget.XImage;
import com.minobex.organ.newstandard.bean.MyItemBean;

public class MyItemAdapter extends XRecyclerViewAdapter<MyItemBean> {

    public MyItemAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my);
    }

    @Override
    public void bindData(XViewHolder xViewHolder, MyItemBean itemData, int position) {
        xViewHolder.setText(com.syririx.xweb.R.id.tv, itemData.getShowText());
        XImage.getInstance().load((ImageView) xViewHolder.getView(com.syririx.xweb.R.id.iv), itemData.getIcon(), R.mipmap.ic_placeholder_standard);
    }
}
