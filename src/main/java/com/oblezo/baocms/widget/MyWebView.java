/*
 * A WebView with only the constructor that inflation from XML needs.
 */
package com.oblezo.baocms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the page screens' layout.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
