// Stand-in for the Taro engine's supplier type (engine not rebuilt): a value the init helper asks for once the SDK is
// ready.
package com.zenvevik.api.util;

public interface TaroSupplier<T> {
    T get();
}
