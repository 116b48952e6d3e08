/*
 * Listener that is told when a shine animation starts and ends.
 */
package com.weltetia.common.XView2.animation.shine;

public interface ShineCallback {
    void onShineStart();

    void onShineEnd();


}
