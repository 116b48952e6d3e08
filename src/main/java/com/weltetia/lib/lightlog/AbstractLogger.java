package com.weltetia.lib.lightlog;

import android.util.Log;

import java.util.Locale;

/**
 * Level methods of a light logger; subclasses decide whether logging is on and where a line goes. The
 * one-argument forms use the logger's own tag, the two-argument forms add a tag; fd/fv take a format string.
 */
public abstract class AbstractLogger {

    public abstract boolean isEnableLog();

    public abstract void println(int priority, String tag, String message);

    public abstract void println(int priority, String tag, String message, Throwable throwable);

    public void d(String message) {
        println(Log.DEBUG, null, message);
    }

    public void d(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    public void d(String message, Throwable throwable) {
        println(Log.DEBUG, null, message, throwable);
    }

    public void i(String message) {
        println(Log.INFO, null, message);
    }

    public void i(String tag, String message) {
        println(Log.INFO, tag, message);
    }

    public void e(String message) {
        println(Log.ERROR, null, message);
    }

    public void e(Throwable throwable) {
        println(Log.ERROR, null, String.valueOf(throwable), throwable);
    }

    public void e(String message, Throwable throwable) {
        println(Log.ERROR, null, message, throwable);
    }

    public void e(String tag, String message) {
        println(Log.ERROR, tag, message);
    }

    public void e(String tag, String message, Throwable throwable) {
        println(Log.ERROR, tag, message, throwable);
    }

    /** Debug line from a format string; formatted only when logging is on. */
    public void fd(String format, Object... args) {
        if (isEnableLog()) {
            println(Log.DEBUG, null, format(format, args));
        }
    }

    /** Verbose line from a format string; formatted only when logging is on. */
    public void fv(String format, Object... args) {
        if (isEnableLog()) {
            println(Log.VERBOSE, null, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
