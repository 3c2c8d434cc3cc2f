/*
 * Binds one row per device on the account, showing the device name, brand and model, the last
 * login time and a phone or pad icon. The row for the device running the app shows a local label
 * in place of the delete button. Delete taps are passed on through the adapter's child-click
 * binding.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.unischool.fltrpxqh.R;

import com.syririx.xutilslib.Judge;
import com.syririx.xutilslib.XDeviceUtil;
import com.syririx.xwidget.adapter.XRecyclerViewAdapter;
import com.syririx.xwidget.adapter.XViewHolder;
import com.minobex.organ.newstandard.bean.DeviceBean;

import common.utils.ResUtils;

public class DeviceAdapter extends XRecyclerViewAdapter<DeviceBean> {

    public DeviceAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_device);
    }

    @Override
    public void bindData(XViewHolder xViewHolder, DeviceBean itemData, int position) {
        xViewHolder.setText(com.syririx.xhybrid.R.id.tv_title, itemData.getDeviceName());
        String model = itemData.getBrand() + " " + itemData.getModel();
        xViewHolder.setText(R.id.tv_model, String.format(ResUtils.getString(R.string.device_model), model));
        // The local device is found by matching XDeviceUtil's device id against the item's device
        // id.
        if (XDeviceUtil.getDeviceID().equals(itemData.getDeviceId())) {
            xViewHolder.setVisible(R.id.iv_del, false);
            xViewHolder.setVisible(R.id.tv_local, true);
        } else {
            xViewHolder.setVisible(R.id.tv_local, false);
            xViewHolder.setVisible(R.id.iv_del, true);
        }
        // The child click is bound on every row, including the local one whose iv_del is hidden.
        xViewHolder.bindChildClick(R.id.iv_del);
        String deviceModel = itemData.getModel();
        if (Judge.isNotEmpty(deviceModel)) {
            // A model that starts with pad. or contains pad in any case gets the pad icon, with
            // pad. removed from the name. Any other model gets the phone icon, with phone.
            // removed. An empty model leaves iv_type as it was.
            if (deviceModel.startsWith("pad.") || deviceModel.toLowerCase().contains("pad")) {
                deviceModel = deviceModel.replace("pad.", "");
                xViewHolder.setImageResource(com.minobex.sdkns.R.id.iv_type, R.mipmap.device_pad);
            } else {
                deviceModel = deviceModel.replace("phone.", "");
                xViewHolder.setImageResource(com.minobex.sdkns.R.id.iv_type, R.mipmap.device_phone);
            }
        }
        // The divider is hidden only for the item that indexOf finds at index 0, so the first row
        // has no line above it.
        if (dataLists.indexOf(itemData) == 0) {
            xViewHolder.setVisible(R.id.v_view, false);
        } else {
            xViewHolder.setVisible(R.id.v_view, true);
        }
        xViewHolder.setText(R.id.tv_recent, String.format(ResUtils.getString(R.string.device_recent), itemData.getLastLoginTime()));
    }

}
