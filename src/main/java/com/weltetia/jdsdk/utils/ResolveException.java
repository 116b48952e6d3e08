package com.weltetia.jdsdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Turns a throwable into the text a report carries: its full stack trace, causes included. */
public final class ResolveException {
    private ResolveException() {
    }

    /** The stack trace of throwable as printed by printStackTrace; "" for null. */
    public static String resolve(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
}
