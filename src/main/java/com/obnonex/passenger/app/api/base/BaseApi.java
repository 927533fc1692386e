/*
 * Builds an OkHttpClient with 15-second connect and read timeouts. Every request it sends carries
 * the login token, device fingerprint and User-Agent headers.
 */
package com.obnonex.passenger.app.api.base;

import com.obnonex.passenger.user.UserManager;
import com.obnonex.passenger.util.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求基类：提供带公共请求头的OkHttpClient（登录token、设备指纹、User-Agent）
 */
public abstract class BaseApi {

    private static final long TIMEOUT_SECONDS = 15;

    protected OkHttpClient getHttpClient() {
        // A new client is built on each call, so callers do not share one instance.
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The interceptor reads the header values when each request is sent, so a
                    // token set after the client is built is still used. header() replaces any
                    // value of the same name.
                    Request request = chain.request().newBuilder()
                            .header("token", UserManager.Companion.getInstance().getToken())
                            .header("deviceFinger", Constants.INSTANCE.getDeviceFinger())
                            .header("User-Agent", Constants.INSTANCE.getUserAgent())
                            .build();
                    return chain.proceed(request);
                })
                .build();
    }
}
