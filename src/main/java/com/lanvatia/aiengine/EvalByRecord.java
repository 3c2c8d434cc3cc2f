/*
 * Runs one evaluation session fed by the shared device recorder instead of by the caller. start()
 * starts the recorder first and then the inner engine. Recorder events reach the private handlers
 * through the nested listener, and each recorded frame is fed into the engine. Engine results come
 * back through the shared work executor into onEvalResult(). Each handler takes mLock and ignores
 * events before a successful start or after a cancel. mAgnUseByMe and mRecorderUseByMe track
 * whether this session still holds the engine and the recorder. The recorder stopping, whether
 * through stop() or on its own, is what stops the engine.
 */
package com.lanvatia.aiengine;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdk;
import com.lanvatia.aiengine.inner.CommonSdkCallback;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.aiengine.inner.LogUpper;
import com.lanvatia.aiengine.inner.SharedExecutor;
import com.lanvatia.media.RecordParam;
import com.lanvatia.media.Recorder;
import com.lanvatia.media.RecorderException;

import java.util.Arrays;

import org.json.JSONObject;

public class EvalByRecord extends Eval {

  @NonNull
  public final CommonSdk mAgn;
  /**
   * Built at construction from the given recorder's parameters and passed to Recorder.start() in
   * start().
   */
  public final RecordParam recordParam;
  public EvalResultListener mResultListener = null;
  public String mTokenId = null;
  public String mRecFilePath = null;      // 录音文件路径
  public boolean mStarted = false;
  public boolean mStopped = false;
  public boolean mCanceled = false;
  /**
   * Set only in doTerminate(). After it is set, the recorder handlers ignore events, and stop()
   * and cancel() do nothing to the engine or recorder.
   */
  public volatile boolean mTerminated = false; // used in onEvalResult and onRecord.
  /**
   * Set by onRecordStop only when stop() was not called first, so isStopped() also reports a stop
   * the recorder made on its own.
   */
  public volatile boolean mInnerAutoStopped = false; // 默认为false, true说明已经内部stop过了;
  public boolean mRecvedLast = false;     // 是否收到最后一个result
  /**
   * Once true, no further result reaches the listener, including the error results built in the
   * recorder handlers.
   */
  public boolean mFiredLast = false;
  public final Object mLock = new Object();


  /**
   * True from a successful start until the engine is stopped in onRecordStop or canceled. While
   * true, recorded frames are fed to the engine.
   */
  public boolean mAgnUseByMe = false;       // used in doTerminate() and the recorder callbacks.
  /**
   * True from a successful start until stop() stops the recorder, the recorder reports its stop,
   * or cancel/doTerminate resets it.
   */
  public boolean mRecorderUseByMe = false;  // used in doTerminate() and the recorder callbacks.

  public AudioManager mAudioManager;

  /**
   * 注：需要调用eval的stop()或cancel()将其终止掉。
   */
  public EvalByRecord(@NonNull Engine engine, AudioSrc.InnerRecorder recorder) {
    mAgn = engine.innerEgn();
    recordParam = new RecordParam(recorder.recordParam);
  }


  /**
   * Works like the feed-based handler, with two differences. A matching error tears down both the
   * engine and the recorder through doTerminate(). Each delivered result also carries the
   * recording path. That path is null until onRecordStop has run, so results that arrive while
   * recording have no path.
   */
  private void onEvalResult(EvalResult result) {
    AILog.n("lanvatia", "EvalByRecord.onEvalResult(): " + result);
    if (result.isLast()) {
      LogUpper.singleton().append("EvalByRecord.onEvalResult", result.tokenId() + " " +
        (result.type() == EvalResult.Type.RESULT ? "[RESULT]" :
          (result.type() == EvalResult.Type.ERROR ? "[ERROR]" :
            (result.type() == EvalResult.Type.BIN ? "[BIN]" :
              (result.type() == EvalResult.Type.UNKNOWN ? "[UNKNOWN]" : "[UNDEF]")))));
    }

    synchronized (mLock) {
      AILog.i("lanvatia", "synchronized EvalByRecord.onEvalResult()");
      if (!mStarted) {
        AILog.n("lanvatia", "discard result: the eval has not started");
        return;
      }
      if (mCanceled) {
        AILog.n("lanvatia", "discard result: the eval has been canceled");
        return;
      }

      if (mRecvedLast) {
        AILog.w("lanvatia", "received result after eof");
      }
      if (mFiredLast) {
        AILog.n("lanvatia", "discard result: the eval has already fired the eof result");
        return;
      }
      boolean tokenIdMatch = (mTokenId != null && result.tokenId() != null && mTokenId.equals(result.tokenId()));
      if (!tokenIdMatch) {
        AILog.e("lanvatia", "the tokenId not match, expect " + mTokenId + ", but " + result.tokenId());
      }
      if (result.isLast() && tokenIdMatch) {
        mRecvedLast = true;
      }
      if (result.type() == EvalResult.Type.ERROR && tokenIdMatch) {
        AILog.n("lanvatia", "result is an error, so stop inner aiengine and recorder if they're not stopped.");
        // doTerminate() cancels the engine instead of stopping it, and resets the recorder if it
        // is still held.
        doTerminate();
      }
      if (!mFiredLast) {
        result.setRecFilePath(mRecFilePath); // 给结果设置录音文件路径;
        Eval.FireEvalResult(mResultListener, mTokenId, result);
        if (result.isLast() && tokenIdMatch) {
          mFiredLast = true;
        }
      }
    }
  }


  /**
   * Every caller holds mLock. mTerminated makes this run once; a second call changes nothing. It
   * notifies RecorderNotify of a stop only if the recorder was still held. That fireOnStop is
   * separate from the one _RecorderListener sends on recorder errors and stops.
   */
  private void doTerminate() {
    LogUpper logger = LogUpper.singleton();
    if (!mTerminated) {
      if (mAgnUseByMe) {
        mAgn.aiengine_cancel_all();
        mAgnUseByMe = false;
      }
      if (mRecorderUseByMe) {
        logger.append("Recorder.reset", null);
        Recorder.sharedInstance().reset();
        mRecorderUseByMe = false;
        RecorderNotify.sharedInstance().fireOnStop();
      }
      mTerminated = true;
    }
  }

  /**
   * Turns a recorder failure into a final ERROR result carrying this session's token, so the
   * listener always gets an ending result. If a last result was already delivered, the failure is
   * only used to tear the session down.
   */
  private void onRecordException(RecorderException e) {
    AILog.i("lanvatia", "EvalByRecord.onRecordException()");
    LogUpper.singleton().append("EvalByRecord.onRecordException", null);

    synchronized (mLock) {
      if (!mStarted) {
        AILog.n("lanvatia", "discard onRecordException: the eval has not start success");
        return;
      }
      if (mCanceled) {
        AILog.n("lanvatia", "discard onRecordException: the eval has been canceled");
        return;
      }

      if (mTerminated) {
        AILog.n("lanvatia", "discard onRecordException: the eval has been terminated");
        return;
      }

      EvalResult result = new EvalResult();
      result.setTokenId(mTokenId);
      result.setIsLast(true);
      result.setType(EvalResult.Type.ERROR);
      result.setTextAsError(900010, e.getMessage());
      result.setRecFilePath(mRecFilePath);
      doTerminate();

      if (!mFiredLast) {
        Eval.FireEvalResult(mResultListener, mTokenId, result);
        mFiredLast = true;
      }
    }
  }

  /**
   * Passes the start on to RecorderNotify only while the session is live, so a recorder start from
   * a failed or ended session is not reported.
   */
  private void onRecordStart() {
    AILog.i("lanvatia", "EvalByRecord.onRecordStart()");
    LogUpper.singleton().append("EvalByRecord.onRecordStart", null);
    synchronized (mLock) {
      if (!mStarted) {
        AILog.n("lanvatia", "discard onRecordStart: the eval has not start success");
        return;
      }
      if (mCanceled) {
        AILog.n("lanvatia", "discard onRecordStart: the eval has been canceled");
        return;
      }
      if (mTerminated) {
        AILog.n("lanvatia", "discard onRecordStart: the eval has been terminated");
        return;
      }

      RecorderNotify.sharedInstance().fireOnStart();
    }
  }

  /**
   * The recorder has already released itself, so only the ownership flag is cleared. The saved
   * path is then attached to every later result. Stopping the engine here makes it produce the
   * final result.
   */
  private void onRecordStop(String filePath) {
    AILog.i("lanvatia", "EvalByRecord.onRecordStop()");
    LogUpper.singleton().append("EvalByRecord.onRecordStop", null);

    synchronized (mLock) {
      if (!mStarted) {
        AILog.n("lanvatia", "discard onRecordStop: the eval has not start success");
        return;
      }
      if (mCanceled) {
        AILog.n("lanvatia", "discard onRecordStop: the eval has been canceled");
        return;
      }
      if (mTerminated) {
        AILog.n("lanvatia", "discard onRecordStop: the eval has been terminated");
        return;
      }

      mRecorderUseByMe = false;
      mRecFilePath = filePath;   //  保存录音文件路径， 待传给onEvalResult；
      if (!mStopped) {
        mInnerAutoStopped = true;
      }
      try {
        if (mAgnUseByMe) {
          // If the engine stop fails, the listener gets a synthesized last ERROR result carrying
          // the recording path, and the session is terminated.
          mAgn.aiengine_stop(); // 确保stop了；
          mAgnUseByMe = false;
        }
      } catch (ErrIdException e) {
        EvalResult result = new EvalResult();
        result.setTokenId(mTokenId);
        result.setIsLast(true);
        result.setType(EvalResult.Type.ERROR);
        result.setTextAsError(e.errId, e.error);
        result.setRecFilePath(mRecFilePath);

        doTerminate();

        if (!mFiredLast) {
          Eval.FireEvalResult(mResultListener, mTokenId, result);
          mFiredLast = true;
        }
      }
    }
  }

  /**
   * Frames are passed on only while the engine is still held. Frames that arrive after
   * onRecordStop has stopped the engine are dropped without notice.
   */
  private void onRecorderFrame(byte[] frame) {
    AILog.d("lanvatia", "EvalByRecord.onRecorderFrame()");
    synchronized (mLock) {
      if (!mStarted) {
        AILog.n("lanvatia", "discard onRecorderFrame: the eval has not start success");
        return;
      }
      if (mCanceled) {
        AILog.n("lanvatia", "discard onRecorderFrame: the eval has been canceled");
        return;
      }
      if (mTerminated) {
        AILog.n("lanvatia", "discard onRecorderFrame: the eval has been terminated");
        return;
      }

      try {
        if (mAgnUseByMe) {
          // The whole frame array is fed. A failure ends the session with a synthesized last ERROR
          // result, as in onRecordStop.
          mAgn.aiengine_feed(frame, frame.length);
        }
      } catch (ErrIdException e) {
        EvalResult result = new EvalResult();
        result.setTokenId(mTokenId);
        result.setIsLast(true);
        result.setType(EvalResult.Type.ERROR);
        result.setTextAsError(e.errId, e.error);
        result.setRecFilePath(mRecFilePath);

        doTerminate();

        if (!mFiredLast) {
          Eval.FireEvalResult(mResultListener, mTokenId, result);
          mFiredLast = true;
        }
      }

    }
  }


  @Override
  public void cancel() {
    LogUpper logger = LogUpper.singleton();
    AILog.i("lanvatia", "EvalByRecord.cancel()");
    LogUpper.singleton().append("EvalByRecord.cancel", null);

    synchronized (mLock) {
      if (!mStarted) {
        LogUpper.singleton().append("EvalByRecord.cancel_ret", null);
        return;
      }
      if (mCanceled) {
        LogUpper.singleton().append("EvalByRecord.cancel_ret", null);
        return;
      }

      if (mTerminated) {
        LogUpper.singleton().append("EvalByRecord.cancel_ret", null);
        return;
      }
      // cancel_all runs whether or not mAgnUseByMe is set, so canceling after the recorder has
      // stopped still cancels an engine session that has not yet returned its result.
      if (mAgnUseByMe) {
        mAgn.aiengine_cancel_all();
        mAgnUseByMe = false;
      } else {
        mAgn.aiengine_cancel_all();
      }
      // The recorder is reset, rather than stopped, only if this session still holds it. Then
      // RecorderNotify hears of the stop, since no onRecordStop callback is handled after
      // mCanceled is set.
      if (mRecorderUseByMe) {
        logger.append("Recorder.reset", null);
        Recorder.sharedInstance().reset();
        mRecorderUseByMe = false;
        RecorderNotify.sharedInstance().fireOnStop();
      }
      mCanceled = true;
      LogUpper.singleton().append("EvalByRecord.cancel_ret", null);
    }
  }


  @NonNull
  @Override
  public RetValue feed(byte[] buf, int len) {
    // Always succeeds and ignores the buffer, because audio comes only from the recorder.
    return RetValue.ok();  // 不会feed
  }

  @Override
  public boolean isStopped() {
    // Also true when the recorder stopped on its own (mInnerAutoStopped), even if stop() was never
    // called.
    return mStopped || mInnerAutoStopped;
  }

  @Override
  public boolean isTerminated() {
    return mTerminated;
  }

  /**
   * @params param support key: userId, ...
   * @params out_tokenId buf size: 64 bytes
   */
  @NonNull
  @Override
  public RetValue start(Context context, StringBuilder out_tokenId, JSONObject param, EvalResultListener resultListener) {
    // Checks run in order: the arguments, then a single start per instance, then the audio
    // permission, then that the shared recorder is free. Only after that do the recorder and then
    // the engine start.
    Eval.ReplaceUserIdOfParam(param);

    String text = null;  // text-param;
    if (param != null) {
      text = param.toString(); // json string;
    }

    AILog.i("lanvatia", "EvalByRecord.start(): " + text);
    LogUpper.singleton().append("EvalByRecord.start", null);

    synchronized (mLock) {
      if (context == null) {
        RetValue ret = RetValue.err(900002, "the argument 'context' is null");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }
      if (param == null) {
        RetValue ret = RetValue.err(900002, "the argument 'param' is null");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }

      if (text == null) {
        RetValue ret = RetValue.err(900004, "make start-text fail: encode json to string fail");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }

      if (mStarted) {
        RetValue ret = RetValue.err(900005, "don't call 'start' repeatedly");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }
      if (!Recorder.recordPermissionGranted(context)) {
        RetValue ret = RetValue.err(900007, "permission.RECORD_AUDIO not granted");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }
      if (Recorder.sharedInstance().isInUse()) {
        RetValue ret = RetValue.err(900008, "the recorder is in use");
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }

      // 先启动录音，再启动引擎
      try {
        LogUpper.singleton().append("Recorder.start", recordParam.toString());
        // Recorder callbacks that compete for mLock are dropped unless they run after this method
        // has set mStarted.
        Recorder.sharedInstance().start(context, recordParam, new _RecorderListener(this));
      } catch (RecorderException e) {
        RetValue ret = RetValue.err(900009, "recorder.start() fail: " + e.getMessage(), e);
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }

      byte[] tokenIdBuf = new byte[64];
      try {
        Arrays.fill(tokenIdBuf, (byte) 0);
        mAgn.aiengine_start(text, tokenIdBuf, new CommonSdkCallback() {
          @Override
          public void onResult(final EvalResult result) {
            SharedExecutor.workExecutor.submit(new Runnable() {
              @Override
              public void run() {
                EvalByRecord.this.onEvalResult(result);
              }
            });
          }
        }, context);
      } catch (ErrIdException e) {
        // The recorder is already running at this point, so it is reset to free it. Otherwise a
        // later start() would fail the isInUse check.
        LogUpper.singleton().append("Recorder.reset", null);
        Recorder.sharedInstance().reset();

        RetValue ret = RetValue.err(e.errId, e.error, e);
        LogUpper.singleton().append("EvalByRecord.start_ret", ret.toString());
        return ret;
      }

      mStarted = true;
      mResultListener = resultListener;
      // Both resources now belong to this session until stop, cancel, termination or the
      // recorder's own stop releases them.
      mRecorderUseByMe = true;
      mAgnUseByMe = true;
      mTokenId = FUN.bytesToUTF8String(tokenIdBuf);
      out_tokenId.setLength(0);
      out_tokenId.append(mTokenId);
      LogUpper.singleton().append("EvalByRecord.start_ret", "ok " + mTokenId);
      return RetValue.ok();
    }
  }

  @NonNull
  @Override
  public RetValue stop() {
    LogUpper logger = LogUpper.singleton();
    AILog.i("lanvatia", "EvalByRecord.stop()");
    LogUpper.singleton().append("EvalByRecord.stop", null);

    synchronized (mLock) {
      // Like the feed-based stop(), except that a repeat call is rejected even when the recorder
      // stopped on its own.
      if (!mStarted) {
        RetValue ret = RetValue.err(900005, "don't call 'stop' before start ok");
        LogUpper.singleton().append("EvalByRecord.stop_ret", ret.toString());
        return ret;
      }
      if (mStopped) {
        RetValue ret = RetValue.err(900005, "don't call 'stop' after stop");
        LogUpper.singleton().append("EvalByRecord.stop_ret", ret.toString());
        return ret;
      }
      if (mCanceled) {
        RetValue ret = RetValue.err(900005, "don't call 'stop' after cancel");
        LogUpper.singleton().append("EvalByRecord.stop_ret", ret.toString());
        return ret;
      }
      if (mTerminated) {
        LogUpper.singleton().append("EvalByRecord.stop_ret", "ok - terminate");
        return RetValue.ok();
      }

      // Only the recorder is stopped here. The engine stop follows in onRecordStop when the
      // recorder reports its stop. If the recorder already stopped on its own, this only marks the
      // session stopped.
      if (mRecorderUseByMe) {
        logger.append("Recorder.stop", null);   // 交给onRecordStop()来处理;
        Recorder.sharedInstance().stop();
        mRecorderUseByMe = false;
      }
      mStopped = true;
      logger.append("EvalByRecord.stop_ret", "ok");
      return RetValue.ok();
    }
  }


  /**
   * Connects recorder callbacks to the session. On an error or a stop it notifies RecorderNotify
   * before handing the event to the session, whatever state the session is in. Pause and resume
   * are ignored.
   */
  public static class _RecorderListener implements Recorder.Listener {
    public final EvalByRecord mEval;
    public _RecorderListener(@NonNull EvalByRecord eval) {
      mEval = eval;
    }

    @Override
    public void onRecordStart(Recorder recorder) {
      LogUpper.singleton().append("Recorder.onstart", null);
      mEval.onRecordStart();
    }

    @Override
    public void onRecordException(Recorder recorder, RecorderException e) {
      LogUpper.singleton().append("Recorder.onerror", null);
      RecorderNotify.sharedInstance().fireOnStop();
      mEval.onRecordException(e);
    }

    @Override
    public void onRecordStop(Recorder recorder, String filePath, double seconds) {
      LogUpper.singleton().append("Recorder.onstop", null);
      RecorderNotify.sharedInstance().fireOnStop();
      mEval.onRecordStop(filePath);
    }

    @Override
    public void onRecordPause(Recorder recorder) { }

    @Override
    public void onRecordResume(Recorder recorder) { }

    @Override
    public void onRecordFrame(Recorder recorder, byte[] data) {
      mEval.onRecorderFrame(data);
    }

  }
}
