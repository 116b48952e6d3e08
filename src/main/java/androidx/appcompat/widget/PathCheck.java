package androidx.appcompat.widget;

import java.io.File;

/** Whether a file is there at a path (its callers check su binaries, cached files and system files). */
public final class PathCheck {
    private PathCheck() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
