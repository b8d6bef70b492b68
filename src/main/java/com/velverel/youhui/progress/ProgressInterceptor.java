/*
 * Adds an interceptor to an OkHttp builder that wraps every response body in ProgressResponseBody,
 * whose reads report to one listener. The listener logs a percentage and forwards a ProgressInfo
 * to whichever receiver setReceiver last stored. That receiver is a single static slot shared by
 * every client built this way.
 */
package com.velverel.youhui.progress;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import android.util.Log;

import java.io.IOException;

/**
 * 进度条拦截器
 */
public class ProgressInterceptor {

    private static ProgressReceiver receiver;

    public static OkHttpClient.Builder attachProgress(OkHttpClient.Builder builder) {
        // A null builder yields a fresh one, so the returned builder is the one to use.
        if (builder == null) builder = new OkHttpClient.Builder();
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Skips zero to avoid dividing by it; 512 bytes of 2048 logs 25% done.
                if (contentLength != 0) {
                    Log.d("progress:", String.format("%d%% done\n", (100 * bytesRead) / contentLength));
                }
                // read once: the main thread may set another receiver (or null) at any time
                ProgressReceiver receiver = ProgressInterceptor.receiver;
                if (receiver != null) {
                    // a new instance for each read, since the receiver may read it later on another thread
                    ProgressInfo progressInfo = new ProgressInfo();
                    progressInfo.setBytesRead(bytesRead);
                    progressInfo.setContentLength(contentLength);
                    progressInfo.setDone(done);
                    receiver.dispatchProgress(progressInfo);
                }
            }
        };
        // 添加拦截器，自定义ProgressResponseBody
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request proceeds unchanged and only the response body is swapped, so
                // progress is reported as the caller reads the body.
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), listener))
                        .build();
            }
        });
        return  builder;
    }

    public static void setReceiver(ProgressReceiver receiver) {
        ProgressInterceptor.receiver = receiver;
    }
}
