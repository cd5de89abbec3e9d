/*
 * Shows a paged news list with pull-to-refresh and load-more on scroll. onCreateView builds the
 * views and asks ToutiaoService.getNews for page 1. Each reply reaches handle as what 4 and goes
 * to updatenews. updatenews replaces the adapter's rows and reads the page count when
 * currentNewsPage is 1, and appends rows otherwise. currentNewsPage and totalPages are shared by
 * the refresh listener, which resets to page 1, the scroll listener, which advances one page while
 * below totalPages, and updatenews, which chooses its branch by them. Video controllers in
 * videoList, shared through CacheData, are stopped on refresh, on pause and on visibility changes.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.adapter.JaltavioListViewAdapter;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.JaltavioListTouTiaoVideoPlayerController;
import com.jaltavio.sjy.model.JaltavioListView;
import com.jaltavio.sjy.model.PageListScrollView;
import com.jaltavio.sjy.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment{
    SwipeRefreshLayout mSwipe;

    /**
     * Its height is set to the measured sum of its rows by setListViewHeightBasedOnChildren.
     */
    JaltavioListView newsListView;
    JaltavioListViewAdapter newsListViewAdapter;

    PageListScrollView touitaoScrollView;

    /**
     * The "end of list" footer. It is attached to the list only when no further page exists.
     */
    LinearLayout footerLayout;

    /**
     * Every request this fragment makes uses the type "Information" with pagesize as the limit.
     */
    final ToutiaoService toutiaoService = new ToutiaoService();

    //当前新闻页
    private int currentNewsPage = 1;
    //分页大小
    private int pagesize = 10;
    //总页数
    private int totalPages;

    /**
     * The same list instance is given to the adapter when it is built, and a refresh clears it.
     */
    private List<Map<String,Object>> listViewInitList = new ArrayList<>();
    /**
     * Holds the records of the most recent appended page and is repointed at each new page's list.
     */
    private List<Map<String,Object>> appendlist = new ArrayList<>();
    private List<JaltavioListTouTiaoVideoPlayerController> videoList = new ArrayList<>();

    /**
     * 更新视图的handle
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler() {
        // Only what 4 changes the list, but every message of any code ends the refresh spinner. A
        // reply that updatenews rejects therefore still stops the spinner.
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen is left finds its views gone.
            if (getView() == null) {
                return;
            }
            if (msg.what == 4) {
                Map<String, Object> newsmap = (Map<String, Object>) msg.obj;
                updatenews(newsmap);
            }
            SwipeIsFinish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment's controller list becomes the shared one and is handed to the adapter in
        // onCreateView, which runs after this, so onPause stops the players the adapter made.
        CacheData.newsVideoControllerList = videoList;
    }

    /**
     * Views must already be found, because the refresh listener uses mSwipe, newsListView and
     * footerLayout.
     */
    private void setSwipe() {
        mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorWhite, R.color.black, R.color.black_gray);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //停止播放
                if(null != CacheData.newsVideoControllerList) {
                    for (JaltavioListTouTiaoVideoPlayerController videoPlayerController : CacheData.newsVideoControllerList) {
                        if (null != videoPlayerController) {
                            videoPlayerController.stopPlay();
                        }
                    }
                }
                // Both lists are emptied before the page-1 request, so the reply starts the list
                // afresh.
                listViewInitList.clear();
                appendlist.clear();
                // The footer is taken off so a refreshed list with more pages does not show the
                // end marker. updatenews adds it back if page 1 turns out to be the last.
                if(newsListView.getFooterViewsCount() != 0){
                    newsListView.removeFooterView(footerLayout);
                }
                // Resetting to 1 sends the reply through the first-page branch of updatenews,
                // which rereads totalPages.
                currentNewsPage = 1;

                String token = FileUtils.getValueFromSp(getContext(), "token");
                toutiaoService.getNews(handle, 1, pagesize, "Information", token);
            }
        });
    }

    /**
     * 延时结束下拉刷新动画。
     */
    public void SwipeIsFinish() {
        // Waits 1500 ms before hiding the spinner. The isRefreshing check makes a call when no
        // refresh is running do nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }

            }
        }, 1500);
    }

    private void updatenews(Map<String, Object> newsmap){
        // Locks on the list view so that two updates never interleave their changes to the adapter
        // and the paging fields.
        synchronized(newsListView){
            // A missing map, or a "records" value that is not a List, returns with the list
            // unchanged.
            if (null == newsmap) return;
            Object newsobj = newsmap.get("records");
            if (!(newsobj instanceof  List)) return;
            final List<Map<String, Object>> newslist = (List<Map<String, Object>>)newsobj;

            if (1 == currentNewsPage) {
                // "pages" is read as a decimal string, so "3" gives totalPages 3. A missing value
                // returns before the adapter is touched.
                Object pagesobj = newsmap.get("pages");
                if (pagesobj == null) return;
                totalPages = Integer.parseInt((String)pagesobj);

                newsListViewAdapter.setData(newslist);
                // A first page that is also the last shows the footer. It is added only once.
                if(currentNewsPage >= totalPages) {
                    if (newsListView.getFooterViewsCount() == 0) {
                        newsListView.addFooterView(footerLayout);
                    }
                    footerLayout.setVisibility(View.VISIBLE);
                }
                // Measures the rows just set, so the list view's height fits this first page.
                setListViewHeightBasedOnChildren(newsListView);

                // Set again on each first-page reply, replacing the earlier listener.
                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The footer row's position equals the adapter count; it opens nothing.
                        if (position >= newsListViewAdapter.getCount()) {
                            return;
                        }
                        Map<String, Object> newsmap = (Map<String, Object>)newsListViewAdapter.getItem(position);
                        String articleId = (String)newsmap.get("articleId");
                        Bundle bund = new Bundle();
                        bund.putString("articleId", articleId);
                        // The detail address is Constant.URL, then RequestUrls.NEWS_DETAIL_URL,
                        // then the article id appended as is.
                        WebViewActivity.startAvtivity(getContext(), Constant.URL + RequestUrls.NEWS_DETAIL_URL + articleId);
                    }
                });
            } else {
                appendlist.clear();
                // This is the same "records" value that passed the List check above.
                appendlist = (List<Map<String, Object>>) newsmap.get("records");
                newsListViewAdapter.appendData(appendlist);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_news, container, false);

        // mSwipe must be found before setSwipe runs, because setSwipe registers on it.
        mSwipe = view.findViewById(R.id.news_mswipeRefreshLayout);
        this.setSwipe();

        // Inflated without a parent and kept hidden until it is attached at the end of the list.
        footerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_listview_footer, null);
        footerLayout.setVisibility(View.GONE);

        newsListView = view.findViewById(R.id.lv_toutiao_news);
        // Receives the controller list that onCreate published, which is this fragment's
        // videoList.
        newsListViewAdapter = new JaltavioListViewAdapter(getContext(), listViewInitList, CacheData.newsVideoControllerList);
        newsListView.setAdapter(newsListViewAdapter);

        String token = FileUtils.getValueFromSp(getContext(), "token");
        toutiaoService.getNews(handle, 1, pagesize, "Information", token);

        touitaoScrollView = view.findViewById(R.id.sv_recommend_news);
        touitaoScrollView.setFocusable(true);
        touitaoScrollView.setFocusableInTouchMode(true);
        touitaoScrollView.requestFocus();
        touitaoScrollView.setOnScrollToBottomListener(new PageListScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean scrollToBottom) {
                if (scrollToBottom) {
                    // totalPages stays 0 until the first reply arrives. A scroll to the bottom
                    // before then takes the else branch and shows the footer.
                    if (currentNewsPage < totalPages) {
                        String token = FileUtils.getValueFromSp(getContext(), "token");
                        // The page is advanced before the request, so the reply finds
                        // currentNewsPage above 1 and appends.
                        ++currentNewsPage;
                        toutiaoService.getNews(handle, currentNewsPage, pagesize, "Information", token);
                    } else {
                        // The footer count check keeps the footer from being added twice on
                        // repeated scrolls.
                        if(newsListView.getFooterViewsCount()==0){
                            newsListView.addFooterView(footerLayout);
                        }
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds a fresh view for each row, sums their heights, adds the dividers between rows and
     * then a flat 140 pixels. For example, 3 rows of 200 px with 2 px dividers give 600 + 2×2 +
     * 140 = 744.
     */
    public void setListViewHeightBasedOnChildren(JaltavioListView listView) {
        if(newsListViewAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for(int i = 0; i < newsListViewAdapter.getCount(); i++) {
            View listItem = newsListViewAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (newsListViewAdapter.getCount() - 1))+140;
        listView.setLayoutParams(params);
    }


    @Nullable
    @Override
    public void onPause() {
        // Stops this fragment's own controllers, which are the same list CacheData holds.
        super.onPause();
        if(null != this.videoList) {
            for (JaltavioListTouTiaoVideoPlayerController videoPlayerController : this.videoList ) {
                if(null != videoPlayerController) {
                    videoPlayerController.stopPlay();
                }
            }
        }
    }

    /**
     * 显示状态切换时停止视频播放
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing both stop playback, and super is not called here.
        if(hidden){
            CacheData.stopVideoPlay();
        }else{
            CacheData.stopVideoPlay();
        }
    }

    /**
     * 可见状态切换时停止视频播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Either change of the hint stops playback.
        if (isVisibleToUser) {
            CacheData.stopVideoPlay();
        } else {
            CacheData.stopVideoPlay();
        }
    }
}
