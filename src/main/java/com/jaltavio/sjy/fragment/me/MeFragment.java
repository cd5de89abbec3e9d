/*
 * Shows a page of the app's web site in a BridgeWebView and links it to native payment, sharing,
 * login and image upload. Page script calls JsInterface, exposed as "AndroidWebView", whose
 * methods check the JSON they get, then start a payment SDK call, hand an order to EplPay or
 * PayService, or post a Message to finish on the main thread. mHandler turns each reply into the
 * next step: auth result, user id lookup, order creation, payment app launch. aliPayLifeOrder is
 * the state that chain shares, set by aliPayLifeNo and read by later replies. The chrome client
 * and onActivityResult share the two upload callbacks until the picker returns.
 */
package com.jaltavio.sjy.fragment.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.LiveWebViewActivity;
import com.jaltavio.sjy.MainActivity;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.alipay.AuthResult;
import com.jaltavio.sjy.alipay.PayResult;
import com.jaltavio.sjy.alipay.util.OrderInfoUtil2_0;
import com.jaltavio.sjy.constants.PayChl;
import com.jaltavio.sjy.constants.PayParam;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.eplpay.EplPay;
import com.jaltavio.sjy.eplpay.MinOrderInfo;
import com.jaltavio.sjy.eplpay.PayOrder;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.eplpay.utils.Utils;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.service.PayService;
import com.jaltavio.sjy.utils.CommUtils;
import com.jaltavio.sjy.utils.DrawableUtils;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.LoadingDialog;
import com.jaltavio.sjy.utils.ShareDialog;
import com.jaltavio.sjy.utils.ShareUtil;
import com.jaltavio.sjy.utils.SharedPreferencesUtil;
import com.jaltavio.sjy.utils.request.PostRequest;
import com.jaltavio.sjy.utils.request.RetrofitManager;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;
import com.jaltavio.sjy.wxapi.WXEntryActivity;
import com.mob.tools.utils.DeviceHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the SwipeRefreshLayout listener, reloading the current page on a pull. The inflated view
 * is kept in a field, so the web view, its page and the objects made in onCreateView live as long
 * as the fragment instance, not just its view.
 */
public class MeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes for startActivityForResult; onActivityResult and onActivityResultAboveL
     * compare against these to choose between the camera file in cameraUri and the picker's
     * returned data.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CHOOSE = 2;
    /**
     * Single-URI upload callback from the openFileChooser overloads; it is held until
     * onActivityResult delivers a result or a new chooser request replaces it, and is nulled after
     * delivery so it answers at most once.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Array upload callback from onShowFileChooser; same lifecycle as mUploadMessage, but answered
     * through onActivityResultAboveL.
     */
    ValueCallback<Uri[]> mUploadMessagesAboveL;
    private BridgeWebView meWebView;
    /**
     * Set by openCarcme before the camera starts and read back on a REQUEST_CAMERA result, since
     * the photo goes to this file rather than coming back in the result intent.
     */
    private Uri cameraUri;
    /**
     * Shown when a page starts loading; onPageFinished dismisses it and sets it to null, so only
     * the first load shows it.
     */
    private LoadingDialog loading;
    private View view;
    /**
     * Created in onCreateView; eplPayFromJs and the EPLINK branches of the page's payment calls
     * use it, so they depend on onCreateView having run.
     */
    private EplPay eplPay;
    private PayService payService = new PayService();
    private ToutiaoService toutiaoService = new ToutiaoService();
    /**
     * Made once in onCreateView from R.raw.money, handed to popWindow with each popup reply, and
     * released in onDestroy.
     */
    MediaPlayer mediaPlayer_mp3 = null;

    /**
     * Only takes effect before the first onCreateView, where initMeWebView reads loadUrl and
     * appends the promo code; after that it changes only the page startAlipayActivity returns to.
     */
    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    /**
     * Start page; initMeWebView may append "&promoCode=..." once, and startAlipayActivity reloads
     * this value after launching the payment app.
     */
    private String loadUrl = Constant.URL + RequestUrls.ME_URL;

    /**
     * WeChat SDK handle registered with Constant.MOBILE_APPID in onCreateView; wxPayFromJs sends
     * its PayReq through it.
     */
    private IWXAPI api;
    private Integer count = 0;

    /**
     * Builds a page URL on the app's site at route "#/aliPay" carrying the trade number,
     * payOrderId, merchant name and amount, then opens it through the payment app's scheme URL. It
     * reads aliPayLifeOrder, which aliPayLifeNo set before the chain leading here. Any exception
     * is swallowed, so a failure shows nothing to the user.
     */
    private void startLifeNoPay(String zhiMaPayNo) {
        // payAmount is taken as a count of hundredths and divided by 100 as a double, e.g. "1999"
        // becomes 19.99 and "500" becomes 5.0 in the URL.
        String toUrl = Constant.URL + "#/aliPay?alipayTradeNo=" + zhiMaPayNo + "&orderId=" + aliPayLifeOrder.getPayOrderId() + "&merchantName=" + aliPayLifeOrder.getPayParam().getMerchantName() + "&payAmount=" + (Double.valueOf(aliPayLifeOrder.getPayAmount()) / 100);
        try {
            // Encoding makes the whole page URL one value of the qrcode parameter, so its own "?",
            // "&" and "#" do not split the outer URL.
            startAlipayActivity("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + URLEncoder.encode(toUrl, "UTF-8"));
        } catch (Exception e) {

        }
    }

    //支付宝支付标志
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Result of aliAuthV2's AuthTask; the values 1 to 7 all travel through mHandler, so each must
     * stay distinct.
     */
    private static final int SDK_AUTH_FLAG = 2;

    //支付宝相关标志
    private static final int ALIPAY_ORDER_INFO_FLAG = 3;
    /**
     * Codes 3 to 7 are replies whose obj is a Map; handleMessage casts each and reads one key from
     * it without checking.
     */
    private static final int ALIPAY_USER_ID_FLAG = 4;
    private static final int ALLINPAY_ADD_ORDER_FLAG = 5;
    private static final int ALLINPAY_ADD_ORDER_LIFE_NO_FLAG = 6;
    private static final int EPLinkPAY_ADD_ORDER_LIFE_NO_FLAG = 7;

    /**
     * Main-thread handler that receives worker-thread and service results and runs the next
     * payment step; the no-argument Handler binds to the Looper of the thread constructing the
     * fragment. Every obj is cast unchecked, so a sender must use the type each case expects.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Both resultStatus "9000" and result code "200" are needed; anything else,
                    // including the empty map aliAuthV2 sends when signing failed, shows the
                    // auth-failed toast.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        //这里获取了授权码
                        String authCode = authResult.getAuthCode();
                        // Starts the lookup whose reply comes back here as ALIPAY_USER_ID_FLAG.
                        getUserIdByAuthCode(authCode);

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case ALIPAY_ORDER_INFO_FLAG: {
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    // orderInfo is the order string from the reply; aliPayV2 runs the payment on
                    // its own thread, so this case returns at once.
                    String orderInfo = (String) resultMap.get("orderInfo");
                    //发起支付请求
                    aliPayV2(orderInfo);
                    break;
                }
                case ALIPAY_USER_ID_FLAG: {
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    //将userId保存到本地
                    String userId = (String) resultMap.get("userId");
                    // Saving the id under "alipay_user_id" lets later aliPayLifeNo calls skip
                    // aliAuthV2 and create the order at once.
                    Map<String, String> loginInfo = new HashMap<>();
                    loginInfo.put("alipay_user_id", userId);
                    FileUtils.storeToSp(getContext(), loginInfo);
                    // Continues the order aliPayLifeNo stored; its payChl picks the channel,
                    // EPLINK using the payOrderId and amount, ALLINPAY the token, orderId,
                    // channelId, "A02" and the user id. Any other payChl ends the chain here with
                    // no message.
                    if (PayChl.EPLINK.getId().equals(aliPayLifeOrder.getPayChl())) {
                        payService.addOrderForEplinkLifeNo(mHandler, aliPayLifeOrder.getPayOrderId(), aliPayLifeOrder.getPayAmount(), "购物", userId);
                    } else if (PayChl.ALLINPAY.getId().equals(aliPayLifeOrder.getPayChl())) {
                        String token = FileUtils.getValueFromSp(getContext(), "token");
                        payService.addOrderForAllInPay(mHandler, token, aliPayLifeOrder.getOrderId(), aliPayLifeOrder.getChannelId(), "A02", userId);
                    }
                    break;
                }
                case ALLINPAY_ADD_ORDER_FLAG: {
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    String payinfo = (String) resultMap.get("payinfo");
                    // The reply's payinfo is loaded as a URL in the page's own web view.
                    meWebView.loadUrl(payinfo);
                    break;
                }
                case ALLINPAY_ADD_ORDER_LIFE_NO_FLAG: {
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    String payinfo = (String) resultMap.get("payinfo");
                    // Here payinfo is passed whole as the trade number for startLifeNoPay.
                    startLifeNoPay(payinfo);
                    break;
                }
                case EPLinkPAY_ADD_ORDER_LIFE_NO_FLAG: {
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    String zhiMaPayNo = (String) resultMap.get("alipayTradeNo");
                    // Drops the first two characters before use, e.g. a ten-character value keeps
                    // its last eight; a value shorter than two characters throws here.
                    zhiMaPayNo = zhiMaPayNo.substring(2);
                    startLifeNoPay(zhiMaPayNo);
                    break;
                }
            }
        }
    };

    /**
     * Handed to ToutiaoService by invokeForH5; case 22 saves login details through updateLoginInfo
     * and INT_POP_WINDOW_RES shows a popup with the shared media player.
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22: {
                    // updateLoginInfo returns early on a null map or one without "customerInfo".
                    updateLoginInfo((Map<String, Object>) msg.obj);
                    break;
                }
                case Constant.INT_POP_WINDOW_RES: {
                    toutiaoService.popWindow((Map<String, Object>) msg.obj, getContext(), mediaPlayer_mp3);
                    break;
                }

            }
        }
    };

    /**
     * One field for every pending life-number payment, so a new aliPayLifeNo call replaces the
     * order that earlier replies in mHandler will read.
     */
    private PayOrder aliPayLifeOrder;

    /**
     * Runs PayTask.payV2 on a new thread because it blocks until the payment app returns; the
     * result map comes back to mHandler as SDK_PAY_FLAG.
     */
    public void aliPayV2(String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                // sendMessage from the worker thread makes handleMessage run on mHandler's thread,
                // not this one.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 通过支付宝授权码获取userId
     *
     * @param authCode 支付宝授权码
     */
    private void getUserIdByAuthCode(String authCode) {
        // Sends the auth code to the server's user id endpoint; on code 0 the data map, or an
        // empty map if data is not a Map, is posted as ALIPAY_USER_ID_FLAG. Other codes, a null
        // response and failures are only logged, so the payment stops without telling the user.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("authCode", authCode);
        Log.e("获取UserId", "authCode:" + authCode);

        ServiceResponseUtil.get("epaylinks/getAccessTokenAndUserId", reqParams, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("获取UserId", "结果: " + response.toString());
                if (response != null) {
                    if (response.getCode() == 0) {
                        Object data = response.getData();
                        Map<String, Object> resultMap = new HashMap<>();
                        // With non-Map data the empty map is sent and the handler's userId is
                        // null.
                        if (data instanceof Map) {
                            resultMap = (Map) data;
                        }
                        Message msg = new Message();
                        msg.what = ALIPAY_USER_ID_FLAG;
                        msg.obj = resultMap;
                        mHandler.sendMessage(msg);
                    } else {
                        Log.i("获取UserId", "结果: " + response.toString());
                    }
                } else {
                    Log.i("获取UserId", "返回结果为空");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("获取UserId", "失败结果: " + t.getMessage());
            }
        });
    }

    //JS接口类
    private class JsInterface {

        private ToutiaoService toutiaoService = new ToutiaoService();
        private PayService payService = new PayService();

        /**
         * initMeWebView passes the fragment's getContext().
         */
        public JsInterface(Context context) {
            this.mContext = context;
        }

        private Context mContext;

        /**
         * Hands the "payOrderData" string to mPayHandler as what 10, which opens WXEntryActivity
         * with it under the extra "test".
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void sxyPayFromJs(String json) {
            JSONObject payOrder = JSON.parseObject(json);
            Message msg = new Message();
            msg.what = 10;
            msg.obj = payOrder.getString("payOrderData");
            mPayHandler.sendMessage(msg);
        }

        /**
         * Same as sxyPayFromJs but what 9, so mPayHandler Base64-decodes the string and opens it
         * through the payment app's scheme URL.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void sxyZhuSaoPayFromJs(String json) {
            JSONObject payOrder = JSON.parseObject(json);
            Message msg = new Message();
            msg.what = 9; //支付宝
            msg.obj = payOrder.getString("payOrderData");
            mPayHandler.sendMessage(msg);
        }

        /**
         * saveCode checks permissions and draws the web view, so it is moved to the main thread
         * through saveHandler.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void saveQRCode() {
            saveHandler.sendEmptyMessage(1);
        }

        /**
         * Missing keys reach ShareUtil.shareWechat as null, since fastjson's getString returns
         * null for an absent key.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void shareRegister(String shareInfoJson) {
            JSONObject shareInfoObj = JSON.parseObject(shareInfoJson);
            String shareTitle = shareInfoObj.getString("title");
            String shareDesc = shareInfoObj.getString("desc");
            String shareUrl = shareInfoObj.getString("link");
            String shareImg = shareInfoObj.getString("imgUrl");
            ShareUtil.shareWechat(shareTitle, shareDesc, shareUrl, shareImg);
        }

        //新增接口供js调用java
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void invokeForH5(String isJson) {
            // Dispatches on funType, case-insensitive: "backToLast" finishes the host activity,
            // "assignedUrl" refreshes the token and routes by the target in allReqParam, and
            // "quit" clears the stored login and shows page 0. Any other funType does nothing. The
            // MainActivity casts need this fragment to be hosted by MainActivity.
            JSONObject jsonObj = JSONObject.parseObject(isJson);
            String funType = jsonObj.getString("funType");
            if ("backToLast".equalsIgnoreCase(funType)) {
                getActivity().finish();
            } else if ("assignedUrl".equalsIgnoreCase(funType)) {
                String allReqParam = jsonObj.getString("allReqParam");
                // Without allReqParam the token sent in the same call is ignored too.
                if (TextUtils.isEmpty(allReqParam)) {
                    return;
                }
                //进来瞬间,更新token信息（不为空）
                String token = jsonObj.getString("token");
                if (!TextUtils.isEmpty(token)) {
                    //更新token到缓存中
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("token", token);

                    // Both requests are given handle for their replies and the token as an
                    // argument, so storing it afterwards does not change what they send.
                    ToutiaoService toutiaoServices = new ToutiaoService();
                    toutiaoServices.getLoginInfo(handle, token);
                    toutiaoServices.getPopWindowMsg(handle, token);
                    FileUtils.storeToSp(mContext, tokenMap);
                }
                // e.g. "target=liveRoom&roomId=12&seriesId=3" gives target liveRoom, roomId 12 and
                // seriesId 3; absent ids reach the intent as null.
                Map<String, String> reqMap = reqParamToMap(allReqParam);
                String target = reqMap.get("target");
                if ("liveRoom".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(mContext, LiveRoomActivity.class);
                    intent.putExtra("roomId", reqMap.get("roomId"));
                    intent.putExtra("seriesId", reqMap.get("seriesId"));
                    mContext.startActivity(intent);
                } else if ("me".equalsIgnoreCase(target)) {
                    ((MainActivity) getActivity()).onCurrenPage(4);
                }
            } else if ("quit".equalsIgnoreCase(funType)) {
                // Values are set to empty strings, not removed, so later reads of "token" get ""
                // rather than the old value.
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("token", "");
                infoMap.put("customerId", "");
                infoMap.put("customerName", "");
                FileUtils.storeToSp(mContext, infoMap);
                ((MainActivity) getActivity()).onCurrenPage(0);
            }
        }

        /**
         * Splits on "&" and then at the first "=" of each piece; pieces without "=" are dropped
         * and a repeated key keeps its last value. E.g. "a=1&b&c=x=y" gives a=1 and c=x=y, and ""
         * gives an empty map.
         */
        private Map<String, String> reqParamToMap(String param) {
            Map<String, String> reqMap = new HashMap<>();
            String[] kvArr = param.split("&");
            for (int i = 0; i < kvArr.length; i++) {
                String kv = kvArr[i];
                //判断是否包含"=",如果包含,执行转map操作
                if (kv.contains("=")) {
                    // limit keeps an empty value ("key=") instead of dropping it
                    String[] kvPair = kv.split("=", 2);
                    reqMap.put(kvPair[0], kvPair[1]);
                }
            }
            return reqMap;
        }

        /**
         * Copies appid, partnerid, prepayid, noncestr, timestamp, package and sign into a PayReq
         * and sends it through api. A missing key throws JSONException before the toast and the
         * send, so nothing is shown or sent.
         */
        @JavascriptInterface
        public void wxPayFromJs(org.json.JSONObject wxJson) {
            PayReq request = new PayReq();
            //微信appId
            try {
                request.appId = wxJson.getString("appid");
                //微信支付商户号
                request.partnerId = wxJson.getString("partnerid");
                //微信支付订单id
                request.prepayId = wxJson.getString("prepayid");
                //随机字符串
                request.nonceStr = wxJson.getString("noncestr");
                //时间戳
                request.timeStamp = wxJson.getString("timestamp");
                request.packageValue = wxJson.getString("package");
                //调起微信验证签名
                request.sign = wxJson.getString("sign");
                request.extData = "app data";
                Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
                api.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks this class's payService for the order string with mHandler as the reply target;
         * mHandler's ALIPAY_ORDER_INFO_FLAG case turns such a reply into aliPayV2. The token is
         * read from stored preferences at this moment.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aliPayFromJs(String json) {
            try {

                JSONObject paramsJson = JSONObject.parseObject(json);
                String token = FileUtils.getValueFromSp(getContext(), "token");
                String orderId = paramsJson.getString("orderId");
                payService.getAlipayOrderInfo(mHandler, token, orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Checks payParam's fields in a fixed order, payHost, appId, signNo, merchantName,
         * customerCode, notifyUrl, originalId, businessType, redirectUrl; the first empty one is
         * named in a toast and the call ends. buyNum defaults to "1" and noCreditCards to
         * EplPay.noCreditCards before the order goes to getPaymentWxMin.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void eplPayFromJs(String json) {
            try {
                JSONObject paramsJson = JSONObject.parseObject(json);
                String orderId = paramsJson.getString("orderId");
                String buyNum = paramsJson.getString("buyNum");
                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "1";
                }
                String payParam = paramsJson.getString("payParam");
                JSONObject payParamJson;
                // A missing payParam becomes an empty object, so the payHost check is the one that
                // reports it.
                if (TextUtils.isEmpty(payParam)) {
                    payParamJson = new JSONObject();
                } else {
                    payParamJson = JSONObject.parseObject(payParam);
                }
                String payHost = payParamJson.getString("payHost");
                if (TextUtils.isEmpty(payHost)) {
                    ToastUtils.showShort("支付参数[payHost]错误！");
                    return;
                }
                String appId = payParamJson.getString("appId");
                if (TextUtils.isEmpty(appId)) {
                    ToastUtils.showShort("支付参数[appId]错误！");
                    return;
                }
                String signNo = payParamJson.getString("signNo");
                if (TextUtils.isEmpty(signNo)) {
                    ToastUtils.showShort("支付参数[signNo]错误！");
                    return;
                }
                String merchantName = payParamJson.getString("merchantName");
                if (TextUtils.isEmpty(merchantName)) {
                    ToastUtils.showShort("支付参数[merchantName]错误！");
                    return;
                }
                String customerCode = payParamJson.getString("customerCode");
                if (TextUtils.isEmpty(customerCode)) {
                    ToastUtils.showShort("支付参数[customerCode]错误！");
                    return;
                }
                String notifyUrl = payParamJson.getString("notifyUrl");
                if (TextUtils.isEmpty(notifyUrl)) {
                    ToastUtils.showShort("支付参数[notifyUrl]错误！");
                    return;
                }
                String originalId = payParamJson.getString("originalId");
                if (TextUtils.isEmpty(originalId)) {
                    ToastUtils.showShort("支付参数[originalId]错误！");
                    return;
                }
                String businessType = payParamJson.getString("businessType");
                if (TextUtils.isEmpty(businessType)) {
                    ToastUtils.showShort("支付参数[businessType]错误！");
                    return;
                }
                String redirectUrl = payParamJson.getString("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    ToastUtils.showShort("支付参数[redirectUrl]错误！");
                    return;
                }
                String noCreditCards = payParamJson.getString("noCreditCards");
                if (TextUtils.isEmpty(noCreditCards)) {
                    noCreditCards = EplPay.noCreditCards;
                }
                // Arguments follow the constructor's order, which has redirectUrl before
                // businessType and originalId, not the order of the checks above.
                PayParam payParams = new PayParam(payHost, appId, signNo, merchantName, customerCode, notifyUrl, redirectUrl, businessType, originalId, noCreditCards);
                PayOrder payOrder = new PayOrder();
                payOrder.setBuyNum(buyNum);
                payOrder.setOrderId(orderId);
                payOrder.setPayOrderId(paramsJson.getString("payOrderId"));
                payOrder.setPayAmount(paramsJson.getString("payAmount"));
                // The order's originalId comes from the top-level JSON, not from the payParam
                // value checked above, and may be null.
                payOrder.setOriginalId(paramsJson.getString("originalId"));
                payOrder.setPayParam(payParams);
                eplPay.getPaymentWxMin(payOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same checks as eplPayFromJs minus originalId, which goes to PayParam as null; the order
         * goes to getPaymentZhuSao along with meWebView.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void eplZhuSaoPayFromJs(String json) {
            try {
                JSONObject paramsJson = JSONObject.parseObject(json);
                String orderId = paramsJson.getString("orderId");
                String buyNum = paramsJson.getString("buyNum");
                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "1";
                }
                String payParam = paramsJson.getString("payParam");
                JSONObject payParamJson;
                if (TextUtils.isEmpty(payParam)) {
                    payParamJson = new JSONObject();
                } else {
                    payParamJson = JSONObject.parseObject(payParam);
                }
                String payHost = payParamJson.getString("payHost");
                if (TextUtils.isEmpty(payHost)) {
                    ToastUtils.showShort("支付参数[payHost]错误！");
                    return;
                }
                String appId = payParamJson.getString("appId");
                if (TextUtils.isEmpty(appId)) {
                    ToastUtils.showShort("支付参数[appId]错误！");
                    return;
                }
                String signNo = payParamJson.getString("signNo");
                if (TextUtils.isEmpty(signNo)) {
                    ToastUtils.showShort("支付参数[signNo]错误！");
                    return;
                }
                String merchantName = payParamJson.getString("merchantName");
                if (TextUtils.isEmpty(merchantName)) {
                    ToastUtils.showShort("支付参数[merchantName]错误！");
                    return;
                }
                String customerCode = payParamJson.getString("customerCode");
                if (TextUtils.isEmpty(customerCode)) {
                    ToastUtils.showShort("支付参数[customerCode]错误！");
                    return;
                }
                String notifyUrl = payParamJson.getString("notifyUrl");
                if (TextUtils.isEmpty(notifyUrl)) {
                    ToastUtils.showShort("支付参数[notifyUrl]错误！");
                    return;
                }
                String businessType = payParamJson.getString("businessType");
                if (TextUtils.isEmpty(businessType)) {
                    ToastUtils.showShort("支付参数[businessType]错误！");
                    return;
                }
                String redirectUrl = payParamJson.getString("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    ToastUtils.showShort("支付参数[redirectUrl]错误！");
                    return;
                }
                String noCreditCards = payParamJson.getString("noCreditCards");
                if (TextUtils.isEmpty(noCreditCards)) {
                    noCreditCards = EplPay.noCreditCards;
                }
                PayParam payParams = new PayParam(payHost, appId, signNo, merchantName, customerCode, notifyUrl, redirectUrl, businessType, null, noCreditCards);
                PayOrder payOrder = new PayOrder();
                payOrder.setBuyNum(buyNum);
                payOrder.setOrderId(orderId);
                payOrder.setPayOrderId(paramsJson.getString("payOrderId"));
                payOrder.setPayAmount(paramsJson.getString("payAmount"));
                payOrder.setPayParam(payParams);
                eplPay.getPaymentZhuSao(payOrder, meWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * payAmount is required at the top level; payChl and channelId are taken from the top
         * level first and from payParam otherwise. EPLINK repeats eplPayFromJs's checks and calls
         * getPaymentWxMin; ALLINPAY builds a MinOrderInfo and launches through payService. Any
         * other payChl does nothing.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void wxMinPayFromJs(String json) {
            try {
                JSONObject paramsJson = JSONObject.parseObject(json);
                String orderId = paramsJson.getString("orderId");
                String buyNum = paramsJson.getString("buyNum");
                String payChl = paramsJson.getString("payChl");
                String payAmount = paramsJson.getString("payAmount");
                String channelId = paramsJson.getString("channelId");
                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "1";
                }
                if (TextUtils.isEmpty(payAmount)) {
                    ToastUtils.showShort("支付参数[payAmount]错误！");
                    return;
                }
                String payParam = paramsJson.getString("payParam");
                JSONObject payParamJson;
                if (TextUtils.isEmpty(payParam)) {
                    payParamJson = new JSONObject();
                } else {
                    payParamJson = JSONObject.parseObject(payParam);
                }
                // e.g. no top-level payChl and payParam {"payChl":"X"} uses "X"; empty in both
                // places stops with the payChl toast.
                if (TextUtils.isEmpty(payChl)) {
                    payChl = payParamJson.getString("payChl");
                    if (TextUtils.isEmpty(payChl)) {
                        ToastUtils.showShort("支付参数[payChl]错误！");
                        return;
                    }
                }
                if (TextUtils.isEmpty(channelId)) {
                    channelId = payParamJson.getString("channelId");
                    if (TextUtils.isEmpty(channelId)) {
                        ToastUtils.showShort("支付参数[channelId]错误！");
                        return;
                    }
                }
                if (PayChl.EPLINK.getId().equals(payChl)) {
                    String payHost = payParamJson.getString("payHost");
                    if (TextUtils.isEmpty(payHost)) {
                        ToastUtils.showShort("支付参数[payHost]错误！");
                        return;
                    }
                    String appId = payParamJson.getString("appId");
                    if (TextUtils.isEmpty(appId)) {
                        ToastUtils.showShort("支付参数[appId]错误！");
                        return;
                    }
                    String signNo = payParamJson.getString("signNo");
                    if (TextUtils.isEmpty(signNo)) {
                        ToastUtils.showShort("支付参数[signNo]错误！");
                        return;
                    }
                    String merchantName = payParamJson.getString("merchantName");
                    if (TextUtils.isEmpty(merchantName)) {
                        ToastUtils.showShort("支付参数[merchantName]错误！");
                        return;
                    }
                    String customerCode = payParamJson.getString("customerCode");
                    if (TextUtils.isEmpty(customerCode)) {
                        ToastUtils.showShort("支付参数[customerCode]错误！");
                        return;
                    }
                    String notifyUrl = payParamJson.getString("notifyUrl");
                    if (TextUtils.isEmpty(notifyUrl)) {
                        ToastUtils.showShort("支付参数[notifyUrl]错误！");
                        return;
                    }
                    String originalId = payParamJson.getString("originalId");
                    if (TextUtils.isEmpty(originalId)) {
                        ToastUtils.showShort("支付参数[originalId]错误！");
                        return;
                    }
                    String businessType = payParamJson.getString("businessType");
                    if (TextUtils.isEmpty(businessType)) {
                        ToastUtils.showShort("支付参数[businessType]错误！");
                        return;
                    }
                    String redirectUrl = payParamJson.getString("redirectUrl");
                    if (TextUtils.isEmpty(redirectUrl)) {
                        ToastUtils.showShort("支付参数[redirectUrl]错误！");
                        return;
                    }
                    String noCreditCards = payParamJson.getString("noCreditCards");
                    if (TextUtils.isEmpty(noCreditCards)) {
                        noCreditCards = EplPay.noCreditCards;
                    }
                    PayParam payParams = new PayParam(payHost, appId, signNo, merchantName, customerCode, notifyUrl, redirectUrl, businessType, originalId, noCreditCards);
                    PayOrder payOrder = new PayOrder();
                    payOrder.setBuyNum(buyNum);
                    payOrder.setOrderId(orderId);
                    payOrder.setPayOrderId(paramsJson.getString("payOrderId"));
                    payOrder.setPayAmount(paramsJson.getString("payAmount"));
                    payOrder.setOriginalId(paramsJson.getString("originalId"));
                    payOrder.setPayParam(payParams);
                    eplPay.getPaymentWxMin(payOrder);
                } else if (PayChl.ALLINPAY.getId().equals(payChl)) {
                    // This branch needs only appId, originalId, merchantName and miniProgramType
                    // from payParam.
                    MinOrderInfo minOrderInfo = new MinOrderInfo();
                    String appId = payParamJson.getString("appId");
                    if (TextUtils.isEmpty(appId)) {
                        ToastUtils.showShort("支付参数[appId]错误！");
                        return;
                    }
                    String originalId = payParamJson.getString("originalId");
                    if (TextUtils.isEmpty(originalId)) {
                        ToastUtils.showShort("支付参数[originalId]错误！");
                        return;
                    }
                    String merchantName = payParamJson.getString("merchantName");
                    if (TextUtils.isEmpty(merchantName)) {
                        ToastUtils.showShort("支付参数[merchantName]错误！");
                        return;
                    }
                    // Read as an int; only the three WXLaunchMiniProgram.Req type constants pass
                    // the check below, and any other value gets the toast there.
                    int miniProgramType = payParamJson.getIntValue("miniProgramType");
                    if (TextUtils.isEmpty(String.valueOf(miniProgramType))) {
                        ToastUtils.showShort("支付参数[miniProgramType]错误！");
                        return;
                    } else if (!(miniProgramType == WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                            || miniProgramType == WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                            || miniProgramType == WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW)) {
                        ToastUtils.showShort("支付参数[miniProgramType]值错误！");
                        return;
                    }
                    minOrderInfo.setOriginalId(originalId);
                    minOrderInfo.setAppId(appId);
                    // merchantName fills both the order name and the merchant name.
                    minOrderInfo.setOrderName(merchantName);
                    minOrderInfo.setMerchantName(merchantName);
                    minOrderInfo.setChannelId(channelId);
                    // payAmount is passed as given, with no division by 100.
                    minOrderInfo.setOrderMoney(payAmount);
                    // The token is read from stored preferences at the moment of the call.
                    minOrderInfo.setToken(FileUtils.getValueFromSp(getContext(), "token"));
                    minOrderInfo.setOrderNo(orderId);
                    minOrderInfo.setMiniProgramType(miniProgramType);
                    payService.startWxAppForAllInPay(getContext(), minOrderInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resolves payChl and channelId as wxMinPayFromJs does. EPLINK runs eplZhuSaoPayFromJs's
         * checks and calls getPaymentZhuSao with meWebView; ALLINPAY asks for an order with "A01"
         * and no user id, with mHandler as the reply target.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void zhuSaoPayFromJs(String json) {
            try {
                JSONObject paramsJson = JSONObject.parseObject(json);
                String orderId = paramsJson.getString("orderId");
                String buyNum = paramsJson.getString("buyNum");
                String payChl = paramsJson.getString("payChl");
                String channelId = paramsJson.getString("channelId");
                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "1";
                }
                String payParam = paramsJson.getString("payParam");
                JSONObject payParamJson;
                if (TextUtils.isEmpty(payParam)) {
                    payParamJson = new JSONObject();
                } else {
                    payParamJson = JSONObject.parseObject(payParam);
                }
                if (TextUtils.isEmpty(payChl)) {
                    payChl = payParamJson.getString("payChl");
                    if (TextUtils.isEmpty(payChl)) {
                        ToastUtils.showShort("支付参数[payChl]错误！");
                        return;
                    }
                }
                if (TextUtils.isEmpty(channelId)) {
                    channelId = payParamJson.getString("channelId");
                    if (TextUtils.isEmpty(channelId)) {
                        ToastUtils.showShort("支付参数[channelId]错误！");
                        return;
                    }
                }
                if (PayChl.EPLINK.getId().equals(payChl)) {
                    String payHost = payParamJson.getString("payHost");
                    if (TextUtils.isEmpty(payHost)) {
                        ToastUtils.showShort("支付参数[payHost]错误！");
                        return;
                    }
                    String appId = payParamJson.getString("appId");
                    if (TextUtils.isEmpty(appId)) {
                        ToastUtils.showShort("支付参数[appId]错误！");
                        return;
                    }
                    String signNo = payParamJson.getString("signNo");
                    if (TextUtils.isEmpty(signNo)) {
                        ToastUtils.showShort("支付参数[signNo]错误！");
                        return;
                    }
                    String merchantName = payParamJson.getString("merchantName");
                    if (TextUtils.isEmpty(merchantName)) {
                        ToastUtils.showShort("支付参数[merchantName]错误！");
                        return;
                    }
                    String customerCode = payParamJson.getString("customerCode");
                    if (TextUtils.isEmpty(customerCode)) {
                        ToastUtils.showShort("支付参数[customerCode]错误！");
                        return;
                    }
                    String notifyUrl = payParamJson.getString("notifyUrl");
                    if (TextUtils.isEmpty(notifyUrl)) {
                        ToastUtils.showShort("支付参数[notifyUrl]错误！");
                        return;
                    }
                    String businessType = payParamJson.getString("businessType");
                    if (TextUtils.isEmpty(businessType)) {
                        ToastUtils.showShort("支付参数[businessType]错误！");
                        return;
                    }
                    String redirectUrl = payParamJson.getString("redirectUrl");
                    if (TextUtils.isEmpty(redirectUrl)) {
                        ToastUtils.showShort("支付参数[redirectUrl]错误！");
                        return;
                    }
                    String noCreditCards = payParamJson.getString("noCreditCards");
                    if (TextUtils.isEmpty(noCreditCards)) {
                        noCreditCards = EplPay.noCreditCards;
                    }
                    PayParam payParams = new PayParam(payHost, appId, signNo, merchantName, customerCode, notifyUrl, redirectUrl, businessType, null, noCreditCards);
                    PayOrder payOrder = new PayOrder();
                    payOrder.setBuyNum(buyNum);
                    payOrder.setOrderId(orderId);
                    payOrder.setPayOrderId(paramsJson.getString("payOrderId"));
                    payOrder.setPayAmount(paramsJson.getString("payAmount"));
                    payOrder.setPayParam(payParams);
                    eplPay.getPaymentZhuSao(payOrder, meWebView);
                } else if (PayChl.ALLINPAY.getId().equals(payChl)) {
                    String token = FileUtils.getValueFromSp(getContext(), "token");
                    payService.addOrderForAllInPay(mHandler, token, orderId, channelId, "A01", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * showShareDialog takes its arguments in a different order, image before link, so the call
         * below reorders them.
         */
        @JavascriptInterface
        public void shareInfoFromJs(String buyGoodsJson,
                                    String shareTitle,
                                    String sharelink,
                                    String shareImgUrl,
                                    String shareDesc,
                                    String miniprogramPath,
                                    String miniprogramId) {
            Log.w("shareInfoFromJs", "miniprogramId[" + miniprogramId + "]");
            showShareDialog(shareTitle,
                    shareDesc,
                    shareImgUrl,
                    sharelink,
                    miniprogramPath,
                    miniprogramId
            );
        }

        /**
         * The dialog offers only the WeChat share flag, and onShare acts only on that flag,
         * passing the mini-program path and id on to ShareUtil.share.
         */
        private void showShareDialog(String shareTitle, String shareDesc, String shareImgUrl, String sharelink,
                                     String miniprogramPath, String miniprogramId) {
            new ShareDialog(mContext, new ShareDialog.onClickback() {
                @Override
                public void onShare(int shareFlag) {
                    if (shareFlag == Constant.SHARE_WECHAT) {
                        ShareUtil.share(mContext, Constant.SHARE_WECHAT, shareTitle, shareDesc, shareImgUrl, sharelink, miniprogramPath, miniprogramId);
                    }
                }
            }, Constant.SHARE_WECHAT).show();
        }

        /**
         * Opens the page's "url" in LiveWebViewActivity; a missing key gives a null extra.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void playVedio(String json) {
            JSONObject paramsJson = JSONObject.parseObject(json);
            String url = paramsJson.getString("url");
            Intent intent = new Intent(getContext(), LiveWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        /**
         * Requires payChl, channelId, payAmount and payParam's pid, merchantName and lifeAppId,
         * stores the order in aliPayLifeOrder, then branches by payChl. With no stored
         * "alipay_user_id" it starts aliAuthV2, and the chain resumes in mHandler through the auth
         * and user id steps; with one it creates the order at once. Any other payChl stops after
         * storing the order.
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aliPayLifeNo(String json) {
            try {
                JSONObject paramsJson = JSONObject.parseObject(json);

                String orderId = paramsJson.getString("orderId");
                String payOrderId = paramsJson.getString("payOrderId");
                String buyNum = paramsJson.getString("buyNum");

                String payChl = paramsJson.getString("payChl");
                String channelId = paramsJson.getString("channelId");
                if (TextUtils.isEmpty(payChl) && TextUtils.isEmpty(payChl)) {
                    ToastUtils.showShort("支付参数[payChl]错误！");
                    return;
                }
                if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(channelId)) {
                    ToastUtils.showShort("支付参数[channelId]错误！");
                    return;
                }

                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "1";
                }
                String payAmount = paramsJson.getString("payAmount");
                if (TextUtils.isEmpty(payAmount)) {
                    ToastUtils.showShort("支付参数[payAmount]错误！");
                    return;
                }

                String payParam = paramsJson.getString("payParam");
                JSONObject payParamJson;
                if (TextUtils.isEmpty(payParam)) {
                    payParamJson = new JSONObject();
                } else {
                    payParamJson = JSONObject.parseObject(payParam);
                }
                String pid = payParamJson.getString("pid");
                if (TextUtils.isEmpty(pid)) {
                    ToastUtils.showShort("支付参数[pid]错误！");
                    return;
                }
                String merchantName = payParamJson.getString("merchantName");
                if (TextUtils.isEmpty(merchantName)) {
                    ToastUtils.showShort("支付参数[merchantName]错误！");
                    return;
                }
                String lifeAppId = payParamJson.getString("lifeAppId");
                if (TextUtils.isEmpty(lifeAppId)) {
                    ToastUtils.showShort("支付参数[lifeAppId]错误！");
                    return;
                }
                // Set before branching because the ALIPAY_USER_ID_FLAG case and startLifeNoPay
                // read it when the replies arrive.
                aliPayLifeOrder = new PayOrder();
                aliPayLifeOrder.setOrderId(orderId);
                aliPayLifeOrder.setPayOrderId(payOrderId);
                aliPayLifeOrder.setPayAmount(payAmount);
                // Only merchantName is set, which is the one PayParam value startLifeNoPay reads.
                PayParam payParams = new PayParam();
                payParams.setMerchantName(merchantName);
                aliPayLifeOrder.setPayParam(payParams);

                aliPayLifeOrder.setChannelId(channelId);
                aliPayLifeOrder.setPayChl(payChl);
                String alipayUserId = FileUtils.getValueFromSp(getContext(), "alipay_user_id");
                if (PayChl.EPLINK.getId().equals(payChl)) {
                    if (TextUtils.isEmpty(payOrderId) && TextUtils.isEmpty(payOrderId)) {
                        ToastUtils.showShort("支付参数[payOrderId]错误！");
                        return;
                    }
                    if (TextUtils.isEmpty(alipayUserId)) {
                        aliAuthV2(pid, lifeAppId);
                    } else {
                        payService.addOrderForEplinkLifeNo(mHandler, payOrderId, payAmount, "购物", alipayUserId);
                    }
                } else if (PayChl.ALLINPAY.getId().equals(payChl)) {
                    // For ALLINPAY the orderId replaces payOrderId, so startLifeNoPay puts the
                    // order id in its orderId parameter.
                    aliPayLifeOrder.setPayOrderId(aliPayLifeOrder.getOrderId());
                    if (TextUtils.isEmpty(alipayUserId)) {
                        aliAuthV2(pid, lifeAppId);
                    } else {
                        String token = FileUtils.getValueFromSp(getContext(), "token");
                        payService.addOrderForAllInPay(mHandler, token, orderId, channelId, "A02", alipayUserId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the auth info with the current time in milliseconds, then on a new thread fetches
         * a server signature and runs AuthTask.authV2; both block, so neither may run on the main
         * thread. The result map goes to mHandler as SDK_AUTH_FLAG.
         */
        public void aliAuthV2(String PID, String AppId) {
            final Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, AppId, "" + System.currentTimeMillis(), true);

            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask(getActivity());
                    // 调用授权接口，获取授权结果
                    String sign = getPaySignStr(OrderInfoUtil2_0.getWaitSignStr(authInfoMap));
                    // The unsigned parameter string; the signature is joined to it with "&" below.
                    String authInfo = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
                    Log.e("ALi", authInfo);
                    // Without a signature nothing is sent, and the empty result reports a failed auth.
                    Map<String, String> result = sign == null ? new HashMap<String, String>() : authTask.authV2(authInfo + "&" + sign, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_AUTH_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }

        /**
         * 获取支付宝支付的签名字符串
         *
         * @param waitSignStr 待签名的字符串
         * @return String 签名字符串
         */
        private String getPaySignStr(String waitSignStr) {
            // Synchronously posts {"authInfo": waitSignStr} to BASE_URL plus "aliPay/aliPaySign"
            // and returns data.sign. A non-Map data, a missing "sign", an HTTP error or an
            // IOException all give null, which aliAuthV2 turns into a failed auth. Because execute
            // blocks, callers must be off the main thread.
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("authInfo", waitSignStr);
            Log.e("支付宝签名", "签名字符串\n" + waitSignStr);
            Call<ResponseBody> call = RetrofitManager.create(PostRequest.class).postJson(Constant.BASE_URL + "aliPay/aliPaySign", Utils.getBody(paramMap));
            try {
                Response<ResponseBody> response = call.execute();
                if (response.isSuccessful()) {
                    // The body can be read only once; it is consumed here into a string for Gson.
                    String respStr = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    ServiceResponse serviceResponse = gson.fromJson(respStr, ServiceResponse.class);
                    Object obj = serviceResponse.getData();
                    Map<String, Object> respMap = new HashMap<String, Object>();
                    if (obj instanceof Map) {
                        respMap = (Map<String, Object>) obj;
                    }
                    return (String) respMap.get("sign");
                } else {
                    Log.e("支付宝签名", "获取签名出错！");
                }
            } catch (IOException e) {
                Log.e("支付宝签名", "获取签名出错！" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * what 10 opens WXEntryActivity with the raw string; what 9 Base64-decodes the string and
     * opens the payment app's scheme URL with it as qrcode, in a new task. The two codes are
     * distinct, so at most one branch runs per message.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                String str = (String) msg.obj;
                Intent intent = new Intent(getContext(), WXEntryActivity.class);
                intent.putExtra("test", str);
                startActivity(intent);
            }

            if (msg.what == 9) {
                String orderInfo = (String) msg.obj;
                // The decoded bytes become a String in the platform's default charset and are
                // appended as they are.
                orderInfo = new String(Base64.decode(orderInfo.getBytes(), Base64.DEFAULT));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String alipaurl = "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=";
                Uri payUri = Uri.parse(alipaurl + orderInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(payUri);
                startActivity(intent);

            }
        }
    };

    /**
     * Returns the kept view on later calls, so the web view setup, LoadingDialog, EplPay, the
     * WeChat handle and the media player are made once per fragment instance.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_me, container, false);
        meWebView = (BridgeWebView) view.findViewById(R.id.wv_me);
        // The page load starts here, but WebViewClient callbacks such as onPageStarted run on the
        // main thread, so not before this method has set loading and the other fields below.
        initMeWebView();

        loading = LoadingDialog.getInstance(getContext());
        eplPay = new EplPay(getContext());
        api = WXAPIFactory.createWXAPI(getContext(), Constant.MOBILE_APPID);

        mediaPlayer_mp3 = MediaPlayer.create(getContext(), R.raw.money);
        return view;
    }

    private void initMeWebView() {
        WebSettings webSettings = meWebView.getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        // Each load goes to the network rather than any cache, matching the disabled app cache
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        // The check is strictly greater, so the compatibility mode applies from API 22 and API 21
        // keeps its default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            meWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        meWebView.getSettings().setBlockNetworkImage(false);
        webSettings.setDatabasePath("/data/data/" + meWebView.getContext().getPackageName() + "/databases/");
        // A stored "user_promoCode" wins; without one, clipboard text containing "?promoCode="
        // supplies it. E.g. text ending in "?promoCode=AB12" appends "&promoCode=AB12" to loadUrl.
        String promoCode = (String) SharedPreferencesUtil.get("user_promoCode", "");
        if ("".equals(promoCode)) {
            String pasteString = CommUtils.getPasteString(getActivity());
            if (pasteString.contains("?promoCode=")) {//含有？
                // lastIndexOf takes the last occurrence and keeps everything after it, so any
                // parameters following the code are appended too.
                pasteString = pasteString.substring(pasteString.lastIndexOf("promoCode="), pasteString.length());
                loadUrl += "&" + pasteString;
            }
        } else {
            loadUrl += "&promoCode=" + promoCode;
        }

        meWebView.loadUrl(loadUrl);
        // Page script reaches the JsInterface methods as window.AndroidWebView.
        meWebView.addJavascriptInterface(new JsInterface(getContext()), "AndroidWebView");
        meWebView.setWebChromeClient(new MyWebChromeClient());

        // Software rendering until the first onPageFinished switches the layer to hardware.
        meWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        meWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("test", "url is " + url);
                // Offline, every URL, including the schemes below, is left to the web view with
                // only a toast.
                if (!isOnline()) {
                    Toast.makeText(getContext(), "网络连接不可用，请检查网络后再试", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (url.startsWith("tel://")) {
                    String number = url.substring("tel://".length());
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("alipays")) {
                    try {
                        startAlipayActivity(url);
                    } catch (Exception e) {

                    }
                    return true;
                }
                // 微信H5支付，交给微信客户端处理
                if (url.startsWith("weixin://wap/pay")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 微信支付页面需要带上Referer请求头
                if (url.startsWith("https://wx.tenpay.com")) {
                    // The page is loaded again with a Referer header, and returning true keeps the
                    // web view from also loading it without the header.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://h5.shop.example");
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constant.URL).getHost())) {
                    // A page of the app's own site is loaded once, by the web view itself.
                    return false;
                } else {
                    // A page off the app's own site opens outside, away from this page's bridge.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Null after the first finish, so later page starts show no dialog.
                if (loading != null) {
                    loading.show();
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                if (!isOnline()) {
                    Toast.makeText(getContext(), "网络连接不可用，请检查网络后再试", Toast.LENGTH_SHORT).show();
                }
                // Runs on every finish, not just the first.
                meWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("sslerror", error.toString());
                Toast.makeText(getContext(), "sslerror:" + error.toString(), Toast.LENGTH_SHORT).show();
                if (null != handler) {
                    handler.cancel();

                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older four-argument overload; the toast shows the WebView's error description.
                Toast.makeText(getContext(), "error:" + description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the URL into an intent, accepting both "intent:" URIs and plain scheme URLs, and opens
     * it; on success the web view returns to loadUrl. Parse errors and a missing app are only
     * printed, and then the page is not reloaded.
     */
    private void startAlipayActivity(String intentUrl) {
        try {
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            // With component and selector cleared, the system picks the target from the data and
            // the BROWSABLE category, not from a class named inside the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            meWebView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers null to each pending upload callback and clears it, which the WebView takes as no
     * file chosen, so the page can ask again.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadMessagesAboveL != null) {
                mUploadMessagesAboveL.onReceiveValue(null);
                mUploadMessagesAboveL = null;
            }
        }

    }
// 从图库获取图片


    private void selectImage() {
        // When checkSDcard fails no picker opens and the callback stays pending.
        if (!FileUtils.checkSDcard(getContext())) {
            return;
        }
        chosePicture();
    }

    private void chosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE);
    }

    /**
     * Accepts the returned URI when its resolver MIME type is image/png or image/jpeg, or when its
     * path ends in .png, .PNG, .jpg or .JPG; otherwise it shows a toast and returns null. E.g. a
     * path "a.jpeg" with type image/gif is refused, while a content URI of type image/jpeg passes
     * whatever its path.
     */
    private Uri afterChosePic(Intent data) {
        if (data != null && data.getData() != null) {
            String path = data.getData().getPath();
            // 通过文件后缀来判断文件是否为图片; a gallery's content URI has none, and its MIME type tells then
            String type = getContext().getContentResolver().getType(data.getData());
            // && binds tighter than ||, so the null check and suffix tests form one alternative
            // beside the two MIME types.
            if ("image/png".equals(type) || "image/jpeg".equals(type)
                    || path != null && (path.endsWith(".png") || path.endsWith(".PNG")
                    || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                return data.getData();
            } else {
                Toast.makeText(getContext(), "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }


    private class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
            // A chooser still waiting, e.g. after the storage check failed, gets no file, and the
            // new one takes its place.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
            openFileChooser(uploadMsg, AcceptType);
        }

        /**
         * Any earlier pending callback gets null first, then the new one is held and the image
         * picker opened; fileChooserParams is not read, so the page's accepted types and capture
         * hint have no effect. Returning true tells the WebView a result will be delivered.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUploadMessagesAboveL != null) {
                mUploadMessagesAboveL.onReceiveValue(null);
            }
            mUploadMessagesAboveL = filePathCallback;
            selectImage();
            return true;
        }

        /**
         * The dialog is not cancelable and its key listener consumes every key, back included, so
         * only the positive button closes it.
         */
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("对话框").setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
            // Confirmed right after showing, so the page's alert() returns at once without waiting
            // for the button.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        final JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        /**
         * The positive button confirms and the neutral button cancels; the cancel listener also
         * cancels, so the ways the dialog can close each answer the page's confirm(). Keys are
         * consumed, so back does not close it.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("对话框").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }

        /**
         * The positive button returns the edited text and the neutral button cancels; keys are
         * consumed and there is no cancel listener.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("对话框").setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(et.getText().toString());
                        }

                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsPrompt", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }

    }

    // 拍照获取图片，以当前系统时间命名文件，防止重复
    private void openCarcme() {
        // Starts the camera to write a .jpg file named by the current time in milliseconds under
        // external storage's "jaltavio/Images" folder, keeping the file's URI in cameraUri for the
        // result.
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String IMAGE_URL = Environment.getExternalStorageDirectory().getPath() + "/jaltavio/Images/" + System.currentTimeMillis() + ".jpg";
        File file = new File(IMAGE_URL);
        // A new name gets its parent folders made; a name that already exists, possible with two
        // calls in one millisecond, is deleted so the camera writes a fresh file.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        cameraUri = Uri.fromFile(file);
        // 将拍取的照片保存到指定URI
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * A pending array callback is answered first, then a pending single one; any result reaching
     * the fragment answers them, and a cancelled or unmatched result sends null, which releases
     * the page's chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (null != mUploadMessagesAboveL) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        }
        if (mUploadMessage == null) {
            return;
        }
        Uri uri = null;
        // uri stays null unless the result is OK and its request code is one of the two above.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            uri = cameraUri;
        }
        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            uri = afterChosePic(intent);
        }
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unlike the single-URI path, the picked item's type is not checked here; its data string is
     * parsed straight into the one-element array.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            results = new Uri[]{cameraUri};
        }
        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Nulled after delivery, so a later result cannot answer the same chooser twice.
        mUploadMessagesAboveL.onReceiveValue(results);
        mUploadMessagesAboveL = null;
    }

    /**
     * Uses the application context from DeviceHelper; a network that is only connecting counts as
     * online.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) DeviceHelper.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onRefresh() {
        // Reloads whatever page is showing, not necessarily loadUrl.
        meWebView.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is made once with the kept view, so it goes when the fragment does.
        if (mediaPlayer_mp3 != null) {
            mediaPlayer_mp3.release();
            mediaPlayer_mp3 = null;
        }
    }

    /**
     * Expects the login reply map with a "customerInfo" map inside; its "customerId" and
     * "shortName" are stored as customerId and customerName. Both values are cast to String, so
     * other types throw.
     */
    public void updateLoginInfo(Map<String, Object> resultMap) {
        if (resultMap == null) {
            return;
        }
        Map<String, Object> customerInfo = (Map<String, Object>) resultMap.get("customerInfo");
        if (customerInfo == null) {
            return;
        }
        String customerId = (String) customerInfo.get("customerId");
        String customerName = (String) customerInfo.get("shortName");
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put("customerId", customerId);
        loginInfo.put("customerName", customerName);
        FileUtils.storeToSp(getContext(), loginInfo);
    }

    /**
     * Called when show/hide switches this fragment; becoming visible stops any video playing
     * through CacheData.
     */
    public void onHiddenChanged(boolean hidden) {  //监听Fragment是否显示/隐藏状态
        if (!hidden)
            CacheData.stopVideoPlay();

    }

    /**
     * Same stop for pager-style visibility changes.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            CacheData.stopVideoPlay();
    }

    /**
     * Main-thread handler; what 1, posted by saveQRCode, runs saveCode.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                saveCode();
            }
        }
    };

    private void saveCode() {
        //这个界面也需要动态申请读取SD卡权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without write permission it only asks for it and returns, so nothing is saved on
            // that call; a later saveQRCode call saves once the permission is held.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1021);
        } else {
            // Success is told only when the snapshot was saved.
            if (DrawableUtils.createBitmapFromWebView(meWebView)) {
                ToastUtils.showShort("保存成功！");
            }
        }
    }
}
