/*
 * Object value with type id 7 that holds a String, a byte array or null, and matches another
 * type-7 value by content rather than by reference.
 */
package io.daltaza;

import java.util.Arrays;

public final class BytesValue extends ObjectValue {
    public BytesValue(int offset, int valueType, Object value, int size, boolean external) {
        super(offset, valueType, value, size, external);
    }

    @Override
    public byte typeId() {
        return 7;
    }

    @Override
    public boolean matches(FastValue o) {
        if (o.typeId() != typeId()) {
            return false;
        }
        Object o1 = ((BytesValue) o).value;
        Object o2 = this.value;
        if (o2 == o1) {
            return true;
        }
        if (o2 == null || o1 == null) {
            return false;
        }
        // A String is compared with equals, so a String never matches a byte array holding the
        // same text.
        if (o2 instanceof String) {
            return o2.equals(o1);
        }
        // 最后一种可能就是 byte[]
        if (!(o2 instanceof byte[])) {
            return false;
        }
        if (!(o1 instanceof byte[])) {
            return false;
        }
        // Two distinct arrays with the same bytes in the same order match, e.g. {1,2} and {1,2}.
        return Arrays.equals((byte[]) o2, (byte[]) o1);
    }
}
