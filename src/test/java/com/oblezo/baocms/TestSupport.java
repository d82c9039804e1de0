/*
 * Holds the steps the Robolectric tests share, in the order they use them. First Global's static
 * session is cleared, and an account is optionally saved through UserInfos. Then a screen is built
 * with one string extra and run to resumed. It is driven either by invoking bridge methods through
 * reflection or by polling while the main looper is drained. For network tests, the local HTTP
 * server from stubs starts on a free port and the JVM's HTTP proxy properties point at it.
 */
package com.oblezo.baocms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.utils.Global;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** What the tests share: fresh app state, the shop site's stand-in, waiting, the page bridge. */
public class TestSupport {
    /**
     * Account fields in the JSON form that storeAccount expects; its cookie session_id=s1 is what
     * the page tests look for in CookieManager.
     */
    public static final String ACCOUNT = "{\"cookie\":\"session_id=s1\",\"token\":\"t1\",\"favorites\":\"3\","
            + "\"code\":\"2\",\"coupon\":\"1\",\"breaks\":\"\",\"huodong\":\"5\",\"member\":{\"nickname\":\"宝宝\","
            + "\"mobile\":\"13800138000\",\"integral\":\"120\",\"money\":\"1234\",\"face\":\"avatar.png\"}}";

    public static void resetGlobals() {
        Global.Cookie = null;
        Global.Dingwei_Cookie = null;
        Global.token = null;
        Global.SHOPCART_REFRESH = false;
    }

    /** Builds and starts a screen with the one extra that its callers give. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, String key, String value) {
        // The extra goes on an explicit intent so the activity can read it when it is created;
        // setup then runs the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Stores an account as LoginActivity does. */
    public static void storeAccount(String json) throws Exception {
        UserInfos.getInstance().saveAccount(new JSONObject(json));
    }

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy at it. */
    public static HttpServer startShopSite() throws Exception {
        // With port 0 the system picks a free port, and the actual port is read back from the
        // server's address for the proxy property; the properties stay set for the rest of the
        // JVM.
        HttpServer server = stubs.ShopSite.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Runs the main looper until done is true, for at most five seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper so
        // that posted callbacks run. The result is checked once more after the loop, so becoming
        // true on the last round still counts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Calls a method of a page's jsObj, as the page's JavaScript does. */
    public static void callJs(Object jsObj, String name, String... args) throws Exception {
        // Every declared method with that name is invoked, so same-named overloads all receive the
        // arguments; inherited methods are not searched, and an argument count that does not match
        // makes invoke throw IllegalArgumentException.
        for (Method method : jsObj.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(jsObj, (Object[]) args);
            }
        }
    }
}
