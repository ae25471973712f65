/*
 * Sends every platform request as a signed form POST through HttpUtils and reports the result to
 * the caller's HttpCallback. Each public method lists its fields as key/value varargs; post adds
 * the app id and the time in seconds, and buildForm orders and signs them. User-scoped calls read
 * uid from SdkStorage, so they send an empty uid before a login. SdkConfig.load must have run
 * first, since the URLs and key are read at call time.
 */
package com.cy.yyjia.sdk.core;

import android.content.Context;

import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.SdkConfig;
import com.cy.yyjia.sdk.http.HttpUtils;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.util.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台服务器接口
 */
public class AccountApi {

    public static void init(Context context, String channel, String version, String deviceId, HttpCallback callback) {
        post(ApiUrls.initUrl, callback, "channel", channel, "version", version, "device_id", deviceId);
    }

    // 登录成功时保存服务器返回的 cookie
    public static void login(final Context context, String username, String password, String type,
                             final HttpCallback callback) {
        // Stores the cookie before the caller sees success. A missing cookie field stores an empty
        // string; an unparseable body is only printed and is still forwarded as success.
        post(ApiUrls.loginUrl, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    SdkStorage.saveCookie(context, new JSONObject(body).optString("cookie"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                callback.onFailure(code, msg, e);
            }
        }, "username", username, "password", password, "type", type);
    }

    public static void getSubsidiaryList(Context context, HttpCallback callback) {
        post(ApiUrls.subsidiaryListUrl, callback, "uid", SdkStorage.getUserId(context));
    }

    public static void modifyNickname(Context context, String subsidiaryUid, String nickname, HttpCallback callback) {
        post(ApiUrls.modifyNicknameUrl, callback, "uid", SdkStorage.getUserId(context),
                "subsidiary_uid", subsidiaryUid, "nickname", nickname);
    }

    public static void uploadRole(Context context, String roleId, String roleName, String serverId, String level,
                                  HttpCallback callback) {
        post(ApiUrls.uploadRoleUrl, callback, "uid", SdkStorage.getUserId(context), "role_id", roleId,
                "role_name", roleName, "server_id", serverId, "level", level);
    }

    public static void realNameAuthentication(Context context, String name, String idNumber, HttpCallback callback) {
        post(ApiUrls.realNameUrl, callback, "uid", SdkStorage.getUserId(context), "name", name, "id_number", idNumber);
    }

    // 支付页面的表单, 与其他请求一样签名
    public static String buildPayParams(Context context, String appId, String uid, String time, String orderId,
                                        String amount, String productName, String productDesc, String serverId,
                                        String roleId, String extra) {
        // appId and time come from the caller, not from SdkConfig and the clock, so the form is
        // signed with exactly the values passed in.
        return buildForm(appId, time, "uid", uid, "order_id", orderId, "amount", amount, "product_name", productName,
                "product_desc", productDesc, "server_id", serverId, "role_id", roleId, "extra", extra);
    }

    private static void post(String url, HttpCallback callback, String... params) {
        // Time is whole seconds: 1234567 ms gives 1234. appId is an int turned into text.
        HttpUtils.post(url, buildForm(SdkConfig.appId + "", System.currentTimeMillis() / 1000 + "", params), callback);
    }

    // app_id、time 与参数, 加上 sign = hash(app_id + time + app key)
    private static String buildForm(String appId, String time, String... params) {
        // LinkedHashMap keeps insertion order, so the body runs app_id, time, the pairs, then
        // sign; a repeated key keeps its first position but takes the last value.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("app_id", appId);
        form.put("time", time);
        // params must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        // The signature covers only the app id, the time and the key, not the other fields.
        form.put("sign", HashUtils.hash(appId + time + SdkConfig.appKey));
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // Every value is UTF-8 URL-encoded, so none may be null; app_id 7, time 100 and
                // uid "a b" give app_id=7&time=100&uid=a+b&sign=...
                result.append(result.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
