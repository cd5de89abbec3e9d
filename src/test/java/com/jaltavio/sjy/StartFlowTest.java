/*
 * Drives the app's start-up screens under Robolectric against the stub server held by AppTest. It
 * covers the launcher's first-run guide and its later direct start, a forced update with its APK
 * download, and the install promo code reaching the me page. It also covers the splash image with
 * and without the server, the main screen's target extra and tabs, switches that hide parts, and
 * the order board. Most tests launch an activity, then check the next started activity or wait for
 * state the app fills in from the server: CacheData, App's bitmap, dialogs and WebView URLs.
 */
package com.jaltavio.sjy;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaltavio.sjy.activity.match.OrderBoardActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.me.MeFragment;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTest {

    /**
     * getComponent() is null for an implicit intent, which would throw here, so this suits only
     * intents that name their class.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() {
        launch(LauncherActivity.class);
        // On first run the launcher starts the guide; the intent is kept so GuideActivity is
        // launched with whatever extras the launcher gave it.
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), started(guide));
        // The launcher's version check fills CacheData: the version string, the guide bitmaps,
        // which arrive later and so are waited on, and the feature switches from the sample data.
        assertEquals("1.0.0", CacheData.versionCode);
        waitUntil("the guide images", () -> CacheData.guideBmMap.size() == 2);
        assertEquals("1", CacheData.versionSwitchMap.get("FUN_INDEX_LIVE_ROOM"));

        GuideActivity activity = launch(GuideActivity.class, guide);
        // Two clicks, one per guide image loaded above, are what it takes before MainActivity is
        // started.
        run(() -> activity.findViewById(R.id.iv_guide).performClick());
        run(() -> activity.findViewById(R.id.iv_guide).performClick());
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void laterStartsGoStraightToTheMainScreen() {
        // Storing isFirst as "0" marks the guide as seen, so the launcher goes straight to
        // MainActivity.
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), Collections.singletonMap("isFirst", "0"));
        launch(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), started(nextStarted()));

        // Clearing the switches first lets the wait below tell when this second launcher's version
        // check has run; the launcher is then destroyed and the looper moved 3 seconds ahead, so
        // any delayed start would have fired, yet none may.
        CacheData.versionSwitchMap.clear();
        ActivityController<LauncherActivity> left = onMain(() -> Robolectric.buildActivity(LauncherActivity.class).setup());
        waitUntil("the version check", () -> !CacheData.versionSwitchMap.isEmpty());
        run(() -> left.pause().stop().destroy());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(onMain(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aForcedUpdateShowsTheDialogAndDownloadsTheApk() throws Exception {
        // The first client version in the sample becomes 2.0.0 with forceFlag "1", and the server
        // is restarted with it, so the launcher sees a newer forced version.
        Map<String, Object> data = StubServer.loadSample();
        Map<String, Object> version = ((List<Map<String, Object>>) data.get("clientVersions")).get(0);
        version.put("newVersionCode", "2.0.0");
        version.put("forceFlag", "1");
        startServer(data);
        launch(LauncherActivity.class);
        waitUntil("the update notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(onMain(() -> Shadows.shadowOf(notice).getMessage().toString()).contains("最新版本：[2.0.0]"));
        // A forced notice must survive the back key and stay showing.
        run(notice::onBackPressed);
        assertTrue(onMain(notice::isShowing));
        run(() -> notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick());

        // The positive button opens a second dialog; the identity check against notice tells the
        // two apart.
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用更新", onMain(() -> Shadows.shadowOf(update).getTitle().toString()));
        assertEquals("修复已知问题", onMain(() -> Shadows.shadowOf(update).getMessage().toString()));
        run(() -> update.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // The download is written to app_release.apk in the files dir; the dialog message changing
        // to its done prefix marks the end, after which the file must be non-empty.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_release.apk");
        waitUntil("the download", () -> Shadows.shadowOf(update).getMessage().toString().startsWith("下载完成"));
        assertTrue(apk.length() > 0);
    }

    @Test
    public void theInstallPromoCodeIsStoredAndCarriedByTheMePage() {
        // The OpenInstall stub hands back this property as install data; it is cleared in finally,
        // but only once the launcher has stored P123 under USER_PROMOCODE.
        System.setProperty("openinstall.data", "{\"promoCode\":\"P123\"}");
        try {
            launch(LauncherActivity.class);
            waitUntil("the promo code", () -> "P123".equals(SharedPreferencesUtil.get(Constant.USER_PROMOCODE, "")));
        } finally {
            System.clearProperty("openinstall.data");
        }
        MainActivity main = launch(MainActivity.class);
        // Page 4 is the me page; its WebView must load ME_URL with the stored code appended as the
        // last query parameter.
        run(() -> main.onCurrenPage(4));
        waitUntil("the me page", () -> meWebView(main) != null);
        String url = onMain(() -> Shadows.shadowOf(meWebView(main)).getLastLoadedUrl());
        assertTrue(url, url.contains(RequestUrls.ME_URL) && url.endsWith("&promoCode=P123"));
    }

    /**
     * Returns the wv_me WebView of the first visible MeFragment that has a view, or null until one
     * does; callers poll it with waitUntil.
     */
    static WebView meWebView(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment && f.isVisible() && f.getView() != null) {
                return (WebView) f.getView().findViewById(R.id.wv_me);
            }
        }
        return null;
    }

    @Test
    public void theSplashShowsTheServersImageThenTheMainScreen() {
        launch(SplashActivity.class);
        waitUntil("the splash image", () -> App.getInstance().getBitmap() != null);
        // Width 64 is the server's image; the fallback test expects 90 from the app's own image.
        assertEquals(64, App.getInstance().getBitmap().getWidth());
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        // After MainActivity no further start may be queued.
        assertNull(onMain(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void theSplashFallsBackToItsOwnImageWhenTheServerFails() throws Exception {
        // Stopping the server makes the splash request fail; it is restarted with the sample data
        // after the checks.
        server.stop();
        launch(SplashActivity.class);
        waitUntil("the splash image", () -> App.getInstance().getBitmap() != null);
        Bitmap bitmap = App.getInstance().getBitmap();
        assertEquals(90, bitmap.getWidth());
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        startServer(StubServer.loadSample());
    }

    @Test
    public void theTargetExtraAndEachBottomTabShowTheirScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", "me");
        MainActivity main = launch(MainActivity.class, intent);
        // The "me" target selects fun_menu_me on start; the onNewIntent call below must move the
        // selection, so targets are read on new intents too.
        assertEquals(R.id.fun_menu_me, (int) onMain(() -> main.getBottomNavigationView().getSelectedItemId()));
        waitUntil("the me page", () -> meWebView(main) != null);

        run(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra("target", "recommend")));
        assertEquals(R.id.fun_menu_recommend, (int) onMain(() -> main.getBottomNavigationView().getSelectedItemId()));

        int[] tabs = {R.id.fun_menu_expert, R.id.fun_menu_match, R.id.fun_menu_chat};
        String[] screens = {"ExpertFragment", "MatchFragment", "MeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            // The loop index is copied into locals because lambdas need effectively final
            // variables.
            int tab = tabs[i];
            run(() -> main.findViewById(tab).performClick());
            String screen = screens[i];
            // The chat tab shows a MeFragment, whose WebView is then checked for the #/sailiao
            // route.
            waitUntil(screen, () -> visibleTab(main).equals(screen));
        }
        String chatUrl = onMain(() -> Shadows.shadowOf(meWebView(main)).getLastLoadedUrl());
        assertTrue(chatUrl, chatUrl.contains("#/sailiao"));
    }

    /**
     * Gives the simple class name of the first visible fragment whose view sits directly in
     * main_container, or "" so the equals() call in waitUntil never meets null.
     */
    private static String visibleTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().getParent() == main.findViewById(R.id.main_container)) {
                return f.getClass().getSimpleName();
            }
        }
        return "";
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSwitchOfMinusOneHidesItsPart() throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        // Sets funStatus "-1" on the live-room and chat switches and serves that data; the
        // launcher run then loads them, and nextStarted consumes its start before MainActivity is
        // launched.
        for (Map<String, Object> s : (List<Map<String, Object>>) data.get("versionSwitches")) {
            if (s.get("funCode").equals("FUN_INDEX_LIVE_ROOM") || s.get("funCode").equals("FUN_MENU_CHAT")) {
                s.put("funStatus", "-1");
            }
        }
        startServer(data);
        launch(LauncherActivity.class);
        nextStarted();
        MainActivity main = launch(MainActivity.class);
        RecommendTabTest.openRecommendTab(main, 1);
        View liveRooms = onMain(() -> main.findViewById(R.id.layout_recommend_living));
        // Only the switched-off part hides: live rooms are GONE while the latest-games block stays
        // VISIBLE.
        assertEquals(View.GONE, (int) onMain(liveRooms::getVisibility));
        assertEquals(View.VISIBLE, (int) onMain(() -> main.findViewById(R.id.layout_recommend_latest5game).getVisibility()));

        // After a refresh of the recommend list the chat menu item must become hidden while the me
        // item stays.
        run(() -> RecommendTabTest.refresh(main, R.id.mswipeRefreshLayout));
        waitUntil("the chat tab to hide", () -> !main.getBottomNavigationView().getMenu().findItem(R.id.fun_menu_chat).isVisible());
        assertTrue(onMain(() -> main.getBottomNavigationView().getMenu().findItem(R.id.fun_menu_me).isVisible()));
    }

    @Test
    public void anOrderBoardIntentOpensTheBoard() {
        // With only groupName given, the board must still build its pay amount view and not finish
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBoardActivity.class).putExtra("groupName", "第一局胜负");
        OrderBoardActivity board = launch(OrderBoardActivity.class, intent);
        assertNotNull(onMain(() -> board.findViewById(R.id.board_pay_amount)));
        assertFalse(onMain(board::isFinishing));
    }
}
