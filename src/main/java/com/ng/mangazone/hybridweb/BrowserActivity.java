/*
 * Hosts a WebView that shows the URL passed in the intent, optionally through a Sonic session
 * chosen by the mode extra. onCreate checks the extras, sets up the Sonic engine and session, and
 * wires the download, progress, title and navigation callbacks. It then either hands the WebView
 * to the session client or loads the URL directly. In return mode, navigation to a special return
 * URL is caught, and syncBookmark posts the parsed values to the server and closes the activity.
 * The session is shared by the WebView callbacks and by onDestroy, which releases it.
 */
package com.ng.mangazone.hybridweb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;
import com.ng.mangazone.R;
import com.ng.mangazone.base.BaseActivity;
import com.ng.mangazone.entity.BookmarkSyncedEvent;
import com.ng.mangazone.net.QueryBuilder;
import com.ng.mangazone.util.ApkDownloader;
import com.ng.mangazone.util.UserManager;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {
    public final static String PARAM_URL = "param_url";
    public final static String PARAM_MODE = "param_mode";
    public final static String PARAM_NAME = "param_name";
    /**
     * Mode values read from PARAM_MODE. Any value other than MODE_DEFAULT gets a Sonic session,
     * and only MODE_SONIC_CUSTOM swaps in the asset-backed connection and registers the JS bridge.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;
    public static final int MODE_SONIC_CUSTOM = 2;
    public static final int MODE_RETURN = 3;
    /**
     * Null in default mode, when session creation fails, and after onDestroy, so every callback
     * checks it before use.
     */
    private SonicSession sonicSession;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String url = intent.getStringExtra(PARAM_URL);
        final int mode = intent.getIntExtra(PARAM_MODE, -1);

        // Without a URL, or with no mode extra (read as -1), the activity closes at once, before
        // any layout is set.
        if (TextUtils.isEmpty(url) || (-1 == mode)) {
            finish();
            return;
        }
        final String name = intent.getStringExtra(PARAM_NAME);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The Sonic engine is process-wide. It is created only when getInstance is not yet
        // allowed, and later activities reuse it.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicConfig.Builder configBuilder = new SonicConfig.Builder();
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), configBuilder.build());
        }

        SonicSessionClientImpl sonicSessionClient = null;

        if (MODE_DEFAULT != mode) {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();

            // custom mode: custom cache and connection for the sonic session.
            if (MODE_SONIC_CUSTOM == mode) {
                // step 1: custom cache implementation if needed.
                SonicCacheInterceptor cache = new SonicCacheInterceptor(null) {
                    @Override
                    public String getCacheData(SonicSession session) {
                        // Returning null gives the session no cached page, so each load goes
                        // through the custom connection set in step 2.
                        return null;
                    }
                };

                sessionConfigBuilder.setCacheInterceptor(cache);

                // step 2: custom connection impl if needed.
                sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                    @Override
                    public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                        // Each session connection serves the bundled asset page instead of
                        // reaching the network.
                        return new AssetSonicSession(BrowserActivity.this, session, intent);
                    }
                });
            }

            // init the sonic session.
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            // If creation fails, sonicSessionClient stays null, so the end of onCreate falls back
            // to a plain loadUrl, as in default mode.
            if (null != sonicSession) {
                sonicSessionClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            } else {
                Toast.makeText(this, "create sonic session fail!", Toast.LENGTH_LONG).show();
            }
        }

        setContentView(R.layout.activity_browser);

        WebView webView = (WebView) findViewById(R.id.webview);

        // 初始化Web的ProgressBar
        initProgressBar(webView);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Name derivation: a URL ending in /files/reader gives reader.apk. A URL that ends
                // with a slash or has no slash keeps common.apk, and names that already end in
                // .apk are kept as they are.
                String name = "common.apk";
                int lastSlashIndex = url.lastIndexOf("/");
                if (-1 != lastSlashIndex && url.length() > lastSlashIndex + 1) {
                    name = url.substring(lastSlashIndex + 1);
                    if (!name.endsWith(".apk")) {
                        name = name + ".apk";
                    }
                }
                new ApkDownloader(BrowserActivity.this, url, name).start();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
                // finished one brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Empty titles are ignored, so the header keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    TextView tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
                    tvHeadTitle.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tells the session client the page is done. This is skipped once onDestroy has
                // cleared the session.
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Group 1 is the digits after uid= and group 2 is the word characters after site=.
                // Because each group is repeated with *, a value can be missing, and that group
                // then returns null.
                Pattern pattern = Pattern.compile("appdata://www.app.example/return\\?uid=(\\d+)*&site=(\\w+)*$");
                final Matcher matcher = pattern.matcher(url);
                boolean isReturnUrl = matcher.find();
                // Return URLs are acted on only in MODE_RETURN; in other modes they are loaded
                // like any link. A null or empty uid makes syncBookmark do nothing, which leaves
                // the page open.
                if (MODE_RETURN == mode && isReturnUrl) {
                    String uid = matcher.group(1);
                    String site = matcher.group(2);
                    syncBookmark(uid, site, TextUtils.isEmpty(name) ? "source" : name);
                } else {
                    // a followed link leaves the app's own page: it gets no bridge
                    view.removeJavascriptInterface("sonic");
                    view.loadUrl(url);
                }
                // Always true, because every URL is either handled here or reloaded by the
                // explicit loadUrl above.
                return true;
            }

            // For Android >= 5.0
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Delegates to the string overload, so both API levels share one interception
                // path.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            // for Android < 5.0
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
                // The session may answer from its own data. A null result lets the WebView fetch
                // the resource itself, which is also what happens in default mode.
                if (null != sonicSession) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // add java script interface
        webSettings.setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The load start time is stored on the same intent that is handed to the bridge below.
        intent.putExtra("loadUrlTime", System.currentTimeMillis());
        // only custom mode shows the app's own (bundled) page; other pages get no bridge
        if (MODE_SONIC_CUSTOM == mode) {
            // Registered before anything is loaded, because loading only starts at the end of
            // onCreate.
            webView.addJavascriptInterface(new SonicJsBridge(sonicSessionClient, intent), "sonic");
        }
        // init webview settings
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // webview is ready now, just tell session client to bind
        if (null != sonicSessionClient) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else { // default mode
            webView.loadUrl(url);
        }
    }

    /**
     * 设置WebView的ProgressBar
     */
    private void initProgressBar(WebView webView) {
        // A horizontal bar 10 pixels tall and as wide as its parent, added as a child of the
        // WebView so it sits over the page.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_web);
        progressBar.setProgressDrawable(drawable);

        webView.addView(progressBar);
    }

    /**
     * Posts uid, site and the current user's key to the bookmark sync endpoint; name is used only
     * in the success message. Every outcome shows a toast and finishes the activity, but only a
     * reply that parses as JSON also posts a BookmarkSyncedEvent on EventBus.
     */
    public void syncBookmark(final String uid, final String site, final String name) {
        if (!TextUtils.isEmpty(uid)) {
            String url = "https://api.example/v2/api/default/syncBookmark" + QueryBuilder.build(null);
            // Cancelling by the same tag that is set below keeps at most one sync request from
            // this method in the queue.
            requestQueue.cancelAll("https://api.example/v2/api/default/syncBookmark");
            StringRequest syncRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (null == response) {
                                Toast.makeText(BrowserActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                BrowserActivity.this.finish();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A code of 0 means success. A missing code reads as -1 and
                                    // counts as failure.
                                    int code = jsonObject.optInt("code", -1);
                                    if (0 == code) {
                                        Toast.makeText(BrowserActivity.this, "The Favorite content of {" + name + "} has been added to your Favorite on Mangazone. You can check it now!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(BrowserActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                    }
                                    // Posted for both success and failure codes, once the reply
                                    // has parsed.
                                    BookmarkSyncedEvent bookmarkSyncedEvent = new BookmarkSyncedEvent(BookmarkSyncedEvent.TYPE_BOOKMARKS_SYNCED);
                                    EventBus.getDefault().post(bookmarkSyncedEvent);
                                    BrowserActivity.this.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(BrowserActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                                    BrowserActivity.this.finish();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(BrowserActivity.this, "Sorry,data added failed!\nPlease try again or change source!", Toast.LENGTH_SHORT).show();
                            BrowserActivity.this.finish();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("site", site);
                    params.put("user_key", UserManager.getInstance(BrowserActivity.this).getUserInfo().getUserKey());
                    return params;
                }
            };
            syncRequest.setTag("https://api.example/v2/api/default/syncBookmark");
            requestQueue.add(syncRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and then cleared, so WebView callbacks that arrive
        // later skip the session.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    /**
     * Custom sonic session connection that reads the page from the bundled assets.
     */
    private static class AssetSonicSession extends SonicSessionConnection {

        /**
         * Held weakly so the connection does not keep the activity alive. If the activity has been
         * collected, internalConnect reports failure.
         */
        private final WeakReference<Context> contextRef;

        public AssetSonicSession(Context context, SonicSession session, Intent intent) {
            super(session, intent);
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        protected int internalConnect() {
            // Returns 0 once the asset stream is open, and -1 if the context is gone or the asset
            // cannot be opened.
            Context context = contextRef.get();
            if (null != context) {
                try {
                    InputStream inputStream = context.getAssets().open("sonic-demo-index.html");
                    responseStream = new BufferedInputStream(inputStream);
                    return 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            return responseStream;
        }

        @Override
        public void disconnect() {
            // 关闭流
            if (null != responseStream) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The asset source is reported as a plain 200 response with an empty header map and empty
         * header values.
         */
        @Override
        public int getResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return new HashMap<>(0);
        }

        @Override
        public String getResponseHeaderField(String name) {
            return "";
        }
    }
}
