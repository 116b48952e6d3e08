package device.info;

/** The digits of lower-case hexadecimal, indexed by nibble value, for hex-encoding digests. */
public final class HexCodec {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private HexCodec() {
    }
}
