/*
 * Callbacks for a page's enter, leave and destroy events, each given a non-null PageContext.
 */
package com.weltetia.common.XView2.v3.context;

import org.jetbrains.annotations.NotNull;

public interface PageLifecycleListener {

    void onPageEnter(@NotNull PageContext context);

    void onPageLeave(@NotNull PageContext context);

    void onPageDestroy(@NotNull PageContext context);
}
