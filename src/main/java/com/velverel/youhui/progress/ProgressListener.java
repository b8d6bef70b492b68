/*
 * Callback for cumulative bytes read, expected total, and whether the stream ended.
 */
package com.velverel.youhui.progress;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
