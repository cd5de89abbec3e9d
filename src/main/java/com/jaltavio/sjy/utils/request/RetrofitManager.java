package com.jaltavio.sjy.utils.request;

import android.os.Handler;
import android.os.Looper;

import com.jaltavio.sjy.Constant;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * One Retrofit for the app's server at Constant.BASE_URL; requests name their path (or a full
 * URL) with @Url and read the raw body. Its client carries no signing interceptor, since
 * MiddleTierApiSignInterceptor calls through it. Replies reach their callbacks on the main
 * thread, where the screens' callbacks touch their views.
 */
public class RetrofitManager {
    private static Retrofit retrofit;

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            final Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL).client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    }).build();
        }
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }
}
