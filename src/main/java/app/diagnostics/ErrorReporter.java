/*
 * Keeps one process-wide instance that creates a single store, logger and crash-report handler the
 * first time each is requested, returning each one as its SDK supertype. Every getter uses
 * double-checked locking on a volatile field, so concurrent first calls still share one object.
 * reportUploadError packs upload-failure details into a map and never lets an exception escape.
 */
package app.diagnostics;

import app.cashier.CashierUtils;

import com.jd.sdk.kv.ConfigCallback;
import com.jd.sdk.kv.JDKVException;
import com.jd.sdk.kv.JDKVLogger;
import com.weltetia.sdk.jdcrashreport.CrashReportHandler;

import java.util.HashMap;

public final class ErrorReporter {
    /**
     * Volatile so that a thread seeing a non-null value also sees the fully built object; it is
     * written only while holding the class lock.
     */
    public static volatile ErrorReporter instance;
    public volatile ErrorReporter$Store store;
    public volatile ErrorReporter$Logger logger;
    public volatile ErrorReporter$CrashReporter repoter;

    public static ErrorReporter getInstance() {
        // Once the instance exists, the unlocked check skips the lock; the second check inside the
        // lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public final ConfigCallback getStore() {
        if (this.store == null) {
            // Locks on this instance, not on the class, so the three lazy getters share one
            // monitor that is separate from getInstance.
            synchronized (this) {
                if (this.store == null) {
                    this.store = new ErrorReporter$Store();
                }
            }
        }
        return this.store;
    }

    public final JDKVLogger getLogger() {
        if (this.logger == null) {
            synchronized (this) {
                if (this.logger == null) {
                    this.logger = new ErrorReporter$Logger();
                }
            }
        }
        return this.logger;
    }

    public final CrashReportHandler getCrashReporter() {
        if (this.repoter == null) {
            synchronized (this) {
                if (this.repoter == null) {
                    this.repoter = new ErrorReporter$CrashReporter();
                }
            }
        }
        return this.repoter;
    }

    /**
     * A null exc fails the instanceof test and throws at getMessage inside the try, so the call
     * ends quietly in the catch.
     */
    public static void reportUploadError(Exception exc, String fileName) {
        try {
            // Both branches fill the same four keys and differ only in DATA: errorInfo for a
            // JDKVException, the stack trace text otherwise. A null message becomes the text
            // "null".
            if (exc instanceof JDKVException) {
                HashMap hashMap = new HashMap(4);
                hashMap.put("TYPE", "ERROR_UPLOAD");
                hashMap.put("ERROR_UPLOAD", String.valueOf(exc.getMessage()));
                hashMap.put("DATA", String.valueOf(((JDKVException) exc).errorInfo));
                hashMap.put("FILE_NAME", fileName);
                getInstance().getCrashReporter().getClass();
            } else {
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("TYPE", "ERROR_UPLOAD");
                hashMap2.put("ERROR_UPLOAD", String.valueOf(exc.getMessage()));
                hashMap2.put("DATA", CashierUtils.getStackTraceText(exc));
                hashMap2.put("FILE_NAME", fileName);
                getInstance().getCrashReporter().getClass();
            }
        } catch (Exception unused) {
        }
    }
}
