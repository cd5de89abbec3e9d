/*
 * Runs a home feed screen with a rotating banner, a strip of live rooms, a strip of the latest
 * games, a paged news list and a rolling notice bar. onCreateView finds each view, then sends its
 * request with the handle Handler, whose handleMessage routes replies by their what code to the
 * matching update method. currentNewsPage and totalPages are shared by updateNews, the
 * scroll-to-bottom listener and pull-to-refresh, which together decide when to fetch the next page
 * and when to show the end footer. Notices come from a history request and from a WebSocket whose
 * callbacks are passed to msgHandler. A heartbeat checks the socket every 10 seconds and
 * reconnects it when closed, and onDestroyView closes the socket and clears the pending messages
 * of both of those handlers.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.MainActivity;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.adapter.HorizontalScrollViewAdapter;
import com.jaltavio.sjy.adapter.JaltavioListViewAdapter;
import com.jaltavio.sjy.adapter.Latest5GameHScrollViewAdapter;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.GlideImageLoader;
import com.jaltavio.sjy.im.JWebSocketClient;
import com.jaltavio.sjy.model.BannerModel;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.JaltavioHorizontalScrollView;
import com.jaltavio.sjy.model.JaltavioListTouTiaoVideoPlayerController;
import com.jaltavio.sjy.model.JaltavioListView;
import com.jaltavio.sjy.model.PageListScrollView;
import com.jaltavio.sjy.model.marquee.DisplayEntity;
import com.jaltavio.sjy.model.marquee.MarqueeTextView;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

public class TouTiaoFragment extends Fragment {

    /**
     * Replaced on every startBanner call; the banner click listener indexes into it, so it must be
     * the same list that was handed to setImages.
     */
    private List<BannerModel> bannerList = new ArrayList<>();
    Banner banner = null;
    JaltavioHorizontalScrollView liveRoomScrollView = null;
    HorizontalScrollViewAdapter liveRoomScrollViewAdapter = null;
    JaltavioHorizontalScrollView latestFiveGameScrollView = null;
    Latest5GameHScrollViewAdapter latestFiveGameScrollViewAdapter = null;
    JaltavioListView newsListView;
    JaltavioListViewAdapter newsListViewAdapter;
    PageListScrollView touitaoScrollView;
    LinearLayout footerLayout;
    /**
     * One service instance serves the first load, pull-to-refresh and the paging requests alike.
     */
    final ToutiaoService toutiaoService = new ToutiaoService();
    SwipeRefreshLayout mSwipe;
    /**
     * 1-based page number. Page 1 replaces the list data and anything higher is appended;
     * pull-to-refresh resets it to 1.
     */
    private int currentNewsPage = 1;
    private int pageSize = 10;
    /**
     * Set only by a page-1 reply, so it stays 0 until then; a bottom scroll before that sees 1 < 0
     * as false and shows the end footer instead of paging.
     */
    private int totalPages;
    /**
     * Handed to the adapter at creation, then replaced by the records list of each page-1 reply
     * and cleared on refresh.
     */
    private List<Map<String, Object>> listViewInitList = new ArrayList<>();
    private List<Map<String, Object>> appendlist = new ArrayList<>();

    MarqueeTextView mTvMarquee;
    RelativeLayout relMarquee;

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment. Codes: 1
     * banners, 2 live rooms, 3 latest games, 4 one news page as a map, 101 the version switch
     * list.
     */
    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen is left finds its views gone.
            if (getView() == null) {
                return;
            }
            // 取消刷新
            SwipeIsFinish();
            switch (msg.what) {
                case 1:
                    List<BannerModel> list = (List<BannerModel>) msg.obj;
                    startBanner(list);
                    break;
                case 2:
                    List<Map<String, Object>> liveRoomList = (List<Map<String, Object>>) msg.obj;
                    updateLiveRooms(liveRoomList);
                    break;
                case 3:
                    List<Map<String, Object>> latest5Gamelist = (List<Map<String, Object>>) msg.obj;
                    updateLatest5Game(latest5Gamelist);
                    break;
                case 4:
                    Map<String, Object> map=(Map<String, Object>)msg.obj;
                    updateNews(map);
                    break;
                case 101:
                    List versionSwitchList = (List)msg.obj;
                    // The cast requires the fragment to be hosted by MainActivity.
                    CacheData.initVersionSwitch(versionSwitchList, ((MainActivity)getActivity()).getBottomNavigationView());
                    break;
                default:
                    break;
            }
        }
    };

    public JWebSocketClient client;
    /**
     * History notices are appended at the end, while pushed socket notices are inserted at index
     * 0, so the newest pushed notice rolls first.
     */
    List<String> socrollDataList = new ArrayList<>();
    /**
     * Receives socket notices on the thread that built the fragment; only what == 1 is acted on.
     */
    Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String contentMsg = (String) msg.obj;
                socrollDataList.add(0, contentMsg);
                relMarquee.setVisibility(View.VISIBLE);
                mTvMarquee.startSimpleRoll(socrollDataList);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh controller list per fragment creation; onCreateView gives it to the news adapter
        // and pull-to-refresh walks it to stop every player.
        CacheData.toutiaoVideoControllerList = new ArrayList<>();
    }

    /**
     * 设置新闻数据
     */
    private void updateNews(Map<String, Object> map) {
        // Locking on a view field means onCreateView must already have set it, because
        // synchronized on null throws NullPointerException.
        synchronized (newsListView) {
            if (map == null) {
                return;
            }
            int newsListTotalPage = 0;
            Object newsTotalPageObj = map.get("pages");
            if (newsTotalPageObj == null) {
                return;
            }

            // "pages" must arrive as a numeric String; another type fails the cast and a
            // non-numeric string makes parseInt throw.
            newsListTotalPage = Integer.parseInt((String) newsTotalPageObj);
            // Example: a page-1 reply with pages "3" replaces the rows and sets totalPages to 3
            // with no footer; bottom scrolls then load pages 2 and 3, and the next bottom scroll
            // shows the footer.
            if (currentNewsPage == 1) {
                listViewInitList = (List<Map<String, Object>>) map.get("records");
                totalPages = newsListTotalPage;
                newsListViewAdapter.setData(listViewInitList);

                // A first page that is also the last shows the end footer at once. The footer
                // count check keeps it from being added twice.
                if (currentNewsPage >= totalPages) {
                    if (newsListView.getFooterViewsCount() == 0) {//避免重复添加底部加载条
                        newsListView.addFooterView(footerLayout);
                    }
                    footerLayout.setVisibility(View.VISIBLE);
                }

                // Only page-1 replies resize the list here; appended pages do not pass through
                // this call.
                setListViewHeightBasedOnChildren(newsListView);

                // The listener is set again on each page-1 reply. The position check skips the
                // footer row, whose position equals the item count.
                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < newsListViewAdapter.getCount()) {
                            final Map<String,Object> map = (Map<String,Object>) newsListViewAdapter.getItem(position);
                            final String articleId = (String) map.get("articleId");
                            Bundle bundle = new Bundle();
                            bundle.putString("articleId", articleId);
                            // The detail page address is the base URL plus the news detail path
                            // plus the article id.
                            WebViewActivity.startAvtivity(getContext(), Constant.URL+RequestUrls.NEWS_DETAIL_URL+articleId);
                        }
                    }
                });
            }
            else {
                // Later pages add their records after the rows already shown.
                appendlist.clear();
                appendlist = (List<Map<String, Object>>) map.get("records");
                newsListViewAdapter.appendData(appendlist);
            }
        }
    }

    /**
     * 设置最新5场比赛数据
     */
    private void updateLatest5Game(List<Map<String, Object>> list) {
        // Each reply builds a new adapter; a tap reads seriesId from the tapped row and opens the
        // match detail page for it.
        synchronized (latestFiveGameScrollView) {
            if (list == null) {
                return;
            }
            latestFiveGameScrollViewAdapter = new Latest5GameHScrollViewAdapter(getContext(), list);
            latestFiveGameScrollView.initDatas(latestFiveGameScrollViewAdapter);
            latestFiveGameScrollView.setOnItemClickListener(new JaltavioHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Map<String, Object> map = latestFiveGameScrollViewAdapter.getItem(position);
                    String seriesId=(String)map.get("seriesId");
                    Bundle bundle = new Bundle();
                    bundle.putString("seriesId", seriesId);
                    WebViewActivity.startAvtivity(getContext(), Constant.URL+RequestUrls.MATCH_DETAIL_URL+seriesId);
                }
            });
        }
    }

    /**
     * 设置直播间数据
     */
    private void updateLiveRooms(List<Map<String, Object>> list) {
        // Each reply builds a new adapter; a tap opens LiveRoomActivity with the row's roomId and
        // seriesId as extras.
        synchronized (liveRoomScrollView) {
            if (list == null) {
                return;
            }
            liveRoomScrollViewAdapter = new HorizontalScrollViewAdapter(getContext(), list);
            liveRoomScrollView.initDatas(liveRoomScrollViewAdapter);
            liveRoomScrollView.setOnItemClickListener(new JaltavioHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Map<String, Object> map = liveRoomScrollViewAdapter.getItem(position);
                    String roomId=(String)map.get("roomId");
                    String seriesId=(String)map.get("seriesId");
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", roomId);
                    bundle.putString("seriesId", seriesId);
                    Intent i = new Intent(getActivity(), LiveRoomActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * 设置Banner
     */
    private void startBanner(List<BannerModel> list) {
        synchronized (banner) {
            if (list == null) {
                // A null reply is treated as an empty list, so the banner is still configured and
                // started.
                list = new ArrayList<BannerModel>();
            }
            this.bannerList = list;
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(list);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.DepthPage);
            //设置自动轮播，默认为true
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(5000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes bannerList, the same list passed to setImages above.
                    BannerModel bannerModel = bannerList.get(position);
                    String url = bannerModel.getNewsEntranceUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Addresses starting with "http" open unchanged; anything else is taken as
                        // a path under Constant.URL.
                        if (url.startsWith("http")) {
                            WebViewActivity.startAvtivity(getContext(), bannerModel.getNewsEntranceUrl());
                        } else {
                            url = Constant.URL + bannerModel.getNewsEntranceUrl();
                            // Example: path "/a" becomes base +
                            // "/a?fromSrcType=android&funType=backToLast", while "/a?id=5" gets
                            // the same two parameters joined with "&".
                            if (url.indexOf("?") > 0) {
                                url += "&fromSrcType=android&funType=backToLast";
                            } else {
                                url += "?fromSrcType=android&funType=backToLast";
                            }
                            WebViewActivity.startAvtivity(getContext(), url);
                        }
                    }
                }
            });

            //开始调用的方法，启动图片轮播，必须
            banner.start();
        }
    }

    /**
     * Pull-to-refresh stops every known video player, resets paging and the footer, then requests
     * all five sections again.
     */
    private void setSwipe() {
        mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorWhite, R.color.black, R.color.black_gray);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CacheData.toutiaoVideoControllerList != null) {
                    for (JaltavioListTouTiaoVideoPlayerController controller : CacheData.toutiaoVideoControllerList) {
                        if (controller != null) {
                            controller.stopPlay();
                        }
                    }
                }

                listViewInitList.clear();
                appendlist.clear();
                currentNewsPage=1;
                // The footer is removed so the next page-1 reply decides afresh whether to show
                // it.
                if (newsListView.getFooterViewsCount() != 0) {//避免重复添加底部加载条
                    newsListView.removeFooterView(footerLayout);
                }

                // The token is read from shared preferences on each refresh, so a login made since
                // the last load is used.
                String token = FileUtils.getValueFromSp(getContext(), "token");
                toutiaoService.getNews(handle, 1, pageSize, "Headline",token);
                toutiaoService.getBanners(handle,"INDEX_TOP");
                toutiaoService.getLiveRooms(handle);
                toutiaoService.getLatestFiveGames(handle);
                toutiaoService.getVersionFunList(handle);
            }
        });
    }
    /**
     * 取消刷新
     */
    public void SwipeIsFinish(){
        // A new Handler on the calling thread delays the check by 1500 ms; isRefreshing guards it
        // so nothing changes when no refresh is running.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipe.isRefreshing()) {
                    // 只有正在刷新, 取消才有效
                    mSwipe.setRefreshing(false);
                }
            }
        }, 1500);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view field is set before its request goes out, since the reply methods use those
        // fields.
        View view = inflater.inflate(R.layout.fragment_toutiao, container, false);

        // Inflated with no parent and kept hidden until the last news page is reached.
        footerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_listview_footer,null);
        // 隐藏尾布局
        footerLayout.setVisibility(View.GONE);

        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.mswipeRefreshLayout);
        setSwipe();

        banner = (Banner)view.findViewById(R.id.banner_touitao_top);
        toutiaoService.getBanners(handle,"INDEX_TOP");

        TextView tvMoreGames = (TextView)view.findViewById(R.id.tv_more_games);
        tvMoreGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.onCurrenPage(2);
            }
        });

        liveRoomScrollView = (JaltavioHorizontalScrollView)view.findViewById(R.id.hscroll_live_room);
        toutiaoService.getLiveRooms(handle);

        latestFiveGameScrollView = (JaltavioHorizontalScrollView)view.findViewById(R.id.hscroll_toutiao_lastest5game);
        toutiaoService.getLatestFiveGames(handle);

        newsListView = (JaltavioListView) view.findViewById(R.id.lv_news);
        newsListViewAdapter = new JaltavioListViewAdapter(getContext(),listViewInitList,CacheData.toutiaoVideoControllerList);
        newsListView.setAdapter(newsListViewAdapter);
        // Added before the first page arrives while still hidden; the later footer-count checks
        // depend on it already being attached.
        newsListView.addFooterView(footerLayout);
        String token = FileUtils.getValueFromSp(getContext(), "token");
        toutiaoService.getNews(handle,1,pageSize,"Headline",token);

        touitaoScrollView = (PageListScrollView) view.findViewById(R.id.sv_toutiao);
        touitaoScrollView.setFocusable(true);
        touitaoScrollView.setFocusableInTouchMode(true);
        touitaoScrollView.requestFocus();
        touitaoScrollView.setOnScrollToBottomListener(new PageListScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Example: with totalPages 3 and currentNewsPage 2, reaching the bottom loads page
                // 3; reaching it again shows the footer, added only if none is attached.
                if (isBottom) {
                    if (currentNewsPage < totalPages) {
                        currentNewsPage++;
                        String token = FileUtils.getValueFromSp(getContext(), "token");
                        toutiaoService.getNews(handle,currentNewsPage,pageSize,"Headline",token);
                    } else {
                        if (newsListView.getFooterViewsCount() == 0) {//避免重复添加底部加载条
                            newsListView.addFooterView(footerLayout);
                        }
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Hides the sections switched off in the cached version switches; this runs after their
        // requests have already been sent.
        checkFunSwitch(view);
        /**富文本内容显示**/
        mTvMarquee = (MarqueeTextView) view.findViewById(R.id.tv_marquee);
        relMarquee = (RelativeLayout)view.findViewById(R.id.rel_marquee);
        marqueeText();
        getNotify();

        //-- WebSocketClient--
        initSocketClient(); //消息socket
        //开启心跳检测
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        return view;
    }

    //获取历史系统消息
    private void getNotify() {
        Map paras = new HashMap();
        // Success is code 0, with data as a list of maps whose "content" values are appended to
        // the notice list. Failures are ignored, leaving the bar as it was.
        ServiceResponseUtil.getWithoutToken("ws/notice/list", paras, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i(SimpleClickListener.TAG, "历史通知返回: " + response);
                if (response.getCode() == 0) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) response.getData();
                    // An empty list leaves the notice bar hidden.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            String content = (String) map.get("content");
                            socrollDataList.add(content);
                        }
                        relMarquee.setVisibility(View.VISIBLE);
                        mTvMarquee.startSimpleRoll(socrollDataList);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Both callbacks return their input unchanged, so entries roll as they were given.
     */
    private void marqueeText() {
        //设置滚动监听
        mTvMarquee.setOnMarqueeListener(new MarqueeTextView.OnMarqueeListener() {
            @Override
            public DisplayEntity onStartMarquee(DisplayEntity displayEntity, int index) {
                return displayEntity;
            }

            @Override
            public List<DisplayEntity> onMarqueeFinished(List<DisplayEntity> originalDatas) {
                return originalDatas;
            }
        });
    }

    private void initSocketClient() {
        String NOTIFY_URL = Constant.NOTIFY_WS;
        Log.e("WebSocket", NOTIFY_URL);
        URI uri = URI.create(NOTIFY_URL);
        // Socket callbacks run on the WebSocket library's own thread, so the text is handed to
        // msgHandler rather than touching views here.
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                Log.e("JWebSocketClientService", "收到的消息："+message);
                // Each message must be a JSON object holding a "data" object with a "content"
                // string; a message without "data" gives a null object, and the getString call
                // then throws.
                JSONObject jsonObject = JSON.parseObject(message);
                JSONObject data = jsonObject.getJSONObject("data");
                String content = data.getString("content");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = content;
                msgHandler.sendMessage(msg);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                Log.e("JWebSocketClientService","websocket连接成功");
            }
        };
        //连接
        connect();
    }

    /**
     * 连接websocket
     */
    private void connect() {
        // connectBlocking waits until the handshake ends, so it runs on its own thread to keep the
        // UI thread free.
        new Thread(){
            @Override
            public void run() {
                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     *  断开连接
     */
    private void closeConnect() {
        // client is set to null in finally even when close throws, so later heartbeats skip the
        // reconnect check.
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    /**
     * 重新连接
     */
    private void reconnectWs() {
        // This runs inside the heartbeat, so removing its pending copy first and then letting
        // run() post itself again leaves exactly one scheduled heartbeat.
        mHandler.removeCallbacks(heartBeatRunnable); //当重新连接的时候先把心跳检测停掉，重连后开启
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.e("JWebSocketClientService", "开启重连");
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //        -------------------------------------消息心跳机制 START-------------------------------------------------
    private Handler mHandler = new Handler();    //心跳handler

    /**
     * 10 * 1000 ms, so 10 seconds between checks.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;    //每隔10秒进行一次对长连接的心跳检测

    private Runnable heartBeatRunnable = new Runnable() { //心跳任务
        @Override
        public void run() {
            Log.e("JWebSocketClientService", "心跳包检测websocket连接状态");
            // After closeConnect the client is null and no reconnect is tried.
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                }
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    //        -------------------------------------消息心跳机制END-------------------------------------------------

    @Override
    public void onDestroyView() {
        // The socket is closed and both queues are cleared here, so no notice or heartbeat reaches
        // views that are being torn down.
        mTvMarquee.clear();
        closeConnect();
        msgHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void checkFunSwitch(View view) {
        // Each section is hidden only when its switch is exactly "-1", ignoring case; a missing or
        // empty value leaves it visible. The map is read only while the view is being built.
        String liveRoomSwitch = CacheData.versionSwitchMap.get("FUN_INDEX_LIVE_ROOM");
        String latestFiveGameSwitch = CacheData.versionSwitchMap.get("FUN_INDEX_LATEST_FIVE_GAME");
        if (!TextUtils.isEmpty(liveRoomSwitch)) {
            // 直播：禁用
            if ("-1".equalsIgnoreCase(liveRoomSwitch)) {
                LinearLayout liveLayout = (LinearLayout)view.findViewById(R.id.layout_recommend_living);
                liveLayout.setVisibility(View.GONE);
                JaltavioHorizontalScrollView hscLiveRoom = (JaltavioHorizontalScrollView)view.findViewById(R.id.hscroll_live_room);
                hscLiveRoom.setVisibility(View.GONE);
                View liveRoomDivider = view.findViewById(R.id.live_room_divider);
                liveRoomDivider.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(latestFiveGameSwitch)) {
            // 最新5场比赛：禁用
            if ("-1".equalsIgnoreCase(latestFiveGameSwitch)) {
                LinearLayout latest5GameLayout = (LinearLayout)view.findViewById(R.id.layout_recommend_latest5game);
                latest5GameLayout.setVisibility(View.GONE);
                JaltavioHorizontalScrollView hscLatest5Game = (JaltavioHorizontalScrollView)view.findViewById(R.id.hscroll_toutiao_lastest5game);
                hscLatest5Game.setVisibility(View.GONE);
                View latest5GameDivider = view.findViewById(R.id.latest_5game_divider);
                latest5GameDivider.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 动态设置ListView的高度，重新计算
     */
    public void setListViewHeightBasedOnChildren(JaltavioListView listView) {
        // Item views are measured with a 0 spec, which is UNSPECIFIED, so each reports its full
        // natural height.
        if (newsListViewAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = newsListViewAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = newsListViewAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (newsListViewAdapter.getCount() - 1)) + 140;
        listView.setLayoutParams(params);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment without destroying it stops any video that is playing.
        if(hidden == true){
            //hidden = true  表示 该页面 隐藏（没有destroy）
            CacheData.stopVideoPlay();
        } else{
            // hidden = false  表示 界面 显示
            System.out.println("界面可见");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时停止视频播放
        if (isVisibleToUser == false) {
            CacheData.stopVideoPlay();
        }
    }
}
