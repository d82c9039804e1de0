/*
 * Static fields the screens share for the running process; none of them survives a restart.
 */
package com.oblezo.baocms.utils;

/**
 * State shared by the screens while the app runs.
 */
public class Global {
    /** The site's session cookie after sign-in. */
    public static String Cookie;
    /** The location cookies ("community_id=…; ele=…") that the site set. */
    public static String Dingwei_Cookie;
    /**
     * Set from the login answer and cleared on sign-out.
     */
    public static String token;
    /** Set where the signed-in state changes, so that open pages resync their cookies and reload. */
    public static boolean SHOPCART_REFRESH;
}
