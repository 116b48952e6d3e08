/*
 * Empty marker interface for animation callbacks; it declares no methods.
 */
package com.weltetia.common.XView2.animation;

public interface AnimationCallback {
}
