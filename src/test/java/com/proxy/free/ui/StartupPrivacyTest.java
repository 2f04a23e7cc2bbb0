/*
 * Walks the privacy consent through three launches: refuse, agree, then a plain launch.
 * privacyDialog() takes the latest dialog and checks that it is showing with the "Privacy Policy"
 * title. After a refusal the next launch asks again with a new dialog. After agreement the main
 * screen opens and later launches ask nothing.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupPrivacyTest {

    private static AlertDialog privacyDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy Policy", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void privacyPolicyAskedUntilAgreed() {
        Activity splash = Host.launch();
        AlertDialog refused = privacyDialog();
        // The dialog's web_view loads the bundled policy page from the app assets.
        assertEquals("file:///android_asset/pp.html", shadowOf((WebView) refused.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Records how many dialogs have been shown, so that opening and closing ProxyAppActivity
        // while consent is pending can be shown to add none.
        int asked = ShadowDialog.getShownDialogs().size();
        Host.launch(new Intent(Host.app(), ProxyAppActivity.class)).finish();
        Host.run(100);
        assertEquals("back in the app, asked once", asked, ShadowDialog.getShownDialogs().size());
        // Refusing finishes the splash without storing consent.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertTrue(splash.isFinishing());

        Host.launch();
        AlertDialog agreed = privacyDialog();
        assertNotSame(refused, agreed);
        agreed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertFalse(agreed.isShowing());
        // After agreement the main screen may take up to 60 s, since the splash goes on to its
        // startup work.
        assertTrue(Host.until(() -> Host.screens().stream().anyMatch(NewMainActivity.class::isInstance), 60000));

        int shown = ShadowDialog.getShownDialogs().size();
        Host.launch();
        Host.run(100);
        // The count is unchanged, so the stored consent suppresses the dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
