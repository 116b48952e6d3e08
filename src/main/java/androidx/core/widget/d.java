package androidx.core.widget;

import android.text.StaticLayout;
import android.text.TextPaint;

/** Outlined API 23 call: StaticLayout.Builder.obtain over the text from its start. */
public final class d {
    public static StaticLayout.Builder b(CharSequence text, int end, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }
}
