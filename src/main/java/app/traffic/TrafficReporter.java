/*
 * Singleton that pushes traffic figures to one listener on the main thread every five seconds
 * while the VPN is connected. startReporting clears pending callbacks, reports once at once, then
 * schedules a Runnable that reposts itself and shares one TrafficMonitor across ticks.
 * stopReporting empties the handler queue. The listener is static and can be swapped at any time,
 * because each tick reads it again.
 */
package app.traffic;

import android.os.Handler;

import vpn.control.VpnManager;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TrafficReporter {
    private static final Lazy<Handler> handlerDelegate;
    private static TrafficListener listener;
    public static final TrafficReporter INSTANCE;

    static {
        INSTANCE = new TrafficReporter();
        handlerDelegate = LazyKt.lazy(HandlerFactory.INSTANCE);
    }

    private TrafficReporter() {
    }

    private final Handler getHandler() {
        return handlerDelegate.getValue();
    }

    public final TrafficListener getListener() {
        return listener;
    }

    public final void setListener(TrafficListener newListener) {
        listener = newListener;
    }

    public final void startReporting() {
        // Clearing first stops repeated start calls from leaving several loops running on the
        // shared handler.
        this.getHandler().removeCallbacksAndMessages(null);
        TrafficMonitor monitor = new TrafficMonitor();
        TrafficListener listener = TrafficReporter.listener;
        if(listener != null) {
            // This first report runs on the caller's thread. Its speed covers only the moment
            // since the monitor was created, so it is close to zero.
            listener.onTrafficUpdated(monitor.formatRxSpeed(5), monitor.formatTotalRx(), monitor.formatTxSpeed(5), monitor.formatTotalTx());
        }

        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once disconnected, the Runnable stops reposting itself, so the loop ends without
                // stopReporting and only a new startReporting resumes it.
                if(VpnManager.INSTANCE.isConnected()) {
                    TrafficListener listener = TrafficReporter.INSTANCE.getListener();
                    if(listener != null) {
                        listener.onTrafficUpdated(monitor.formatRxSpeed(5), monitor.formatTotalRx(), monitor.formatTxSpeed(5), monitor.formatTotalTx());
                    }

                    TrafficReporter.INSTANCE.getHandler().postDelayed(this, 5000L);
                }

            }
        }, 5000L);
    }

    public final void stopReporting() {
        this.getHandler().removeCallbacksAndMessages(null);
    }
}
