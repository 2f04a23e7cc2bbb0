/*
 * Shared click listener that only dismisses the dialog it belongs to; the rate dialog uses it for
 * its Later button.
 */
package com.proxy.free.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    DismissDialogListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
