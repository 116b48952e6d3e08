/*
 * Holds a boolean at a recorded offset with type id 1; matches is true only for another type-1
 * value holding the same boolean.
 */
package io.daltaza;

public final class BooleanValue extends FastValue {
    public boolean value;

    public BooleanValue(int offset,boolean value){
        this.offset =offset;
        this.value = value;
    }

    @Override
    public byte typeId() { // 本次 FastValue 的具体类型
        return 1;
    }

    @Override
    public boolean matches(FastValue other) {
        return other.typeId() == typeId() && (((BooleanValue) other).value == value);
    }
}
