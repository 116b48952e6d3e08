// Stand-in for the performance monitor SDK's render hook: the SDK tells the app that a scene has
// finished rendering.
package com.weltetia.sdk.perfmonitor;

public interface IRenderCallback {
    void renderFinish(String scene);
}
