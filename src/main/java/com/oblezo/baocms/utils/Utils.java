/*
 * Helpers for the WebView cookie store, the location cookies, delayed closing of the loading
 * dialog and background image loading. synCookies and removeCookies work on the process-wide
 * CookieManager, so they affect every WebView. setBaocmsCookis keeps Global.Dingwei_Cookie and the
 * stored account's cookie in step through replaceCookie.
 */
package com.oblezo.baocms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.widget.ProgressHUD;

import java.io.InputStream;
import java.net.URL;

public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Hands each "name=value" of a ;-separated cookie string to the WebView cookies of url. */
    public static void synCookies(Context context, String url, String cookie) {
        // A null or empty cookie writes nothing and leaves existing cookies in place.
        if (isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // "session_id=s1; ele=e2" is set as "session_id=s1" and "ele=e2" for the same url; blank
        // parts are skipped.
        for (String pair : cookie.split(";")) {
            if (!isEmpty(pair.trim())) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        // Writes the cookies to storage now instead of at some later point.
        cookieManager.flush();
    }

    public static void removeCookies(Context context) {
        // Removes cookies for every site, not only the shop's.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Keeps the community_id and ele cookies that the site set ("name=value", either may be null)
     * in Global.Dingwei_Cookie and in the stored account's cookie. Every caller passes false for
     * both flags, and nothing gives them a meaning.
     */
    public static void setBaocmsCookis(String community_id, String ele, boolean flag1, boolean flag2) {
        // Null or empty arguments are skipped, so setBaocmsCookis(null, "ele=e2", false, false)
        // updates only ele.
        for (String pair : new String[]{community_id, ele}) {
            if (isEmpty(pair)) {
                continue;
            }
            Global.Dingwei_Cookie = replaceCookie(Global.Dingwei_Cookie, pair);
            if (UserInfos.getInstance().isExist()) {
                // Only done when an account is stored, so no account is created just to hold the
                // cookie.
                UserInfos.getInstance().saveCookie(replaceCookie(UserInfos.getInstance().loadAccount().cookie, pair));
            }
        }
    }

    /** The cookie string with pair in place of an earlier value of the same name. */
    private static String replaceCookie(String cookies, String pair) {
        // The name is the text before the first "="; a pair with no "=" uses the whole pair as its
        // name.
        String name = pair.split("=")[0].trim();
        StringBuilder sb = new StringBuilder();
        if (cookies != null) {
            for (String old : cookies.split(";")) {
                if (!isEmpty(old.trim()) && !old.trim().split("=")[0].equals(name)) {
                    sb.append(old.trim()).append("; ");
                }
            }
        }
        // The new pair always goes last: replaceCookie("ele=e1; session_id=s1", "ele=e2") gives
        // "session_id=s1; ele=e2".
        return sb.append(pair).toString();
    }

    /** Closes the loading dialog that ProgressHUD showed, ms later, on the main thread. */
    public static void delay(int ms) {
        // Posts to the main looper, so it may be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressHUD.dismissLoading();
            }
        }, ms);
    }

    /** Loads the image at url off the main thread and sets it on the view; a failed load leaves it. */
    public static void displayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, and then the view is
                    // left as it was.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        // Views may only be changed on the main thread, hence the post.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
