/*
 * Holds the stored account as UserInfos.loadAccount reads it; any field missing from the JSON
 * stays null.
 */
package com.oblezo.baocms.model;

/**
 * The stored account: the site's login answer with the session cookie.
 */
public class Account {
    public String cookie;
    public String token;
    public String favorites;
    public String code;
    public String coupon;
    public String breaks;
    public String huodong;
    /**
     * Never null; its fields stay null when the answer has no "member".
     */
    public Member member = new Member();
}
