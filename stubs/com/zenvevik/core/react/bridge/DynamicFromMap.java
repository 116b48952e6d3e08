// Stand-in for the engine's Dynamic that reads one key of a bridge map when asked (engine not rebuilt): it keeps
// the map and the key.
package com.zenvevik.core.react.bridge;

public class DynamicFromMap implements Dynamic {
    private final ReadableMap mMap;
    private final String mName;

    private DynamicFromMap(ReadableMap map, String name) {
        mMap = map;
        mName = name;
    }

    public static DynamicFromMap create(ReadableMap map, String name) {
        return new DynamicFromMap(map, name);
    }
}
