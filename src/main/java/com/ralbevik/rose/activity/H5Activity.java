/*
 * Shows a fixed web page in a WebView taken from the activity's layout; the address is hard-coded
 * and loaded once, when the activity is created.
 */
package com.ralbevik.rose.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralbevik.rose.R;

public class H5Activity extends BaseActivity2 {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rose_activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("http://mall.shop.example/mall/zh-CN/beijing/KH083000100");

    }
}
