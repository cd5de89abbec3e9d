/*
 * Retrofit POST endpoints to a full URL that send nothing, URL-encoded form fields, a caller-built
 * body, or one multipart part.
 */
package com.jaltavio.sjy.utils.request;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PostRequest {

    @POST()
    Call<ResponseBody> postUrl(@Url String url);

    /**
     * Each map entry becomes one form field in the body, so token and parameters travel in the
     * body rather than the URL.
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, Object> maps);

    /**
     * The content type comes from the RequestBody itself; ServiceResponseUtil.getBody builds a
     * JSON one.
     */
    @POST()
    Call<ResponseBody> postJson(@Url String url,
                                @Body RequestBody body);

    /*
    * post传输流; the parameters go in the query, as a multipart request takes no form fields
    * */
    @Multipart
    @POST()
    Call<ResponseBody> postStream(@Url String url,
                                  @QueryMap Map<String, Object> maps, //请求参数
                                  @Part("file") RequestBody requestBody);
}
