/*
 * Runs one chat socket per service instance. The first start command that carries an intent builds
 * a client for Constant.ws plus the room id and connects it on a background thread; later start
 * commands reuse that client. Received text is broadcast with ACTION_CONTENT, raw, under
 * "message". Bound components reach the service through the binder to call sendMsg, and onDestroy
 * closes the client and clears it.
 */
package com.jaltavio.sjy.im;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jaltavio.sjy.Constant;

import java.net.URI;

/**
 * 直播间聊天服务: connects to the chat socket of the room in the start intent's "roomId", sends
 * what the room's user types and broadcasts each message it receives.
 */
public class JWebSocketClientService extends Service {
    public static final String ACTION_CONTENT = "com.jaltavio.sjy.servicecallback.content";
    public JWebSocketClient client;
    private final JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check stops a second start from opening a second socket; a null intent, which a
        // sticky restart delivers, opens none.
        if (client == null && intent != null) {
            initSocketClient(intent.getStringExtra("roomId"));
        }
        // START_STICKY asks the system to restart the service after it is killed, and it then
        // delivers a null intent.
        return START_STICKY;
    }

    private void initSocketClient(String roomId) {
        client = new JWebSocketClient(URI.create(Constant.ws + roomId)) {
            @Override
            public void onMessage(String message) {
                Intent intent = new Intent(ACTION_CONTENT);
                intent.putExtra("message", message);
                sendBroadcast(intent);
            }
        };
        // A final local copy is captured so the thread connects this client even if the field is
        // replaced or cleared in the meantime.
        final JWebSocketClient connecting = client;
        new Thread() {
            @Override
            public void run() {
                try {
                    // connectBlocking waits for the handshake, and network work must not run on
                    // the main thread, hence the separate thread.
                    connecting.connectBlocking();
                } catch (InterruptedException e) {
                    Log.e("JWebSocketClientService", "连接中断", e);
                }
            }
        }.start();
    }

    public void sendMsg(String msg) {
        // Messages sent before the handshake completes, or after close, are dropped without
        // notice.
        if (client != null && client.isOpen()) {
            client.send(msg);
        }
    }

    /** Also called by the live room when it leaves, so a second call does nothing. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.close();
            client = null;
        }
    }
}
