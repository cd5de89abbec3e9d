/*
 * Checks the request layer against the stub server. It covers token handling, how error and empty
 * replies are parsed, failure when the server is down, and uploads, downloads and streams. It also
 * covers the version-switch map and how it shows or hides bottom navigation items. Each request
 * goes through reply, which hands a callback to the request, waits until a callback has stored
 * something, and returns either a ServiceResponse or the Throwable. The stored user token is
 * shared state across calls, so tests that rely on it set it first. One test stops the shared
 * server and starts it again from the sample data before it ends.
 */
package com.jaltavio.sjy;

import android.support.design.widget.BottomNavigationView;

import com.google.gson.JsonParseException;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.JaltavioWebView;
import com.jaltavio.sjy.utils.WebViewTool;
import com.jaltavio.sjy.utils.request.DownloadHandler;
import com.jaltavio.sjy.utils.request.PostRequest;
import com.jaltavio.sjy.utils.request.RetrofitManager;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends AppTest {

    /** The reply of one request: a ServiceResponse, or the Throwable of a failure. */
    private static Object reply(Consumer<ServiceResponseCallBack> request) {
        // Stays null until a callback runs, and waitUntil polls for exactly that. A callback that
        // stored null would therefore never end the wait.
        AtomicReference<Object> reply = new AtomicReference<>();
        run(() -> request.accept(new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                reply.set(serviceResponse);
            }

            @Override
            public void onFailure(Throwable e) {
                reply.set(e);
            }
        }));
        waitUntil("the reply", () -> reply.get() != null);
        return reply.get();
    }

    /**
     * Casts the reply, so a request that fails with a Throwable makes this throw
     * ClassCastException instead of returning a code.
     */
    private static int code(Consumer<ServiceResponseCallBack> request) {
        return ((ServiceResponse) reply(request)).getCode();
    }

    @Test
    public void theStoredTokenGoesWithTokenRequestsAndACallersTokenWins() {
        // With no stored token the stub answers 401. After a token is stored, the same call gets
        // code 0, while getWithoutToken still gets 401. So only the token-carrying calls add the
        // stored token.
        assertEquals(401, code(cb -> ServiceResponseUtil.get("login/loginInfo", cb)));
        ServiceResponseUtil.setUserToken("sample-token");
        assertEquals(0, code(cb -> ServiceResponseUtil.get("login/loginInfo", cb)));
        assertEquals(401, code(cb -> ServiceResponseUtil.getWithoutToken("login/loginInfo", Collections.<String, Object>emptyMap(), cb)));
        // With a stale token stored, the token in the caller's own parameters is the one that
        // counts, so both the GET and the JSON POST succeed with code 0.
        ServiceResponseUtil.setUserToken("stale-token");
        Map<String, Object> own = new HashMap<>();
        own.put("token", "sample-token");
        assertEquals(0, code(cb -> ServiceResponseUtil.get("login/loginInfo", own, cb)));
        assertEquals(0, code(cb -> ServiceResponseUtil.sendPostRequestJson("cusAccountBook/getAccountBalances", own, cb)));
    }

    @Test
    public void errorStatusesAreParsedAndOnlyNetworkErrorsFail() throws Exception {
        // A 404 still arrives through onResponse as a ServiceResponse, and its message names the
        // requested path.
        ServiceResponse notFound = (ServiceResponse) reply(cb -> ServiceResponseUtil.getWithoutToken("no/such/path", cb));
        assertEquals(404, notFound.getCode());
        assertTrue(notFound.getMessage().contains("no/such/path"));
        // Stopping the server turns the same kind of call into a Throwable through onFailure. The
        // server is then restarted from the sample data so later steps find it again.
        server.stop();
        assertTrue(reply(cb -> ServiceResponseUtil.getWithoutToken("news/newsList", cb)) instanceof Throwable);
        startServer(stubserver.StubServer.loadSample());
    }

    @Test
    public void versionSwitchesFillTheMapAndHideDisabledNavigationItems() {
        // Each switch is a map of funCode and funStatus; the assertions treat -1 as off and 1 as
        // on.
        List<Map<String, Object>> switches = new ArrayList<>();
        switches.add(switchOf("FUN_MENU_EXPERT", "-1"));
        switches.add(switchOf("FUN_MENU_MATCH", "1"));
        switches.add(switchOf("FUN_EVENT_GUESS", "-1"));
        // With a null navigation view the map is still filled, so switches can be stored before
        // any activity exists.
        CacheData.initVersionSwitch(switches, null);
        assertEquals("-1", CacheData.versionSwitchMap.get("FUN_EVENT_GUESS"));

        MainActivity main = launch(MainActivity.class);
        BottomNavigationView navigation = onMain(main::getBottomNavigationView);
        // Applied to the live navigation view, the -1 switch hides its item and the 1 switch
        // leaves its item visible.
        run(() -> CacheData.initVersionSwitch(switches, navigation));
        assertFalse(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_expert).isVisible()));
        assertTrue(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_match).isVisible()));
        // Setting the first switch to 1 and applying again shows the item once more, so the call
        // sets visibility both ways and does not only hide.
        switches.set(0, switchOf("FUN_MENU_EXPERT", "1"));
        run(() -> CacheData.initVersionSwitch(switches, navigation));
        assertTrue(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_expert).isVisible()));
        assertNotNull(CacheData.versionSwitchMap.get("FUN_MENU_MATCH"));
    }

    @Test
    public void uploadsDownloadsAndStreamsGoOutWithTheirParameters() throws Exception {
        // The token is stored so the upload goes out as a token request. The path has no handler,
        // so a 404 whose message names the path shows the multipart request reached the server.
        ServiceResponseUtil.setUserToken("sample-token");
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ServiceResponse upload = (ServiceResponse) reply(cb -> ServiceResponseUtil.fileUpload("no/upload", file, cb));
        assertEquals(404, upload.getCode());
        assertTrue(upload.getMessage().contains("no/upload"));

        AtomicReference<Object> download = new AtomicReference<>();
        // The handler gets the raw body and stores its byte count, which is compared with the stub
        // file on disk. An IOException or onError stores something else, so the equality fails.
        run(() -> ServiceResponseUtil.fileDownload("download/app_release.apk", new DownloadHandler() {
            @Override
            public void onBody(ResponseBody responseBody) {
                try {
                    download.set(responseBody.bytes().length);
                } catch (IOException e) {
                    download.set(e);
                }
            }

            @Override
            public void onError() {
                download.set("error");
            }
        }));
        waitUntil("the download", () -> download.get() != null);
        assertEquals((int) new File("stubs/data/download/app_release.apk").length(), download.get());

        Map<String, Object> params = new HashMap<>();
        params.put("token", "sample-token");
        RequestBody stream = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{4, 5});
        // postStream is called straight through the Retrofit interface and executed synchronously;
        // the 404 shows the stream request and its parameters were sent.
        assertEquals(404, RetrofitManager.create(PostRequest.class).postStream("no/stream", params, stream).execute().code());
    }

    @Test
    public void emptyBodiesAreAnEmptyReplyAndPagesThatAreNotJsonAFailure() throws Exception {
        // Binds a second server to an ephemeral local port to serve replies the stub server does
        // not: 204 with no body, 200 with no body, and a 502 HTML page.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of -1 tells HttpServer to send no body at all.
        other.createContext("/nothing", ex -> ex.sendResponseHeaders(204, -1));
        other.createContext("/blank", ex -> ex.sendResponseHeaders(200, -1));
        other.createContext("/page", ex -> {
            byte[] page = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        other.start();
        try {
            String url = "http://127.0.0.1:" + other.getAddress().getPort();
            // A full URL is passed where the other tests pass a relative path, and the 204
            // asserted next shows the request reached this second server.
            ServiceResponse nothing = (ServiceResponse) reply(cb -> ServiceResponseUtil.getWithoutToken(url + "/nothing", cb));
            assertEquals(204, nothing.getCode());
            // A bodyless 204 and a bodyless 200 both become a normal reply carrying the same fixed
            // empty-result message, not a failure.
            assertEquals("请求结果为空", nothing.getMessage());
            ServiceResponse blank = (ServiceResponse) reply(cb -> ServiceResponseUtil.getWithoutToken(url + "/blank", cb));
            assertEquals("请求结果为空", blank.getMessage());
            // An HTML body cannot be parsed as JSON and arrives at onFailure as a
            // JsonParseException.
            assertTrue(reply(cb -> ServiceResponseUtil.getWithoutToken(url + "/page", cb)) instanceof JsonParseException);
        } finally {
            // stop(0) shuts the server down at once, and it sits in finally so a failed assertion
            // still frees the port.
            other.stop(0);
        }
    }

    @Test
    public void aWebViewWithoutAParentIsRemovedQuietly() {
        // The web view is built with no parent. The test asserts nothing else, so removeWebView
        // passes only by finishing without throwing.
        JaltavioWebView webView = onMain(() -> new JaltavioWebView(RuntimeEnvironment.getApplication(), null));
        run(() -> WebViewTool.getInstance().removeWebView(webView));
    }

    /**
     * Builds one switch entry with the two keys the tests feed to initVersionSwitch.
     */
    private static Map<String, Object> switchOf(String code, String status) {
        Map<String, Object> item = new HashMap<>();
        item.put("funCode", code);
        item.put("funStatus", status);
        return item;
    }
}
