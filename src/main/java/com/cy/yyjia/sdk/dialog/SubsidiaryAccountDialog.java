/*
 * Fetches the logged-in user's sub-accounts and shows them in a list whose adapter receives the
 * caller's AccountCallback. One static dialog is kept, and a new show replaces the old list only
 * after the new data has parsed.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.cy.yyjia.sdk.adapter.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.core.AccountApi;
import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.listener.AccountCallback;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号列表, 每次显示时从服务器取
 */
public class SubsidiaryAccountDialog {
    private static Dialog dialog;

    public static void show(final Activity activity, final AccountCallback callback) {
        AccountApi.getSubsidiaryList(activity, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                List<SubsidiaryInfo> accounts = new ArrayList<>();
                try {
                    JSONArray list = new JSONObject(body).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject account = list.getJSONObject(i);
                        // uid and status are required, and a missing one aborts the whole list;
                        // nickname falls back to an empty string.
                        accounts.add(new SubsidiaryInfo(account.getString("uid"), account.optString("nickname"),
                                account.getString("status")));
                    }
                } catch (JSONException e) {
                    // A parse error takes the failure path and leaves any list already on screen
                    // in place.
                    onFailure(-1, e.toString(), e);
                    return;
                }
                dismiss();
                dialog = SdkDialog.show(activity, "yyj_sdk_dialog_subsidiary_account");
                ListView listView = dialog.findViewById(ResUtil.getId(activity, "lv_account_list"));
                listView.setAdapter(new SubsidiaryAdapter(activity, accounts, callback));
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                ToastUtils.showLongToast(activity, msg);
                // Also reported to the LoginListener, even when the list was reopened after a
                // nickname change.
                SdkCenter.getInstance().getLoginListener().onError(msg);
            }
        });
    }

    /**
     * Does nothing when no list is showing; clearing the field lets the next show start fresh.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
