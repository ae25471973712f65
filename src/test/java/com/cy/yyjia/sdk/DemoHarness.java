package com.cy.yyjia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk_demo.MainActivity;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.server.PlatformServer;
import com.cy.yyjia.sdk.util.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Drives the demo as a user and the system would: the server stand-in on the manifest's address,
 * MainActivity, the permission answer, and the activities the SDK starts. Listener calls land in calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoHarness {
    /**
     * Entries look like "pay.onSuccess[P100, 42]" or "exit.onCancel"; tests compare these exact
     * strings.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected PlatformServer server;
    protected ActivityController<MainActivity> main;
    protected Bundle settings;

    @Before
    public void startServer() throws Exception {
        // The singleton outlives each test; without this reset one test's login would carry into
        // the next.
        SdkCenter.getInstance().loggedIn = false;
        settings = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData;
        startServer(settings.getString("YYJ_APP_KEY"));
    }

    protected void startServer(String appKey) throws Exception {
        server = new PlatformServer(Uri.parse(settings.getString("YYJ_SERVER_URL")).getPort(),
                settings.getInt("YYJ_APP_ID") + "", appKey);
    }

    @After
    public void stopAll() {
        if (main != null) {
            // Finishes the activity's lifecycle before the server goes away.
            main.pause().stop().destroy();
        }
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity, grants READ_PHONE_STATE when it asks, and waits for what init's answer brings. */
    protected void startMain() {
        // setup() creates, starts and resumes the activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        SdkManager sdk = SdkManager.getInstance();
        sdk.setLoginListener(record(LoginListener.class, "login"));
        sdk.setLogoutListener(record(LogoutListener.class, "logout"));
        sdk.setPayListener(record(PayListener.class, "pay"));
        sdk.setExitGameListener(record(ExitGameListener.class, "exit"));
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        if (request != null) {
            // Drops activities started before the permission answer, so follow sees only later
            // ones.
            shadowOf(app()).clearNextStartedActivities();
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Init's answer either starts the next activity or shows a toast; waiting for either lets
        // failure cases continue.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    /** Follows the next activity the SDK starts, which must be of the given class. */
    protected <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent[] next = new Intent[1];
        // One-element array because the lambda can only assign through an effectively final
        // reference; getNextStartedActivity also removes the intent from the queue.
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // The message names the class actually started.
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** In the login dialog: types the account and taps login. */
    protected static void submitLogin(String userName, String password) {
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        ((TextView) view(loginDialog, "et_user_name")).setText(userName);
        ((TextView) view(loginDialog, "et_password")).setText(password);
        view(loginDialog, "btn_login").performClick();
    }

    /** The subsidiary list once it shows, or null when the login is refused. */
    protected ListView awaitAccountList() {
        // Also stops on a login error, so a refused login returns null instead of timing out.
        await(() -> view(ShadowDialog.getLatestDialog(), "lv_account_list") != null
                || calls.stream().anyMatch(call -> call.startsWith("login.onError")));
        return (ListView) view(ShadowDialog.getLatestDialog(), "lv_account_list");
    }

    /** Init, account login and "go" on the first subsidiary account. */
    protected ActivityController<LoginActivity> loginAndGo(String userName) {
        startMain();
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        submitLogin(userName, "secret");
        row(awaitAccountList(), 0, "tv_go").performClick();
        return login;
    }

    /** A view of the list's row, as the list shows it. */
    protected static View row(ListView list, int position, String name) {
        // Builds a fresh row from the adapter with no recycled view rather than reading the list's
        // children.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(ResUtil.getId(list.getContext(), name));
    }

    protected static View view(Dialog dialog, String name) {
        return dialog.findViewById(ResUtil.getId(dialog.getContext(), name));
    }

    protected static String string(String name) {
        return ResUtil.getString(app(), name);
    }

    /** Runs the main looper until the condition holds; the SDK's requests answer on other threads. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second deadline, polling every 20 ms; each round idles the main looper so callbacks
        // posted from request threads, such as HttpUtils.post's, run before the check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails once the deadline passes without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <T> T record(Class<T> type, String name) {
        // Proxy over the whole listener interface; a call adds name.method plus
        // Arrays.toString(args), e.g. onSuccess with P100 and 42 becomes "pay.onSuccess[P100,
        // 42]", and a call without arguments adds just "exit.onCancel".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(name + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Null is a fine return only because every listener method here is void.
            return null;
        }));
    }
}
