/*
 * Fetches three kinds of expert-page data from the server and hands each result to a
 * caller-supplied Handler as a Message. The message codes are: what 1 for a list of BannerModel,
 * what 2 for the hot-experts data map, and what 3 for one page of articles. Each method builds a
 * query map and calls ServiceResponseUtil.getWithoutToken with an anonymous callback. Only the
 * callback posts the message, so the caller learns of results through the Handler and not by
 * return value. A null response, a non-zero code, a data value of the wrong shape or a failure is
 * only logged, and nothing is posted.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaltavio.sjy.model.BannerModel;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportService {

    /**
     * Used only to read the stored "token" through FileUtils when building the expert and article
     * queries.
     */
    Context context;


    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public ExportService(Context context) {
        this.context = context;
    }

    /**
     * Asks for the news catalog "expert_page" and turns each returned entry into a BannerModel.
     * Unlike the other two requests, it never adds the stored token.
     */
    public void getBanners(Handler handle) {
        // Created on every call and captured by the callback, so separate calls never share or mix
        // their banner lists.
        final List repList = new ArrayList();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsCatalog", "expert_page");


        ServiceResponseUtil.getWithoutToken("news/newsList", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("获取专家页面轮播图", "结果: "+ response);
                if(response != null){
                    // The data must be a List; a Map or any other shape takes the logging branch
                    // just as a non-zero code does.
                    if(response.getCode() == 0 && response.getData() instanceof List) {

                        List<Map<String, Object>> bannerMaps = (List<Map<String, Object>>)response.getData();
                        // One message is posted once every banner is in the list. An empty
                        // result list posts nothing at all.
                        for(int i = 0; i < bannerMaps.size();i++){
                            Map<String, Object> bannerMap = bannerMaps.get(i);
                            BannerModel bannerModel = new BannerModel();
                            // Tips are always blank. The casts expect String values, and a key
                            // missing from an entry leaves that field null.
                            bannerModel.setTips("");
                            bannerModel.setImageUrl((String) bannerMap.get("rotationImg"));
                            bannerModel.setNewsEntranceUrl((String) bannerMap.get("newsEntranceUrl"));
                            repList.add(bannerModel);
                        }
                        if(!repList.isEmpty()){
                            Message message = new Message();
                            message.what = 1;
                            message.obj = repList;
                            handle.sendMessage(message);
                        }
                    }else{
                        Log.i("获取专家页面轮播图", "结果: "+ response.toString());
                    }
                }else{
                    Log.i("获取专家页面轮播图", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("获取专家页面轮播图", "失败结果: "+ t.getMessage());
            }
        });
    }

    /**
     * Asks for page 1 with a limit of 5, sorted by "focusNum". The whole data map is posted
     * unchanged as what 2, so the receiver does its own unpacking.
     */
    public void getHotExperts(Handler handle){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", "5");
        params.put("page", "1");
        params.put("sort", "focusNum");

        // TextUtils.isEmpty treats both null and "" as absent, so the "token" parameter is sent
        // only when a non-empty value is stored.
        String token = FileUtils.getValueFromSp(context, "token");
        if(!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        ServiceResponseUtil.getWithoutToken("expert/getExperts", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("热门专家", "结果: "+ response);
                if(response != null){
                    // Here the data must be a Map; a List reply is logged and not posted.
                    if(response.getCode() == 0 && response.getData() instanceof Map){
                        Map<String, Object> experts = (Map<String, Object>)response.getData();
                        Message message = new Message();
                        message.what = 2;
                        message.obj = experts;
                        handle.sendMessage(message);
                    }else {
                        Log.i("获取热门专家", "结果: "+ response.toString());
                    }
                }else {
                    Log.i("获取热门专家", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("获取热门专家", "失败结果: "+ t.getMessage());
            }
        });

    }

    /**
     * Requests one page of ten articles in the given sort order and posts the data map as what 3.
     */
    public void getExpertArticles(Handler handle, int page, String sort){
        Map<String, Object> params = new HashMap<String, Object>();
        // The page number is sent as text, so page 2 becomes "2". The sort value is put in as
        // given, including null.
        params.put("page", ""+page);
        params.put("limit", "10");
        params.put("sort", sort);

        // As in getHotExperts, the token is added only when a non-empty one is stored.
        String token = FileUtils.getValueFromSp(context, "token");
        if(!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        ServiceResponseUtil.getWithoutToken("expertArticle/getNewExpertArticles", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse response) {
                Log.i("专家方案", "结果: "+ response);
                if(response != null){
                    if(response.getCode() == 0 && response.getData() instanceof Map){
                        Map<String, Object> resultMap = (Map<String, Object>)response.getData();
                        Message message = new Message();
                        message.what = 3;
                        message.obj = resultMap;
                        handle.sendMessage(message);
                    }else {
                        Log.i("专家方案", "结果: "+ response.toString());
                    }
                }else {
                    Log.i("专家方案", "返回结果为空");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("专家方案", "失败结果: "+ t.getMessage());
            }
        });
    }

}
