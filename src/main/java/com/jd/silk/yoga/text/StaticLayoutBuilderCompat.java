/*
 * Static wrappers that set the line limit and the alignment on a StaticLayout.Builder in place;
 * measuring code calls applyMaxLines only for positive limits.
 */
package com.jd.silk.yoga.text;

import android.text.Layout;
import android.text.StaticLayout;

public final class StaticLayoutBuilderCompat {

    public static void applyMaxLines(StaticLayout.Builder builder, int maxLines){
        builder.setMaxLines(maxLines);
    }

    public static void applyAlignment(StaticLayout.Builder builder, Layout.Alignment align){
        builder.setAlignment(align);
    }
}
