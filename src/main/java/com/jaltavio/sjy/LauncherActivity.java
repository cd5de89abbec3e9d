/*
 * Launch screen that decides where the app goes next. onCreate stores the installed version name
 * in CacheData, asks ToutiaoService for guide banners and the latest version with this activity's
 * handler, and reads OpenInstall data for a promo code. Results arrive as messages on one
 * main-thread handler. A version map drives checkVersion, which either blocks behind a
 * forced-update dialog or fetches feature switches and schedules the splash message two seconds
 * later. That message opens the guide on first launch, or the main screen otherwise, and finishes
 * this activity.
 */
package com.jaltavio.sjy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.model.BannerModel;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.CommUtils;
import com.jaltavio.sjy.utils.FileUtils;
import com.jaltavio.sjy.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnBtnClickListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class LauncherActivity extends AppCompatActivity {
    //启动页

    private static final int HANDLER_SPLASH = 1001;//广告页
    /**
     * Set true once every guide download has been started; the images themselves arrive later
     * through message 2.
     */
    private boolean initGuidesFinished = false;
    private static final String SHARE_IS_FIRST = "isFirst";

    private List<BannerModel> mGuides = new ArrayList<>();



    ToutiaoService toutiaoService = new ToutiaoService();

    /**
     * Fallback download address used by the forced-update dialog when the version map has no
     * downloadUrl.
     */
    private String apkUrl = "https://download.example/uploads/soft/app_release.apk";

    /**
     * Created with the activity on the main thread, so every message is handled there, including
     * those posted from download threads. Returning false lets Handler's own handleMessage run
     * afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // Codes 100, 101 and 1 are not sent in this class; the handler is passed to the
                // toutiaoService requests in onCreate and checkVersion. Code 2 comes from
                // getItemPic and HANDLER_SPLASH from initView.
                case 100:
                    //检查版本
                    Map<String,Object> versionMap = (Map<String, Object>) msg.obj;
                    checkVersion(versionMap);
                    break;
                case 101:
                    //获取版本功能开关
                    List banners = (List) msg.obj;
                    CacheData.initVersionSwitch(banners, null);

                    break;
                case HANDLER_SPLASH:
                    //引导页




                    if(isFirst()){
                        startActivity(new Intent(LauncherActivity.this,GuideActivity.class));
                    }else{
                        startActivity(new Intent(LauncherActivity.this,MainActivity.class));
                    }
                    // Finishing takes the launcher off the back stack, so pressing back on the
                    // next screen does not return here.
                    finish();

                    break;
                case 1:
                    //初始化引导页
                    List<BannerModel> mGuides = (List<BannerModel>)msg.obj;
                    initGuides(mGuides);
                    break;
                case 2:
                    //图片
                    Bitmap bitmap = (Bitmap)msg.obj;
                    int index = msg.arg1;
                    showPic(bitmap,index);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Equal version names, or unequal ones whose forceFlag is not "1", both fetch feature switches
     * and schedule the splash. For example, current "2.1.0", new "2.2.0" and forceFlag "0" still
     * move on without updating.
     */
    private void checkVersion(Map<String,Object> versionMap) {

        final String newVersionCode = (String) versionMap.get("newVersionCode");
        if (CacheData.versionCode.equalsIgnoreCase(newVersionCode)) {
            //更新版本和当前版本一致
            toutiaoService.getVersionFunList(handler);
            initView();
            return;
        }
        String forceFlag = (String) versionMap.get("forceFlag");
        //强制更新
        if ("1".equalsIgnoreCase(forceFlag)) {
            // With forceFlag "1" the only way forward is the confirm button, which starts the
            // download; the splash message is never scheduled.
            AlertDialog ad = new AlertDialog.Builder(this).setMessage("请更新APP版本!,当前版本：[" + CacheData.versionCode + "]，最新版本：[" + newVersionCode + "]").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String downloadUrl = (String) versionMap.get("downloadUrl");
                    if (TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = apkUrl;
                    }
                    String versionDesc = (String) versionMap.get("versionDesc");
                    UpdateAppUtils.init(LauncherActivity.this);
                    updateApk(downloadUrl, versionDesc);

                }
            }).create();
            ad.setCanceledOnTouchOutside(false);
            // Back does not dismiss it either: the update is forced.
            ad.setCancelable(false);
            ad.show();
        } else {
            toutiaoService.getVersionFunList(handler);
            initView();
        }
    }

    /**
     * Downloads only after the library's Wi-Fi check, skips MD5 verification and shows a
     * notification. Pressing cancel in the update UI ends the whole process with System.exit(0),
     * so a forced update cannot be skipped.
     */
    private void updateApk(String url, String desc) {

        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(false);
        updateConfig.setShowNotification(true);
        updateConfig.setShowDownloadingToast(false);
        updateConfig.setAlwaysShowDownLoadDialog(true);
        updateConfig.setThisTimeShow(true);
        updateConfig.setNotifyImgRes(R.mipmap.logo);
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUpdateLogoImgRes(R.mipmap.logo);
        uiConfig.setUiType("PLENTIFUL");
        UpdateAppUtils
                .getInstance()
                .apkUrl(url)
                .updateTitle("应用更新")
                .updateContent(desc)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setCancelBtnClickListener(new OnBtnClickListener() {
                    @Override
                    public boolean onClick() {
                        System.exit(0);
                        return false;
                    }
                })
                .update();
    }

    /**
     * Tries the listed store packages in order and opens this app's detail page in the first one
     * installed. If none is installed it opens a web page, but only when some activity can handle
     * it, which avoids an ActivityNotFoundException.
     */
    private void gotoAppMarket() {
        List<String> marketPkgs = Arrays.asList(
                "com.baidu.appsearch", "com.xiaomi.market", "com.huawei.appmarket", "com.oppo.market", "com.bbk.appstore");
        for (int i = 0; i < marketPkgs.size(); i++) {
            String pkg = marketPkgs.get(i);
            boolean isInstalled = isAvilible(this, pkg);//先判断手机上是否安装了某个应用市场

            if (isInstalled) {

                launchAppDetail(this, "com.jaltavio.sjy", pkg);
                return;
            }
        }
        //如果手机上没有安装任何一个应用市场
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://appgallery.huawei.com/#/app/C102878447"));
        if (intent.resolveActivity((getPackageManager())) != null){
            startActivity(intent);
        }
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies every installed package name into a list and tests membership, a linear scan repeated
     * for each store gotoAppMarket checks. A null package list yields false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Starts one download thread per guide entry and passes its list position, so the cached image
     * keys line up with CacheData.mGuides.
     */
    private void initGuides(List<BannerModel> mGuides) {
        CacheData.mGuides = mGuides;
        for(int i =0;i< mGuides.size();++i){
            getItemPic(mGuides.get(i).getImageUrl(),i);
        }
        initGuidesFinished=true;
    }

    /**
     * Runs on the main thread through message 2. The key is the index as text, so position 0 is
     * stored under "0", and a repeated index replaces the earlier drawable.
     */
    public void showPic(Bitmap pic, int index) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),pic);
        CacheData.guideBmMap.put(index+"",bitmapDrawable);
    }

    /*
     * 获取引导页图片
     */
    private void getItemPic(final String url, final int position){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it loads over the network. The bitmap goes back
                // to the handler with its position in arg1.
                Bitmap bmp = CommUtils.getURLimage(url);
                Message message = new Message();
                message.what = 2;
                message.obj = bmp;
                message.arg1 = position;
                System.out.println("000");
                handler.sendMessage(message);
            }
        }).start();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Runs before the requests below, so CacheData.versionCode is set before any version reply
        // reaches checkVersion's comparison.
        getVersion();

        toutiaoService.getBanners(handler, "android_init_page");
        //判断版本
        toutiaoService.getNewVersionCode(handler);

        getInstallData();
    }


    /**
     * Keeps only the part before the first hyphen, unless the hyphen is the first character:
     * "2.1.0-beta" becomes "2.1.0", while "-x" stays whole. If the lookup fails,
     * CacheData.versionCode keeps its previous value.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            if(version.indexOf("-") > 0){
                version = version.substring(0,version.indexOf("-"));
            }
            CacheData.versionCode = version;
            return "版本：" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "找不到版本号";
        }
    }


    private void initView() {

        // Keeps the launch screen up for two seconds before message 1001 navigates away.
        handler.sendEmptyMessageDelayed(HANDLER_SPLASH, 2000);//启动页 时间

    }

    /**
     * 判断是否是第一次开启应用
     */
    private boolean isFirst() {
        // Any value other than "0", including a missing one, counts as a first launch. That case
        // writes "0" at once, so the call has a side effect and a later call returns false.
        String isFirstStr = FileUtils.getValueFromSp(LauncherActivity.this,SHARE_IS_FIRST);
        if(!"0".equalsIgnoreCase(isFirstStr)){
            Map<String,String> isFirstMap = new HashMap<>();
            isFirstMap.put(SHARE_IS_FIRST,"0");
            FileUtils.storeToSp(this,isFirstMap);
            return true;
        }else{
            return false;
        }
    }

    /**
     * The callback fires later. Only a non-empty data string is parsed as JSON, and its promoCode
     * value, which may be absent, is saved under Constant.USER_PROMOCODE.
     */
    private void getInstallData() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(    AppData appData) {
                //获取自定义数据
                String bindData = appData.getData();
                String promoCode = "";
                Log.i("OpenInstall", "getInstall : installData = " + appData.toString());
                if (!TextUtils.isEmpty(bindData)) {
                    JSONObject jsonObject = JSON.parseObject(bindData);
                    promoCode = jsonObject.getString("promoCode");
                    SharedPreferencesUtil.put(Constant.USER_PROMOCODE, promoCode);

                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A launcher left before its delay is over starts no next screen.
        handler.removeMessages(HANDLER_SPLASH);
    }

}
