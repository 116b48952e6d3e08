package com.weltetia.jdsdk.network.toolbox;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

import java.io.File;

/**
 * The app's storage directories by space, as FileGuider names them: 1 is the app's internal files
 * directory, 4 its cache directory (any other space falls back to the internal files).
 */
public class FileService {
    public static final int INTERNAL = 1;
    public static final int CACHE = 4;

    /** A directory of one storage space. */
    public static class Directory {
        private final File dir;
        private final int space;

        public Directory(File dir, int space) {
            this.dir = dir;
            this.space = space;
        }

        public File getDir() {
            return dir;
        }

        public String getPath() {
            return dir.getPath();
        }

        public int getSpace() {
            return space;
        }
    }

    /** The directory of the given space, made if missing. */
    public static Directory getDirectory(int space) {
        Context context = JdSdk.getInstance().getApplicationContext();
        File dir = space == CACHE ? context.getCacheDir() : context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new Directory(dir, space);
    }
}
