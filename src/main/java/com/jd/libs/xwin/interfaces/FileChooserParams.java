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

    /** A core's request as the container's, from its accepted types, camera flag and mode. */
    public static FileChooserParams of(final String[] acceptTypes, final boolean captureEnabled, final int mode) {
        return new FileChooserParams() {
            @Override
            public int getMode() {
                return mode;
            }

            @Override
            public String[] getAcceptTypes() {
                return acceptTypes;
            }

            @Override
            public boolean isCaptureEnabled() {
                return captureEnabled;
            }
        };
    }
}
