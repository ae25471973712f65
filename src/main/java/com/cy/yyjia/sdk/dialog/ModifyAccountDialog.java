/*
 * Edits one sub-account's nickname, starting from its current name, and sends it together with the
 * logged-in uid from storage.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.AccountCallback;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.ToastUtils;

/**
 * 修改小号昵称; 成功后重新显示小号列表
 */
public class ModifyAccountDialog {
    private String name;
    /**
     * The sub-account's uid, sent as subsidiary_uid; the owner's uid comes from SdkStorage.
     */
    private String uid;
    /**
     * Passed on to the reopened list; unless setListener was called before a save succeeds, the
     * list receives null.
     */
    private AccountCallback listener;

    public ModifyAccountDialog(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public void setListener(AccountCallback listener) {
        this.listener = listener;
    }

    public void show(final Activity activity) {
        final Dialog dialog = SdkDialog.show(activity, "yyj_sdk_dialog_modify_subsidiary");
        final EditText nicknameView = dialog.findViewById(ResUtil.getId(activity, "et_nickname"));
        nicknameView.setText(name);
        dialog.findViewById(ResUtil.getId(activity, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the list is not reopened.
                dialog.dismiss();
            }
        });
        dialog.findViewById(ResUtil.getId(activity, "btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameView.getText().toString().trim();
                // Checked after trimming, so a name of only spaces is rejected without a request.
                if (nickname.isEmpty()) {
                    ToastUtils.showShortToast(activity, ResUtil.getString(activity, "yyj_sdk_nickname_is_empty"));
                    return;
                }
                AccountApi.modifyNickname(activity, uid, nickname, new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        dialog.dismiss();
                        SubsidiaryAccountDialog.show(activity, listener);
                    }

                    @Override
                    public void onFailure(int code, String msg, Exception e) {
                        // The dialog stays open with the text kept, so the user can try again.
                        ToastUtils.showLongToast(activity, msg);
                    }
                });
            }
        });
    }
}
