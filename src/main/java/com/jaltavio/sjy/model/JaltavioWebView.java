/*
 * Adds nothing to WebView; it only offers the constructor that layout inflation calls.
 */
package com.jaltavio.sjy.model;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JaltavioWebView extends WebView {

    public JaltavioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
