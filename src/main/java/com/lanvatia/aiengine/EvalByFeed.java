/*
 * Runs one evaluation session in which the caller supplies the audio. start() opens the inner
 * engine and keeps the token it returns, feed() passes buffers on, and stop() or cancel() ends the
 * session. Engine callbacks go through the shared work executor into onEvalResult(), which filters
 * them by session state and token before calling the listener. Every flag is written under mLock,
 * so the caller's methods and the callbacks run one at a time. Calls must go start, then any
 * number of feeds, then stop or cancel; feed or stop outside that order returns an error code and
 * never reaches the engine.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdk;
import com.lanvatia.aiengine.inner.CommonSdkCallback;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.aiengine.inner.LogUpper;
import com.lanvatia.aiengine.inner.SharedExecutor;

import java.util.Arrays;

import org.json.JSONObject;

public class EvalByFeed extends Eval {

  @NonNull
  public final CommonSdk mAgn;
  public EvalResultListener mResultListener = null;
  /**
   * Decoded from the buffer the engine fills in start(). It stays null until start succeeds, so no
   * result can match a token before then.
   */
  public String mTokenId = null;
  /**
   * Set once, by a successful start(), and never cleared, so each instance runs a single session.
   */
  public boolean mStartOK = false;
  public boolean mStopOK = false;
  public boolean mCancelOK = false;
  /**
   * Set when a result of type ERROR with a matching token arrives. After that, feed() and stop()
   * report success without touching the engine, and cancel() does nothing.
   */
  public volatile boolean mTerminated = false; // used in onEvalResult.
  /**
   * Only set for a matching token, and only used to log a warning if another result arrives.
   * mFiredLast is what actually drops results.
   */
  public boolean mRecvedLast = false;      // 是否收到最后一个result
  /**
   * Guards the listener: once a last result with a matching tokenId has been delivered, every later
   * result is dropped, so the listener sees at most one matching last result.
   */
  public boolean mFiredLast = false;
  /**
   * Guards every flag, the token and the listener, for both caller threads and executor threads.
   */
  public final Object mLock = new Object();


  /**
   * 注：需要调用eval的stop()或cancel()将其终止掉。
   */
  public EvalByFeed(@NonNull Engine engine) {
    mAgn = engine.innerEgn();
  }


  /**
   * Runs on an executor thread. A result with a mismatched token is logged but still passed to the
   * listener. For example, with expected token "A", a last result for "B" is delivered and
   * mFiredLast stays false, so a later last result for "A" is still delivered.
   */
  private void onEvalResult(EvalResult result) {
    AILog.n("lanvatia", "EvalByFeed.onEvalResult(): " + result);
    if (result.isLast()) {
      LogUpper.singleton().append("EvalByFeed.onEvalResult", result.tokenId() + " " +
        (result.type() == EvalResult.Type.RESULT ? "[RESULT]" :
        (result.type() == EvalResult.Type.ERROR ? "[ERROR]" :
          (result.type() == EvalResult.Type.BIN ? "[BIN]" :
            (result.type() == EvalResult.Type.UNKNOWN ? "[UNKNOWN]" : "[UNDEF]")))));
    }

    synchronized (mLock) {
      AILog.i("lanvatia", "synchronized EvalByFeed.onEvalResult()");
      // The callback is registered while start() holds mLock, so this task waits until start()
      // returns. If the engine start failed, mStartOK is still false here and the result is
      // dropped.
      if (!mStartOK) {
        AILog.n("lanvatia", "discard result: the eval has not started");
        return;
      }
      // This stays true after cancel(), so any result still in the executor queue is dropped.
      if (mCancelOK) { //已经在取消中或取消后，回调被丢弃
        AILog.n("lanvatia", "discard result: the eval has been canceled");
        return;
      }

      if (mRecvedLast) {
        AILog.w("lanvatia", "received the eof result more than one time");
      }
      if (mFiredLast) {
        AILog.n("lanvatia", "discard result: the eval has already fired the eof result");
        return;
      }
      boolean tokenIdMatch = (mTokenId != null && result.tokenId() != null && mTokenId.equals(result.tokenId()));
      if (!tokenIdMatch) {
        AILog.e("lanvatia", "result's tokenId not match, expect " + mTokenId + ", but " + result.tokenId());
      }
      if (result.isLast() && tokenIdMatch) {
        mRecvedLast = true;
      }
      // Ends the engine session unless stop() or an earlier error already ended it. If stop
      // throws, cancel_all is used instead, so the engine is not left running.
      if (result.type() == EvalResult.Type.ERROR && tokenIdMatch) {
        AILog.n("lanvatia", "result is an error, so stop inner aiengine if it's not stopped.");
        if (mStartOK && !mStopOK && !mCancelOK && !mTerminated) {
          try {
            mAgn.aiengine_stop();
          } catch (ErrIdException e) {
            mAgn.aiengine_cancel_all();
          }
        }
        // Set even when the engine was not stopped here, so feed() and stop() will not call the
        // engine again after any matching error.
        mTerminated = true;
      }

      if (!mFiredLast) {
        Eval.FireEvalResult(mResultListener, mTokenId, result);
        // Only a last result whose token matches closes delivery. A non-last error result is
        // delivered but does not block later results.
        if (result.isLast() && tokenIdMatch) {
          mFiredLast = true;
        }
      }
    }
  }


  /**
   * Does nothing before start, after an earlier cancel, or after an error has terminated the
   * session. It is allowed after stop(), and then drops the pending final result, because
   * onEvalResult discards everything once mCancelOK is set.
   */
  @Override
  public void cancel() {
    AILog.i("lanvatia", "EvalByFeed.cancel()");
    LogUpper.singleton().append("EvalByFeed.cancel", null);
    synchronized (mLock) {
      if (!mStartOK) {
        LogUpper.singleton().append("EvalByFeed.cancel_ret", null);
        return;
      }
      if (mCancelOK) {
        LogUpper.singleton().append("EvalByFeed.cancel_ret", null);
        return;
      }
      if (mTerminated) {
        LogUpper.singleton().append("EvalByFeed.cancel_ret", null);
        return;
      }
      mAgn.aiengine_cancel_all();
      mCancelOK = true;
      LogUpper.singleton().append("EvalByFeed.cancel_ret", null);
    }
  }


  @NonNull
  @Override
  public RetValue feed(byte[] buf, int len) {
    AILog.i("lanvatia", "EvalByFeed.feed()");
    synchronized (mLock) {
      if (!mStartOK) {
        return RetValue.err(900005, "don't call 'feed' before start");
      }
      if (mStopOK) {
        return RetValue.err(900005, "don't call 'feed' after stop");
      }
      if (mCancelOK) {
        return RetValue.err(900005, "don't call 'feed' after cancel");
      }
      if (mTerminated) { //已经异常终止, 不再导致用户失败
        return RetValue.ok();
      }
      // An empty or null buffer, or a non-positive len, is treated as success so callers need no
      // check of their own.
      if (buf == null || buf.length == 0 || len <= 0) {  // do nothing.
        return RetValue.ok();
      }
      try {
        mAgn.aiengine_feed(buf, len);
      } catch (ErrIdException e) {
        return RetValue.err(e.errId, e.error, e);
      }
      return RetValue.ok();
    }
  }

  @Override
  public boolean isStopped() {
    // Reports only a successful stop(). A session ended by an error or by cancel() still returns
    // false here.
    return this.mStopOK;
  }

  @Override
  public boolean isTerminated() {
    return this.mTerminated;
  }

  /*
   * @params param support key: userId, ...
   * @params out_tokenId buf size: 64 bytes
   */
  @NonNull
  @Override
  public RetValue start(Context context, StringBuilder out_tokenId, JSONObject param, EvalResultListener resultListener) {
    Eval.ReplaceUserIdOfParam(param);

    String text = null;  // text-param;
    if (param != null) {
      text = param.toString(); // json string;
    }

    AILog.i("lanvatia", "EvalByFeed.start(): " + text);
    LogUpper.singleton().append("EvalByFeed.start", null);

    synchronized (mLock) {
      if (context == null) {
        RetValue ret = RetValue.err(900002, "the argument 'context' is null");
        LogUpper.singleton().append("EvalByFeed.start_ret", ret.toString());
        return ret;
      }
      if (param == null) {
        RetValue ret = RetValue.err(900002, "the argument 'param' is null");
        LogUpper.singleton().append("EvalByFeed.start_ret", ret.toString());
        return ret;
      }

      if (text == null) {
        RetValue ret = RetValue.err(900004, "make start-text fail: encode json to string fail");
        LogUpper.singleton().append("EvalByFeed.start_ret", ret.toString());
        return ret;
      }

      // Holds even after stop or cancel: a new session needs a new instance.
      if (mStartOK) {
        RetValue ret = RetValue.err(900005, "don't call 'start' repeatedly");
        LogUpper.singleton().append("EvalByFeed.start_ret", ret.toString());
        return ret;
      }

      // The engine writes the session token into this 64-byte buffer.
      byte[] tokenIdBuf = new byte[64];
      Arrays.fill(tokenIdBuf, (byte) 0);
      try {
        // Each result is handed to the work executor, so the engine's calling thread never waits
        // on mLock. The queued task blocks until this method releases the lock, and by then
        // mStartOK and mTokenId are set.
        mAgn.aiengine_start(text, tokenIdBuf, new CommonSdkCallback() {
          @Override
          public void onResult(final EvalResult result) {
            SharedExecutor.workExecutor.submit(new Runnable() {
              @Override
              public void run() {
                EvalByFeed.this.onEvalResult(result);
              }
            });
          }
        }, context);
      } catch (ErrIdException e) {
        RetValue ret = RetValue.err(e.errId, e.error, e);
        LogUpper.singleton().append("EvalByFeed.start_ret", ret.toString());
        return ret;
      }

      mStartOK = true;
      mResultListener = resultListener;  // 重新设置了监听器
      mTokenId = FUN.bytesToUTF8String(tokenIdBuf);
      // Clears the builder so it holds only this token afterwards.
      out_tokenId.setLength(0);
      out_tokenId.append(mTokenId);
      LogUpper.singleton().append("EvalByFeed.start_ret", "ok " + mTokenId);
      return RetValue.ok();
    }
  }

  @NonNull
  @Override
  public RetValue stop() {
    AILog.i("lanvatia", "EvalByFeed.stop()");
    LogUpper.singleton().append("EvalByFeed.stop", null);

    synchronized (mLock) {
      RetValue ret = null;
      if (!mStartOK) {
        ret = RetValue.err(900005, "don't call 'stop' before start");
        LogUpper.singleton().append("EvalByFeed.stop_ret", ret.toString());
        return ret;
      }
      if (mStopOK) {
        ret = RetValue.err(900005, "don't call 'stop' after stop");
        LogUpper.singleton().append("EvalByFeed.stop_ret", ret.toString());
        return ret;
      }
      if (mCancelOK) {
        ret = RetValue.err(900005, "don't call 'stop' after cancel");
        LogUpper.singleton().append("EvalByFeed.stop_ret", ret.toString());
        return ret;
      }
      // Reports success without setting mStopOK, because the error path has already stopped or
      // canceled the engine.
      if (mTerminated) {
        LogUpper.singleton().append("EvalByFeed.stop_ret", "ok - terminated");
        return RetValue.ok();
      }
      try {
        // If the engine stop throws, mStopOK stays false, so the caller may retry stop() or call
        // cancel().
        mAgn.aiengine_stop();
      } catch (ErrIdException e) {
        ret = RetValue.err(e.errId, e.error, e);
        LogUpper.singleton().append("EvalByFeed.stop_ret", ret.toString());
        return ret;
      }
      // Results still arrive after this point and are delivered until a last result with a
      // matching token.
      mStopOK = true;
      LogUpper.singleton().append("EvalByFeed.stop_ret", "ok");
      return RetValue.ok();
    }
  }

}
