// Stand-in for the rendering engine's context of a running instance (engine not rebuilt): the app context and the
// instance's renderer, which there is none of without the engine.
package com.zenvevik.core.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }

    /** The renderer of the running instance; null while no instance runs. */
    public Object getFabricUIManager() {
        return null;
    }
}
