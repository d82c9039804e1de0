package com.oblezo.baocms.activity;

/**
 * The message centre: the site page of its "url", as CommonFirstActivity shows it.
 */
public class MessageActivity extends CommonFirstActivity {
}
