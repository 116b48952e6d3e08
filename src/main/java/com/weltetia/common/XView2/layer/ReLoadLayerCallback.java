/*
 * Empty interface used as the type of the layer reload callback.
 */
package com.weltetia.common.XView2.layer;

public interface ReLoadLayerCallback {
}
