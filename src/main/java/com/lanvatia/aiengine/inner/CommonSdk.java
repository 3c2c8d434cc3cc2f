/*
 * Manages one native engine handle, mAIEngine, through a session lifecycle: aiengine_new creates
 * it (deleting any previous one), aiengine_start registers a callback and opens a session,
 * aiengine_feed writes data, aiengine_stop marks the end point, aiengine_cancel_all aborts, and
 * aiengine_delete releases it. Every instance method does its checks and native calls while
 * holding mLock, and a handle of 0 means no engine. mCurCallback marks a started session, and
 * mCallbackTable keeps the callbacks that may still receive results. Native failures become
 * ErrIdException through the static helpers. These helpers read the native last error code and
 * text, and fall back to 900012 when the code is 0 or the native query fails to link. Native
 * deletion always runs on its own thread.
 */
package com.lanvatia.aiengine.inner;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * aiengine相关接口，用于实现会话，对接native端的函数
 */
public class CommonSdk {

    /**
     * The three log helpers send messages to AILog at error, warning and info level under one
     * shared tag.
     */
    static private void _loge(String m) {
        AILog.e("lanvatia", m);
    }

    static private void _logw(String m) {
        AILog.w("lanvatia", m);
    }

    static private void _logi(String m) {
        AILog.i("lanvatia", m);
    }


    /**
     * The caller must already have detached the handle from mAIEngine, because the thread works
     * only on the copy it is given. Starting a new thread lets callers that hold mLock return
     * without waiting for native deletion.
     */
    static public void _AIEngine_aiengine_delete(final long engine) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread waits about 2 ms before deleting; an interrupt only ends the wait
                // early, and deletion still runs.
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                }
                // The LogUpper entries before and after the native call bracket it, so an entry
                // without its matching _ret entry shows a call that never returned.
                LogUpper.singleton().append("aiengine_delete", null);
                _logi("AIEngine.aiengine_delete() before");
                com.lanvatia.AIEngine.aiengine_delete(engine);
                _logi("AIEngine.aiengine_delete() after");
                LogUpper.singleton().append("aiengine_delete_ret", null);
            }
        }).start();
    }

    /**
     * Builds the same error id and reason as the throw helpers but only logs them, because a
     * failed cancel is not raised to the caller. Example: ret=-3 with native code 0 gives errId
     * 900012 and the reason "aiengine_cancel(): ret=-3".
     */
    static public void logAIEngineCancelError(int ret) {
        int errId;
        String aiReason;
        try {
            errId = com.lanvatia.AIEngine.aiengine_get_last_error_code();
            String aiError = com.lanvatia.AIEngine.aiengine_get_last_error_text();
            if (0 == errId) {
                errId = 900012;
                aiReason = "aiengine_cancel(): ret=" + ret;
            } else {
                aiReason = "aiengine_cancel(): " + aiError;
            }
        } catch (LinkageError error) {
            AILog.n("lanvatia", error.getMessage());
            errId = 900012;
            aiReason = "aiengine_cancel(): ret=" + ret;
        }
        _loge("CommonSdk.aiengine_cancel(): " + "errId=" + errId + ", " + aiReason);
    }

    /**
     * Always throws; the method is void so that callers can end a failure branch with it. A native
     * code of 0 is replaced by 900012, and the reason then shows the ret value instead of the
     * native text.
     */
    static public void throwAIEngineFeedError(int ret) throws ErrIdException {
        int errId;
        String aiReason;
        try {
            errId = com.lanvatia.AIEngine.aiengine_get_last_error_code();
            String aiError = com.lanvatia.AIEngine.aiengine_get_last_error_text();
            if (0 == errId) {
                errId = 900012;
                aiReason = "aiengine_feed(): ret=" + ret;
            } else {
                aiReason = "aiengine_feed(): " + aiError;
            }
        } catch (LinkageError error) {
            AILog.n("lanvatia", error.getMessage());
            errId = 900012;
            aiReason = "aiengine_feed(): ret=" + ret;
        }
        _loge("CommonSdk.aiengine_feed(): " + "errId=" + errId + ", " + aiReason);
        throw ErrIdException.e(errId, aiReason);
    }

    /**
     * aiengine_new gives no return code, so the reason always carries the native error text, even
     * when the code is 0; only the id is replaced by 900012 in that case.
     */
    static public void throwAIEngineNewError() throws ErrIdException {
        int errId;
        String aiReason;
        try {
            errId = com.lanvatia.AIEngine.aiengine_get_last_error_code();
            String aiError = com.lanvatia.AIEngine.aiengine_get_last_error_text();
            aiReason = "aiengine_new(): " + aiError;
            if (0 == errId) {
                errId = 900012;
            }
        } catch (LinkageError error) {
            AILog.n("lanvatia", error.getMessage());
            errId = 900012;
            aiReason = "aiengine_new() fail";
        }
        _loge("CommonSdk.aiengine_new(): " + "errId=" + errId + ", " + aiReason);
        throw ErrIdException.e(errId, aiReason);
    }

    /**
     * Same pattern as the feed helper: native code and text when the code is set, otherwise 900012
     * with the start return code.
     */
    static public void throwAIEngineStartError(int ret) throws ErrIdException {
        int errId;
        String aiReason;
        try {
            errId = com.lanvatia.AIEngine.aiengine_get_last_error_code();
            String aiError = com.lanvatia.AIEngine.aiengine_get_last_error_text();
            if (0 == errId) {
                errId = 900012;
                aiReason = "aiengine_start(): ret=" + ret;
            } else {
                aiReason = "aiengine_start(): " + aiError;
            }
        } catch (LinkageError error) {
            AILog.n("lanvatia", error.getMessage());
            errId = 900012;
            aiReason = "aiengine_start(): ret=" + ret;
        }
        _loge("CommonSdk.aiengine_start(): " + "errId=" + errId + ", " + aiReason);
        throw ErrIdException.e(errId, aiReason);
    }

    /**
     * Same pattern for a failed stop; it is called while mLock is still held, and mCurCallback is
     * left unchanged.
     */
    static public void throwAIEngineStopError(int ret) throws ErrIdException {
        int errId;
        String aiReason;
        try {
            errId = com.lanvatia.AIEngine.aiengine_get_last_error_code();
            String aiError = com.lanvatia.AIEngine.aiengine_get_last_error_text();
            if (0 == errId) {
                errId = 900012;
                aiReason = "aiengine_stop(): ret=" + ret;
            } else {
                aiReason = "aiengine_stop(): " + aiError;
            }
        } catch (LinkageError error) {
            AILog.n("lanvatia", error.getMessage());
            errId = 900012;
            aiReason = "aiengine_stop(): ret=" + ret;
        }
        _loge("CommonSdk.aiengine_stop(): " + "errId=" + errId + ", " + aiReason);
        throw ErrIdException.e(errId, aiReason);
    }

    /**
     * Native handle, or 0 when none exists. Writes happen under mLock; the field is volatile so
     * that cEngine, which reads without the lock, sees the latest value.
     */
    public volatile long mAIEngine = 0;
    /**
     * Holds the callbacks that may still receive native results; cancel, delete and a repeated new
     * empty it.
     */
    final public AIEngineCallbackTable mCallbackTable = new AIEngineCallbackTable();
    /**
     * Non-null only between a successful start and the next stop, cancel or delete; while set, a
     * second start is rejected with 900011.
     */
    public AIEngineCallback mCurCallback = null;
    /**
     * Guards the native calls and the changes to the three fields above, so that two threads can
     * never call into the same handle at once.
     */
    final public Object mLock = new Object();

    /**
     * 释放所有回调及对应的listener，取消会话
     */
    public void aiengine_cancel_all() {
        _logi("CommonSdk.aiengine_cancel_all()");
        synchronized (mLock) {
            if (0 == mAIEngine) {
                return;
            }

            // Calling without an engine is a silent no-op, not an error.
            LogUpper.singleton().append("aiengine_cancel", null);
            _logi("AIEngine.aiengine_cancel() before");
            int ret = com.lanvatia.AIEngine.aiengine_cancel(mAIEngine);
            _logi("AIEngine.aiengine_cancel() after");
            LogUpper.singleton().append("aiengine_cancel_ret", "ret: " + ret);

            // Callbacks are dropped and the current relay is cut whatever ret is, so no listener
            // receives results after a cancel, even a failed one.
            mCallbackTable.removeAll();
            if (mCurCallback != null) {
                mCurCallback.clearRelay();
                mCurCallback = null;
            }

            // A nonzero ret is only logged and never thrown, unlike feed, start and stop.
            if (0 == ret) {
                return;
            }
            logAIEngineCancelError(ret);
        }
    }

    /**
     * 释放所有资源，包括回调及对应的listener，底层异步删除
     */
    public void aiengine_delete() {
        _logi("CommonSdk.aiengine_delete()");
        synchronized (mLock) {
            if (0 == mAIEngine) {
                return;
            }

            // The handle is copied and the field is zeroed before the asynchronous delete is
            // scheduled, so any later call made under mLock sees 0 and never reaches a handle that
            // is being freed.
            long engine = mAIEngine;
            mAIEngine = 0;
            mCallbackTable.removeAll();
            if (mCurCallback != null) {
                mCurCallback.clearRelay();
                mCurCallback = null;
            }

            CommonSdk._AIEngine_aiengine_delete(engine);
        }
    }

    /**
     * 底层接口feed方法，写入数据
     *
     * @param inputId 类型 byte[] 写入的数据
     * @param length  类型 int 数据长度
     * @throws ErrIdException 底层写入失败时
     */
    public void aiengine_feed(@NonNull byte[] inputId, int length) throws ErrIdException {
        // With no engine the data is dropped silently rather than raising an error.
        _logi("CommonSdk.aiengine_feed(): " + length);
        synchronized (mLock) {
            if (0 == mAIEngine) {
                return;
            }

            _logi("AIEngine.aiengine_feed() before");
            // length is passed on as given and is not checked here against inputId.length.
            int ret = com.lanvatia.AIEngine.aiengine_feed(mAIEngine, inputId, length);
            _logi("AIEngine.aiengine_feed() after");
            if (ret == 0) {
                return;
            }
            // Thrown while mLock is still held; the engine and mCurCallback stay as they were.
            throwAIEngineFeedError(ret);
        }
    }

    /**
     * 如果重复创建会先删除旧的engine
     *
     * @param resBin   类型 String, 传给底层 aiengine_new 的参数
     * @param cloudUrl 类型 Context
     * @throws ErrIdException 新建失败时候
     */
    public void aiengine_new(
            @NonNull String resBin,
            @NonNull Context cloudUrl
    ) throws ErrIdException {
        _logi("CommonSdk.aiengine_new(): " + resBin);

        synchronized (mLock) {

            //避免重复创建
            if (0 != mAIEngine) {
                _logw("aiengine_new repeatedly, now call aiengine_delete() first.");

                // The same teardown as aiengine_delete, done inline because the lock is already
                // held.
                long engine = mAIEngine;
                mAIEngine = 0;
                mCallbackTable.removeAll();
                if (mCurCallback != null) {
                    mCurCallback.clearRelay();
                    mCurCallback = null;
                }

                CommonSdk._AIEngine_aiengine_delete(engine);
            }

            LogUpper.singleton().append("aiengine_new", null);
            _logi("AIEngine.aiengine_new() before");
            // The parameter named cloudUrl is an Android Context, passed straight to the native
            // call.
            long engine = com.lanvatia.AIEngine.aiengine_new(resBin, cloudUrl);
            _logi("AIEngine.aiengine_new() after");
            LogUpper.singleton().append("aiengine_new_ret", "ret: " + engine);

            // A handle of 0 means failure: mAIEngine stays 0, so a later start throws 900013 and
            // feed, stop and cancel return without effect.
            if (0 != engine) {
                mAIEngine = engine;
                return;
            }
            throwAIEngineNewError();
        }
    }

    /**
     * 启动一次引擎
     *
     * @param coreParm 类型：String
     * @param tokenId  类型：byte[]
     * @param callback 类型：CommonSdkCallback
     * @param userData 类型：Object
     * @throws ErrIdException 引擎未创建、已启动或启动失败时候
     */
    public void aiengine_start(
            @NonNull String coreParm,
            @NonNull byte[] tokenId,
            @NonNull CommonSdkCallback callback,
            @NonNull Object userData
    ) throws ErrIdException {
        _logi("CommonSdk.aiengine_start(): " + coreParm);

        synchronized (mLock) {
            // The checks run in order: first a missing engine (900013), then an already started
            // session (900011), before anything is registered.
            if (0 == mAIEngine) {
                String error = "the inner aiengine is not created or has been deleted";
                int errId = 900013;
                _loge("CommonSdk.aiengine_start(): " + "errId=" + errId + ", " + error);
                throw ErrIdException.e(errId, error);
            }

            if (mCurCallback != null) {
                String error = "the inner aiengine is already started";
                int errId = 900011;
                _loge("CommonSdk.aiengine_start(): " + "errId=" + errId + ", " + error);
                throw ErrIdException.e(errId, error);
            }

            // The callback is added to the table before the native call and removed again on
            // failure, so a failed start leaves mCallbackTable as it was and mCurCallback null.
            mCurCallback = new AIEngineCallback(callback, mCallbackTable);
            mCallbackTable.add(mCurCallback);

            LogUpper.singleton().append("aiengine_start", null);
            _logi("AIEngine.aiengine_start() before");
            int ret = com.lanvatia.AIEngine.aiengine_start(mAIEngine, coreParm, tokenId, mCurCallback, userData);
            _logi("AIEngine.aiengine_start() after");

            if (ret == 0) {
                // The tokenId is logged only on success, decoded as UTF-8 up to its first zero
                // byte.
                LogUpper.singleton().append("aiengine_start_ret", "ret: " + ret
                        + " tokenId: " + FUN.bytesToUTF8String(tokenId));
                return;
            }
            LogUpper.singleton().append("aiengine_start_ret", "ret: " + ret);
            mCallbackTable.remove(mCurCallback);
            mCurCallback.clearRelay();
            mCurCallback = null;

            throwAIEngineStartError(ret);
        }
    }

    /**
     * 指定结束点
     *
     * @throws ErrIdException 停止出错时候
     */
    public void aiengine_stop() throws ErrIdException {
        _logi("CommonSdk.aiengine_stop()");
        synchronized (mLock) {
            if (0 == mAIEngine) {
                return;
            }

            LogUpper.singleton().append("aiengine_stop", null);
            _logi("AIEngine.aiengine_stop() before");
            int ret = com.lanvatia.AIEngine.aiengine_stop(mAIEngine);
            _logi("AIEngine.aiengine_stop() after");
            LogUpper.singleton().append("aiengine_stop_ret", "ret: " + ret);

            if (0 == ret) {
                //停止不清理监听，等结果
                mCurCallback = null;
                return;
            }
            // On failure mCurCallback is kept, so the next start is rejected with 900011 until
            // cancel or delete runs.
            throwAIEngineStopError(ret);
        }
    }

    /**
     * Returns the raw handle without taking the lock; it may be 0, or may already be freed, if
     * another thread deletes the engine right after the read.
     */
    public long cEngine() {
        return mAIEngine;
    }
}
