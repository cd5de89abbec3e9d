package com.jaltavio.sjy;

import android.support.design.widget.BottomNavigationView;

import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends AppTest {

    /** The reply of one request: a ServiceResponse, or the Throwable of a failure. */
    private static Object reply(Consumer<ServiceResponseCallBack> request) {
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

    private static int code(Consumer<ServiceResponseCallBack> request) {
        return ((ServiceResponse) reply(request)).getCode();
    }

    @Test
    public void theStoredTokenGoesWithTokenRequestsAndACallersTokenWins() {
        assertEquals(401, code(cb -> ServiceResponseUtil.get("login/loginInfo", cb)));
        ServiceResponseUtil.setUserToken("sample-token");
        assertEquals(0, code(cb -> ServiceResponseUtil.get("login/loginInfo", cb)));
        assertEquals(401, code(cb -> ServiceResponseUtil.getWithoutToken("login/loginInfo", Collections.<String, Object>emptyMap(), cb)));
        ServiceResponseUtil.setUserToken("stale-token");
        Map<String, Object> own = new HashMap<>();
        own.put("token", "sample-token");
        assertEquals(0, code(cb -> ServiceResponseUtil.get("login/loginInfo", own, cb)));
        assertEquals(0, code(cb -> ServiceResponseUtil.sendPostRequestJson("cusAccountBook/getAccountBalances", own, cb)));
    }

    @Test
    public void errorStatusesAreParsedAndOnlyNetworkErrorsFail() throws Exception {
        ServiceResponse notFound = (ServiceResponse) reply(cb -> ServiceResponseUtil.getWithoutToken("no/such/path", cb));
        assertEquals(404, notFound.getCode());
        assertTrue(notFound.getMessage().contains("no/such/path"));
        server.stop();
        assertTrue(reply(cb -> ServiceResponseUtil.getWithoutToken("news/newsList", cb)) instanceof Throwable);
        startServer(stubserver.StubServer.loadSample());
    }

    @Test
    public void versionSwitchesFillTheMapAndHideDisabledNavigationItems() {
        List<Map<String, Object>> switches = new ArrayList<>();
        switches.add(switchOf("FUN_MENU_EXPERT", "-1"));
        switches.add(switchOf("FUN_MENU_MATCH", "1"));
        switches.add(switchOf("FUN_EVENT_GUESS", "-1"));
        CacheData.initVersionSwitch(switches, null);
        assertEquals("-1", CacheData.versionSwitchMap.get("FUN_EVENT_GUESS"));

        MainActivity main = launch(MainActivity.class);
        BottomNavigationView navigation = onMain(main::getBottomNavigationView);
        run(() -> CacheData.initVersionSwitch(switches, navigation));
        assertFalse(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_expert).isVisible()));
        assertTrue(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_match).isVisible()));
        switches.set(0, switchOf("FUN_MENU_EXPERT", "1"));
        run(() -> CacheData.initVersionSwitch(switches, navigation));
        assertTrue(onMain(() -> navigation.getMenu().findItem(R.id.fun_menu_expert).isVisible()));
        assertNotNull(CacheData.versionSwitchMap.get("FUN_MENU_MATCH"));
    }

    private static Map<String, Object> switchOf(String code, String status) {
        Map<String, Object> item = new HashMap<>();
        item.put("funCode", code);
        item.put("funStatus", status);
        return item;
    }
}
