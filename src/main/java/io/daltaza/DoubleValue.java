/*
 * Holds a double at a recorded offset with type id 5; matches compares with ==, so NaN never
 * matches, not even itself.
 */
package io.daltaza;

public final class DoubleValue extends FastValue {
    public double value;

    public DoubleValue(int offset, double value) {
        this.offset = offset;
        this.value = value;
    }

    @Override
    public byte typeId() {
        return 5;
    }

    @Override
    public boolean matches(FastValue other) {
        return other.typeId() == typeId() && (((DoubleValue) other).value == value);
    }
}
