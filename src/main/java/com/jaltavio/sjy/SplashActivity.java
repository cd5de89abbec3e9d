/*
 * Shows a splash image fetched from the server, then opens MainActivity. onCreate lets the layout
 * draw behind the system bars and starts an asynchronous request for the splash list. The callback
 * reads the first entry's rotationImg address and sends it to the handler as message 1. On
 * failure, or when no address is found, it sends message 0 with no bitmap. Message 1 starts a
 * worker thread that downloads the image and sends message 0 with the result. Message 0 shows that
 * bitmap or the bundled default, stores it in the App singleton and schedules the delayed move to
 * MainActivity.
 */
package com.jaltavio.sjy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.jaltavio.sjy.utils.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash
 */
//Activity 标题栏 状态栏重合
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds counted from when the image is settled, not from launch, so the splash
     * lasts the network time plus two seconds.
     */
    private  static int SPLASH_TIMER=2000;//设置闪屏时长
    /**
     * Asks the news list endpoint for the catalog used by the Android start page;
     * parseJsonWithJsonObject reads the image address from its reply.
     */
    private final String reqSplashUrl=Constant.BASE_URL+"news/newsList?newsCatalog=android_init_page";
    private ImageView imgBak;//背景图片
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {//判断标志位
                case 0:
                    System.out.println("0000");
                    Bitmap bitmap=(Bitmap)msg.obj;
                    // A null bitmap means the download or decode failed; the default resource is
                    // shown and its bitmap is taken back out of the ImageView, so App still
                    // receives a non-null image.
                    if(bitmap==null){
                        imgBak.setImageResource(R.mipmap.default_splash);
                        bitmap=((BitmapDrawable)imgBak.getDrawable()).getBitmap();

                    }else{
                        imgBak.setImageBitmap(bitmap);
                    }
                    // Reached on both branches, so App gets either the downloaded or the default
                    // bitmap before navigation is scheduled.
                    App.getInstance().setBitmap(bitmap);
                    tranToNextActivity();
                    break;
                case 1:
                    System.out.println("1111");
                    String url=(String)msg.obj;
                    // A null address gets the same default-image handling as case 0; otherwise
                    // navigation waits for the download to come back as message 0.
                    if(url==null){
                        imgBak.setImageResource(R.mipmap.default_splash);
                        Bitmap defaultBitmap=((BitmapDrawable)imgBak.getDrawable()).getBitmap();
                        App.getInstance().setBitmap(defaultBitmap);
                        tranToNextActivity();
                    }else{//存在链接地址再次请求获取图片资源
                        getSplashBmp(url);
                    }
                    break;
            }
        }
    };

    /**
     * 发送延时handler进行页面跳转。
     */
    private void tranToNextActivity(){
        // A new Handler on the calling thread runs the jump once the delay passes; finish()
        // removes the splash so Back does not return to it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_TIMER);
    }

    /**
     * 根据请求到的图片Bitmap地址再次请求获取Bitmap显示到前端并保存到本APP。
     */
    private void getSplashBmp(final String url){
        // The download blocks, so it runs on its own thread and hands the result, possibly null,
        // back to handle as message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap=getURLimage(url);
                Message msg=new Message();
                msg.what=0;
                msg.obj=bitmap;
                //存储图片和启动应用
                System.out.println("000");
                handle.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        imgBak=(ImageView) findViewById(R.id.imgBak);
        // From Lollipop on, the layout extends under the status and navigation bars, the
        // navigation bar is hidden and the status bar is made transparent so the image fills the
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT); }
        reqSplashBmpAddress();//获取欢迎图片地址
    }

    /**
     * 获取欢迎界面的图片地址
     *
     */
    private void reqSplashBmpAddress() {//广告链接
        // The callback may run off the main thread, so each outcome is posted to handle instead of
        // touching views here.
        HttpUtil.sendRequestWithOkhttpAsyn(reqSplashUrl, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request falls back to the default image through message 0 with a null
                // payload.
                System.out.println("fail call");
                Message msg=new Message();
                msg.what=0;
                msg.obj=null;
                System.out.println("000");
                handle.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String url = getSplashUrl(response);//解析图片地址
                // Only a non-null address goes on as message 1; a missing one skips the download
                // and goes straight to the default image.
                if(url!=null){
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=url;
                    System.out.println("111");
                    handle.sendMessage(msg);
                }else{
                    Message msg=new Message();
                    msg.what=0;
                    msg.obj=url;
                    System.out.println("000");
                    handle.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 从欢迎界面图片地址请求返回中解析图片url
     */
    @Nullable
    private String getSplashUrl(Response response) {
        try {
            return parseJsonWithJsonObject(response);//解析json
        } catch (IOException e) {
           e.printStackTrace();
        }
        return null;
    }

    //解析json
    private String parseJsonWithJsonObject(Response response) throws IOException {
        // The body can be read only once, so it is kept as a string before parsing.
        String content=response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The value is discarded, but the call throws if the reply lacks code, which lands in
            // the catch and yields null.
            jsonObject.getString("code");
            // data is read as text and parsed again as an array, so it may be either a JSON array
            // or a string holding one.
            content = jsonObject.getString("data");
            JSONArray jsonArray = new JSONArray(content);
            // An empty array returns null and the default image is used. If the first object of
            // data has rotationImg set to an image address, that address is returned and later
            // entries are ignored.
            if(jsonArray.length()>0){
                return jsonArray.getJSONObject(0).getString("rotationImg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
    * @Desc 根据url获取图片资源
    */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            // Only the connect step is bounded, at six seconds.
            conn.setConnectTimeout(6000);// 设置超时时间
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            // decodeStream returns null for data it cannot decode, and any exception above also
            // leaves bmp null, so callers get null on every failure.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
