package app.traffic;

import android.net.TrafficStats;
import android.text.format.Formatter;

import app.logger.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class TrafficMonitor {
    private long lastRx = TrafficStats.getTotalRxBytes();
    private long lastTx = TrafficStats.getTotalTxBytes();
    private long totalRx;
    private long totalTx;

    public final String formatTotalRx() {
        String formatFileSize = Formatter.formatFileSize(AppContext.getCurrentApplication(), this.totalRx);
        Intrinsics.checkExpressionValueIsNotNull(formatFileSize, "Formatter.formatFileSize…tApplication(), total_rx)");
        return formatFileSize;
    }

    public final String formatRxSpeed(int i) {
        long totalRxBytes = TrafficStats.getTotalRxBytes() - this.lastRx;
        this.totalRx += totalRxBytes;
        this.lastRx += totalRxBytes;
        String formatFileSize = Formatter.formatFileSize(AppContext.getCurrentApplication(), totalRxBytes / ((long) i));
        Intrinsics.checkExpressionValueIsNotNull(formatFileSize, "Formatter.formatFileSize… traffic_data / interval)");
        return formatFileSize;
    }

    public final String formatTotalTx() {
        String formatFileSize = Formatter.formatFileSize(AppContext.getCurrentApplication(), this.totalTx);
        Intrinsics.checkExpressionValueIsNotNull(formatFileSize, "Formatter.formatFileSize…tApplication(), total_tx)");
        return formatFileSize;
    }

    public final String formatTxSpeed(int i) {
        long totalTxBytes = TrafficStats.getTotalTxBytes() - this.lastTx;
        this.totalTx += totalTxBytes;
        this.lastTx += totalTxBytes;
        String formatFileSize = Formatter.formatFileSize(AppContext.getCurrentApplication(), totalTxBytes / ((long) i));
        Intrinsics.checkExpressionValueIsNotNull(formatFileSize, "Formatter.formatFileSize… traffic_data / interval)");
        return formatFileSize;
    }
}
