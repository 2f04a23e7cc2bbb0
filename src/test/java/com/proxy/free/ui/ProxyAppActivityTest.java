/*
 * Robolectric tests of the per-app VPN screen. install() registers packages with the shadow
 * package manager, and open() launches ProxyAppActivity and waits for its list to settle. rows()
 * reads each row back as "label on" or "label off". Each test seeds AppPreferences' disallowed set
 * before open(), because the switches start from that set. Toggling a row writes back to the same
 * set, and the first test then connects VpnManager to check that TunDevice leaves out exactly the
 * switched-off package.
 */
package com.proxy.free.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.proxy.base.model.Server;
import com.ss.unblock.secure.proxy.vpn.Host;
import com.ss.unblock.secure.proxy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.AppPreferences;
import vpn.control.VpnManager;
import vpn.tun.TunDevice;

@RunWith(RobolectricTestRunner.class)
public class ProxyAppActivityTest {

    /**
     * The label is the package name without its first 12 characters, so "com.example.mail" shows
     * as "mail". With no permissions, requestedPermissions stays null rather than an empty array.
     */
    private static void install(String name, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name.substring(12);
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    /**
     * Builds one string per laid-out child, in list order: the tv_name text, then " on" or " off"
     * from the btn_switch checked state.
     */
    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()
                    + (((Checkable) list.getChildAt(i).findViewById(R.id.btn_switch)).isChecked() ? " on" : " off"));
        }
        return rows;
    }

    private static ViewGroup open() {
        // Of the four packages only system and mail request INTERNET. The expected two rows, mail
        // and system, show that apps without that permission are left out and that a system app is
        // still listed.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, "android.permission.INTERNET");
        install("com.example.mail", 0, "android.permission.CAMERA", "android.permission.INTERNET");
        install("com.example.camera", 0, "android.permission.CAMERA");
        install("com.example.notes", 0);
        ViewGroup list = Host.launch(new Intent(Host.app(), ProxyAppActivity.class)).findViewById(R.id.recycler_view);
        // Waits up to 5 s for exactly two rows whose text does not start with a space; a row that
        // is not yet bound has an empty label and would read " on".
        assertTrue(Host.until(() -> list.getChildCount() == 2 && rows(list).stream().noneMatch(row -> row.startsWith(" ")), 5000));
        assertEquals("USE VPN FOR: 2 Apps", ((TextView) list.getRootView().findViewById(R.id.tv_app_size)).getText().toString());
        return list;
    }

    @Test
    public void switchedOffAppIsLeftOutOfTheTunnel() {
        // An empty stored set means every switch starts on.
        AppPreferences.INSTANCE.setDisallowedApps(Set.of());
        ViewGroup list = open();
        assertEquals(List.of("mail on", "system on"), rows(list));
        // Clicking the whole row, not only its switch, turns mail off and stores its package name.
        list.getChildAt(0).performClick();
        assertEquals(Set.of("com.example.mail"), AppPreferences.INSTANCE.getDisallowedApps());

        // A null prepare result makes VpnService.prepare report that consent is already given, so
        // connect() proceeds without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        Server server = new Server();
        server.setType(0);
        server.setHost("127.0.0.1");
        VpnManager.INSTANCE.connect(server);
        // The excluded apps are read only after isConnected() turns true, within 10 s.
        assertTrue(Host.until(VpnManager.INSTANCE::isConnected, 10000));
        assertTrue(TunDevice.getExcludedApps().contains("com.example.mail"));
        assertFalse(TunDevice.getExcludedApps().contains("com.example.system"));
        // Waits for the disconnect so the tunnel does not outlive the test.
        VpnManager.INSTANCE.disconnect();
        assertTrue(Host.until(() -> !VpnManager.INSTANCE.isConnected(), 5000));
    }

    @Test
    public void storedChoiceSeedsTheSwitchesAndSwitchingOnRemovesIt() {
        // The seeded set holds an installed system package, a blank entry and a package that is
        // not installed.
        AppPreferences.INSTANCE.setDisallowedApps(Set.of("com.example.system", " ", "com.example.gone"));
        ViewGroup list = open();
        // System starts off because it is in the seeded set.
        assertEquals(List.of("mail on", "system off"), rows(list));
        // After the switch of the second row (system) is clicked, only the not-installed package
        // is left. Switching on removes its own entry, the blank entry is dropped, and packages
        // that are not on the device are kept.
        list.getChildAt(1).findViewById(R.id.btn_switch).performClick();
        assertEquals(Set.of("com.example.gone"), AppPreferences.INSTANCE.getDisallowedApps());
        assertEquals(List.of("mail on", "system on"), rows(list));
    }
}
