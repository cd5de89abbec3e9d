package com.jaltavio.sjy.eplpay.net;

import com.jaltavio.sjy.eplpay.EplPay;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The payment gateway's API at EplPay.HOST. Each request is signed and logged; a new HOST set by
 * a payment call builds a new client.
 */
public class RetrofitClient {
    private static ApiService apiService;
    private static String host;

    public static synchronized ApiService getRetrofitInstance() {
        if (apiService == null || !EplPay.HOST.equals(host)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new MiddleTierApiSignInterceptor())
                    .addInterceptor(new OkHttpLogInterceptor())
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(EplPay.HOST)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            host = EplPay.HOST;
        }
        return apiService;
    }
}
