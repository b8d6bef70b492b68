/*
 * Applied to every request the ApiClient's OkHttp client sends: replaces the User-Agent with a
 * fixed app name and version plus the device brand, model and Android version from DeviceInfo,
 * then proceeds with method, body and URL unchanged.
 */
package com.velverel.youhui.api;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.velverel.youhui.util.DeviceInfo;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    private final String apiVersion = "3";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl originalHttpUrl = original.url().newBuilder().build();
        // header() replaces any User-Agent already set instead of adding a second one.
        Request request = original.newBuilder().header("User-Agent",
                "jintuitui/1.1.1" + " (" + DeviceInfo.getBrand() + "/" + DeviceInfo.getModel() + ";" + "Android" + DeviceInfo.getOsVersion() + ")")
                .method(original.method(), original.body())
                .url(originalHttpUrl)
                .build();
        return chain.proceed(request);
    }
}
