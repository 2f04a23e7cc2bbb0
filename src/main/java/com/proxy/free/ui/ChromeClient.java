/*
 * Gives the WebView in WebBrowserActivity a chrome client with the default WebChromeClient
 * behaviour.
 */
package com.proxy.free.ui;

import android.webkit.WebChromeClient;

/**
 * The package-private constructor means only classes in this package can create it.
 */
public final class ChromeClient extends WebChromeClient {
    ChromeClient() {}
}
