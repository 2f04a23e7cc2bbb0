/*
 * Callback receiving already formatted strings for download speed, download total, upload speed
 * and upload total.
 */
package app.traffic;

public interface TrafficListener {
    void onTrafficUpdated(String rxSpeed, String totalRx, String txSpeed, String totalTx);
}
