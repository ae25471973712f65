/*
 * Persists session data in the private preference file yyj_sdk and remembered logins in
 * yyj_sdk_accounts. LoginDialog writes the session on success, SdkManager.logout clears the flag
 * and the cookie, and AccountApi reads the uid and stores the cookie.
 */
package com.cy.yyjia.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 会话信息, 保存在 SharedPreferences
 */
public class SdkStorage {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("yyj_sdk", Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveUid(Context context, String uid) {
        putString(context, "uid", uid);
    }

    public static String getUserId(Context context) {
        // Returns an empty string rather than null when no login has been saved.
        return preferences(context).getString("uid", "");
    }

    public static void saveUsername(Context context, String username) {
        putString(context, "username", username);
    }

    public static void savePassword(Context context, String password) {
        putString(context, "password", password);
    }

    // 登录过的账号, 账号 -> 密码
    public static void saveAccount(Context context, String username, String password) {
        // Keyed by user name, so logging in again with the same name replaces its stored password.
        context.getSharedPreferences("yyj_sdk_accounts", Context.MODE_PRIVATE).edit().putString(username, password).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        preferences(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        preferences(context).edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static void saveCookie(Context context, String cookie) {
        putString(context, "cookie", cookie);
    }

    public static String getCookie(Context context) {
        return preferences(context).getString("cookie", "");
    }

    public static void saveSubsidiaryUid(Context context, String uid) {
        putString(context, "subsidiary_uid", uid);
    }
}
