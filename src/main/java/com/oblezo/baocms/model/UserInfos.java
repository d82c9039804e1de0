/*
 * Reads and writes the signed-in account as one JSON string under "account" in the "user_infos"
 * SharedPreferences. The login answer is saved whole, and loadAccount rebuilds an Account from it
 * on every call, so each read reflects the last save. saveCookie rewrites only the "cookie" field,
 * and clear removes the whole entry. Every call goes through BaoCmsApplication.getInstance(), so
 * it can only be used after the Application's onCreate.
 */
package com.oblezo.baocms.model;

import android.content.SharedPreferences;

import com.oblezo.baocms.BaoCmsApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, kept as the site's JSON answer in the app's SharedPreferences.
 */
public class UserInfos {
    private static final String KEY_ACCOUNT = "account";
    /**
     * Created when the class loads; it keeps no state of its own, since every call reads the
     * preferences again.
     */
    private static final UserInfos instance = new UserInfos();

    public static UserInfos getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE.
        return BaoCmsApplication.getInstance().getSharedPreferences("user_infos", 0);
    }

    public boolean isExist() {
        // True as soon as any account JSON is saved, even one without a cookie or token.
        return preferences().contains(KEY_ACCOUNT);
    }

    /** The stored account, or an empty one when none is stored. */
    public Account loadAccount() {
        Account account = new Account();
        try {
            // With nothing stored, "{}" gives an Account whose fields are all null.
            JSONObject json = new JSONObject(preferences().getString(KEY_ACCOUNT, "{}"));
            account.cookie = string(json, "cookie");
            account.token = string(json, "token");
            account.favorites = string(json, "favorites");
            account.code = string(json, "code");
            account.coupon = string(json, "coupon");
            account.breaks = string(json, "breaks");
            account.huodong = string(json, "huodong");
            JSONObject member = json.optJSONObject("member");
            if (member != null) {
                account.member.nickname = string(member, "nickname");
                account.member.mobile = string(member, "mobile");
                account.member.integral = string(member, "integral");
                account.member.money = string(member, "money");
                account.member.face = string(member, "face");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return account;
    }

    private static String string(JSONObject json, String name) {
        // isNull is true for a missing name and for JSON null alike, so both become null; other
        // values become text, e.g. "integral":120 gives "120".
        return json.isNull(name) ? null : json.optString(name);
    }

    public void saveAccount(JSONObject account) {
        // commit writes synchronously, so a following read already sees the new account.
        preferences().edit().putString(KEY_ACCOUNT, account.toString()).commit();
    }

    /** Replaces the stored account's cookie. */
    public void saveCookie(String cookie) {
        try {
            // With nothing stored this starts from "{}" and so saves an account holding only the
            // cookie.
            saveAccount(new JSONObject(preferences().getString(KEY_ACCOUNT, "{}")).put("cookie", cookie));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        preferences().edit().remove(KEY_ACCOUNT).commit();
    }
}
