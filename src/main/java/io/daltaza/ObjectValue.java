package io.daltaza;

/**
 * A value held as an object (String, byte[] or an encoded object). valueType is the record type
 * written to the store file, fromId the encoded size of the value in bytes, and needEncrypt marks
 * a value kept in its own file next to the store file rather than inline.
 */
public abstract class ObjectValue extends FastValue {
    public int valueType;
    public Object value;
    public int fromId;
    public boolean needEncrypt;

    public ObjectValue(int keyId, int valueType, Object value, int fromId, boolean needEncrypt) {
        this.keyId = keyId;
        this.valueType = valueType;
        this.value = value;
        this.fromId = fromId;
        this.needEncrypt = needEncrypt;
    }
}
