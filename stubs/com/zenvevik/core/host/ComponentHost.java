// Stand-in for the Taro rendering engine's component host (engine not rebuilt): the page host that
// view managers are bound to.
package com.zenvevik.core.host;

public interface ComponentHost {
}
