/*
 * Opens a tweet-share page in a WebView and closes itself once the page moves on to the completion
 * URL. The address comes from the SHARE_URL extra; an empty or missing one finishes the activity
 * before any layout is set. The loading view is visible while a page loads. On reaching the
 * completion address, the activity shows a success toast and returns RESULT_OK to the caller.
 */
package com.lordavia.timerhelper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.utils.ToastUtils;

//推特网页分享
public class TwitterShareActivity extends FragmentActivity {
    /**
     * Intent extra key for the address to open.
     */
    public static final String SHARE_URL = "SHARE_URL";
    private WebView mWebView;
    private View mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(SHARE_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_twitter_share);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setWebViewClient(new MyWebViewClient());
        mProgressBar = findViewById(R.id.loading_layout);

        mWebView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // INVISIBLE keeps the loading view's space in the layout.
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every other link itself. Returning true
            // stops the completion page from loading while the activity finishes.
            boolean isOverriden = false;
            if (url.contains("twitter.com/intent/tweet/complete")) {
                ToastUtils.showCenter(getApplicationContext(),getString(R.string.share_success));
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
                isOverriden = true;
            }
            return isOverriden;
        }
    }
}
