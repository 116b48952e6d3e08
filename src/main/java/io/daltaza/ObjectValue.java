package io.daltaza;

/**
 * A value held as an object (String, byte[] or an encoded object). valueType is the record type
 * written to the store file, size the encoded size of the value in bytes, and external marks
 * a value kept in its own file next to the store file rather than inline.
 */
public abstract class ObjectValue extends FastValue {
    public int valueType;
    public Object value;
    public int size;
    public boolean external;

    public ObjectValue(int offset, int valueType, Object value, int size, boolean external) {
        this.offset = offset;
        this.valueType = valueType;
        this.value = value;
        this.size = size;
        this.external = external;
    }
}
