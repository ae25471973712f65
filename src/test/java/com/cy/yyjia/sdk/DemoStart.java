/*
 * Runs one full demo session and prints each step's result instead of asserting it: init, login,
 * the first subsidiary account, the float ball, role upload, pay and logout.
 */
package com.cy.yyjia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk_demo.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.util.ResUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo's start (not part of the test suite): the server stand-in, then MainActivity under Robolectric,
 * a user who logs in and plays, and what the SDK shows and calls back. README names the command.
 */
public class DemoStart extends DemoHarness {

    @Test
    public void start() {
        startMain();
        System.out.println("init reached the server stand-in: " + server.lastForms.get("/sdk/init"));
        System.out.println("init's toast: " + ShadowToast.getTextOfLatestToast());
        follow(LoginActivity.class);
        System.out.println("LoginActivity shows the login dialog: " + ShadowDialog.getLatestDialog().isShowing());
        submitLogin("demo", "demo123");
        ListView accounts = awaitAccountList();
        System.out.println("subsidiary accounts: " + ((TextView) row(accounts, 0, "tv_name")).getText());
        row(accounts, 0, "tv_go").performClick();
        // The float ball is checked only after a resume, when it is expected to show.
        main.pause().resume();
        System.out.println("float ball shown: " + main.get().findViewById(ResUtil.getId(app(), "iv_floatball_view")).isShown());
        main.get().findViewById(R.id.btn_upload_role).performClick();
        await(() -> !server.roles.isEmpty());
        System.out.println("roles kept by the server: " + server.roles);
        main.get().findViewById(R.id.btn_pay1).performClick();
        // Only peeks, so the pay activity is never started here.
        System.out.println("pay opens: " + shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.btn_logout).performClick();
        // Prints every recorded listener call, logout's included.
        System.out.println("listener calls: " + calls);
    }
}
