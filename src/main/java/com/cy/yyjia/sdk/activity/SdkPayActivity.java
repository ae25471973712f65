/*
 * Runs a payment by posting an order form to the pay URL in a WebView and handing wallet app links
 * to those apps. The PayInfo passed under "PAY_INFO" becomes form parameters together with the app
 * id, the stored user id and a seconds timestamp. The stored cookie is synced to the pay URL first
 * so the page sees the logged-in session. A JavaScript bridge named "SDK" is attached before the
 * page loads. Leaving with the back icon, or with the back key once web history is exhausted,
 * reports onCancel to the pay listener before finishing.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.SdkConfig;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.SdkUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SdkPayActivity extends BaseActivity {
    private Activity activity;
    private WebView webView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResUtil.getLayout(this, "yyj_sdk_activity_pay"));

        initViews();
        startPay();
    }

    private void startPay() {
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        // The timestamp is whole seconds, e.g. 12345 ms gives "12"; the "PAY_INFO" extra must be
        // present, since its getters are called directly.
        String formStr = AccountApi.buildPayParams(activity, SdkConfig.appId + "", SdkStorage.getUserId(activity),
                System.currentTimeMillis() / 1000 + "", payInfo.getOrderId(), payInfo.getAmount(), payInfo.getProductName(), payInfo.getProductDesc(),
                payInfo.getServerId(), payInfo.getRoleId(),payInfo.getExtra());
        // Cookies are synced before postUrl so the very first request already carries them.
        SdkUtils.syncCookies(activity, ApiUrls.payUrl, SdkStorage.getCookie(activity));
        // getBytes encodes the form body with the platform default charset.
        webView.postUrl(ApiUrls.payUrl, formStr.getBytes());
    }


    private void initViews() {
        webView = findViewById(ResUtil.getId(activity, "web_view"));
        backButton = findViewById(ResUtil.getId(activity, "iv_back"));

        setupWebView();

        SdkJs sdkJsInterface = new SdkJs(activity);
        // Registered before startPay loads anything, so page script can reach the bridge as SDK
        // from the first load.
        webView.addJavascriptInterface(sdkJsInterface, "SDK");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon cancels at once, without walking back through web history as the back
                // key does.
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        });
    }


    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled = true;
                Logger.logDebug("---web url-------" + url);
                // WeChat pay links are always consumed; when the app is missing nothing is opened
                // and the WebView does not navigate either.
                if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付
                    if (SdkUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                        SdkUtils.openUrl(activity, url);
                    }
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && SdkUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
                    // 支付宝
                    SdkUtils.openUrl(activity, url);
                } else {
                    handled = super.shouldOverrideUrlLoading(webView, url);
                }
                return handled;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {});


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
        webSettings.setGeolocationEnabled(true);        // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);  // 设置缓存大小

        //设置缓存路径,传入一个路径，该路径必须为应用的可写路径，否则缓存机制无效
        String path = getDir("appcache", MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(path);

        // 数据库存储API
        webSettings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        // 地理定位数据库
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops web history so multi-step pay pages can be undone; only on the first
        // page does it count as a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        // Returning false for every key means super.onKeyDown is never called.
        return false;
    }
}
