package io.daltaza.interfaces;

/** Turns objects of one type into bytes for the store and back; tag names the encoder in the file. */
public interface FastEncoder<T> {
    String tag();

    byte[] encode(T obj);

    T decode(byte[] bytes, int offset, int length);
}
