/*
 * Categories an image-load failure can be given, carried as JDFailReason's type.
 */
package com.weltetia.app.util.image.assist;

public enum JDFailType {
    IO_ERROR,
    DECODING_ERROR,
    NETWORK_DENIED,
    OUT_OF_MEMORY,
    UNKNOWN
}
