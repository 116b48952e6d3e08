/*
 * An unchecked error for a native library that could not be found, listing the ABIs searched and
 * the library files actually present.
 */
package com.jd.aips.tools.linker;

import java.util.Arrays;

public class MissingLibraryException extends RuntimeException {
    public MissingLibraryException(String soName, String[] abis, String[] soFiles) {
        super("Could not find '" + soName + "'. Looked for: " + Arrays.toString(abis)
                + ", but only found: " + Arrays.toString(soFiles));
    }
}
