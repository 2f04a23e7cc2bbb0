/*
 * Shows a single web page inside the app, with a toolbar whose navigation button closes the
 * screen. Other code opens it through the static launcher, which puts a title and URL into an
 * Intent started from whatever activity is current. onCreate reads those extras, sets up the
 * WebView and loads the URL, and it finishes at once when no URL was supplied. Views are looked up
 * through a lazily built id-to-view map, so repeated lookups of the toolbar and WebView skip
 * findViewById. onDestroy tears the WebView down and detaches it from its parent.
 */
package com.proxy.free.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.android.support.view.NestedScrollWebView;
import com.proxy.free.ViewIds;
import com.proxy.free.ui.base.BaseActivity;
import com.ss.unblock.secure.proxy.vpn.R;

import app.logger.activity.ActivityStack;

import java.util.HashMap;

public final class WebBrowserActivity extends BaseActivity {
    /**
     * One shared launcher; its private constructor makes this the only instance.
     */
    public static final WebBrowserLauncher launcher = new WebBrowserLauncher();
    private HashMap<Integer, View> viewCache;

    /**
     * Turns on JavaScript, DOM storage, file access and wide-viewport layout, then attaches
     * ChromeClient and WebClient so that link clicks load in this same WebView.
     */
    private final void setupWebView() {
        WebView webView = (NestedScrollWebView)this.findCachedView(ViewIds.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
    }

    /**
     * The map is created on first use. A miss calls findViewById and stores the result, so a view
     * that is not found (null) is looked up again on every call.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call, or findViewById has nothing to
        // search.
        this.setContentView(R.layout.activity_web_browser);
        ((Toolbar)this.findCachedView(ViewIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebBrowserActivity.this.finish();
            }
        });
        ((NestedScrollWebView)this.findCachedView(ViewIds.web_view)).setBackgroundColor(Color.parseColor("#00000000"));
        this.setupWebView();
        String title = this.getIntent().getStringExtra("title");
        String url = this.getIntent().getStringExtra("url");
        if(title != null) {
            ((Toolbar)this.findCachedView(ViewIds.toolbar)).setTitle(title);
        }

        // Without a URL there is nothing to show, so the activity closes itself instead of staying
        // blank.
        if(url != null) {
            ((NestedScrollWebView)this.findCachedView(ViewIds.web_view)).loadUrl(url);
        } else {
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        ((NestedScrollWebView)this.findCachedView(ViewIds.web_view)).destroy();
        ((NestedScrollWebView)this.findCachedView(ViewIds.web_view)).removeAllViews();
        // After the WebView is destroyed and its children removed, clearing the parent's views
        // detaches it from the window hierarchy. super.onDestroy runs last.
        WebView webView = (NestedScrollWebView)this.findCachedView(ViewIds.web_view);
        ViewParent parent = webView.getParent();
        if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeAllViews();
        }

        super.onDestroy();
    }

    public static final class WebBrowserLauncher {
        private WebBrowserLauncher() {}

        /**
         * Starts the activity only when the activity stack reports a current activity. Otherwise
         * the call does nothing. Because an Activity context starts the Intent, no new-task flag
         * is needed.
         */
        public final void start(String title, String url) {
            Activity activity = ActivityStack.companion.getInstance().getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }

        }
    }
}
