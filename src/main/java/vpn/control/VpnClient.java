/*
 * Interface for one VPN protocol client, which reports back through a StateListener.
 */
package vpn.control;

import com.proxy.base.model.Server;

public interface VpnClient {
    void connect(Server server);

    void disconnect();

    void setStateListener(StateListener stateListener);
}
