package androidx.core.app;

import android.util.TypedValue;
import android.widget.TextView;

/** Outlined API 26 call on TextView: text that shrinks to fit, from the given size (sp) down. */
public final class k {

    /** The smallest size (sp) the text shrinks to. */
    static final int MIN_AUTO_SIZE_SP = 8;

    public static void b(TextView textView, int maxTextSizeSp) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(Math.min(MIN_AUTO_SIZE_SP, maxTextSizeSp - 1),
                maxTextSizeSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
