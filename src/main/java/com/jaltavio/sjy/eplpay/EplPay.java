/*
 * Starts a payment in one of two ways. getPaymentWxMin posts an order to the unified-payment
 * endpoint and, on a "0000" return code, opens a WeChat mini program with the returned token.
 * getPaymentZhuSao posts a similar order to the native-payment endpoint and loads the returned
 * code URL into a WebView. Both build the same JSON map from a PayOrder and its PayParam, send it
 * on an IO thread and handle the reply on the main thread, showing a toast with the server message
 * or the error otherwise. Each call also copies non-empty signNo, HOST and appId into static
 * fields shared by every instance.
 */
package com.jaltavio.sjy.eplpay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jaltavio.sjy.eplpay.net.RetrofitClient;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.eplpay.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EplPay {
    public static String appId;
    public static String noCreditCards = "true";
    public static String originalId;
    public static String HOST;
    /**
     * MiddleTierApiSignInterceptor reads this for the x-efps-sign-no header. Each payment call
     * sets it before it sends its request.
     */
    public static String signNo;
    public static String redirectUrl;
    public static String notifyUrl;
    public static String merchantName;
    public static String businessType;
    public static String customerCode;
    private WebView mWebView;
    private static final String payCurrency = "CNY";
    private Context context;
    /**
     * Shared by every getPaymentWxMin call on this instance. The call fills the order fields, and
     * the success callback adds the token and trade numbers before startWxApp reads them.
     */
    MinOrderInfo minOrderInfo = new MinOrderInfo();
    /**
     * Sent unchanged as clientIp in every request body.
     */
    private String clientIp = "127.0.0.1";
    /**
     * Formats the 14-digit transactionStartTime, year down to second, in the device's default time
     * zone. It is used only on the calling thread, before the request reaches the IO scheduler.
     */
    private SimpleDateFormat dateFormat;   //创建SimpleDateFormat对象    format表示格式    24小时
    private SimpleDateFormat orderDateFormat;   //创建SimpleDateFormat对象    format表示格式    24小时

    public EplPay(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        orderDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Utils.init(context);
    }

    /**
     * 获取微信小程序
     */

    public void getPaymentWxMin(PayOrder payOrder) {
        minOrderInfo.setCustomerCode(payOrder.getPayParam().getCustomerCode());
        minOrderInfo.setOrderMoney(payOrder.getPayAmount());
        minOrderInfo.setOrderName(payOrder.getPayParam().getMerchantName());
        minOrderInfo.setOriginalId(payOrder.getOriginalId());
        minOrderInfo.setAppId(payOrder.getPayParam().getAppId());
        // Overwrites the originalId set just above, so the PayParam value is the one startWxApp
        // uses to pick the mini program.
        minOrderInfo.setOriginalId(payOrder.getPayParam().getOriginalId());

        // Each shared static is replaced only by a non-empty value, so an empty or null PayParam
        // field leaves the value from an earlier call in place.
        if (!TextUtils.isEmpty(payOrder.getPayParam().getSignNo())) {
            signNo = payOrder.getPayParam().getSignNo();
        }
        if (!TextUtils.isEmpty(payOrder.getPayParam().getPayHost())) {
            HOST = payOrder.getPayParam().getPayHost();
        }
        if (!TextUtils.isEmpty(payOrder.getPayParam().getAppId())) {
            appId = payOrder.getPayParam().getAppId();
        }

        Date currentTime = new Date();
        Map map = new HashMap();
        String payOrderId = payOrder.getPayOrderId();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setBusinessType(payOrder.getPayParam().getBusinessType());
        orderInfo.setId(payOrder.getOrderId());//订单号
        OrderInfo.goods goods = new OrderInfo.goods();
        goods.setAmount(payOrder.getPayAmount());
        goods.setName(payOrder.getPayParam().getMerchantName());
        goods.setNumber(payOrder.getBuyNum());
        orderInfo.setGoodsList(new OrderInfo.goods[]{goods});

        map.put("clientIp", clientIp);
        map.put("customerCode", payOrder.getPayParam().getCustomerCode());
        map.put("outTradeNo", payOrderId);
        // The same payOrderId serves as both outTradeNo and nonceStr.
        map.put("nonceStr", payOrderId);
        map.put("orderInfo", orderInfo);
        map.put("payAmount", payOrder.getPayAmount());
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // sends false.
        map.put("noCreditCards", Boolean.valueOf(payOrder.getPayParam().getNoCreditCards())); // true(是)
        map.put("payCurrency", payCurrency);
        map.put("notifyUrl", payOrder.getPayParam().getNotifyUrl());
        map.put("redirectUrl", payOrder.getPayParam().getRedirectUrl());
        map.put("transactionStartTime", dateFormat.format(currentTime));
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
        // Runs the HTTP call on an IO thread and delivers the result on the main thread, where the
        // toast and the app launch happen.
        RetrofitClient.getRetrofitInstance().unifiedPayment(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CashierBean>() {
                    @Override
                    public void accept(CashierBean bean) throws Exception {
                        // Only the exact code "0000" counts as success; any other code shows the
                        // server's return message instead.
                        if (bean.getReturnCode().equals("0000")) {
                            minOrderInfo.orderToken = bean.getOrderToken();
                            // orderNo and outTradeNo both take the response's outTradeNo. Customer
                            // code, name, money and ids were set before the request was sent.
                            minOrderInfo.orderNo = bean.getOutTradeNo();
                            minOrderInfo.outTradeNo = bean.getOutTradeNo();
                            startWxApp(minOrderInfo);
                            return;
                        }
                        ToastUtils.showLongSafe(bean.getReturnMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        //对错误进行解析, 通过 getLocalizedMessage
                        throwable.printStackTrace();
                        ToastUtils.showLongSafe(throwable.getLocalizedMessage());
                    }
                });

    }

    /**
     * 获取扫码二维码
     */
    public void getPaymentZhuSao(PayOrder payOrder, WebView webView) {
        // Kept in a field that the response callback reads. A second call made before the first
        // response arrives replaces it, so both results load into the newer WebView.
        mWebView = webView;

        if (!TextUtils.isEmpty(payOrder.getPayParam().getSignNo())) {
            signNo = payOrder.getPayParam().getSignNo();
        }
        if (!TextUtils.isEmpty(payOrder.getPayParam().getPayHost())) {
            HOST = payOrder.getPayParam().getPayHost();
        }
        if (!TextUtils.isEmpty(payOrder.getPayParam().getAppId())) {
            appId = payOrder.getPayParam().getAppId();
        }

        Date currentTime = new Date();
        Map map = new HashMap();
        String payOrderId = payOrder.getPayOrderId();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setBusinessType(payOrder.getPayParam().getBusinessType());
        orderInfo.setId(payOrder.getOrderId());//订单号
        OrderInfo.goods goods = new OrderInfo.goods();
        goods.setAmount(payOrder.getPayAmount());
        goods.setName(payOrder.getPayParam().getMerchantName());
        goods.setNumber(payOrder.getBuyNum());
        orderInfo.setGoodsList(new OrderInfo.goods[]{goods});

        map.put("clientIp", clientIp);
        map.put("customerCode", payOrder.getPayParam().getCustomerCode());
        map.put("outTradeNo", payOrderId);
        map.put("nonceStr", payOrderId);
        map.put("orderInfo", orderInfo);
        // Only this native request sets payMethod, here to "7"; otherwise the map matches the
        // mini-program request.
        map.put("payMethod", "7");
        map.put("payAmount", payOrder.getPayAmount());
        map.put("payCurrency", payCurrency);
        map.put("notifyUrl", payOrder.getPayParam().getNotifyUrl());
        map.put("redirectUrl", payOrder.getPayParam().getRedirectUrl());
        map.put("noCreditCards", Boolean.valueOf(payOrder.getPayParam().getNoCreditCards())); // true(是)
        map.put("transactionStartTime", dateFormat.format(currentTime));
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
        RetrofitClient.getRetrofitInstance().NativePayment(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NativeCashierBean>() {
                    @Override
                    public void accept(NativeCashierBean bean) throws Exception {
                        if (bean.getReturnCode().equals("0000")) {
                            String codeUrl = bean.getCodeUrl();
                            // On success the WebView is pointed at the response's code URL, on the
                            // main thread as Android requires for WebView calls.
                            mWebView.loadUrl(codeUrl);
                            return;
                        }
                        ToastUtils.showLongSafe(bean.getReturnMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        //对错误进行解析, 通过 getLocalizedMessage
                        throwable.printStackTrace();
                        ToastUtils.showLongSafe(throwable.getLocalizedMessage());
                    }
                });

    }

    /**
     * Builds a launch request for the released mini program whose original id is info.originalId,
     * passing the order data as a query string on pages/index/index. The API object is created
     * with info's app id.
     */
    private void startWxApp(MinOrderInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, info.getAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getOriginalId();
        req.path = "pages/index/index?orderNo=" + info.orderNo +
                "&orderName=" + info.orderName +
                "&orderMoney=" + (Double.valueOf(info.orderMoney) / 100) +
                "&customerCode=" + info.customerCode +
                "&orderToken=" + info.orderToken +
                "&outTradeNo=" + info.outTradeNo;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
