package com.jd.lib.productdetail.core.engine;

/** The outlined tail of a toString: two more parts appended, then the text built. */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static String appendAndBuild(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
