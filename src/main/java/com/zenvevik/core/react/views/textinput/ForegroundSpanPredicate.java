/*
 * A predicate over span objects, bound to one ReactEditText. test casts its argument to
 * ReactForegroundColorSpan and defers to ReactEditText.isSameForegroundSpan, so any other argument
 * type throws ClassCastException. and, negate and or delegate composition to androidx.core.util.f.
 */
package com.zenvevik.core.react.views.textinput;

import androidx.core.util.Predicate;

import com.zenvevik.core.react.views.text.internal.span.ReactForegroundColorSpan;

public final class ForegroundSpanPredicate implements Predicate {
    public final ReactEditText editText;

    public ForegroundSpanPredicate(ReactEditText editText) {
        this.editText = editText;
    }

    public final Predicate and(Predicate predicate) {
        return androidx.core.util.f.a(this, predicate);
    }

    public final Predicate negate() {
        return androidx.core.util.f.b(this);
    }

    public final Predicate or(Predicate predicate) {
        return androidx.core.util.f.c(this, predicate);
    }

    public final boolean test(Object span) {
        return ReactEditText.isSameForegroundSpan(this.editText, (ReactForegroundColorSpan)span);
    }
}
