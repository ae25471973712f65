/*
 * Collects a name and ID number and submits them with the stored uid; the dialog closes only on
 * cancel or a successful submit.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.ToastUtils;

/**
 * 实名认证: 姓名与身份证号
 */
public class RealNameDialog {
    public static void show(final Activity activity) {
        final Dialog dialog = SdkDialog.show(activity, "yyj_sdk_dialog_realname");
        final EditText nameView = dialog.findViewById(ResUtil.getId(activity, "et_user_name"));
        final EditText idNumberView = dialog.findViewById(ResUtil.getId(activity, "et_id_num"));
        dialog.findViewById(ResUtil.getId(activity, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(ResUtil.getId(activity, "btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String idNumber = idNumberView.getText().toString().trim();
                // Only emptiness is checked here, and the name comes first: with both fields empty
                // the name prompt shows; with only the ID empty, the ID prompt shows.
                if (name.isEmpty() || idNumber.isEmpty()) {
                    ToastUtils.showShortToast(activity,
                            ResUtil.getString(activity, name.isEmpty() ? "yyj_sdk_input_name" : "yyj_sdk_id_card"));
                    return;
                }
                AccountApi.realNameAuthentication(activity, name, idNumber, new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // On success the dialog closes and shows the verified toast; the game gets
                        // no callback.
                        dialog.dismiss();
                        ToastUtils.showLongToast(activity, ResUtil.getString(activity, "yyj_sdk_verify_successful"));
                    }

                    @Override
                    public void onFailure(int code, String msg, Exception e) {
                        // On failure the dialog stays open with both fields kept for another try.
                        ToastUtils.showLongToast(activity, msg);
                    }
                });
            }
        });
    }
}
