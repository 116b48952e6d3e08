package androidx.core.app;

import com.jd.libs.xwin.Log;
import com.weltetia.jdsdk.config.Configuration;

import java.util.function.Supplier;

/**
 * Outlined log helpers: a message built from parts, logged or returned. An instance supplies the app's channel.
 */
public final class w_2 implements Supplier<String> {

    public w_2() {
    }

    /** The app's channel (the partner property). */
    @Override
    public String get() {
        return Configuration.getProperty("partner");
    }

    /** Logs {@code prefix + value} at debug level under {@code tag}. */
    public static void d(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    /** {@code prefix + code + separator + text}. */
    public static String b(int code, String prefix, String separator, String text) {
        return prefix + code + separator + text;
    }

    /** The four parts joined. */
    public static String c(String a, Object b, String c, Object d) {
        return a + b + c + d;
    }
}
