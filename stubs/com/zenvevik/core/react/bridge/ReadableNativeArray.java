// Stand-in for the engine's native-backed read-only array (engine not rebuilt). The values are imported once
// into a plain list; with no native engine loaded the import gives an empty array.
package com.zenvevik.core.react.bridge;

import com.zenvevik.thirdparty.jni.HybridData;

import java.util.ArrayList;
import java.util.Arrays;

public class ReadableNativeArray extends NativeArray implements ReadableArray {
    private Object[] mLocalArray;

    public ReadableNativeArray(HybridData hybridData) {
        super(hybridData);
    }

    /**
     * The stub has no native peer to read, so this base version gives an empty array every time;
     * WritableNativeArray overrides it to copy its own list.
     */
    protected Object[] importArray() {
        return new Object[0];
    }

    private synchronized Object[] getLocalArray() {
        if (mLocalArray == null) {
            mLocalArray = importArray();
        }
        return mLocalArray;
    }

    synchronized void resetLocalArray() {
        mLocalArray = null;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Could not convert object " + value);
    }

    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return getLocalArray().length;
    }

    @Override
    public boolean isNull(int index) {
        return getLocalArray()[index] == null;
    }

    @Override
    public boolean getBoolean(int index) {
        // The reads in this stub cast without a type check, so a value of the wrong type throws
        // ClassCastException, and reading a null slot through getDouble, getInt or getLong throws
        // NullPointerException.
        return (Boolean) getLocalArray()[index];
    }

    @Override
    public double getDouble(int index) {
        return ((Number) getLocalArray()[index]).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) getLocalArray()[index]).intValue();
    }

    @Override
    public long getLong(int index) {
        return ((Number) getLocalArray()[index]).longValue();
    }

    @Override
    public String getString(int index) {
        return (String) getLocalArray()[index];
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) getLocalArray()[index];
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return (ReadableNativeMap) getLocalArray()[index];
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(getLocalArray()[index]);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>(Arrays.asList(getLocalArray()));
        for (int i = 0; i < list.size(); i++) {
            list.set(i, toPlain(list.get(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return Arrays.toString(getLocalArray());
    }
}
