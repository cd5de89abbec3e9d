/*
 * Builds the expert screen: a banner carousel, a horizontal row of hot experts, links that open
 * web pages, and two matching tab bars that pick one of five sort keys for the article list below.
 * Each sort has its own ArticleFragment, which switchPages shows or hides in the child fragment
 * manager. When the scroll view reports the bottom, the current fragment is asked for its next
 * page with currentSort. Banner, hot expert and switch replies come back through the handler as
 * messages 1, 2 and 101. The chosen tab is kept in CacheData.currentSegmentTab, so a rebuilt
 * screen reopens on the same sort, and pull-to-refresh asks again for banners and hot experts
 * only.
 */
package com.jaltavio.sjy.fragment.expert;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.MainActivity;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.adapter.HotExpertHScrollViewAdapter;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.GlideImageLoader;
import com.jaltavio.sjy.fragment.recommend.ExportService;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.model.BannerModel;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.JaltavioHorizontalScrollView;
import com.jaltavio.sjy.model.PageListScrollView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ExpertFragment extends Fragment {

    /**
     * Found in onCreateView and set up again by startBanner each time banner data arrives.
     */
    Banner banner = null;
    View fragmentView;

    JaltavioHorizontalScrollView expertListView;
    HotExpertHScrollViewAdapter expertListViewAdapter;

    PageListScrollView expertScrollView;

    /**
     * segmentTabLayoutBak mirrors segmentTabLayout: a selection in either is copied to the other.
     * mStickView is shown by the scroll listener while segmentTabLayout is out of sight.
     */
    SegmentTabLayout segmentTabLayout;
    SegmentTabLayout segmentTabLayoutBak;
    LinearLayout mStickView;
    FrameLayout fragmentContainer;
    /**
     * Sort keys by tab index. Both bars list five labels in this same order, so one tab position
     * indexes both sorts and fragments; position 2 sends "continuityWinNum".
     */
    List<String> sorts = Arrays.asList("new", "price", "continuityWinNum", "lastWinRate", "freeAdmission");
    /**
     * One ArticleFragment per sort, at the same index as sorts. The list is filled once, when the
     * view is first built, and hidden fragments keep the pages they have loaded across tab
     * changes.
     */
    List<ArticleFragment> fragments = new ArrayList<>();

    ExportService exportService;
    LinearLayout footerLayout;

    final ToutiaoService toutiaoService = new ToutiaoService();

    /**
     * After each tab change, currentSort and currentFragment name the same index, so getNextPage
     * gets the fragment's own key.
     */
    String currentSort;
    ArticleFragment currentFragment;

    String TAG="专家方案";
    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefreshLayoute() {
        // The refresh listener asks only for the header data. The handler stops the spinner when a
        // reply arrives.
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.mSwipeRefreshLayout);
        //设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorWhite, R.color.black, R.color.black_gray);
        //设置刷新时监听事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The article lists keep the rows they already hold; only the banner and hot
                // expert data are asked for again.
                exportService.getBanners(handle);//获取头部广告栏
                exportService.getHotExperts(handle);//获取专家列表
            }

        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so it exists before onCreateView and the refresh listener send requests
        // with it.
        exportService = new ExportService(getContext());
    }

    /**
     * 初始化轮播广告
     * @param bannerDatas
     */
    private void startBanner(final List<BannerModel> bannerDatas) {
        // A null list leaves the banner as it was.
        if(bannerDatas == null) return;

        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerDatas);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // This local banner is the clicked BannerModel, and inside the listener it hides
                // the Banner field of the same name.
                BannerModel banner = bannerDatas.get(position);

                String url = banner.getNewsEntranceUrl();
                if(TextUtils.isEmpty(url)) return;

                // Full http or https URLs are opened as they are.
                if(url.startsWith("http")){
                    WebViewActivity.startAvtivity(getContext(),banner.getNewsEntranceUrl());
                }else{

                    // Other URLs are joined to Constant.URL, and two query parameters are added
                    // with "&" if the joined URL already has a "?" after its first character, else
                    // with "?". Example: a path ending in "?id=5" becomes
                    // "?id=5&fromSrcType=android&funType=backToLast".
                    url = Constant.URL + banner.getNewsEntranceUrl();
                    if(url.indexOf("?") > 0){
                        url = url + "&fromSrcType=android&funType=backToLast";
                    }else{
                        url = url + "?fromSrcType=android&funType=backToLast";
                    }

                    WebViewActivity.startAvtivity(getContext(),url);
                }
            }
        });
        //开始调用的方法，项目开始的时候结束的时候都需要调用，否则可能会出现轮播失败的问题，严重会崩溃。
        banner.start();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //resolve "The specified child already has a parent." exception
        if (fragmentView != null) {
            ViewGroup viewGroup = (ViewGroup) fragmentView.getParent();
            if (viewGroup != null) viewGroup.removeView(fragmentView);

            return fragmentView;
        }

        // Because the built view is kept and returned early above, everything below runs once per
        // instance, including making the five fragments and sending the first requests.
        fragmentView = inflater.inflate(R.layout.fragment_expert, container, false);

        footerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_listview_footer, null);
        footerLayout.setVisibility(View.GONE);


        mStickView = (LinearLayout) fragmentView.findViewById(R.id.tv_stick_view);
        mStickView.setVisibility(View.GONE);

        fragmentContainer = (FrameLayout) fragmentView.findViewById(R.id.fragment_article_container);

        for (int i = 0; i<sorts.size(); i++) {
            ArticleFragment fragment = ArticleFragment.newInstance(sorts.get(i));
            fragments.add(fragment);
        }

        banner = (Banner) fragmentView.findViewById(R.id.banner_export_top);
        // The reply comes back through handle as message 1 and starts the carousel.
        exportService.getBanners(handle);



        expertListView = (JaltavioHorizontalScrollView) fragmentView.findViewById(R.id.hscroll_expert_hot);
        // The reply comes back through handle as message 2 and fills the hot expert row.
        exportService.getHotExperts(handle);

        segmentTabLayout = (SegmentTabLayout) fragmentView.findViewById(R.id.stl_expert_orderby);
        segmentTabLayout.setTabData(new String[]{"最新", "价格", "连红", "命中", "免费"});
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The sticky copy is hidden here because choosing in this bar means the bar is on
                // screen. The position is stored for a later rebuild.
                currentSort = sorts.get(position);
                switchPages(position);
                segmentTabLayoutBak.setCurrentTab(position);
                mStickView.setVisibility(View.GONE);
                CacheData.currentSegmentTab = position;

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        segmentTabLayoutBak = (SegmentTabLayout) fragmentView.findViewById(R.id.stl_expert_orderby_bak);
        segmentTabLayoutBak.setTabData(new String[]{"最新", "价格", "连红", "命中", "免费"});
        segmentTabLayoutBak.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentSort = sorts.get(position);
                switchPages(position);
                segmentTabLayout.setCurrentTab(position);

                CacheData.currentSegmentTab = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // -1 stands for no tab chosen yet, so the bar's own current tab becomes the stored start.
        if (-1 == CacheData.currentSegmentTab){
            CacheData.currentSegmentTab = segmentTabLayout.getCurrentTab();
        }
        // Both bars and the child fragment are set to the stored tab, so a list shows before any
        // tap.
        int defaultTabPosition =CacheData.currentSegmentTab;
            segmentTabLayoutBak.setCurrentTab(defaultTabPosition);
        segmentTabLayout.setCurrentTab(defaultTabPosition);
            currentSort = sorts.get(defaultTabPosition);
            switchPages(defaultTabPosition);

        //排行榜
        TextView ranking = ((TextView)fragmentView.findViewById(R.id.ranking_button));
        ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens Constant.URL plus a fixed path in WebViewActivity; the log line
                // only records the URL.
                Log.i("排行榜按钮","排行榜测试"+Constant.URL + RequestUrls.EXPERT_RANKING);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_RANKING);
            }
        });
        //有奖问答
        ImageView imgQus = ((ImageView)fragmentView.findViewById(R.id.layout_img_qus));
        // The question entry and the prize entry each have an image and a text view, and both
        // views open the same page.
        imgQus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("有奖问答图片点击","有奖问答图片点击"+Constant.URL + RequestUrls.EXPERT_ANSWER);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_ANSWER);
            }
        });
        LinearLayout textQus = ((LinearLayout)fragmentView.findViewById(R.id.layout_text_qus));
        textQus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("有奖问答文本点击","有奖问答文本点击"+Constant.URL + RequestUrls.EXPERT_ANSWER);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_ANSWER);
            }
        });
        //跟单大厅跳转
        ImageView imgPrize = ((ImageView)fragmentView.findViewById(R.id.layout_img_prize));
        imgPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("跟单大厅图片点击","跟单大厅图片点击"+Constant.URL + RequestUrls.EXPERT_COPYHALL);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_COPYHALL);
            }
        });
        LinearLayout textPrize = ((LinearLayout)fragmentView.findViewById(R.id.layout_text_prize));
        textPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("跟单大厅文本点击","跟单大厅文本点击"+Constant.URL + RequestUrls.EXPERT_COPYHALL);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_COPYHALL);
            }
        });
        //跳转 我关注的专家
        TextView expSelf = ((TextView)fragmentView.findViewById(R.id.layout_text_export_my));
        expSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("我关注的专家点击","我关注的专家点击"+Constant.URL + RequestUrls.MY_EXPERT);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.MY_EXPERT);
            }
        });
        //开关功能
        checkFunSwitch(fragmentView);
        // updateExpert fills this adapter, and the click listener below reads items from it by
        // position.
        expertListViewAdapter = new HotExpertHScrollViewAdapter(getContext());

        expertListView.setOnItemClickListener(new JaltavioHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                Map<String,Object> data = expertListViewAdapter.getItem(position);
                // expertId is read as a String and appended straight to the expert info path.
                String expertId = (String) data.get("expertId");
                Log.i("专家信息点击","专家信息点击"+Constant.URL + RequestUrls.EXPERT_INFO+expertId);
                WebViewActivity.startAvtivity(getContext(),Constant.URL + RequestUrls.EXPERT_INFO+expertId);
            }
        });


        expertScrollView = (PageListScrollView)fragmentView.findViewById(R.id.sv_export);


        expertScrollView.setFocusable(true);
        expertScrollView.setFocusableInTouchMode(true);
        expertScrollView.requestFocus();
        // scrollBounds is only a reusable Rect. The scroll listener overwrites it with the tab
        // bar's visible part on every call.
        expertScrollView.getHitRect(scrollBounds);

        expertScrollView.setOnScrollToBottomListener(new PageListScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Paging follows the outer scroll view, not the article list. Each bottom event
                // makes the shown fragment ask for its next page.
                if (isBottom && currentFragment != null) {
                    currentFragment.getNextPage(currentSort);
                }
            }
        });
        expertScrollView.setScrollViewListener(new PageListScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PageListScrollView scrollView, int x, int y, int oldx, int oldy) {
                // getLocalVisibleRect is true while any part of segmentTabLayout is on screen.
                // Then the sticky copy is hidden, and pull-to-refresh is allowed only at scroll
                // position 0,0. Once the bar scrolls away, the copy is shown and refresh is turned
                // off, so a pull in mid-page does not refresh.
                if(segmentTabLayout.getLocalVisibleRect(scrollBounds)){
                    mStickView.setVisibility(View.GONE);
                    if (x == 0 && y == 0) {
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                    mStickView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The stored tab is set on both bars again once all listeners are in place.
        segmentTabLayout.setCurrentTab(defaultTabPosition);
        segmentTabLayoutBak.setCurrentTab(defaultTabPosition);
        segmentTabLayout.setPressed(true);

        //初始化下拉刷新控件
        initSwipeRefreshLayoute();

        return fragmentView;
    }

    /**
     * 异步请求结果的handler
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen is left finds its views gone.
            if (getView() == null) {
                return;
            }
            // Every reply turns off the spinner, whatever its type. A refresh therefore ends when
            // the first of its two replies arrives.
            mSwipeRefreshLayout.setRefreshing(false);    //刷新完成后把刷新的效果关掉
            switch (msg.what) {
                case 101:
                    // Message 101 carries switch settings. The host must be a MainActivity,
                    // because its bottom navigation view is passed on.
                    List<Map<String, Object>> saveSwitchData = (List<Map<String, Object>>) msg.obj;
                    MainActivity mainActivity = (MainActivity) getActivity();
                    CacheData.initVersionSwitch(saveSwitchData, mainActivity.getBottomNavigationView());
                    break;
                case 1:
                    List<BannerModel> bannerDatas = (List<BannerModel>) msg.obj;
                    startBanner(bannerDatas);
                    break;
                case 2:
                    Map<String, Object> results = (Map<String, Object>) msg.obj;
                    updateExpert(results);
                    break;

            }
        }
    };
    /**
     * 切换fragment
     * @param position
     */
    private void switchPages(int position) {
        // Called once at start and again on each tab selection in either bar.
        Log.i(TAG, "switchPages: "+position);
        // Every other added fragment is hidden and the chosen one is shown, or added on first use.
        // Fragments are hidden rather than replaced, so each one keeps its loaded pages. They live
        // in this fragment's own manager, as their container is in its view.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        int fragmentsCount = fragments.size();
        for (int i = 0; i < fragmentsCount; i++) {
            if(i != position) {
                // currentFragment serves as the loop variable here; after the loop it is set to
                // the chosen fragment.
                currentFragment = fragments.get(i);
                if(currentFragment.isAdded()) {
                    transaction.hide(currentFragment);
                }
            }
        }
        currentFragment = fragments.get(position);
        if(currentFragment.isAdded()) {
            transaction.show(currentFragment);
        }else {
            // The first selection of a sort adds its fragment, and that fragment's onCreateView
            // then asks for page 1.
            transaction.add(R.id.fragment_article_container, currentFragment);
        }
        // commitAllowingStateLoss does not throw when the state has already been saved. A change
        // made then may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新热门专家
     */
    private void updateExpert(Map<String, Object> data) {

        // A null reply, or one without a "records" list, leaves the row unchanged.
        if(data == null) return;
        Object recordsValue = data.get("records");
        if (!(recordsValue instanceof List)) return;

        List<Map<String,Object>> records = (List<Map<String,Object>>)recordsValue;
        // New records go into the adapter, then initDatas rebuilds the row from it.
        expertListViewAdapter.updateList(records);

        expertListView.initDatas(expertListViewAdapter);

    }

    /**
     * Reads switch values cached in CacheData.versionSwitchMap. The value "-1" hides an entry's
     * image and text views, and a missing or other value leaves them shown. It runs once, while
     * the view is first built, so later map changes do not touch this view.
     */
    private void checkFunSwitch(View fragmentView) {
        String isShowQus = CacheData.versionSwitchMap.get("FUN_EVENT_GUESS");
        String isShowPrize = CacheData.versionSwitchMap.get("FUN_FOLLOW_ORDER_HOLL");
        String isShowExport = CacheData.versionSwitchMap.get("FUN_EXPERT_EARNING_RATE");
        if(!TextUtils.isEmpty(isShowQus) && "-1".equalsIgnoreCase(isShowQus)) {
            LinearLayout textQus = (LinearLayout)fragmentView.findViewById(R.id.layout_text_qus);
            textQus.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.layout_img_qus).setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(isShowPrize) && "-1".equalsIgnoreCase(isShowPrize)) {
            LinearLayout textPrize = (LinearLayout)fragmentView.findViewById(R.id.layout_text_prize);
            textPrize.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.layout_img_prize).setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(isShowExport) && "-1".equalsIgnoreCase(isShowExport)) {
            LinearLayout fileNumLayout = (LinearLayout)fragmentView.findViewById(R.id.layout_text_prize);
            fileNumLayout.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.layout_img_prize).setVisibility(View.GONE);
        }
    }
    //条件触发隐藏显示
    Rect scrollBounds = new Rect();

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called whenever a show or hide transaction shows this fragment again.
        if(!hidden){
            CacheData.stopVideoPlay();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The same call is made when a pager reports this fragment as visible.
        if (isVisibleToUser){
            CacheData.stopVideoPlay();
        }
    }
}
