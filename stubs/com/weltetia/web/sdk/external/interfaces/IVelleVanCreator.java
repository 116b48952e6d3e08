/*
 * Stand-in for the web core's embedded-widget API: makes the native widget for an embedded element of a page.
 */
package com.weltetia.web.sdk.external.interfaces;

import android.content.Context;

import java.util.Map;

public interface IVelleVanCreator {
    /** The widget for an element of that type and those attributes, or null when there is none. */
    IVelleVanModule createPlugin(String type, Map<String, String> attributes, IVelleVanCaller caller);

    Context getContext();

    int getPluginType();
}
