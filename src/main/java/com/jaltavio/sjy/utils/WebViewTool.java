/*
 * Keeps one application-wide map from URL string to JaltavioWebView, so a view can be looked up
 * again by the URL it was registered under. removeWebView only detaches a view from its parent,
 * while destoryAll stops loading and empties the map.
 */
package com.jaltavio.sjy.utils;

import android.view.ViewGroup;

import com.jaltavio.sjy.model.JaltavioWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * WebView管理类
 *
 */
public class WebViewTool {
    /**
     * Holds at most one view per URL: putting a second view under the same URL replaces the first.
     */
    private Map<String, JaltavioWebView> webViews = new HashMap<>();

    private WebViewTool() {
    }


    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialization ensures only one exists.
     */
    private static class LazyHolder {
        private static final WebViewTool INSTANCE = new WebViewTool();
    }

    public static final WebViewTool getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this tool's state.
     */
    public Map<String, JaltavioWebView> getWebViews() {
        return webViews;
    }

    public void putWebView(String url, JaltavioWebView webView) {
        webViews.put(url, webView);
    }

    public JaltavioWebView getWebView(String url) {
        JaltavioWebView webView = webViews.get(url);
        if (webView != null) {
            return webView;
        } else {
            return null;
        }

    }

    public void destoryAll() {
        Iterator<Map.Entry<String, JaltavioWebView>> iterator = webViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JaltavioWebView> webViewItem = iterator.next();
            JaltavioWebView webView = webViewItem.getValue();
            webView.stopLoading();
            iterator.remove();
        }
    }

    /**
     * Detaches the view from its parent, if it has one, but keeps its map entry.
     */
    public void removeWebView(JaltavioWebView jaltavioWebView) {
        if (jaltavioWebView != null) {
            ViewGroup parent = (ViewGroup) jaltavioWebView.getParent();
            if (parent != null) {
                parent.removeView(jaltavioWebView);
            }
        }
    }

}
