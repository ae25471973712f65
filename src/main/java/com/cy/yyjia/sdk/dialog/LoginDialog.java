/*
 * Collects account credentials, validates them, logs in through AccountApi and stores the session,
 * then hands over to the sub-account list, where choosing an account finishes the host activity.
 * The WeChat path closes this dialog and starts WeChatLoginActivity instead. Failures are shown as
 * a toast and reported to the game's LoginListener.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.AccountCallback;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.SdkUtils;
import com.cy.yyjia.sdk.util.ToastUtils;
import com.cy.yyjia.sdk.wxapi.WeChatLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录对话框, 显示在 LoginActivity 之上
 */
public class LoginDialog {
    private Activity activity;
    private Dialog dialog;

    public LoginDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity passed here replaces the one from the constructor and is used for every later
     * step.
     */
    public void show(final Activity activity) {
        this.activity = activity;
        dialog = SdkDialog.show(activity, "yyj_sdk_dialog_login");
        final EditText userNameView = dialog.findViewById(ResUtil.getId(activity, "et_user_name"));
        final EditText passwordView = dialog.findViewById(ResUtil.getId(activity, "et_password"));
        dialog.findViewById(ResUtil.getId(activity, "btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed.
                login(userNameView.getText().toString().trim(), passwordView.getText().toString());
            }
        });
        // 微信登录, 结果回到 LoginActivity.onActivityResult
        dialog.findViewById(ResUtil.getId(activity, "iv_wechat_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LoadingHelper.show(activity);
                // The result comes back with request code 1000.
                activity.startActivityForResult(new Intent(activity, WeChatLoginActivity.class), 1000);
            }
        });
    }

    private void login(final String userName, final String password) {
        // The validators return an empty string for valid input, and the password is checked only
        // once the name passes, so one error shows at a time.
        String error = SdkUtils.validateUserName(activity, userName);
        if (error.isEmpty()) {
            error = SdkUtils.validatePassword(activity, password);
        }
        if (!error.isEmpty()) {
            ToastUtils.showShortToast(activity, error);
            return;
        }
        LoadingHelper.show(activity);
        AccountApi.login(activity, userName, password, "account", new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LoadingHelper.dismiss();
                try {
                    // uid is read before anything is saved, so a body without userInfo.uid fails
                    // here and leaves storage and the login flag untouched.
                    String uid = new JSONObject(body).getJSONObject("userInfo").getString("uid");
                    SdkStorage.saveUid(activity, uid);
                    SdkStorage.saveUsername(activity, userName);
                    SdkStorage.savePassword(activity, password);
                    SdkStorage.setLoggedIn(activity, true);
                    SdkStorage.setAutoLogin(activity, true);
                    SdkStorage.saveAccount(activity, userName, password);
                    // Set only after all storage writes, so SdkManager's checks see a logged-in
                    // state only once the session is stored.
                    SdkCenter.getInstance().loggedIn = true;
                } catch (JSONException e) {
                    // The parse error takes the same failure path: a toast plus
                    // LoginListener.onError.
                    onFailure(-1, e.toString(), e);
                    return;
                }
                dialog.dismiss();
                // 选择小号后登录完成
                SubsidiaryAccountDialog.show(activity, new AccountCallback() {
                    @Override
                    public void onAccountChanged() {
                        SubsidiaryAccountDialog.dismiss();
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                LoadingHelper.dismiss();
                ToastUtils.showLongToast(activity, msg);
                SdkCenter.getInstance().getLoginListener().onError(msg);
            }
        });
    }
}
