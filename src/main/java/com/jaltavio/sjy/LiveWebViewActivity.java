/*
 * Shows a web page in a JaltavioWebView with JavaScript on and media allowed to start without a
 * tap, loading the URL the caller put in the "url" extra; the view is destroyed with the activity.
 */
package com.jaltavio.sjy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.jaltavio.sjy.model.JaltavioWebView;

/**
 * 视频播放页: plays the "url" extra in a web view.
 */
public class LiveWebViewActivity extends AppCompatActivity {
    private JaltavioWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_webview);
        webView = (JaltavioWebView) findViewById(R.id.web_live);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this, the page's video would wait for a user tap before playing.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the page and its media stop together with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
