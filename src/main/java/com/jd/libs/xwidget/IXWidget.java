package com.jd.libs.xwidget;

import java.util.List;
import java.util.Map;

/**
 * The same-layer renderer of a web page: native views drawn inside the page for named elements.
 */
public interface IXWidget {

    boolean isRendering();

    /** Whether same-layer rendering is on for the page (elements registered). */
    boolean isEnabled();

    /** The registered element names, comma-separated. */
    String getRegisteredPlugins();

    Map<String, ? extends List<?>> getEmbeddedCache();

    boolean canIUse(String name);

    Map<String, ? extends List<?>> getPluginCache();

    boolean isJsCallEnabled();

    boolean isDongCore();

    /** Whether the page registered elements for same-layer rendering. */
    boolean isLayerRender();
}
