package com.jd.lib.productdetail.core.engine;

/** Appends parts to a builder and returns the joined text. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
