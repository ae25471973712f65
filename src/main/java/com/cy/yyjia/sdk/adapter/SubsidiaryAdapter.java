/*
 * Backs a list of sub-accounts, one row per SubsidiaryInfo, each with a name, a rename action and
 * a switch action. Rows whose status is "no" get a label and working buttons; every other row is
 * blanked and its buttons disconnected. Renaming goes through ModifyAccountDialog with the
 * caller's AccountCallback. Switching stores the chosen uid in SdkStorage, reports login success
 * to the SdkCenter listener and then calls onAccountChanged.
 */
package com.cy.yyjia.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.dialog.ModifyAccountDialog;
import com.cy.yyjia.sdk.listener.AccountCallback;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.util.ResUtil;

import java.util.List;

public class SubsidiaryAdapter extends BaseAdapter {
    private Context context;
    private List<SubsidiaryInfo> accounts;
    private AccountCallback listener;

    /**
     * The context must be an Activity, since the rename click casts it to show the dialog; the
     * list is kept by reference.
     */
    public SubsidiaryAdapter(Context context, List<SubsidiaryInfo> accounts, AccountCallback listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when none is supplied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getLayout(context, "yyj_sdk_item_subsidiary_account"), parent, false);
            holder.nameView = convertView.findViewById(ResUtil.getId(context, "tv_name"));
            holder.modifyView = convertView.findViewById(ResUtil.getId(context, "tv_modify"));
            holder.goView = convertView.findViewById(ResUtil.getId(context, "tv_go"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status and nickname must be non-null, because equals is called on them directly.
        if(accounts.get(position).getStatus().equals("no")) {
            if(accounts.get(position).getNickname().equals("")) {
                // An empty nickname falls back to a label numbered from the 1-based position, e.g.
                // position 0 shows "小号1".
                holder.nameView.setText("小号"+(position+1));
            }else  {
                holder.nameView.setText(accounts.get(position).getNickname());
            }

            holder.modifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the name as currently shown, so the fallback label is used when there
                    // is no nickname.
                    ModifyAccountDialog modifyAccountDialog = new ModifyAccountDialog(holder.nameView.getText().toString(), accounts.get(position).getUid());
                    modifyAccountDialog.setListener(listener);
                    modifyAccountDialog.show((Activity) context);
                }
            });

            holder.goView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = accounts.get(position).getUid();
                    SdkStorage.saveSubsidiaryUid(context,uid);
                    // Login success is reported before onAccountChanged, so the login listener
                    // hears of the switch first.
                    SdkCenter.getInstance().getLoginListener().onSuccess();
                    listener.onAccountChanged();
                }
            });
        } else {
            holder.nameView.setText("");
            // Cleared because a recycled view may still carry the click handlers of an earlier
            // active row.
            holder.modifyView.setOnClickListener(null);
            holder.goView.setOnClickListener(null);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView modifyView;
        TextView goView;
    }
}
