// Stand-in for the icon-font library's IconTextView (com.weltetia.wireless.iconfont.widget): the icon
// font is not in this build, so it is a plain text view showing its text in the default typeface.
package com.weltetia.wireless.iconfont.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconTextView extends AppCompatTextView {
    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
