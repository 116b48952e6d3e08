package com.weltetia.common.kepler;

/** Marks the holder of the back-to-caller button's container (KeplerDragCallback); it declares no calls. */
public interface DragViewCallBack {
}
