// Stands in for the VPN tunnel device the engines share: a real tun interface on this machine, held
// open by a small python3 child (Java can't ioctl), so it goes away with the child or the JVM.
package vpn.tun;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TunDevice {
    private static final String NAME = "tun" + ProcessHandle.current().pid();
    // Opens /dev/net/tun as argv[1] (TUNSETIFF, IFF_TUN|IFF_NO_PI), adds address argv[2], sets it up,
    // says "up", then holds the device until stdin closes.
    private static final String SCRIPT = "import fcntl,struct,subprocess,sys\n"
            + "n=sys.argv[1]\n"
            + "f=open('/dev/net/tun','r+b',buffering=0)\n"
            + "fcntl.ioctl(f,0x400454ca,struct.pack('16sH',n.encode(),0x1001))\n"
            + "subprocess.run(['ip','addr','add',sys.argv[2],'dev',n],check=True)\n"
            + "subprocess.run(['ip','link','set',n,'up'],check=True)\n"
            + "print('up',flush=True)\n"
            + "sys.stdin.read()\n";

    private static Process process;
    private static Set<String> excludedApps = Collections.emptySet();

    private TunDevice() {
    }

    /** Brings the tunnel up with the address (e.g. "10.66.0.7/32"); false when it can't come up. */
    public static synchronized boolean up(String address, Set<String> excluded) {
        down();
        try {
            Process p = new ProcessBuilder("python3", "-c", SCRIPT, NAME, address)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if ("up".equals(line)) {
                process = p;
                excludedApps = new HashSet<>(excluded);
                return true;
            }
            p.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static synchronized void down() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
        excludedApps = Collections.emptySet();
    }

    /** The apps the current tunnel leaves out; empty when no tunnel is up. */
    public static synchronized Set<String> getExcludedApps() {
        return excludedApps;
    }
}
