/*
 * Shows a login dialog in a title-less activity and turns the result of a third-party login,
 * returned through onActivityResult with request code 1000, into an SDK account login. A cancelled
 * result reshows the same dialog. Otherwise handleLoginResult calls AccountApi.login with the
 * URL-encoded uid as both username and password under the "weixin" type. On success it stores the
 * server uid, credentials and login flags in SdkStorage, then notifies the SdkCenter login
 * listener. The activity finishes right after starting the request, and again from the success
 * callback.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.dialog.LoadingHelper;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private LoginActivity activity;
    /**
     * Created once in onCreate and shown again whenever the returned result is a cancel, so the
     * user stays in the login flow.
     */
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog = new LoginDialog(activity);
        loginDialog.show(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            // A missing Intent counts as a cancel, so handleLoginResult only receives non-null
            // data; a null "action" extra is not a cancel and still goes on.
            String action = data == null ? "onCancel" : data.getStringExtra("action");
            LoadingHelper.dismiss();
            if ("onCancel".equals(action)) {
                loginDialog.show(activity);
            } else {
                handleLoginResult(requestCode, resultCode, data);
            }
        }
    }

    private void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // Any failure (result not OK, action other than "onComplete", or empty uid) reports the
        // localized failure message, but processing still continues to the checks below.
        if (resultCode != RESULT_OK || !"onComplete".equals(data.getStringExtra("action"))
                || TextUtils.isEmpty(data.getStringExtra("uid"))) {
            SdkCenter.getInstance().getLoginListener().onError(ResUtil.getString(activity, "yyj_sdk_login_failed"));
        }
        if (resultCode == RESULT_OK) {
            String action = data.getStringExtra("action");
            final String uid = data.getStringExtra("uid");
            try {
                // Form encoding, e.g. uid "a b" becomes "a+b"; this encoded value, not the raw
                // uid, is what gets stored as username and password.
                final String encodedUid = uid == null ? null : URLEncoder.encode(uid, "UTF-8");


                if ("onComplete".equals(action)) {
                    if (!TextUtils.isEmpty(uid)) {
                        if (action.equals("onComplete")) {
                            // 微信登录
                            AccountApi.login(activity, URLEncoder.encode(uid,"UTF-8"), URLEncoder.encode(uid,"UTF-8"), "weixin", new HttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject resultObject = new JSONObject(result);
                                        // userInfo is read as a string and parsed a second time;
                                        // its "uid" is the SDK-side id, separate from the
                                        // third-party uid.
                                        String userInfoJSON = resultObject.getString("userInfo");
                                        JSONObject userInfoObject = new JSONObject(userInfoJSON);
                                        String sdkId = userInfoObject.getString("uid");
                                        SdkStorage.saveUid(activity,sdkId);

                                        SdkStorage.saveUsername(activity, encodedUid);
                                        SdkStorage.savePassword(activity, encodedUid);
                                        SdkStorage.setLoggedIn(activity, true);
                                        SdkStorage.setAutoLogin(activity, true);

                                        SdkStorage.saveAccount(activity, encodedUid, encodedUid);

                                        // The in-memory flag is set after storage is updated, so
                                        // both agree before the listener's onSuccess runs.
                                        SdkCenter.getInstance().loggedIn = true;

                                        //登录成功回调
                                        SdkCenter.getInstance().getLoginListener().onSuccess();
                                        ToastUtils.showLongToast(activity, ResUtil.getString(activity, "yyj_sdk_login_success"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        SdkCenter.getInstance().getLoginListener().onError(e.toString());
                                    }

                                    // Runs after both the success and the JSON-error paths, so the
                                    // loader is always dismissed and the activity closed once a
                                    // response arrives.
                                    LoadingHelper.dismiss();
                                    activity.finish();
                                }

                                @Override
                                public void onFailure(int code, String errMsg, Exception e) {
                                    SdkCenter.getInstance().getLoginListener().onError(errMsg);
                                    ToastUtils.showLongToast(activity, errMsg);
                                    LoadingHelper.dismiss();
                                }
                            });

                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            Logger.logDebug("thirdPartyLogin onComplete");
        }

        // Reached for every result, including failures, and before the asynchronous login answers.
        finish();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                }
                break;
        }
        // Back events still reach super here; they are swallowed in onBackPressed instead.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the login is in progress.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);


    }
}
