// Stand-in for the Taro native engine's text color span of texts and text inputs: a plain
// ForegroundColorSpan.
package com.zenvevik.core.react.views.text.internal.span;

import android.text.style.ForegroundColorSpan;

public class ReactForegroundColorSpan extends ForegroundColorSpan {
    public ReactForegroundColorSpan(int color) {
        super(color);
    }
}
