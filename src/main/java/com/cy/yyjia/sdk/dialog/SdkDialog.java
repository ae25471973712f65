/*
 * Builds every SDK dialog from a layout name; back presses and outside touches cannot close them,
 * so each caller wires its own dismiss.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.cy.yyjia.sdk.util.ResUtil;

class SdkDialog {
    // 以布局名创建并显示无标题对话框
    static Dialog show(Activity activity, String layout) {
        Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getLayout(activity, layout));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
