/*
 * Demo Android activity that wires a game SDK singleton into its lifecycle. onCreate registers
 * result listeners for init, login, pay, logout and exit, turns on debug mode, then calls the
 * SDK's init and onCreate. A successful init starts a login automatically. Buttons call SDK
 * actions with fixed test values, and the resume, pause, destroy and permission-result callbacks
 * are passed on to the SDK.
 */
package com.cy.yyjia.mobilegameh5.sdk_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

public class MainActivity extends Activity {
    /**
     * Set to this activity in onCreate before any listener or button exists, so the anonymous
     * classes can hand it to the SDK and to Toast.
     */
    private Activity mActivity;

    private long mLastPressTime =  0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //官方渠道WEB版对应代码 不需要的删除
        //防止重复孵化问题 游戏接入方代码这一部分无需 接触到
        if (!isTaskRoot()) {
            // Reached only when this activity is not the root of its task. A launcher MAIN intent
            // here means a second launch, which is finished and returned from before the layout or
            // any SDK setup runs.
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)&& Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        //官方渠道WEB版对应代码 不需要的删除

        setContentView(R.layout.activity_main);

        mActivity = this;

        // Must come after setContentView, because findViewById needs the inflated layout.
        initView();

        //这些代码请务必 加上
        SdkManager.getInstance().setInitListener(new InitListener(){
            @Override
            public void onSuccess(){
                //如果需要 初始化成功自动登陆 放到这里
                SdkManager.getInstance().login();
            }

            @Override
            public void onError(final String msg) {
                // The error callback is not assumed to run on the UI thread, so the Toast is
                // posted through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
        // The login, pay, logout and exit handlers are empty, so their outcomes currently produce
        // no visible effect.
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderId, String cpOrderId) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess() {

            }


        });

        // Every listener is registered before init, so an init result, and the login it starts,
        // find their handlers already in place.
        SdkManager.getInstance().setDebug(true);
        SdkManager.getInstance().init(mActivity);
        SdkManager.getInstance().onCreate(mActivity);
    }

    private void initView() {
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().login();
            }
        });

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().logout();
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().exitGame();
            }
        });

        //开始游戏
        findViewById(R.id.btn_upload_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role id is the current Unix time in whole seconds, as a string. For example,
                // 1700000000123 ms / 1000 gives "1700000000". The other arguments are fixed test
                // values.
                SdkManager.getInstance().uploadRole(System.currentTimeMillis() / 1000 + "", "test","1","1");
            }
        });

        //创建角色等角色信息上传
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same call as the start-game button, so both send an identical role
                // upload apart from the timestamp.
                SdkManager.getInstance().uploadRole(System.currentTimeMillis() / 1000 + "", "test","1","1");
            }
        });

        //实名认证  参数根据开放API
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().realNameAuthentication();
            }
        });

        findViewById(R.id.btn_pay1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seconds timestamp is computed twice, for the third and sixth arguments. If a
                // second boundary falls between the two calls, they can differ by one. The amount
                // is passed as the string "0.01".
                SdkManager.getInstance().pay("1", "test_role", System.currentTimeMillis() / 1000 + "", "goods_100", "0.01", System.currentTimeMillis() / 1000 + "","text_ext");
            }
        });

        findViewById(R.id.btn_pay2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This differs from the first pay button only in the amount, "0.02".
                SdkManager.getInstance().pay("1", "test_role", System.currentTimeMillis() / 1000 + "", "goods_100", "0.02", System.currentTimeMillis() / 1000 + "","text_ext");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is notified after the framework's own onResume has run.
        SdkManager.getInstance().onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // Unlike resume and pause, the SDK is notified before super.onDestroy, while the activity
        // is still intact.
        SdkManager.getInstance().onDestroy(mActivity);
        super.onDestroy();
    }

    //这段代码需要加入游戏主 动作里面 不然有些授权将不会弹出
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are passed on so that permission requests made by the SDK receive
        // their outcome through this activity.
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }
}
