/*
 * Extracts a zip archive into a directory and refuses entries whose paths would land outside it.
 * unzipTo walks entries in stream order and resolves each name through resolveZipEntryFile. It
 * creates directories as needed and passes file entries to writeStreamToFile, which copies the
 * current entry's bytes. Any path outside the destination raises SecurityException and stops
 * extraction; files already written stay in place.
 */
package com.weltetia.web.sdk.cookie2;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {

    /**
     * 创建路径
     *
     * @param name        name
     * @param parentPath  parentPath
     * @return 创建后的File对象
     */
    public static File resolveZipEntryFile(final String name, final String parentPath) {
        File gFile = null;
        // From API 26 the joined path is normalized, which removes "." and "..". It must then
        // still start with the normalized parent, compared element by element. Parent /data/x with
        // name "../y/a" normalizes to /data/y/a and is rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            java.nio.file.Path gNormalizedDestPath = Paths.get(parentPath, name).normalize();
            if (gNormalizedDestPath == null || !gNormalizedDestPath.startsWith(new File(parentPath).toPath().normalize())) {
                throw new SecurityException("Dong Core: Zip entry contains invalid path");
            }
            gFile = gNormalizedDestPath.toFile();
        } else {
            // Older systems compare canonical paths as strings. The separator appended before
            // startsWith keeps a sibling such as /data/xy from passing as inside /data/x; the
            // parent itself passes through the equality test.
            if (TextUtils.isEmpty(parentPath)) {
                throw new SecurityException("Dong Core: Zip entry contains invalid path");
            }
            String cachePath = parentPath;
            if (!TextUtils.isEmpty(name)) {
                cachePath = cachePath + File.separator + name;
            }
            gFile = new File(cachePath);
            // 防止 Zip 条目通过 "../" 跳出目标目录
            try {
                String canonicalParent = new File(parentPath).getCanonicalPath();
                String canonicalTarget = gFile.getCanonicalPath();
                if (!canonicalTarget.equals(canonicalParent)
                        && !canonicalTarget.startsWith(canonicalParent + File.separator)) {
                    throw new SecurityException("Dong Core: Zip entry contains invalid path");
                }
            } catch (IOException e) {
                // getCanonicalPath can fail with an I/O error, and that case is treated as an
                // invalid path as well.
                throw new SecurityException("Dong Core: Zip entry contains invalid path");
            }
        }
        return gFile;
    }

    /**
     * UnZip file
     *
     * @param zipFile    zipFile
     * @param desFile    desFile
     */
    public static void unzipTo(File zipFile, String desFile) throws Exception {
        if (TextUtils.isEmpty(desFile)) {
            throw new SecurityException("Dong Core: Invalid unzip Initialization parameters");
        }
        // Resolve the destination directory
        File gFile = resolveZipEntryFile("", desFile);
        if (gFile == null) {
            throw new SecurityException("Dong Core: Invalid unzip desFile");
        }
        // Try-with-resources closes the zip stream and the streams beneath it, even when an entry
        // throws.
        try (ZipInputStream gZipInputStream = new ZipInputStream(
                new CheckedInputStream(new FileInputStream(zipFile), new CRC32()))) {
            ZipEntry gZipEntry;
            while ((gZipEntry = gZipInputStream.getNextEntry()) != null) {
                // Each entry name is checked before anything is written for it, so one bad entry
                // aborts the rest of the archive.
                File target = resolveZipEntryFile(gZipEntry.getName(), gFile.getPath());
                if (gZipEntry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Dong Core: Failed to create directory " + target);
                    }
                } else {
                    // Parent folders are created for file entries because an archive may have no
                    // separate directory entries.
                    File parent = target.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Dong Core: Failed to create directory " + parent);
                    }
                    // Write the contents of the files in the compressed package to the file system
                    writeStreamToFile(gZipInputStream, target);
                }
                // closeEntry skips any unread data of the current entry so that getNextEntry
                // starts at the next header.
                gZipInputStream.closeEntry();
            }
        }
    }

    /**
     * 写入目标文件
     *
     * @param gZipInputStream  zip stream
     * @param targetFile  目标文件
     */
    public static void writeStreamToFile(ZipInputStream gZipInputStream, File targetFile)
            throws IOException {
        // Write the contents of the files in the compressed package to the file system
        try (FileOutputStream gFileOutputStream = new FileOutputStream(targetFile);
             BufferedOutputStream gOutput = new BufferedOutputStream(gFileOutputStream)) {
            // Copies only the current entry, because ZipInputStream.read returns -1 at the entry's
            // end. The zip stream stays open for the caller's next entry. An existing target file
            // is truncated and overwritten.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = gZipInputStream.read(buffer)) != -1) {
                gOutput.write(buffer, 0, len);
            }
        }
    }
}
