/*
 * Entry point the game calls. It registers callbacks on the shared SdkCenter, loads configuration,
 * talks to the server through AccountApi, and opens the login, payment, exit and real-name
 * screens. init must run first: it stores the activity every other method uses and, through
 * requestConfig, fills SdkConfig and ApiUrls before any request is built. Login state lives in
 * SdkCenter.loggedIn, which gates pay, real-name and the float ball. The game's onResume, onPause
 * and onDestroy show, hide and remove the float ball.
 */
package com.cy.yyjia.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.config.ConfigInfo;
import com.cy.yyjia.sdk.config.SdkConfig;
import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.floatball.FloatBallView;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.SdkUtils;
import com.cy.yyjia.sdk.util.ToastUtils;

import org.json.JSONException;

/**
 * 游戏调用 SDK 的入口
 */
public class SdkManager {
    /**
     * requestPermission ignores results that carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final SdkManager instance = new SdkManager();

    /**
     * Set by init and used by every later call.
     */
    private Activity activity;
    /**
     * Null until the init request succeeds and its body parses; onResume shows no float ball while
     * it is null.
     */
    private ConfigInfo configInfo;
    /**
     * Created on the first qualifying onResume and reset to null by removeFloatBall, so the next
     * onResume builds a new one.
     */
    private FloatBallView floatBall;

    public static SdkManager getInstance() {
        return instance;
    }

    public void setInitListener(InitListener listener) {
        SdkCenter.getInstance().initListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        SdkCenter.getInstance().loginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        SdkCenter.getInstance().payListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        SdkCenter.getInstance().logoutListener = listener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        SdkCenter.getInstance().exitGameListener = listener;
    }

    public void setDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    // 没有 READ_PHONE_STATE 时先申请, 结果由 requestPermission 交回后继续
    public void init(Activity activity) {
        this.activity = activity;
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            requestConfig();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The game must forward its permission result here. Config loading then continues whether or
     * not the permission was granted; if it was denied, getDeviceId sends an empty id.
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestConfig();
        }
    }

    private void requestConfig() {
        final InitListener listener = SdkCenter.getInstance().initListener;
        try {
            // Must come before AccountApi.init, because that request reads the URLs and app key
            // that load fills in; a NameNotFoundException ends init with onError.
            SdkConfig.load(activity);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(e.toString());
            return;
        }
        AccountApi.init(activity, SdkUtils.getChannel(activity, "META-INF/channel"), SdkUtils.getVersionCode(activity),
                getDeviceId(), new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            // A body that is not a JSON object reports onError and leaves
                            // configInfo as it was; onSuccess fires only after configInfo is set.
                            configInfo = ConfigInfo.parse(body);
                        } catch (JSONException e) {
                            listener.onError(e.toString());
                            return;
                        }
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg, Exception e) {
                        listener.onError(msg);
                    }
                });
    }

    private String getDeviceId() {
        String deviceId = null;
        // Checked again because init also proceeds after the prompt was denied.
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                Logger.logError(e.toString());
            }
        }
        // Never null, so the form encoding in AccountApi always has a value; a denied permission
        // sends device_id as an empty string.
        return deviceId == null ? "" : deviceId;
    }

    public void login() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void logout() {
        SdkCenter center = SdkCenter.getInstance();
        // Logging out while logged out reports onError and changes nothing.
        if (!center.loggedIn) {
            center.logoutListener.onError();
            return;
        }
        // The flags, cookie and float ball are all cleared before onSuccess, so the game's
        // callback sees a fully logged-out state.
        center.loggedIn = false;
        SdkStorage.setLoggedIn(activity, false);
        SdkStorage.saveCookie(activity, "");
        SdkUtils.clearCookies(activity);
        removeFloatBall();
        center.logoutListener.onSuccess();
    }

    public void exitGame() {
        ExitDialog.show(activity, SdkCenter.getInstance().exitGameListener);
    }

    public void uploadRole(String roleId, String roleName, String serverId, String level) {
        // The result is only logged and the game gets no callback; the uid sent comes from
        // SdkStorage and is empty before a login.
        AccountApi.uploadRole(activity, roleId, roleName, serverId, level, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                Logger.logDebug("uploadRole: " + body);
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                Logger.logError("uploadRole: " + msg);
            }
        });
    }

    public void realNameAuthentication() {
        if (checkLoggedIn()) {
            RealNameDialog.show(activity);
        }
    }

    public void pay(String serverId, String roleName, String roleId, String productName, String amount,
                    String cpOrderId, String extra) {
        if (checkLoggedIn()) {
            Intent intent = new Intent(activity, SdkPayActivity.class);
            // The PAY_INFO key is where SdkPayActivity finds the order.
            intent.putExtra("PAY_INFO", new PayInfo(serverId, roleId, productName, productName, amount, cpOrderId, extra));
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the login-first toast when logged out and returns the flag; callers skip their action
     * on false.
     */
    private boolean checkLoggedIn() {
        if (!SdkCenter.getInstance().loggedIn) {
            ToastUtils.showShortToast(activity, ResUtil.getString(activity, "yyj_sdk_login_first"));
        }
        return SdkCenter.getInstance().loggedIn;
    }

    public void onCreate(Activity activity) {
    }

    // 登录后且配置有悬浮球时, 在游戏界面上显示悬浮球
    public void onResume(Activity activity) {
        // All three conditions are needed: a logged-in session, a parsed config, and a floatBall
        // section in it.
        if (SdkCenter.getInstance().loggedIn && configInfo != null && configInfo.getFloatBall() != null) {
            // The ball is added to the content view only once; later resumes just make the
            // existing one visible again.
            if (floatBall == null) {
                floatBall = new FloatBallView(activity);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatBall, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            }
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the ball rather than removing it, so the same view returns on the next onResume.
     */
    public void onPause(Activity activity) {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    public void onDestroy(Activity activity) {
        removeFloatBall();
    }

    private void removeFloatBall() {
        // Takes the ball off whatever parent holds it and clears the field so a later onResume
        // builds a fresh one; does nothing when there is no ball.
        if (floatBall != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
            floatBall = null;
        }
    }
}
