/*
 * Object value with type id 8 that also carries a FastEncoder; matches compares only the held
 * values with Objects.equals and ignores the encoder field.
 */
package io.daltaza;

import io.daltaza.interfaces.FastEncoder;

import java.util.Objects;

public final class EncoderValue extends ObjectValue {
    public EncoderValue(int offset, int valueType, Object value, int size, boolean external) {
        super(offset, valueType, value, size, external);
    }

    public FastEncoder encoder;

    @Override
    public byte typeId() {
        return 8;
    }

    @Override
    public boolean matches(FastValue o) {
        return o.typeId() == typeId() && Objects.equals(((EncoderValue) o).value, value);
    }
}
