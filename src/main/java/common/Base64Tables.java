package common;

import java.util.Arrays;

/**
 * Base64 decoding table over ASCII 0..'z': the 6-bit value of each Base64 character, both the
 * standard ('+', '/') and the URL-safe ('-', '_') alphabets; -1 for any other character.
 */
public final class Base64Tables {
    public static final byte[] DECODE_TABLE = new byte['z' + 1];

    static {
        Arrays.fill(DECODE_TABLE, (byte) -1);
        for (int i = 0; i < 26; i++) {
            DECODE_TABLE['A' + i] = (byte) i;
            DECODE_TABLE['a' + i] = (byte) (26 + i);
        }
        for (int i = 0; i < 10; i++) {
            DECODE_TABLE['0' + i] = (byte) (52 + i);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['-'] = 62;
        DECODE_TABLE['/'] = 63;
        DECODE_TABLE['_'] = 63;
    }
}
