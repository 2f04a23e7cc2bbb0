/*
 * Turns the system's close-dialogs broadcast into bus events once register has run: a reason extra
 * naming the home key or the recent-apps key posts its code on EventBus, and any other reason, or
 * none, is ignored.
 */
package app.common.base.prefs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.eventbus.EventBus;

/**
 * Home-key receiver: the home key and the recent-apps key close the system dialogs with a reason,
 * which is posted on the remote bus as 600000 (home) or 600001 (recent apps).
 */
public final class HomeKeyReceiver extends BroadcastReceiver {

    public final void register(Context context) {
        // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver, while the system's
        // own broadcast still reaches it.
        ContextCompat.registerReceiver(context, this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            EventBus.post(600000, true, null);
        } else if ("recentapps".equals(reason)) {
            EventBus.post(600001, true, null);
        }
    }
}
