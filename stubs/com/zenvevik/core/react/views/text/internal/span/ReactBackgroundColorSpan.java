// Stand-in for the Taro native engine's text background color span of texts and text inputs: a
// plain BackgroundColorSpan.
package com.zenvevik.core.react.views.text.internal.span;

import android.text.style.BackgroundColorSpan;

public class ReactBackgroundColorSpan extends BackgroundColorSpan {
    public ReactBackgroundColorSpan(int color) {
        super(color);
    }
}
