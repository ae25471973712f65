/*
 * Tests the float ball after a login: a bar item opens its page carrying the session cookie, the
 * ball hides on pause and is removed on logout, and items switched off in the server's float-ball
 * config are left out.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk_demo.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.util.ResUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

public class FloatBallTest extends DemoHarness {

    /** Logs in, brings the game back to the front and taps the float ball. */
    private View openFloatBar() {
        loginAndGo("henry");
        main.pause().resume();
        View ball = main.get().findViewById(ResUtil.getId(app(), "iv_floatball_view"));
        assertTrue(ball.isShown());
        ball.performClick();
        // The decor view lets findViewWithTag search the whole window, bar included.
        return main.get().getWindow().getDecorView();
    }

    @Test
    public void barItemOpensItsPageWithTheSessionCookies() {
        View bar = openFloatBar();
        View item = bar.findViewWithTag("float_personal_center");
        item.performClick();
        // Tapping an item hides the bar, the item's parent, before the page opens.
        assertEquals(View.GONE, ((View) item.getParent()).getVisibility());
        WebViewActivity page = follow(WebViewActivity.class).get();
        String url = server.floatBall.optString("personalCenterUrl");
        WebView webView = page.findViewById(ResUtil.getId(app(), "web_view"));
        // getView unwraps to the framework web view, whose shadow records the loaded URL.
        assertEquals(url, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        assertEquals(string("yyj_sdk_personal_center"), ((TextView) page.findViewById(ResUtil.getId(app(), "tv_title"))).getText());
        // The page URL's cookies must carry the session token.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token="));

        main.pause();
        // Pausing hides the ball.
        assertFalse(main.get().findViewById(ResUtil.getId(app(), "iv_floatball_view")).isShown());
        main.resume();
        main.get().findViewById(R.id.btn_logout).performClick();
        // After logout the ball is gone from the hierarchy, not just hidden.
        assertNull(main.get().findViewById(ResUtil.getId(app(), "iv_floatball_view")));
    }

    @Test
    public void itemSwitchedOffInTheConfigIsNotShown() throws Exception {
        // Changed before login so the bar is built from this config.
        server.floatBall.put("newsSwitch", "no");
        View bar = openFloatBar();
        assertNull(bar.findViewWithTag("float_personal_news"));
        assertNotNull(bar.findViewWithTag("float_game_gift"));
    }
}
