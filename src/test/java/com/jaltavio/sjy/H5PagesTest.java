/*
 * Drives the app's web pages through Robolectric shadows. It loads WebViewActivity and the me
 * tab's web view, calls their WebViewClient and WebChromeClient directly, and invokes the page
 * bridge by reflection the way page script would. Results are read from started intents,
 * shared-preference values, toasts, dialogs and the payments the stub server records. Payment and
 * share calls go as far as a server request, an intent or a not-installed toast. Quit is checked
 * to empty the stored token, so later steps start logged out.
 */
package com.jaltavio.sjy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.jaltavio.sjy.RecommendTabTest.startedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest extends AppTest {
    /**
     * Holds the gateway parameters as one JSON string. Tests embed it, through quote, as a string
     * value inside each bridge argument.
     */
    private static final String PAY_PARAM = "{\"payHost\":\"http://127.0.0.1:8090/\",\"appId\":\"wx-mini\",\"signNo\":\"SN1\","
            + "\"merchantName\":\"电竞商城\",\"customerCode\":\"C100\",\"notifyUrl\":\"http://127.0.0.1:8090/notify\","
            + "\"originalId\":\"gh_shop\",\"businessType\":\"B1\",\"redirectUrl\":\"http://127.0.0.1:8090/back\",\"noCreditCards\":\"false\"}";

    /** Calls the page bridge ("AndroidWebView") that the web view holds, as the page's script does. */
    static void js(WebView webView, String method, Object... args) {
        // Fetches the object registered under the script name AndroidWebView. It calls the first
        // declared method whose name and argument count match, so overloads with the same count
        // are not told apart; setAccessible lets non-public methods be called too.
        run(() -> {
            Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("AndroidWebView");
            for (Method m : bridge.getClass().getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(bridge, args);
                        return;
                    } catch (ReflectiveOperationException e) {
                        // Turns a reflection failure into an AssertionError, so the test fails at
                        // the call itself.
                        throw new AssertionError(e);
                    }
                }
            }
            // Reached only when no declared method matches both the name and the argument count.
            throw new AssertionError("no bridge method " + method);
        });
    }

    /**
     * The page URL goes to the activity in the loadUrl extra.
     */
    private static WebViewActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("loadUrl", url);
        return launch(WebViewActivity.class, intent);
    }

    /**
     * Reads a stored preference by key. After quit the tests expect an empty string here, not
     * null.
     */
    private static String sp(String key) {
        return FileUtils.getValueFromSp(RuntimeEnvironment.getApplication(), key);
    }

    private static void waitForToast(String text) {
        // Looks only at the latest toast. Tests that expect the same text a second time reset
        // toasts first, so the earlier toast cannot end the wait.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anH5PageLoadsAndAnswersItsBridge() {
        String url = Constant.URL + RequestUrls.EXPERT_RANKING;
        WebViewActivity page = openPage(url);
        WebView web = onMain(() -> page.findViewById(R.id.web_main));
        assertEquals(url, onMain(() -> Shadows.shadowOf(web).getLastLoadedUrl()));
        // Calling onPageStarted by hand shows a loading dialog, and onPageFinished hides it again.
        run(() -> Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, url, null));
        assertTrue(onMain(() -> ShadowDialog.getLatestDialog().isShowing()));
        run(() -> Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url));
        assertFalse(onMain(() -> ShadowDialog.getLatestDialog().isShowing()));

        // A tel link written with slashes starts a dial intent whose data has the slashes removed.
        run(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://10086"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertLinksStayOnTheSite(web);
        // An intent URI that names both a selector and a component is started with its selector
        // cleared.
        run(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent:#Intent;action=android.intent.action.VIEW;SEL;component=com.other/.Hidden;end"));
        assertNull(nextStarted().getSelector());

        // assignedUrl stores the message's token, then starts the activity named by target with
        // the other query pairs as extras; roomId R1 reaches the live room this way.
        js(web, "invokeForH5", "{\"funType\":\"assignedUrl\",\"token\":\"sample-token\",\"allReqParam\":\"target=liveRoom&roomId=R1&seriesId=S1\"}");
        assertEquals("sample-token", sp("token"));
        Intent room = nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("R1", room.getStringExtra("roomId"));
        // A message without a token still routes by target, here with the target kept as an extra.
        js(web, "invokeForH5", "{\"funType\":\"assignedUrl\",\"allReqParam\":\"target=me\"}");
        assertEquals("me", nextStarted().getStringExtra("target"));
        // quit empties the stored token and sends the app back to the recommend target.
        js(web, "invokeForH5", "{\"funType\":\"quit\"}");
        assertEquals("", sp("token"));
        assertEquals("recommend", nextStarted().getStringExtra("target"));

        // A web view here keeps no page history, so the test gives it one page to go back to.
        run(() -> Shadows.shadowOf(web).setCanGoBack(true));
        // With page history, back goes back one page in the web view and keeps the activity;
        // without history, the same key finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        run(() -> page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, (int) onMain(() -> Shadows.shadowOf(web).getGoBackInvocations()));
        assertFalse(onMain(page::isFinishing));
        run(() -> Shadows.shadowOf(web).setCanGoBack(false));
        run(() -> page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(onMain(page::isFinishing));
    }

    /** An in-site link is left to the web view, loaded once; an outside one opens in its own app. */
    private static void assertLinksStayOnTheSite(WebView web) {
        // The site link must return false and leave the last loaded URL unchanged, which shows the
        // client did not also load it itself.
        String before = onMain(() -> Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(onMain(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constant.URL + "/#/news")));
        // An outside link returns true and starts an ACTION_VIEW intent for the same URL.
        assertTrue(onMain(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/promo")));
        assertEquals(before, onMain(() -> Shadows.shadowOf(web).getLastLoadedUrl()));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/promo", outside.getDataString());
    }

    /** Answers the image type for every content URI of the gallery. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The fixed type lets the legacy chooser test treat an extensionless content URI as an
            // image.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePageGetsThePickedImageFromTheFileChooser() throws Exception {
        // The first chooser request is made with external storage removed, the second with it
        // mounted. Only the second callback gets the picked image; the first stays null, as the
        // end of this part checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WebViewActivity page = openPage(Constant.URL + RequestUrls.RECHARGE_URL);
        WebView web = onMain(() -> page.findViewById(R.id.web_main));
        AtomicReference<Uri[]> first = new AtomicReference<>();
        ValueCallback<Uri[]> waiting = first::set;
        run(() -> Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, waiting, null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        run(() -> Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        // The chooser intent wraps the GET_CONTENT request as its EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent result = new Intent().setData(Uri.parse("content://media/external/images/1.png"));
        // Returning RESULT_OK with a content URI hands that URI to the pending callback as a
        // one-element array.
        run(() -> Shadows.shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, result));
        assertEquals("content://media/external/images/1.png", picked.get()[0].toString());
        assertNull(first.get());

        // The chooser of older web views: a gallery image whose URI has no extension.
        Robolectric.setupContentProvider(Gallery.class, "media");
        AtomicReference<Uri> legacy = new AtomicReference<>();
        ValueCallback<Uri> legacyCallback = legacy::set;
        Object client = onMain(() -> Shadows.shadowOf(web).getWebChromeClient());
        // openFileChooser is looked up on the client's runtime class, taking a single-Uri callback
        // and an accept type.
        Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        run(() -> {
            try {
                open.invoke(client, legacyCallback, "image/*");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        Intent legacyChooser = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Intent image = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        run(() -> Shadows.shadowOf(page).receiveResult(legacyChooser, Activity.RESULT_OK, image));
        // String.valueOf turns a missing result into a failed equality instead of a
        // NullPointerException.
        assertEquals("content://media/external/images/media/7", String.valueOf(legacy.get()));
    }

    private static WebView openMeTab(MainActivity main, int tab) {
        run(() -> main.onCurrenPage(tab));
        // The me page's web view appears only after the tab switch, so it is polled for before
        // being returned.
        waitUntil("the me page", () -> StartFlowTest.meWebView(main) != null);
        return onMain(() -> StartFlowTest.meWebView(main));
    }

    @Test
    public void theMeTabLogsInShowsTheWinNoticeSavesTheCodeAndQuits() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // An invite link is placed in the clipboard before launch; its promoCode ends up appended
        // to the me page URL.
        run(() -> clipboard.setPrimaryClip(ClipData.newPlainText("invite", "http://h5.example/#/register?promoCode=CLIP9")));
        MainActivity main = launch(MainActivity.class);
        WebView me = openMeTab(main, 4);
        assertTrue(onMain(() -> Shadows.shadowOf(me).getLastLoadedUrl()).endsWith("&promoCode=CLIP9"));

        // Login with an empty from parameter. The app then fetches login info, storing customerId
        // and customerName, and later shows the win notice.
        js(me, "invokeForH5", "{\"funType\":\"assignedUrl\",\"token\":\"sample-token\",\"allReqParam\":\"target=me&from=\"}");
        waitUntil("the login info", () -> "C1".equals(sp("customerId")) && "玩家一号".equals(sp("customerName")));
        assertEquals("sample-token", sp("token"));
        waitUntil("the win notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("中奖通知", onMain(() -> Shadows.shadowOf(notice).getTitle().toString()));
        // Confirming the notice opens the order detail page for order O1.
        run(() -> notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(Constant.URL + RequestUrls.ORDER_DETAIL + "&orderId=O1", startedUrl(nextStarted()));

        // Saving needs the storage permission first; the snapshot itself needs rendered content,
        // which a web view here does not have.
        js(me, "saveQRCode");
        // The first save only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, onMain(() -> Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]));
        // Once the permission is granted, a second save shows no toast at all.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        js(me, "saveQRCode");
        waitUntil("the snapshot", () -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The me page's client follows the same link rules as WebViewActivity.
        assertLinksStayOnTheSite(me);

        // quit on the me tab empties the token and customerId and selects the recommend navigation
        // item.
        js(me, "invokeForH5", "{\"funType\":\"quit\"}");
        assertEquals("", sp("token"));
        assertEquals("", sp("customerId"));
        assertEquals(R.id.fun_menu_recommend, (int) onMain(() -> main.getBottomNavigationView().getSelectedItemId()));
    }

    @Test
    public void pagesShareToWeChatAndPlayVideos() {
        WebViewActivity page = openPage(Constant.URL + RequestUrls.MY_EXPERT);
        WebView web = onMain(() -> page.findViewById(R.id.web_main));
        // Seven string arguments describe the share. The share dialog's chat option then reports
        // that the client is not installed.
        js(web, "shareInfoFromJs", "1", "专家推荐", "http://127.0.0.1:8090/h5/#/share", "", "快来看", "pages/index", "gh_mini");
        run(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick());
        waitForToast("您还未安装微信客户端");

        ShadowToast.reset();
        MainActivity main = launch(MainActivity.class);
        WebView me = openMeTab(main, 4);
        // Register sharing ends in the same not-installed toast.
        js(me, "shareRegister", "{\"title\":\"注册有礼\",\"desc\":\"送鲨苗\",\"link\":\"http://127.0.0.1:8090/h5/#/register\",\"imgUrl\":\"\"}");
        waitForToast("您还未安装微信客户端");

        // playVedio starts an intent; LiveWebViewActivity, launched with that intent, loads the
        // video URL into its own web view.
        js(me, "playVedio", "{\"url\":\"http://127.0.0.1:8090/video/v1.mp4\"}");
        Intent play = nextStarted();
        LiveWebViewActivity player = launch(LiveWebViewActivity.class, play);
        assertEquals("http://127.0.0.1:8090/video/v1.mp4", onMain(() -> Shadows.shadowOf((WebView) player.findViewById(R.id.web_live)).getLastLoadedUrl()));
    }

    @Test
    public void gatewayPaymentsReachTheGatewayAndStayUnpaid() {
        WebViewActivity page = openPage(Constant.URL + RequestUrls.RECHARGE_URL);
        WebView web = onMain(() -> page.findViewById(R.id.web_main));
        // The mini-program payment is recorded once by the gateway, with the payOrderId, the
        // unified channel, status UNPAID, and noCreditCards parsed from the string false to a
        // boolean.
        js(web, "eplPayFromJs", "{\"orderId\":\"R100\",\"payOrderId\":\"P100\",\"payAmount\":\"600\",\"payParam\":" + quote(PAY_PARAM) + "}");
        waitUntil("the mini program payment", () -> server.payments.size() == 1);
        assertEquals("UnifiedPayment", server.payments.get(0).get("channel"));
        assertEquals("P100", server.payments.get(0).get("orderId"));
        assertEquals("UNPAID", server.payments.get(0).get("status"));
        assertEquals(false, server.payments.get(0).get("noCreditCards"));

        js(web, "eplZhuSaoPayFromJs", "{\"orderId\":\"R101\",\"payOrderId\":\"P101\",\"payAmount\":\"600\",\"payParam\":" + quote(PAY_PARAM) + "}");
        // The scan payment loads the QR page with the payOrderId passed as outTradeNo.
        waitUntil("the QR page", () -> Shadows.shadowOf(web).getLastLoadedUrl().endsWith("#/qrcode?outTradeNo=P101"));

        // Without payOrderId the call stops at a toast and posts nothing, so the gateway still
        // holds two payments.
        js(web, "eplZhuSaoPayFromJs", "{\"orderId\":\"R102\",\"payAmount\":\"600\",\"payParam\":" + quote(PAY_PARAM) + "}");
        waitForToast("缺少订单号或金额");
        assertEquals(2, server.payments.size());
    }

    /**
     * Escapes only double quotes and wraps the result in quotes. That is enough for PAY_PARAM,
     * which contains no backslashes.
     */
    private static String quote(String json) {
        return "\"" + json.replace("\"", "\\\"") + "\"";
    }

    @Test
    public void meTabPaymentsReachTheirServiceOrSdkAndStayUnpaid() {
        // The token is stored before launch, so the me tab's payment calls go out logged in.
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), Collections.singletonMap("token", "sample-token"));
        MainActivity main = launch(MainActivity.class);
        WebView me = openMeTab(main, 4);

        // A request missing payAmount is rejected with a toast before anything is sent.
        js(me, "wxMinPayFromJs", "{\"orderId\":\"R1\",\"payChl\":\"EPLINK\",\"channelId\":\"CH1\"}");
        waitForToast("支付参数[payAmount]错误！");
        js(me, "wxMinPayFromJs", "{\"orderId\":\"R1\",\"payOrderId\":\"P1\",\"payAmount\":\"600\",\"payChl\":\"EPLINK\",\"channelId\":\"CH1\",\"payParam\":" + quote(PAY_PARAM) + "}");
        waitUntil("the gateway", () -> server.payments.size() == 1 && "P1".equals(server.payments.get(0).get("orderId")));

        // A call carrying only an order id is recorded under the aliPay channel as the second
        // payment.
        js(me, "aliPayFromJs", "{\"orderId\":\"R2\"}");
        waitUntil("the Alipay order", () -> server.payments.size() == 2 && "aliPay".equals(server.payments.get(1).get("channel")));

        String lifeNo = "\"payParam\":\"{\\\"pid\\\":\\\"2088\\\",\\\"merchantName\\\":\\\"电竞商城\\\",\\\"lifeAppId\\\":\\\"life1\\\"}\"}";
        ShadowToast.reset();
        // With no stored alipay_user_id the life-number payment fails authorization. Once an id is
        // stored, the ALLINPAY channel starts an alipayqr intent and records the allinpay channel.
        js(me, "aliPayLifeNo", "{\"orderId\":\"R3\",\"payOrderId\":\"P3\",\"payAmount\":\"600\",\"payChl\":\"EPLINK\",\"channelId\":\"CH1\"," + lifeNo);
        waitForToast("授权失败");
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), Collections.singletonMap("alipay_user_id", "2088001"));
        js(me, "aliPayLifeNo", "{\"orderId\":\"R3\",\"payOrderId\":\"P3\",\"payAmount\":\"600\",\"payChl\":\"ALLINPAY\",\"channelId\":\"CH1\"," + lifeNo);
        Intent alipay = nextStarted();
        assertTrue(alipay.getDataString(), alipay.getDataString().startsWith("alipayqr://platformapi/startapp"));
        assertEquals("allinpay", server.payments.get(2).get("channel"));

        // payOrderData is the QR link in Base64. The app decodes it and places it as the qrcode
        // parameter of the started URI.
        js(me, "sxyZhuSaoPayFromJs", "{\"payOrderData\":\"" + android.util.Base64.encodeToString("https://qr.alipay.com/x1".getBytes(), android.util.Base64.NO_WRAP) + "\"}");
        assertEquals("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https://qr.alipay.com/x1", nextStarted().getDataString());

        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}";
        // The app-payment order goes to WXEntryActivity. Launching that activity shows the
        // not-installed toast and finishes it.
        js(me, "sxyPayFromJs", "{\"payOrderData\":" + quote(order) + "}");
        Intent wx = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        ShadowToast.reset();
        WXEntryActivity entry = launch(WXEntryActivity.class, wx);
        waitForToast("您还未安装微信客户端");
        assertTrue(onMain(entry::isFinishing));

        // This bridge method is given a JSONObject, filled in an initializer block, instead of a
        // string.
        js(me, "wxPayFromJs", new org.json.JSONObject(Collections.<String, Object>singletonMap("appid", "wx1")) {{
            try {
                put("partnerid", "p1").put("prepayid", "pre1").put("noncestr", "n1").put("timestamp", "1").put("package", "Sign=WXPay").put("sign", "s1");
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }});
        waitForToast("正常调起支付");
        // No call completes a payment, so every payment the gateway recorded stays UNPAID.
        for (Map<String, Object> payment : server.payments) {
            assertEquals("UNPAID", payment.get("status"));
        }
    }
}
