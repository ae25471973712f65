/*
 * Runs the SDK login flow under Robolectric against a local HTTP server. It checks what reaches
 * the server, what is stored in the "yyj_sdk" preferences, and which dialogs, toasts and entries
 * in calls appear. Most tests call startMain and then follow to LoginActivity, whose login form
 * and account list are dialogs, so views are looked up by resource name through ShadowDialog.
 * ShadowDialog and ShadowToast keep the latest dialog and toast, so a test resets them before a
 * step whose result must not match an earlier one.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk_demo.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.adapter.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.ResUtil;
import com.cy.yyjia.sdk.wxapi.WeChatLoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class LoginTest extends DemoHarness {

    @Test
    public void initSendsDeviceInfoAndOpensLoginDialog() {
        startMain();
        // Only channel is pinned to a value; device_id and version only have to be present.
        Map<String, String> init = server.lastForms.get("/sdk/init");
        assertEquals("0", init.get("channel"));
        assertTrue(init.containsKey("device_id") && init.containsKey("version"));
        // A successful init must lead to LoginActivity, and its form is looked up inside the
        // latest dialog rather than in the activity's own layout.
        follow(LoginActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(view(ShadowDialog.getLatestDialog(), "et_user_name") != null);
    }

    @Test
    public void accountLoginCompletesThroughGo() {
        ActivityController<LoginActivity> login = loginAndGo("alice");
        assertTrue(calls.contains("login.onSuccess"));
        assertTrue(SdkCenter.getInstance().loggedIn);
        assertTrue(login.get().isFinishing());
        // The session must keep the user name, a cookie holding a token= part and the chosen
        // subsidiary uid.
        SharedPreferences session = app().getSharedPreferences("yyj_sdk", Context.MODE_PRIVATE);
        assertEquals("alice", session.getString("username", null));
        assertTrue(session.getString("cookie", "").contains("token="));
        assertTrue(session.getString("subsidiary_uid", null) != null);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        startMain();
        follow(LoginActivity.class);
        // Each empty field is refused with its own toast, checked in turn before a complete pair
        // is sent.
        submitLogin("", "x");
        assertEquals(string("yyj_sdk_user_name_is_empty"), ShadowToast.getTextOfLatestToast());
        submitLogin("bob", "");
        assertEquals(string("yyj_sdk_password_is_empty"), ShadowToast.getTextOfLatestToast());
        // The first login with a new name succeeds and opens the account list. The next attempt
        // reuses "bob", so it is checked against "right".
        submitLogin("bob", "right");
        assertTrue(awaitAccountList() != null);
        // Index 0 is the first dialog shown in this test, the login form. It is saved before the
        // reset so it can be shown again.
        Dialog loginDialog = ShadowDialog.getShownDialogs().get(0);
        // Without this reset, awaitAccountList could still find the list from the first login, and
        // the null check below would fail.
        ShadowDialog.reset();
        loginDialog.show();
        submitLogin("bob", "wrong");
        assertTrue(awaitAccountList() == null);
        // The server's msg must reach both the toast and the onError entry unchanged.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.contains("login.onError[密码错误]"));
    }

    @Test
    public void initReportsWrongAppKeyAndServerDown() throws Exception {
        server.stop();
        // A server with a different key makes the sign check fail, so init shows the server's
        // "sign error".
        startServer("not_the_app_key");
        startMain();
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        // Tearing down main lets the next startMain build a fresh activity.
        main.pause().stop().destroy();
        server.stop();
        // Clears the earlier "sign error" toast, so the check below can only see a toast from the
        // second start.
        ShadowToast.reset();
        startMain();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        startServer(settings.getString("YYJ_APP_KEY"));
    }

    @Test
    public void weChatLoginAndCancel() {
        startMain();
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        ShadowActivity shadowLogin = shadowOf(login.get());
        // Three rounds: Back returns RESULT_CANCELED with no data, while Cancel and sign-in run
        // the activity and pass its own result back. Only the last round logs in.
        for (String button : new String[]{"Back", "Cancel", "Sign in (WeChat stand-in)"}) {
            view(ShadowDialog.getLatestDialog(), "iv_wechat_login").performClick();
            ShadowActivity.IntentForResult request = shadowLogin.getNextStartedActivityForResult();
            assertEquals(1000, request.requestCode);
            if (button.equals("Back")) {
                shadowLogin.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
                continue;
            }
            // Robolectric only records activities started for a result and does not launch them,
            // so the activity is built from the request intent by hand.
            ActivityController<WeChatLoginActivity> weChat = ActivityController.of(new WeChatLoginActivity(), request.intent).setup();
            clickButton(weChat.get(), button);
            shadowLogin.receiveResult(request.intent, shadowOf(weChat.get()).getResultCode(), shadowOf(weChat.get()).getResultIntent());
        }
        await(() -> calls.contains("login.onSuccess"));
        assertTrue(SdkCenter.getInstance().loggedIn);
        // The form is counted 3 times: once at start and once after each of Back and Cancel. A
        // successful round must not reopen it.
        assertEquals(3, ShadowDialog.getShownDialogs().stream().filter(d -> view(d, "et_user_name") != null).count());
    }

    @Test
    public void weChatResultWithoutUidIsALoginError() {
        startMain();
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        view(ShadowDialog.getLatestDialog(), "iv_wechat_login").performClick();
        shadowOf(login.get()).receiveResult(shadowOf(login.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("action", "onComplete"));
        // The exact string proves a single error entry was logged and no success.
        assertEquals("[login.onError[" + string("yyj_sdk_login_failed") + "]]", calls.toString());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void modifyRenamesSubsidiaryInTheList() {
        startMain();
        follow(LoginActivity.class);
        submitLogin("carol", "secret");
        ListView list = awaitAccountList();
        assertEquals("小号1", ((TextView) row(list, 0, "tv_name")).getText().toString());
        row(list, 0, "tv_modify").performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        ((TextView) view(modify, "et_nickname")).setText(" ");
        view(modify, "btn_ok").performClick();
        assertEquals(string("yyj_sdk_nickname_is_empty"), ShadowToast.getTextOfLatestToast());
        ((TextView) view(modify, "et_nickname")).setText("hero");
        view(modify, "btn_ok").performClick();
        // Saving replaces the modify dialog with a new account list, so wait for the latest dialog
        // to change.
        await(() -> ShadowDialog.getLatestDialog() != modify);
        ListView renamed = (ListView) view(ShadowDialog.getLatestDialog(), "lv_account_list");
        assertEquals("hero", ((TextView) row(renamed, 0, "tv_name")).getText().toString());
        // The list shown before the rename must be gone, not left behind the new one.
        assertFalse(list.isShown());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnAccount() {
        startMain();
        ListView list = new ListView(follow(LoginActivity.class).get());
        SubsidiaryAdapter adapter = new SubsidiaryAdapter(list.getContext(), Arrays.asList(
                new SubsidiaryInfo("1", "hero", "no"), new SubsidiaryInfo("2", "", "yes")), null);
        // The row built for "hero" is passed back in as the recycled view for position 1, whose
        // nickname is "". The name must be cleared to "" rather than left as "hero".
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(ResUtil.getId(app(), "tv_name"))).getText().toString());
        // With the adapter's last argument null, tapping go must not complete a login.
        row.findViewById(ResUtil.getId(app(), "tv_go")).performClick();
        assertFalse(calls.contains("login.onSuccess"));
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenLoggedIn() {
        startMain();
        main.get().findViewById(R.id.btn_logout).performClick();
        // Before any login, logout must report only an error.
        assertEquals("[logout.onError]", calls.toString());
        calls.clear();
        main.pause().stop().destroy();
        loginAndGo("dave");
        main.get().findViewById(R.id.btn_logout).performClick();
        assertTrue(calls.contains("logout.onSuccess"));
        assertFalse(SdkCenter.getInstance().loggedIn);
        // The cookie must be overwritten with "". If it were removed, the default null would be
        // returned and the assert would fail.
        assertEquals("", app().getSharedPreferences("yyj_sdk", Context.MODE_PRIVATE).getString("cookie", null));
    }

    /**
     * Looks only at the direct children of the layout given to setContentView and clicks every one
     * whose text matches. Each child is cast to TextView, so any other kind of view there throws
     * ClassCastException.
     */
    private static void clickButton(Activity activity, String text) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (((TextView) layout.getChildAt(i)).getText().toString().equals(text)) {
                layout.getChildAt(i).performClick();
            }
        }
    }
}
