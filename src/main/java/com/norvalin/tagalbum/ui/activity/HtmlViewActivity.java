package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one HTML page (extra "file", a URL such as file:///android_asset/html/privacy.html) under
 * the title given as extra "title"; AppUtils opens the agreement and privacy pages with it.
 */
public class HtmlViewActivity extends AppCompatActivity {
    public static int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("file"));
    }
}
