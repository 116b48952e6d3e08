/*
 * Static wrappers of StaticLayout.Builder calls: c starts a builder over text from index 0 to end
 * at the given width, and d turns hyphenation off.
 */
package androidx.vectordrawable.graphics.drawable;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Outlined API 23 calls on StaticLayout.Builder. */
public final class c_2 {
    public static StaticLayout.Builder c(CharSequence text, int end, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }

    public static StaticLayout.Builder d(StaticLayout.Builder builder) {
        // Returns the same builder, so further setters can be chained onto the result of c.
        return builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
    }
}
