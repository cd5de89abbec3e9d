/*
 * Shows a pull-to-refresh, paged list of videos, with a horizontal strip of category tabs above
 * it. Each tab is a ViewHolder that keeps its own classify code, page counter, hasMore flag and
 * record list. The "全部" tab shares the fragment's allVideos list and gets its replies through the
 * handle field. Every other tab gets its own ViewHolderHandle on its first click. Both kinds of
 * handler treat a message with what 4 as a page of records: they append it and refresh the single
 * VideoAdapter only when that tab is currentViewHolder. Refresh, load-more and tab clicks all act
 * on currentViewHolder.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.adapter.VideoAdapter;
import com.jaltavio.sjy.adapter.holder.VideoViewHolder;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.model.JaltavioListVideoPlayerController;
import com.jaltavio.sjy.model.PageListScrollView;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.ShareDialog;
import com.jaltavio.sjy.utils.ShareUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频首页
 */
public class VedioFragment extends Fragment implements VideoViewHolder.VideoItemCallback {
    //请求服务
    final ToutiaoService toutiaoService = new ToutiaoService();
    //当前页数
    private int currentNewsPage = 1;
    //每次加载多少条
    private int pageSize = 3;
    //当前栏目Code
    private String classifyCode = "Video";
    //分页数据
    private List<Map<String, Object>> allVideos = new ArrayList<>();
    //全部分类
    private ViewHolder allGameViewHolder;
    //当前分类
    private ViewHolder currentViewHolder;
    //视屏播放列表
    VideoAdapter videoAdapter;
    //RecyclerView
    private RecyclerView mRecyclerView;
    private LabelsView labelsView;
    private RecyclerView lablesRecyclerView;
    LabelsAdapter labelsAdapter;
    //子页面View
    View currentFragmentView;
    //下拉刷新
    SwipeRefreshLayout mSwipe;
    PageListScrollView touitaoScrollView;


    /**
     * onCreate runs before onCreateView, so the list is fresh when it is handed to VideoAdapter
     * below. The refresh listener later walks the same list to stop each player.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化全局变量
        CacheData.videoControllerList = new ArrayList<>();
    }

    /**
     * 设置下拉刷新控件
     */
    private void setSwipe() {

        //设置下拉进度的主题颜色
        mSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorWhite, R.color.black, R.color.black_gray);

        //下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //停止播放视屏
                if (CacheData.videoControllerList != null) {
                    // A refresh stops every controller of this list, in videoControllerList; null
                    // entries are skipped.
                    for (JaltavioListVideoPlayerController videoController : CacheData.videoControllerList) {
                        if (videoController != null) {
                            videoController.stopPlay();
                        }
                    }
                }
                // The token is read again from shared preferences for each request, so a changed
                // login value is picked up on the next refresh.
                String token = FileUtils.getValueFromSp(getContext(), "token");
                currentNewsPage = 1;
                // A refresh restarts at page 1. The list is emptied first so the reply holds only
                // that page, and the adapter that shows it is told.
                currentViewHolder.currentPage = currentNewsPage;
                currentViewHolder.allVideos.clear();
                videoAdapter.notifyDataSetChanged();
                currentViewHolder.hasMore = true;
                // Only the "全部" tab carries the fragment's classifyCode ("Video"). That tab is
                // fetched by parent code, and its reply goes to handle. Any other tab is fetched
                // with getNews and answers to its own handler, which was set on its first click.
                if (currentViewHolder.classifyCode.equals(classifyCode)) {
                    toutiaoService.getArticlesByParentClassifyCode(handle, currentViewHolder.currentPage, pageSize, classifyCode, token);
                } else {
                    toutiaoService.getNews(currentViewHolder.handler, currentViewHolder.currentPage, pageSize, currentViewHolder.classifyCode, token);
                }
                // 更新数据后，调用此方法结束刷新状态
                SwipeIsFinish();
            }
        });
    }

    /**
     * 结束刷新状态
     */
    public void SwipeIsFinish() {
        // Calling this when no refresh is showing does nothing.
        if (mSwipe.isRefreshing()) {
            //设置当前是否在刷新中
            mSwipe.setRefreshing(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second onCreateView returns the same view. Adapters, listeners, tab state and cached
        // lists survive, and no new first-page or tab request is sent.
        if (currentFragmentView != null) {
            return currentFragmentView;
        }
        //引入子Fragment布局
        currentFragmentView = inflater.inflate(R.layout.activity_recycler_view, container, false);
        //下拉刷新
        mSwipe = (SwipeRefreshLayout) currentFragmentView.findViewById(R.id.vedio_mswipeRefreshLayout);
        //设置下拉之后的回调之类的东西.
        setSwipe();
        mRecyclerView = (RecyclerView) currentFragmentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentFragmentView.getContext()));
        mRecyclerView.setHasFixedSize(true);
        //初始化video列表
        videoAdapter = new VideoAdapter(currentFragmentView.getContext(), allVideos, this, CacheData.videoControllerList);
        mRecyclerView.setAdapter(videoAdapter);
        // When a row scrolls off and is recycled, the player is released only if that row's player
        // is the one NiceVideoPlayerManager currently holds. Other rows' players are left alone.
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof VideoViewHolder) {
                    VideoViewHolder item = (VideoViewHolder) holder;
                    if (item.mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            }
        });

        // Load-more is bound to mRecyclerView. The adapter calls the listener when the list
        // reaches its end, unless loadMoreEnd has been called for the current data.
        videoAdapter.setEnableLoadMore(true);
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.i("RequestLoadMoreListener", "onLoadMoreRequested: ");
                // The page counter is raised before the request. For example, page 1 becomes 2 on
                // the first load-more of a tab, and the reply appends after the existing rows.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        //处理上拉加载
                        currentViewHolder.currentPage = currentViewHolder.currentPage + 1;
                        String token = FileUtils.getValueFromSp(getContext(), "token");
                        if (currentViewHolder.classifyCode.equals(classifyCode)) {
                            toutiaoService.getArticlesByParentClassifyCode(handle, currentViewHolder.currentPage, pageSize, classifyCode, token);
                        } else {
                            toutiaoService.getNews(currentViewHolder.handler, currentViewHolder.currentPage, pageSize, currentViewHolder.classifyCode, token);
                        }
                    }
                });
            }
        }, mRecyclerView);
        //初始化分类视图
        labelsView = (LabelsView) currentFragmentView.findViewById(R.id.labels);
        List<ViewHolder> labelsList = new ArrayList<>();
        // The "全部" tab starts at page 1, not 0, so a later click on it shows its cached list
        // instead of sending a new first request. Sharing allVideos lets handle's appends show
        // through this tab.
        ViewHolder viewHolder = new ViewHolder();
        allGameViewHolder = viewHolder;
        viewHolder.buttonName = "全部";
        viewHolder.currentPage = currentNewsPage;
        viewHolder.classifyCode = classifyCode;
        viewHolder.allVideos = allVideos;
        labelsList.add(viewHolder);
        currentViewHolder = viewHolder;
        //初始化视频列表
        String token = FileUtils.getValueFromSp(getContext(), "token");
        // The first page of the "全部" tab is requested at once, before the tab list is known.
        toutiaoService.getArticlesByParentClassifyCode(handle, currentNewsPage, pageSize, classifyCode, token);
        //初始化tab
        toutiaoService.getClassifyList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The tab list is rebuilt with the "全部" tab first. It always sits at index 0,
                // which matches the initial selectLabelIndex of 0.
                if (msg.what == 4) {
                    List<ViewHolder> labelsList = new ArrayList<>();
                    labelsList.add(allGameViewHolder);
                    List<Map<String, Object>> resultList = (List<Map<String, Object>>) msg.obj;
                    for (Map<String, Object> item : resultList) {
                        // New tabs start with currentPage 0 and no handler, so nothing is
                        // fetched until the tab is clicked.
                        ViewHolder viewHolder = new ViewHolder();
                        viewHolder.buttonName = String.valueOf(item.get("classifyName"));
                        viewHolder.classifyCode = String.valueOf(item.get("classifyCode"));
                        labelsList.add(viewHolder);
                    }
                    setLabelsView(labelsList);
                }
            }
        }, "Video");
        return currentFragmentView;
    }

    /**
     * 初始化标签
     */
    private void setLabelsView(List<ViewHolder> labelsList) {
        // Each call builds a new LabelsAdapter over the given list. Selection is kept separately
        // in selectLabelIndex.
        lablesRecyclerView = (RecyclerView) currentFragmentView.findViewById(R.id.lablesRecyclerView);
        LinearLayoutManager lablesLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lablesRecyclerView.setLayoutManager(lablesLinearLayoutManager);
        labelsAdapter = new LabelsAdapter(labelsList);
        lablesRecyclerView.setAdapter(labelsAdapter);
    }

    /**
     * 更新当前视图数据
     */
    private void update(ViewHolder currentViewHolder) {
        update(currentViewHolder, false);
    }

    /**
     * 更新当前视图数据
     */
    private void update(ViewHolder currentViewHolder, boolean isScrollToTop) {
        // loadMoreComplete lets the adapter ask for the next page. loadMoreEnd stops further
        // load-more calls for this data until setNewData is called again.
        videoAdapter.setNewData(currentViewHolder.allVideos);
        if (currentViewHolder.hasMore) {
            videoAdapter.loadMoreComplete();
        } else {
            //加载完成
            videoAdapter.loadMoreEnd();
        }
        // Scrolling to the top is requested only on a tab switch. Appends from a reply keep the
        // current scroll position.
        if (isScrollToTop) {
            mRecyclerView.scrollToPosition(0);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Playback is released whenever the fragment stops, whichever row held the player.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * Supplies each label's text from its tab's buttonName.
     */
    LabelsView.LabelTextProvider<ViewHolder> provider = new LabelsView.LabelTextProvider<ViewHolder>() {
        @Override
        public CharSequence getLabelText(TextView label, int position, ViewHolder data) {
            return data.buttonName;
        }
    };
    /**
     * Adapter position of the selected tab. 0 is the "全部" tab.
     */
    private int selectLabelIndex = 0;

    public class LabelsAdapter extends BaseQuickAdapter<ViewHolder, BaseViewHolder> {

        public LabelsAdapter(List<ViewHolder> labelsList) {
            super(R.layout.layout_labels, labelsList);
        }

        @Override
        protected void convert(final BaseViewHolder viewHolder, final ViewHolder data) {
            final TextView textView = viewHolder.getView(R.id.tv_labels);
            textView.setText(data.buttonName);
            // The selected tab shows white text on a blue card, and the others show black text on
            // light gray.
            textView.setTextColor(selectLabelIndex == viewHolder.getAdapterPosition() ? Color.WHITE : Color.BLACK);
            CardView cardView = viewHolder.getView(R.id.status_cardview);
            cardView.setCardBackgroundColor(Color.parseColor(selectLabelIndex == viewHolder.getAdapterPosition() ? "#4290FB" : "#F5F5F5"));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the tab that is already selected does nothing. Otherwise
                    // notifyDataSetChanged rebinds every label, so the old tab loses its
                    // highlight.
                    if (selectLabelIndex != viewHolder.getAdapterPosition()) {
                        selectLabelIndex = viewHolder.getAdapterPosition();
                        notifyDataSetChanged();
                        ViewHolder currentViewHolder = data;
                        // A currentPage of 0 means this tab has never been loaded. The first
                        // click creates its handler and requests page 1. Later clicks show the
                        // tab's cached list scrolled to the top.
                        if (currentViewHolder.currentPage == 0) {
                            currentViewHolder.currentPage = 1;
                            ViewHolderHandle cureentHandler = new ViewHolderHandle(data);
                            currentViewHolder.handler = cureentHandler;
                            String token = FileUtils.getValueFromSp(VedioFragment.this.getContext(), "token");
                            toutiaoService.getNews(cureentHandler, 1, pageSize, currentViewHolder.classifyCode, token);
                        } else {
                            update(currentViewHolder, true);
                        }
                        // currentViewHolder is switched here, after the first request is sent. The
                        // tab's handler then finds itself current when the reply is handled, and
                        // shows the list.
                        VedioFragment.this.currentViewHolder = currentViewHolder;
                    }
                }
            });
        }

    }

    /**
     * 分类标签
     */
    class ViewHolder {
        /**
         * Text shown on the tab.
         */
        private String buttonName;
        private String classifyCode;
        /**
         * 0 means the tab has never been requested. After that, it is the last page number asked
         * for.
         */
        private int currentPage = 0;
        /**
         * Becomes false once a reply has no record list, or fewer than pageSize records.
         */
        private boolean hasMore = true;
        /**
         * Each tab's own cached rows. Only the "全部" tab's list is replaced, by allVideos.
         */
        private List<Map<String, Object>> allVideos = new ArrayList<>();
        /**
         * Set on the first click for tabs other than "全部". Load-more and refresh pass it to
         * getNews.
         */
        private Handler handler;
    }

    @SuppressLint("HandlerLeak")
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                // Appends and the hasMore check happen under a lock on allVideos, the list the
                // adapter may be showing.
                synchronized (allVideos) {
                    Map<String, Object> resultMaps = (Map<String, Object>) msg.obj;
                    Object recordObj = resultMaps.get("records");
                    // A missing or non-list "records" ends paging. For example, with pageSize 3, a
                    // reply of 2 records appends both, sets hasMore to false, and update() calls
                    // loadMoreEnd.
                    if (recordObj == null || !(recordObj instanceof List)) {
                        allGameViewHolder.hasMore = false;
                    } else {
                        List<Map<String, Object>> recordList = (List<Map<String, Object>>) recordObj;
                        allVideos.addAll(recordList);
                        if (recordList.size() < pageSize) {
                            allGameViewHolder.hasMore = false;
                        }
                    }
                    // The list is shown only while its tab is the selected one.
                    if (allGameViewHolder == currentViewHolder) {
                        update(allGameViewHolder);
                    }
                }
            }
        }
    };

    /**
     * 分页标签的数据连接
     */
    class ViewHolderHandle extends Handler {
        /**
         * Binds the reply handler to one tab, so replies for that tab fill its own list even if
         * the user has switched to another tab.
         */
        private ViewHolder viewHolder;

        ViewHolderHandle(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void handleMessage(Message msg) {
            // Same handling as handle, but for this tab's own list. The list is shown only if the
            // tab is still selected when the reply arrives.
            if (msg.what == 4) {
                Map<String, Object> resultMaps = (Map<String, Object>) msg.obj;
                Object recordObj = resultMaps.get("records");
                if (recordObj == null || !(recordObj instanceof List)) {
                    viewHolder.hasMore = false;
                } else {
                    List<Map<String, Object>> recordList = (List<Map<String, Object>>) recordObj;
                    viewHolder.allVideos.addAll(recordList);
                    if (recordList.size() < pageSize) {
                        viewHolder.hasMore = false;
                    }
                }
                if (viewHolder == currentViewHolder) {
                    update(viewHolder);
                }
            }

        }
    }


    @Override
    public void click(Map<String, Object> mapData) {
        // The share image is the first entry's fileData when "files" is a non-empty list.
        // Otherwise it stays an empty string.
        Object filesObj = mapData.get("files");
        List<Map<String, Object>> fileJsons = filesObj instanceof List ? (List<Map<String, Object>>) filesObj : null;
        String shareImg = "";
        if (fileJsons != null && fileJsons.size() > 0) {
            shareImg = (String) fileJsons.get(0).get("fileData");
        }
        //分享地址
        String shareUrl = (String) mapData.get("filePath");
        //分享标题
        String shareTitle = (String) mapData.get("articleTitle");
        //分享描述
        String shareDesc = shareTitle;
        //小程序地址
        String miniUrl = shareUrl;
        //小程序ID
        String miniId = Constant.MOBILE_APPID;
        //弹出分享对话框
        showShareDialog(shareTitle, shareDesc, shareImg, shareUrl, miniUrl, miniId);
    }


    //弹出分享对话框，按所选渠道分享
    public void showShareDialog(final String shareTitle, final String shareDesc, final String shareImg, final String shareUrl, final String miniUrl, final String miniId) {
        // The dialog is offered the two WeChat channels and QQ. Each case forwards the same data
        // with the chosen type, and any other type is ignored.
        new ShareDialog(getContext(), new ShareDialog.onClickback() {
            @Override
            public void onShare(int type) {
                switch (type) {
                    case Constant.SHARE_WECHAT:
                        ShareUtil.share(getContext(), Constant.SHARE_WECHAT, shareTitle, shareDesc, shareImg, shareUrl, miniUrl, miniId);
                        break;
                    case Constant.SHARE_QQ:
                        ShareUtil.share(getContext(), Constant.SHARE_QQ, shareTitle, shareDesc, shareImg, shareUrl, miniUrl, miniId);
                        break;
                    case Constant.SHARE_WECHAT_CIRCLE:
                        ShareUtil.share(getContext(), Constant.SHARE_WECHAT_CIRCLE, shareTitle, shareDesc, shareImg, shareUrl, miniUrl, miniId);
                        break;
                    default:
                        break;
                }
            }
        }, new int[]{Constant.SHARE_WECHAT, Constant.SHARE_WECHAT_CIRCLE, Constant.SHARE_QQ}).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both branches stop playback, so hiding or showing the fragment always stops the video.
        if (hidden) {
            //离开此界面
            CacheData.stopVideoPlay();
        } else {
            CacheData.stopVideoPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // As in onHiddenChanged, playback is stopped whichever way visibility changes.
        if (isVisibleToUser) {
            CacheData.stopVideoPlay();
        } else {
            //离开此界面
            CacheData.stopVideoPlay();
        }
    }


}
