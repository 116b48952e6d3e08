/*
 * Small file helpers: reading the first line, all non-empty lines or the whole text of a file;
 * writing a line; testing existence and readability; and scanning a file for a byte sequence or
 * for any of several substrings. writeLine, fileExists, readLines and readFile log errors and
 * return a fallback, while readFirstLine, fileContainsBytes and fileContainsAny pass IOException
 * to the caller. The methods share no state.
 */
package com.jd.stat.security.feature;

import android.text.TextUtils;

import com.jd.stat.common.utils.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileUtil2 {

    /**
     * Returns the first line with surrounding whitespace trimmed, or null for an empty file. A
     * missing file throws FileNotFoundException, and the reader is closed in finally even when
     * reading fails.
     */
    public static String readFirstLine(File file) throws IOException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line = br.readLine();
            if (line != null) {
                return line.trim();
            } else {
                return null;
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * A null resource is ignored, and an IOException from close is swallowed without logging.
     */
    public static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Creates the file if it is missing, then appends when append is true or overwrites otherwise,
     * writing data followed by the platform line separator. Failures are only logged, so callers
     * get no sign that nothing was written.
     */
    public static void writeLine(String data, String filePath, boolean append) {
        File file = new File(filePath);

        if (!file.exists()) {
            try {
                // A failed create is logged and the write still goes ahead; FileOutputStream may
                // then create the file itself or fail, and that failure is logged below.
                file.createNewFile();
            } catch (IOException e) {
                Logger2.error("JDMob.Security.FileUtil", e.getMessage());
            }
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            bw.write(data);
            bw.newLine();
        } catch (Exception e) {
            Logger2.error("JDMob.Security.FileUtil", e.getMessage());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Logger2.error("JDMob.Security.FileUtil", e.getMessage());
                }
            }
        }
    }

    public static boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            // Any Throwable, such as the NullPointerException from a null path, yields false.
            return file.exists();
        } catch (Throwable e) {
            Logger2.debug("JDMob.Security.FileUtil", (Object) e);
            return false;
        }
    }

    /**
     * Slides a window of pattern.length() bytes over the file and compares each byte with the
     * matching pattern char. Example: pattern "ab" over the bytes x, a, b gives window [x,a],
     * which fails, so x is dropped; then [a,b] matches and true is returned. An empty pattern
     * never fills the window, so the result is false.
     */
    public static boolean fileContainsBytes(String filePath, String pattern) throws IOException {
        FileInputStream inputStream = new FileInputStream(filePath);
        LinkedList<Byte> linkedList = new LinkedList<Byte>();
        int i;
        byte[] buffer = new byte[2048];
        int sign;

        try {
            while ((sign = inputStream.read(buffer)) >= 0) {
                for (i = 0; i < sign; i++) {
                    linkedList.addLast(buffer[i]);
                    if (linkedList.size() == pattern.length()) {
                        int j = 0;
                        // Starts true and turns false at the first differing byte, so true after
                        // the loop means the window equals the pattern.
                        boolean mismatch = true;
                        for (Byte k : linkedList) {
                            if (k != pattern.charAt(j)) {
                                mismatch = false;
                                break;
                            }
                            j++;
                        }
                        if (mismatch){
                            return true;
                        }
                        else {
                            // Dropping the oldest byte leaves the window one short, so the next
                            // byte read completes the next candidate.
                            linkedList.removeFirst();
                        }
                    }
                }
            }
            return false;
        } finally {
            inputStream.close();
        }
    }

    /**
     * Checks each line for any pattern as a substring, so a pattern spanning a line break is not
     * found. An empty patterns array gives false, and an empty pattern string matches any file
     * with at least one line.
     */
    public static boolean fileContainsAny(String filePath,String[] patterns) throws IOException {
        String line;
        FileInputStream inputStream = new FileInputStream(filePath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        try{
            while ((line = reader.readLine()) != null) {
                for (String pattern : patterns) {
                    if(line.contains(pattern)){
                        return true;
                    }
                }
            }
            return false;
        } finally {
            reader.close();
        }
    }

    /**
     * Returns false when the file is missing; otherwise File.canRead decides.
     */
    public static boolean isReadable(String filePath) {
        File file = new File(filePath);

        // 检查文件是否存在
        if (!file.exists()) {
            return false;
        }

        return file.canRead()? true: false;
    }

    /**
     * Returns non-empty lines only. A missing path or a directory gives an empty list, but a
     * FileNotFoundException, for example when access is denied, or any other IOException gives
     * null, so callers must handle both results.
     */
    public static List<String> readLines(String path) {
        List<String> lineList = new ArrayList<>();
        FileReader fileReader = null;
        try{
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                return lineList;
            }
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if(!TextUtils.isEmpty(line)) {
                    lineList.add(line);
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Logger2.error("JDMob.Security.FileUtil", e.getMessage());
            return null;
        } finally {
            if(fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Logger2.error("JDMob.Security.FileUtil", e.getMessage());
                }
            }
        }
        return lineList;
    }

    /**
     * Adds "\n" after every line, so "\r\n" endings become "\n" and a final newline appears even
     * if the file had none. On any error the text read so far is returned, so a missing file gives
     * "".
     */
    public static String readFile(String filePath) {
        BufferedReader reader = null;
        StringBuilder output = null;

        try {
            String line;
            output = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePath))));

            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
        } catch (Throwable e) {
            Logger2.debug(e);
        } finally {
            com.jd.stat.common.utils.SecurityUtil.closeQuietly(reader);
        }

        return output.toString();
    }
}
