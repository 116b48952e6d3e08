/*
 * Static wrappers that set the truncation point and the font-padding flag on a
 * StaticLayout.Builder in place; measuring code applies ellipsize only for END or MIDDLE.
 */
package com.jd.silk.yoga.text;

import android.text.StaticLayout;
import android.text.TextUtils;

public final class StaticLayoutEllipsizeCompat {

    public static void applyEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt){
        builder.setEllipsize(truncateAt);
    }

    public static void applyIncludePad(StaticLayout.Builder builder, boolean includeFontPadding){
        builder.setIncludePad(includeFontPadding);
    }
}
