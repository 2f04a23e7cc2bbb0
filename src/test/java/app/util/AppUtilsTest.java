/*
 * Covers AppUtils.isChineseRegion and the launch behaviour tied to the same inputs. The SIM
 * country from the shadowed TelephonyManager is read first, then the device locale, and an
 * "unlock" file in the external cache directory overrides both. A blocked region gets a notice
 * whose button closes the app; an unlocked one proceeds to the privacy policy dialog.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The shadow lets a test set the SIM country ISO that the region check reads.
     */
    private static ShadowTelephonyManager sim() {
        return shadowOf(Host.app().getSystemService(TelephonyManager.class));
    }

    /**
     * Only the file's existence matters: the tests create it empty.
     */
    private static File unlockFile() {
        return new File(Host.app().getExternalCacheDir(), "unlock");
    }

    @Test
    public void blockedRegionGetsANoticeThatClosesTheApp() throws IOException {
        sim().setSimCountryIso("cn");
        Activity splash = Host.launch();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("很抱歉，由于此地区政策原因，将不在此地区提供使用！请谅解！",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        // Confirming the notice finishes the splash activity and leaves no screen open.
        assertTrue(splash.isFinishing());
        assertTrue(Host.screens().isEmpty());

        // createNewFile returns true only when the file did not exist yet, so this also asserts
        // that the test started without it.
        assertTrue(unlockFile().createNewFile());
        Host.launch();
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the unlock file present the region block is skipped, and the first dialog shown is
        // the privacy policy.
        assertEquals("Privacy Policy", ((TextView) next.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void countryFromSimElseLocale() throws IOException {
        // Country codes match regardless of case: "TW" passes as well as the lower-case codes.
        for (String country : new String[]{"cn", "TW", "hk", "mo"}) {
            sim().setSimCountryIso(country);
            assertTrue(country, AppUtils.isChineseRegion());
        }
        RuntimeEnvironment.setQualifiers("zh-rCN");
        sim().setSimCountryIso("us");
        // A SIM country of "us" with a zh-CN locale is not Chinese, because a set SIM country wins
        // over the locale.
        assertFalse("the SIM comes first", AppUtils.isChineseRegion());
        // A SIM country that is only a space counts as absent, so the locale decides.
        sim().setSimCountryIso(" ");
        assertTrue("blank SIM country: the locale's", AppUtils.isChineseRegion());
        RuntimeEnvironment.setQualifiers("en-rGB");
        assertFalse(AppUtils.isChineseRegion());
        // A bare "zh" locale with no region still counts as Chinese.
        RuntimeEnvironment.setQualifiers("zh");
        assertTrue("no country at all", AppUtils.isChineseRegion());

        sim().setSimCountryIso("cn");
        assertTrue(unlockFile().createNewFile());
        // The unlock file overrides even a "cn" SIM country.
        assertFalse("unlocked", AppUtils.isChineseRegion());
    }
}
