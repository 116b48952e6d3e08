/*
 * Loads native libraries through the System class and maps between short library names and file
 * names such as libfoo.so.
 */
package com.jd.aips.tools.linker;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

/**
 * Default implementation of {@link SafeLinker.LibraryLoader}.
 */
final class SystemLibraryLoader implements SafeLinker.LibraryLoader {
    public SystemLibraryLoader() {
    }

    @Override
    public void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    @Override
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public void loadPath(String path) {
        System.load(path);
    }

    @Override
    public String[] supportedAbis() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // Uses the ABI list when it is non-empty. Otherwise it falls back to the legacy primary
        // and secondary ABI fields, leaving out the secondary one when it is empty.
        if (supportedAbis.length > 0) {
            return supportedAbis;
        }
        String abi2 = Build.CPU_ABI2;
        if (!TextUtils.isEmpty(abi2)) {
            return new String[]{
                    Build.CPU_ABI, abi2
            };
        }
        return new String[]{Build.CPU_ABI};
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public String mapLibraryName(String name) {
        // Names that already start with lib are returned unchanged; others are mapped, so foo
        // becomes libfoo.so.
        if (name.startsWith("lib") && name.endsWith("")) {
            return name;
        }
        return System.mapLibraryName(name);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public String unmapLibraryName(String libraryName) {
        // Strips a three-character prefix and a three-character suffix, so libfoo.so gives foo.
        // Names shorter than six characters make substring throw.
        return libraryName.substring(3, libraryName.length() - 3);
    }

}
