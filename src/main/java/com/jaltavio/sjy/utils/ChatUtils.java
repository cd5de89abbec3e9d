/*
 * Holds the chat server's WebSocket URL and a helper that shows a long toast.
 */
package com.jaltavio.sjy.utils;

import android.content.Context;
import android.widget.Toast;

public class ChatUtils {
    public static final String ws = "wss://203.0.113.10:20160/imserver/";

    public static void showToast(Context context,String content){
        Toast.makeText(context,content, Toast.LENGTH_LONG).show();
    }
}
