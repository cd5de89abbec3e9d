/*
 * Sends HTTP requests through Retrofit service interfaces and reports each reply to a callback as
 * a ServiceResponse parsed with Gson. Most entry points start from getTokenMap, which adds the
 * stored user token, merge caller parameters into it, build the call from GetRequest, PostRequest
 * or FileRequest via RetrofitManager, and hand it to processCall, which enqueues it. fileDownload
 * skips parsing and passes the raw body to a DownloadHandler. The token is static and read when
 * each request is built, so setUserToken affects only requests started after it.
 */
package com.jaltavio.sjy.utils.request;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceResponseUtil {
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Null means no token is sent; the getWithoutToken methods never read it.
     */
    private static String userToken; //用户授权

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        ServiceResponseUtil.userToken = userToken;
    }

    /**
     * get请求不带token
     */
    public static void getWithoutToken(final String url, ServiceResponseCallBack callBack) {
        Call<ResponseBody> call = RetrofitManager.create(GetRequest.class).getUrl(url);
        processCall(call, callBack);
    }

    public static void getWithoutToken(final String url, Map<String, Object> maps, ServiceResponseCallBack callBack) {
        Call<ResponseBody> call = RetrofitManager.create(GetRequest.class).getForm(url, maps);
        processCall(call, callBack);
    }

    /**
     * get请求带token
     */
    public static void get(final String url, @Nullable Map<String, Object> maps, ServiceResponseCallBack callBack) {
        // Caller entries are added after the token, so a caller key named token replaces it; for
        // example token abc with {page: 1} sends token=abc&page=1 in the query.
        GetRequest request = RetrofitManager.create(GetRequest.class);
        Map<String, Object> tokenMap = getTokenMap();
        if (maps != null) {
            tokenMap.putAll(maps);
        }
        Call<ResponseBody> call = request.getForm(url, tokenMap);
        processCall(call, callBack);
    }

    /**
     * Sends just the token, or no parameters at all when no token is set.
     */
    public static void get(final String url, ServiceResponseCallBack callBack) {
        get(url, null, callBack);
    }

    /**
     * post请求
     */
    public static <T> void sendPostRequestFrom(String url, @Nullable Map<String, Object> params, ServiceResponseCallBack callBack) {
        PostRequest request = RetrofitManager.create(PostRequest.class);
        Map<String, Object> tokenMap = getTokenMap();
        if (params != null) {
            tokenMap.putAll(params);
        }
        // The token is sent as a form field alongside the parameters, not in the query.
        Call<ResponseBody> call = request.postForm(url, tokenMap);
        processCall(call, callBack);
    }

    public static <T> void sendPostRequestJson(String url, Map<String, Object> params, ServiceResponseCallBack callBack) {
        PostRequest request = RetrofitManager.create(PostRequest.class);
        Map<String, Object> tokenMap = getTokenMap();
        if (params != null) {
            tokenMap.putAll(params);
        }
        // Here the token becomes a field of the JSON body, for example {"token":"abc","id":5}.
        RequestBody body = getBody(tokenMap);
        Call<ResponseBody> call = request.postJson(url, body);
        processCall(call, callBack);
    }

    /**
     * The file is sent as the part named file, with the token map in the query.
     */
    public static <T> void fileUpload(String url, File file, ServiceResponseCallBack callBack) {
        FileRequest request = RetrofitManager.create(FileRequest.class);
        HashMap<String, RequestBody> map = new HashMap<>(16);
        // Stored under the key file"; filename="photo.jpg, which Retrofit wraps as name="file";
        // filename="photo.jpg" in the part's Content-Disposition header.
        addMultiPart(map, "file", file);
        Call<ResponseBody> call = request.postFile(url, getTokenMap(), map);
        processCall(call, callBack);
    }

    /**
     * 文件下载   @Streaming
     * @param url
     * @param downloadHandler
     */
    public static void fileDownload(String url, final DownloadHandler downloadHandler) {
        FileRequest request = RetrofitManager.create(FileRequest.class);
        Call<ResponseBody> call = request.download(url, getTokenMap());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 2xx replies reach onBody; the handler then owns the streamed body and has
                // to read and close it. Other status codes and network errors both give onError
                // with no detail.
                if (response.isSuccessful()) {
                    downloadHandler.onBody(response.body());
                } else {
                    downloadHandler.onError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadHandler.onError();
            }
        });
    }

    private static Map<String, Object> getTokenMap() {
        // A new map per call, so merging caller parameters never changes shared state.
        Map<String, Object> tokenMap = new HashMap<>(1);
        if (userToken != null) {
            tokenMap.put("token", getUserToken());
        }
        return tokenMap;
    }


    ////------**********  call 请求**********///
    private static void processCall(Call<ResponseBody> call, final ServiceResponseCallBack callBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Error replies are parsed from the error body and delivered through onResponse,
                // not onFailure, so callers see the server's own error payload.
                if (!response.isSuccessful()) {    //错误请求
                    body = response.errorBody();
                }
                try {
                    // string() reads the whole body and closes it, so it can be read only once. A
                    // reply without content (204) has no body at all.
                    String json = body == null ? "" : body.string();
                    if (json.trim().length() > 0) {
                        Gson gson = new GsonBuilder().create();
                        ServiceResponse serviceResponse = gson.fromJson(json, ServiceResponse.class);
                        callBack.onResponse(serviceResponse);
                    } else {
                        // A body that is empty or only whitespace yields a generated response
                        // carrying isSuccessful, the status code and a fixed message; a 204 gives
                        // true and 204.
                        callBack.onResponse(new ServiceResponse(response.isSuccessful(), response.code(), "请求结果为空"));
                    }
                } catch (IOException | JsonParseException e) {
                    // Read errors and bodies that are not JSON are reported through onFailure, the
                    // same way as network errors.
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures and cancellations arrive here with the call's own Throwable.
                callBack.onFailure(t);
            }
        });
    }

    ////------********** 请求分隔 **********///
    //请求分隔   文件/流    map类型
    private static void addMultiPart(Map<String, RequestBody> map, String key, Object value) {
        // Only String and File values become parts; any other value is skipped and adds nothing to
        // the map.
        if (value instanceof String) {
            RequestBody body = RequestBody.create(
                            MediaType.parse("text/plain;charset=UTF-8"),
                            (String) value);
            map.put(key, body);
        } else if (value instanceof File) {
            File file = (File) value;
            MediaType type = MediaType.parse("multipart/form-data;charset=UTF-8");
            RequestBody body = RequestBody.create(type, file);
            map.put(key + "\"; filename=\"" + file.getName(), body);
        }
    }

    ////------********** 创建请求体 **********///
    public static RequestBody getBody(Map map) {
        // Serializes the map with a default Gson into the JSON text sent as an application/json
        // UTF-8 body.
        Gson gson = new Gson();
        String strMap = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strMap);
    }
}
