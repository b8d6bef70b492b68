/*
 * Moves progress reports onto the main thread: dispatchProgress may run on whatever thread reads
 * the body, posts the info as message 1 to a main-looper handler, and handleMessage there unpacks
 * it into onProgress.
 */
package com.velverel.youhui.progress;

import android.os.Looper;
import android.os.Message;

public abstract class MainThreadProgressReceiver extends ProgressReceiver {
    protected MainHandler handler = new MainHandler(this,Looper.getMainLooper());

    @Override
    protected void dispatchProgress(ProgressInfo progressInfo) {
        handler.obtainMessage(1,progressInfo).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ProgressInfo info = (ProgressInfo) msg.obj;
                this.onProgress(info.getBytesRead(),info.getContentLength(),info.isDone());
                break;
        }
    }
}
