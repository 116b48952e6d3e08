// Stand-in for the engine's bridge value of a type known only when read (engine not rebuilt): nothing in the
// app reads one, so it has no members here.
package com.zenvevik.core.react.bridge;

public interface Dynamic {
}
