/*
 * Extracts zip archives into a directory, either from a stream with ZipInputStream or from a file
 * path with ZipFile and extractEntry. Both paths turn backslashes into '/', skip names containing
 * "../" and skip any entry whose canonical path falls outside the target, as judged by
 * isInsideDir. unzipStream overwrites existing files and goes through every entry. unzipFile stops
 * at the first entry that extractEntry cannot create.
 */
package app.pelrimex;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
    /**
     * 将输入流中的zip内容解压到目标目录
     */
    public static void unzipStream(InputStream inputStream, String targetDir)
            throws IOException {
        final String sep = File.separator;
        // Closing zipInputStream in the finally block also closes the caller's stream.
        java.util.zip.ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
        ZipEntry zipEntry;
        String entryFileName;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            entryFileName = zipEntry.getName();
            // Normalizing first means a name like "..\a" is also caught by the "../" test.
            entryFileName = entryFileName.replace("\\", "/");
            // 防止目录穿越
            if (entryFileName.contains("../")) {
                continue;
            }
            // Canonical paths resolve symbolic links and redundant separators; a rejected entry is
            // skipped and the loop goes on.
            if (!isInsideDir(new File(targetDir + sep), new File(targetDir + sep + entryFileName))) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                // this zipentry represents a directory,we should create this directory
                String dirPath = targetDir + sep
                        + android.text.TextUtils.substring(entryFileName, 0, entryFileName.length() - 1);
                // entryFileName ends with '/', so the substring drops that last character: "a/b/"
                // becomes targetDir/a/b.
                File directory = new File(dirPath);
                directory.mkdirs();
            } else {
                File targetFile = new File(targetDir + sep + entryFileName);
                // Missing parents are created before the file; an existing file is reused and
                // truncated when the output stream opens below.
                if (!targetFile.exists()) {
                    new StringBuilder("Create the file:").append(targetDir).append(sep).append(entryFileName);
                    File pf = targetFile.getParentFile();
                    pf.mkdirs();
                    targetFile.createNewFile();
                }
                // write the current file to disk
                FileOutputStream fos = new FileOutputStream(targetFile);
                try {
                byte[] buffer = new byte[1024];

                int len;
                // forming a valid file from the zip
                while ((len = zipInputStream.read(buffer)) != -1) {
                    // zipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so only this entry's bytes are copied; each 1 KB chunk is flushed.
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * @param strZipPath        （完整路径名）
     * @param strUnzipFolderDir （解压目标文件夹）
     * @throws IOException 将压缩包中文件按路径层级 全部解压出来
     */
    public static void unzipFile(String strZipPath, String strUnzipFolderDir) throws IOException {
        // An empty zip path or target directory returns silently without opening anything.
        File srcFile = TextUtils.isEmpty(strZipPath) ? null : new File(strZipPath);
        File destDir = TextUtils.isEmpty(strUnzipFolderDir) ? null : new File(strUnzipFolderDir);
        if (srcFile == null || destDir == null) {
            return;
        }
        ArrayList<File> destFiles = new ArrayList<>();
        ZipFile zipFile = new ZipFile(srcFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        try {
            ZipEntry entry;
            String fileName = null;
            String innerPath = null;
            // With innerPath null, every entry goes through this first loop.
            if (TextUtils.isEmpty(innerPath)) {
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    fileName = entry.getName();
                    fileName = fileName.replace("\\", "/");
                    // 防止目录穿越
                    if (fileName.contains("../")) {
                        continue;
                    }
                    // A false result stops extraction and leaves the later entries unextracted;
                    // entries outside destDir return true and are only skipped.
                    if (!extractEntry(destDir, destFiles, zipFile, entry, fileName)) {
                        break;
                    }
                }
            } else {
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    fileName = entry.getName();
                    fileName = fileName.replace("\\", "/");
                    // 防止目录穿越
                    if (fileName.contains("../")) {
                        continue;
                    }
                    if (fileName.contains(innerPath)) {
                        if (!extractEntry(destDir, destFiles, zipFile, entry, fileName)) {
                            break;
                        }
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Returns true when the entry was written or skipped as outside destDir. Returns false when
     * its directory or file could not be created, and the caller then stops. The File of every
     * entry that passes the check is added to destFiles.
     */
    public static boolean extractEntry(File destDir, ArrayList<File> destFiles, ZipFile zipFile, ZipEntry entry, String fileName) throws IOException {
        File file = null;
        file = new File(destDir, fileName);
        if (!isInsideDir(destDir, file)) {
            return true;
        }
        destFiles.add(file);
        if (entry.isDirectory()) {
            boolean isSuccess = false;
            // An existing path counts only if it is a directory; otherwise mkdirs must succeed.
            isSuccess = file.exists() ? file.isDirectory() : file.mkdirs();
            return isSuccess;
        } else {
            // ensure the file's parent exists and is directory
            boolean isSuccess = false;
            // An existing path must be a regular file, which is then overwritten; a missing one
            // needs its parent to exist as a directory or to be created.
            if (file.exists()) {
                isSuccess = file.isFile();
            } else {
                File parentFile = file.getParentFile();
                if (parentFile == null || !(parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs())) {
                    isSuccess = false;
                } else {
                    try {
                        // An IOException from createNewFile is printed and treated as failure
                        // instead of being thrown.
                        isSuccess = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
            }
            if (!isSuccess) {
                // ensure create file is success
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            final int basicBufferSize = 8 * 1024;
            try {
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buffer = new byte[basicBufferSize];
                int realLength;
                // Copies in 8 KB chunks; the buffered output is flushed when out is closed in the
                // finally block.
                while ((realLength = in.read(buffer)) != -1) {
                    out.write(buffer, 0, realLength);
                }
                return true;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Compares canonical paths after giving the base a trailing separator, so /data/out accepts
     * /data/out/sub/f.txt but rejects /data/outside/f. The second test accepts the base directory
     * itself, whose canonical path lacks the separator.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath) || (filePath + File.separator).equals(basePath);
    }
}
