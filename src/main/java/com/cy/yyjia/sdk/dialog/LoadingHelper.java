/*
 * Keeps at most one loading dialog: show closes any previous one first, and dismiss does nothing
 * when none is shown.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

public class LoadingHelper {
    private static Dialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = SdkDialog.show(activity, "yyj_sdk_dialog_loading");
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
