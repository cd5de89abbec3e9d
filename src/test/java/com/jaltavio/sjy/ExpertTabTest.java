/*
 * Exercises the expert tab of MainActivity against the stub server. The banner, the hot-expert
 * strip and the entry buttons each start a page whose URL is checked. It also checks that version
 * switches hide entries, that rows render articles with missing fields, and that the article list
 * pages and re-sorts. Tests open the tab with onCurrenPage(1), wait for views to fill from server
 * replies, then read the URL of the next started intent. Several tests edit a freshly loaded copy
 * of the sample data and restart the server with it before launching, so the first requests
 * already see the change.
 */
package com.jaltavio.sjy;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.expert.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.jaltavio.sjy.RecommendTabTest.refresh;
import static com.jaltavio.sjy.RecommendTabTest.startedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpertTabTest extends AppTest {

    /**
     * Index 1 selects the expert tab. The switch goes through run like the other UI calls.
     */
    private static MainActivity openExpertTab() {
        MainActivity main = launch(MainActivity.class);
        run(() -> main.onCurrenPage(1));
        return main;
    }

    /**
     * Clicks the view with the given id and returns the URL carried by the activity intent that
     * the click started.
     */
    private static String click(MainActivity main, int id) {
        run(() -> main.findViewById(id).performClick());
        return startedUrl(nextStarted());
    }

    @Test
    public void bannersHotExpertsAndEntriesOpenTheirPages() {
        MainActivity main = openExpertTab();
        ViewGroup banner = onMain(() -> main.findViewById(R.id.banner_export_top));
        // The banner fills only after its reply arrives, so the wait must come before the click;
        // one child is expected from the sample data.
        waitUntil("the banner", () -> banner.getChildCount() == 1);
        run(() -> banner.getChildAt(0).performClick());
        assertEquals(Constant.URL + "/#/expertActivity?fromSrcType=android&funType=backToLast", startedUrl(nextStarted()));

        ViewGroup experts = onMain(() -> (ViewGroup) ((ViewGroup) main.findViewById(R.id.hscroll_expert_hot)).getChildAt(0));
        // Three hot experts are expected, each shown as a name and a rate, in the order the
        // assertion below lists them.
        waitUntil("the hot experts", () -> experts.getChildCount() == 3);
        assertEquals("电竞分析师小李 | 21% | 老王看球 | 36% | 稳胆王 | 12%", texts(experts));
        run(() -> experts.getChildAt(1).performClick());
        // Clicking the second expert opens the expert info page with the id E1 appended.
        assertEquals(Constant.URL + RequestUrls.EXPERT_INFO + "E1", startedUrl(nextStarted()));

        assertEquals(Constant.URL + RequestUrls.EXPERT_RANKING, click(main, R.id.ranking_button));
        assertEquals(Constant.URL + RequestUrls.EXPERT_ANSWER, click(main, R.id.layout_text_qus));
        assertEquals(Constant.URL + RequestUrls.EXPERT_COPYHALL, click(main, R.id.layout_img_prize));
        assertEquals(Constant.URL + RequestUrls.MY_EXPERT, click(main, R.id.layout_text_export_my));

        // Serving the article list under the experts key makes the refreshed strip hold two
        // children. That proves the pull-to-refresh fetched again instead of keeping the first
        // list.
        server.data.put("experts", server.data.get("expertArticles"));
        run(() -> refresh(main, R.id.mSwipeRefreshLayout));
        waitUntil("the refreshed experts", () -> experts.getChildCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switchesHideTheGuessAndCopyHallEntries() throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        // Turns off the guess and earning-rate switches in the sample data before the server
        // starts, so the first switch request already returns them as -1.
        for (Map<String, Object> s : (List<Map<String, Object>>) data.get("versionSwitches")) {
            if (s.get("funCode").equals("FUN_EVENT_GUESS") || s.get("funCode").equals("FUN_EXPERT_EARNING_RATE")) {
                s.put("funStatus", "-1");
            }
        }
        startServer(data);
        // Runs the launcher ahead of the main screen and discards the activity it starts, so the
        // main screen opens after the launcher's own start-up.
        launch(LauncherActivity.class);
        nextStarted();
        MainActivity main = openExpertTab();
        waitUntil("the entries", () -> main.findViewById(R.id.layout_text_qus) != null);
        // The answer and copy-hall entries are GONE, while ranking, whose switch is untouched,
        // stays VISIBLE. The last-profit-rate field of each article row is GONE as well.
        assertEquals(View.GONE, (int) onMain(() -> main.findViewById(R.id.layout_text_qus).getVisibility()));
        assertEquals(View.GONE, (int) onMain(() -> main.findViewById(R.id.layout_img_prize).getVisibility()));
        assertEquals(View.VISIBLE, (int) onMain(() -> main.findViewById(R.id.ranking_button).getVisibility()));
        ListView articles = visibleArticles(main);
        waitUntil("the articles", () -> articles.getChildCount() >= 2);
        assertEquals(View.GONE, (int) onMain(() -> articles.getChildAt(0).findViewById(R.id.expert_name_lastProfitRate).getVisibility()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anArticleWithoutPriceOrGroupShowsAsFree() throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        // Removing buyPrice and groupName from the second article checks that its row shows the
        // free label and never prints the literal null.
        Map<String, Object> article = ((List<Map<String, Object>>) data.get("expertArticles")).get(1);
        article.remove("buyPrice");
        article.remove("groupName");
        startServer(data);
        MainActivity main = openExpertTab();
        waitUntil("the articles", () -> visibleArticles(main) != null && visibleArticles(main).getChildCount() >= 2);
        String row = texts(visibleArticles(main).getChildAt(1));
        assertTrue(row, row.contains("TI 小组赛分析") && row.contains("免费") && !row.contains("null"));
    }

    @Test
    public void aScrollBeforeTheFirstPageArrivesShowsEachArticleOnce() {
        // Builds the activity, switches tab and commits in one main-thread step. It then calls
        // getNextPage on the visible ArticleFragment before any reply arrives, so the next-page
        // request overlaps the first-page load.
        MainActivity main = onMain(() -> {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            m.onCurrenPage(1);
            commitAll(m.getSupportFragmentManager());
            for (Fragment f : allFragments(m.getSupportFragmentManager())) {
                if (f instanceof ArticleFragment && f.getView() != null && !f.isHidden()) {
                    ((ArticleFragment) f).getNextPage(((ArticleFragment) f).sort);
                }
            }
            return m;
        });
        waitUntil("the articles", () -> visibleArticles(main) != null && visibleArticles(main).getChildCount() >= 2);
        // Three rows in the adapter, one per sample article, shows that the overlapping loads
        // added no duplicates.
        assertEquals(3, (int) onMain(() -> visibleArticles(main).getAdapter().getCount()));
    }

    /**
     * Returns the list of whichever ArticleFragment is visible now, or null while none is. Callers
     * query again each time because switching the sort replaces the visible fragment.
     */
    private static ListView visibleArticles(MainActivity main) {
        return onMain(() -> {
            for (android.support.v4.app.Fragment f : allFragments(main.getSupportFragmentManager())) {
                if (f instanceof ArticleFragment && f.isVisible()) {
                    return (ListView) f.getView().findViewById(R.id.lv_articles);
                }
            }
            return null;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void segmentTabsSortTheArticlesWhichPageAndOpenTheirPages() throws Exception {
        Map<String, Object> data = StubServer.loadSample();
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("expertArticles");
        // Ten copies of the second article, with ids EA3 to EA12 and later creation times, raise
        // the list to thirteen articles so it spans more than one page.
        for (int i = 3; i <= 12; i++) {
            Map<String, Object> a = new HashMap<>(list.get(1));
            a.put("articleId", "EA" + i);
            a.put("title", "观点" + i);
            a.put("createTime", "2020-01-" + (10 + i) + " 10:00:00");
            list.add(a);
        }
        startServer(data);
        MainActivity main = openExpertTab();
        // The first page shows 11 rows. Scrolling the expert scroll view to its bottom then brings
        // the count to 13, so all articles arrive over the two loads.
        waitUntil("the first page", () -> visibleArticles(main) != null && visibleArticles(main).getAdapter().getCount() == 11);
        RecommendTabTest.scrollToBottom(main, R.id.sv_export);
        waitUntil("the second page", () -> visibleArticles(main).getAdapter().getCount() == 13);

        ListView latest = visibleArticles(main);
        // The first row's series info opens the program page with both expertId and articleId. The
        // second row's article area opens expert E2's info page.
        run(() -> latest.getChildAt(0).findViewById(R.id.expert_serierInfo).performClick());
        assertEquals(Constant.URL + RequestUrls.EXPERT_PROGRAM + "&expertId=E1&articleId=EA1", startedUrl(nextStarted()));
        run(() -> latest.getChildAt(1).findViewById(R.id.expert_articles).performClick());
        assertEquals(Constant.URL + RequestUrls.EXPERT_INFO + "E2", startedUrl(nextStarted()));

        // Clicks the fifth tab of the sort bar. The wait requires a different list than before,
        // because the sorted view lives in another fragment.
        run(() -> ((ViewGroup) ((ViewGroup) main.findViewById(R.id.stl_expert_orderby)).getChildAt(0)).getChildAt(4).performClick());
        waitUntil("the free articles", () -> visibleArticles(main) != latest && visibleArticles(main).getChildCount() >= 1);
        String free = texts(visibleArticles(main));
        // Only the original free article shows; none of the added copies, whose titles share the
        // checked word, appear.
        assertTrue(free, free.contains("春季赛焦点战推荐") && free.contains("免费") && !free.contains("观点"));
    }
}
