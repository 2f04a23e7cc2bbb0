/*
 * A plain WebView subclass with only the two-argument constructor, so it can be inflated from
 * layout XML but has no one-argument constructor for building it in code.
 */
package com.android.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the browser screen's layout.
 */
public class NestedScrollWebView extends WebView {

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
