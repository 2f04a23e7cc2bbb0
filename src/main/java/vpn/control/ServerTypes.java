/*
 * Holds the server type codes, TYPE_OP followed by TYPE_WG, in one array that is built when the
 * class is first loaded.
 */
package vpn.control;

import com.proxy.base.model.Server;

/**
 * The final keyword fixes only the array reference; callers can still overwrite its elements.
 */
public final class ServerTypes {
    public static final int[] codes;

    static {
        codes = new int[]{Server.TYPE_OP, Server.TYPE_WG};
    }
}
