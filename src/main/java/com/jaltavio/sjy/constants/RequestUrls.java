/*
 * Collects the relative paths of HTTP endpoints and H5 page routes as string constants. The API
 * paths have no host and no leading slash, so whatever issues the request must join them to a base
 * address. The H5 routes carry fixed query parameters and the app version code, and have no prefix
 * either.
 */
package com.jaltavio.sjy.constants;

import com.jaltavio.sjy.model.CacheData;

/**
 * 所有http访问url的配置。。
 */
public class RequestUrls {
    /**
     * URL_GET_SPLASH below already holds a query string, so any further parameter added to it must
     * start with "&", not "?".
     */
    public final static String BANNER_LIST = "news/newsList";
    public final static String CLASSIFY_LIST = "article/classifyList";
    public static final String NEWS_LIST = "article/articleList";
    public final static String LEAGUE_LIST = "series/getLeague";
    public final static String GAME_LIST = "series/getGames";
    /**
     * MATCH_LIST further down holds the same path as SERIES_LIST, so either name reaches the same
     * endpoint.
     */
    public final static String SERIES_LIST = "series/getSeriesList";
    public final static String LIVE_ROOM_LIST = "series/getRoomList";
    public final static String LIVE_ROOM_DETAIL = "series/getRoom";
    public final static String NOTIFY_LIST = "ws/notice/list";
    public final static String CLIENT_VERSION_URL = "clientVersion/newClientVersion";
    public final static String VERSION_URL = "clientVersion/versionDetailList";
    public final static String MATCH_LIST = "series/getSeriesList";
    public final static String POP_WINDOW_URL = "popWindow/getPopMsg";
    public final static String HOT_EXPERT = "expert/getExperts";
    public final static String SERIES_DETAIL_INFO_URL = "series/getSeriesInfo";
    public final static String EXPERT_ARTICLES = "expertArticle/getNewExpertArticles";
    public final static String ARTICLE_READ = "article/read";
    public final static String GET_ARTICLE_BY_CLASSIFYCODE="article/getArticlesByClassifyCode";
    public final static String ACCOUNT_AMOUNT="cusAccountBook/getAccountBalances";
    public final static String LOGIN_INFO="login/loginInfo";
    public final static String ALIPAY_LIFE_NO_SIGN_URL = "aliPay/aliPaySign";
    public final static String EPAY_LINKS_SIGN_URL = "epaylinks/epaylinksSign";
    public final static String ALLINPAY_ADD_ORDER="allinpay/allinpay";
    public final static String ALIPAY_SIGN_URL = "aliPay/aliAppPay";
    public final static String EPAY_LIFE_NO_ADD_ORDER="epaylinks/aliJSAPIPay";
    public final static String ALIPAY_GET_USER_ID = "epaylinks/getAccessTokenAndUserId";
    public final static String URL_GET_SPLASH = "news/newsList?newsCatalog=android_init_page";
    public final static String ADD_SERIES_ORDER = "esport/addOrder";

    //h5页面跳转的地址(未加前缀)
    public static final String RECHARGE_URL = "/#/recharge?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    /**
     * Ends with "&articleId=", so callers append the article id directly.
     */
    public static final String NEWS_DETAIL_URL = "/#/newsDetail?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode+"&articleId=";
    public static final String ME_URL = "#/mine?fromSrcType=android&funType=assignedUrl&target=me&versionCode="+ CacheData.versionCode;
    public static final String MATCH_DATA_URL = "/#/matchData?fromSrcType=android&funType=assignedUrl&versionCode="+ CacheData.versionCode;
    public static final String EXPERT_RANKING = "#/expertRanking?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    public static final String EXPERT_ANSWER = "#/answer?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    public static final String EXPERT_COPYHALL = "#/copyHall?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    public static final String MY_EXPERT = "/#/myExpert?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    /**
     * Ends with "&expertId=", so the expert id is appended as is.
     */
    public static final String EXPERT_INFO = "/#/expertDetail?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode+"&expertId=";
    public static final String EXPERT_PROGRAM = "#/program?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    public static final String ORDER_DETAIL="#/orderDetail?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    /**
     * Ends with "&seriesId=", so the caller appends the series id to complete the route.
     */
    public static final String MATCH_DETAIL_URL = "/#/raceDetail?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode+"&seriesId=";
    public static final String MATCH_RESULT_URL = "/#/raceResult?fromSrcType=android&funType=backToLast&versionCode="+ CacheData.versionCode;
    public static final String CHAT_URL = "#/sailiao?fromSrcType=android&funType=assignedUrl&versionCode="+ CacheData.versionCode;


}
