/*
 * Holds a long at a recorded offset with type id 4; matches is true only for another type-4 value
 * with the same long.
 */
package io.daltaza;

public final class LongValue extends FastValue {
    public long value;

    public LongValue(int offset, long value) {
        this.offset = offset;
        this.value = value;
    }

    @Override
    public byte typeId() {
        return 4;
    }

    @Override
    public boolean matches(FastValue other) {
        return other.typeId() == typeId() && (((LongValue) other).value == value);
    }
}
