// Stands in for the OpenVPN engine (VPN type 0): the shared tun device behind vpn.tun.TunClient.
package de.blinkt.openvpn;

import vpn.tun.TunClient;

public class OPClient extends TunClient {
    public OPClient() {
        super("10.8.0.6/32");
    }
}
