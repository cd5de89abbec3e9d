/*
 * Retrofit interface that sends a CrashtBean, serialized as the request body, by POST to the
 * relative path app/error.
 */
package com.jaltavio.sjy.utils;

import com.jaltavio.sjy.model.CrashtBean;
import com.jaltavio.sjy.model.Video;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApiService {

    @POST("app/error")
    public Call<Video> crashReport(@Body CrashtBean crashtBean);

}
