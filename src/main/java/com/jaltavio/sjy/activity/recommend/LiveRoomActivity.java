/*
 * Runs a live room screen with a video player, the series stage list with team scores, and a chat
 * fed by a WebSocket service. onCreate reads roomId and seriesId from the extras and asks the two
 * services for room and series details, with handle as the reply target. It then starts and binds
 * JWebSocketClientService and registers a receiver for its chat broadcasts. Replies reach handle
 * as message 1 (series map) or 2 (a map holding liveRoom), which fill the stage list and start the
 * player. Sending goes through the bound service, incoming chat arrives as broadcasts, and three
 * panels (room, series groups, order board) are switched by visibility.
 */
package com.jaltavio.sjy.activity.recommend;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.adapter.Adapter_ChatMessage;
import com.jaltavio.sjy.adapter.SeriesStageListViewAdapter;
import com.jaltavio.sjy.fragment.match.MatchService;
import com.jaltavio.sjy.fragment.match.OrderBoardFragment;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.im.JWebSocketClient;
import com.jaltavio.sjy.im.JWebSocketClientService;
import com.jaltavio.sjy.model.ChatMessage;
import com.jaltavio.sjy.model.KindstVideoPlayerController;
import com.jaltavio.sjy.model.JaltavioListView;
import com.jaltavio.sjy.model.PageListScrollView;
import com.jaltavio.sjy.utils.ChatUtils;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.KeyBoardUtils;
import com.jaltavio.sjy.utils.ResourcesUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播间activity
 */

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds only messages received by broadcast; sent messages are not added, and the adapter is
     * rebuilt from this list on each arrival.
     */
    private List<ChatMessage> chatMessageList= new ArrayList<>();
    NiceVideoPlayer mNiceVideoPlayer;//播放器
    MatchService matchService = new MatchService();
    ToutiaoService toutiaoService = new ToutiaoService();
    private String seriesId;
    private String roomId;
    /**
     * binder and jWebSClientService stay null until onServiceConnected runs, which happens some
     * time after bindService returns.
     */
    private  JWebSocketClientService.JWebSocketClientBinder binder;
    private JWebSocketClientService jWebSClientService;
    private LiveRoomActivity mContext ;

    private Map<String,Object> seriesMap;

    private SeriesStageListViewAdapter seriesStageListAdapter;

    private JaltavioListView seriesStageView;

    private EditText et_content;
    private ListView listView;
    private Button btn_send;
    private ChatMessageReceiver chatMessageReceiver;
    private Adapter_ChatMessage adapter_chatMessage;
    /**
     * Copied once from the service when binding completes; onClick treats null as not connected.
     */
    private JWebSocketClient client;
    private SharedPreferences mSp;
    /**
     * Same view as seriesView; both are looked up from sv_series_group in onCreate.
     */
    PageListScrollView seriesGroupScrollView;
    public PageListScrollView seriesView;
    public LinearLayout llRoomLayout;
    public LinearLayout llorderBoard;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e("LiveRoomActivity","服务与活动成功绑定");
            // The cast requires the service to return its JWebSocketClientBinder from binding.
            binder = (JWebSocketClientService.JWebSocketClientBinder) iBinder;
            jWebSClientService = binder.getService();
            client = jWebSClientService.client;
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; binder, service and client keep their last values after a disconnect, so
            // onClick still relies on client.isOpen().
            Log.e("LiveRoomActivity","服务与活动成功断开");
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handle= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the room is left finds its views gone.
            if (isDestroyed()) {
                return;
            }
            // Message 1 carries the series map and 2 a map whose liveRoom entry holds the player
            // data; other codes are ignored.
            switch (msg.what) {//判断标志位
                case 1:{
                    handleSeriesInfo((Map<String, Object>) msg.obj);
                    break;
                }
                case 2:{
                    handleLiveRoomInfo((Map<String, Object>) msg.obj);
                    break;

                }
                default:
                    break;
            }
        }
    };

    /**
     * The liveRoom entry must itself be a map; initVideoPlayer reads title, picUrl and liveUrl
     * from it.
     */
    private void handleLiveRoomInfo(Map<String, Object> map){
        initVideoPlayer((Map<String,Object>)map.get("liveRoom"));
    }

    /**
     * Team names, logo URLs and scores are cast to String, so a numeric score in the map would
     * throw ClassCastException. The stage adapter is replaced with one built on the new map each
     * time message 1 arrives.
     */
    private void handleSeriesInfo(Map<String, Object> map){
        seriesMap=map;
        seriesStageListAdapter = new SeriesStageListViewAdapter(this,seriesMap);
        seriesStageView.setAdapter(seriesStageListAdapter);
        TextView homeTeamName = (TextView) findViewById(R.id.tv_live_room_home_team_name);
        ImageView homeLogoImageView = (ImageView) findViewById(R.id.iv_live_room_home_log_url);
        TextView homeScore = (TextView) findViewById(R.id.tv_home_item_rate);
        TextView awayTeamName = (TextView) findViewById(R.id.tv_away_team_name);
        ImageView awayLogoImageView = (ImageView) findViewById(R.id.iv_away_team_logo);
        TextView awayScore = (TextView) findViewById(R.id.tv_away_team_rate);

        homeTeamName.setText((String)map.get("homeTeamName"));
        Glide.with(this).load((String)map.get("homeLogoUrl")).into(homeLogoImageView);
        homeScore.setText((String)map.get("homeScore"));

        awayTeamName.setText((String)map.get("awayTeamName"));
        Glide.with(this).load((String)map.get("awayLogoUrl")).into(awayLogoImageView);
        awayScore.setText((String)map.get("awayScore"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing else here runs: no requests, no service start or binding, no
        // receiver, and the panel fields stay null; onDestroy relies on chatMessageReceiver
        // staying null in this case.
        if(bundle==null)return;
        roomId = bundle.getString("roomId");
        seriesId =  bundle.getString("seriesId");
        // If the reply is posted to handle, it is handled only after onCreate returns, by which
        // time seriesStageView and the player view have been looked up.
        toutiaoService.getLiveRoomDetail(handle,roomId);
        //直播间比赛阶段列表
        seriesStageView = (JaltavioListView)findViewById(R.id.lv_stage);
        // With an empty seriesId the stage list and team header are never filled.
        if (!TextUtils.isEmpty(seriesId)) {
            matchService.getSeriesInfo(handle,seriesId);
        }

        mContext = LiveRoomActivity.this;
        // Started before binding so the service runs on its own and receives roomId in the start
        // intent; binding only gives this activity a reference to it.
        startJWebSClientService();
        bindService();
        doRegisterReceiver();
        // Calls the private no-argument findViewById below, not Activity's findViewById(int).
        findViewById();
        initView();
        //直播间比赛分组信息列表
        seriesView = (PageListScrollView)findViewById(R.id.sv_series_group);
        seriesView.setVisibility(View.GONE);
        //直播间主页
        llRoomLayout = (LinearLayout) findViewById(R.id.ll_room);
        llRoomLayout.setVisibility(View.VISIBLE);
        //竞猜榜单
        llorderBoard = (LinearLayout) findViewById(R.id.show_order_borad);
        llorderBoard.setVisibility(View.GONE);


        LinearLayout layout = (LinearLayout) findViewById(R.id.series_layout);
        // Each click flips the room panel and the series group panel separately. From the starting
        // state (room shown, groups hidden) they swap; after showOrderBoard has hidden both, one
        // click shows both, with the order board still visible.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout roomLayout = (LinearLayout) findViewById(R.id.ll_room);
                if(roomLayout.getVisibility() == View.VISIBLE){
                    roomLayout.setVisibility(View.GONE);
                }else{
                    roomLayout.setVisibility(View.VISIBLE);
                }

                PageListScrollView seriesGroupScrollView = (PageListScrollView)findViewById(R.id.sv_series_group);
                if(seriesGroupScrollView.getVisibility() == View.VISIBLE){
                    seriesGroupScrollView.setVisibility(View.GONE);
                }else{
                    seriesGroupScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
        seriesGroupScrollView = (PageListScrollView) findViewById(R.id.sv_series_group);
        seriesGroupScrollView.setFocusable(true);
        seriesGroupScrollView.setFocusableInTouchMode(true);
        seriesGroupScrollView.requestFocus();
    }


    private void bindService() {
        Intent bindIntent = new Intent(mContext, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * 开启websocket service
     */
    private void startJWebSClientService() {
        Intent intent = new Intent(mContext, JWebSocketClientService.class);
        intent.putExtra("roomId",roomId);

        startService(intent);
    }
    /**
     * 动态注册广播接收器
     */
    private void doRegisterReceiver() {
        chatMessageReceiver = new ChatMessageReceiver();
        // The action must match the one the service broadcasts with; ChatMessageReceiver reads the
        // text from its message extra.
        IntentFilter filter = new IntentFilter("com.jaltavio.sjy.servicecallback.content");
        registerReceiver(chatMessageReceiver, filter);
    }

    //跳转到竞猜榜单
    public void showOrderBoard(Bundle bundle){
        // The bundle goes to the fragment through its public bundle field before commit, and
        // replace drops any board fragment already in show_order_borad.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        OrderBoardFragment orderBoardFragment= new OrderBoardFragment();
        orderBoardFragment.bundle = bundle;
        fragmentTransaction.replace(R.id.show_order_borad,orderBoardFragment);
        seriesView.setVisibility(View.GONE);
        llRoomLayout.setVisibility(View.GONE);
        llorderBoard.setVisibility(View.VISIBLE);
        fragmentTransaction.commit();
    }

    //从竞猜榜单返回直播间
    public void boardBackToSeriesBoard(){
        // Returns to the series group panel, not to the room panel; the board fragment stays
        // attached and is only hidden.
        seriesView.setVisibility(View.VISIBLE);
        llRoomLayout.setVisibility(View.GONE);
        llorderBoard.setVisibility(View.GONE);
    }
    /**
     * 初始化控件
     */
    private void findViewById() {
        listView = (ListView) findViewById(R.id.chatmsg_listView);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content= (EditText)findViewById(R.id.et_content);
        // The activity itself handles the send button in onClick.
        btn_send.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initVideoPlayer( Map<String, Object> videoPlayerMap){
        mNiceVideoPlayer=(NiceVideoPlayer)findViewById(R.id.player_live_room);
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        //得到屏幕宽高，为视频本组件设置宽高

        ViewGroup.LayoutParams layoutParams = mNiceVideoPlayer.getLayoutParams();
        // Width is the screen width in pixels and height keeps 16:9, truncated: for 1080 pixels,
        // 1080 * 9 / 16 = 607.5, so 607.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (layoutParams.width * 9f / 16);

        //设置组件宽高
        mNiceVideoPlayer.setLayoutParams(layoutParams);

        // The controller's title and cover come from title and picUrl; liveUrl is the stream given
        // to setUp before start.
        KindstVideoPlayerController kindstVideoPlayerController = new KindstVideoPlayerController(mContext);
        kindstVideoPlayerController.setTitle((String)videoPlayerMap.get("title"));
        Glide.with(mContext).load((String)videoPlayerMap.get("picUrl")).into(kindstVideoPlayerController.imageView());
        mNiceVideoPlayer.setController(kindstVideoPlayerController);
        mNiceVideoPlayer.setUp((String)videoPlayerMap.get("liveUrl"), null);
        mNiceVideoPlayer.start();
    }
    //广播接受者
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Each broadcast becomes an incoming (isMeSend 0), already-read message stamped with
           // the current time in milliseconds as a string.
           String msg = intent.getStringExtra("message");

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(msg);
            chatMessage.setIsMeSend(0);
            chatMessage.setIsRead(1);
            chatMessage.setTime(System.currentTimeMillis()+"");
            chatMessageList.add(chatMessage);
            initChatMsgListView();
        }
    }

    //直播间视频播放控制

    //Activity被其他Activity覆盖时退出播放
    @Override
    protected void onStop() {
        super.onStop();
        // Releases whatever player the manager holds each time the activity stops; nothing in this
        // class starts it again on return.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    //监听返回键
    @Override
    public void onBackPressed() {
        // If the player manager consumes Back, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
            super.onBackPressed();
    }



    //直播间聊天

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send://发送聊天消息
                String content = et_content.getText().toString();
                // Only an empty string is refused; spaces alone still count as content.
                if (content.length() > 0) {
                    // client is null until binding completes and may be closed later; either case
                    // shows the disconnected toast and keeps the typed text.
                    if(client != null && client.isOpen()){
                        String str = wrapperSendMsg(content);
                        jWebSClientService.sendMsg(str);
                        et_content.setText("");
                        // Resolves et_content again by resource name to close the keyboard for it.
                        KeyBoardUtils.closeKeybord((EditText) findViewById(ResourcesUtils.getIdResources(mContext, "et_content")), mContext);
                    }else { // 链接断开
                        ChatUtils.showToast(mContext,"连接已断开，请稍等或重启App哟");
                    }
                } else {
                    ChatUtils.showToast(mContext,"消息不能为空哟");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the chat frame with fastjson: sender id, name and level come from shared preferences
     * through FileUtils, and roomId ties the message to this room.
     */
    private String wrapperSendMsg(String content){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromCustomerId",FileUtils.getValueFromSp(mContext, "customerId"));
        jsonObject.put("fromCustomerName",FileUtils.getValueFromSp(mContext, "customerName"));
        jsonObject.put("fromCustomerLevel",FileUtils.getValueFromSp(mContext, "customerLevel"));//用户等级
        jsonObject.put("toCustomerId","");//目标用户id,单聊时填写
        jsonObject.put("message",content);//发送文本消息时填
        jsonObject.put("giftType","");//发送礼物时填
        jsonObject.put("roomId",roomId);//直播间id
        jsonObject.put("token","");//通讯token
        jsonObject.put("msgType","CHAT");//消息类型
        return jsonObject.toJSONString();
    }

    /**
     * A new adapter is made over the whole list for every message, and the selection moves to the
     * list size so the view scrolls to the newest entry.
     */
    private void initChatMsgListView() {
        adapter_chatMessage = new Adapter_ChatMessage(mContext, chatMessageList);
        listView.setAdapter(adapter_chatMessage);
        listView.setSelection(chatMessageList.size());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling handle clears only this field; messages already sent to the handler object are
        // still delivered, which the isDestroyed check in handleMessage catches.
        chatMessageList=null;
        mNiceVideoPlayer=null;//播放器

        handle=null;
        seriesMap=null;

        // 服务绑定与广播注册在onCreate中一起完成，无extras时两者都未执行
        if(serviceConnection!=null && chatMessageReceiver!=null){
            unbindService(serviceConnection);
        }

        if(jWebSClientService!=null){
            // Runs the service's own onDestroy method directly and drops the reference.
            jWebSClientService.onDestroy();
            jWebSClientService=null;
        }

        if(chatMessageReceiver!=null){
            // Unregistered only when onCreate got far enough to register it.
            unregisterReceiver(chatMessageReceiver);
        }
        matchService=null;
        toutiaoService=null;
        seriesId=null;
        roomId=null;
        binder=null;
        seriesStageListAdapter=null;
        mContext=null;
        et_content=null;
        listView=null;
        btn_send=null;
        adapter_chatMessage=null;
        mSp=null;
        seriesGroupScrollView=null;
        seriesView=null;
        llRoomLayout=null;
        llorderBoard=null;
        seriesStageView=null;
    }

}
