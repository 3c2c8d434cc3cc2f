/*
 * Loads the book list and app-wide configuration through AccountModel requests, each registering
 * its Disposable with addSubscription. The book list is cached per user in SPUtils as JSON under
 * "localList" plus the user id. It is written on every successful fetch and read back when a fetch
 * fails, so a logged-in user still sees the last known list. loadVipConfig stores the host white
 * list and hands version info to AppUpdateManager, while syncData fires checkDevice and ignores
 * its outcome.
 */
package app.presenter;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.common.UserManager;
import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xnet.HttpResultSubscriber;
import com.syririx.xutilslib.Judge;
import com.minobex.organ.newstandard.bean.BookBean;
import com.minobex.organ.newstandard.bean.VipConfigBean;

import app.dialog.AppUpdateManager;
import app.network.AccountModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends BasePresenter<AccountModel, BookListPresenter.BookListView> {
    public BookListPresenter(BookListView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }

    public interface BookListView extends BaseContract.IView {
        void showBookList(List<BookBean> data);
    }

    public void loadBookList() {
        try {
            // The surrounding try/catch only swallows exceptions thrown while building or
            // subscribing to the request; failures of the request itself arrive in onError.
            m.getBooks().subscribe(new HttpResultSubscriber<List<BookBean>>() {
                @Override
                public void onSuccess(List<BookBean> data) {
                    // Nothing is cached or shown unless a user is logged in, because the cache key
                    // needs the user's id; a logged-out view receives no callback at all.
                    if (UserManager.getInstance().isLogin()) {
                        SPUtils.save("localList" + UserManager.getInstance().getUser().getId(), JSON.toJSONString(data));
                        v.showBookList(data);
                    }
                }
                @Override
                public void onError(String code, String msg) {
                    if (UserManager.getInstance().isLogin()) {
                        // Falls back to this user's cached JSON, or to an empty list when none is
                        // stored, so a logged-in view always receives some list.
                        if (!Judge.isEmpty(SPUtils.get("localList" + UserManager.getInstance().getUser().getId()))) {
                            v.showBookList(JSON.parseArray(SPUtils.get("localList" + UserManager.getInstance().getUser().getId()), BookBean.class));
                        } else {
                            v.showBookList(new ArrayList<>());
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }
            });
        } catch (Exception e) {
        }
    }

    public void loadVipConfig() {
        try {
            m.getVipConfig().subscribe(new HttpResultSubscriber<VipConfigBean>() {
                @Override
                public void onSuccess(VipConfigBean data) {
                    // The white list is kept as a JSON array string under "H5FilterList",
                    // replacing any earlier value; on error nothing stored is touched.
                    SPUtils.save("H5FilterList", JSON.toJSONString(data.getHostWhiteList()));
                    AppUpdateManager.getInstance().setVersionInfo(data.getVersionInfo());
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onError(String code, String msg) {
                }
            });
        } catch (Exception e) {
        }
    }
    public void syncData() {
        try {
            m.checkDevice().subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onSuccess(String data) {

                }
                @Override
                public void onError(String code, String msg) {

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
