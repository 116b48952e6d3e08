// Stand-in for the engine's key iterator of a bridge map (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
