package androidx.appcompat.app;

import android.text.BoringLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/** Outlined API 33 call: BoringLayout.isBoring with a text direction and fallback line spacing. */
public final class p {
    public static BoringLayout.Metrics a(CharSequence text, TextPaint paint, TextDirectionHeuristic textDir) {
        return BoringLayout.isBoring(text, paint, textDir, true, null);
    }
}
