package com.jaltavio.sjy.utils.request;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileRequest {

    /**
     * Multipart upload to a full URL; the PartMap keys carry both the part name and the filename.
     * The token map goes in the query, as a multipart request takes no form fields.
     */
    @Multipart()
    @POST
    Call<ResponseBody> postFile(@Url String url,
                                @QueryMap Map<String, Object> tokenMap,
                                @PartMap Map<String, RequestBody> map);

    /**
     * Streaming leaves the body unbuffered, so the receiver reads it from the connection.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url,
                                @QueryMap Map<String, Object> tokenMap);

}
