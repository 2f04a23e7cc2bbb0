// Stands in for the strongSwan IKEv2 engine (VPN type 1): the shared tun device behind vpn.tun.TunClient.
package org.strongswan.android.logic;

import vpn.tun.TunClient;

public class IKEV2Client extends TunClient {
    public IKEV2Client() {
        super("10.10.10.6/32");
    }
}
