/*
 * Checks the account tab the launcher shows, under Robolectric. Each test stores an account
 * through TestSupport, or none, before starting MainActivity, then reads the header texts and
 * clicks list items and views. Every click is checked through the next activity intent the shadow
 * recorded: which screen it targets and which "url" extra it carries. The avatar test also starts
 * a local HTTP server, since the header image is fetched over the network.
 */
package com.oblezo.baocms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.baocms.activity.CommonFirstActivity;
import com.oblezo.baocms.activity.LoginActivity;
import com.oblezo.baocms.activity.MainActivity;
import com.oblezo.baocms.activity.MessageActivity;
import com.oblezo.baocms.activity.SetActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account tab as the launcher shows it: the header in its three states and the menus. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    MainActivity main;

    @Before
    public void setUp() {
        // Global's fields are static and outlive a test, so each test starts from the state
        // resetGlobals sets.
        TestSupport.resetGlobals();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    Intent click(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
        // No item view is passed; position is used as the id too. The returned intent is null when
        // the click started nothing.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    Intent clickView(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String url, Intent started) {
        // Compares the full class name; an expected null url means the screen was started without
        // the extra.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }

    @Test
    public void noAccountShowsNotSignedInAndAsksForLogin() {
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("未登陆", text(R.id.mine_username));
        assertEquals("未登陆", text(R.id.mine_user_phone));
        assertEquals("0分", text(R.id.mine_jifen));
        assertEquals("0元", text(R.id.mine_yuer));
        assertEquals("0个", text(R.id.mine_money));
        assertOpens(LoginActivity.class, null, click(R.id.mine_my_function, 0));
        assertOpens(LoginActivity.class, null, clickView(R.id.merchant_enter));
        assertOpens(SetActivity.class, null, clickView(R.id.mine_set));
    }

    @Test
    public void signedInAccountFillsTheHeaderAndOpensPages() throws Exception {
        TestSupport.storeAccount(TestSupport.ACCOUNT);
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("宝宝", text(R.id.mine_username));
        assertEquals("13800138000", text(R.id.mine_user_phone));
        assertEquals("120分", text(R.id.mine_jifen));
        assertEquals("12.34元", text(R.id.mine_yuer));
        assertEquals("3个", text(R.id.mine_money));
        ListView one = (ListView) main.findViewById(R.id.mine_function_one);
        String[] tips = {"2", "1", "", "5"};
        for (int i = 0; i < tips.length; i++) {
            // Each row is built fresh through the adapter, so the tip can be read without a layout
            // pass.
            assertEquals(tips[i], ((TextView) one.getAdapter().getView(i, null, one).findViewById(R.id.function_list_tip)).getText().toString());
        }
        assertOpens(CommonFirstActivity.class, "/mcenter/yuyue/index/status/2.html", click(R.id.mine_my_function, 5));
        assertOpens(CommonFirstActivity.class, "/mcenter/quanming/bshop.html", click(R.id.mine_function_two, 5));
        // The message row is expected to open MessageActivity, not the generic page screen.
        assertOpens(MessageActivity.class, "/mcenter/message/index.html", click(R.id.mine_function_three, 1));
        assertOpens(CommonFirstActivity.class, "/mcenter/money/index.html", clickView(R.id.mine_yuer));
    }

    @Test
    public void accountWithoutTokenAsksForLogin() throws Exception {
        TestSupport.storeAccount("{\"cookie\":\"session_id=s1\"}");
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("BaoCms", text(R.id.mine_username));
        assertEquals("0元", text(R.id.mine_yuer));
        assertOpens(LoginActivity.class, null, clickView(R.id.mine_yuer));
        assertOpens(LoginActivity.class, null, click(R.id.mine_function_one, 1));
    }

    @Test
    public void avatarComesFromTheAttachments() throws Exception {
        // The avatar address points at this local server.
        HttpServer site = TestSupport.startShopSite();
        try {
            TestSupport.storeAccount(TestSupport.ACCOUNT);
            main = Robolectric.setupActivity(MainActivity.class);
            final ImageView head = (ImageView) main.findViewById(R.id.mine_headimg);
            // waitFor polls because the image is decoded on another thread and only then posted to
            // the view; the 20 by 30 size identifies the expected picture.
            assertTrue(TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 20));
            Drawable avatar = head.getDrawable();
            assertEquals(30, ((BitmapDrawable) avatar).getBitmap().getHeight());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound for later
            // tests.
            site.stop(0);
        }
    }
}
