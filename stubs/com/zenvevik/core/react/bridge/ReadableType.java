// Stand-in for the engine's bridge value types (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
