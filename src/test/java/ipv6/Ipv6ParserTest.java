package ipv6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Ipv6ParserTest {

    @Test
    public void parsesCompressedLiteral() {
        byte[] b = Ipv6Parser.fromString("2001:db8::1").toByteArray();
        assertEquals(16, b.length);
        assertEquals((byte) 0x20, b[0]);
        assertEquals((byte) 0x01, b[1]);
        assertEquals((byte) 0x0d, b[2]);
        assertEquals((byte) 0xb8, b[3]);
        assertEquals((byte) 0x01, b[15]);
    }

    @Test
    public void keepsMappedIpv4AtSixteenBytes() {
        byte[] b = Ipv6Parser.fromString("::ffff:a00:1").toByteArray();
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, 10, 0, 0, 1}, b);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsHostNames() {
        Ipv6Parser.fromString("example.com");
    }
}
