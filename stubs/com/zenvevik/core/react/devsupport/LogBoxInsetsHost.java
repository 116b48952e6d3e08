// Stand-in for the script engine's dev-support error box host (the box itself, a developer tool, is
// not rebuilt): what the box's window-insets listener is registered for.
package com.zenvevik.core.react.devsupport;

public interface LogBoxInsetsHost {
}
