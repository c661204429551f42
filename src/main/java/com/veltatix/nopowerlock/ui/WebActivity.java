package com.veltatix.nopowerlock.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

/**
 * Shows a web page: the privacy policy and the user agreement (extras "url" and "type").
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int getResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void doWork() {
        // The back arrow just closes the page.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The page comes from the "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
