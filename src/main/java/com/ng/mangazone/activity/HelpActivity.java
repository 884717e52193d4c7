/*
 * Shows a help page from a remote service in a WebView, with a progress bar taking its place while
 * each page loads. onCreate sets the layout and title, then findViews configures the WebView and
 * its clients and calls loadHelpUrl, which adds the html flag, the device and the app version as
 * query parameters.
 */
package com.ng.mangazone.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.AppInfo;
import com.ng.mangazone.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends BaseActivity {
    private WebView webView;
    ProgressBar progressBar;

    public String helpUrl = "";

    static final String TAG = "HelpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setHeadTitleRes(R.string.settings_help);

        findViews();
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        webView = (WebView) findViewById(R.id.wv_help);
        // Kept hidden until onPageFinished, so the progress bar stands alone during the first
        // load.
        webView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        // Passing true clears the cache including disk files, so each opening fetches the page
        // anew.
        webView.clearCache(true);
        // 允许执行JS脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        webSettings.setAllowFileAccess(false);// 设置不可以访问文件
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());//设置  Application Caches 缓存目录
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of an outside browser; returning true
                // tells the WebView the load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // Hidden again on every navigation so a partly drawn page is never shown.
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
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning true marks console messages as handled, so they are not passed on to
                // the log.
                return true;
            }
        });

        loadHelpUrl();
    }

    public void loadHelpUrl() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("ohtml", "1");
        paramMap.put("device", "android");

        // Version name of the installed app, sent as the version parameter.
        String versionName = AppInfo.getVersionName(getApplicationContext());

        paramMap.put("version", versionName);

        helpUrl = "https://comics-service.example/v2/api/default/help" + QueryBuilder.build(paramMap);

        Logger.debug(TAG, helpUrl);

        if (!TextUtils.isEmpty(helpUrl)) {
            webView.loadUrl(helpUrl);
        }
    }

}
