/*
 * Wraps the Java-WebSocket client so that each socket event writes a line to the error log under
 * one tag. Subclasses override onMessage to handle incoming text, as the chat service does.
 */
package com.jaltavio.sjy.im;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * A WebSocket client that logs; users override onMessage to take what arrives.
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // The exception is passed to the log so that its stack trace is kept.
        Log.e("JWebSocketClient", "onError()", ex);
    }
}
