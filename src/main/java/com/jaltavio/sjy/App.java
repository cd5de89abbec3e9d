/*
 * Sets process-wide defaults and SDK setup for the Android application. A static block registers
 * classic header and footer factories for every SmartRefreshLayout. onCreate installs a crash
 * handler, a StrictMode VM policy, LeakCanary, MobSDK and OpenInstall. Throwables passed to the
 * handler are posted to the main looper and sent as a crash report through Retrofit. The static
 * instance and the Bitmap field let other code reach the application and pass a bitmap between
 * screens.
 */
package com.jaltavio.sjy;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.fm.openinstall.OpenInstall;
import com.jaltavio.sjy.model.CrashtBean;
import com.jaltavio.sjy.model.Video;
import com.jaltavio.sjy.utils.Cockroach;
import com.jaltavio.sjy.utils.UserApiService;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.leakcanary.LeakCanary;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    /**
     * Set only in onCreate after the LeakCanary check, so getInstance returns null before onCreate
     * runs and in the heap-analyzer process.
     */
    private static App app;
    /**
     * Plain holder: the last bitmap set stays referenced for the life of the process.
     */
    private Bitmap bitmap;

    static {
        //静态代码块定义了全局的Header构造器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override

            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //静态代码块定义了全局的Footer构造器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first, so throwables raised during the SDK setup below already reach the
        // reporting handler.
        catchException();
        // Builds a VM policy with no detections enabled and replaces any earlier one for the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // In the separate analyzer process onCreate stops here, so the SDKs below are not
        // initialized and app stays null.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        MobSDK.init(this);
        app = this;
        OpenInstall.init(this);
    }

    public static App getInstance() {
        return app;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    private void catchException() {

        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {

                // Posting to the main looper runs the report on the UI thread whatever thread
                // failed. The catch drops anything thrown while reporting, so a failing report
                // does not raise a new error.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            reportErrorInfo(thread, throwable);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }


    public void reportErrorInfo(Thread thread, Throwable throwable) throws UnsupportedEncodingException {

        // A new Retrofit instance and service proxy are built for each report. The call is
        // enqueued, so it runs asynchronously, and both callbacks ignore the result.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()) //解析方法
                .build();//创建 Retrofit 实例
        UserApiService api = retrofit.create(UserApiService.class);
        CrashtBean bean = new CrashtBean();
        bean.setVersionName("Android");
        bean.setCrashMessage(Cockroach.obtainErrorLog(throwable));
        Call<Video> reportCall = api.crashReport(bean);  //上报crash
        reportCall.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {

            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {

            }
        });

    }

}
