/*
 * Fetches a video list filtered by a title and passes the list, or the error message, to
 * VideoView.
 */
package app.presenter;

import app.network.AccountModel;

import com.syririx.xbase.mvp.BaseContract;
import com.syririx.xbase.mvp.BasePresenter;
import com.syririx.xnet.HttpResultSubscriber;
import com.minobex.organ.newstandard.bean.VideoListBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoPresenter extends BasePresenter<AccountModel,VideoPresenter.VideoView> {

    public VideoPresenter(VideoView view) {
        super(view);
    }

    @Override
    public AccountModel getModel() {
        return new AccountModel();
    }
    //获取数据
    public void loadVideos(String title){
        try {
            // The first two arguments are fixed, so only the title varies between calls, and it is
            // passed on unchanged.
            m.getVideoList(9,39,title).subscribe(new HttpResultSubscriber<List<VideoListBean>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addSubscription(disposable);
                }

                @Override
                public void onSuccess(List<VideoListBean> videoListBeans) {
                    // The list is forwarded as received, with no null or empty check, so the view
                    // must cope with either.
                    v.showVideos(videoListBeans);
                }

                @Override
                public void onError(String code, String message) {
                    v.showError(message);
                }
            });
        }catch (Exception e){
        }
    }

    public interface VideoView extends BaseContract.IView{

        //显示获取视频数据
        void showVideos(List<VideoListBean> videoListBeans);

        void showError(String message);
    }
}
