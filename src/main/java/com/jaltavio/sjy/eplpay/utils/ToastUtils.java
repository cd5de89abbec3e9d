package com.jaltavio.sjy.eplpay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltavio.sjy.App;

/**
 * Toasts from any thread: each one is posted to the main thread, with the context Utils was
 * given or else the App's.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** Shows nothing for null or empty text, such as a throwable without a message. */
    public static void showLongSafe(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            show(text, Toast.LENGTH_LONG);
        }
    }

    private static void show(final CharSequence text, final int duration) {
        final Context context = Utils.getContext() != null ? Utils.getContext() : App.getInstance();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
