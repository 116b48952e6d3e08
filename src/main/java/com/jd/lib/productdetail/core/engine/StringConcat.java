package com.jd.lib.productdetail.core.engine;

/** The outlined tail of a string join: two more parts appended, then the text built. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
