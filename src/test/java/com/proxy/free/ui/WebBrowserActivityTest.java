/*
 * Launches WebBrowserActivity with title and url extras and checks the toolbar title and the
 * loaded page. It then gives a link request to the WebView's client and expects the page to load
 * in the same WebView, with no other activity started. Last, a launch without a url extra must
 * finish at once.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void loadsTheUrlWithItsTitleKeepsLinksInsideAndClosesWithoutUrl() {
        Activity browser = Host.launch(new Intent(Host.app(), WebBrowserActivity.class)
                .putExtra("title", "Help").putExtra("url", "file:///android_asset/faq.html"));
        assertEquals("Help", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = browser.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/faq.html", shadowOf(web).getLastLoadedUrl());

        // A minimal request: a main-frame GET with a user gesture, no redirect and no headers,
        // enough for shouldOverrideUrlLoading.
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/page"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A true result means the client took over the load, and the shadow then records the link
        // as the last loaded URL, so the client loaded it into the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
        // No started intent means the link did not leave the app.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // Only the title extra is given, so the activity has no url and finishes.
        Activity empty = Host.launch(new Intent(Host.app(), WebBrowserActivity.class).putExtra("title", "Help"));
        assertTrue(empty.isFinishing());
    }
}
