package com.jaltavio.sjy.model;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局缓存: state the screens share while the app runs.
 */
public class CacheData {
    /** The installed version name, cut at its first "-". */
    public static String versionCode = "";
    /** 引导页 and their images by index. */
    public static List<BannerModel> mGuides = new ArrayList<>();
    public static Map<String, BitmapDrawable> guideBmMap = new HashMap<>();
    /** 功能开关: funCode to funStatus; "-1" disables the function. */
    public static Map<String, String> versionSwitchMap = new HashMap<>();
    /** The expert tab's selected segment, -1 before the tab is first built. */
    public static int currentSegmentTab = -1;
    public static List<JaltavioListTouTiaoVideoPlayerController> toutiaoVideoControllerList = new ArrayList<>();
    public static List<JaltavioListTouTiaoVideoPlayerController> newsVideoControllerList = new ArrayList<>();
    public static List<JaltavioListVideoPlayerController> videoControllerList = new ArrayList<>();

    /**
     * Fills versionSwitchMap from the switch list ({funCode, funStatus} maps), and hides the
     * bottom navigation item whose id is named after a disabled funCode (FUN_MENU_EXPERT hides
     * fun_menu_expert). The navigation may be null.
     */
    public static void initVersionSwitch(List<Map<String, Object>> list, BottomNavigationView navigationView) {
        for (Map<String, Object> item : list) {
            String funCode = (String) item.get("funCode");
            String funStatus = (String) item.get("funStatus");
            versionSwitchMap.put(funCode, funStatus);
            if (navigationView == null) {
                continue;
            }
            int id = navigationView.getResources().getIdentifier(funCode.toLowerCase(), "id", navigationView.getContext().getPackageName());
            MenuItem menuItem = id == 0 ? null : navigationView.getMenu().findItem(id);
            if (menuItem != null) {
                menuItem.setVisible(!"-1".equals(funStatus));
            }
        }
    }

    /** 停止视频播放: releases whichever list player is playing. */
    public static void stopVideoPlay() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
