// Stand-in for the rendering engine's root view tag source (engine not rebuilt): each root gets its own tag,
// counting 1, 11, 21, ... so that tags of views inside a root never collide with it.
package com.zenvevik.core.react.uimanager;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReactRootViewTagGenerator {
    private static final int ROOT_VIEW_TAG_INCREMENT = 10;
    private static final AtomicInteger nextRootViewTag = new AtomicInteger(1);

    private ReactRootViewTagGenerator() {
    }

    public static int getNextRootViewTag() {
        return nextRootViewTag.getAndAdd(ROOT_VIEW_TAG_INCREMENT);
    }
}
