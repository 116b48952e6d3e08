// Stand-in for the engine's missing-key error of its bridge maps (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
