package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk_demo.R;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.core.SdkStorage;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.util.ResUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Installs the recording shadow for every test in this class.
 */
@Config(shadows = GameTest.PostRecordingWebView.class)
public class GameTest extends DemoHarness {

    /** Keeps what a web view posts; Robolectric's web view loads nothing. */
    @Implements(android.webkit.WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so the last post in the run wins; each test reads it right after the page that
         * posts.
         */
        static String url;
        static byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] form) {
            PostRecordingWebView.url = url;
            PostRecordingWebView.form = form;
        }
    }

    @Test
    public void payPostsTheSignedOrderAndReportsThePagesAnswer() throws Exception {
        loginAndGo("erin");
        main.get().findViewById(R.id.btn_pay1).performClick();
        ActivityController<SdkPayActivity> pay = follow(SdkPayActivity.class);
        // Set during follow's setup, so the pay activity posts as soon as it starts.
        assertEquals(ApiUrls.payUrl, PostRecordingWebView.url);
        HttpURLConnection connection = (HttpURLConnection) new URL(PostRecordingWebView.url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(PostRecordingWebView.form);
        }
        try (InputStream in = connection.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("goods_100 ¥0.01") && page.contains("unpaid"));
        }
        Map<String, String> order = server.lastForms.get("/sdk/pay");
        assertEquals(SdkStorage.getUserId(app()), order.get("uid"));
        String cpOrderId = order.get("order_id");
        WebView webView = pay.get().findViewById(ResUtil.getId(app(), "web_view"));
        // getView unwraps to the framework web view, whose shadow holds the interface registered
        // as "SDK".
        SdkJs sdk = (SdkJs) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("SDK");
        // Calls what the page's script would call on a finished payment.
        sdk.paySuccess("P100");
        // Platform id first, game's order id second.
        assertTrue(calls.contains("pay.onSuccess[P100, " + cpOrderId + "]"));
        assertTrue(pay.get().isFinishing());

        // Both ways out of the pay page, the back icon and the back key, must each report
        // onCancel.
        main.get().findViewById(R.id.btn_pay2).performClick();
        follow(SdkPayActivity.class).get().findViewById(ResUtil.getId(app(), "iv_back")).performClick();
        main.get().findViewById(R.id.btn_pay2).performClick();
        follow(SdkPayActivity.class).get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, calls.stream().filter("pay.onCancel"::equals).count());
    }

    @Test
    public void uploadRoleReachesTheServer() {
        loginAndGo("frank");
        main.get().findViewById(R.id.btn_upload_role).performClick();
        String uid = SdkStorage.getUserId(app());
        // Role keys start with the uid and a colon, tying the wait to this user.
        await(() -> server.roles.keySet().stream().anyMatch(key -> key.startsWith(uid + ":")));
        // Only one role is expected, so the first value is the one just uploaded.
        Map<String, String> role = server.roles.values().iterator().next();
        assertEquals("test", role.get("role_name"));
        assertEquals("1", role.get("server_id"));
    }

    @Test
    public void realNameIsCheckedInTheDialogAndByTheServer() {
        loginAndGo("grace");
        main.get().findViewById(R.id.btn_verify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "btn_submit").performClick();
        // An empty form is refused in the dialog: the toast is there without waiting.
        assertEquals(string("yyj_sdk_input_name"), ShadowToast.getTextOfLatestToast());
        ((TextView) view(dialog, "et_user_name")).setText("张三");
        ((TextView) view(dialog, "et_id_num")).setText("12345");
        view(dialog, "btn_submit").performClick();
        await(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) view(dialog, "et_id_num")).setText("11010519491231002X");
        view(dialog, "btn_submit").performClick();
        await(() -> string("yyj_sdk_verify_successful").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三,11010519491231002X", server.realNames.get(SdkStorage.getUserId(app())));
    }

    @Test
    public void exitDialogReportsOkAndCancel() {
        startMain();
        for (String button : new String[]{"btn_ok", "btn_cancel"}) {
            main.get().findViewById(R.id.btn_exit).performClick();
            view(ShadowDialog.getLatestDialog(), button).performClick();
        }
        // Exactly these two entries also shows startMain raised no listener call.
        assertEquals("[exit.onSuccess, exit.onCancel]", calls.toString());
    }

    @Test
    public void payAndRealNameNeedALogin() {
        startMain();
        // Cleared so the null check sees only what the pay button starts.
        shadowOf(app()).clearNextStartedActivities();
        main.get().findViewById(R.id.btn_pay1).performClick();
        assertEquals(string("yyj_sdk_login_first"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        main.get().findViewById(R.id.btn_verify).performClick();
        assertEquals(string("yyj_sdk_login_first"), ShadowToast.getTextOfLatestToast());
    }
}
