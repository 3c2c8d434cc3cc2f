/*
 * Turns download status updates into listener callbacks on the main thread. postStatus wraps a
 * status code and a DownloadTask in a Message for the inner MessageHandler, which is bound to the
 * main Looper and hands the message back to dispatchMessage. Subclasses override only the
 * callbacks they need, and onComplete stays abstract. COMPLETE, PAUSE or an unknown code clear all
 * pending messages, so progress updates still queued at that point are dropped.
 */
package network.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.alnora.network.entity.DownloadTask;

public abstract class DownloadHandler implements DownloadListener {

    /**
     * These are the Message.what values, and each known value selects the matching listener
     * callback in dispatchMessage.
     */
    public static final int START = 0;
    public static final int PROGRESS = 1;
    public static final int PAUSE = 2;
    public static final int COMPLETE = 3;
    public static final int ERROR = 4;

    public MessageHandler handler;

    public DownloadHandler() {
        if (handler == null)
            handler = new MessageHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onStart(DownloadTask task) {

    }

    @Override
    public void onProgress(DownloadTask task, float progress, long size) {

    }

    @Override
    public void onPause(DownloadTask task) {

    }

    @Override
    public void onError(DownloadTask task) {

    }

    public void dispatchMessage(Message msg) {
        DownloadTask task = (DownloadTask) msg.obj;

        switch (msg.what) {
            case START:
                onStart(task);
                break;
            case PROGRESS:
                // Progress and size are read from the task when the message is handled, not when
                // it was posted, so they show the task's latest values.
                onProgress(task, task.progress, task.fileSize);
                break;
            case COMPLETE:
                onComplete(task);
                // Clears every queued message and callback on this handler, so leftover PROGRESS
                // messages are not delivered after completion.
                removeCallbacks();
                break;
            case ERROR:
                onError(task);
                break;
            case PAUSE:
                onPause(task);
                removeCallbacks();
                break;
            default:
                removeCallbacks();
                break;
        }
    }

    public void postStatus(int what, DownloadTask task) {
        handler.obtainMessage(what, task).sendToTarget();
    }

    private void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A static nested class that holds its owner explicitly and forwards each message to
     * dispatchMessage on the given Looper.
     */
    public static class MessageHandler extends Handler {

        public DownloadHandler handler;

        public MessageHandler(DownloadHandler h, Looper looper) {
            super(looper);
            this.handler = h;
        }

        @Override
        public void handleMessage(Message msg) {
            handler.dispatchMessage(msg);
        }


    }
}
