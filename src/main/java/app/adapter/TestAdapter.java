/*
 * Binds a list of named entries. Each row shows the item's name, and tapping the text runs the
 * listener carried by the item itself.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.unischool.fltrpxqh.R;

import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.minobex.organ.newstandard.bean.TestBean;

public class TestAdapter extends XRecyclerViewAdapter<TestBean> {

    public TestAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_test);
    }

    @Override
    public void bindData(XViewHolder xViewHolder, TestBean itemData, int position) {
        xViewHolder.setText(com.syririx.xweb.R.id.tv, itemData.getName());
        // The listener comes from the bean, so the code that builds the list decides each row's
        // action, not the adapter.
        xViewHolder.setOnClickListener(com.syririx.xweb.R.id.tv, itemData.getListener());
    }
}
