/*
 * Singleton cancel listener that tells the shared VpnManager to disconnect whenever the dialog it
 * is attached to is cancelled.
 */
package com.proxy.free.ui;

import android.content.DialogInterface;

import vpn.control.VpnManager;

final class CancelConnectListener implements DialogInterface.OnCancelListener {
    public static final CancelConnectListener INSTANCE = new CancelConnectListener();

    CancelConnectListener() {
    }

    public final void onCancel(DialogInterface dialog) {
        VpnManager.INSTANCE.disconnect();
    }
}
