/*
 * Checks that an ACTION_CLOSE_SYSTEM_DIALOGS broadcast with reason homekey or recentapps makes
 * every open activity finish, while another reason leaves them open. A WebBrowserActivity showing
 * a local asset page stands as the open activity.
 */
package app.common.base.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.proxy.free.ui.WebBrowserActivity;
import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyReceiverTest {

    private static Activity openBrowser() {
        return Host.launch(new Intent(Host.app(), WebBrowserActivity.class).putExtra("url", "file:///android_asset/faq.html"));
    }

    @Test
    public void homeAndRecentAppsKeysCloseEveryActivity() {
        // Two activities are opened per reason to show that all of them finish, not only the top
        // one, and fresh ones are opened each round because finished ones stay finishing.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            Activity first = openBrowser();
            Activity second = openBrowser();
            Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // The broadcast reaches its receiver through the main looper, so time must pass before
            // the check.
            Host.run(100);
            assertTrue(reason, first.isFinishing() && second.isFinishing());
        }
        Activity activity = openBrowser();
        // Any other reason, such as assist, must leave the activity running.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        Host.run(100);
        assertFalse(activity.isFinishing());
    }
}
