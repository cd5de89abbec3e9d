/*
 * Robolectric tests that drive the recommend tab of the main screen against the stub server. They
 * cover the video list (labels, paging, refresh, playing and sharing) and the headlines tab
 * (banners, live rooms, latest games, news, and notices pushed over a socket). They also cover
 * paging of the news lists, reuse of video controllers, stopping video on refresh or pause,
 * rebuilt and recreated screens, and replies that arrive after the screen is gone. The static
 * helpers (tab taps, pull-to-refresh, scrolling, relayout, HTTP get, fragment lookup, text search,
 * reading the started URL) are also used by MatchAndLiveRoomTest.
 */
package com.jaltavio.sjy;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.adapter.JaltavioListViewAdapter;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.recommend.RecommendFragment;
import com.jaltavio.sjy.fragment.recommend.TouTiaoFragment;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.PageListScrollView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest extends AppTest {

    /** Taps the recommend tab's title at index (0 推荐, 1 头条, 2 资讯). */
    static void openRecommendTab(MainActivity main, int index) {
        run(() -> {
            ViewGroup indicator = main.findViewById(R.id.indicator_recommend);
            ViewGroup titles = (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
            titles.getChildAt(index).performClick();
        });
        // Idling the main looper runs the work posted by the tab click before the caller goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on the refresh layout. */
    static void refresh(MainActivity main, int id) {
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // private listener is read by reflection and its onRefresh is called directly, as a real
        // pull would.
        try {
            SwipeRefreshLayout layout = main.findViewById(id);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test rather than skipping the refresh.
            throw new AssertionError(e);
        }
    }

    static void scrollToBottom(MainActivity main, int id) {
        run(() -> {
            PageListScrollView scrollView = main.findViewById(id);
            // Scrolling to the content child's full height reaches the bottom, which is what asks
            // the paging scroll view for its next page.
            scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
        });
    }

    static String startedUrl(Intent intent) {
        // Fails with a NullPointerException when the intent has no extras.
        return intent.getExtras().getString("loadUrl");
    }

    @Test
    public void videosByLabelWithPagingRefreshPlayAndShare() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView videos = onMain(() -> main.findViewById(R.id.recycler_view));
        // The first page holds 3 videos; scrolling to position 2, the last one, loads one more,
        // making 4.
        waitUntil("the first video page", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 3);
        run(() -> videos.scrollToPosition(2));
        waitUntil("the second video page", () -> videos.getAdapter().getItemCount() == 4);
        RecyclerView labels = onMain(() -> main.findViewById(R.id.lablesRecyclerView));
        waitUntil("the labels", () -> labels.getAdapter() != null && labels.getChildCount() == 3);
        assertEquals("全部 | 英雄联盟 | DOTA2", texts(labels));
        // A tab left before its first page arrives keeps that page for itself.
        run(() -> {
            labels.getChildAt(1).performClick();
            // relayout lays the labels out again inside the same run block, so child 0 reflects
            // the first click before it is clicked itself.
            relayout(labels);
            labels.getChildAt(0).performClick();
        });
        waitUntil("all videos still", () -> videos.getAdapter().getItemCount() == 4 && texts(videos).contains("春季赛精彩集锦"));

        run(() -> labels.getChildAt(2).performClick());
        waitUntil("the DOTA2 videos", () -> videos.getAdapter().getItemCount() == 2);
        // Picking the third label must replace the list with that label's 2 videos.
        assertTrue(texts(videos).contains("TI 决赛回顾"));
        // All videos pulled afresh, then DOTA2 picked again before they arrive.
        run(() -> {
            labels.getChildAt(0).performClick();
            relayout(labels);
            refresh(main, R.id.vedio_mswipeRefreshLayout);
            labels.getChildAt(2).performClick();
        });
        waitUntil("DOTA2 still", () -> videos.getAdapter().getItemCount() == 2 && texts(videos).contains("TI 决赛回顾"));

        run(() -> refresh(main, R.id.vedio_mswipeRefreshLayout));
        // The second wait on the child count ensures that player rows from the refreshed page are
        // bound before one is fetched.
        waitUntil("the refreshed DOTA2 videos", () -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2);

        NiceVideoPlayer player = onMain(() -> (NiceVideoPlayer) videos.getChildAt(0).findViewById(R.id.nice_video_player));
        // The play control is found by its label text, because it has no id that the test looks
        // up.
        run(() -> findText(player, "▶ 播放").performClick());
        assertTrue(onMain(player::isPlaying));
        assertEquals("http://127.0.0.1:8090/video/v3.mp4", player.getUrl());
        // Playing V3 must report the view to the server, whose stored read count for V3 must
        // become "46".
        waitUntil("the read count", () -> "46".equals(article("V3").get("readNum")));
        run(() -> videos.getChildAt(0).findViewById(R.id.tv_toutiao_vedio_lv_item_share).performClick());
        run(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick());
        // The share dialog's first option ends in a toast saying the app it needs is not
        // installed.
        waitUntil("WeChat's answer", () -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh and the player check run in one main-thread block, so refreshing must stop
        // the player at once.
        assertFalse(onMain(() -> {
            refresh(main, R.id.vedio_mswipeRefreshLayout);
            return player.isPlaying();
        }));
    }

    /**
     * Measures at the view's current size with EXACTLY specs and lays it out at its current
     * bounds, so children are rebound without any change in size.
     */
    static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> article(String id) {
        for (Map<String, Object> a : (List<Map<String, Object>>) server.data.get("articles")) {
            if (id.equals(a.get("articleId"))) {
                return a;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void headlinesShowBannersRoomsGamesNewsAndNotices() throws IOException {
        MainActivity main = launch(MainActivity.class);
        openRecommendTab(main, 1);
        ViewGroup banner = onMain(() -> main.findViewById(R.id.banner_touitao_top));
        waitUntil("the banners", () -> banner.getChildCount() == 2);
        run(() -> banner.getChildAt(0).performClick());
        // The banner's link is opened with extra query parameters appended.
        assertEquals(Constant.URL + "/#/activity?id=1&fromSrcType=android&funType=backToLast", startedUrl(nextStarted()));

        ViewGroup rooms = onMain(() -> (ViewGroup) ((ViewGroup) main.findViewById(R.id.hscroll_live_room)).getChildAt(0));
        waitUntil("the live rooms", () -> rooms.getChildCount() == 1);
        assertEquals("RNG vs EDG 直播", texts(rooms));
        run(() -> rooms.getChildAt(0).performClick());
        Intent room = nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("R1", room.getStringExtra("roomId"));
        assertEquals("S1", room.getStringExtra("seriesId"));

        ViewGroup games = onMain(() -> (ViewGroup) ((ViewGroup) main.findViewById(R.id.hscroll_toutiao_lastest5game)).getChildAt(0));
        waitUntil("the latest games", () -> games.getChildCount() == 2);
        assertTrue(texts(games).startsWith("英雄联盟 | 正在进行 | RNG | 1 | EDG | 0 | 刀塔2 | 未开始"));
        run(() -> games.getChildAt(1).performClick());
        assertEquals(Constant.URL + RequestUrls.MATCH_DETAIL_URL + "S2", startedUrl(nextStarted()));

        ListView news = onMain(() -> main.findViewById(R.id.lv_news));
        waitUntil("the headlines", () -> news.getAdapter().getCount() == 4);
        // Position 1 of the headlines adapter opens the news detail for H2.
        run(() -> news.performItemClick(news.getChildAt(1), 1, 1));
        assertEquals(Constant.URL + RequestUrls.NEWS_DETAIL_URL + "H2", startedUrl(nextStarted()));

        TextView marquee = onMain(() -> main.findViewById(R.id.tv_marquee));
        waitUntil("the notice history", () -> marquee.isShown() && "欢迎来到赛事直播间".contentEquals(marquee.getText()));
        TouTiaoFragment toutiao = fragment(main, TouTiaoFragment.class);
        // The notice is only pushed once the fragment's socket is open; the stub endpoint called
        // next sends the new content to it.
        waitUntil("the notice socket", () -> toutiao.client != null && toutiao.client.isOpen());
        get("ws/notice/add?content=" + URLEncoder.encode("今晚八点决赛开打", "UTF-8"));
        waitUntil("the pushed notice", () -> "今晚八点决赛开打".contentEquals(marquee.getText()));

        run(() -> main.findViewById(R.id.tv_more_games).performClick());
        // The "more games" link switches the bottom navigation to the match item.
        assertEquals(R.id.fun_menu_match, (int) onMain(() -> main.getBottomNavigationView().getSelectedItemId()));
    }

    /** Sample data with articles up to number 12 of the classify that the article named by id has. */
    @SuppressWarnings("unchecked")
    private void startServerWithTwelve(String id, String prefix) throws Exception {
        // model ends as the last article with the given id; if there is none, the HashMap copy
        // below throws a NullPointerException.
        Map<String, Object> data = StubServer.loadSample();
        List<Map<String, Object>> articles = (List<Map<String, Object>>) data.get("articles");
        Map<String, Object> model = null;
        for (Map<String, Object> a : articles) {
            model = id.equals(a.get("articleId")) ? a : model;
        }
        // Nine copies, numbered 4 through 12, are added, each titled "第i条" with the given id
        // prefix.
        for (int i = 4; i <= 12; i++) {
            Map<String, Object> a = new HashMap<>(model);
            a.put("articleId", prefix + i);
            a.put("articleTitle", "第" + i + "条");
            articles.add(a);
        }
        startServer(data);
    }

    @Test
    public void informationNewsPageByScrollingAndOpenTheirArticle() throws Exception {
        startServerWithTwelve("I2", "I");
        MainActivity main = launch(MainActivity.class);
        openRecommendTab(main, 2);
        ListView news = onMain(() -> main.findViewById(R.id.lv_toutiao_news));
        // Ten rows and no end footer, as a second page follows.
        waitUntil("the first page", () -> news.getAdapter() != null && news.getAdapter().getCount() == 10);
        scrollToBottom(main, R.id.sv_recommend_news);
        // The second page adds the twelfth article, and the list reaches 11 entries.
        waitUntil("the second page", () -> news.getAdapter().getCount() == 11);
        assertTrue(texts(news).contains("第12条"));
        scrollToBottom(main, R.id.sv_recommend_news);
        // Scrolling again adds the end footer as the twelfth entry, and it must also be laid out
        // as a child.
        waitUntil("the end footer", () -> news.getAdapter().getCount() == 12 && news.getChildCount() == 12);
        run(() -> news.performItemClick(news.getChildAt(11), 11, 11));
        // Clicking the footer at position 11 must not start any activity.
        assertNull(onMain(() -> Shadows.shadowOf(main).getNextStartedActivity()));
        run(() -> news.performItemClick(news.getChildAt(0), 0, 0));
        assertEquals(Constant.URL + RequestUrls.NEWS_DETAIL_URL + "I1", startedUrl(nextStarted()));
    }

    @Test
    public void headlinesPageByScrollingUntilTheLastPage() throws Exception {
        startServerWithTwelve("H2", "H");
        MainActivity main = launch(MainActivity.class);
        openRecommendTab(main, 1);
        ListView news = onMain(() -> main.findViewById(R.id.lv_news));
        // The first page gives the adapter 11 entries, and the hidden footer is not shown.
        waitUntil("the first page", () -> news.getAdapter().getCount() == 11);
        assertFalse(onMain(() -> ((View) findText(news, "没有更多了").getParent()).isShown()));
        scrollToBottom(main, R.id.sv_toutiao);
        // One scroll reaches the last page (13 entries); a second scroll must show the footer and
        // load nothing more.
        waitUntil("the last page", () -> news.getAdapter().getCount() == 13);
        scrollToBottom(main, R.id.sv_toutiao);
        View footer = onMain(() -> findText(news, "没有更多了"));
        waitUntil("the end footer", () -> ((View) footer.getParent()).isShown());
        assertEquals(13, (int) onMain(() -> news.getAdapter().getCount()));
    }

    /** Sample data with a copy of video V1 as an article of the classify code given. */
    @SuppressWarnings("unchecked")
    private void startServerWithVideoIn(String classifyCode) throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        List<Map<String, Object>> articles = (List<Map<String, Object>>) data.get("articles");
        // Copies the first sample article and puts it first, so the video becomes row 0 of the
        // chosen list.
        Map<String, Object> video = new HashMap<>(articles.get(0));
        video.put("articleId", "CV1");
        video.put("classifyCode", classifyCode);
        articles.add(0, video);
        startServer(data);
    }

    @Test
    public void aHeadlineVideoRowKeepsOneControllerHoweverOftenItIsShown() throws Exception {
        startServerWithVideoIn("Headline");
        MainActivity main = launch(MainActivity.class);
        openRecommendTab(main, 1);
        ListView news = onMain(() -> main.findViewById(R.id.lv_news));
        waitUntil("the headlines", () -> news.getAdapter().getCount() == 5);
        // The controller list is read after the first bind; three more rebinds must not add
        // controllers.
        int controllers = onMain(() -> CacheData.toutiaoVideoControllerList.size());
        for (int i = 0; i < 3; i++) {
            run(() -> {
                ((BaseAdapter) ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                relayout(news);
            });
        }
        assertEquals(controllers, (int) onMain(() -> CacheData.toutiaoVideoControllerList.size()));

        // The adapter made with a click callback shows a video row as well.
        JaltavioListViewAdapter withCallback = onMain(() -> new JaltavioListViewAdapter(main, new ArrayList<>(Collections.singletonList(article("CV1"))), video -> { }));
        // Binding with a null convert view must produce a row that contains the video player.
        assertTrue(onMain(() -> withCallback.getView(0, null, news).findViewById(R.id.nice_video_player) != null));
    }

    @Test
    public void aNewsVideoStopsOnRefreshAndWhenTheScreenPauses() throws Exception {
        startServerWithVideoIn("Information");
        // The controller is kept so that the test can pause the activity itself later.
        ActivityController<MainActivity> controller = onMain(() -> Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = controller.get();
        openRecommendTab(main, 2);
        ListView news = onMain(() -> main.findViewById(R.id.lv_toutiao_news));
        waitUntil("the news", () -> news.getAdapter() != null && news.getChildCount() == 4);
        NiceVideoPlayer player = onMain(() -> (NiceVideoPlayer) news.getChildAt(0).findViewById(R.id.nice_video_player));
        run(() -> findText(player, "▶ 播放").performClick());
        // Refreshing the news list must stop a playing video at once, inside the same main-thread
        // block.
        assertFalse(onMain(() -> {
            refresh(main, R.id.news_mswipeRefreshLayout);
            return player.isPlaying();
        }));

        waitUntil("the news again", () -> news.getChildCount() == 4);
        // The refresh rebinds the rows, so the player is fetched again from the new row 0.
        NiceVideoPlayer again = onMain(() -> (NiceVideoPlayer) news.getChildAt(0).findViewById(R.id.nice_video_player));
        run(() -> findText(again, "▶ 播放").performClick());
        assertTrue(onMain(again::isPlaying));
        // Pausing the screen must stop the video as well.
        run(controller::pause);
        assertFalse(onMain(again::isPlaying));
    }

    @Test
    public void theRecommendTabBuiltAgainKeepsItsThreeTabs() {
        MainActivity main = launch(MainActivity.class);
        RecommendFragment recommend = fragment(main, RecommendFragment.class);
        run(() -> {
            // Detaching and attaching rebuilds the recommend fragment's view; it must still show
            // three titles and hold one headlines fragment, placed in the new view's fragment
            // container.
            main.getSupportFragmentManager().beginTransaction().detach(recommend).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(recommend).commitNow();
        });
        openRecommendTab(main, 1);
        ViewGroup titles = onMain(() -> (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator_recommend)).getChildAt(0)).getChildAt(0));
        assertEquals("推荐 | 头条 | 资讯", texts(titles));
        long headlineTabs = onMain(() -> allFragments(main.getSupportFragmentManager()).stream().filter(f -> f instanceof TouTiaoFragment).count());
        assertEquals(1, headlineTabs);
        assertTrue(onMain(() -> fragment(main, TouTiaoFragment.class).getView().getParent() == recommend.getView().findViewById(R.id.fragment_container)));
    }

    @Test
    public void aRecreatedMainScreenShowsOneRecommendTabAndOneOfItsTabs() {
        ActivityController<MainActivity> controller = onMain(() -> Robolectric.buildActivity(MainActivity.class).setup());
        openRecommendTab(controller.get(), 1);
        // After recreate, controller.get() returns the new activity, so main is fetched
        // afterwards.
        run(controller::recreate);
        MainActivity main = controller.get();
        waitUntil("the recommend tab", () -> main.findViewById(R.id.fragment_container) != null);
        // The main container must hold a single child, so the restored fragments are not stacked
        // twice.
        assertEquals(1, (int) onMain(() -> ((ViewGroup) main.findViewById(R.id.main_container)).getChildCount()));
        // Counts the fragments that are not hidden and whose view sits in the recommend fragment
        // container; exactly one tab may be visible.
        long shown = onMain(() -> allFragments(main.getSupportFragmentManager()).stream()
                .filter(f -> f.getView() != null && f.getView().getParent() == main.findViewById(R.id.fragment_container) && !f.isHidden()).count());
        assertEquals(1, shown);
        assertEquals(R.id.fun_menu_recommend, (int) onMain(() -> main.getBottomNavigationView().getSelectedItemId()));
    }

    @Test
    public void repliesThatArriveAfterTheMainScreenIsLeftAreDropped() {
        // Everything runs in one block, so both tab switches, the page change and the destroy
        // happen before any reply can be handled.
        run(() -> {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator_recommend)).getChildAt(0)).getChildAt(0);
            titles.getChildAt(1).performClick();
            titles.getChildAt(2).performClick();
            main.onCurrenPage(1);
            // Pending fragment transactions are committed so that the tabs' fragments exist and
            // send their requests before the screen is destroyed.
            commitAll(main.getSupportFragmentManager());
            controller.pause().stop().destroy();
        });
        // The condition holds at once; the test only requires that late replies raise nothing.
        waitUntil("the answers", () -> true);
    }

    static String get(String path) throws IOException {
        // Reads the whole response body as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(Constant.BASE_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Returns the first fragment of the given type in the activity's fragment tree, and fails
        // with the type when there is none.
        return onMain(() -> {
            for (Fragment f : allFragments(main.getSupportFragmentManager())) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
            throw new AssertionError(type);
        });
    }

    /**
     * A depth-first search that checks a view before its children and returns the first TextView
     * with exactly the given text, or null; contentEquals also compares styled text.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
