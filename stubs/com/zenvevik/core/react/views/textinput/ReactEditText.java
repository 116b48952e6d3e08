// Stand-in for the Taro native engine's text input view: a plain EditText. Its span predicates
// tell whether a span only repeats the view's own text style (and so can be dropped).
package com.zenvevik.core.react.views.textinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.zenvevik.core.react.views.text.internal.span.CustomLetterSpacingSpan;
import com.zenvevik.core.react.views.text.internal.span.CustomStyleSpan;
import com.zenvevik.core.react.views.text.internal.span.ReactBackgroundColorSpan;
import com.zenvevik.core.react.views.text.internal.span.ReactForegroundColorSpan;

public class ReactEditText extends EditText {

    public ReactEditText(Context context) {
        super(context);
    }

    /** @return whether the span's letter spacing is the view's own */
    public static boolean b(ReactEditText editText, CustomLetterSpacingSpan span) {
        return span.getSpacing() == editText.getLetterSpacing();
    }

    /** @return whether the span's font style is the style of the view's typeface */
    public static boolean f(ReactEditText editText, CustomStyleSpan span) {
        Typeface typeface = editText.getTypeface();
        int style = typeface == null ? Typeface.NORMAL : typeface.getStyle();
        return span.getStyle() == style;
    }

    /** @return whether the span's text color is the view's own */
    public static boolean isSameForegroundSpan(ReactEditText editText, ReactForegroundColorSpan span) {
        return span.getForegroundColor() == editText.getCurrentTextColor();
    }

    /** @return whether the span's background color is the view's own (transparent unless a plain color) */
    public static boolean isSameBackgroundSpan(ReactEditText editText, ReactBackgroundColorSpan span) {
        Drawable background = editText.getBackground();
        int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
        return span.getBackgroundColor() == color;
    }
}
