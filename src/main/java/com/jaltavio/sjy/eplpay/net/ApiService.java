/*
 * Declares the payment API's three JSON POST endpoints as Retrofit calls that return RxJava
 * observables.
 */
package com.jaltavio.sjy.eplpay.net;

import com.jaltavio.sjy.eplpay.CashierBean;
import com.jaltavio.sjy.eplpay.LifeNoCashierBean;
import com.jaltavio.sjy.eplpay.NativeCashierBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Without a leading slash this path resolves against the base URL's path; the others resolve
     * from the host root.
     */
    @POST("api/txs/pay/UnifiedPayment")
    Observable<CashierBean> unifiedPayment(@Body RequestBody body);

    @POST("/api/txs/pay/NativePayment")
    Observable<NativeCashierBean> NativePayment(@Body RequestBody body);

    @POST("/api/txs/pay/AliJSAPIPayment")
    Observable<LifeNoCashierBean> AliJSAPIPayment(@Body RequestBody body);

}
