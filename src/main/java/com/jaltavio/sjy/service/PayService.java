/*
 * Starts payments either by asking the server for order data and handing it to the caller's
 * Handler, or by launching a WeChat mini program. Each of the three network methods fills a
 * parameter map and makes a GET through ServiceResponseUtil. When the response code is 0, it sends
 * a Message whose what is one of the flag constants below and whose obj is the response data as a
 * Map, so the caller's Handler must switch on those same values. Null responses, non-zero codes
 * and transport failures send no Message; they are only logged, sometimes with a toast.
 */
package com.jaltavio.sjy.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltavio.sjy.eplpay.MinOrderInfo;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class PayService {

    /**
     * Message.what values for successful results. They are distinct, so one Handler can tell the
     * three calls, and the two pay types of addOrderForAllInPay, apart.
     */
    private static final int ALIPAY_ORDER_INFO_FLAG = 3;
    private static final int ALLINPAY_ADD_ORDER_FLAG = 5;
    private static final int ALLINPAY_ADD_ORDER_LIFE_NO_FLAG = 6;
    private static final int EPLinkPAY_ADD_ORDER_LIFE_NO_FLAG = 7;

    /**
     * Requests order info for orderId from aliPay/aliAppPay; on code 0 the Handler receives what 3
     * with the data map. A non-zero code or a null response is only logged, with no toast, unlike
     * the other two calls.
     */
    public void getAlipayOrderInfo(final Handler handler, String token, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("orderId", orderId);
        ServiceResponseUtil.get("aliPay/aliAppPay", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("支付宝支付", "结果: " + response);
                if (response != null) {
                    if (response.getCode() == 0) {
                        Object object = response.getData();
                        // Defaults to an empty map so msg.obj is never null: data that is null or
                        // not a Map, such as a list, reaches the Handler as an empty map.
                        Map data = new HashMap<>();
                        if (object instanceof Map) {
                            data = (Map) object;
                        }
                        Message msg = new Message();
                        msg.what = ALIPAY_ORDER_INFO_FLAG;
                        msg.obj = data;
                        // Sending through the Handler moves the result onto the thread of that
                        // Handler's looper, whichever thread ran this callback.
                        handler.sendMessage(msg);
                    } else {
                        Log.i("支付宝支付", "结果: " + response.toString());
                    }
                } else {
                    Log.i("支付宝支付", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport errors are only logged; the caller receives no Message.
                Log.e("支付宝支付", "失败结果: " + error.getMessage());
            }
        });
    }

    /**
     * 添加订单进行通联聚合支付
     *
     * @param token
     * @param orderId
     * @param channelId
     * @param paytype
     */
    public void addOrderForAllInPay(final Handler handler, String token, String orderId, String channelId, final String paytype, String acct) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("orderId", orderId);
        params.put("channelId", channelId);
        params.put("paytype", paytype);
        // acct is sent only for paytype A02; for any other paytype the key is absent from the
        // request.
        if ("A02".equals(paytype)) {
            params.put("acct", acct);//生活号标识，客户支付宝版A02时有意义
        }
        ServiceResponseUtil.get("allinpay/allinpay", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("ALLInPay", "结果: " + response);
                if (response != null) {
                    if (response.getCode() == 0) {
                        Object object = response.getData();
                        Map data = new HashMap<>();
                        if (object instanceof Map) {
                            data = (Map) object;
                        }
                        Message msg = new Message();
                        // Picks the what code from paytype: A01 gives 5, A02 gives 6, and any
                        // other paytype leaves what at its default 0 while the data is still sent.
                        if ("A01".equals(paytype)) {
                            msg.what = ALLINPAY_ADD_ORDER_FLAG;
                        } else if ("A02".equals(paytype)) {
                            msg.what = ALLINPAY_ADD_ORDER_LIFE_NO_FLAG;
                        }
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        Log.i("ALLInPay", "结果: " + response.toString());
                        // The server's own message is shown to the user; for a null response the
                        // fixed text below is shown instead.
                        ToastUtils.showShort(response.getMessage());
                    }
                } else {
                    Log.i("ALLInPay", "返回结果为空");
                    ToastUtils.showShort("内部异常");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("ALLInPay", "失败结果: " + error.getMessage());
            }
        });
    }

    /**
     * 唤起微信小程序通联聚合支付
     *
     * @param context
     * @param minOrderInfo
     */
    public void startWxAppForAllInPay(Context context, MinOrderInfo minOrderInfo) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, minOrderInfo.getAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始id
        req.userName = minOrderInfo.getOriginalId();
        // Puts the order fields into the page path as query parameters, with orderNo filling both
        // orderNo and outTradeNo. payAmount is orderMoney divided by 100, so 1999 becomes 19.99
        // and 2000 becomes 20.0.
        String path = "pages/index/index?orderNo=" + minOrderInfo.getOrderNo() +
                "&merchantName=" + minOrderInfo.getMerchantName() +
                "&token=" + minOrderInfo.getToken() +
                "&channelId=" + minOrderInfo.getChannelId() +
                "&outTradeNo=" + minOrderInfo.getOrderNo() +
                "&payAmount=" + (Double.valueOf(minOrderInfo.orderMoney) / 100.0);
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.path = path;
        req.miniprogramType = minOrderInfo.getMiniProgramType();
        // Only launches the mini program; nothing about the payment outcome comes back through
        // this method.
        wxapi.sendReq(req);
    }

    /**
     * 添加订单进行碧捷生活号聚合支付
     *
     * @param handler
     * @param payOrderId 碧捷平台订单号
     * @param amount     支付金额
     * @param body       消息内容
     * @param buyerId    支付宝账号
     */
    public void addOrderForEplinkLifeNo(final Handler handler, String payOrderId, String amount, String body, String buyerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("payOrderId", payOrderId);
        params.put("amount", amount);
        params.put("body", body);
        params.put("buyerId", buyerId);
        ServiceResponseUtil.get("epaylinks/aliJSAPIPay", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("eplink_life_no", "结果: " + response);
                if (response != null) {
                    if (response.getCode() == 0) {
                        Object object = response.getData();
                        Map data = new HashMap<>();
                        if (object instanceof Map) {
                            data = (Map) object;
                        }
                        Message msg = new Message();
                        msg.what = EPLinkPAY_ADD_ORDER_LIFE_NO_FLAG;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        Log.i("eplink_life_no", "结果: " + response.toString());
                        ToastUtils.showShort(response.getMessage());
                    }
                } else {
                    Log.i("eplink_life_no", "返回结果为空");
                    ToastUtils.showShort("内部异常");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("eplink_life_no", "失败结果: " + error.getMessage());
            }
        });
    }
}
