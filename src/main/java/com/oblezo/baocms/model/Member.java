/*
 * Member fields as text; numbers in the JSON arrive as their text.
 */
package com.oblezo.baocms.model;

/**
 * The member part of an account, as the site's login answers it.
 */
public class Member {
    public String nickname;
    public String mobile;
    public String integral;
    public String money;
    public String face;
}
