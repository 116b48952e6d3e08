// Stand-in for the Taro rendering engine's application context (engine not rebuilt): the context a
// page's native modules and view managers are made with.
package com.zenvevik.core.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
