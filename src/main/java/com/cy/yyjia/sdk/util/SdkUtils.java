/*
 * Stateless static helpers shared across the SDK. They cover pixel conversion, cookies for the
 * com.tencent.smtt WebView, lenient parsing and input checks, repeated Base64, and app, version
 * and channel queries; each method reads only the Context and arguments it is given.
 */
package com.cy.yyjia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cy.yyjia.sdk.wallchannel.WalleChannelReader;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkUtils {
    /**
     * 将dp值转换为px值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 15dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 同步cookie 到腾讯webView之中
     */
    public static void syncCookies(Context context, String url, String cookie) {
        // Created here because the pre-Lollipop branch below calls
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(context.getApplicationContext());

        CookieManager instance = CookieManager.getInstance();

        instance.setAcceptCookie(true);

        // Session cookies are dropped before the new ones are set, so earlier session cookies do
        // not survive this call.
        instance.removeSessionCookie();

        // The cookie string holds name=value pairs joined by '&': "a=1&b=2" becomes two setCookie
        // calls on the same url.
        String[] split = cookie.split("&");
        for (int i = 0; i < split.length; i++) {
            instance.setCookie(url, split[i]);
        }

        // Persists the cookies: below Lollipop through the sync manager, from Lollipop on through
        // flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeAllCookie();
    }

    public static int toInt(Object obj) {
        int value = 0;
        if (obj != null) {
            try {
                // Whitespace is trimmed first, so " 42 " gives 42; null or unparsable text such as
                // "4.2" leaves the result at 0.
                value = Integer.valueOf(obj.toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns an empty string when the value is acceptable and a localized message otherwise, so
     * callers test the result for emptiness; validatePassword follows the same contract.
     */
    public static String validateUserName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            return ResUtil.getString(context.getApplicationContext(),
                    "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    public static String validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return ResUtil.getString(context.getApplicationContext(),
                    "yyj_sdk_password_is_empty");
        }
        return "";
    }

    /**
     * Each round encodes the previous output. DEFAULT mode wraps lines and ends with a newline,
     * and base64DecodeRepeated undoes the three rounds.
     */
    public static String base64EncodeRepeated(String str) {
        for (int i = 0; i < 3; i++) {
            str = Base64
                    .encodeToString(str.getBytes(), Base64.DEFAULT);
        }
        return str;
    }

    public static String base64DecodeRepeated(String str) {
        for (int i = 0; i < 3; i++) {
            str = new String(Base64.decode(str.getBytes(),
                    Base64.DEFAULT));
        }
        return str;
    }

    public static void openUrl(Activity activity, String url) {
        // Any failure to start the view intent, such as no app handling the URL, is ignored
        // silently.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and
            // makes the result false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // 获取版本号
    public static String getVersionCode(Context context) {
        // Returned as is if the lookup fails.
        String versionCode = "1";
        try {
            versionCode = "" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getChannel(Context context, String umengChannel) {
        String channelName = "0";
        // The channel from WalleChannelReader wins; the APK scan below runs only when it is null
        // or empty.
        final String channel = WalleChannelReader.getChannel(context);
        if (channel != null && channel.length() > 0) {
            channelName = channel;
        } else {
            String sourceDir = context.getApplicationInfo().sourceDir;
            String apkResult = "";
            ZipFile zipfile = null;
            try {
                // Opens the installed APK and stops at the first entry whose name contains
                // umengChannel.
                zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                // 查找名称中含有渠道标识的条目,找不到时为空
                while (entries.hasMoreElements()) {
                    ZipEntry element = (ZipEntry) entries.nextElement();
                    String entryName = element.getName();
                    if (entryName.indexOf(umengChannel) != -1) {
                        apkResult = entryName;
                        break;
                    }
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (zipfile != null) {
                        zipfile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The channel is everything after the first underscore of the matching name: for
            // umengChannel "uchannel" and entry "META-INF/uchannel_abc_1" this yields "abc_1". No
            // match, no underscore or an I/O error leaves "0".
            String[] split = apkResult.split("_");
            if (split != null && split.length >= 2) {
                channelName = apkResult.substring(split[0].length() + 1);
            }
        }
        return channelName;
    }
}
