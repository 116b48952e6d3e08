package ipv6;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * An IPv6 address parsed from its literal text form. Only literals are accepted, so no name
 * lookup ever takes place.
 */
public final class Ipv6Parser {

    private final byte[] bytes;

    private Ipv6Parser(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Ipv6Parser fromString(String address) {
        if (address == null || !InetAddressUtils.isIPv6Address(address)) {
            throw new IllegalArgumentException("not an IPv6 literal: " + address);
        }
        InetAddress parsed;
        try {
            // A valid literal is parsed in place; the resolver is not consulted.
            parsed = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("not an IPv6 literal: " + address, e);
        }
        byte[] raw = parsed.getAddress();
        if (parsed instanceof Inet4Address) {
            // The JDK turns an IPv4-mapped literal (::ffff:a00:1) into its IPv4 form.
            byte[] mapped = new byte[16];
            mapped[10] = (byte) 0xff;
            mapped[11] = (byte) 0xff;
            System.arraycopy(raw, 0, mapped, 12, 4);
            raw = mapped;
        }
        return new Ipv6Parser(raw);
    }

    /** The 16 bytes of the address, network order. */
    public byte[] toByteArray() {
        return bytes.clone();
    }
}
