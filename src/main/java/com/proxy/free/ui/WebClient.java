/*
 * Keeps link navigation inside the WebBrowserActivity WebView instead of handing it to another
 * app.
 */
package com.proxy.free.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebClient extends WebViewClient {
    WebClient() {}

    // Keeps every navigation inside this WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // With a null view or request nothing is loaded, yet true is still returned, so that
        // navigation is simply dropped.
        if(view != null) {
            if(request != null) {
                String url = request.getUrl().toString();
                view.loadUrl(url);
            }
        }
        // Returning true tells the WebView the app handled the request. The explicit loadUrl above
        // is what actually loads the page.
        return true;
    }
}
