/*
 * Reads app settings from the manifest meta-data into the static fields AccountApi signs with, and
 * builds ApiUrls from the server address.
 */
package com.cy.yyjia.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkConfig {
    public static int appId;
    public static String appKey;

    /**
     * 从 AndroidManifest 的 meta-data 读取 app id、app key 和服务器地址
     */
    public static void load(Context context) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // getInt yields 0 when the key is absent.
        appId = metaData.getInt("YYJ_APP_ID");
        appKey = metaData.getString("YYJ_APP_KEY");
        ApiUrls.init(metaData.getString("YYJ_SERVER_URL"));
    }
}
