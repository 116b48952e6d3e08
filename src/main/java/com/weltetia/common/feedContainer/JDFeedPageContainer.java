package com.weltetia.common.feedContainer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A feed container shown as a page of its own: full screen in an activity, or as the content of a
 * bottom layer dialog. Closing it dismisses that dialog, or finishes the activity when it has none.
 */
public class JDFeedPageContainer extends JDFeedContainer {
    private Dialog layerDialog;

    public JDFeedPageContainer(@NonNull Context context, JDFeedPageConfig feedPageConfig) {
        super(context, feedPageConfig);
    }

    public void setLayerDialog(Dialog layerDialog) {
        this.layerDialog = layerDialog;
    }

    public void handleClick(Activity activity) {
        if (layerDialog != null) {
            if (layerDialog.isShowing()) {
                layerDialog.dismiss();
            }
        } else if (activity != null) {
            activity.finish();
        }
    }
}
