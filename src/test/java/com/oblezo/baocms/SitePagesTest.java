/*
 * Drives the site page activities under Robolectric and checks each one through the shadow of the
 * WebView at R.id.first_web. Each screen is built by TestSupport.start with a single extra. The
 * tests play the page's side by calling the WebViewClient and WebChromeClient callbacks directly
 * and by invoking the registered jsObj bridge through callJs. They then assert on the URL last
 * loaded, on the cookies CookieManager holds for it, on the activity started next and on whether
 * the screen finishes. Global's session fields are cleared before each test, while accounts are
 * stored through UserInfos.
 */
package com.oblezo.baocms;

import static com.oblezo.baocms.TestSupport.callJs;
import static com.oblezo.baocms.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblezo.baocms.activity.CommonFirstActivity;
import com.oblezo.baocms.activity.CommunityActivity;
import com.oblezo.baocms.activity.CommunityDeatailActivity;
import com.oblezo.baocms.activity.EleActivity;
import com.oblezo.baocms.activity.LoginActivity;
import com.oblezo.baocms.activity.ShareActivity;
import com.oblezo.baocms.model.UserInfos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The site page screens: cookies, the change button, the bridge, links, loading and share. */
@RunWith(RobolectricTestRunner.class)
public class SitePagesTest {
    /**
     * Relative paths given as the url extra are expected to load under this prefix, so the
     * assertions build full URLs as SITE plus the path.
     */
    static final String SITE = "https://shop.example";
    /**
     * Used both as the url extra and, joined to SITE, as the expected loaded URL and the cookie
     * scope.
     */
    static final String COMMUNITY = "/mobile/community/index.html";

    /**
     * Global's fields are static and keep their values between tests, so without this reset one
     * test's cookie or token could satisfy another test's assertions.
     */
    @Before
    public void setUp() {
        TestSupport.resetGlobals();
    }

    /**
     * Every screen in these tests keeps its WebView under the same id, so one helper serves all
     * activity classes; the cast fails if that id holds another view type.
     */
    static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.first_web);
    }

    static ShadowWebView shadowWeb(Activity activity) {
        return shadowOf(web(activity));
    }

    /**
     * Takes the next started intent off the shadow's queue, or null when there is none; each call
     * consumes one, so a second call sees the following start.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void communityPageKeepsTheCommunityAndOffersChange() throws Exception {
        // The stored session cookie must reach CookieManager for the loaded URL, which the lines
        // below check.
        TestSupport.storeAccount("{\"cookie\":\"session_id=s1\",\"token\":\"t1\"}");
        CommunityActivity first = start(CommunityActivity.class, "url", COMMUNITY).get();
        assertEquals(SITE + COMMUNITY, shadowWeb(first).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(SITE + COMMUNITY).contains("session_id=s1"));

        // Simulates a cookie set by the page itself; after onPageFinished the saved account's
        // cookie must contain both session_id=s1 and community_id=7, so keeping either one alone
        // fails the assertion.
        CookieManager.getInstance().setCookie(SITE + COMMUNITY, "community_id=7");
        shadowWeb(first).getWebViewClient().onPageFinished(web(first), SITE + COMMUNITY);
        String cookie = UserInfos.getInstance().loadAccount().cookie;
        assertTrue(cookie, cookie.contains("session_id=s1") && cookie.contains("community_id=7"));

        // On a fresh screen, change starts hidden and only becomes visible once a title arrives;
        // clicking it loads the change page and hides it again.
        CommunityActivity again = start(CommunityActivity.class, "url", COMMUNITY).get();
        View change = again.findViewById(R.id.web_change);
        assertEquals(View.GONE, change.getVisibility());
        shadowWeb(again).getWebChromeClient().onReceivedTitle(web(again), "我的社区");
        assertEquals("我的社区", ((TextView) again.findViewById(R.id.web_name)).getText().toString());
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        assertEquals(SITE + "/mobile/community/index/change/1.html", shadowWeb(again).getLastLoadedUrl());
        assertEquals(View.GONE, change.getVisibility());
    }

    @Test
    public void detailChangeOpensTheCommunityChangePage() {
        // Here change does not load in place: the detail screen must start CommunityActivity with
        // the change path as a relative url extra and finish itself.
        CommunityDeatailActivity detail = start(CommunityDeatailActivity.class, "url", "/mobile/community/detail/community_id/7.html").get();
        detail.findViewById(R.id.web_change).performClick();
        Intent started = next(detail);
        assertEquals(CommunityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/mobile/community/index/change/1.html", started.getStringExtra("url"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void takeawayShopPageComesFromShopId() {
        // The page comes from the shop_id extra rather than a url: id 12 must give the ele shop
        // path ending in shop_id/12.html under SITE.
        EleActivity ele = start(EleActivity.class, "shop_id", "12").get();
        assertEquals(SITE + "/mobile/ele/shop/shop_id/12.html", shadowWeb(ele).getLastLoadedUrl());
    }

    @Test
    public void sitePageLoadsWithTheAccountCookieAndBackCloses() throws Exception {
        // ACCOUNT carries session_id=s1, which must appear among the cookies for the loaded page.
        TestSupport.storeAccount(TestSupport.ACCOUNT);
        CommonFirstActivity page = start(CommonFirstActivity.class, "url", "/mcenter/tuan/index.html").get();
        assertEquals(SITE + "/mcenter/tuan/index.html", shadowWeb(page).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(SITE + "/mcenter/tuan/index.html").contains("session_id=s1"));
        // Back must finish the screen rather than go back in the WebView.
        page.findViewById(R.id.web_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeOpensTheNextScreenAndLogin() throws Exception {
        CommunityActivity community = start(CommunityActivity.class, "url", COMMUNITY).get();
        Object jsObj = shadowWeb(community).getJavascriptInterface("jsObj");
        // The string "undefined", which is what JavaScript passes for an absent value, must start
        // nothing, so next returns null.
        callJs(jsObj, "HtmlcallJava", "undefined", "undefined");
        assertNull(next(community));
        // A real path starts the detail screen with that same path as its url, and with the second
        // argument "undefined" the community screen stays open.
        callJs(jsObj, "HtmlcallJava", "/mobile/community/detail/community_id/7.html", "undefined");
        Intent started = next(community);
        assertEquals(CommunityDeatailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/mobile/community/detail/community_id/7.html", started.getStringExtra("url"));
        assertFalse(community.isFinishing());
        callJs(jsObj, "goLogin");
        assertEquals(LoginActivity.class.getName(), next(community).getComponent().getClassName());

        // The same bridge call with the second argument "1" starts another CommonFirstActivity and
        // finishes the calling page, unlike the call above with "undefined".
        CommonFirstActivity page = start(CommonFirstActivity.class, "url", "/mcenter/tuan/index.html").get();
        callJs(shadowWeb(page).getJavascriptInterface("jsObj"), "HtmlcallJava", "/mcenter/goods/index.html", "1");
        started = next(page);
        assertEquals(CommonFirstActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/mcenter/goods/index.html", started.getStringExtra("url"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksCallStayOrOpenOutside() {
        EleActivity ele = start(EleActivity.class, "shop_id", "12").get();
        WebView web = web(ele);
        // A tel link is consumed (the method returns true) and becomes an ACTION_CALL intent
        // carrying the same Uri.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent call = next(ele);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        // A link under SITE stays in the WebView: it becomes the last loaded URL and no intent is
        // started.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "/mobile/ele/index.html");
        assertEquals(SITE + "/mobile/ele/index.html", shadowOf(web).getLastLoadedUrl());
        assertNull(next(ele));

        // A link on another host opens outside through ACTION_VIEW.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a.html");
        Intent view = next(ele);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://other.example/a.html"), view.getData());

        // The same host and path as SITE, but over http, still opens outside, so the match covers
        // the scheme and not only the host.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/mobile/ele/index.html");
        assertEquals(Intent.ACTION_VIEW, next(ele).getAction());
    }

    @Test
    public void loadingShowsUntilASecondAfterThePageFinished() {
        CommunityDeatailActivity detail = start(CommunityDeatailActivity.class, "url", "/mobile/community/index.html").get();
        // getLatestDialog gives the most recently shown dialog, here the loading dialog shown
        // while the screen started.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowWeb(detail).getWebViewClient().onPageFinished(web(detail), SITE + "/mobile/community/index.html");
        // After 500 ms the dialog still shows, and 600 ms later (1100 ms in all) it is gone, so
        // the dismissal delay falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(loading.isShowing());
    }

    @Test
    public void shareHandsTitleContentAndUrlToTheShareSheet() throws Exception {
        // The title comes from onReceivedTitle and the content from the bridge's getContent; the
        // share must combine both with the page's full URL.
        CommonFirstActivity page = start(CommonFirstActivity.class, "url", "/mobile/tuan/detail.html").get();
        shadowWeb(page).getWebChromeClient().onReceivedTitle(web(page), "团购详情");
        callJs(shadowWeb(page).getJavascriptInterface("jsObj"), "getContent", "好吃的团购");
        page.findViewById(R.id.web_share).performClick();
        Intent share = next(page);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // ShareActivity is built from the very intent the page started, so it sees the page's
        // extras; it must start a chooser wrapping ACTION_SEND and then finish.
        ShareActivity sheet = org.robolectric.Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = next(sheet);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("团购详情", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the content, a newline, then SITE plus the page's path.
        assertEquals("好吃的团购\n" + SITE + "/mobile/tuan/detail.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sheet.isFinishing());
    }
}
