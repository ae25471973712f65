/*
 * Shows the exit confirmation and reports the player's choice to the game's ExitGameListener.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.util.ResUtil;

public class ExitDialog {
    public static void show(Activity activity, final ExitGameListener listener) {
        final Dialog dialog = SdkDialog.show(activity, "yyj_sdk_dialog_exit");
        dialog.findViewById(ResUtil.getId(activity, "btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so these two buttons are the only way it closes;
                // each closes it before calling the game.
                dialog.dismiss();
                listener.onSuccess();
            }
        });
        dialog.findViewById(ResUtil.getId(activity, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
    }
}
