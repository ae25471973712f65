/*
 * Wraps android.util.Log behind static switches: nothing is written unless debugEnabled is true,
 * and resource messages also need resDebugEnabled.
 */
package com.cy.yyjia.sdk.util;

import android.util.Log;

public class Logger {

    public static boolean debugEnabled = false;

    public static String logTag = "YYJ_SDK_LOG";

    public static boolean resDebugEnabled = false;

    public static String resLogTag = "_RES_LOG_";

    public static void logError(String errorMessage) {
        if (debugEnabled) {
            Log.e(logTag, errorMessage);
        }
    }

    public static void logDebug(String debugMessage) {
        if (debugEnabled) {
            Log.d(logTag, debugMessage);
        }
    }

    public static void logRes(String resInfo) {
        if (debugEnabled && resDebugEnabled) {
            Log.d(resLogTag, resInfo);
        }
    }
}
