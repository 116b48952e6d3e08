package androidx.core.view.accessibility;

import android.text.StaticLayout;

/** Outlined API 23 call on StaticLayout.Builder: the line spacing. */
public final class l {
    public static StaticLayout.Builder a(StaticLayout.Builder builder, float spacingAdd, float spacingMult) {
        return builder.setLineSpacing(spacingAdd, spacingMult);
    }
}
