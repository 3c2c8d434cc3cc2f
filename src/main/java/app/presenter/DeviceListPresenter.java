/*
 * Lists and removes devices via getDevices and deleteDevice on m, registering every Disposable
 * with addSubscription. Load and removal errors go to separate callbacks, onLoadError and
 * onRemoveError, which carry only the message text and not the result code.
 */
package app.presenter;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;
import com.minobex.organ.newstandard.bean.DeviceBean;

import app.network.AccountModel;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class DeviceListPresenter extends BasePresenter<AccountModel, DeviceListPresenter.DeviceListView> {
    public DeviceListPresenter(DeviceListView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public interface DeviceListView extends BaseContract.IView {
        void showDevices(List<DeviceBean> data);
        void onRemoveSuccess();
        void onRemoveError(String error);
        void onLoadError(String error);
    }

    /**
     * The view is told only success or failure; nothing here reloads the list after a successful
     * removal, so a refresh needs a separate loadDevices call.
     */
    public void removeDevice(String id) {
        try {
            m.deleteDevice(id).subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onError(String code, String msg) {
                    v.onRemoveError(msg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onSuccess(String it) {
                    v.onRemoveSuccess();
                }
            });
        } catch (Exception e) {
        }
    }

    public void loadDevices() {
        try {
            // The list is handed to the view exactly as delivered, without filtering or caching.
            m.getDevices().subscribe(new HttpResultSubscriber<List<DeviceBean>>() {
                @Override
                public void onSuccess(List<DeviceBean> data) {
                    v.showDevices(data);
                }

                @Override
                public void onError(String code, String msg) {
                    v.onLoadError(msg);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }
            });
        } catch (Exception e) {
        }
    }
}
