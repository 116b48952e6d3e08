// Stand-in for the engine's error for a bridge value of another type than the one read (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public class UnexpectedNativeTypeException extends RuntimeException {
    public UnexpectedNativeTypeException(String msg) {
        super(msg);
    }
}
