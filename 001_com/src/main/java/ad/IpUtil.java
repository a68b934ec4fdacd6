/*
 * Scans network interfaces in the order the system enumerates them and returns the first matching
 * IPv4 address, so the answer can vary when several interfaces are up.
 */
package ad;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own IPv4 address (first non-loopback interface), "" when there is none.
 */
public class IpUtil {

    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface carrying only IPv6 contributes
                    // nothing.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // Reached both when no address qualifies and when the interface list cannot be read.
        return "";
    }
}
