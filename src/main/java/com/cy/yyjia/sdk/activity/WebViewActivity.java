/*
 * Shows a titled web page given by the "title" and "url" Intent extras, with the stored cookie
 * synced to that URL before loading. A loading indicator is shown on each page start and dismissed
 * on each page finish. The back icon and the back key walk back through web history and close the
 * activity only on the first page, while the return-to-game label closes it at once.
 */
package com.cy.yyjia.sdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.dialog.LoadingHelper;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.SdkUtils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {
    private TextView backGameView;
    private WebView webView;
    private String url;
    private String title;
    private TextView titleView;
    private ImageView backButton;
    private CenterShowHorizontalScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because initViews, loadPage and the page callbacks all use it.
        currentActivity = this;
        setContentView(ResUtil.getLayout(this, "yyj_sdk_activity_web_view"));
        // With no Intent both fields stay null, and loadPage then passes a null url on.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        initViews();
        loadPage();
    }

    private void loadPage() {

        //同步cookie
        String cookie = SdkStorage.getCookie(currentActivity);
        // Synced before loadUrl so the first request carries the session cookie.
        SdkUtils.syncCookies(currentActivity, url, cookie);
        webView.loadUrl(url);

        titleView.setText(title);
    }

    private void initViews() {
        titleView = findViewById(ResUtil.getId(currentActivity, "tv_title"));
        webView = findViewById(ResUtil.getId(currentActivity, "web_view"));
        backGameView = findViewById(ResUtil.getId(currentActivity, "tv_back_game"));
        backButton = findViewById(ResUtil.getId(currentActivity, "iv_back"));
        scrollView = findViewById(ResUtil.getId(currentActivity,"scrollView"));

        setupWebView();

        backGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves immediately, skipping any web history.
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Every navigation, including redirects, shows the loader again; onPageFinished
                // dismisses it.
                LoadingHelper.show(currentActivity);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                LoadingHelper.dismiss();
                super.onPageFinished(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });


        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true); // 开启缓存机制
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setJavaScriptEnabled(true); // 支持 JavaScript
        //允许javascript打开窗口,包含跳转url
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);        // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);  // 设置缓存大小


        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning false for every key means super.onKeyDown never runs, so back is handled only
        // by goBack.
        return false;
    }

    /**
     * Shared by the back icon and the back key: steps back one page when history exists, otherwise
     * closes the activity.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
