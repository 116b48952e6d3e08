package com.jd.aips.camera.config.size;

import androidx.annotation.NonNull;

/**
 * A width and height in pixels (a preview or picture size of the camera).
 */
public final class Size {

    public final int width;

    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width over height; 0 for an empty size. */
    public float ratio() {
        return height == 0 ? 0f : width / (float) height;
    }

    public int area() {
        return width * height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @NonNull
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
