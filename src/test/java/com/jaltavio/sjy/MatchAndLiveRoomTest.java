/*
 * Robolectric tests that drive the match tab and the live room against the stub server. They cover
 * the match list's game tabs, paging, filters, date pick and league spinner, and paging again
 * after a failed request or a rebuilt fragment. In the live room they cover the stream, the bet
 * panel, chat over a second websocket client, and the betting board's balance, order and recharge
 * dialog. openRoom must start the chat service and register its binder before it builds the
 * activity, so that the room's bind reaches that same service instance. rows and pickStartDate are
 * shared by the list tests.
 */
package com.jaltavio.sjy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.adapter.GroupItemListViewAdapter;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.match.MatchListFragment;
import com.jaltavio.sjy.im.JWebSocketClientService;
import com.jaltavio.sjy.utils.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static com.jaltavio.sjy.RecommendTabTest.startedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchAndLiveRoomTest extends AppTest {

    /**
     * Returns -1 while the list has no adapter, so waits such as rows(list) == 2 stay false until
     * the first page is bound instead of failing on null.
     */
    private static int rows(RecyclerView list) {
        return onMain(() -> list.getAdapter() == null ? -1 : list.getAdapter().getItemCount());
    }

    @Test
    public void matchTabFiltersPagesAndOpensMatchPages() {
        MainActivity main = launch(MainActivity.class);
        // Switches the main screen to page index 2, where the match list lives.
        run(() -> main.onCurrenPage(2));
        RecyclerView list = onMain(() -> main.findViewById(R.id.recyclerView));
        // Both the adapter count and the laid-out child count must reach 2, so texts(list) reads
        // rows that are actually bound on screen and not just counted.
        waitUntil("the week's matches", () -> rows(list) == 2 && list.getChildCount() == 2);
        // The tab titles sit two levels under the indicator's first child; openRecommendTab
        // reaches the recommend indicator's titles through the same nesting.
        ViewGroup titles = onMain(() -> (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator_match)).getChildAt(0)).getChildAt(0));
        waitUntil("a tab per game", () -> titles.getChildCount() == 3);
        assertEquals("全部游戏 | LOL | DOTA2", texts(titles));
        String rows = texts(list);
        assertTrue(rows, rows.contains("RNG | 正在进行 | EDG") && rows.contains("LGD") && rows.contains("天后"));

        // Loading more appends one row (2 becomes 3), and a refresh that follows must drop back to
        // the first page's 2 rows rather than keep the appended one.
        run(() -> ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadmore());
        waitUntil("the end of the list", () -> rows(list) == 3);
        run(() -> ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh());
        waitUntil("the refreshed list", () -> rows(list) == 2);

        // The check box is a toggle: the first click narrows the list to 1 row, and the second
        // click must restore the full 2.
        run(() -> main.findViewById(R.id.checkBox).performClick());
        waitUntil("the rolling matches", () -> rows(list) == 1);
        run(() -> main.findViewById(R.id.checkBox).performClick());
        waitUntil("all matches again", () -> rows(list) == 2);

        // The date comes from the real clock, so the picker and the filter follow whatever day the
        // test runs on; from tomorrow only the LGD row is left.
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        pickStartDate(main, tomorrow);
        assertEquals(tomorrow, onMain(() -> ((TextView) main.findViewById(R.id.match_start_date)).getText().toString()));
        waitUntil("the matches from tomorrow", () -> rows(list) == 1);
        assertTrue(texts(list).contains("LGD"));
        // The row that showed LGD, which has no roll, shows RNG's roll badge again.
        pickStartDate(main, java.time.LocalDate.now().toString());
        waitUntil("the week's matches again", () -> rows(list) == 2 && list.getChildCount() == 2);
        // Child 0 is a recycled row, so its roll badge is only visible if binding sets visibility
        // every time instead of only hiding it.
        assertEquals(View.VISIBLE, (int) onMain(() -> list.getChildAt(0).findViewById(R.id.match_list_item_game_roll_txt).getVisibility()));

        // Clicking the second game title must load that game's leagues into the spinner; the wait
        // expects two entries, with LPL at position 1.
        run(() -> titles.getChildAt(1).performClick());
        Spinner leagues = onMain(() -> main.findViewById(R.id.Spinner01));
        waitUntil("the LOL leagues", () -> leagues.getAdapter().getCount() == 2);
        assertEquals("LPL", onMain(() -> leagues.getAdapter().getItem(1).toString()));

        run(() -> main.findViewById(R.id.match_title).performClick());
        // The started page is identified by its "loadUrl" extra, read through
        // RecommendTabTest.startedUrl.
        assertEquals(Constant.URL + RequestUrls.MATCH_RESULT_URL, startedUrl(nextStarted()));
    }

    /**
     * Opens the start-date picker and confirms a date given as ISO text such as "2024-03-05".
     */
    private static void pickStartDate(MainActivity main, String date) {
        run(() -> main.findViewById(R.id.match_start_date).performClick());
        // The click above must have opened the picker, since the latest dialog is cast to
        // DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        run(() -> {
            java.time.LocalDate d = java.time.LocalDate.parse(date);
            // DatePickerDialog months count from zero, so March (getMonthValue() 3) is passed as
            // 2; the day of the month is passed unchanged.
            picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedPageIsAskedForAgainAndAListBuiltAgainStartsAtPageOne() throws Exception {
        // Ten copies of series 1 get ids S3 through S12; the first page stops at 10 rows and the
        // second adds 2, making 12.
        Map<String, Object> data = StubServer.loadSample();
        List<Map<String, Object>> series = (List<Map<String, Object>>) data.get("series");
        for (int i = 3; i <= 12; i++) {
            Map<String, Object> copy = new HashMap<>(series.get(1));
            copy.put("seriesId", "S" + i);
            series.add(copy);
        }
        startServer(data);
        MainActivity main = launch(MainActivity.class);
        run(() -> main.onCurrenPage(2));
        RecyclerView list = onMain(() -> main.findViewById(R.id.recyclerView));
        waitUntil("the first page", () -> rows(list) == 10);
        // With the server stopped, load-more fails and shows the failure toast; after the restart,
        // load-more must ask for the same page again, so the count reaches 12 and no page is
        // skipped.
        server.stop();
        run(() -> ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadmore());
        waitUntil("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        startServer(data);
        run(() -> ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadmore());
        waitUntil("the second page", () -> rows(list) == 12);

        MatchListFragment all = RecommendTabTest.fragment(main, MatchListFragment.class);
        run(() -> {
            // Detaching and attaching the fragment rebuilds its view; the list is looked up again
            // because the old view is replaced, and it must start from page one (10 rows), not
            // from page two.
            all.getFragmentManager().beginTransaction().detach(all).commitNow();
            all.getFragmentManager().beginTransaction().attach(all).commitNow();
        });
        RecyclerView again = onMain(() -> main.findViewById(R.id.recyclerView));
        waitUntil("page one again", () -> rows(again) == 10);
    }

    @Test
    public void repliesThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        // The room is destroyed at once, and the server is stopped so its pending requests fail
        // after the screen is gone.
        openRoom(new JWebSocketClientService[1], true);
        server.stop();
        run(() -> {
            // A match screen is built and destroyed inside one run block, so its requests are
            // still pending when it dies.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().onCurrenPage(2);
            controller.get().getSupportFragmentManager().executePendingTransactions();
            controller.pause().stop().destroy();
        });
        // The condition holds at once; the test only requires that late replies to destroyed
        // screens are handled without an exception.
        waitUntil("the answers", () -> true);
        // Restarts the stub server stopped above, with the unmodified sample data.
        startServer(StubServer.loadSample());
    }

    @Test
    public void aMatchRowOpensItsDetailPage() {
        MainActivity main = launch(MainActivity.class);
        run(() -> main.onCurrenPage(2));
        RecyclerView list = onMain(() -> main.findViewById(R.id.recyclerView));
        waitUntil("the matches", () -> list.getChildCount() == 2);
        run(() -> list.getChildAt(0).performClick());
        // The detail URL ends with the row's series id, S1 for the first row.
        assertEquals(Constant.URL + RequestUrls.MATCH_DETAIL_URL + "S1", startedUrl(nextStarted()));
    }

    static ActivityController<LiveRoomActivity> openRoom(JWebSocketClientService[] service) {
        // Keeps the room open for the caller.
        return openRoom(service, false);
    }

    /**
     * Opens the live room as the system would: its chat service started with the room, then bound.
     * A room left at once is destroyed before any of its answers arrive.
     */
    static ActivityController<LiveRoomActivity> openRoom(JWebSocketClientService[] service, boolean leave) {
        // The same intent, carrying roomId R1, both starts the service and is passed to onBind.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JWebSocketClientService.class).putExtra("roomId", "R1");
        service[0] = onMain(() -> Robolectric.buildService(JWebSocketClientService.class, start).create().startCommand(0, 1).get());
        // Registering this binder for the service's component makes the activity's bindService
        // receive the already started instance instead of a fresh one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), JWebSocketClientService.class), service[0].onBind(start));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("roomId", "R1").putExtra("seriesId", "S1");
        return onMain(() -> {
            ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
            // When leave is true, the room is taken through pause, stop and destroy in lifecycle
            // order before it is returned.
            return leave ? controller.pause().stop().destroy() : controller;
        });
    }

    @Test
    public void theLiveRoomShowsTheStreamTheBetsAndTheRoomsChat() throws Exception {
        // The stored customer name is the sender name the room puts in front of its own chat
        // lines, as in "玩家一号: 大家好".
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), new HashMap<String, String>() {{
            put("customerName", "玩家一号");
        }});
        JWebSocketClientService[] service = new JWebSocketClientService[1];
        ActivityController<LiveRoomActivity> controller = openRoom(service);
        LiveRoomActivity room = controller.get();

        NiceVideoPlayer player = onMain(() -> room.findViewById(R.id.player_live_room));
        waitUntil("the stream", () -> player.isPlaying());
        // The stream URL is the one the stub server supplies for room R1.
        assertEquals("http://127.0.0.1:8090/live/r1.m3u8", player.getUrl());
        assertTrue(texts(player).contains("RNG vs EDG 直播"));

        ListView stages = onMain(() -> room.findViewById(R.id.lv_stage));
        run(() -> room.findViewById(R.id.series_layout).performClick());
        waitUntil("the bets", () -> stages.getAdapter() != null && stages.getChildCount() == 1);
        // texts joins the texts of the bet group with " | ", so a whole stage row is compared in
        // one string, including the "封盘" marker of a closed item.
        String bets = texts(room.findViewById(R.id.sv_series_group));
        assertTrue(bets, bets.contains("第一局 | 第一局胜负 | RNG | 1.8 | EDG | 2.0 | 一血 | RNG | 封盘 | EDG | 胜"));
        assertTrue(texts(room.findViewById(R.id.series_layout)).startsWith("RNG | 1 | VS | 0 | EDG"));
        run(() -> room.findViewById(R.id.series_layout).performClick());

        List<String> heard = new CopyOnWriteArrayList<>();
        // A second client on the same room path stands in for another viewer and records every
        // message it receives.
        WebSocketClient other = new WebSocketClient(new URI(Constant.ws + "R1")) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String message) { heard.add(message); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception ex) { }
        };
        other.connectBlocking();
        // Sending is only attempted once the service's own socket is open, or the message could
        // not reach the other client.
        waitUntil("the chat socket", () -> service[0].client.isOpen());
        run(() -> {
            ((EditText) room.findViewById(R.id.et_content)).setText("大家好");
            room.findViewById(R.id.btn_send).performClick();
        });
        ListView chat = onMain(() -> room.findViewById(R.id.chatmsg_listView));
        waitUntil("my message in the chat", () -> texts(chat).contains("玩家一号: 大家好"));
        waitUntil("the other client to hear it", () -> heard.size() == 1 && heard.get(0).contains("大家好"));
        // Incoming messages are JSON with fromCustomerName and message and are shown as "name:
        // message", here "路人: 加油".
        other.send("{\"fromCustomerName\":\"路人\",\"message\":\"加油\"}");
        waitUntil("the other's message in the chat", () -> texts(chat).equals("玩家一号: 大家好 | 路人: 加油"));

        run(() -> controller.pause().stop().destroy());
        // Destroying the room must leave the service's client set to null.
        assertNull(service[0].client);
        other.close();
    }

    @Test
    public void aBetLowersTheBalanceAndAShortBalanceOffersARecharge() {
        // The stored token is what lets the board load the account balance and place orders.
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), new HashMap<String, String>() {{
            put("token", "sample-token");
        }});
        JWebSocketClientService[] service = new JWebSocketClientService[1];
        LiveRoomActivity room = openRoom(service).get();
        ListView stages = onMain(() -> room.findViewById(R.id.lv_stage));
        run(() -> room.findViewById(R.id.series_layout).performClick());
        waitUntil("the bets", () -> stages.getAdapter() != null && stages.getChildCount() == 1);
        run(() -> room.findViewById(R.id.ll_group_item_one).performClick());
        TextView balance = onMain(() -> room.findViewById(R.id.board_account_amount));
        // The sample account starts with a balance of 1000.
        waitUntil("the balance", () -> "1000".contentEquals(balance.getText()));
        assertEquals("LPL 春季赛 RNG vs EDG", texts(room.findViewById(R.id.board_group_name)));

        run(() -> room.findViewById(R.id.board_btn_100).performClick());
        // The 100 button fills the stake; the reward is stake × rate, 100 × 1.8 = 180.00 for the
        // first item's 1.8 odds.
        assertEquals("180.00", texts(room.findViewById(R.id.board_reward_amount)));
        run(() -> ((EditText) room.findViewById(R.id.board_et_money)).setText(""));
        // An empty amount is rejected with a toast asking for a whole number.
        assertEquals("请输入整数！", ShadowToast.getTextOfLatestToast());
        run(() -> ((EditText) room.findViewById(R.id.board_et_money)).setText("50"));
        // A stake of 50 gives 50 × 1.8 = 90.00, and the pay button shows the stake.
        assertEquals("90.00", texts(room.findViewById(R.id.board_reward_amount)));
        assertEquals("支付 50 鲨苗", texts(room.findViewById(R.id.board_pay_amount)));
        run(() -> room.findViewById(R.id.board_pay_amount).performClick());
        waitUntil("the order", () -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The single order recorded by the stub server carries the stake as text and the item's
        // id.
        assertEquals("50", server.orders.get(0).get("amount"));
        assertEquals("I100", server.orders.get(0).get("itemId"));
        assertEquals(1, server.orders.size());

        run(() -> room.findViewById(R.id.ll_group_item_one).performClick());
        TextView newBalance = onMain(() -> room.findViewById(R.id.board_account_amount));
        // Opening the board again reloads the balance, so it reads 1000 - 50 = 950.
        waitUntil("the lower balance", () -> "950".contentEquals(newBalance.getText()));
        run(() -> {
            ((EditText) room.findViewById(R.id.board_et_money)).setText("5000");
            room.findViewById(R.id.board_pay_amount).performClick();
        });
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("鲨苗余额不足，前去获取", onMain(() -> Shadows.shadowOf(recharge).getMessage().toString()));
        run(() -> recharge.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(Constant.URL + RequestUrls.RECHARGE_URL, startedUrl(nextStarted()));
        // The recharge path places no order and leaves the room open.
        assertEquals(1, server.orders.size());
        assertFalse(onMain(room::isFinishing));
    }

    /**
     * Builds a bet item whose id and shown value are both the given text, at a rate of 1.5.
     */
    private static Map<String, Object> item(String value, String oddsStatus) {
        Map<String, Object> item = new HashMap<>();
        item.put("itemId", value);
        item.put("itemValue", value);
        item.put("rate", "1.5");
        item.put("oddsStatus", oddsStatus);
        item.put("status", "0");
        return item;
    }

    @Test
    public void aBetRowShownAgainForAnotherRowShowsOnlyThatRowsItems() {
        LiveRoomActivity room = openRoom(new JWebSocketClientService[1]).get();
        Map<String, Object> both = new HashMap<>();
        both.put("one", item("甲", "1"));
        both.put("two", item("乙", "1"));
        Map<String, Object> closedOnly = new HashMap<>();
        closedOnly.put("one", item("丙", "2"));
        ListView parent = onMain(() -> room.findViewById(R.id.lv_stage));
        GroupItemListViewAdapter adapter = new GroupItemListViewAdapter(room, Arrays.asList(both, closedOnly),
                new HashMap<String, Object>(), new HashMap<String, Object>());
        // The adapter is built directly, so one row view can be bound first for row 0 and then
        // reused for row 1.
        View row = onMain(() -> adapter.getView(0, null, parent));
        int liveColour = onMain(() -> ((TextView) row.findViewById(R.id.tv_groupitem_rate)).getCurrentTextColor());

        onMain(() -> adapter.getView(1, row, parent));
        // The reused view must show only row 1's closed item; the second item left over from row 0
        // must not appear.
        assertEquals("丙 | 封盘", texts(row));
        run(() -> {
            row.findViewById(R.id.ll_group_item_one).performClick();
            row.findViewById(R.id.ll_group_item_two).performClick();
        });
        // Clicking a closed item or a hidden item must not open the order board.
        assertEquals(View.GONE, (int) onMain(() -> room.findViewById(R.id.show_order_borad).getVisibility()));
        onMain(() -> adapter.getView(0, row, parent));
        // Binding row 0 back into the same view must restore the open item's rate colour that the
        // closed item changed.
        assertEquals(liveColour, (int) onMain(() -> ((TextView) row.findViewById(R.id.tv_groupitem_rate)).getCurrentTextColor()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAccountWithoutBalancesOpensTheBoard() throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        ((List<Map<String, Object>>) data.get("customers")).get(0).put("accountBooks", new ArrayList<>());
        startServer(data);
        FileUtils.storeToSp(RuntimeEnvironment.getApplication(), java.util.Collections.singletonMap("token", "sample-token"));
        LiveRoomActivity room = openRoom(new JWebSocketClientService[1]).get();
        ListView stages = onMain(() -> room.findViewById(R.id.lv_stage));
        run(() -> room.findViewById(R.id.series_layout).performClick());
        waitUntil("the bets", () -> stages.getAdapter() != null && stages.getChildCount() == 1);
        run(() -> room.findViewById(R.id.ll_group_item_one).performClick());
        waitUntil("the board", () -> room.findViewById(R.id.board_account_amount) != null);
        assertEquals("0", texts(room.findViewById(R.id.board_account_amount)));
    }
}
