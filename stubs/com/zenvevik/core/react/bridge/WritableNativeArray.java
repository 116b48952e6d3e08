// Stand-in for the engine's native-backed writable array (engine not rebuilt): the values are kept in a
// plain list; numbers are kept as doubles, as the engine hands them to script.
package com.zenvevik.core.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    public WritableNativeArray() {
        super(null);
    }

    @Override
    protected Object[] importArray() {
        return mValues.toArray();
    }

    private void push(Object value) {
        mValues.add(value);
        resetLocalArray();
    }

    @Override
    public void pushNull() {
        push(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        push(value);
    }

    @Override
    public void pushDouble(double value) {
        push(value);
    }

    @Override
    public void pushInt(int value) {
        push((double) value);
    }

    @Override
    public void pushLong(long value) {
        push((double) value);
    }

    @Override
    public void pushString(String value) {
        push(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        push(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        push(value);
    }
}
