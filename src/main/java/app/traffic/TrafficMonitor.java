/*
 * Measures bytes received and sent since construction from device-wide TrafficStats counters and
 * returns human-readable size strings. Each speed call reads the counter, adds the change to the
 * running total and moves the baseline forward. Totals are therefore current only after the
 * matching speed method has run.
 */
package app.traffic;

import android.net.TrafficStats;
import android.text.format.Formatter;

import app.logger.AppContext;

public final class TrafficMonitor {
    private long lastRx = TrafficStats.getTotalRxBytes();
    private long lastTx = TrafficStats.getTotalTxBytes();
    private long totalRx;
    private long totalTx;

    public final String formatTotalRx() {
        return Formatter.formatFileSize(AppContext.getCurrentApplication(), this.totalRx);
    }

    /**
     * interval is the divisor for the change; TrafficReporter passes 5 with a 5000 ms period, so
     * 10,000 new bytes give 2,000 per second before formatting. An interval of zero throws
     * ArithmeticException.
     */
    public final String formatRxSpeed(int interval) {
        long rxBytes = TrafficStats.getTotalRxBytes() - this.lastRx;
        this.totalRx += rxBytes;
        this.lastRx += rxBytes;
        return Formatter.formatFileSize(AppContext.getCurrentApplication(), rxBytes / interval);
    }

    public final String formatTotalTx() {
        return Formatter.formatFileSize(AppContext.getCurrentApplication(), this.totalTx);
    }

    public final String formatTxSpeed(int interval) {
        long txBytes = TrafficStats.getTotalTxBytes() - this.lastTx;
        this.totalTx += txBytes;
        this.lastTx += txBytes;
        return Formatter.formatFileSize(AppContext.getCurrentApplication(), txBytes / interval);
    }
}
