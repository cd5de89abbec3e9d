/*
 * Hosts one web page in a WebView and bridges it to native screens, storage, payments, sharing and
 * image upload. onCreate reads the "loadUrl" extra, configures the view, and installs a
 * WebViewClient that routes navigations: dial links, several app URL schemes and pages on other
 * hosts leave as intents, one payment host is reloaded with a Referer header, and only pages on
 * the host of Constant.URL load in place. Page script calls back through JsInterface, registered
 * as "AndroidWebView". A file request from the page is held in one of two callback fields until
 * onActivityResult answers it with a URI or null.
 */
package com.jaltavio.sjy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.constants.PayParam;
import com.jaltavio.sjy.eplpay.EplPay;
import com.jaltavio.sjy.eplpay.PayOrder;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.LoadingDialog;
import com.jaltavio.sjy.utils.ShareDialog;
import com.jaltavio.sjy.utils.ShareUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView webView;
    private String loadUrl;
    private boolean firstLaunch = true;

    /**
     * Puts the page URL under "loadUrl", the only extra onCreate reads.
     */
    public static void startAvtivity(Context context, String loadUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        context.startActivity(intent);
    }
    /**
     * Same as the one-argument form, with a "title" extra next to the URL.
     */
    public static void startAvtivity(Context context, String loadUrl,String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Created in onCreate with Constant.MOBILE_APPID; wxPayFromJs sends its payment request
     * through it.
     */
    private IWXAPI api;
    /**
     * Built with this activity in onCreate; both eplPay bridge methods hand their finished
     * PayOrder to it.
     */
    private EplPay eplPay;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be started with a "loadUrl" extra, as startAvtivity does; when the
        // intent has no extras at all, getExtras() returns null and this line throws.
        loadUrl = this.getIntent().getExtras().getString("loadUrl");

        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        eplPay = new EplPay(this);
        api = WXAPIFactory.createWXAPI(this, Constant.MOBILE_APPID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Layout-stable plus hide-navigation hides the navigation bar while keeping the
            // content layout from jumping when it reappears.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
        webView = (WebView) findViewById(R.id.web_main);
        // The dialog is shown in onPageStarted and dismissed and set to null in onPageFinished, so
        // it appears only until the first page finishes; later loads show no dialog.
        loading = LoadingDialog.getInstance(this);
        showTitle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a WebView rejects third-party cookies by default; this lets pages
            // keep cookies set by other hosts.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("test","url is "+url);

                // When offline, a toast is shown and false is returned, so the WebView still tries
                // the load and shows its own error page.
                if (!isOnline()) {
                    Toast.makeText(WebViewActivity.this, "网络连接不可用，请检查网络后再试", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (url.startsWith("tel://")) {

                    String phoneNum = url.substring("tel://".length());
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                    return true;
                }
                else if (url.startsWith("douyutvtest")) {
                    try {
                        startLiveActivity(url);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("qgameapi")) {
                    try {
                        startLiveActivity(url);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("yykiwi")) {
                    try {
                        startLiveActivity(url);
                    } catch (Exception e) {
                    }

                    return true;
                } else if (url.startsWith("bilibili")) {
                    try {
                        startLiveActivity(url);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.startsWith("https://www.twitch.tv")) {
                    try {
                        ToastUtils.showShort("不支持的跳转链接");
                    } catch (Exception e) {
                    }
                    return true;
                }else if (url.startsWith("alipays")) {
                    try {
                        startAlipayActivity(url);
                    } catch (Exception e) {
                    }

                    return true;
                }else if (url.startsWith("weixin://wap/pay")) {
                    // The payment app's own link is given to whichever app handles ACTION_VIEW for
                    // that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if (url.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    //设置referer
                    extraHeaders.put("Referer", "https://pay.example");
                    //加载的url
                    view.loadUrl(url, extraHeaders);
                    // Returning true drops the plain navigation, so only the load carrying the
                    // Referer header runs.
                    return true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constant.URL).getHost())) {
                    // A page off the app's own site opens outside, away from this page's bridge.
                    startLiveActivity(url);
                    return true;
                }
                // A page of the app's own site is loaded once, by the web view itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Because onPageFinished clears loading, this null check makes the dialog show only
            // for the first page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(loading!=null){
                    loading.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dismiss, clear and offline toast run once, on the first finished page; after
                // that loading stays null.
                if(loading!=null){
                    loading.dismiss();
                    loading = null;
                    if (!isOnline()) {
                        Toast.makeText(WebViewActivity.this, "网络连接不可用，请检查网络后再试", Toast.LENGTH_SHORT).show();

                    }
                }

                // Runs on every finished page, including error pages, so the view is visible
                // whatever the outcome.
                view.setVisibility(View.VISIBLE);
            }

            // cancel() stops the load of the page whose certificate failed; the log and toast
            // carry the error text and nothing is retried.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("sslerror",error.toString());
                Toast.makeText(WebViewActivity.this,"sslerror:"+error.toString(),Toast.LENGTH_SHORT).show();
                if (handler != null) {
                    handler.cancel();
                }
            }

            // Only reports the description in a toast; the failed load is not retried.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this,"error:"+description,Toast.LENGTH_SHORT).show();
            }
        });

        // The chrome client answers the page's file-input requests through the upload callbacks
        // below.
        webView.setWebChromeClient(new MyWebChromeClient());


        WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);
        // JavaScript must be on for page script to reach the AndroidWebView bridge added at the
        // end of onCreate.
        settings.setJavaScriptEnabled(true);
        // The app cache lives in the app's private cache directory; setAppCacheEnabled below has
        // no store without a path.
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking them all.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);


        // Builds the app's databases directory from the package name, e.g.
        // "/data/data/<package>/databases/".
        settings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);

        webView.loadUrl(loadUrl);

        // Page script reaches each JsInterface method marked @JavascriptInterface as
        // window.AndroidWebView.<method>; the name "AndroidWebView" is the contract with the page.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");

    }

    /**
     * parseUri turns an "intent:" URI into its intent, and any other URI into ACTION_VIEW on that
     * URI. Adding BROWSABLE and clearing component and selector make Android pick the target from
     * the action, data and category, not from a class named in the string. After launching, the
     * WebView goes back to loadUrl; if parsing or launching throws, only the stack trace is
     * printed and no reload happens.
     */
    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME );
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            webView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same intent handling as startAlipayActivity, without the reload afterwards, so the current
     * page stays as it was. Used for the app schemes and for pages on other hosts.
     */
    private void startLiveActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME );
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three openFileChooser overloads are not overrides of the public WebChromeClient API;
     * only WebViews that look them up by name call them. onShowFileChooser is the API 21 override.
     * Both paths end in selectImage.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Delegates with an empty accept type, which the two-argument form does not read.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            this.openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // A chooser still waiting, e.g. after the storage check failed, gets no file, and the
            // new one takes its place.
            if(mUploadMessage!=null){
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = valueCallback;
            selectImage();
        }

        /**
         * The capture hint is not read; the chooser behaves the same with or without it.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                    String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        /**
         * Any callback still waiting is answered with null before being replaced, so the WebView
         * is never left with two open requests. Returning true tells the WebView the app will
         * answer filePathCallback itself, later, in onActivityResultAboveL.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if(mUploadMessagesAboveL!=null){
                mUploadMessagesAboveL.onReceiveValue(null);
            }
            mUploadMessagesAboveL = filePathCallback;
            selectImage();

            return true;
        }

    }

    /**
     * A null NetworkInfo means there is no active network. A network that is still connecting also
     * counts as online.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private LoadingDialog loading;

    /**
     * 返回
     *
     * @param keyCode
     * @param event   按下
     * @return 是否已经处理返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first steps through the WebView history and closes the activity only when there is
        // none. Returning true consumes the key, so it is not passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the page now shown in the WebView, which after navigation may differ from loadUrl.
     */
    @Override
    public void onRefresh() {
        webView.reload();
    }



    /**
     * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
     */
    private final static int REQUEST_CAMERA = 1;
    private final static int REQUEST_CHOOSE = 2;
    /**
     * Pending callback for the openFileChooser path; at most one is held, and it is answered and
     * cleared in onActivityResult.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the onShowFileChooser path; answered and cleared in
     * onActivityResultAboveL.
     */
    ValueCallback<Uri[]> mUploadMessagesAboveL;
    /**
     * Set by openCarcme before the camera starts and read back when a REQUEST_CAMERA result
     * arrives.
     */
    private Uri cameraUri;


    /**
     * When the storage check fails, no chooser starts and the pending callback stays set; the next
     * file request answers it with null.
     */
    private void selectImage() {
        boolean flag = FileUtils.checkSDcard(WebViewActivity.this);
        if (!flag) {
            return;
        }
        chosePicture();
    }

    /**
     * Answers whichever callbacks are pending with null and clears them, so the page sees a cancel
     * and can ask for a file again.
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

    private void chosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE);
    }

    /**
     * Returns the picked URI only for PNG or JPEG, judged first by MIME type and then by path
     * suffix; anything else shows a toast and returns null. Example: a file path ending ".jpeg"
     * with no MIME type matches none of the four suffixes and is rejected. A missing intent or
     * data URI also returns null.
     */
    private Uri afterChosePic(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // A gallery's content URI has no extension; its MIME type tells the format then.
            String type = getContentResolver().getType(intent.getData());
            if ("image/png".equals(type) || "image/jpeg".equals(type)
                    || intent.getData().getPath() != null
                    && (intent.getData().getPath().endsWith(".png")
                    || intent.getData().getPath().endsWith(".PNG")
                    || intent.getData().getPath().endsWith(".jpg") || intent
                    .getData().getPath().endsWith(".JPG"))) {
                return intent.getData();
            } else {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/jaltavio/Images/" + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filePath);
        if (!pictureFile.exists()) {
            File file = pictureFile.getParentFile();
            file.mkdirs();
        } else {
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
        }
        cameraUri = Uri.fromFile(pictureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The Lollipop-path callback is answered first, then the older one. Any result other than
     * RESULT_OK, or an unknown request code, sends null, which the page treats as a cancel.
     * Clearing the field lets the next file input open a new chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mUploadMessagesAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        }

        if (mUploadMessage == null)
            return;
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            uri = cameraUri;
        } else if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
            uri = afterChosePic(intent);
        }
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A camera result returns cameraUri, and a gallery result returns the data string as a single
     * URI. A cancel, a missing intent, or a null data string leaves results null, which the
     * WebView treats as no file chosen. Only getDataString is read, so at most one URI comes back.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            results = new Uri[]{cameraUri};
        } else if (requestCode == REQUEST_CHOOSE && resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadMessagesAboveL.onReceiveValue(results);
        mUploadMessagesAboveL = null;
    }


    private class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        private ToutiaoService toutiaoService = new ToutiaoService();


        /**
         * Splits on "&" and then on the first "=". Example: "target=liveRoom&roomId=12&x" gives
         * {target=liveRoom, roomId=12}, and "x" is skipped. A repeated key keeps its last value;
         * nothing is URL-decoded; an empty string yields an empty map.
         */
        private Map<String, String> reqParamToMap(String reqParam) {
            Map<String, String> paramMap = new HashMap<>();
            String[] paramArr = reqParam.split("&");
            for (int i = 0; i < paramArr.length; i++) {
                String param = paramArr[i];
                if (!param.contains("=")) {
                    continue;
                }
                // limit keeps an empty value ("key=") instead of dropping it
                String[] onePair = param.split("=", 2);
                paramMap.put(onePair[0], onePair[1]);
            }
            return paramMap;
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void invokeForH5(String param) {
            JSONObject paramJson = JSONObject.parseObject(param);
            String funType = paramJson.getString("funType");
            String allReqParam;
            Map<String, String> paramsMap;
            String target;
            Intent intent;
            if ("backToLast".equalsIgnoreCase(funType)) {
                finish();
            } else if ("token".equalsIgnoreCase(funType)) {
                Map<String, String> params = new HashMap<>();
                params.put("token", paramJson.getString("token"));
                FileUtils.storeToSp(mContext, params);
            } else if ("assignedUrl".equalsIgnoreCase(funType)) {
                // "assignedUrl" routes by the "target" value inside the allReqParam query string.
                // Example: "target=liveRoom&roomId=12" opens LiveRoomActivity with roomId "12" and
                // a null seriesId.
                allReqParam = paramJson.getString("allReqParam");
                if (TextUtils.isEmpty(allReqParam))
                    return;
                paramsMap = reqParamToMap(allReqParam);
                target = paramsMap.get("target");
                String token = paramJson.getString("token");
                if (!TextUtils.isEmpty(token)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    FileUtils.storeToSp(mContext, params);
                }
                if ("liveRoom".equalsIgnoreCase(target)) {
                    intent = new Intent(mContext, LiveRoomActivity.class);
                    intent.putExtra("roomId", paramsMap.get("roomId"));
                    intent.putExtra("seriesId", paramsMap.get("seriesId"));
                    mContext.startActivity(intent);
                } else if ("me".equalsIgnoreCase(target)) {
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("target", "me");
                    mContext.startActivity(intent);
                }

            } else if ("quit".equalsIgnoreCase(funType)) {
                Map<String, String> params = new HashMap<>();
                params.put("token", "");
                FileUtils.storeToSp(mContext, params);
                intent = new Intent(mContext, MainActivity.class);

                intent.putExtra("target", "recommend");
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void wxPayFromJs(org.json.JSONObject json) {
            PayReq request = new PayReq();
            try {
                request.appId = json.getString("appid");
                request.partnerId = json.getString("partnerid");
                request.prepayId = json.getString("prepayid");
                request.nonceStr = json.getString("noncestr");
                request.timeStamp = json.getString("timestamp");
                request.packageValue = json.getString("package");
                request.sign = json.getString("sign");
                request.extData = "app data";
                Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();

                api.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void eplPayFromJs(String param) {
            try {
                JSONObject paramJson = JSONObject.parseObject(param);
                String orderId = paramJson.getString("orderId");
                String buyNum = paramJson.getString("buyNum");
                if (TextUtils.isEmpty(buyNum))
                    buyNum = "1";
                String payParam = paramJson.getString("payParam");
                JSONObject jsonObject;
                if (TextUtils.isEmpty(payParam)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = JSONObject.parseObject(payParam);
                }

                String host = jsonObject.getString("payHost");
                host = TextUtils.isEmpty(host) ? EplPay.HOST : host;
                String appId = jsonObject.getString("appId");
                appId = TextUtils.isEmpty(appId) ? EplPay.appId : appId;
                String signNo = jsonObject.getString("signNo");
                signNo = TextUtils.isEmpty(signNo) ? EplPay.signNo : signNo;
                String merchantName = jsonObject.getString("merchantName");
                merchantName = TextUtils.isEmpty(merchantName) ? EplPay.merchantName : merchantName;
                String customerCode = jsonObject.getString("customerCode");
                customerCode = TextUtils.isEmpty(customerCode) ? EplPay.customerCode : customerCode;
                String notifyUrl = jsonObject.getString("notifyUrl");
                notifyUrl = TextUtils.isEmpty(notifyUrl) ? EplPay.notifyUrl : notifyUrl;
                String originalId = jsonObject.getString("originalId");
                originalId = TextUtils.isEmpty(originalId) ? EplPay.originalId : originalId;
                String businessType = jsonObject.getString("businessType");
                businessType = TextUtils.isEmpty(businessType) ? EplPay.businessType : businessType;
                String redirectUrl = jsonObject.getString("redirectUrl");
                redirectUrl = TextUtils.isEmpty(redirectUrl) ? EplPay.redirectUrl : redirectUrl;
                String noCreditCards = jsonObject.getString("noCreditCards");
                noCreditCards = TextUtils.isEmpty(noCreditCards) ? EplPay.noCreditCards : noCreditCards;

                PayParam payParams = new PayParam(host, appId,
                        signNo, merchantName, customerCode,
                        notifyUrl, redirectUrl, businessType,
                        originalId, noCreditCards);
                PayOrder payOrder = new PayOrder();
                payOrder.setBuyNum(buyNum);
                payOrder.setOrderId(orderId);
                payOrder.setPayOrderId(paramJson.getString("payOrderId"));
                payOrder.setPayAmount(paramJson.getString("payAmount"));
                // The order's originalId comes from the top-level JSON, while PayParam's
                // originalId comes from payParam or the EplPay default, so the two can differ.
                payOrder.setOriginalId(paramJson.getString("originalId"));
                payOrder.setPayParam(payParams);


                eplPay.getPaymentWxMin(payOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void eplZhuSaoPayFromJs(String param) {
            try {
                JSONObject paramJson = JSONObject.parseObject(param);
                String orderId = paramJson.getString("orderId");
                String buyNum = paramJson.getString("buyNum");
                if (TextUtils.isEmpty(buyNum))
                    buyNum = "1";
                String payParam = paramJson.getString("payParam");
                JSONObject jsonObject;
                if (TextUtils.isEmpty(payParam)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = JSONObject.parseObject(payParam);
                }
                String host = jsonObject.getString("payHost");
                host = TextUtils.isEmpty(host) ? EplPay.HOST : host;
                String appId = jsonObject.getString("appId");
                appId = TextUtils.isEmpty(appId) ? EplPay.appId : appId;
                String signNo = jsonObject.getString("signNo");
                signNo = TextUtils.isEmpty(signNo) ? EplPay.signNo : signNo;
                String merchantName = jsonObject.getString("merchantName");
                merchantName = TextUtils.isEmpty(merchantName) ? EplPay.merchantName : merchantName;
                String customerCode = jsonObject.getString("customerCode");
                customerCode = TextUtils.isEmpty(customerCode) ? EplPay.customerCode : customerCode;
                String notifyUrl = jsonObject.getString("notifyUrl");
                notifyUrl = TextUtils.isEmpty(notifyUrl) ? EplPay.notifyUrl : notifyUrl;

                String businessType = jsonObject.getString("businessType");
                businessType = TextUtils.isEmpty(businessType) ? EplPay.businessType : businessType;
                String redirectUrl = jsonObject.getString("redirectUrl");
                redirectUrl = TextUtils.isEmpty(redirectUrl) ? EplPay.redirectUrl : redirectUrl;
                String noCreditCards = jsonObject.getString("noCreditCards");
                noCreditCards = TextUtils.isEmpty(noCreditCards) ? EplPay.noCreditCards : noCreditCards;

                PayParam payParams = new PayParam(host,appId,
                        signNo,merchantName,customerCode,
                        notifyUrl,redirectUrl,businessType,
                        null,noCreditCards);
                PayOrder payOrder = new PayOrder();
                payOrder.setBuyNum(buyNum);
                payOrder.setOrderId(orderId);
                payOrder.setPayOrderId(paramJson.getString("payOrderId"));
                payOrder.setPayAmount(paramJson.getString("payAmount"));
                payOrder.setPayParam(payParams);

                eplPay.getPaymentZhuSao(payOrder, webView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        @JavascriptInterface
        public void shareInfoFromJs(String shareType, String shareTitle, String shareUrl, String shareImg, String shareDesc, String miniProgramUrl, String miniProgramId) {
            Log.w("shareInfoFromJs","miniprogramId["+miniProgramId+"]");
            showShareDialog(shareTitle, shareDesc, shareImg, shareUrl, miniProgramUrl, miniProgramId);
        }



        /**
         * The dialog is built with Constant.SHARE_WECHAT. Only a click that reports that same
         * constant calls ShareUtil.share; any other index does nothing.
         */
        private void showShareDialog(final String shareTitle, final String shareDesc, final String shareImg, final String shareUrl, final String miniUrl, final String miniId) {
            ShareDialog shareDialog = new ShareDialog(mContext, new ShareDialog.onClickback() {
                @Override
                public void onShare(int i) {
                    if (i == Constant.SHARE_WECHAT) {
                        ShareUtil.share(mContext, Constant.SHARE_WECHAT, shareTitle, shareDesc, shareImg, shareUrl,miniUrl,miniId);
                    }
                }
            }, Constant.SHARE_WECHAT);
            shareDialog.show();
        }



        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void playVedio(String param) {
            // Reads "url" from the JSON and opens LiveWebViewActivity with it under the "url"
            // extra; a missing key passes a null extra.
            JSONObject paramJson = JSONObject.parseObject(param);
            Intent intent = new Intent(getApplicationContext(),
                    LiveWebViewActivity.class);
            intent.putExtra("url",paramJson.getString("url"));
            startActivity(intent);
        }


    }

    private void showTitle() {
    }

    @Override
    public void onBackPressed() {
        // Goes back in page history when possible, clearing any child views of the WebView;
        // otherwise the default back handling runs.
        if(webView.canGoBack()){
            webView.goBack();
            webView.removeAllViews();
        }else {
            super.onBackPressed();
        }

    }
}
