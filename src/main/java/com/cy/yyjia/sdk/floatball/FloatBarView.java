/*
 * Builds the horizontal bar of shortcut buttons shown after the floating ball is tapped. During
 * construction it reads the float-ball settings from SdkManager's ConfigInfo once. For each switch
 * set to "yes" it inflates one item with an icon, a label and a string tag, in the order gift,
 * recharge, news, customer service, personal center. Every item uses this view as its click
 * listener: onClick matches the tag, opens WebViewActivity with a title and the matching URL from
 * the same config, then hides the bar. The context passed in must be an Activity.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.listener.FloatListener;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮点击之后弹窗View
 */

public class FloatBarView extends LinearLayout implements View.OnClickListener {


    // 监听器
    private FloatListener callback;

    /**
     * Read back from getContext() in init, so it is the context given to the constructor; used for
     * resource lookups and inflation.
     */
    private Context context;

    /**
     * Starts WebViewActivity on clicks; the cast in the constructor throws ClassCastException when
     * the context is not an Activity.
     */
    private Activity activity;

    /**
     * Fetched once in init; both the items built and the URLs read on click come from this
     * reference.
     */
    private ConfigInfo config;


    /**
     * Labels of the items added, appended in the same order as the child views.
     */
    private List<String> itemNames;

    public FloatBarView(Context context, FloatListener callback) {
        super(context);
        this.callback = callback;
        itemNames = new ArrayList<>();
        activity = (Activity) context;
        // Runs after itemNames is created, since setupButtons appends to it.
        init();
    }

    private void init() {
        context = getContext();
        config = SdkManager.getInstance().getConfigInfo();
        setOrientation(HORIZONTAL);
        setupButtons();
    }


    /**
     * Each enabled switch adds one child through addItem and records its label. The tag passed to
     * addItem must match one of the strings onClick tests, or the item does nothing but hide the
     * bar.
     */
    private void setupButtons() {
        // With no float-ball settings the bar gets no items but still receives its background and
        // padding below.
        if (config.getFloatBall() != null) {

            // A switch counts as on only when it is exactly "yes" (case-sensitive); null or any
            // other value, such as "YES", leaves the item out.
            if (config.getFloatBall().getGiftSwitch() != null && config
                    .getFloatBall().getGiftSwitch().equals("yes")) {
                addItem(ResUtil.getDrawableId(context, "yyj_sdk_float_view_gift"),
                        ResUtil.getString(context, "yyj_sdk_gift"),
                        "float_game_gift");
                itemNames.add(ResUtil.getString(context, "yyj_sdk_gift"));
            }
            if (config.getFloatBall().getRechargeSwitch() != null && config
                    .getFloatBall().getRechargeSwitch().equals("yes")) {
                addItem(ResUtil.getDrawableId(context, "yyj_sdk_float_view_recharge"),
                        ResUtil.getString(context, "yyj_sdk_recharge"),
                        "float_pay_log");
                itemNames.add(ResUtil.getString(context, "yyj_sdk_recharge"));
            }
            if (config.getFloatBall().getNewsSwitch() != null && config
                    .getFloatBall().getNewsSwitch().equals("yes")) {
                addItem(ResUtil.getDrawableId(context, "yyj_sdk_float_view_news"),
                        ResUtil.getString(context, "yyj_sdk_news"),
                        "float_personal_news");
                itemNames.add(ResUtil.getString(context, "yyj_sdk_news"));
            }
            if (config.getFloatBall().getCustomerServiceSwitch() != null && config
                    .getFloatBall().getCustomerServiceSwitch().equals("yes")) {
                addItem(ResUtil.getDrawableId(
                        context, "yyj_sdk_float_view_customer_service"),
                        ResUtil.getString(context,
                                "yyj_sdk_customer_service"), "float_customer_service");
                itemNames.add(ResUtil.getString(context,
                        "yyj_sdk_customer_service"));
            }
            if (config.getFloatBall().getPersonalCenterSwitch() != null && config
                    .getFloatBall().getPersonalCenterSwitch().equals("yes")) {
                addItem(ResUtil.getDrawableId(
                        context, "yyj_sdk_float_view_personal_center"),
                        ResUtil.getString(context,
                                "yyj_sdk_personal_center"), "float_personal_center");
                itemNames.add(ResUtil.getString(context,
                        "yyj_sdk_personal_center"));
            }

        }
        setBackgroundResource(ResUtil.getDrawableId(context, "yyj_sdk_shape_bg_float_view_bar"));
        // 20dp of horizontal padding on each side, converted with dpToPx (for example 60px at
        // density 3.0).
        setPadding(SdkUtils.dpToPx(context, 20), 0, SdkUtils.dpToPx(context, 20), 0);
    }

    //动态添加子View
    private void addItem(int iconSrc, String name, String tag) {
        // Inflated without a parent, so layout_ attributes on the item's root are not applied;
        // addView then gives it LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(
                ResUtil.getLayoutId(context, "yyj_sdk_item_float_view_bar"), null);
        ImageView imageView = view.findViewById(ResUtil.getId(context, "iv_icon"));
        TextView textView = view.findViewById(ResUtil.getId(context, "tv_name"));
        imageView.setImageResource(iconSrc);
        textView.setText(name);
        // The tag is the only thing onClick uses to tell the items apart.
        view.setTag(tag);
        view.setOnClickListener(this);
        addView(view);
    }


    @Override
    public void onClick(View v) {
        // Every child added by addItem carries a String tag, so the cast holds for them.
        String tag = (String) v.getTag();
        // The checks are independent ifs, but the tags are distinct, so at most one branch starts
        // an activity; each passes the item's label as "title" and the configured URL as "url".
        if (tag.equals("float_game_gift")) {
            Intent intent = new Intent(activity,
                    WebViewActivity.class);
            intent.putExtra("title", ResUtil.getString(context,
                    "yyj_sdk_gift"));
            // This item exists only if getFloatBall() was non-null when the bar was built.
            intent.putExtra(
                    "url",
                    config.getFloatBall().getGiftUrl());
            activity.startActivity(intent);
        }

        if (tag.equals("float_customer_service")) {
            Intent intent = new Intent(activity,
                    WebViewActivity.class);
            intent.putExtra(
                    "title",
                    ResUtil.getString(context,
                            "yyj_sdk_customer_service"));
            intent.putExtra(
                    "url",
                    config.getFloatBall().getCustomerServiceUrl());
            activity.startActivity(intent);
        }

        if (tag.equals("float_personal_center")) {
            Intent intent = new Intent(activity,
                    WebViewActivity.class);
            intent.putExtra(
                    "title",
                    ResUtil.getString(context,
                            "yyj_sdk_personal_center"));
            intent.putExtra(
                    "url",
                    config.getFloatBall().getPersonalCenterUrl());
            activity.startActivity(intent);
        }

        if (tag.equals("float_personal_news")) {
            Intent intent = new Intent(activity,
                    WebViewActivity.class);
            intent.putExtra(
                    "title",
                    ResUtil.getString(context,
                            "yyj_sdk_news"));
            intent.putExtra("url",
                    config.getFloatBall().getNewsUrl());
            activity.startActivity(intent);
        }
        if (tag.equals("float_pay_log")) {
            Intent intent = new Intent(activity,
                    WebViewActivity.class);
            intent.putExtra(
                    "title",
                    ResUtil.getString(context,
                            "yyj_sdk_recharge"));
            intent.putExtra("url",
                    config.getFloatBall().getRechargeUrl());
            activity.startActivity(intent);
        }
        // Runs after any click, including one with an unmatched tag, so the bar closes once an
        // item is chosen.
        setVisibility(GONE);
    }
}
