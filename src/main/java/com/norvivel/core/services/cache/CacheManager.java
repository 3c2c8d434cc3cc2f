/*
 * Reads and writes Serializable objects in the app's private file cache, using AsyncTask so the
 * file work runs off the calling thread. An asynchronous read stores its handler in a shared
 * field, cancels any read still pending and starts a CacheTask whose result goes to that handler.
 * Writes start a SaveCacheTask and report nothing back. Expiry checks, removal and the
 * one-argument read call CacheUtils directly on the caller's thread, and all of them need context
 * set through the constructor.
 */
package com.norvivel.core.services.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.norvivel.core.services.api.HttpResponseHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class CacheManager<T extends Serializable> {

	public Context context;
	public AsyncTask<String, Void, T> mCacheTask;
	/**
	 * Handler for the latest asynchronous read; CacheTask reads this field when it completes, so
	 * each new read replaces it.
	 */
	public HttpResponseHandler handler;

	public CacheManager() {
	}
	
	public CacheManager(Context context) {
		this.context = context;
	}

	/**
	 * expireTime is in minutes; null selects the network-based default in CacheUtils.
	 */
	public boolean isExpired(String key, Long expireTime) {
		return CacheUtils.cacheExpired(context, key, expireTime);
	}

	public boolean isExpired(String key) {
		return this.isExpired(key, null);
	}

	/**
	 * Blocks the calling thread; returns null for a missing or unreadable file.
	 */
	public Serializable read(String key) {
		return CacheUtils.readObject(context, key);
	}

	public void read(String key, HttpResponseHandler<T> handler) {
		this.readObjectFromCache(key, null, handler);
	}
	
	public void read(String key, Long expireTime, HttpResponseHandler<T> handler) {
		this.readObjectFromCache(key, expireTime, handler);
	}
	
	public void write(T t, String key) {
		this.writeObjectToCache(t, key);
	}

	public void remove(String key) {
		CacheUtils.delete(context, key);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			// cancel(true) may interrupt the running read, and a cancelled AsyncTask skips
			// onPostExecute, so only the newest read calls the handler.
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	/**
	 * Always returns null; the object is delivered later through handler.onSuccess.
	 */
	private T readObjectFromCache(String key, Long expireTime, HttpResponseHandler<T> handler) {
		this.handler = handler;
		cancelReadCacheTask();
		mCacheTask = new CacheTask(context).execute(key);
		return null;
	}
	
	private void writeObjectToCache(T t, String key) {
		new SaveCacheTask(context, t, key).execute();
	}

	public class CacheTask extends AsyncTask<String, Void, T> {

		public final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			// The weak reference lets the Context be collected while the task runs; a cleared
			// reference reaches readObject as null, which then returns null.
			mContext = new WeakReference<Context>(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public T doInBackground(String... params) {
			Serializable data = CacheUtils.readObject(mContext.get(), params[0]);
			if (data == null) {
				return null;
			}

			// Under erasure this cast is unchecked, so a stored object of another type is not
			// rejected here.
			return (T) data;
		}

		@Override
		public void onPostExecute(T t) {
			super.onPostExecute(t);
			// A null result means no handler call at all.
			if (t != null) {
				handler.onSuccess(1, t);
			}
		}
	}

	public class SaveCacheTask extends AsyncTask<Void, Void, Void> {

		public final WeakReference<Context> mContext;
		public final Serializable seri;
		public final String key;

		private SaveCacheTask(Context context, Serializable seri, String key) {
			mContext = new WeakReference<Context>(context);
			this.seri = seri;
			this.key = key;
		}

		@Override
		public Void doInBackground(Void... params) {
			// The boolean from saveObject is dropped, so a failed write goes unreported.
			CacheUtils.saveObject(mContext.get(), seri, key);
			return null;
		}
	}

}
