/*
 * Base callback for VPN state changes, whose methods do nothing by default.
 */
package vpn.control;

public abstract class StateListener {

    public void onConnected2() {
    }

    public void onDisconnected() {
    }

    public void onFailed2() {
    }
}
