/*
 * Sends GET requests through one shared OkHttpClient, so all calls reuse its connection pool and
 * dispatcher.
 */
package com.jaltavio.sjy.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 异步GET: the callback runs on OkHttp's thread.
     */
    public static void sendRequestWithOkhttpAsyn(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
