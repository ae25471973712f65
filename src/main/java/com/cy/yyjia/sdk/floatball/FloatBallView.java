/*
 * Shows a float ball whose tap builds a FloatBarView on first use, adds it as this layout's child
 * with this view passed as its FloatListener, and afterwards only toggles it between VISIBLE and
 * GONE. The bar is never removed, so its state carries over between taps.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.cy.yyjia.sdk.listener.FloatListener;
import com.cy.yyjia.sdk.util.ResUtil;

/**
 * 悬浮球, 点击显示或隐藏 FloatBarView
 */
public class FloatBallView extends LinearLayout implements FloatListener {
    private FloatBarView barView;

    public FloatBallView(final Activity activity) {
        super(activity);
        inflate(activity, ResUtil.getLayoutId(activity, "yyj_sdk_floatball"), this);
        findViewById(ResUtil.getId(activity, "iv_floatball_view")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barView == null) {
                    barView = new FloatBarView(activity, FloatBallView.this);
                    addView(barView);
                } else {
                    barView.setVisibility(barView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });
    }
}
