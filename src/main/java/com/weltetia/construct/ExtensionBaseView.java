package com.weltetia.construct;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of an extension row; subclasses draw the model they are bound to. */
public class ExtensionBaseView extends FrameLayout {
    /** Width (px) the row is laid out at, set by the list before binding. */
    public int viewWidth;
    protected ExtensionModel model;

    public ExtensionBaseView(Context context) {
        super(context);
    }

    public void bindData(ExtensionModel model) {
        this.model = model;
    }
}
