// Stand-in for the rendering engine's marker names (engine not rebuilt): the render steps the engine reports.
package com.zenvevik.core.react.bridge;

public enum ReactMarkerConstants {
    FABRIC_LAYOUT_START,
    FABRIC_LAYOUT_END,
    CONTENT_APPEARED
}
