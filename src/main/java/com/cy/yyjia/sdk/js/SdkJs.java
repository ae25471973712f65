/*
 * Bridges the pay page's script to the game: each call reports through the SdkCenter pay listener,
 * then closes the pay activity.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;

/**
 * 支付页面以 "SDK" 调用的对象
 */
public class SdkJs {
    private Activity activity;

    public SdkJs(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void paySuccess(String orderId) {
        // The game's own order id comes from the PayInfo extra the pay activity was started with.
        PayInfo payInfo = (PayInfo) activity.getIntent().getSerializableExtra("PAY_INFO");
        SdkCenter.getInstance().getPayListener().onSuccess(orderId, payInfo.getOrderId());
        activity.finish();
    }

    @JavascriptInterface
    public void payFailure() {
        SdkCenter.getInstance().getPayListener().onError();
        activity.finish();
    }
}
