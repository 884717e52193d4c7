/*
 * Shows a news page in a WebView whose URL comes from the "param_url" extra, with a progress bar
 * shown while each page loads. Links containing "code=" open DetailsActivity with that code
 * instead of loading, and the comment button opens CommentActivity for the news id from the
 * intent. init must bind the views before the WebView and the button are set up, because both
 * setup steps use those fields.
 */
package com.ng.mangazone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;

public class NewsContentActivity extends BaseActivity{
    private ProgressBar progressBar;
    private WebView webView;
    private ImageView commentButton;
    /**
     * Assigned in initWebView and used by the comment button's click handler.
     */
    private Context mContext;

    public static final String KEY_URL = "url";
    public static final String NEWS_ID = "newsid";
    private String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        init();
    }

    private void init() {
        // Runs first, because initWebView and setupCommentButton use the webView and commentButton
        // fields it sets.
        initViews();
        initWebView();
        setupCommentButton();
    }

    @Override
    protected void onPause() {
        // Pausing and resuming are forwarded so the WebView pauses and resumes along with the
        // activity.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void setupCommentButton() {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no news id extra was given; otherwise opens comments with type
                // 2 and the id as obj_id.
                if(!TextUtils.isEmpty(newsId)){
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("obj_id", newsId);
                    startActivity(intent);
                }

            }
        });

    }

    private void initWebView() {
        mContext = this;
        String url = getIntent().getStringExtra("param_url");
        newsId = getIntent().getStringExtra(NEWS_ID);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        // Kept hidden until onPageFinished, while the progress bar shows instead.
        webView.setVisibility(View.GONE);
        // Passing true also clears the disk cache, so the page is fetched again.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links carrying a manga code open the details screen instead
                if (url.lastIndexOf("code=") != -1) {
                    // Everything after the last "code=" is taken as the code, so "...?code=abc"
                    // gives "abc", while "...?code=abc&p=1" gives "abc&p=1".
                    int index = url.lastIndexOf("code=");
                    String code = url.substring(index + 5);
                    Intent intent = new Intent(NewsContentActivity.this, DetailsActivity.class);
                    intent.putExtra("code", code);
                    startActivity(intent);
                }else {
                    // Other links load in the same WebView; both branches return true, so the
                    // WebView never handles a link on its own.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                // Each new page hides the WebView again and shows the progress bar until it
                // finishes.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so they are not logged.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initViews() {
        commentButton = (ImageView) findViewById(R.id.btn_details_comment);
        webView = (WebView) findViewById(R.id.web);
        commentButton.setVisibility(View.VISIBLE);
    }
}
