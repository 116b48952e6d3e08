package com.jd.libs.xwin.interfaces;

/**
 * What an {@code <input type=file>} asks for: its accepted types and whether it wants the camera.
 */
public abstract class FileChooserParams {

    public abstract String[] getAcceptTypes();

    public abstract boolean isCaptureEnabled();

    /** 0: one file may be picked; 1: several. A request that does not say asks for one. */
    public int getMode() {
        return 0;
    }
}
