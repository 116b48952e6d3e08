/*
 * Reads and writes whole files as byte arrays, reporting failure as false or null instead of
 * throwing, and logs each IOException through StoreLog with the file's name.
 */
package io.daltaza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/** File reads and writes of the store. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Writes data to file, making its directory; returns false when cancelled or on failure. */
    public static boolean writeFile(File file, byte[] data, AtomicBoolean cancelled) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Cancellation is checked only here, after the directory is made and before the stream
        // opens, so a cancel that arrives once writing has begun no longer stops it.
        if (cancelled != null && cancelled.get()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // sync() forces the bytes to the device before true is returned, so true means more
            // than the data sitting in an OS buffer.
            out.getFD().sync();
            return true;
        } catch (IOException e) {
            StoreLog.logError(e, file.getName());
            return false;
        }
    }

    /** The whole file, or null when it is missing or unreadable. */
    public static byte[] readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        long length = file.length();
        // A Java array holds at most Integer.MAX_VALUE bytes, so a larger file yields null rather
        // than an overflowing cast.
        if (length > Integer.MAX_VALUE) {
            return null;
        }
        byte[] bytes = new byte[(int) length];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A negative count means the file ended before the length measured earlier, as
                // when it was truncated meanwhile, so no partly filled array is returned.
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            StoreLog.logError(e, file.getName());
            return null;
        }
    }
}
