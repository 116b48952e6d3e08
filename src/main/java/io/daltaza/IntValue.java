/*
 * Holds an int at a recorded offset with type id 2; matches is true only for another type-2 value
 * with the same int.
 */
package io.daltaza;

public final class IntValue extends FastValue {
    public int value;

    public IntValue(int offset, int value) {
        this.offset = offset;
        this.value = value;
    }

    @Override
    public byte typeId() {
        return 2;
    }

    @Override
    public boolean matches(FastValue other) {
        return other.typeId() == typeId() && (((IntValue) other).value == value);
    }
}
