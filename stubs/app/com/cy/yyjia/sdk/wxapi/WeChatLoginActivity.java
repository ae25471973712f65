package com.cy.yyjia.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.UUID;

/**
 * Stand-in for WeChat sign-in (the sign-in service is not rebuilt). It answers LoginActivity's request
 * 1000 as LoginActivity reads it: "Sign in" returns RESULT_OK with action "onComplete" and this
 * device's WeChat uid (made once, then kept); "Cancel" returns action "onCancel".
 */
public class WeChatLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("Sign in (WeChat stand-in)", RESULT_OK, "onComplete"));
        layout.addView(button("Cancel", RESULT_CANCELED, "onCancel"));
        setContentView(layout);
    }

    private Button button(String text, final int resultCode, final String action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("wechat_stand_in", MODE_PRIVATE);
                if (!preferences.contains("uid")) {
                    preferences.edit().putString("uid", "wx" + UUID.randomUUID().toString().replace("-", "")).apply();
                }
                Intent data = new Intent().putExtra("action", action).putExtra("loginWay", "weixin")
                        .putExtra("uid", preferences.getString("uid", null)).putExtra("name", "WeChat user");
                setResult(resultCode, data);
                finish();
            }
        });
        return button;
    }
}
