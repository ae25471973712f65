/*
 * Shows short or long toasts from any thread by routing the Toast call to the main thread.
 */
package com.cy.yyjia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(final Context context, final String msg) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLongToast(final Context context, final String msg) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            }
        });
    }

    private static void runOnUiThread(Context context, Runnable show) {
        // An Activity runs the toast at once when already on its UI thread and posts it otherwise;
        // any other context always posts to the main looper, so the toast appears on a later
        // message-loop turn.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
