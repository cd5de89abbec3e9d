/*
 * Holds shared preference keys, request paths, server addresses and share-type codes. The four
 * server strings are read from string resources through WordUtil once, when the class is first
 * initialized.
 */
package com.jaltavio.sjy;

import com.jaltavio.sjy.utils.WordUtil;

public class Constant {


    /**
     * 年龄检测 当天记录
     */
    public static final String DATE_KEY = "showYouthModelDate";
    /**
     * 用户记录 推广码
     */
    public static final String USER_PROMOCODE = "user_promoCode";

    public static final String URL_GET_SPLASH = "news/newsList?newsCatalog=android_init_page";

    public static final String URL = WordUtil.getString(R.string.http_server_url);
    public static final String BASE_URL = WordUtil.getString(R.string.base_url);
    public static final String ws = WordUtil.getString(R.string.ws);
    public static final String NOTIFY_WS = WordUtil.getString(R.string.notify_ws);

    public static final int INT_POP_WINDOW_RES = 220;

    //微信AppId
    public static String MOBILE_APPID = "YOUR_WECHAT_APP_ID";


    /**
     * Groups the key strings for one screen's title, message and thumbnail data.
     */
    public static class ShowMsgActivity {

        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

    /**
     * 微信分享
     */
    public static final int SHARE_WECHAT = 1;
    /**
     * Sits between the two WeChat codes, so the three share targets are numbered 1 to 3.
     */
    public static final int SHARE_QQ = 2;
    /**
     * 微信朋友圈分享
     */
    public static final int SHARE_WECHAT_CIRCLE = 3;
}
