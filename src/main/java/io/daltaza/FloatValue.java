/*
 * Holds a float at a recorded offset with type id 3; matches uses ==, so NaN never matches and
 * 0.0f matches -0.0f.
 */
package io.daltaza;

public final class FloatValue extends FastValue {
    public float value;

    public FloatValue(int offset, float value) {
        this.offset = offset;
        this.value = value;
    }

    @Override
    public byte typeId() {
        return 3;
    }

    @Override
    public boolean matches(FastValue other) {
        return other.typeId() == typeId() && (((FloatValue) other).value == value);
    }
}
