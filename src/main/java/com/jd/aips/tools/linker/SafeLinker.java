package com.jd.aips.tools.linker;

/**
 * Loads the SDK's native libraries. How a library is found and loaded is left to a
 * {@link LibraryLoader}; {@link SystemLibraryLoader} is the platform one.
 */
public final class SafeLinker {

    private SafeLinker() {
    }

    /** The platform calls the linker loads and names libraries through. */
    public interface LibraryLoader {
        /** Loads a library by its short name ("foo" for libfoo.so). */
        void loadLibrary(String name);

        /** Loads a library from a full file path. */
        void loadPath(String path);

        /** The device's ABIs, most preferred first. */
        String[] supportedAbis();

        /** The file name of a library ("foo" gives "libfoo.so"). */
        String mapLibraryName(String name);

        /** The short name of a library file ("libfoo.so" gives "foo"). */
        String unmapLibraryName(String libraryName);
    }
}
