/*
 * Signs each outgoing request by sending its body text to a separate signing service and attaching
 * the returned signature as headers. intercept reads the body, and getPaySignStr posts it as
 * {"content": ...} through getBody, blocking until the sign comes back. The request is then
 * rebuilt with four x-efps headers and the same body. When no signature comes back, a toast is
 * shown and the original request goes on unsigned.
 */
package com.jaltavio.sjy.eplpay.net;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.eplpay.EplPay;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.utils.request.PostRequest;
import com.jaltavio.sjy.utils.request.RetrofitManager;
import com.jaltavio.sjy.utils.request.ServiceResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class MiddleTierApiSignInterceptor implements Interceptor {

    private final static String type = "application/json;charset=UTF-8";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");


    /**
     * Returns the "sign" value from the response's data map. It returns null on a non-success
     * status, an IOException, or data that is not a map.
     */
    private String getPaySignStr(String strContent) {
        Map<String, String> signParams = new HashMap<>();
        signParams.put("content", strContent);
        Log.e("易票联签名", "签名字符串\n" + strContent);
        Call<ResponseBody> listCall = RetrofitManager.create(PostRequest.class).postJson(Constant.BASE_URL+"epaylinks/epaylinksSign", getBody(signParams));
        String strSign = null;
        try {
            // execute() blocks the thread running the interceptor until the signing service
            // answers.
            Response<ResponseBody> response = listCall.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                ServiceResponse responseBody = new GsonBuilder().create().fromJson(body.string(), ServiceResponse.class);
                Object data = responseBody.getData();
                Map<String, Object> mapData  = new HashMap<>();
                if(data instanceof Map){
                    mapData = (Map<String, Object>) data;
                }
                strSign = (String)mapData.get("sign");
            }else {
                Log.e("易票联签名", "获取签名出错！");
            }
        } catch (IOException e) {
            Log.e("易票联签名", "获取签名出错！" + e.getMessage());
            e.printStackTrace();
        }
        return strSign;
    }

    /**
     * Serialises the map to JSON with the application/json;charset=UTF-8 media type; getPaySignStr
     * uses it for the signing call.
     */
    public static RequestBody getBody(Map signParams) {
        Gson gs = new Gson();
        String s = gs.toJson(signParams);
        Log.e("=====json串", s);
        return RequestBody.create(MediaType.parse(type), s);
    }
    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
        //获取到请求url
        Request request = chain.request();
        //获取到post请求中的参数
        String signContent = RetrofitUtil.bodyToString(request.body());
        Log.e("签名前参数：",signContent);
        String signStr = getPaySignStr(signContent);
        if (null == signStr) {
            ToastUtils.showShort("支付签名错误");
            return chain.proceed(request);
        }
        Log.e("签名",signStr);
        // The formatter is shared by the client's threads, so one formats at a time.
        String timestamp;
        synchronized (dateFormat) {
            timestamp = dateFormat.format(new Date());
        }
        Request authorised = request.newBuilder()
                .addHeader("x-efps-sign", signStr)//添加签名
                .addHeader("x-efps-sign-no",EplPay.signNo)//签名序列号
                .addHeader("x-efps-sign-type"," SHA256withRSA")//SHA256withRSA
                .addHeader("x-efps-timestamp",timestamp)//时间戳
                .post(RequestBody.create(MediaType.parse(type), signContent)).build();
        return chain.proceed(authorised);
    }
}
