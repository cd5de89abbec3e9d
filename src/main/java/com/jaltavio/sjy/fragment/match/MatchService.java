/*
 * Calls three remote endpoints through ServiceResponseUtil: series details, placing a guess order
 * and account balances. Each method builds a parameter map and sends the request. In its callback,
 * it wraps the outcome in a Map and posts that to the caller's Handler as a Message, using what 1
 * for series and order results and 20 for balances. The order and balance calls first hand the
 * stored "token" value, read through FileUtils, to ServiceResponseUtil.setUserToken. No callback
 * sends a message on onFailure, so the Handler hears nothing when a request fails outright.
 */
package com.jaltavio.sjy.fragment.match;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 赛事相关服务
 */
public class MatchService {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * This sends the request without a token. On code 0 the Handler gets the series data map
     * itself, not a code/message wrapper. A non-zero code is only logged and sends no message. A
     * null response sends a map with "code" "-1", also as what 1, so the receiver must tell these
     * shapes apart.
     */
    public void getSeriesInfo(final Handler handler, String seriesId) {
        Map<String, Object> param = new HashMap<>();
        param.put("seriesId", seriesId);
        ServiceResponseUtil.getWithoutToken("series/getSeriesInfo", param, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("比赛详情", "结果: " + response);
                if (response != null) {
                    if (response.getCode() == 0) {
                        Object oData = response.getData();
                        Map<String, Object> data = new HashMap<>();
                        // Data that is not a Map is replaced by an empty map, so msg.obj is always
                        // a Map on success.
                        if (oData instanceof Map) {
                            data = (Map<String, Object>) oData;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        Log.i("比赛详情", "结果: " + response.toString());
                    }
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("code", "-1");
                    data.put("message", "响应数据为空");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // This is only logged; the Handler gets no message for this request.
                Log.e("比赛详情", "失败结果: " + error.getMessage());
            }
        });
    }

    /**
     * The token goes both into the JSON body and to setUserToken. busiId and couponId are sent
     * only when they are neither null nor empty.
     */
    public void addSeriesOrder(final Handler handler, Context context, String itemId, String viewRate, String amount, String guessType, String busiId, String couponId) {
        Map<String, Object> param = new HashMap<>();
        param.put("token", FileUtils.getValueFromSp(context, "token"));
        param.put("itemId", itemId);
        param.put("viewRate", viewRate);
        param.put("amount", amount);
        param.put("guessType", guessType);
        if (!TextUtils.isEmpty(busiId)) {
            param.put("busiId", busiId);
        }
        if (!TextUtils.isEmpty(couponId)) {
            param.put("couponId", couponId);
        }

        ServiceResponseUtil.setUserToken(FileUtils.getValueFromSp(context, "token"));
        ServiceResponseUtil.sendPostRequestJson("esport/addOrder", param, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("竞猜下单", "结果: " + response);
                if (response != null) {
                    // Success and an error code both post what 1 with "code" and "message". Only
                    // success adds "data", so the receiver checks "code" before reading "data".
                    if (response.getCode() == 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("code", response.getCode());
                        data.put("message", response.getMessage());
                        data.put("data", response.getData());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        Map<String, Object> data = new HashMap<>();
                        // "code" here holds whatever getCode returns, while the null-response
                        // branch stores the string "-1". A handler comparing codes must allow for
                        // both types.
                        data.put("code", response.getCode());
                        data.put("message", response.getMessage());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = data;
                        handler.sendMessage(msg);
                        Log.i("竞猜下单", "结果: " + response.toString());
                    }
                } else {
                    // A null response still produces a message, with code "-1" and the
                    // system-error text, so the caller is not left waiting.
                    Map<String, Object> data = new HashMap<>();
                    data.put("code", "-1");
                    data.put("message", "系统异常");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    Log.i("竞猜下单", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Nothing is posted on failure, so a screen waiting for what 1 after ordering gets
                // no reply.
                Log.e("竞猜下单", "失败结果: " + error.getMessage());
            }
        });
    }

    /**
     * Both filters are optional and are left out when empty. The token is not a parameter here and
     * is passed only through setUserToken.
     */
    public void getAccountBalances(final Handler handler, Context context, String bookType, String currency) {
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(bookType)) {
            param.put("bookType", bookType);
        }
        if (!TextUtils.isEmpty(currency)) {
            param.put("currency", currency);
        }

        ServiceResponseUtil.setUserToken(FileUtils.getValueFromSp(context, "token"));
        ServiceResponseUtil.get("cusAccountBook/getAccountBalances", param, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("余额查询", "结果: " + response);
                if (response != null) {
                    if (response.getCode() == 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("code", response.getCode());
                        data.put("message", response.getMessage());
                        data.put("data", response.getData());
                        Message msg = new Message();
                        // Uses what 20 rather than 1, so one Handler can serve both the order and
                        // balance calls and tell the replies apart.
                        msg.what = 20;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        Map<String, Object> data = new HashMap<>();
                        data.put("code", response.getCode());
                        data.put("message", response.getMessage());
                        Message msg = new Message();
                        msg.what = 20;
                        msg.obj = data;
                        handler.sendMessage(msg);
                        Log.i("余额查询", "结果: " + response.toString());
                    }
                } else {
                    // This mirrors the order call: a null response posts what 20 with code "-1",
                    // so balance callers always hear back unless the request itself fails.
                    Map<String, Object> data = new HashMap<>();
                    data.put("code", "-1");
                    data.put("message", "系统异常");
                    Message msg = new Message();
                    msg.what = 20;
                    msg.obj = data;
                    handler.sendMessage(msg);
                    Log.i("余额查询", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // As with the other calls, a failed request is only logged and the Handler
                // receives no what 20 message.
                Log.e("余额查询", "失败结果: " + error.getMessage());
            }
        });
    }
}
