// Stand-in for the rendering engine's inset box-shadow drawable (engine not rebuilt). UiActionTask mode 5 names its
// static a(); without the engine no shadow is drawn, so nothing in the app creates that case.
package com.zenvevik.core.react.uimanager.drawable;

public class InsetBoxShadowDrawable {
    public static void a(InsetBoxShadowDrawable drawable) {
    }
}
