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

    /**
     * A single shared instance is reused for every read of every response.
     */
    private static ProgressInfo progressInfo  = new ProgressInfo();
    /**
     * Only one receiver exists at a time. setReceiver replaces the previous one, and null stops
     * dispatching.
     */
    private static ProgressReceiver receiver;

    /**
     * A null builder gets a fresh one. The same builder is returned for chaining.
     */
    public static OkHttpClient.Builder attachProgress(OkHttpClient.Builder builder) {
        if (builder == null) builder = new OkHttpClient.Builder();
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // A zero length skips the log to avoid dividing by zero. For example, 512 of 2048
                // bytes logs 25%.
                if (contentLength != 0) {
                    Log.d("progress:", String.format("%d%% done\n", (100 * bytesRead) / contentLength));
                }
                if (receiver != null) {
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
                // Only the body is wrapped, so progress is reported while the caller reads it, not
                // during proceed.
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
