/*
 * Retrofit GET endpoints to a full URL, with no parameters, with a query map, or with a query map
 * plus a body.
 */
package com.jaltavio.sjy.utils.request;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GetRequest {

    @GET()
    Call<ResponseBody> getUrl(@Url String url);

    @GET()
    Call<ResponseBody> getForm(@Url String url, @QueryMap Map<String, Object> maps);


    @HTTP(method = "GET", hasBody = true)
    Call<ResponseBody> getJson(@Url String url,
                               @QueryMap Map<String, String> tokenMap,
                               @Body RequestBody params);

}
