/*
 * Tests sign-in and sign-out from end to end, under Robolectric, against a local HTTP server
 * started for each test. signIn clicks the tab header, replays the recorded intent into a built
 * LoginActivity, fills the form and submits it. The tests then wait for the login thread to finish
 * the screen or show a toast. They check the stored account, the Global fields and the WebView
 * cookies, and what paused screens show once resumed.
 */
package com.oblezo.baocms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblezo.baocms.activity.CommunityActivity;
import com.oblezo.baocms.activity.LoginActivity;
import com.oblezo.baocms.activity.MainActivity;
import com.oblezo.baocms.activity.SetActivity;
import com.oblezo.baocms.model.UserInfos;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign in against the shop site's stand-in, and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The address the page screen builds from its base and the path
     * "/mobile/community/index.html".
     */
    static final String COMMUNITY = "https://shop.example/mobile/community/index.html";
    HttpServer site;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetGlobals();
        // A fresh server per test, stopped in tearDown.
        site = TestSupport.startShopSite();
    }

    @After
    public void tearDown() {
        site.stop(0);
    }

    /** Opens LoginActivity from the tab's header, fills it and presses 登录. */
    static LoginActivity signIn(ActivityController<MainActivity> main, String name, String password) {
        main.get().findViewById(R.id.mine_login_status).performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        // The tab is paused so that a later resume runs as a return from the login screen.
        main.pause();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // The request runs on its own thread, so callers wait for finishing or for a toast.
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresTheAccountAndTheTabShowsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final LoginActivity login = signIn(main, "demo", "123456");
        assertTrue(TestSupport.waitFor(login::isFinishing));
        assertTrue(UserInfos.getInstance().loadAccount().cookie.startsWith("session_id="));
        assertEquals(UserInfos.getInstance().loadAccount().cookie, com.oblezo.baocms.utils.Global.Cookie);
        main.resume();
        assertEquals("宝宝", text(main.get(), R.id.mine_username));
        assertEquals("12.34元", text(main.get(), R.id.mine_yuer));
    }

    @Test
    public void refusedOrEmptyLoginStoresNothing() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // An empty password is caught before any request, so its toast is already there when
        // performClick returns.
        LoginActivity login = signIn(main, "demo", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(UserInfos.getInstance().isExist());
        assertNull(com.oblezo.baocms.utils.Global.token);
    }

    @Test
    public void openCommunityPageReloadsWithTheNewCookie() throws Exception {
        ActivityController<CommunityActivity> community = TestSupport.start(CommunityActivity.class, "url", "/mobile/community/index.html");
        WebView web = (WebView) community.get().findViewById(R.id.first_web);
        community.pause();
        // Blanking the WebView first means the last loaded url can only be the community page if
        // the resume reloaded it.
        web.loadUrl("about:blank");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestSupport.waitFor(signIn(main, "demo", "123456")::isFinishing));
        community.resume();
        assertEquals(COMMUNITY, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(COMMUNITY).contains(UserInfos.getInstance().loadAccount().cookie));
    }

    @Test
    public void signOutClearsTheAccountAndCookies() throws Exception {
        TestSupport.storeAccount(TestSupport.ACCOUNT);
        CookieManager.getInstance().setCookie(COMMUNITY, "session_id=s1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("宝宝", text(main.get(), R.id.mine_username));
        main.get().findViewById(R.id.mine_set).performClick();
        Intent set = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, set).setup().get();
        settings.findViewById(R.id.set_logout).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(UserInfos.getInstance().isExist());
        assertNull(com.oblezo.baocms.utils.Global.token);
        assertNull(CookieManager.getInstance().getCookie(COMMUNITY));
        main.resume();
        assertEquals("未登陆", text(main.get(), R.id.mine_username));
    }
}
