/*
 * Loads a paged list either from the network or from a local cache and merges each page into the
 * list adapter. A request goes through requestData, which picks the network (sendRequestData) or a
 * CacheTask. A network reply reaches mHandler, then executeSuccess, then a ParserTask that parses
 * off the main thread, saves good pages through SaveCacheTask and falls back to the cache if
 * parsing fails. Both load paths end in executeOnLoadDataSuccess, and the cache path also calls
 * executeOnLoadFinish. The fields mCurrentPage, mState, mAdapter and mCache are shared by every
 * path.
 */
package com.minobex.ns.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minobex.ns.Constants;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.Page;
import com.norvivel.core.services.api.HttpResponseHandler;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.TDevice;

import net.http.client.header.HttpHeader;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public abstract class BasePageFragment<T extends Entity> extends BaseListFragment<T>
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Holds the running cache read so a new read can cancel it first; a cancelled AsyncTask skips
     * onPostExecute, so a stale read cannot add its page.
     */
    public AsyncTask<String, Void, Page<T>> mCacheTask;
    /**
     * Held for the same reason as mCacheTask: a newer reply replaces any parse still running.
     */
    public BasePageFragment<T>.ParserTask mParserTask;

    public HttpResponseHandler mHandler = new HttpResponseHandler() {

        @Override
        public void onSuccess(final int statusCode, final HttpHeader[] headers, final String t) {
            executeSuccess(t);
        }

        @Override
        public void onFailure(final int statusCode, final HttpHeader[] headers, final String errorMsg, final Throwable t) {
            super.onFailure(statusCode, headers, errorMsg, t);
            // network error
            mErrorLayout.setErrorType(1);
        }
    };

    /**
     * Clears the field after cancelling so a later call does not cancel a finished task again.
     */
    private void cancelParserTask() {
        if (mParserTask != null) {
            mParserTask.cancel(true);
            mParserTask = null;
        }
    }

    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }

    private void executeParserTask(Object data) {
        cancelParserTask();
        mParserTask = new ParserTask(data);
        mParserTask.execute();
    }

    /**
     * Offline, this returns true even when no cache entry exists. Online, the cache is used only
     * for page 1 with a stored entry and no refresh. For example, page 2 online gives false, so it
     * goes to the network.
     */
    private boolean isReadCacheData(String cacheKey, boolean isRefresh) {
        if (!TDevice.hasInternet())
            return true;

        boolean isCache = false;
        if (mCache.getAsObject(cacheKey) == null)
            isCache = false;
        else if (isRefresh)
            isCache = false;
        else if (mCurrentPage == 1)
            isCache = true;
        return isCache;
    }

    private void readCacheData(String cacheKey) {
        cancelReadCacheTask();
        mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
    }

    /**
     * Page 1 replaces the adapter contents; later pages append.
     */
    public void executeOnLoadDataSuccess(Page<T> list) {
        if (mCurrentPage == 1)
            mAdapter.clear();
        // drop entries the adapter already holds
        for (int i = 0; i < list.getResult().size(); i++) {
            // After a removal, i is stepped back so the element that shifted into slot i is still
            // checked. For [a,b,c] with b already held, b is removed at i=1, i returns to 0 and
            // then 1, so c is checked.
            if (compareTo(mAdapter.getData(), (Entity) list.getResult().get(i))) {
                list.getResult().remove(i);
                i--;
            }
        }
        // adapter states: 0 empty, 1 more to load, 2 no more
        int adpSate;
        // The state is set before addData, so it describes the list as it will be once the new
        // items are added.
        if (mAdapter.getCount() + list.getResult().size() == 0) {
            adpSate = 0;
        } else if (!list.isHasNext()) {
            adpSate = 2;
            mAdapter.notifyDataSetChanged();
        } else {
            adpSate = 1;
        }
        mAdapter.setState(adpSate);
        mAdapter.addData(list.getResult());
        // With exactly one item, needShowEmptyNoData decides between hiding the empty layout and
        // forcing state 0.
        if (mAdapter.getCount() == 1) {
            if (needShowEmptyNoData()) {
                endExecuted();
            } else {
                mAdapter.setState(0);
                mAdapter.notifyDataSetChanged();
            }
        } else if (mCurrentPage == 1 && mState == 0) {
            hideEmptyLayout();
        }
    }

    public void executeSuccess(Object data) {
        // The refresh time is stored before the isAdded check, so it is recorded even when the
        // fragment is detached.
        if (mCurrentPage == 1 && needAutoRefresh()) {
            // 更新加载数据时间
            BaseAppContext.getInstance();
            BaseApplication.putToLastRefreshTime(getCacheKey(),
                    StringUtils.getCurTimeStr());
        }
        if (!isAdded())
            return;
        if (mState == 1) onRefreshNetworkSuccess();
        executeParserTask(data);
    }

    @Override
    public void requestData(boolean isRefresh) {
        String key = getCacheKey();
        // noCached() forces the network whatever the cache holds.
        if (noCached() || !isReadCacheData(key, isRefresh)) {
            sendRequestData();
        } else {
            if (!isAdded())
                return;
            readCacheData(key);
        }
    }

    public class CacheTask extends AsyncTask<String, Void, Page<T>> {
        public final WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public Page<T> doInBackground(String... params) {
            Object seri = mCache.getAsObject(params[0]);
            // The stored object is cast to Serializable before readPage turns it back into a page.
            return readPage((Serializable) seri);
        }

        @Override
        public void onPostExecute(Page<T> list) {
            super.onPostExecute(list);
            if (list != null) {
                executeOnLoadDataSuccess(list);
            } else {
                // A missing or unreadable cache entry is reported as a load error, and
                // executeOnLoadFinish still runs after it.
                executeOnLoadDataError(null);
            }
            executeOnLoadFinish();
        }
    }

    public class ParserTask extends AsyncTask<Void, Void, String> {

        public Object obj;
        public Page<T> data;
        public boolean parserError;

        public ParserTask(Object data) {
            this.obj = data;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // The reply is expected to be a String; any other type throws here, is caught, and
                // is treated as a parse error.
                data = parsePage((String) obj);
                // The save runs on its own task, started from this worker thread, and only for
                // a page that passes OK().
                if (data != null && data.OK())
                    new SaveCacheTask(getActivity(), data, getCacheKey()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                parserError = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // On failure, the cache path takes over and calls executeOnLoadFinish itself, so it is
            // not called here.
            if (parserError || data == null || !data.OK()) {
                readCacheData(getCacheKey());
            } else {
                executeOnLoadDataSuccess(data);
                executeOnLoadFinish();
            }
        }
    }

    public class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<Context> mContext;
        public final Page<T> data;
        public final String key;

        private SaveCacheTask(Context context, Page<T> data, String key) {
            mContext = new WeakReference<Context>(context);
            this.data = data;
            this.key = key;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The page is stored under the fragment's cache key with the CACHE_TIME_30MIN
            // lifetime.
            mCache.put(key, data, Constants.CACHE_TIME_30MIN);
            return null;
        }
    }

    public void endExecuted() {
        hideEmptyLayout();
    }

}
