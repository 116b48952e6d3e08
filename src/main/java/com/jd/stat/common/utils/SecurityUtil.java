/*
 * Static helpers for computing MD5 hex digests, running shell commands and reading their output,
 * closing and draining streams, formatting times and durations, posting work to the main thread,
 * and converting strings, maps and stack traces. Each exec helper follows the same steps: start a
 * process with Runtime.exec, hand its error stream to closeStreamAsync so a background task reads
 * and closes it, then read standard output on the calling thread and wrap any failure in
 * IOException. execGrep and execGrepLimit pick their path by SDK level, using a /bin/sh -c command
 * on Android P and later and Java-side line filtering before that. Date and decimal formatters are
 * kept per thread because the java.text format classes are not thread-safe.
 */
package com.jd.stat.common.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.stat.network.TaskExecutor;
import com.jd.stat.security.SecurityConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SecurityUtil {
    /**
     * Log tag passed to every Logger2 call in this class; md5Lower(String) builds a local string
     * with the same text.
     */
    private static final String TAG = "JDMob.Security.Util";

    /**
     * Each thread lazily gets its own formatter with a 24-hour pattern, an English locale and a
     * fixed GMT+8 zone, so the output does not depend on the device's time zone.
     */
    private static ThreadLocal<DateFormat> dateFormatter = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return formatter;
        }
    };


    /**
     * Per-thread formatter with exactly one fractional digit; the English locale forces '.' as the
     * separator, e.g. 2.56 gives "2.6" and 0.04 gives "0.0". If the cast to DecimalFormat fails, a
     * plain DecimalFormat with the same pattern is used instead.
     */
    private static ThreadLocal<DecimalFormat> decimalFormatter = new ThreadLocal<DecimalFormat>() {
        @Override
        public DecimalFormat initialValue() {
            try {
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance
                        (Locale.ENGLISH);
                formatter.applyPattern("0.0");
                return formatter;
            } catch (Exception ex) {
                return new DecimalFormat("0.0");
            }
        }
    };

    /**
     * Created on the first runOnMainThread call made off the main thread, and bound to the main
     * looper.
     */
    private static Handler mainHandler;

    /**
     * Lowercases the md5Upper(byte[]) result, so it returns null whenever that method does.
     */
    public static String md5Lower(byte[] data) {
        String result = md5Upper(data);
        if (result != null) {
            return result.toLowerCase();
        } else {
            return null;
        }
    }

    /**
     * Hex-encodes the 16-byte MD5 digest as 32 characters, high nibble first, over the bytes of
     * the string in the platform default charset. A null argument makes getBytes throw; the
     * exception is logged and null is returned.
     */
    public static String md5Lower(String data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = data.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // A byte is sign-extended before the shift, so the mask is required: byte -85
                // becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, i.e. 'a'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            String result = e.getMessage();
            String LOG_TAG = "JDMob.Security.Util";
            Logger2.logError(LOG_TAG, result);
            return null;
        }
    }

    /**
     * Same encoding as md5Lower(String) with uppercase digits, but failures, including a null
     * argument, return null without logging.
     */
    public static String md5Upper(String data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] strTemp = data.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes the raw bytes, so no charset is involved; a null array makes update throw, which is
     * caught and returns null.
     */
    public static String md5Upper(byte[] data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(data);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 执行命令并返回是否成功
     *
     * @param command 待执行命令
     * @return 成功执行标记
     */
    public static boolean execSucceeds(final String command) {
        // Success only means execOutput returned without throwing; the exit code is never checked.
        // An IOException, such as a missing executable, yields false silently, while any other
        // throwable is also logged.
        boolean succeed = false;
        try {
            execOutput(command);
            succeed = true;
        } catch (IOException ignored) {

        } catch (Throwable e) {
            Logger2.log(TAG, (Object) e);
        }
        return succeed;
    }

    /**
     * Returns the first standard-output line the matcher accepts and stops reading there; it
     * returns "" if nothing matches or the matcher is null.
     */
    public static String execFirstMatchLine(final String command, final LineMatcher matcher) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        Scanner scanner = null;
        InputStream estream = process.getErrorStream();
        String result = "";
        try {
            // Reading stderr on another thread keeps the child from stalling on a full error pipe
            // while stdout is read here.
            closeStreamAsync(estream);
            scanner = new Scanner(process.getInputStream());
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                if (matcher != null && matcher.matches(line)) {
                    result = line;
                    break;
                }
            }
        } catch (Throwable tr) {
            // Any throwable, including a runtime exception from the matcher, reaches the caller as
            // an IOException.
            throw new IOException(tr);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
            closeQuietly(estream);
        }
        return result;
    }

    public static String execGrep(String command, final String keyword) throws IOException {
        String result = "";
        // On Android P and later, a command built from the argument, the " | grep " text and the
        // keyword runs under /bin/sh -c, and its whole output is returned as-is. Earlier versions
        // keep lines that contain the keyword.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            command = androidx.core.content.d.b(command, " | grep ", keyword);
            result = execOutputArgs(new String[]{"/bin/sh", "-c", command});
        } else {
            final List<String> lines = execMatchingLines(command, new LineMatcher() {
                @Override
                public boolean matches(final String line) {
                    return line.contains(keyword);
                }
            });
            // Matching lines are joined with newlines; no match gives "" and a single match is
            // returned unchanged.
            if (lines.size() == 0) {
                return "";
            } else if (lines.size() == 1) {
                return lines.get(0);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String line : lines) {
                    sb.append(line);
                    sb.append("\n");
                }
                // Drops the trailing newline left by the loop, e.g. lines "a" and "b" give
                // "a\nb\n", which becomes "a\nb"; at least two lines exist here, so the buffer is
                // never empty.
                sb.deleteCharAt(sb.length() - 1);
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Returns up to limitCount lines. The P branch goes through execLinesLimit, which also trims
     * lines and skips blank ones, so the two branches can return different text for the same
     * output.
     */
    public static List<String> execGrepLimit(String command, final String keyword, int limitCount) throws IOException {
        List<String> results = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            command = androidx.core.content.d.b(command, " | grep ", keyword);
            return execLinesLimit(new String[]{"/bin/sh", "-c", command}, limitCount);
        } else {
            final Process process = Runtime.getRuntime().exec(command);
            Scanner scanner = null;
            InputStream estream = process.getErrorStream();
            try {
                closeStreamAsync(estream);
                scanner = new Scanner(process.getInputStream());
                while (scanner.hasNextLine()) {
                    final String line = scanner.nextLine();
                    if (line.contains(keyword)) {
                        results.add(line);
                    }
                    // The check runs after every line, so a limitCount of zero or less stops after
                    // the first line read and returns at most one line.
                    if (results.size() >= limitCount) {
                        break;
                    }
                }
            } catch (Throwable tr) {
                throw new IOException(tr);
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
                closeQuietly(estream);
            }
        }
        return results;
    }

    /**
     * Collects trimmed, non-empty stdout lines until max of them are held. ArrayList.add always
     * returns true, so only the size check decides the break; a max of zero or less stops after
     * the first non-empty line.
     */
    public static List<String> execLinesLimit(final String[] command, int max) throws IOException {
        final List<String> result = new ArrayList<String>();
        final Process process = Runtime.getRuntime().exec(command);
        Scanner scanner = null;
        InputStream estream = process.getErrorStream();
        try {
            closeStreamAsync(estream);
            scanner = new Scanner(process.getInputStream());
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine().trim();
                if (!TextUtils.isEmpty(line) && result.add(line) && result.size() >= max) {
                    break;
                }
            }
        } catch (Throwable tr) {
            throw new IOException(tr);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
            closeQuietly(estream);
        }
        return result;
    }

    /**
     * Patterns that fail to compile are silently dropped, so the result can be shorter than the
     * input and its indexes need not match the input's.
     */
    public static List<Pattern> compilePatterns(String[] patternStrs) {
        final List<Pattern> patterns = new ArrayList<Pattern>(patternStrs.length);
        for (final String patternStr : patternStrs) {
            try {
                patterns.add(Pattern.compile(patternStr));
            } catch (Throwable ignored) {
            }
        }
        return patterns;
    }

    /**
     * Same as the array overload: invalid patterns are skipped and the remaining ones keep their
     * input order.
     */
    public static List<Pattern> compilePatterns(Collection<String> patternStrs) {
        final List<Pattern> patterns = new ArrayList<Pattern>(patternStrs.size());
        for (String patternStr : patternStrs) {
            try {
                patterns.add(Pattern.compile(patternStr));
            } catch (Throwable ignored) {
            }
        }
        return patterns;
    }

    /**
     * Reads stdout to its end and keeps every line the matcher accepts; with a null matcher, all
     * output is still read and an empty list is returned.
     */
    public static List<String> execMatchingLines(final String command, final LineMatcher matcher) throws IOException {
        final List<String> lines = new ArrayList<String>();
        final Process process = Runtime.getRuntime().exec(command);
        Scanner scanner = null;
        InputStream estream = process.getErrorStream();
        try {
            closeStreamAsync(estream);
            scanner = new Scanner(process.getInputStream());
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (matcher != null && matcher.matches(line)) {
                    lines.add(line);
                }
            }
        } catch (Throwable tr) {
            throw new IOException(tr);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
            closeQuietly(estream);
        }
        return lines;
    }

    /**
     * Blocks until a line matches or stdout ends, and reports neither outcome; with a null
     * matcher, it simply waits for the end of output.
     */
    public static void execAwaitMatch(final String command, final LineMatcher matcher) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        Scanner scanner = null;
        InputStream estream = process.getErrorStream();
        try {
            closeStreamAsync(estream);
            scanner = new Scanner(process.getInputStream());
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                if (matcher != null && matcher.matches(line)) {
                    break;
                }
            }
        } catch (Throwable tr) {
            throw new IOException(tr);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
            closeQuietly(estream);
        }
    }

    /**
     * Despite its name, the scheduled task first reads the stream to its end and then closes it.
     * If scheduling fails, the error is logged and the stream is left to the caller's own close.
     */
    private static void closeStreamAsync(final InputStream stream) {
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    drainQuietly(stream);
                    closeQuietly(stream);
                }
            });
        } catch (Throwable e) {
            Logger2.log(TAG, (Object) e);
        }
    }

    /**
     * Any failure, including a RuntimeException or Error, is turned into "".
     */
    public static String execOutputSafe(final String command) {
        try {
            return execOutput(command);
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Blocks on the calling thread until stdout ends and returns everything read; the exit code is
     * ignored. Both streams are closed in finally, whatever the outcome.
     */
    public static String execOutput(final String command) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        InputStream istream = process.getInputStream();
        InputStream estream = process.getErrorStream();
        try {
            closeStreamAsync(estream);
            return readStream(istream);
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(istream);
            closeQuietly(estream);
        }
    }

    /**
     * 静默关闭
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and an IOException from close is swallowed; any other exception still
        // propagates.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
        }
    }

    /**
     * 关闭，失败时打印日志
     *
     * @param closeable 关闭对象
     */
    public static void closeAndLog(Closeable closeable) {
        // Unlike closeQuietly, this catches every throwable and logs it.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            Logger2.logError(TAG, e);
        }
    }

    /**
     * Each element is closed on its own, so a failure in one is logged and does not stop the rest.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            closeAndLog(closeable);
        }
    }

    public static void drainStream(final InputStream stream) {
        drainQuietly(stream);
    }

    /**
     * Output is read and thrown away; any failure is only logged.
     */
    private static void drainQuietly(final InputStream stream) {
        try {
            readStream(stream);
        } catch (Throwable th) {
            Logger2.log(TAG, "clearErrorStream error", th);
        }
    }

    /**
     * A null stream yields "". Data is copied in 512-byte chunks into a growing buffer before
     * decoding.
     */
    private static String readStream(final InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        final byte[] buffer = new byte[512];
        final ByteArrayOutputStream sb = new ByteArrayOutputStream();
        int nRead;
        do {
            // Reading stops at the first read that returns zero or less. The whole output is
            // decoded with the platform default charset.
            nRead = stream.read(buffer);
            if (nRead > 0) {
                sb.write(buffer, 0, nRead);
            }
        } while (nRead > 0);
        return sb.toString();
    }

    /**
     * Same as execOutput, but the argument array is passed straight to exec without splitting on
     * whitespace, which lets a whole /bin/sh -c command line stay one argument.
     */
    public static String execOutputArgs(final String[] command) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        InputStream istream = process.getInputStream();
        InputStream estream = process.getErrorStream();
        try {
            closeStreamAsync(estream);
            return readStream(istream);
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(istream);
            closeQuietly(estream);
        }
    }

    /**
     * @param dateTimeMillis epoch millis.
     * @return formatted date in gmt+8.
     */
    public static String formatDateTime(long dateTimeMillis) {
        // The long is boxed to a Number, which DateFormat.format treats as epoch milliseconds.
        return dateFormatter.get().format(dateTimeMillis);
    }

    /**
     * @return formatted {@link #formatDateTime(long) now}.
     */
    public static String formatNow() {
        return dateFormatter.get().format(new Date());
    }

    /**
     * format double to n.n fixed width
     */
    public static String formatNanosToMillis(double nanos) {
        // Divides by one million before formatting, e.g. 1,500,000 ns gives "1.5" and 123,456 ns
        // gives "0.1".
        final double millis = nanos / 1000000.;
        return decimalFormatter.get().format(millis);
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * On the main thread, the task runs at once, before this method returns; otherwise it is
     * queued on the main looper. A null task, or an exception thrown by a task run inline, is
     * caught and logged.
     */
    public static void runOnMainThread(Runnable task) {
        try {
            if (isMainThread()) {
                task.run();
            } else {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(task);
            }
        } catch (Throwable e) {
            Logger2.logError(TAG, e);
        }
    }

    /**
     * Check if current thread is main thread.
     */
    public static boolean isMainThread() {
        // this is a lighter version of {@code Looper.getMainLooper().isCurrentThread()};
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Null throws NullPointerException before any conversion; unsupported types and unparsable
     * strings give 0.
     */
    public static int toInt(final Object value) {
        Objects.requireNonNull(value);
        final int defaultInt = 0;
        return toIntOrDefault(value, defaultInt);
    }

    /**
     * Only String and Integer are converted: "42" gives 42, but " 42" and a Long both give
     * defaultInt, because parseInt rejects spaces and other types fall through.
     */
    public static int toIntOrDefault(final Object value, final int defaultInt) {
        try {
            if (value instanceof String) {
                return Integer.parseInt((String) value);
            } else if (value instanceof Integer) {
                return (Integer) value;
            }
        } catch (Throwable ignored) {
        }
        return defaultInt;
    }

    /**
     * Callback that the exec helpers use to decide which stdout lines to keep or stop at.
     */
    public interface LineMatcher {
        boolean matches(String line);
    }

    /**
     * Any throwable from the action, including a NullPointerException for a null action, yields
     * defaultValue.
     */
    public static String callOrDefault(java.util.concurrent.Callable<String> action, String defaultValue) {
        try {
            return action.call();
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Keys and values pass through String.valueOf, so a null value is stored as the text "null".
     * If iteration fails midway, the entries added so far are returned, and a null map gives "{}".
     */
    public static String mapToJson(Map map) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Object o : map.keySet()) {
                jsonObject.put(String.valueOf(o), String.valueOf(map.get(o)));
            }
            return jsonObject.toString();
        } catch (Throwable ignored) {
        }
        return jsonObject.toString();
    }

    /**
     * A negative limit is clamped to 0. Truncated text is maxLength characters plus "...", e.g. a
     * limit of 10 on a 200-character trace gives 13 characters.
     */
    public static String stackTraceOfLimited(Throwable e, int maxLen) {
        if (maxLen < 0) {
            maxLen = 0;
        }
        final int maxLength = maxLen;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final PrintWriter pw = new PrintWriter(baos);
            e.printStackTrace(pw);
            pw.flush();
            String str = baos.toString();
            pw.close();
            if (str.length() > maxLength) {
                return str.substring(0, maxLength) + "...";
            }
            return str;
        } catch (Throwable innerEx) {
            return e.getMessage();
        }
    }

    /**
     * Integer.MAX_VALUE as the limit means no truncation happens in practice.
     */
    public static String stackTraceOf(Throwable e) {
        return stackTraceOfLimited(e, Integer.MAX_VALUE);
    }

    /**
     * The separator goes only between elements; a null iterable gives "", and a null element is
     * appended as "null".
     */
    public static String joinStrings(String sep, Iterable<? extends CharSequence> array) {
        if (array == null) {
            return "";
        }
        Iterator<? extends CharSequence> iter = array.iterator();
        StringBuffer sb = new StringBuffer();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    public static String valueOrDefault(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value.toString();
    }

    /**
     * The required count is 4 or 3, depending on SecurityConfig. String.split drops trailing empty
     * pieces, so "a-b-c-" counts 3, while "a--b" also counts 3 because inner empties are kept.
     */
    public static boolean hasExpectedSegments(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        final String[] arr = key.split("-");
        int targetSegment;
        targetSegment = SecurityConfig.getInstance().isFourSegmentMode() ? 4 : 3;
        return arr.length == targetSegment;
    }

    /**
     * Needs at least two pieces with non-empty first and second parts: "a-b-c" passes, while "-b"
     * and "a-" fail.
     */
    public static boolean hasTwoSegments(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String[] arr = key.split("-");
        return arr.length > 1 && !TextUtils.isEmpty(arr[0]) && !TextUtils.equals("", arr[0])
                && !TextUtils.equals("", arr[0]) && !TextUtils.isEmpty(arr[1]);
    }

    /**
     * Each pair of hex digits becomes one char, e.g. "4142" gives "AB". Odd length, non-hex digits
     * or null input throw inside the try, so the partial result is discarded and "" is returned
     * after logging.
     */
    public static String hexDecode(String value) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < value.length(); i += 2) {
                String s = value.substring(i, i + 2);
                int decimal = Integer.parseInt(s, 16);
                stringBuilder.append((char) decimal);
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            Logger2.log(TAG, e);
        }
        return "";
    }

    public static String nullToEmpty(String init) {
        return init == null ? "" : init;
    }

    /**
     * Null, empty and one-character strings all give "".
     */
    public static String removeFirstChar(String strPara) {
        if (TextUtils.isEmpty(strPara) || strPara.length() <= 1) {
            return "";
        } else {
            return androidx.core.content.d.a(1, 0, strPara);
        }
    }

    /**
     * When useSuper is false, pre is returned unchanged and post is ignored.
     */
    public static String pickValue(boolean useSuper, String pre, String post) {
        return useSuper ? BabelStartupTasks.concat(pre, post) : pre;
    }

    /**
     * Decodes with the platform default charset; the caller owns the reader and must close it, and
     * a missing file throws FileNotFoundException.
     */
    public static BufferedReader openReader(File file, int bufSize) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file)), bufSize);
    }
}
