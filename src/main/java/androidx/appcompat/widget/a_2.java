package androidx.appcompat.widget;

import java.io.File;

/** Whether a file is there at a path (its callers check su binaries, cached files and system files). */
public final class a_2 {
    private a_2() {
    }

    public static boolean e(String path) {
        return new File(path).exists();
    }
}
