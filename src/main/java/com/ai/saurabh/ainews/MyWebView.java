package com.ai.saurabh.ainews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Article screen: shows the page at the URL extra in a WebView, titled with the TITLE extra.
 */
public class MyWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("TITLE"));
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
