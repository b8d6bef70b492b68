/*
 * Base for progress consumers: subclasses decide how dispatchProgress delivers a ProgressInfo and
 * how handleMessage turns it into onProgress. MainHandler runs on a given looper and forwards each
 * message to its owner's handleMessage.
 */
package com.velverel.youhui.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ProgressReceiver {

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    protected static class MainHandler extends Handler {
        private ProgressReceiver owner;
        public MainHandler(ProgressReceiver receiver,Looper looper) {
            super(looper);
            this.owner = receiver;
        }
        @Override
        public void handleMessage(Message msg) {
            owner.handleMessage(msg);
        }
    }

    protected abstract void dispatchProgress(ProgressInfo progressInfo);
    protected abstract void handleMessage(Message msg);
}
