/*
 * Sends backend requests for the recommend screen and hands each decoded result to a
 * caller-supplied Handler as a Message whose what code names the request. Each request method
 * builds a parameter map and passes it with a path to ServiceResponseUtil. In the callback it
 * stops on a null response or a nonzero code, checks that getData() has the expected Map or List
 * shape, and posts it with sendMessage, so the Handler handles it on its own looper thread. Codes
 * 2 and 4 are each posted by more than one request, with different obj types. popWindow is the one
 * method that builds UI.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.jaltavio.sjy.model.BannerModel;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToutiaoService {
    private static final int ALIPAY_ORDER_INFO_FLAG = 3;

    /**
     * Formats the current date as a four-digit year, two-digit month and two-digit day joined by
     * dashes, in the device default time zone. getLatestFiveGames uses it for beginTime, and one
     * instance is reused across calls on this object.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取最新版本号
     */
    public void getNewVersionCode(final Handler handle) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The request carries the cached CacheData.versionCode and a fixed systemType of "1".
        params.put("versionCode", CacheData.versionCode);
        params.put("systemType", "1");
        ServiceResponseUtil.getWithoutToken("clientVersion/newClientVersion", params, new ServiceResponseCallBack() {

            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("版本号查询", "结果: " + serviceResponse);
                // Unlike the other request methods, this one shows failures to the user. A null
                // response shows a fixed toast and a nonzero code shows the server's message,
                // while a transport failure in onFailure is only logged.
                if (serviceResponse==null) {
                    ToastUtils.showShort("版本查询失败");
                    Log.i("版本号查询", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    ToastUtils.showShort(serviceResponse.getMessage());
                    Log.i("版本号查询", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String , Object> retMap = null;
                // The instanceof check confirms only that the data is a Map. The cast to
                // Map<String, Object> is unchecked, so wrong key or value types surface only where
                // the Handler reads them. Any data that is not a map ends the callback with no
                // message.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    return;
                }

                Message m = new Message();
                // what = 100 marks the version reply. Only a successful, map-shaped response gets
                // this far, so the Handler never receives a null obj for this code.
                m.what = 100;
                m.obj = retMap;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport failures are only logged: no toast is shown and no message is posted,
                // so the Handler gets no signal.
                Log.e("版本号查询", "失败结果: " + error.getMessage());
            }
        });
    }


    /**
     * 获取版本功能列表
     */
    public void getVersionFunList(final Handler handle) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the cached version code is sent here, without the systemType that getNewVersionCode
        // adds.
        params.put("versionCode", CacheData.versionCode);

        ServiceResponseUtil.getWithoutToken("clientVersion/versionDetailList", params, new ServiceResponseCallBack() {

            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("版本功能列表查询", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("版本功能列表查询", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("版本功能列表查询", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                List<Map<String , Object>> retList = null;
                // The data must be a List; a Map or null data posts nothing. Each element is
                // assumed to be a Map<String, Object> and is not checked.
                if (obj instanceof List<?>) {
                    retList = (List<Map<String, Object>>) serviceResponse.getData();
                } else {
                    return;
                }

                Message m = new Message();
                // what = 101 keeps the function list apart from the version reply (100), so one
                // Handler can serve both calls.
                m.what = 101;
                m.obj = retList;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("版本功能列表查询", "失败结果: " + error.getMessage());
            }
        });
    }


    public void popWindow(Map<String, Object> popMap,final Context context, final MediaPlayer mp3){
        // Each value is read with a String cast, so a non-String popContent, isPop or orderId
        // throws ClassCastException before any dialog is built. A missing isPop, or any value
        // other than "1", shows nothing.
        final String popContent=(String)popMap.get("popContent");
        String isPop=(String)popMap.get("isPop");
        final String orderId=(String)popMap.get("orderId");

        //弹框
        if("1".equals(isPop)){
            // The positive button opens the order detail page in WebViewActivity. Its URL is
            // Constant.URL plus RequestUrls.ORDER_DETAIL, followed by "&orderId=" and the orderId
            // taken from popMap.
            AlertDialog alert=new AlertDialog.Builder(context)
                    .setIcon(R.drawable.win)//设置图标
                    .setTitle("中奖通知")
                    .setMessage(popContent)
                    .setPositiveButton("去看看",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // mp3 is optional; when it is null the button still opens the
                                    // page, without sound.
                                    if(mp3!=null){mp3.start();}
                                    //访问订单详情
                                    WebViewActivity.startAvtivity(context, Constant.URL+RequestUrls.ORDER_DETAIL+"&orderId="+orderId);
                                }
                            }).setNegativeButton("知道了",new DialogInterface.OnClickListener() {
                        // The listener is empty because AlertDialog dismisses itself after any
                        // button click; the button only needs to exist.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();//创建对话框
            // Taps outside the dialog do not close it, so the user must pick one of the two
            // buttons or press back.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // getButton returns the buttons only after show() has built the dialog's views, so the
            // colours are set here rather than on the builder.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    /**
     * 获取首页轮播数据
     */
    public void getBanners(final Handler handle,String newsCatalog) {
        // A new list is created for each call and filled inside the callback, so each getBanners
        // call posts only its own entries.
        List<BannerModel> retList = new ArrayList<BannerModel>();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsCatalog", newsCatalog);
        ServiceResponseUtil.getWithoutToken("news/newsList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("获取轮播图", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("获取轮播图", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("获取轮播图", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                List<Map<String , Object>> data = null;
                if (obj instanceof List<?>) {
                    data = (List<Map<String, Object>>) serviceResponse.getData();
                } else {
                    return;
                }
				

                // One message with what = 1 is posted once every entry is in the list. An empty
                // data list posts no message at all.
                for (int i=0;i<data.size();i++) {
                    // rotationImg and newsEntranceUrl are cast to String. A missing key gives a
                    // null field, while a non-String value throws ClassCastException and stops the
                    // callback before any message is sent.
                    Map<String, Object> featuredAttr = data.get(i);

                    BannerModel bm = new BannerModel();
                    // Tips is set to empty text for every banner rather than read from the entry.
                    bm.setTips("");
                    bm.setImageUrl((String)featuredAttr.get("rotationImg"));
                    bm.setNewsEntranceUrl((String)featuredAttr.get("newsEntranceUrl"));
                    retList.add(bm);
                }
                if (!retList.isEmpty()) {
                    Message m = new Message();
                    m.what = 1;
                    m.obj = retList;
                    handle.sendMessage(m);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("获取轮播图", "失败结果: " + error.getMessage());
            }
        });
    }


    /**
     * 获取直播间列表
     */
    public void getLiveRooms(final Handler handle) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The room list request sends an empty parameter map.
        ServiceResponseUtil.getWithoutToken("series/getRoomList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("直播间列表", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("直播间列表", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("直播间列表", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                List<Map<String , Object>> retList = null;
                if (obj instanceof List<?>) {
                    retList = (List<Map<String, Object>>) serviceResponse.getData();
                } else {
                    return;
                }
				
                Message m = new Message();
                // what = 2 is also posted by getLiveRoomDetail, which sends a Map instead of this
                // List, so a Handler used for both must check obj's type.
                m.what = 2;
                m.obj = retList;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("直播间列表", "失败结果: " + error.getMessage());
            }
        });
    }

    /**
     * 获取直播间详情
     */
    public void getLiveRoomDetail(final Handler handle,String roomId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        ServiceResponseUtil.getWithoutToken("series/getRoom", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("直播间详情", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("直播间详情", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("直播间详情", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String , Object> retMap = null;
                // Only map-shaped data is posted; a list or null data ends the callback silently.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    return;
                }
				
                Message m = new Message();
                // This reuses code 2 from the room list, but obj here is a Map.
                m.what = 2;
                m.obj = retMap;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("直播间列表", "失败结果: " + error.getMessage());
            }
        });
    }



    /**
     * 登录后查询下信息
     */
    public void getLoginInfo(final Handler handle, String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        // This call and getPopWindowMsg go through ServiceResponseUtil.get, while every other
        // request here uses getWithoutToken; the token is also placed in the parameters.
        ServiceResponseUtil.get("login/loginInfo", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("登录信息", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("登录信息", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("登录信息", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String , Object> retMap = null;
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    return;
                }
				

                Message m = new Message();
                // what = 22 carries the login info map. A failed or non-map reply posts nothing,
                // so the Handler gets no signal that the lookup failed.
                m.what = 22;
                m.obj = retMap;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("登录信息", "失败结果: " + error.getMessage());
            }
        });
    }

    /*
     * 获取从今天起的赛事列表
     */
    public void getLatestFiveGames(final Handler handle) {
        Map<String, Object> params = new HashMap<String, Object>();
        Date now = new Date();
        String today = sdf.format(now);
        // Only a start date is sent. No count or page is passed, so the list holds however many
        // records the server returns.
        params.put("beginTime", today);
        ServiceResponseUtil.getWithoutToken("series/getSeriesList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("赛事列表", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("赛事列表", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("赛事列表", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String , Object> retMap = null;
                // Shape mismatches do not end this callback. Non-map data becomes an empty map,
                // and a missing or non-list "records" becomes an empty list, so every reply with
                // code 0 posts what = 3. For example, data {records: [a, b]} posts [a, b], and
                // list data [] posts an empty list.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    retMap = new HashMap<String, Object>();
                }

                List<Map<String, Object>> retListTmp = new ArrayList<Map<String, Object>>();
                obj = retMap.get("records");
                if (obj instanceof List<?>) {
                    retListTmp = (List<Map<String, Object>>) obj;
                } else {
                    retListTmp = new ArrayList<Map<String, Object>>();
                }

                Message m = new Message();
                m.what = 3;
                m.obj = retListTmp;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("赛事列表", "失败结果: " + error.getMessage());
            }
        });

    }

    /**
     * 上报文章阅读
     */
    public void articleRead(String articleId) {
        // This is a one-way report: there is no Handler, and the callback only logs, so the caller
        // learns nothing about the outcome.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("articleId", articleId);
        ServiceResponseUtil.getWithoutToken("article/read", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("文章阅读", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("文章阅读", "返回结果为空");
                    return;
                }
                // Any non-null response is logged the same way, whether its code is zero or not.
                Log.i("文章阅读", "结果: " + serviceResponse.toString());
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("文章阅读", "失败结果: " + error.getMessage());
            }
        });

    }

    /**
     * This overload fixes the page size at 10. For example, getNews(h, 2, code, t) calls
     * getNews(h, 2, 10, code, t).
     */
    public void getNews(Handler handler, int page, String classifyCode,String token) {
        getNews(handler, page, 10, classifyCode,token);
    }

    public void getNews(final Handler handle, int page, int limit, String classifyCode,String token) {
        // page and limit are sent as decimal strings, so page 3 becomes "3". The raw Map type lets
        // this map be passed where Map<String, Object> is expected without a cast.
        Map params = new HashMap<String, String>();
        params.put("classifyCode", classifyCode);
        params.put("page", page + "");
        params.put("limit", limit + "");
        // TextUtils.isEmpty is true for both null and "", so when there is no token the key is
        // left out rather than sent blank.
        if(!TextUtils.isEmpty(token)){
            params.put("token", token);
        }
        // The request still goes through getWithoutToken; the token travels only as an ordinary
        // parameter.
        ServiceResponseUtil.getWithoutToken("article/articleList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("文章列表", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("文章列表", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("文章列表", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String, Object> retMap = null;
                // Non-map data becomes an empty map, so every reply with code 0 posts what = 4.
                // The Handler must cope with an empty map, because there is no case where the
                // message is left out.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    retMap = new HashMap<String, Object>();
                }

                Message m = new Message();
                m.what = 4;
                m.obj = retMap;
                handle.sendMessage(m);

            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("文章列表", "失败结果: " + error.getMessage());
            }

        });
    }

    /**
     * 按父code获取类别列表
     */
    public void getClassifyList(final Handler handle, String parentClassifyCode) {
        // Posts what = 4 with the child classify list, or an empty list if data is not a list.
        // getNews and getArticlesByClassifyCode post what = 4 with a Map, so a handler receiving
        // both must check obj's type.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentClassifyCode", parentClassifyCode);
        ServiceResponseUtil.getWithoutToken("article/classifyList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("文章列表", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("文章列表", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("文章列表", "结果: " + serviceResponse.toString());
                   
                    return;
                }
				
                Object obj = serviceResponse.getData();
                // The initial empty list is replaced in both branches, so non-list data posts an
                // empty list rather than nothing.
                List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();;
                if (obj instanceof List<?>) {
                    retList = (List<Map<String, Object>>) serviceResponse.getData();
                } else {
                    retList = new ArrayList<Map<String, Object>>();
                }

                Message m = new Message();
                m.what = 4;
                m.obj = retList;
                handle.sendMessage(m);

            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("文章列表", "失败结果: " + error.getMessage());
            }
        });

    }

    /**
     * 按父code获取文章列表
     */
    public void getArticlesByParentClassifyCode(Handler handle, int page, int limit, String parentClassifyCode, String token) {
        // Same paging and token rules as getNews, with the request itself sent by
        // getArticlesByClassifyCode.
        Map params = new HashMap<String, String>();
        // The only differences from getNews are that parentClassifyCode is sent instead of
        // classifyCode and that a different endpoint is called.
        params.put("parentClassifyCode", parentClassifyCode);
        params.put("page", page + "");
        params.put("limit", limit + "");
        if(!TextUtils.isEmpty(token)){
            params.put("token", token);
        }
        // The raw map is passed into the Map<String, Object> parameter unchecked; every value in
        // it is a String at this point.
        getArticlesByClassifyCode(handle, params);
    }

    /**
     * The caller must supply the complete parameter map, including page and limit, because this
     * method sends it unchanged.
     */
    private void getArticlesByClassifyCode(final Handler handle, Map<String, Object> params) {
        ServiceResponseUtil.getWithoutToken("article/getArticlesByClassifyCode", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("文章列表", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("文章列表", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("文章列表", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String, Object> retMap = null;
                // As in getNews, a non-map reply becomes an empty map, so what = 4 is always
                // posted after a zero code.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    retMap = new HashMap<String, Object>();
                }

                Message m = new Message();
                m.what = 4;
                m.obj = retMap;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("文章列表", "失败结果: " + error.getMessage());
            }

        });
    }


    /**
     * 获取弹窗信息
     */
    public void getPopWindowMsg(final Handler handle, String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        // This request goes through get rather than getWithoutToken, and the token is also sent as
        // a parameter.
        ServiceResponseUtil.get("popWindow/getPopMsg", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse serviceResponse) {
                Log.i("弹窗信息", "结果: " + serviceResponse);
                if (serviceResponse==null) {
                    Log.i("弹窗信息", "返回结果为空");
                    return;
                }
                if (serviceResponse.getCode()!=0) {
                    Log.i("弹窗信息", "结果: " + serviceResponse.toString());
                    return;
                }
				
                Object obj = serviceResponse.getData();
                Map<String , Object> retMap = null;
                // Only map-shaped data is posted; any other shape ends the callback without a
                // message or a log beyond the raw response.
                if (obj instanceof Map<?, ?>) {
                    retMap = (Map<String, Object>) serviceResponse.getData();
                } else {
                    return;
                }

                Message m = new Message();
                // The what code comes from Constant.INT_POP_WINDOW_RES rather than a literal, so
                // the receiving Handler must compare against that constant.
                m.what = Constant.INT_POP_WINDOW_RES;
                m.obj = retMap;
                handle.sendMessage(m);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e("弹窗信息", "失败结果: " + error.getMessage());
            }
        });
    }

}
