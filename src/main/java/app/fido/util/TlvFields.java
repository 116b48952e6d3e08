package app.fido.util;

import app.cashier.CashierUtils;

/**
 * Writes one little-endian tag-length-value field of a command: a 2-byte tag, a 2-byte length,
 * then the value. Each call returns the position after the field. Absent values write nothing.
 */
public final class TlvFields {

    private TlvFields() {
    }

    public static int putBytes(byte[] buffer, int pos, int tag, byte[] value) {
        if (value == null) {
            return pos;
        }
        CashierUtils.writeShortLE(pos, tag, buffer);
        CashierUtils.writeShortLE(pos + 2, value.length, buffer);
        System.arraycopy(value, 0, buffer, pos + 4, value.length);
        return pos + 4 + value.length;
    }

    public static int putString(byte[] buffer, int pos, int tag, String value) {
        return value == null ? pos : putBytes(buffer, pos, tag, value.getBytes());
    }

    /** Copies the first end bytes and writes the frame length (all but the 4-byte header) at 2. */
    public static byte[] finish(byte[] buffer, int end) {
        CashierUtils.writeShortLE(2, end - 4, buffer);
        byte[] result = new byte[end];
        System.arraycopy(buffer, 0, result, 0, end);
        return result;
    }

    /** The value of the field at pos, whose 2-byte length is at pos + 2. */
    public static byte[] value(byte[] data, int pos) {
        int length = CashierUtils.readShortLE(pos + 2, pos + 4, data);
        byte[] value = new byte[length];
        System.arraycopy(data, pos + 4, value, 0, length);
        return value;
    }
}
