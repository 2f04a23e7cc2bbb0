/*
 * Verifies what VPNApplication sets up for the whole process under Robolectric. That covers night
 * mode as the default, a preloaded WireGuard GoBackend listener, at least one initialised Firebase
 * app, and tracking in ActivityStack so the newest activity is reported as the top one.
 */
package com.proxy.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.proxy.free.ui.WebBrowserActivity;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.wireguard.android.backend.GoBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.logger.activity.ActivityStack;

@RunWith(RobolectricTestRunner.class)
public class VPNApplicationTest {

    /**
     * Opens WebBrowserActivity on a bundled asset page; here it only serves as an ordinary
     * activity for the stack check.
     */
    private static Activity openBrowser() {
        return Host.launch(new Intent(Host.app(), WebBrowserActivity.class).putExtra("url", "file:///android_asset/faq.html"));
    }

    @Test
    public void startSetsUpTheProcess() {
        assertTrue(Host.app() instanceof VPNApplication);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotNull("WireGuard client preloaded", GoBackend.listener);
        assertFalse(FirebaseApp.getApps(Host.app()).isEmpty());
        Activity activity = openBrowser();
        // assertSame needs the very instance just launched, so ActivityStack must already know it
        // when Host.launch returns.
        assertSame(activity, ActivityStack.companion.getInstance().getTopActivity());
    }
}
