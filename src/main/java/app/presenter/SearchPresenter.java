/*
 * Sends an encoded image to scanOcr and hands the returned string, or the error message, to
 * SearchView.
 */
package app.presenter;

import app.network.AccountModel;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;

import io.reactivex.disposables.Disposable;

public class SearchPresenter extends BasePresenter<AccountModel, SearchPresenter.SearchView> {

    public SearchPresenter(SearchView view) {
        super(view);
    }

    /**
     * Expects the image already Base64-encoded and passes it unchanged to scanOcr. Any exception
     * thrown while building or subscribing is caught and dropped without reaching the view.
     */
    public void search(String base64Image) {
        try {
            m.scanOcr(base64Image).subscribe(new HttpResultSubscriber<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onSuccess(String s) {
                    // The string is shown exactly as returned, with no null or empty check.
                    v.showResult(s);
                }

                @Override
                public void onError(String code, String message) {
                    v.showError(message);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public AccountModel getModel() {
        // Returns a new AccountModel on each call, as the other presenters do.
        return new AccountModel();
    }

    public interface SearchView extends BaseContract.IView {

        /**
         * 显示搜索结果
         *
         * @param html
         */
        void showResult(String html);

        /**
         * 显示搜索错误
         *
         * @param message
         */
        void showError(String message);
    }
}
